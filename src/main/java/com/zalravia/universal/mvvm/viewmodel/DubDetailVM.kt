/*
 * Sends requests about dub materials and dub works, and publishes their results through LiveData
 * fields that the UI can observe. Each public method wraps its argument in a JSON request body and
 * calls one endpoint from getApiService(). It moves the result to the main thread and registers
 * the subscription with addDisposable. A success writes into the field kept for that action, while
 * a failure goes only to handleError and leaves that field unchanged. Every method returns its
 * field at once, before the response arrives, so callers must observe it rather than read its
 * current value.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubDetailData
import unnamed.SchedulerProvider
import unnamed.RequestHelper

/**
 * 描述　　: 配音详情 ViewModel
 */
class DubDetailVM : CommonViewModel() {

    /**
     * Holds only the datas part of the detail response, dropping the wrapper that the other result
     * fields keep.
     */
    val detailData = MutableLiveData<DubDetailData>()
    /**
     * The like, unlike, collect and uncollect results store the whole CommonResponse rather than
     * only its datas.
     */
    val likeResult = MutableLiveData<CommonResponse<Any>>()
    val cancelResult = MutableLiveData<CommonResponse<Any>>()
    val collectResult = MutableLiveData<CommonResponse<Any>>()
    val cancelWorkNosResult = MutableLiveData<CommonResponse<Any>>()

    /**
     * 获取配音素材详情
     */
    @SuppressLint("CheckResult")
    fun fetchDetail(materialNo: String): MutableLiveData<DubDetailData> {
        // The body has a single key, so fetchDetail("M1") sends {"materialNo":"M1"}.
        getApiService().queryDubMaterialDetail(RequestHelper.toJsonRequestBody(JSONObject().apply {
            put("materialNo", materialNo)
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onDetailSuccess(it) },
                { onDetailError(it) }
            )
            .apply { addDisposable(this) }
        // Repeated calls reuse this one field, so whichever response arrives last decides its
        // value.
        return detailData
    }

    private fun onDetailSuccess(response: CommonResponse<DubDetailData>) {
        // This runs on the main thread because of observeOn, which assigning LiveData.value
        // requires.
        detailData.value = response.datas
    }

    private fun onDetailError(error: Throwable) {
        handleError(error)
    }

    /**
     * 点赞
     */
    @SuppressLint("CheckResult")
    fun like(workNo: String): MutableLiveData<CommonResponse<Any>> {
        // This uses the same body shape as cancel and collect, a single workNo key.
        getApiService().likeDubWork(RequestHelper.toJsonRequestBody(JSONObject().apply {
            put("workNo", workNo)
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onLikeSuccess(it) },
                { onLikeError(it) }
            )
            .apply { addDisposable(this) }
        return likeResult
    }

    private fun onLikeSuccess(response: CommonResponse<Any>) {
        likeResult.value = response
    }

    private fun onLikeError(error: Throwable) {
        handleError(error)
    }

    /**
     * 取消点赞
     */
    @SuppressLint("CheckResult")
    fun cancel(workNo: String): MutableLiveData<CommonResponse<Any>> {
        getApiService().cancelDubLike(RequestHelper.toJsonRequestBody(JSONObject().apply {
            put("workNo", workNo)
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onCancelSuccess(it) },
                { onCancelError(it) }
            )
            .apply { addDisposable(this) }
        return cancelResult
    }

    private fun onCancelSuccess(response: CommonResponse<Any>) {
        cancelResult.value = response
    }

    private fun onCancelError(error: Throwable) {
        handleError(error)
    }

    /**
     * 收藏作品
     */
    @SuppressLint("CheckResult")
    fun collect(workNo: String): MutableLiveData<CommonResponse<Any>> {
        getApiService().collectDubWork(RequestHelper.toJsonRequestBody(JSONObject().apply {
            put("workNo", workNo)
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onCollectSuccess(it) },
                { onCollectError(it) }
            )
            .apply { addDisposable(this) }
        return collectResult
    }

    private fun onCollectSuccess(response: CommonResponse<Any>) {
        collectResult.value = response
    }

    private fun onCollectError(error: Throwable) {
        handleError(error)
    }

    /**
     * 取消收藏作品
     */
    @SuppressLint("CheckResult")
    fun cancelWorkNos(workNo: String): MutableLiveData<CommonResponse<Any>> {
        getApiService().cancelDubCollect(RequestHelper.toJsonRequestBody(JSONObject().apply {
            // Unlike the other work calls, this endpoint takes a list under workNos, so the single
            // id is wrapped: cancelWorkNos("W1") sends workNos as the one-element array ["W1"].
            put("workNos", arrayOf(workNo))
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onCancelWorkNosSuccess(it) },
                { onCancelWorkNosError(it) }
            )
            .apply { addDisposable(this) }
        return cancelWorkNosResult
    }

    private fun onCancelWorkNosSuccess(response: CommonResponse<Any>) {
        cancelWorkNosResult.value = response
    }

    private fun onCancelWorkNosError(error: Throwable) {
        handleError(error)
    }
}
