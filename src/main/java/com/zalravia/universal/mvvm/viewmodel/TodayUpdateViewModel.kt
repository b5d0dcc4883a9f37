/*
 * Requests today's recent updates with an empty JSON body plus the caller's query params, and
 * publishes the response's datas into latestDatas on the main thread. Errors are passed to
 * handleError, and the subscription is registered through addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.ProgramLatestDatas
import java.util.HashMap
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class TodayUpdateViewModel : CommonViewModel() {

    val latestDatas = MutableLiveData<ProgramLatestDatas>()

    @SuppressLint("CheckResult")
    fun fetchLatestDatas(params: HashMap<String, String>) {
        // The result is observed on the main thread because LiveData.value may only be set from
        // there; each call starts a fresh request that overwrites latestDatas.
        val disposable = getCommonApisInstance().queryRecentUpdatesToday(
                RequestHelper.toJsonRequestBody(JSONObject()),
                params)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { t: CommonResponse<ProgramLatestDatas> -> latestDatas.value = t.datas },
                        { t: Throwable -> handleError(t) })
        addDisposable(disposable)
    }
}
