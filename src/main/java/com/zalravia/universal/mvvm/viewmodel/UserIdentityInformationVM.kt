/*
 * Fetches the user's identity information through getFlipRetrofitApi().queryLabelCustom with an
 * empty JSON body. The result is written into identityInfo on the main thread, and errors go to
 * handleError.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.IdentityInformationData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class UserIdentityInformationVM : CommonViewModel() {

    var identityInfo: MutableLiveData<IdentityInformationData> = MutableLiveData()
    var identityResult = MutableLiveData<CommonResponse<Any>>()

    @SuppressLint("CheckResult")
    fun fetchIdentityInfo(): MutableLiveData<IdentityInformationData> {
        val disposable = getFlipRetrofitApi().queryLabelCustom(
                RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { t: CommonResponse<IdentityInformationData> ->
                            identityInfo.setValue(
                                    t.datas)
                        },
                        { t: Throwable -> handleError(t) })
        addDisposable(disposable)
        return identityInfo
    }
}
