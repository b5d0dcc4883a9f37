/*
 * Loads one page of collected dub groups and exposes it as LiveData. loadSubscribeList sends the
 * page number as JSON, and the reply's datas replaces the stored value on the main scheduler.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubSubscribeListData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class DubSubscribeViewModel : CommonViewModel() {
    private var dubSubscribeList = MutableLiveData<DubSubscribeListData>()

    fun getDubSubscribeList(): MutableLiveData<DubSubscribeListData> = dubSubscribeList

    @SuppressLint("CheckResult")
    fun loadSubscribeList(page: Int) {
        getApiService().listCollectedDubGroups(
            RequestHelper.toJsonRequestBody(JSONObject().apply {
                // The page is sent as given, and each call overwrites the previous page's value
                // rather than adding to it.
                put("pageNum", page)
            })
        )
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe({ postSubscribeList(it) }, { onSubscribeError(it) })
            .subscribeCommon()
    }

    private fun postSubscribeList(it: CommonResponse<DubSubscribeListData>) {
        dubSubscribeList.value = it.datas
    }

    private fun onSubscribeError(it: Throwable) {
        // On failure the LiveData keeps its last value and the error goes to handleError.
        handleError(it)
    }
}
