/*
 * Loads video info for the transit screen. The response's datas is delivered into videoInfo on the
 * UI scheduler, and that same LiveData is returned. Errors go to handleError, and no loading state
 * is tracked.
 */
package com.zalravia.longvideo.ui.collection.transit

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.VideoInfo
import unnamed.voApi
import unnamed.SchedulerProvider

class LongTransitViewModel : CommonViewModel() {

    val videoInfo = MutableLiveData<VideoInfo>()

    @SuppressLint("CheckResult")
    fun loadVideoInfo(params: String): MutableLiveData<VideoInfo> {
        addDisposable(voApi().getVideoInfo(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                videoInfo.value = it.datas
            }, {
                handleError(it)
            }))
        return videoInfo
    }
}
