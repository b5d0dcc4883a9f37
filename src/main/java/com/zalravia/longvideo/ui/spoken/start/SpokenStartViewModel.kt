/*
 * Runs the two spoken-start requests and publishes their results for SpokenStartActivity. Each
 * fetch sends the JSON params as a request body, observes on the main thread and registers the
 * subscription with addDisposable. Success writes response.datas into the matching LiveData;
 * failure goes to handleErrorWithTag with a tag the activity uses to choose between a toast and
 * the empty page.
 */
package com.zalravia.longvideo.ui.spoken.start

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.SpokenPart
import com.zalravia.library_model.bean.SpokenQuestionListInfo

import unnamed.voApi
import unnamed.SchedulerProvider

class SpokenStartViewModel : CommonViewModel() {

    val partLiveData = MutableLiveData<SpokenPart>()
    val questionListLiveData = MutableLiveData<SpokenQuestionListInfo>()

    @SuppressLint("CheckResult")
    fun fetchPart(params: String): MutableLiveData<SpokenPart> {
        addDisposable(
            voApi().getSpokenPart(buildJsonBody(params)).observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onPartLoaded, this::onPartError)
        )
        // Returns the same LiveData field, which only gets its value later when the response
        // arrives.
        return partLiveData
    }

    @SuppressLint("CheckResult")
    fun fetchQuestions(params: String): MutableLiveData<SpokenQuestionListInfo> {
        addDisposable(
            voApi().getSpokenQuestions(buildJsonBody(params)).observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onQuestionsLoaded, this::onQuestionsError)
        )
        return questionListLiveData
    }

    private fun onPartLoaded(response: CommonResponse<SpokenPart>) {
        // Setting value directly is allowed because observeOn moved delivery to the main thread.
        partLiveData.value = response.datas
    }

    private fun onPartError(e: Throwable) {
        handleErrorWithTag(e, "获取口语详情失败")
    }

    private fun onQuestionsLoaded(response: CommonResponse<SpokenQuestionListInfo>) {
        questionListLiveData.value = response.datas
    }

    private fun onQuestionsError(e: Throwable) {
        handleErrorWithTag(e, "获取口语题目失败")
    }

}
