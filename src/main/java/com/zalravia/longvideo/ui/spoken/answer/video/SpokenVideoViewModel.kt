/*
 * Runs two separate requests, a report-times fetch and a spoken-answer submission, each writing
 * its result into its own LiveData on the UI scheduler and returning that same instance on every
 * call.
 */
package com.zalravia.longvideo.ui.spoken.answer.video

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ReportTimesInfo
import unnamed.JsonConverter
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 口语视频 ViewModel
 */
class SpokenVideoViewModel : CommonViewModel() {
    /**
     * Typed as Any, so observers get whatever datas the submit response holds and must cast it
     * themselves.
     */
    val submitResult = MutableLiveData<Any>()
    val reportTimes = MutableLiveData<ReportTimesInfo>()

    /**
     * 上报次数
     */
    @SuppressLint("CheckResult")
    fun loadReportTimes(): MutableLiveData<ReportTimesInfo> {
        addDisposable(
            voApi().reportTimes(buildJsonBody(JsonConverter.toJson(HashMap<String, Any>())))
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    reportTimes.value = it.datas
                }, { throwable ->
                    handleErrorWithTag(throwable, "上报次数失败")
                })
        )
        return reportTimes
    }

    @SuppressLint("CheckResult")
    fun submitAnswer(submitJson: String): MutableLiveData<Any> {
        addDisposable(
            voApi().submitSpokenAnswer(buildJsonBody(submitJson))
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // Only success writes submitResult; after an error it keeps its previous
                    // value.
                    submitResult.value = it.datas
                }, { throwable ->
                    handleError(throwable)
                })
        )
        return submitResult
    }
}
