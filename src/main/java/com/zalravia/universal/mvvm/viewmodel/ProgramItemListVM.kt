/*
 * Fetches one page of module items by page number and module number and stores the response datas
 * in listData. The subscription is registered through addDisposable, and errors go to handleError
 * from CommonViewModel.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.ProgramItemListDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class ProgramItemListVM : CommonViewModel() {
    val listData = MutableLiveData<ProgramItemListDatas>()

    @SuppressLint("CheckResult")
    fun loadItemList(pageNum: Int, moduleNo: String) {
        val json = JSONObject().apply {
            put("pageNum", pageNum)
            put("moduleNo", moduleNo)
        }
        // The UI scheduler is required because onDatasLoaded assigns with setValue.
        getApiService().queryModuleItems(RequestHelper.toJsonRequestBody(json))
            .observeOn(SchedulerProvider.ui()) // 提前转换线程
            .subscribe(
                { onDatasLoaded(it) },
                { onLoadError(it) }
            )
            .also { addDisposable(it) }
    }

    private fun onDatasLoaded(first: CommonResponse<ProgramItemListDatas>) {
        listData.value = first.datas
    }

    private fun onLoadError(error: Throwable) {
        // listData is not touched on error, so it keeps the previously loaded page.
        handleError(error)
    }
}
