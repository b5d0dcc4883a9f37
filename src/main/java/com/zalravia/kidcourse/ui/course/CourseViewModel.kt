/*
 * Fetches the course list and exposes it as LiveData for CourseFragment. loadCourses sends an
 * empty JSON object as the request body and switches to the main thread; success stores the
 * response's datas, and errors go to handleError.
 */
package com.zalravia.kidcourse.ui.course

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CourseListData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CourseViewModel : CommonViewModel() {

    private val courseList = MutableLiveData<CourseListData>()

    fun getCourseList(): MutableLiveData<CourseListData> {
        return courseList
    }
    @SuppressLint("CheckResult")
    fun loadCourses() {
        getApiService().queryKidsCourses(
            RequestHelper.toJsonRequestBody(JSONObject())
        ).observeOn(SchedulerProvider.mainThread()
        ).subscribe(
            { data: CommonResponse<CourseListData> ->
                postCourseList(data)
            }, { throwable: Throwable -> onLoadError(throwable) }
        )
    }

    private fun postCourseList(data: CommonResponse<CourseListData>) {
        // Setting value rather than posting works because observeOn delivers on the main thread;
        // each call replaces the previous list and notifies observers.
        courseList.value = data.datas
    }
    private fun onLoadError(throwable: Throwable) {
        handleError(throwable)
    }
}
