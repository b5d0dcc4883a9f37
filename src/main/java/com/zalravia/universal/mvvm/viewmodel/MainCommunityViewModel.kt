/*
 * Keeps one LiveData per community request (hot posts, community post pages, likes, and the
 * deleteTopic and reportTopic calls) and fills each from a network call whose result is observed
 * on the main thread. Each public method builds a JSON request body, subscribes, passes the
 * subscription to addDisposable and returns the LiveData it will write. Callers can therefore
 * observe either the returned object or the public field. The initial load joins the hot-post
 * request and the first-page request into one stream, and dispatchPostDatas sends each response to
 * its LiveData by a type check. Every failure goes to the inherited handleError.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.HotPostDatas
import com.zalravia.library_model.renrabex_entity.PostLikeData
import unnamed.ApiObservable
import unnamed.MutedLog
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MainCommunityViewModel : CommonViewModel() {

    val hotPosts = MutableLiveData<HotPostDatas>()

    val communityPosts = MutableLiveData<CommunityPostDatas>()

    val postLike = MutableLiveData<PostLikeData>()

    val operationResult = MutableLiveData<CommonResponse<String>>()

    val extraResult = MutableLiveData<CommonResponse<String>>()

    // Loads the hot posts first, then the first page of community posts.
    @SuppressLint("CheckResult")
    fun loadHotPosts() {
        // The hot-post request carries an empty JSON object, so it sends no paging or filter
        // fields.
        val hotObservable = getFlipRetrofitApi().fetchHotTopicList(
            RequestHelper.toJsonRequestBody(JSONObject())
        )

        val communityObservable = getFlipRetrofitApi().queryTopicList(
            RequestHelper.toJsonRequestBody(JSONObject().apply { put("pageNum", 1) })
        )

        // Both requests share one subscriber typed as CommonResponse of any data, so responses
        // must be told apart by their datas. A failure in either request lands in postHotError.
        val disposable = ApiObservable.concat(hotObservable, communityObservable)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                dispatchPostDatas(response)
            }, { error ->
                postHotError(error)
            })
        addDisposable(disposable)
    }

    @SuppressLint("CheckResult")
    fun requestCommunityPosts(params: JSONObject): MutableLiveData<CommunityPostDatas> {
        // This writes the same communityPosts that the initial load fills, so a later page, for
        // example params with pageNum 2, replaces page 1 for every observer. The params object is
        // sent as given.
        val disposable = getFlipRetrofitApi().queryTopicList(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                postCommunityResult(response)
            }, { error ->
                postCommunityError(error)
            })
        addDisposable(disposable)
        return communityPosts
    }

    @SuppressLint("CheckResult")
    fun submitOperation(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        // The deleteTopic call's whole CommonResponse is published, not just its datas, so
        // observers receive the full response object.
        val disposable = getFlipRetrofitApi().deleteTopic(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                postOperationResult(response)
            }, { error ->
                postOperationError(error)
            })
        addDisposable(disposable)
        return operationResult
    }

    @SuppressLint("CheckResult")
    fun likePost(params: JSONObject): MutableLiveData<PostLikeData> {
        val disposable = getFlipRetrofitApi().likeCommunityPost(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                postLikeResult(response)
            }, { error ->
                postLikeError(error)
            })
        addDisposable(disposable)
        return postLike
    }

    @SuppressLint("CheckResult")
    fun requestExtra(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        // Like submitOperation, this publishes the full reportTopic response into its own
        // extraResult field, so the two results never overwrite each other.
        val disposable = getFlipRetrofitApi().reportTopic(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                postExtraResult(response)
            }, { error ->
                postExtraError(error)
            })
        addDisposable(disposable)
        return extraResult
    }

    // Routes each response of the concatenated stream by the type of its data.
    private fun dispatchPostDatas(response: CommonResponse<*>) {
        // A response whose datas is neither HotPostDatas nor CommunityPostDatas, null included,
        // updates no LiveData and is dropped without notice.
        if (response.datas is HotPostDatas) {
            hotPosts.value = response.datas as HotPostDatas
            MutedLog.debug("=============1")
        } else if (response.datas is CommunityPostDatas) {
            MutedLog.debug("=============2")
            communityPosts.value = response.datas as CommunityPostDatas
        }
    }

    private fun postHotError(error: Throwable) {
        handleError(error)
    }

    private fun postCommunityResult(response: CommonResponse<CommunityPostDatas>) {
        communityPosts.value = response.datas
    }

    private fun postCommunityError(error: Throwable) {
        handleError(error)
    }

    private fun postOperationResult(response: CommonResponse<String>) {
        operationResult.value = response
    }

    private fun postOperationError(error: Throwable) {
        handleError(error)
    }

    private fun postLikeResult(response: CommonResponse<PostLikeData>) {
        // Only the datas of the like response reaches postLike, so observers see a null value if
        // the response carries none.
        postLike.value = response.datas
    }

    private fun postLikeError(error: Throwable) {
        handleError(error)
    }

    private fun postExtraResult(response: CommonResponse<String>) {
        extraResult.value = response
    }

    private fun postExtraError(error: Throwable) {
        handleError(error)
    }
}
