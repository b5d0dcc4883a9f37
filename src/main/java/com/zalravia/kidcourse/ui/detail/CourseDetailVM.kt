/*
 * Fetches a course's details and its chapter unit lists from the API service and publishes each
 * response on LiveData for the UI. Each load builds a JSON request body, moves to the main thread
 * before setting LiveData, passes failures to the base class error handlers and registers its
 * subscription with addDisposable. Both chapter loaders write to the same courseUnitListLiveData,
 * so observers see whichever response arrives last.
 */
package com.zalravia.kidcourse.ui.detail

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseDetailData
import com.zalravia.library_model.bean.CourseUnitListData

import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CourseDetailVM: CommonViewModel() {

    val courseDetailLiveData = MutableLiveData<CourseDetailData>()

    val courseUnitListLiveData = MutableLiveData<CourseUnitListData>()

    @SuppressLint("CheckResult")
    fun loadCourseDetail(prefix: String):  MutableLiveData<CourseDetailData>{
        getApiService().queryCourseDetail(RequestHelper.toJsonRequestBody(JSONObject().apply {
            this["prefix"] = prefix
        })).observeOn(SchedulerProvider.mainThread()).subscribe({
            courseDetailLiveData.value = it.datas
        },{
            handleError(it)
        }).apply {
            addDisposable(this)
        }
        return courseDetailLiveData
    }

    @SuppressLint("CheckResult")
    fun loadChapterUnits(chapterId: String):  MutableLiveData<CourseUnitListData>{
        getApiService().queryKidsUnitList(RequestHelper.toJsonRequestBody(JSONObject().apply {
            this["chapterId"] = chapterId
        })).observeOn(SchedulerProvider.mainThread()).subscribe({
            // The requested chapterId is stamped onto the result so observers of the shared
            // LiveData can tell which chapter it belongs to. Null data is posted as an empty list
            // carrying that chapterId.
            it.datas?.apply {
                this.chapterId = chapterId
            }
            courseUnitListLiveData.value = it.datas ?: CourseUnitListData(ArrayList(), "", chapterId)
        },{
            // Unlike loadCourseDetail, this passes chapterId along with the error, so a failure
            // can be linked to the chapter that was requested.
            handleErrorWithTag(it, chapterId)
        }).apply {
            addDisposable(this)
        }
        return courseUnitListLiveData
    }

    @SuppressLint("CheckResult")
    fun loadChapterUnitsWithComment(chapterId: String):  MutableLiveData<CourseUnitListData>{
        getApiService().queryUnitKidList(RequestHelper.toJsonRequestBody(JSONObject().apply {
            this["chapterId"] = chapterId
            // Same flow as loadChapterUnits, but it calls queryUnitKidList and sets comment to 1
            // in the body. The result handling, including the empty fallback, is identical.
            this["comment"] = 1
        })).observeOn(SchedulerProvider.mainThread()).subscribe({
            it.datas?.apply {
                this.chapterId = chapterId
            }
            courseUnitListLiveData.value = it.datas ?: CourseUnitListData(ArrayList(), "", chapterId)
        },{
            handleErrorWithTag(it, chapterId)
        }).apply {
            addDisposable(this)
        }
        return courseUnitListLiveData
    }

}
