/*
 * Posts the caller's JSON answer string to the spoken-answer endpoint and exposes the result
 * through submitAnswerInfo, the same LiveData that submitAnswer returns.
 */
package com.zalravia.longvideo.ui.spoken.answer.choice

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo

import unnamed.voApi
import unnamed.SchedulerProvider

class SpokenChoiceViewModel : CommonViewModel() {


    val submitAnswerInfo = MutableLiveData<SpokenSubmitAnswerInfo>()

    @SuppressLint("CheckResult")
    fun submitAnswer(params: String): MutableLiveData<SpokenSubmitAnswerInfo> {
        addDisposable(
            voApi().submitSpokenAnswer(buildJsonBody(params))
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    {
                        // Only the success path writes here; on error handleError runs and
                        // observers keep the last value they saw.
                        submitAnswerInfo.value = it.datas
                    }, { throwable ->
                        handleError(throwable)
                    })
        )
        return submitAnswerInfo
    }

}
