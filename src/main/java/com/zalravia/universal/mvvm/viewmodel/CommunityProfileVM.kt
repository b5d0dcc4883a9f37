/*
 * Backs a user profile screen: the profile info, that user's posts, a like result and two plain
 * request responses. loadProfile builds two requests for one userNo and merges them with
 * ApiObservable.concat. It sends each emission to a field by the runtime type of its datas. The
 * other methods follow one pattern: build a JSON body, call the API, observe on the main
 * scheduler, set the field, and pass errors to handleError. loadProfile and loadPosts both write
 * profilePosts, so whichever response arrives last is what observers see.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.CommunityProfileInfo
import com.zalravia.library_model.renrabex_entity.PostLikeData
import unnamed.ApiObservable
import unnamed.MutedLog
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CommunityProfileVM : CommonViewModel() {
    private val _profileInfo = MutableLiveData<CommunityProfileInfo>()
    val profileInfo: MutableLiveData<CommunityProfileInfo> get() = _profileInfo

    private val _profilePosts = MutableLiveData<CommunityPostDatas>()
    val profilePosts: MutableLiveData<CommunityPostDatas> get() = _profilePosts

    private val _profileLike = MutableLiveData<PostLikeData>()
    val profileLike: MutableLiveData<PostLikeData> get() = _profileLike

    private val _followResult = MutableLiveData<CommonResponse<String>>()
    val followResult: MutableLiveData<CommonResponse<String>> get() = _followResult

    private val _operationResult = MutableLiveData<CommonResponse<String>>()
    val operationResult: MutableLiveData<CommonResponse<String>> get() = _operationResult

    @SuppressLint("CheckResult")
    fun loadProfile(userNo: String) {
        // Both request objects are built before any subscription; nothing is sent until the concat
        // below is subscribed.
        val userInfoResponse = getApiService().queryAuthorInfo(
            RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("userNo", userNo)
            })
        )
        val profilePostsResponse = getApiService().queryPersonalHomePage(
            RequestHelper.toJsonRequestBody(JSONObject().apply {
                put("userNo", userNo)
                // Page 1 only; later pages are requested through loadPosts with caller-supplied
                // params.
                put("pageNum", 1)
            })
        )

        // Profile info and the first page of posts arrive one after the other on the same stream
        ApiObservable.concat(userInfoResponse, profilePostsResponse)
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe({
                // Both responses arrive as one stream, so the target field is chosen by the
                // runtime type of datas. A datas of any other type, or null, fails both checks and
                // is dropped without notice.
                if (it.datas is CommunityProfileInfo) {
                    _profileInfo.value = it.datas as CommunityProfileInfo
                    MutedLog.debug("=============1")
                } else if (it.datas is CommunityPostDatas) {
                    MutedLog.debug("=============2")
                    _profilePosts.value = it.datas as CommunityPostDatas
                }
            }, {
                // This one handler covers a failure from either of the two requests.
                handleError(it)
            }).also(::addDisposable)
    }

    @SuppressLint("CheckResult")
    fun followUser(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        getApiService().deleteTopic(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _followResult.value = response },
                { error -> handleError(error) }
            ).also(::addDisposable)
        // Returns the shared _followResult, which at this point still holds the previous response
        // or null.
        return _followResult
    }

    @SuppressLint("CheckResult")
    fun likePost(params: JSONObject): MutableLiveData<PostLikeData> {
        getApiService().likeCommunityPost(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _profileLike.value = response.datas },
                { error -> handleError(error) }
            ).also(::addDisposable)
        return _profileLike
    }

    @SuppressLint("CheckResult")
    fun blockUser(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        getApiService().reportTopic(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _operationResult.value = response },
                { error -> handleError(error) }
            ).also(::addDisposable)
        return _operationResult
    }

    @SuppressLint("CheckResult")
    fun loadPosts(params: JSONObject): MutableLiveData<CommunityPostDatas> {
        // Each response replaces the value of _profilePosts rather than adding to it. Any merging
        // of pages has to happen in the observer.
        getApiService().queryPersonalHomePage(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainScheduler())
            .subscribe(
                { response -> _profilePosts.value = response.datas },
                { error -> handleError(error) }
            ).also(::addDisposable)
        return _profilePosts
    }
}
