/*
 * Requests the spoken report for a JSON body and sets its datas on reportInfo on the main thread.
 * Failures go to handleError and leave reportInfo unchanged.
 */
package com.zalravia.longvideo.ui.spoken.report

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.SpokenReportInfo
import unnamed.voApi
import unnamed.SchedulerProvider

class SpokenReportViewModel : CommonViewModel() {

    val reportInfo = MutableLiveData<SpokenReportInfo>()

    @SuppressLint("CheckResult")
    fun loadReport(params: String): MutableLiveData<SpokenReportInfo> {
        addDisposable(voApi().getSpokenReport(buildJsonBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ baseBean ->
                reportInfo.setValue(baseBean.datas)
            }) { throwable ->
                handleError(throwable)
            })
        // Returned before the response arrives; callers observe it for the result.
        return reportInfo
    }
}
