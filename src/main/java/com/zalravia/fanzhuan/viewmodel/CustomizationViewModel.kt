/*
 * Loads the interest, study-frequency and user-level dictionaries and saves the user's choice for
 * each through the remote API. Each call builds a request body from the parameters, or from an
 * empty JSON object for list queries, switches to the main thread and writes one LiveData. Errors
 * go to handleError. Saves report in different shapes: interest saves give the reply string or an
 * empty string on failure, frequency saves give a string only on success, and level changes give
 * successValue or failedValue.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.InterestDicBean
import com.zalravia.library_model.bean.StudyFrequencyBean
import com.zalravia.library_model.bean.UserLevelBean

import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CustomizationViewModel : CommonViewModel() {
    val successValue: String = "success"
    /**
     * Posted to successLiveData when changing the user level fails; observers compare against this
     * field.
     */
    val failedValue: String = "faild"
    /**
     * Filled by fetchInterestList; fetchInterestDic writes to interestSaveResult instead.
     */
    var interestDicLiveData: MutableLiveData<List<InterestDicBean>?> = MutableLiveData()
    var interestSaveResult: MutableLiveData<String?> = MutableLiveData()
    var studyFrequencyLiveData: MutableLiveData<List<StudyFrequencyBean>?> = MutableLiveData()
    /**
     * Set by fetchStudyFrequency only on success, so a failed save leaves the old value.
     */
    var saveResultLiveData: MutableLiveData<String?> = MutableLiveData()
    var userLevelLiveData: MutableLiveData<List<UserLevelBean>?> = MutableLiveData()
    /**
     * Declared as Any?, though only successValue and failedValue are ever assigned.
     */
    var successLiveData: MutableLiveData<Any?> = MutableLiveData()

    /**
     * 请求数据
     */
    @SuppressLint("CheckResult")
    fun fetchInterestDic(params: JSONObject) {
        // Sends the caller's chosen interest labels; the reply's string goes to
        // interestSaveResult.
        getFlipRetrofitApi().bindInterestLabel(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                interestSaveResult.value = it.datas
            }, {
                // An empty string marks failure, distinct from the null a successful reply without
                // datas yields.
                interestSaveResult.value = ""
                handleError(it)
            })
    }

    /**
     * 请求数据
     */
    @SuppressLint("CheckResult")
    fun fetchStudyFrequency(params: JSONObject) {
        getFlipRetrofitApi().bindStudyFrequencyLabel(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                saveResultLiveData.value = it.datas
            }, {
                handleError(it)
            })
    }

    /**
     * 请求数据
     */
    @SuppressLint("CheckResult")
    fun fetchUserLevel(params: JSONObject) {
        getFlipRetrofitApi().alterUserLevel(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // The reply body is ignored; only success versus failure is reported.
                successLiveData.value = successValue
            }, {
                successLiveData.value = failedValue
                handleError(it)
            })
    }

    /**
     * 获取兴趣数据
     */
    @SuppressLint("CheckResult")
    fun fetchInterestList() {
        getFlipRetrofitApi().queryInterestList(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // If datas or its list is null, !! throws inside this callback, the subscriber
                // routes that to the error handler, and the LiveData stays unchanged.
                interestDicLiveData.value = it.datas?.interest_dic_list!!
            }, {
                handleError(it)
            })
    }

    /**
     * 获取学习频率数据
     */
    @SuppressLint("CheckResult")
    fun fetchStudyFrequencyList() {
        getFlipRetrofitApi().queryStudyFrequencyList(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // A reply without datas publishes null, clearing any earlier list.
                studyFrequencyLiveData.value = it.datas?.study_frequency_dic_list
            }, {
                handleError(it)
            })
    }

    /**
     * 获取用户等级数据
     */
    @SuppressLint("CheckResult")
    fun fetchUserLevelList() {
        getFlipRetrofitApi().queryUserLevelList(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                // As with frequencies, missing datas publishes null to observers.
                userLevelLiveData.value = it.datas?.user_level_dic_list
            }, {
                handleError(it)
            })
    }
}
