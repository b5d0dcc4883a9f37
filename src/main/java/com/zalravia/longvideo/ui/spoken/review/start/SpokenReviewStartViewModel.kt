/*
 * Fetches the spoken question set for the review start screen. loadQuestions posts the JSON
 * params, switches the response to the main thread and stores datas in questionList, or reports a
 * failure through handleErrorWithTag with a fixed message.
 */
package com.zalravia.longvideo.ui.spoken.review.start

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.SpokenPart
import com.zalravia.library_model.bean.SpokenQuestionListInfo

import unnamed.voApi
import unnamed.SchedulerProvider

class SpokenReviewStartViewModel : CommonViewModel() {

    val spokenPart = MutableLiveData<SpokenPart>()
    val questionList = MutableLiveData<SpokenQuestionListInfo>()


    private fun success(data: CommonResponse<SpokenQuestionListInfo>) {
        questionList.value = data.datas
    }

    private fun error(e: Throwable) {
        handleErrorWithTag(e, "获取口语题目失败")
    }

    @SuppressLint("CheckResult")
    fun loadQuestions(params: String): MutableLiveData<SpokenQuestionListInfo> {
        // The subscription is registered with addDisposable, and observeOn puts success on the
        // main thread, where setting value is allowed.
        addDisposable(
            voApi().getSpokenQuestions(buildJsonBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ success(it) }, { error(it) })
        )
        // Returns the LiveData at once; its value arrives only when the request succeeds.
        return questionList
    }
}
