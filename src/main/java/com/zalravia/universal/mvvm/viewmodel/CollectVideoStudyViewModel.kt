/*
 * Loads the user's saved video list page by page and sends a batch of video ids to the
 * store-cancel endpoint, publishing each server response into its own LiveData. Each request
 * builds a fastjson body, turns it into a request body through RequestHelper, observes the result
 * on the main-thread scheduler and registers the subscription with addDisposable. Errors go to
 * handleError and leave the LiveData untouched.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectVideoStudyModel
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CollectVideoStudyViewModel : CommonViewModel() {

    /**
     * Holds only the latest page from loadVideoStudyPage; each page replaces the previous value,
     * so a caller that shows several pages must merge them itself.
     */
    private val videoStudyLiveData = MutableLiveData<CommonResponse<CollectVideoStudyModel>>()
    private val collectActionLiveData = MutableLiveData<CommonResponse<Any>>()
    private val collectVideosLiveData = MutableLiveData<CommonResponse<Any>>()

    fun getCollectVideosLiveData(): MutableLiveData<CommonResponse<Any>> {
        return collectVideosLiveData
    }

    fun getVideoStudyLiveData(): MutableLiveData<CommonResponse<CollectVideoStudyModel>> {
        return videoStudyLiveData
    }

    /**
     * The whole list goes under the single key "vids", so an empty list still sends a request. The
     * raw response is posted as it is, without any check of its contents.
     */
    @SuppressLint("CheckResult")
    fun collectVideos(vids: ArrayList<String>) {
        val observable = getApiService().cancelVideoStore(
            RequestHelper.toJsonRequestBody(
                JSONObject().apply {
                    put("vids", vids)
                }
            )
        )
        observable.apply {
            val disposable = SchedulerProvider.mainThread().let { observeOn(it) }.subscribe(
                { response ->
                    collectVideosLiveData.postValue(response)
                },
                { ex ->
                    handleError(ex)
                }
            )
            addDisposable(disposable)
        }
    }

    // 查询视频收藏列表
    @SuppressLint("CheckResult")
    fun loadVideoStudyPage(pageNum: Int, pageSize: Int) {
        // pageNum and pageSize are passed through unchecked, so their range and base are whatever
        // the server accepts.
        val observable = getApiService().listVideoStore(
            RequestHelper.toJsonRequestBody(
                JSONObject().apply {
                    put("pageNum", pageNum)
                    put("pageSize", pageSize)
                }
            )
        )
        observable.apply {
            val disposable = SchedulerProvider.mainThread().let { observeOn(it) }.subscribe(
                { response ->
                    videoStudyLiveData.postValue(response)
                },
                { ex ->
                    handleError(ex)
                }
            )
            addDisposable(disposable)
        }
    }
}
