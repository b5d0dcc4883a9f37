/*
 * Sends the caller's JSON answer to the spoken-answer endpoint and stores the returned data in an
 * untyped LiveData set on the main thread.
 */
package com.zalravia.longvideo.ui.spoken.answer.match

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel

import unnamed.voApi
import unnamed.SchedulerProvider

class SpokenMatchViewModel : CommonViewModel() {


    /**
     * Typed Any, so observers must cast the datas payload themselves; it stays unset if the
     * request fails.
     */
    val submitResult = MutableLiveData<Any>()


    @SuppressLint("CheckResult")
    fun submitAnswer(params: String): MutableLiveData<Any> {
        addDisposable(
            voApi().submitSpokenAnswer(buildJsonBody(params))
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    {
                        submitResult.value = it.datas
                    }, { throwable ->
                        handleError(throwable)
                    })
        )
        return submitResult
    }


}
