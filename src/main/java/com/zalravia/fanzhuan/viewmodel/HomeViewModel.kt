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

    /** A new load starts again from the first page. */
    fun resetLoadState() {
        page = 1
    }

    fun resetPageState() {
        page = 1
    }

    val studySituation = MutableLiveData<UserStudySituationDatas>()

    val vipEndInfo = MutableLiveData<VipEndInfo>()

    @SuppressLint("CheckResult")
    override fun loadHomeData() {
        //vip结束信息
        getFlipApi().queryVipEnd(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                this@HomeViewModel.vipEndInfo.value = response.datas
            }) { onVipRequestFailed(it) }

    }

    private fun onVipRequestFailed(error: Throwable) {
        handleError(error)
    }

    @SuppressLint("CheckResult")
    fun loadCourses() {
        getFlipApi().queryHomeSeedingList(RequestHelper.toJsonRequestBody(JSONObject()))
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
        getFlipApi().queryTodayStudySituation(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                if (response.datas != null) {
                    this@HomeViewModel.studySituation.value = response.datas
                }
            }) { onCoursesFailed(it) }
    }

    @SuppressLint("CheckResult")
    fun loadHomeFgtList(params: JSONObject) {
        getFlipApi().queryCourseSubverterList(RequestHelper.toJsonRequestBody(params))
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
        handleError(error)
    }
    private fun onHomeFgtFailed(error: Throwable) {
        handleError(error)
    }
}
