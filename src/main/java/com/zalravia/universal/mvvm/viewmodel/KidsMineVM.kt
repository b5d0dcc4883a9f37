/*
 * Loads the user's coin info with an empty JSON body and publishes the response's datas on
 * coinInfoLiveData. On failure, a toast is shown and the listener from setErrorListener is told
 * "net_error". The listener must be set before a failure arrives, or that failure reaches only the
 * toast.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.UserCoinInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class KidsMineVM : CommonViewModel() {

    var coinInfoLiveData = MutableLiveData<UserCoinInfo>()

    /** Told "net_error" when the coin request fails. */
    private var errorListener: ((String) -> Unit)? = null

    /**
     * A second call replaces the earlier listener, so only one listener is notified at a time.
     */
    fun setErrorListener(listener: (String) -> Unit) {
        errorListener = listener
    }

    @SuppressLint("CheckResult")
    fun loadCoinInfo(): MutableLiveData<UserCoinInfo> {
        // The subscription is handed to addDisposable.
        addDisposable(
            getFlipRetrofitApi()
            .queryUserCoin(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
            { response -> coinInfoLiveData.setValue(response.datas) },
            { throwable ->
                showErrorToast(throwable)
                errorListener?.invoke("net_error")
            }
        )
        )
        // Every call returns the same LiveData instance, so repeated loads update one observable
        // and never create a new one.
        return coinInfoLiveData
    }

}
