/*
 * Loads the calendar share page, the report share page and the study report, and reports a share
 * action. Each call goes through the flip Retrofit API with the params JSON as the request body.
 * Each method returns its LiveData field at once and assigns the response's datas to it when the
 * request succeeds, so callers must observe the field. Repeat calls reuse the same instance, so
 * observers see each newer result.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CalendarSharePageDatas
import com.zalravia.library_model.bean.ReportPageDatas
import com.zalravia.library_model.bean.SharePageDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.TalkingDataTracker

class ReportAndShareViewModel:CommonViewModel() {

    //报告 --日历

    var sharePage:MutableLiveData<SharePageDatas> = MutableLiveData()
    var calendarSharePage:MutableLiveData<CalendarSharePageDatas> = MutableLiveData()
    var reportPage:MutableLiveData<ReportPageDatas> = MutableLiveData()
    /**
     * Typed Any because the share response's datas is passed through without being read.
     */
    var shareResult:MutableLiveData<Any> = MutableLiveData()


    /**
     * 日历分享页面
     */
    @SuppressLint("CheckResult")
    fun fetchCalendarSharePage(params: JSONObject): MutableLiveData<CalendarSharePageDatas> {
        getFlipRetrofitApi().shareDakaInfo(
            RequestHelper.toJsonRequestBody(
                params
            )
        )
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // On failure handleError runs and calendarSharePage keeps its previous value.
                calendarSharePage.value = it.datas
            }, {
                handleError(it)
            })

        return calendarSharePage
    }
    /**
     * 报告
     */
    @SuppressLint("CheckResult")
    fun fetchSharePage(params: JSONObject): MutableLiveData<SharePageDatas> {
        // This fills sharePage from shareUnit; the report itself is loaded separately by
        // fetchReportPage.
        getFlipRetrofitApi().shareUnit(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                sharePage.value = it.datas
            }, {
                handleError(it)
            })

        return sharePage
    }

    /**
     * 分享
     */
    @SuppressLint("CheckResult")
    fun shareReport(params: JSONObject): MutableLiveData<Any>{
        // The event is tracked before the request is sent, so it is counted even when reporting
        // the share fails.
        TalkingDataTracker.trackAppEvent("Renrabex_SharePage_Share")
        getFlipRetrofitApi().reportShareSituation(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                shareResult.value = it.datas
            }, {
               // Failures only show a toast, unlike the fetch methods, which pass errors to
               // handleError; shareResult is left unchanged.
               showErrorToast(it)
            })
        return shareResult
    }

    /**
     * 获取报告
     */
    @SuppressLint("CheckResult")
    fun fetchReportPage(params: JSONObject): MutableLiveData<ReportPageDatas>{

        getFlipRetrofitApi().queryStudyReport(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // Each call replaces the whole report value.
                reportPage.value = it.datas
            }, {
               handleError(it)
            })
        return reportPage
    }
}
