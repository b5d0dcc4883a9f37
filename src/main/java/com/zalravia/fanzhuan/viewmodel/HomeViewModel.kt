package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CoursesDatas
import com.zalravia.library_model.bean.HomeFgtListDatas
import com.zalravia.library_model.bean.UserStudySituationDatas
import com.zalravia.library_model.bean.VipEndInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider

open class HomeViewModel : MyWordsActViewModel() {

    val homeFgtList = MutableLiveData<HomeFgtListDatas>()

    val courses = MutableLiveData<CoursesDatas>()

    var page = 1

    val studySituation = MutableLiveData<UserStudySituationDatas>()

    val vipEndInfo = MutableLiveData<VipEndInfo>()

    @SuppressLint("CheckResult")
    fun loadHomeData() {
        //vip结束信息
        api().fetchVipEndInfo(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                this@HomeViewModel.vipEndInfo.value = response.datas
            }) { onVipRequestFailed(it) }

    }

    private fun onVipRequestFailed(error: Throwable) {
        onRequestError(error)
    }

    @SuppressLint("CheckResult")
    fun loadCourses() {
        api().fetchCourses(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                if (response.datas != null) {
                    response.datas?.let {
                        it.list?.forEach {
                            it.courseType = CourseInfoBean.COURSETYPE_LIVE
                        }
                    }
                    this@HomeViewModel.courses.value = response.datas
                }
            }) { ignoreError(it) }
    }

    /**
     * 自己的学习情况
     */
    @SuppressLint("CheckResult")
    fun loadStudySituation(params: JSONObject) {
        api().fetchStudySituation(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                if (response.datas != null) {
                    this@HomeViewModel.studySituation.value = response.datas
                }
            }) { onCoursesFailed(it) }
    }

    @SuppressLint("CheckResult")
    fun loadHomeFgtList(params: JSONObject) {
        api().fetchHomeFgtList(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                if (response.datas != null) {
                    this@HomeViewModel.homeFgtList.value = response.datas
                }

            }) { onHomeFgtFailed(it) }
    }
    private fun ignoreError(error: Throwable?) {
    }

    private fun onCoursesFailed(error: Throwable) {
        onRequestError(error)
    }
    private fun onHomeFgtFailed(error: Throwable) {
        onRequestError(error)
    }
}
