/*
 * Loads the dub home page data for a given sort value and publishes it through homeData.
 * loadHomeData sends sort as a number in a JSON body and moves the response to the main thread. It
 * tracks the subscription with addDisposable. A success stores only response.datas, while an error
 * goes to handleError and leaves homeData unchanged.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubHomeData
import unnamed.SchedulerProvider
import unnamed.RequestHelper

/**
 * 描述　　: 配音首页 ViewModel
 */
class DubHomeVM : CommonViewModel() {

    val homeData = MutableLiveData<DubHomeData>()

    /**
     * 加载首页数据
     */
    @SuppressLint("CheckResult")
    fun loadHomeData(sort: Int): MutableLiveData<DubHomeData> {
        getApiService().queryDubModuleList(RequestHelper.toJsonRequestBody(JSONObject().apply {
            put("sort", sort)
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onHomeDataSuccess(it) },
                { onHomeDataError(it) }
            )
            .apply { addDisposable(this) }
        // The field is handed back at once and keeps any earlier value until the new response is
        // set.
        return homeData
    }

    private fun onHomeDataSuccess(response: CommonResponse<DubHomeData>) {
        homeData.value = response.datas
    }

    private fun onHomeDataError(error: Throwable) {
        handleError(error)
    }
}
