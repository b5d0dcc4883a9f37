/*
 * Sends a spoken answer, given as a ready JSON string, to the submit endpoint and publishes the
 * returned data through answerInfo, which every call returns so a caller can observe it once.
 */
package com.zalravia.longvideo.ui.spoken.answer.record

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 口语跟读 ViewModel
 */
class SpokenRecordViewModel : CommonViewModel() {
    val answerInfo = MutableLiveData<SpokenSubmitAnswerInfo>()
    /**
     * 提交跟读结果
     */
    @SuppressLint("CheckResult")
    fun submitAnswer(submitJson: String): MutableLiveData<SpokenSubmitAnswerInfo> {
        addDisposable(
            voApi().submitSpokenAnswer(buildJsonBody(submitJson))
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // This runs after observeOn, so LiveData.setValue is called on the main
                    // thread; a failed request leaves the previous value in place.
                    answerInfo.value = it.datas
                }, { throwable ->
                    handleError(throwable)
                })
        )
        return answerInfo
    }
}
