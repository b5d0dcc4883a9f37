/*
 * Holds two observable results, one for binding an account and one for unbinding, each wrapping a
 * string response; this class never sets them.
 */
package com.zalravia.fanzhuan.viewmodel

import androidx.lifecycle.MutableLiveData

import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse

class BindAccountActViewModel : CommonViewModel() {
    var bindAccountResult: MutableLiveData<CommonResponse<String>> = MutableLiveData()
    var unbindAccountResult: MutableLiveData<CommonResponse<String>> = MutableLiveData()
}
