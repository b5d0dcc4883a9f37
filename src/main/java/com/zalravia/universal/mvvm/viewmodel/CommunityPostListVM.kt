/*
 * Backs a post list screen with four LiveData values: the post page data, a like result, and the
 * full responses of two other post requests. Each public method turns its fastjson object into a
 * JSON request body and sends it through the API service. It then moves delivery to the main
 * scheduler and writes the result into its backing field; failures go to handleError. Every
 * subscription is passed to addDisposable. Every call returns the same LiveData instance, so each
 * new response replaces the previous value.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.PostLikeData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CommunityPostListVM : CommonViewModel() {
    /**
     * Only loadPostList writes this, and it stores just the response's datas. The getter exposes
     * this same mutable instance, so observers can also write to it.
     */
    private val _postDatas = MutableLiveData<CommunityPostDatas>()
    val postDatas: MutableLiveData<CommunityPostDatas> get() = _postDatas

    private val _postLike = MutableLiveData<PostLikeData>()
    val postLike: MutableLiveData<PostLikeData> get() = _postLike

    /**
     * Unlike postDatas, this keeps the whole CommonResponse, so observers see the full response
     * rather than only datas.
     */
    private val _requestResult = MutableLiveData<CommonResponse<String>>()
    val requestResult: MutableLiveData<CommonResponse<String>> get() = _requestResult

    private val _operationResult = MutableLiveData<CommonResponse<String>>()
    val operationResult: MutableLiveData<CommonResponse<String>> get() = _operationResult

    @SuppressLint("CheckResult")
    fun loadPostList(params: JSONObject): MutableLiveData<CommunityPostDatas> {
        // The result is observed on the main scheduler because setting LiveData.value from any
        // other thread throws.
        getApiService().queryTopicList(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _postDatas.value = response.datas },
                { error -> handleError(error) }
            ).also(::addDisposable)
        // Returns before the request finishes, so the value read right away is the previous result
        // or null.
        return _postDatas
    }

    @SuppressLint("CheckResult")
    fun requestAction(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        getApiService().deleteTopic(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _requestResult.value = response },
                { error -> handleError(error) }
            ).also(::addDisposable)
        return _requestResult
    }

    @SuppressLint("CheckResult")
    fun likePost(params: JSONObject): MutableLiveData<PostLikeData> {
        getApiService().likeCommunityPost(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _postLike.value = response.datas },
                { error -> handleError(error) }
            ).also(::addDisposable)
        return _postLike
    }

    @SuppressLint("CheckResult")
    fun operatePost(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        getApiService().reportTopic(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _operationResult.value = response },
                { error -> handleError(error) }
            ).also(::addDisposable)
        return _operationResult
    }
}
