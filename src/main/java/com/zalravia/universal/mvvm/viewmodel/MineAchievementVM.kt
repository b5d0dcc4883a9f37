/*
 * Fetches the medal list with an empty JSON body and exposes it to observers through medalList.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.MedalInfo

import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MineAchievementVM : CommonViewModel() {
    var medalList = MutableLiveData<ArrayList<MedalInfo>>()
        private set

    /**
     * Returns medalList at once; it receives the response's datas on the main thread when
     * queryMedalList completes. Errors go to handleError and do not touch medalList.
     */
    @SuppressLint("CheckResult")
    fun loadMedals() :MutableLiveData<ArrayList<MedalInfo>>{
        addDisposable(
            getFlipRetrofitApi().queryMedalList(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    medalList.value = it.datas
                }, {
                    handleError(it)
                }
                )
        )
        return medalList
    }

}
