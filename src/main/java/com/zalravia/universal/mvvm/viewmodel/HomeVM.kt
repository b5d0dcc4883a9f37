/*
 * Loads the home times info and exposes it as LiveData. The request's Disposable is passed to
 * addDisposable instead of being handled by subscribeCommon.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.TimesInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class HomeVM : CommonViewModel() {
    private var timesInfo = MutableLiveData<TimesInfo>()

    fun getTimesInfo(): MutableLiveData<TimesInfo> = timesInfo

    @SuppressLint("CheckResult")
    fun fetchTimes(): MutableLiveData<TimesInfo> {
        addDisposable(
            getApiService().getHomeTimes(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.provideMainScheduler())
                .subscribe({ postTimesInfo(it) }, { ignoreError(it) })
        )
        // Returned before the reply arrives, and a failed request leaves the value as it was.
        return timesInfo
    }

    private fun postTimesInfo(it: CommonResponse<TimesInfo>) {
        // Runs on the main scheduler, so setValue is called on the thread LiveData requires.
        timesInfo.value = it.datas
    }

    private fun ignoreError(it: Throwable) {
    }
}
