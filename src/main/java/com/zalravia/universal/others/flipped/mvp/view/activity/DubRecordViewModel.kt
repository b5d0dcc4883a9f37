package com.zalravia.universal.others.flipped.mvp.view.activity

import androidx.lifecycle.MutableLiveData
import com.zalravia.common.base.mvvm.CommonViewModel

/** State of the dub recording screen; loadingLive is true while a clip loads. */
class DubRecordViewModel : CommonViewModel() {
    val loadingLive = MutableLiveData(false)
}
