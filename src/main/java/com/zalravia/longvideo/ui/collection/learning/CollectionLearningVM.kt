/*
 * Holds the learning screen's LiveData and fills it from three network requests: video info,
 * answer submission and report times. The load and submit requests set their state to 1 first.
 * Each response is handled on the UI scheduler: on success the data is stored and the state set to
 * 2; on failure the state is set to 3 and the error goes to handleErrorWithTag. Each method
 * returns its LiveData at once, before any result arrives.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.ReportTimesInfo
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.VideoInfo
import java.util.HashMap
import unnamed.JsonConverter
import unnamed.voApi
import unnamed.SchedulerProvider

class CollectionLearningVM : CommonViewModel() {

    val videoInfo = MutableLiveData<VideoInfo>()
    /**
     * Load progress: 1 while getVideoInfo runs, 2 after videoInfo is set, 3 on error.
     */
    val loadState = MutableLiveData<Int>()

    val submitResult = MutableLiveData<CommonResponse<SubmitAnswerResult>>()
    val submitState = MutableLiveData<Int>()

    val reportTimes = MutableLiveData<ReportTimesInfo>()

    @SuppressLint("CheckResult")
    fun requestReportTimes(): MutableLiveData<ReportTimesInfo>{
        // The map stays empty, so this request carries no parameters; on error reportTimes keeps
        // its earlier value.
        val params: MutableMap<String, Any> = HashMap()
        val api = voApi()
        // Results are moved to the UI scheduler because LiveData.value may only be set on the main
        // thread.
        addDisposable(api.reportTimes(buildJsonBody(JsonConverter.toJson(params)))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ videoResponse ->
               reportTimes.value = videoResponse.datas
            }) { e: Throwable -> handleErrorWithTag(e, "上报次数失败") })
        return reportTimes
    }

    @SuppressLint("CheckResult")
    fun loadVideoInfo(params: String): MutableLiveData<VideoInfo> {
        // Set synchronously, so this method must itself be called on the main thread.
        loadState.value = 1
        val api = voApi()
        addDisposable(api.getVideoInfo(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                videoInfo.value = response.datas
                loadState.value = 2
            }) { e: Throwable ->
                loadState.value = 3
                handleErrorWithTag(e, "获取视频信息失败")
            })
        return videoInfo
    }

    @SuppressLint("CheckResult")
    fun submitAnswer(params: String): MutableLiveData<CommonResponse<SubmitAnswerResult>> {
        submitState.value = 1
        val api = voApi()
        addDisposable(api.submitAnswer(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                submitResult.value = response
                submitState.value = 2
            }) { e: Throwable ->
                submitState.value = 3
                handleErrorWithTag(e, "提交答案失败")
            })
        return submitResult
    }
}
