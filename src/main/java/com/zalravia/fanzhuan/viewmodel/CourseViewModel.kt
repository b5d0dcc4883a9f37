/*
 * Requests regular courses, live courses and scholar articles from the remote API and publishes
 * each result into its own LiveData for observers. Each fetch turns the caller's JSON parameters
 * into a request body and moves the reply to the main thread before touching any LiveData.
 * Failures from every request go to the shared handleError. Only the subscriptions from
 * fetchCourses and fetchLiveCourses are registered with addDisposable. adListLiveData is never
 * written in this class.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ADListResponse
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CoursesDatas
import com.zalravia.library_model.bean.ScholarDatas

import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CourseViewModel : CommonViewModel() {
    val coursesLiveData = MutableLiveData<CoursesDatas?>()
    val liveCoursesLiveData = MutableLiveData<CoursesDatas?>()
    val scholarLiveData = MutableLiveData<ScholarDatas?>()
    val adListLiveData = MutableLiveData<ADListResponse?>()

    @SuppressLint("CheckResult")
    fun fetchCourses(params: JSONObject) {
        addDisposable(getFlipRetrofitApi().queryCourses(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // postValue defers delivery to the main thread, so if two replies land before it
                // runs, observers see only the later one.
                coursesLiveData.postValue(it.datas)
            }, {
                handleError(it)
            }))
    }

    @SuppressLint("CheckResulatat")
    fun fetchLiveCourses(params: JSONObject) {
        val disposable =
            getFlipRetrofitApi().querySeedingList(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({
                    // A reply without datas leaves the previous live list in place and reports
                    // nothing.
                    if (it.datas != null) {
                        // Each item is tagged as live before publishing, so observers receive
                        // already-marked courses; a null list is published unchanged.
                        it.datas!!.list?.forEach { course->
                            course.courseType = CourseInfoBean.COURSETYPE_LIVE
                        }
                        // Direct assignment needs the main thread, which observeOn above
                        // guarantees.
                        liveCoursesLiveData.value = it.datas
                    }
                }, {
                    handleError(it)
                })

        addDisposable(disposable)
    }


    @SuppressLint("CheckResult")
    fun fetchScholars(params: JSONObject) {
        getFlipRetrofitApi().queryBookmanArticles(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // A reply whose datas is null clears any earlier scholar list.
                scholarLiveData.value = it.datas
            }, {
                handleError(it)
            })
    }

}
