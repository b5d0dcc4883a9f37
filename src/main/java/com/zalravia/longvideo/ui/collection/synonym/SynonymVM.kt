/*
 * Wraps several voApi requests for the synonym screen as LiveData. Each call turns a JSON string
 * into a request body, observes the result on SchedulerProvider.ui() and writes it into a field
 * owned by this view model. It then returns that same field, so callers can observe it directly.
 * Submit and video-info loads also publish a numeric state: 1 when started, 2 on success and 3 on
 * failure.
 */
package com.zalravia.longvideo.ui.collection.synonym

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.ReportTimesInfo
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.TimesInfo
import com.zalravia.library_model.bean.VideoInfo
import java.util.HashMap
import unnamed.JsonConverter
import unnamed.voApi
import unnamed.SchedulerProvider

class SynonymVM : CommonViewModel() {

    val videoInfoLiveData = MutableLiveData<VideoInfo>()
    val loadState = MutableLiveData<Int>()
    val submitResult = MutableLiveData<CommonResponse<SubmitAnswerResult>>()
    val submitState = MutableLiveData<Int>()
    val collectResult = MutableLiveData<CommonResponse<Any>>()
    val cancelCollectResult = MutableLiveData<CommonResponse<Any>>()
    val reportTimes = MutableLiveData<ReportTimesInfo>()
    val times = MutableLiveData<TimesInfo>()

    @SuppressLint("CheckResult")
    fun submitAnswer(params: String):MutableLiveData<CommonResponse<SubmitAnswerResult>> {
        // The state is set to 1 before the request is sent, so observers always see 1 before 2 or
        // 3, and every call restarts that cycle.
        submitState.value = 1
        // Delivering results on the UI scheduler is what lets the callbacks use .value, because
        // LiveData's setValue must run on the main thread.
        addDisposable(voApi().submitAnswer(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                submitResult.value = it
                submitState.value = 2
            }, {
                submitState.value = 3
                handleErrorWithTag(it, "提交答案失败")
            }))
        // The result arrives asynchronously, so at return time the LiveData may still hold the
        // previous response.
        return submitResult
    }

    @SuppressLint("CheckResult")
    fun loadVideoInfo(params: String, silentLoading: Boolean = false): MutableLiveData<VideoInfo> {
        loadState.value = 1 // 设置为加载中状态
        addDisposable(voApi().getVideoInfo(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                videoInfoLiveData.value = it.datas
                loadState.value = 2 // 设置为加载成功状态
            }, {
                loadState.value = 3 // 设置为加载失败状态
                // silentLoading only skips the error report; loadState still becomes 3.
                if (!silentLoading) {
                    handleErrorWithTag(it, "获取视频信息失败")
                }
            }))
        return videoInfoLiveData
    }

    @SuppressLint("CheckResult")
    fun collect(params: String): MutableLiveData<CommonResponse<Any>> {
        addDisposable(voApi().collect(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // The whole response is stored, so observers must check its contents themselves.
                collectResult.value = it
            }, {
                handleErrorWithTag(it, "收藏失败")
            }))
        return collectResult
    }

    @SuppressLint("CheckResult")
    fun cancelCollect(params: String): MutableLiveData<CommonResponse<Any>> {
        addDisposable(voApi().cancelCollect(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                cancelCollectResult.value = it
            }, {
                handleErrorWithTag(it, "取消收藏失败")
            }))
        return cancelCollectResult
    }

    // 获取上报次数
    @SuppressLint("CheckResult")
    fun fetchReportTimes(): MutableLiveData<ReportTimesInfo> {
        // An empty map is serialized, so the request body carries no parameters.
        val params = JsonConverter.toJson(HashMap<String, Any>())
        addDisposable(voApi().reportTimes(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                reportTimes.value = it.datas
            }, {
                handleErrorWithTag(it, "上报次数失败")
            }))
        return reportTimes
    }

}
