/*
 * Loads the next learning video, submits an answer, and adds or cancels a stored video, each by
 * sending a small JSON body through the API service and publishing the result to LiveData on the
 * main thread. The load and submit calls move loadState or submitState through 1 before the
 * request and 2 or 3 when it ends, while the store calls publish only the raw response. Every
 * subscription is passed to addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.VideoStudyModel
import unnamed.RequestHelper
import unnamed.SchedulerProvider

/**
 * 视频学习：按 vid 加载下一个视频、提交答案、收藏/取消收藏视频
 */
class VideoLearningViewModel : CommonViewModel() {

    /** 下一个视频学习模型 */
    val studyModelResult = MutableLiveData<CommonResponse<VideoStudyModel>>()
    /** 加载状态：1=加载中 2=成功 3=失败 */
    val loadState = MutableLiveData<Int>()

    /** 提交答案结果 */
    val answerResult = MutableLiveData<SubmitAnswerResult?>()
    /** 提交答案状态：1=提交中 2=成功 3=失败 */
    val submitState = MutableLiveData<Int>()

    /** 收藏本条视频 */
    val saveResult = MutableLiveData<CommonResponse<Any>>()
    /** 取消收藏本条视频 */
    val updateResult = MutableLiveData<CommonResponse<Any>>()

    /** 取消收藏本条视频 */
    @SuppressLint("CheckResult")
    fun fetchVideoUpdate(vid: String) {
        // The Disposable from subscribe is passed to addDisposable. The result is delivered with
        // postValue rather than being set directly.
        val api = getApiService()
        val jsonObject = JSONObject()
        jsonObject["vid"] = vid
        // Failures go to handleError and leave updateResult unchanged, so its observers only see
        // successful responses.
        api.cancelVideoStore(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> updateResult.postValue(response) },
                { e -> handleError(e) }
            ).also(::addDisposable)
    }

    /** 收藏本条视频 */
    @SuppressLint("CheckResult")
    fun fetchVideoSave(vid: String) {
        val api = getApiService()
        val jsonObject = JSONObject()
        jsonObject["vid"] = vid
        // Mirrors the cancel call against addVideoStore, publishing to saveResult.
        api.addVideoStore(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> saveResult.postValue(response) },
                { e -> handleError(e) }
            ).also(::addDisposable)
    }


    /**
     * vid has a default so callers may omit it, but the vid key is still sent in the body;
     * loadState is set with setValue before the request, so call this on the main thread.
     */
    @SuppressLint("CheckResult")
    fun fetchStudyModel(vid: String = "") {
        loadState.value = 1
        val api = getApiService()
        val jsonObject = JSONObject()
        jsonObject["vid"] = vid
        api.goNextVideo(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response ->
                    loadState.value = 2
                    // Order matters to observers: loadState reads 2 while studyModelResult still
                    // holds the previous model.
                    studyModelResult.value = response
                },
                { e ->
                    loadState.value = 3
                    // Failure keeps the last model and shows a toast instead of calling
                    // handleError.
                    handleVideoAnswerError(e)
                }
            ).also(::addDisposable)
    }

    /** 提交视频答案 */
    @SuppressLint("CheckResult")
    fun submitAnswer(vid: String, answer: Int) {
        submitState.value = 1
        val api = getApiService()
        val jsonObject = JSONObject()
        jsonObject["vid"] = vid
        // answer is put as an Int, so it goes out as a JSON number rather than a string.
        jsonObject["answer"] = answer
        api.submitVideoAnswer(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response ->
                    submitState.value = 2
                    // Only datas is published, possibly null, after submitState has already
                    // reached 2.
                    answerResult.value = response.datas
                },
                { e ->
                    submitState.value = 3
                    handleError(e)
                }
            ).also(::addDisposable)
    }

    /** A failed next-video load leaves the page in its error state and tells the user why. */
    private fun handleVideoAnswerError(e: Throwable) = showErrorToast(e)
}
