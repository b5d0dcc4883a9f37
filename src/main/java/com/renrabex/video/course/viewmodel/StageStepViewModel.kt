/*
 * Holds the step list and the current StageStepBar state as LiveData; it makes no requests, so
 * whatever writes these values drives the bar.
 */
package com.renrabex.video.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.loukwn.stagestepbar.StageStepBar
import com.zalravia.common.base.mvvm.CommonViewModel

class StageStepViewModel : CommonViewModel() {
    val stepList = MutableLiveData<List<Int>?>()
    val stepState = MutableLiveData<StageStepBar.State?>()
}
