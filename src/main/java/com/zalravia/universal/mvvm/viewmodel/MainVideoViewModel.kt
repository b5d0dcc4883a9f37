/*
 * Loads the video tab labels with an empty JSON body and publishes them to observers on the main
 * thread.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.VideoTabModel

import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MainVideoViewModel : CommonViewModel() {

    /**
     * Keeps the whole CommonResponse rather than only its datas, so observers receive the full
     * response wrapper and not just its payload.
     */
    var videoTab = MutableLiveData<CommonResponse<VideoTabModel>>()
        private set

    @SuppressLint("CheckResult")
    fun loadVideoTab() {
        // The subscription is passed to addDisposable.
        addDisposable(getFlipRetrofitApi().queryVideoLabels(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                {
                    videoTab.value = it
                },
                {
                    handleError(it)
                }
            ))
    }
}
