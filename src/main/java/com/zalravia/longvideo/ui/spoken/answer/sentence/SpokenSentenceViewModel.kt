/*
 * Submits a sentence answer as a JSON string through the same submitSpokenAnswer request as the
 * other answer view models, and exposes the result via answerInfo.
 */
package com.zalravia.longvideo.ui.spoken.answer.sentence

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 口语造句 ViewModel
 */
class SpokenSentenceViewModel : CommonViewModel() {
    val answerInfo = MutableLiveData<SpokenSubmitAnswerInfo>()
    /**
     * 提交造句答案
     */
    @SuppressLint("CheckResult")
    fun submitAnswer(submitJson: String): MutableLiveData<SpokenSubmitAnswerInfo> {
        // The subscription is registered with addDisposable rather than kept, and each call starts
        // a new request that writes into the same LiveData.
        addDisposable(
            voApi().submitSpokenAnswer(buildJsonBody(submitJson))
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // Only success updates answerInfo; errors go to handleError and observers keep
                    // the last value.
                    answerInfo.value = it.datas
                }, { throwable ->
                    handleError(throwable)
                })
        )
        return answerInfo
    }
}
