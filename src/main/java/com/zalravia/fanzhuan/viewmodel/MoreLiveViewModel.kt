/*
 * Fetches the seeding list through the flip API, observes it on the main thread, tags every
 * returned course as a live course and publishes the page through liveCourses. Failures go to the
 * inherited handleError.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CoursesDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MoreLiveViewModel : CommonViewModel() {
    //获取直播课程
    val liveCourses = MutableLiveData<CoursesDatas>()

    @SuppressLint("CheckResulatat")
    fun loadLiveCourses(params: JSONObject) {
        getFlipApi().querySeedingList(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        {
                            // A response with null datas is dropped, so observers keep the
                            // previous value instead of receiving null.
                            if (it.datas != null) {
                                it.datas?.list?.forEach {
                                    it.courseType = CourseInfoBean.COURSETYPE_LIVE
                                }
                                liveCourses.value = it.datas
                            }
                        }
                ) {
                    handleError(it)
                }
    }

}
