/*
 * Posts a translation answer, as a JSON string, to submitSpokenAnswer and surfaces the server's
 * data through one shared answerInfo LiveData returned by each call.
 */
package com.zalravia.longvideo.ui.spoken.answer.translate

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo
import unnamed.voApi
import unnamed.SchedulerProvider

/**
 * 口语翻译 ViewModel
 */
class SpokenTranslateViewModel : CommonViewModel() {
    val answerInfo = MutableLiveData<SpokenSubmitAnswerInfo>()
    /**
     * 提交翻译结果
     */
    @SuppressLint("CheckResult")
    fun submitAnswer(submitJson: String): MutableLiveData<SpokenSubmitAnswerInfo> {
        addDisposable(
            voApi().submitSpokenAnswer(buildJsonBody(submitJson))
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // The value is set on the UI scheduler, as setValue requires; if two calls
                    // overlap, the one finishing last wins.
                    answerInfo.value = it.datas
                }, { throwable ->
                    handleError(throwable)
                })
        )
        return answerInfo
    }
}
