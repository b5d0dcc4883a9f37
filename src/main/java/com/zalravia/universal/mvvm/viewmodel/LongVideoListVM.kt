/*
 * Requests one page of long videos with a JSON body holding only pageNum, then publishes that
 * page's data into homeList on the main thread. Failures go to the inherited handleError.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.HomeListInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class LongVideoListVM : CommonViewModel() {
    val homeList = MutableLiveData<HomeListInfo>()

    @SuppressLint("CheckResult")
    fun loadPage(pageNum: Int): MutableLiveData<HomeListInfo> {
        val disposable = getFlipApi().queryLongVideos(
            RequestHelper.toJsonRequestBody(JSONObject().apply { put("pageNum",pageNum) }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                postListResult(response)
            }, { error ->
                postListError(error)
            })
        addDisposable(disposable)
        return homeList
    }

    private fun postListResult(response: CommonResponse<HomeListInfo>) {
        // Each page replaces the previous value rather than being appended, so an observer of
        // homeList sees only the latest page.
        homeList.value = response.datas
    }

    private fun postListError(error: Throwable) {
        handleError(error)
    }
}
