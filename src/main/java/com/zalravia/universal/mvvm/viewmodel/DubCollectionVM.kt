/*
 * Lists dub collections one page at a time and publishes each page's datas payload through
 * listData.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.DubCollectionListData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class DubCollectionVM : CommonViewModel() {

    val listData = MutableLiveData<DubCollectionListData>()

    /**
     * Only pageNum goes into the request body. listData is returned before the reply arrives and
     * is set later on the main thread, so callers must observe it rather than read its value at
     * once.
     */
    @SuppressLint("CheckResult")
    fun loadList(pageNum: Int): MutableLiveData<DubCollectionListData> {
        val jsonObject = JSONObject()
        jsonObject.put("pageNum", pageNum)
        getFlipRetrofitApi().listDubGroups(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { response -> listData.value = response.datas },
                        { handleError(it) }
                ).subscribeCommon()
        return listData
    }
}
