/*
 * Backs a community post detail screen: it loads a post together with its first page of replies,
 * loads further reply pages, and sends delete, like and report requests. Each action has its own
 * LiveData, exposed through a getter. Every request observes on the main-thread scheduler, assigns
 * its LiveData directly, sends failures to handleError and registers its subscription with
 * addDisposable. The detail load is the only one that merges two requests into one stream, so
 * onPostLoaded routes its results by type. The reply-list LiveData is shared by that first load
 * and by loadPostDatas.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.library_model.renrabex_entity.CommunityPostDatas
import com.zalravia.library_model.renrabex_entity.PostLikeData
import unnamed.ApiObservable
import unnamed.MutedLog
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CommunityPostDetailVM : CommonViewModel() {


    /**
     * 帖子详情的对象
     */
    private val postLiveData = MutableLiveData<CommunityPostBean>()

    /**
     * 帖子下面评论的对象
     */
    private val postDatasLiveData = MutableLiveData<CommunityPostDatas>()

    /**
     * 点赞的实例
     */
    private val likeLiveData = MutableLiveData<PostLikeData>()

    /**
     * 删除动态的结果回调
     */
    private val actionLiveData = MutableLiveData<CommonResponse<String>>()

    /**
     * 举报的结果回调
     */
    private val operationLiveData = MutableLiveData<CommonResponse<String>>()

    fun getPostDatasLiveData(): MutableLiveData<CommunityPostDatas> {
        return postDatasLiveData
    }

    fun getActionLiveData(): MutableLiveData<CommonResponse<String>> {
        return actionLiveData
    }

    fun getPostLiveData(): MutableLiveData<CommunityPostBean> {
        return postLiveData
    }

    fun getLikeLiveData(): MutableLiveData<PostLikeData> {
        return likeLiveData
    }

    fun getOperationLiveData(): MutableLiveData<CommonResponse<String>> {
        return operationLiveData
    }

    /**
     * Both requests carry the same commentId. The reply request is fixed to pageNum 1 with no
     * pageSize, so later pages must come from loadPostDatas. The two requests are combined with
     * ApiObservable.concat and share one subscriber, which is why onPostLoaded has to tell the two
     * responses apart.
     */
    @SuppressLint("CheckResult")
    fun loadPostDetail(commentId: String) {
        // 帖子详情
        val postDetail = getApiService().queryTopicDetail(RequestHelper.toJsonRequestBody(
            JSONObject().apply {
                put("commentId", commentId)
            }
        ))
        // 请求分页数据
        val postDatas = getApiService().queryReplyList(RequestHelper.toJsonRequestBody(
            JSONObject().apply {
                put("commentId", commentId)
                put("pageNum", 1)
            }
        ))
        ApiObservable.concat(postDetail, postDatas)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                {
                    onPostLoaded(it)
                },
                {
                    onPostLoadError(it)
                }
            ).let { disposable ->
                addDisposable(disposable)
            }
    }

    /**
     * Routes each response by the runtime type of datas: a CommunityPostBean goes to postLiveData
     * and a CommunityPostDatas goes to postDatasLiveData. Anything else, including null datas, is
     * dropped without notice.
     */
    private fun onPostLoaded(response: CommonResponse<*>) {
        if (response.datas is CommunityPostBean) {
            postLiveData.value = response.datas as CommunityPostBean
            MutedLog.debug("=============1")
        } else if (response.datas is CommunityPostDatas) {
            MutedLog.debug("=============2")
            postDatasLiveData.value = response.datas as CommunityPostDatas
        }
    }

    private fun onPostLoadError(ex: Throwable) {
        handleError(ex)
    }

    /**
     * The caller supplies the whole query, paging included. Each result replaces the value in
     * postDatasLiveData, so a page fetched here overwrites the first page set by loadPostDetail
     * rather than adding to it.
     */
    @SuppressLint("CheckResult")
    fun loadPostDatas(params: JSONObject): MutableLiveData<CommunityPostDatas> {
        val observable = getApiService().queryReplyList(RequestHelper.toJsonRequestBody(params))
        observable.apply {
            val mainThread = SchedulerProvider.mainThread()
            observeOn(mainThread).subscribe(
                { response ->
                    this@CommunityPostDetailVM.postDatasLiveData.value = response.datas
                },
                { ex ->
                    handleError(ex)
                }
            ).let { disposable ->
                this@CommunityPostDetailVM.addDisposable(disposable)
            }
        }
        return postDatasLiveData
    }

    // 删除
    @SuppressLint("CheckResult")
    fun requestAction(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        // The whole CommonResponse is stored, not just its datas field, so the observer must check
        // the success state on the response itself.
        val observable = getApiService().deleteTopic(RequestHelper.toJsonRequestBody(params))
        observable.apply {
            val mainThread = SchedulerProvider.mainThread()
            observeOn(mainThread).subscribe(
                { response ->
                    actionLiveData.value = response
                },
                { ex ->
                    handleError(ex)
                }
            ).let { disposable ->
                addDisposable(disposable)
            }
        }
       return actionLiveData
    }

    /**
     * Unlike delete and report, this keeps only datas, so the response's other fields never reach
     * the observer. A null datas is set as null.
     */
    @SuppressLint("CheckResult")
    fun likePost(params: JSONObject): MutableLiveData<PostLikeData> {
        val observable = getApiService().likeCommunityPost(RequestHelper.toJsonRequestBody(params))
        observable.apply {
            val mainThread = SchedulerProvider.mainThread()
            observeOn(mainThread).subscribe(
                { response ->
                    likeLiveData.value = response.datas
                },
                { ex ->
                    handleError(ex)
                }
            ).let { disposable ->
                addDisposable(disposable)
            }
        }
        return likeLiveData
    }

    // 举报
    @SuppressLint("CheckResult")
    fun requestOperation(params: JSONObject): MutableLiveData<CommonResponse<String>> {
        // The report result goes to operationLiveData, kept apart from actionLiveData, so a screen
        // that observes both can tell a delete outcome from a report outcome.
        val observable = getApiService().reportTopic(RequestHelper.toJsonRequestBody(params))
        observable.apply {
            val mainThread = SchedulerProvider.mainThread()
            observeOn(mainThread).subscribe(
                { response ->
                    operationLiveData.value = response
                },
                { ex ->
                    handleError(ex)
                }
            ).let { disposable ->
                addDisposable(disposable)
            }
        }
        return operationLiveData
    }
}
