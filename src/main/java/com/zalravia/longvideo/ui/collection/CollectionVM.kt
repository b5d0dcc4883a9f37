/*
 * Fetches a collection's info and pages of its list by gid and stores each response's datas in
 * LiveData on the UI thread. Each fetch method builds a JSON body, sends it through voApi,
 * observes on SchedulerProvider.ui(), registers the subscription with addDisposable and returns
 * the LiveData it will fill. That is the same object the matching getter returns, so callers can
 * use either. Errors go to handleError without a tag.
 */
package com.zalravia.longvideo.ui.collection

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectionInfo
import com.zalravia.library_model.bean.CollectionListInfo
import unnamed.RequestHelper
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 文件 CollectionVM
 * 非定格剧相关
 */
class CollectionVM : CommonViewModel() {
    /**
     * Private, so it is read only through getCollectionInfoValue or the value returned by
     * fetchCollectionInfo.
     */
    private var collectionInfo = MutableLiveData<CollectionInfo?>()
    /**
     * A public var, so a caller can also replace the instance. The fetch methods always write to
     * whichever instance is current.
     */
    var collectionList = MutableLiveData<CollectionListInfo?>()
    /**
     * 非定格剧信息
     *
     * @return 非定格剧信息
     */
    fun getCollectionInfoValue(): MutableLiveData<CollectionInfo?> {
        return collectionInfo
    }

    /**
     * 非定格剧列表
     *
     * @return 非定格剧列表
     */
    fun getCollectionListValue(): MutableLiveData<CollectionListInfo?> {
        return collectionList
    }

    /**
     * 获取非定格剧信息
     *
     * @param gid 主线id
     */
    @SuppressLint("CheckResult")
    fun fetchCollectionInfo(gid: String): MutableLiveData<CollectionInfo?> {
        addDisposable(
            voApi().collectionInfo(
                RequestHelper.toJsonRequestBody(
                    JSONObject().apply {
                        put("gid", gid)
                    }
                )
            )
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response ->
                        postCollectionInfo(this, response)
                    },
                    { e ->
                        onCollectionInfoError(this, e)
                    }
                )
        )
        return collectionInfo
    }

    /**
     * 获取非定格剧列表
     *
     * @param gid 主线id
     */
    @SuppressLint("CheckResult")
    fun fetchCollectionList(gid: String, pageNum: Int): MutableLiveData<CollectionListInfo?> {
        addDisposable(
            voApi().collectionList(
                RequestHelper.toJsonRequestBody(
                    JSONObject().apply {
                        put("gid", gid)
                        put("pageNum", pageNum)
                        // pageSize is fixed at 10, and pageNum is sent exactly as given. Asking
                        // for pageNum 2 requests the second batch of ten items, if the server
                        // counts pages that way.
                        put("pageSize", 10)
                    }
                )
            )
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response ->
                        postCollectionList(this, response)
                    },
                    { e ->
                        onCollectionListError(this, e)
                    }
                )
        )
        // The returned LiveData is still stale until postCollectionList runs on the UI thread.
        return collectionList
    }



    /**
     * 发射信息结果
     */
    private fun postCollectionInfo(vm: CollectionVM, response: CommonResponse<CollectionInfo?>) {
        vm.collectionInfo.value = response.datas
    }

    /**
     * 发射信息错误处理
     */
    private fun onCollectionInfoError(vm: CollectionVM, e: Throwable) {
        vm.handleError(e)
    }

    /**
     * 更新列表集合值
     */
    private fun postCollectionList(vm: CollectionVM, response: CommonResponse<CollectionListInfo?>) {
        // Each page replaces the previous value instead of being appended, so any merging across
        // pages has to happen in the observer. Null datas sets the value to null.
        vm.collectionList.value = response.datas
    }

    /**
     * 更新列表错误处理
     */
    private fun onCollectionListError(vm: CollectionVM, e: Throwable) {
        // The list and info failures both go to the same untagged handleError, so an observer of
        // errors cannot tell which request failed.
        vm.handleError(e)
    }
}
