/*
 * Loads one page of dub materials for a category and publishes it through materialListData. The
 * request body carries classifyNo and pageNum. The response is observed on the main thread and the
 * subscription is tracked with addDisposable. On success only response.datas is stored, while
 * errors go to handleError and leave the field unchanged.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubMaterialListData
import unnamed.SchedulerProvider
import unnamed.RequestHelper

/**
 * 描述　　: 配音素材列表 ViewModel
 */
class DubMaterialVM : CommonViewModel() {

    val materialListData = MutableLiveData<DubMaterialListData>()

    /**
     * 加载素材列表
     */
    @SuppressLint("CheckResult")
    fun loadMaterialList(classifyNo: String, pageNum: Int): MutableLiveData<DubMaterialListData> {
        getApiService().listMoreDubMaterials(RequestHelper.toJsonRequestBody(JSONObject().apply {
            put("classifyNo", classifyNo)
            put("pageNum", pageNum)
        }))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { onMaterialListSuccess(it) },
                { onMaterialListError(it) }
            )
            .apply { addDisposable(this) }
        return materialListData
    }

    private fun onMaterialListSuccess(response: CommonResponse<DubMaterialListData>) {
        // Each page replaces the previous value rather than being appended, so loading page 2
        // after page 1 leaves only page 2 here, and paging callers must merge the lists
        // themselves.
        materialListData.value = response.datas
    }

    private fun onMaterialListError(error: Throwable) {
        handleError(error)
    }
}
