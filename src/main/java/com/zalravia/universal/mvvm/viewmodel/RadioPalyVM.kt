package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.renrabex_entity.LanCollectResultDatas
import com.zalravia.library_model.renrabex_entity.RadioListDatas
import unnamed.ProgramApiService
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession

/**
 * Loads radio detail data for the current user into radioList.
 */
class RadioPalyVM : CommonViewModel() {

    val radioList = MutableLiveData<RadioListDatas?>()
    val collectResult = MutableLiveData<LanCollectResultDatas?>()

    /**
     * Queries the radio data for the given radio numbers of the current user and posts it to [radioList].
     */
    @SuppressLint("CheckResult")
    fun collectRadio(radioNos: String) {
        // The disposable is kept so that the request is cancelled when this view model is cleared.
        getCommonApisInstance()
            .queryPodcastDetail(
                RequestHelper.toJsonRequestBody(JSONObject().apply {
                    // The user number is read when the request is built, not when the view model
                    // is created.
                    put("userNo", UserSession.CurrentUser.getUserNo())
                    put("radioNo", radioNos)
                })
            )
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                radioList.value = response.datas
            }) { throwable ->
                handleError(throwable)
            }.also { addDisposable(it) }
    }

}
