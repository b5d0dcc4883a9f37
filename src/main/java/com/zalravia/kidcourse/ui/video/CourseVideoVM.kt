/*
 * Reports a finished unit and submits answers for the player screen. Both methods take an
 * already-serialized JSON string, turn it into a body with buildJsonBody, and publish the
 * main-thread result into a LiveData field that they also return. Errors go to handleError and
 * leave the fields untouched.
 */
package com.zalravia.kidcourse.ui.video

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.FinishUnitData
import unnamed.SchedulerProvider

/**
 * 课程播放 ViewModel
 */
class CourseVideoVM : CommonViewModel() {

    val finishUnitData = MutableLiveData<FinishUnitData>()
    val submitResult = MutableLiveData<CommonResponse<Any>>()

    @SuppressLint("CheckResult")
    fun finishUnit(params: String): MutableLiveData<FinishUnitData> {
        val apiService = getApiService()
        // finishUnit keeps only response.datas, whereas submitUnit below publishes the whole
        // response.
        val disposable = apiService.finishUnit(buildJsonBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                finishUnitData.value = response.datas
            }, { error ->
                handleError(error)
            })
        addDisposable(disposable)
        return finishUnitData
    }

    @SuppressLint("CheckResult")
    fun submitUnit(params: String): MutableLiveData<CommonResponse<Any>> {
        val apiService = getApiService()
        val disposable = apiService.submitKidsAnswer(buildJsonBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                submitResult.value = response
            }, { error ->
                handleError(error)
            })
        addDisposable(disposable)
        // The same field is returned on every call, so earlier observers also receive later
        // submissions.
        return submitResult
    }
}
