/*
 * Fetches the home top ad list with an empty JSON body and publishes each successful response on
 * adListLiveData. A failure goes to handleError and leaves the LiveData unchanged.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ADListResponse
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class IpaViewModel : CommonViewModel() {

    val adListLiveData = MutableLiveData<ADListResponse>()

    @SuppressLint("CheckResult")
    fun loadAdList() {
        // The response is moved to the main thread first, because MutableLiveData.value may only
        // be set there.
        getFlipRetrofitApi()
            .queryHomeTopAd(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { t -> adListLiveData.value = t },
                { throwable -> this.handleError(throwable) }
            )
    }
}
