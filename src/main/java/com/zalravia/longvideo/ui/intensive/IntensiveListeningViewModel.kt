/*
 * Fetches an intensive-listening report for a JSON parameter string and publishes it through
 * reportInfo. Results are observed on the UI scheduler before the LiveData value is set, and
 * failures are passed to handleError.
 */
package com.zalravia.longvideo.ui.intensive

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ReportIntensiveListeningInfo
import unnamed.voApi
import unnamed.SchedulerProvider

class IntensiveListeningViewModel : CommonViewModel() {

    val reportInfo = MutableLiveData<ReportIntensiveListeningInfo>()

    @SuppressLint("CheckResult")
    fun loadReport(params: String): MutableLiveData<ReportIntensiveListeningInfo> {
        addDisposable(voApi().getReport(buildJsonBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                reportInfo.value = it.datas
            }, {
                handleError(it)
            }))
        // Returns the same LiveData on every call, so a caller can observe it before the request
        // finishes and receive the value later.
        return reportInfo
    }
}
