/*
 * Fetches today's morning reading with an empty JSON body and publishes the response datas to
 * readingModel on SchedulerProvider.ui(). Failures go to the base class's handleError.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.TodayMorningReadingModel
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class TodayMorningReadingViewModel : CommonViewModel() {

    val readingModel = MutableLiveData<TodayMorningReadingModel>()

    /**
     * Suppresses the lint warning for the Disposable returned by subscribe, which is not stored.
     */
    @SuppressLint("CheckResult")
    fun loadTodayReading() {
        getApiService().queryMorningReadingList(
            RequestHelper.toJsonRequestBody(JSONObject())
        )
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                readingModel.setValue(response.datas)
            }) { throwable ->
                handleError(throwable)
            }
    }
}
