/*
 * Fetches one collection video with its subtitles, submits answers and reports play counts,
 * publishing each result into LiveData on the UI thread. Every request builds a JSON body, goes
 * through voApi, is observed on SchedulerProvider.ui() and is registered with addDisposable. A
 * video response goes through loadLrc before it reaches collectionVideo. submitAnswer and
 * reportPlayTimes return the same LiveData instance on every call, so repeated calls feed one
 * stream.
 */
package com.zalravia.longvideo.ui.collection

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.bean.LrcBean
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectionNewVideoBean
import com.zalravia.library_model.bean.ReportTimesInfo
import com.zalravia.library_model.bean.SubmitAnswerResult
import unnamed.JsonConverter
import unnamed.LrcLoader
import unnamed.NullLogger
import unnamed.RequestHelper
import unnamed.voApi
import unnamed.SchedulerProvider

class CollectionNewVm : CommonViewModel() {
    var collectionVideo: MutableLiveData<CollectionNewVideoBean?> = MutableLiveData<CollectionNewVideoBean?>()
    var lrcData: MutableLiveData<LrcBean> = MutableLiveData<LrcBean>()
    var reportTimes = MutableLiveData<ReportTimesInfo?>()
    /**
     * Private, so callers reach it only through the value returned by submitAnswer.
     */
    private var submitResult = MutableLiveData<CommonResponse<SubmitAnswerResult?>?>()

    /**
     * 获取单个非定格剧信息
     *
     * @param lid 非定格剧id
     */
    fun fetchCollectionVideo(lid: String) {
        // The bean is not published here. It reaches collectionVideo once its subtitle loading
        // finishes. Request failures are logged and passed to the common error handling.
        addDisposable(
            voApi().collectionVideo(
                RequestHelper.toJsonRequestBody(
                    JSONObject().apply {
                        put("lid", lid)
                    }
                )
            ).observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response -> onVideoResponse(this, response) },
                    { e ->
                        logError(e)
                        handleErrorWithTag(e, "获取视频信息失败")
                    }
                )
        )
    }


    /**
     * 上报次数
     */
    fun getReportTimesValue(): MutableLiveData<ReportTimesInfo?> {
        // Returns the same instance that reportPlayTimes fills and returns.
        return reportTimes
    }

    /**
     * 加载字幕，并发布字幕与视频信息
     *
     * @param videoBean 视频信息
     */
    fun loadLrc(videoBean: CollectionNewVideoBean?) {
        // The cache key is the srtUrl hash as text. When the bean or its srtUrl is null, the safe
        // call yields null and toString() turns it into the literal "null", so all such calls
        // share that key.
        LrcLoader.load(
            true,
            videoBean?.srtUrl?.hashCode().toString(),
            videoBean?.srtUrl,
            object : LrcLoader.Callback {

                // On failure lrcData is left untouched, so it may still hold subtitles from an
                // earlier video while collectionVideo now holds the new bean.
                override fun onError() {
                    NullLogger.debug("onLoadLrcFailure")
                    collectionVideo.value = videoBean
                }

                override fun onSuccess(bean: LrcBean) {
                    // Lyrics are set before the video so that an observer of collectionVideo can
                    // already read lrcData. If loading fails, the video is published without lyrics.
                    lrcData.value = bean
                    collectionVideo.value = videoBean
                    NullLogger.debug(bean)
                }
            }
        )
    }

    /**
     * 答案提交
     *
     */
    @SuppressLint("CheckResult")
    fun submitAnswer(lid: String?, vid: Int?): MutableLiveData<CommonResponse<SubmitAnswerResult?>?> {
        addDisposable(
            voApi().submitAnswer(RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("lid", lid)
                put("vid", vid)
                // videoType is fixed at 1 for every submission made from this view model.
                put("videoType", 1)
            }))
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response ->
                        postSubmitResult(this, response)
                    },
                    { e ->
                        onSubmitError(this, e)
                    }
                )
        )
        // The response arrives asynchronously, so the returned LiveData still holds the previous
        // result, or null, until postSubmitResult runs.
        return submitResult
    }

    /**
     * 上报次数
     */
    @SuppressLint("CheckResult")
    fun reportPlayTimes(): MutableLiveData<ReportTimesInfo?> {
        addDisposable(
            voApi().reportTimes(
                buildJsonBody(
                    JsonConverter.toJson(HashMap<String, Any?>())
                )
            ).observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response -> postReportTimes(this, response) },
                    { e -> onReportError(this, e) }
                )
        )
        return reportTimes
    }

    /**
     * 解析响应
     */
    private fun onVideoResponse(
        vm: CollectionNewVm,
        response: CommonResponse<CollectionNewVideoBean>
    ) {
        // datas may be null, and loadLrc accepts that, so a response without data can still end
        // with collectionVideo set to null.
        vm.loadLrc(response.datas)
    }

    /**
     * 记录错误
     */
    private fun logError(e: Throwable) {
        NullLogger.debug(e)
    }

    /**
     * 提交答案结果
     */
    private fun postSubmitResult(
        vm: CollectionNewVm,
        response: CommonResponse<SubmitAnswerResult?>?
    ) {
        // The whole CommonResponse is stored, not only its datas as the other handlers do.
        vm.submitResult.value = response
    }

    /**
     * 答案提交错误处理
     */
    private fun onSubmitError(vm: CollectionNewVm, e: Throwable) {
        vm.handleErrorWithTag(e, "提交答案失败")
    }

    /**
     * 上报次数结果
     */
    private fun postReportTimes(
        vm: CollectionNewVm,
        response: CommonResponse<ReportTimesInfo?>
    ) {
        // Only datas is kept, so a response whose datas is null resets reportTimes to null.
        vm.reportTimes.value = response.datas
    }

    /**
     * 上报次数错误处理
     */
    private fun onReportError(vm: CollectionNewVm, e: Throwable) {
        vm.handleErrorWithTag(e, "上报次数失败")
    }
}
