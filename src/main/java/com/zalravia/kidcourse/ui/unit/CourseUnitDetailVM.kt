/*
 * Fetches a course unit's detail and uploads a note for it by wrapping the parameters in a JSON
 * body, calling the API service, switching to the main thread and publishing the result to a
 * LiveData field that the method also returns. Failures go to the base class's error handlers
 * instead and leave the fields unchanged, and each subscription is handed to addDisposable.
 */
package com.zalravia.kidcourse.ui.unit

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CourseUnitDetailData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

/**
 * 小课详情 ViewModel
 */
class CourseUnitDetailVM : CommonViewModel() {

    val unitDetailData = MutableLiveData<CourseUnitDetailData>()
    val uploadResult = MutableLiveData<CommonResponse<Any>>()

    @SuppressLint("CheckResult")
    fun loadUnitDetail(unitId: Int): MutableLiveData<CourseUnitDetailData> {
        val apiService = getApiService()
        val params = JSONObject().apply { put("unitId", unitId) }
        // Only response.datas is published, so observers never see the response's other fields.
        val disposable = apiService.queryUnitDetail(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                unitDetailData.value = response.datas
            }, { error ->
                handleError(error)
            })
        addDisposable(disposable)
        // Every call returns the same LiveData instance, so repeated loads all feed one observer.
        return unitDetailData
    }

    @SuppressLint("CheckResult")
    fun uploadNote(unitId: Int, noteUrl: String): MutableLiveData<CommonResponse<Any>> {
        val apiService = getApiService()
        val params = JSONObject().apply {
            put("unitId", unitId)
            put("noteUrl", noteUrl)
        }
        val disposable = apiService.addCourseNote(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                uploadResult.value = response
            }, { error ->
                handleErrorWithTag(error, "上传失败")
            })
        addDisposable(disposable)
        return uploadResult
    }
}
