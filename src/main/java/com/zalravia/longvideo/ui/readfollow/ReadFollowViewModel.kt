/*
 * Requests report-times info from the API with an empty JSON body and pushes the returned data
 * into a LiveData on the main thread.
 */
package com.zalravia.longvideo.ui.readfollow

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ReportTimesInfo

import java.util.HashMap

import unnamed.voApi
import unnamed.SchedulerProvider
import unnamed.JsonConverter

class ReadFollowViewModel : CommonViewModel() {

    val reportTimes = MutableLiveData<ReportTimesInfo>()

    @SuppressLint("CheckResult")
    fun reportTimes(): MutableLiveData<ReportTimesInfo> {
        // Left empty, so the serialized request body carries no fields.
        val hashMap: HashMap<String, Any> = HashMap()

        addDisposable(voApi().reportTimes(buildJsonBody(JsonConverter.toJson(hashMap)))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                reportTimes.value = it.datas
            }, {
                handleErrorWithTag(it, "上报次数失败")
            })
        )
        // Returned at once, before the reply arrives; every call reuses this one LiveData.
        return reportTimes
    }

}
