/*
 * Sends a new community post or a reply to one, each with a JSON body the caller builds, and
 * stores the server's string response in a separate LiveData for each action. Both methods take
 * the same path: make the request, observe it on the main-thread scheduler, set the LiveData on
 * success or pass the error to handleError, and register the subscription with addDisposable.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CommunityCommentVM : CommonViewModel() {

    /**
     * 创建动态的返回结果
     */
    private val createResultLiveData = MutableLiveData<CommonResponse<String>>()

    /**
     * 评论动态的返回结果
     */
    private val commentResultLiveData = MutableLiveData<CommonResponse<String>>()

    fun getCommentResultLiveData(): MutableLiveData<CommonResponse<String>> {
        return commentResultLiveData
    }

    fun getCreateResultLiveData(): MutableLiveData<CommonResponse<String>> {
        return createResultLiveData
    }

    /**
     * Returns the same commentResultLiveData instance on every call, so an observer keeps seeing
     * any earlier response until the new one arrives. The value is assigned directly, which
     * LiveData allows only on the main thread.
     */
    @SuppressLint("CheckResult")
    fun submitComment(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        val observable = getApiService().replyCommunityPost(RequestHelper.toJsonRequestBody(params))
        observable.apply {
            val mainThread = SchedulerProvider.mainThread()
            observeOn(mainThread).subscribe(
                { response ->
                    commentResultLiveData.value = response
                },
                { ex ->
                    handleError(ex)
                }
            ).let { addDisposable(it) }
        }
        return commentResultLiveData
    }

    /**
     * Works like submitComment but publishes a post, and its result lands only in
     * createResultLiveData.
     */
    @SuppressLint("CheckResult")
    fun createComment(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        val observable = getApiService().publishCommunityPost(RequestHelper.toJsonRequestBody(params))
        observable.apply {
            val mainThread = SchedulerProvider.mainThread()
            observeOn(mainThread).subscribe(
                { response ->
                    createResultLiveData.value = response
                },
                { ex ->
                    handleError(ex)
                }
            ).let { addDisposable(it) }
        }
        return createResultLiveData
    }
}
