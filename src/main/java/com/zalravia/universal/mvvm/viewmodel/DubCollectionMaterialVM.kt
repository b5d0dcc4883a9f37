/*
 * Serves one dub collection identified by gid: it pages through the collection's materials and
 * sends two requests that each carry only that gid. Each request body is a fastjson object built
 * from the arguments. The reply is delivered on the main thread and written to that request's own
 * LiveData, so the three results share no state. A failure in any of them goes to handleError and
 * leaves that LiveData's last value in place.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubCollectionMaterialListData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class DubCollectionMaterialVM : CommonViewModel() {

    /**
     * Holds only the latest page's datas; each loadMaterialList call replaces it.
     */
    val materialListData = MutableLiveData<DubCollectionMaterialListData>()
    /**
     * These two keep the whole CommonResponse rather than its datas, so observers see the full
     * reply to each toggle request.
     */
    val uncollectResult = MutableLiveData<CommonResponse<Any>>()
    val collectResult = MutableLiveData<CommonResponse<Any>>()

    @SuppressLint("CheckResult")
    fun collect(gid: String): MutableLiveData<CommonResponse<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("gid", gid)
        getFlipRetrofitApi().cancelDubGroupCollect(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { response -> collectResult.value = response },
                        { handleError(it) }
                ).subscribeCommon()
        return collectResult
    }

    @SuppressLint("CheckResult")
    fun uncollect(gid: String): MutableLiveData<CommonResponse<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("gid", gid)
        getFlipRetrofitApi().collectDubGroup(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { response -> uncollectResult.value = response },
                        { handleError(it) }
                ).subscribeCommon()
        return uncollectResult
    }

    /**
     * Sends gid and pageNum together in one body, so paging stays within a single collection. Like
     * the other two methods, it returns its LiveData before the reply arrives.
     */
    @SuppressLint("CheckResult")
    fun loadMaterialList(gid: String, pageNum: Int): MutableLiveData<DubCollectionMaterialListData> {
        val jsonObject = JSONObject()
        jsonObject.put("gid", gid)
        jsonObject.put("pageNum", pageNum)
        getFlipRetrofitApi().listDubGroupItems(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { response -> materialListData.value = response.datas },
                        { handleError(it) }
                ).subscribeCommon()
        return materialListData
    }
}
