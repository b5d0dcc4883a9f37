/*
 * Drives a video quiz screen through LiveData: each public method builds a small JSON body, sends
 * it through the API service and hands the outcome to its own LiveData on the main thread. Loading
 * the next video and submitting an answer also move an Int state field through 1 before the
 * request, then 2 on success or 3 on failure, so the view can switch states around the response.
 * The addVideoStore and cancelVideoStore calls publish only the raw response. Every subscription
 * is passed to addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.bean.SubmitAnswerResult
import com.zalravia.library_model.bean.VideoStudyModel
import unnamed.RequestHelper
import unnamed.SchedulerProvider

/**
 * 视频答题：加载下一个视频、提交答案、收藏/取消收藏视频
 */
class VideoAnswerViewModel : CommonViewModel() {

    /** 下一个视频学习模型 */
    val studyModelResult = MutableLiveData<CommonResponse<VideoStudyModel>>()
    /** 加载状态：1=加载中 2=成功 3=失败 */
    val loadState = MutableLiveData<Int>()

    /** 提交答案结果 */
    val answerResult = MutableLiveData<SubmitAnswerResult?>()
    /** 提交答案状态：1=提交中 2=成功 3=失败 */
    val submitState = MutableLiveData<Int>()

    val collectWordResult = MutableLiveData<CommonResponse<CollectWordDatas?>>()

    val markResult = MutableLiveData<CommonResponse<Any?>>()

    /** 收藏本条视频 */
    val saveResult = MutableLiveData<CommonResponse<Any>>()
    /** 取消收藏本条视频 */
    val updateResult = MutableLiveData<CommonResponse<Any>>()

    /** 取消收藏本条视频 */
    @SuppressLint("CheckResult")
    fun fetchVideoUpdate(vid: String) {
        // The Disposable from subscribe is passed to addDisposable. The response is delivered
        // with postValue rather than being set directly.
        val api = getApiService()
        val jsonObject = JSONObject()
        jsonObject["vid"] = vid
        // Only the raw CommonResponse reaches updateResult; on failure handleError runs and
        // updateResult keeps its previous value.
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
        // Same shape as the cancel call, but it calls addVideoStore and publishes to saveResult.
        api.addVideoStore(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> saveResult.postValue(response) },
                { e -> handleError(e) }
            ).also(::addDisposable)
    }


    @SuppressLint("CheckResult")
    fun fetchStudyModel(gid: String) {
        // loadState is set with setValue before the request, so this method must be called on the
        // main thread; the callbacks may also use setValue because observeOn moves them there.
        loadState.value = 1
        val api = getApiService()
        val jsonObject = JSONObject()
        jsonObject["gid"] = gid
        api.nextVideo(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response ->
                    loadState.value = 2
                    // loadState turns 2 before the model is stored, so an observer reacting to 2
                    // still reads the previous studyModelResult.
                    studyModelResult.value = response
                },
                { e ->
                    loadState.value = 3
                    // Failure leaves studyModelResult untouched and goes to the toast helper
                    // rather than handleError.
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
        jsonObject["answer"] = answer
        api.submitVideoAnswer(RequestHelper.toJsonRequestBody(jsonObject))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response ->
                    submitState.value = 2
                    // Only datas is kept, and it may be null, so observers must handle a
                    // successful submit that carries no result.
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
