/*
 * Exposes a report-times LiveData but makes no request; nothing in this class ever sets its value.
 */
package com.zalravia.longvideo.ui.spoken.answer

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ReportTimesInfo

class SpokenAnswerViewModel : CommonViewModel() {

    val reportTimes = MutableLiveData<ReportTimesInfo>()

}
