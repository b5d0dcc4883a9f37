/*
 * Fetches the detail of one dubbing material by its number and exposes it as LiveData.
 * fetchDubbingDetail both starts the request and returns the same LiveData that getDubbingDetail
 * gives.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.DubbingDetailData
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class DubbingVM : CommonViewModel() {
    private var dubbingDetail = MutableLiveData<DubbingDetailData>()

    fun getDubbingDetail(): MutableLiveData<DubbingDetailData> = dubbingDetail

    @SuppressLint("CheckResult")
    fun fetchDubbingDetail(materialNo: String): MutableLiveData<DubbingDetailData> {
        getApiService().queryDubDetail(
            RequestHelper.toJsonRequestBody(JSONObject().apply { put("materialNo", materialNo) })
        )
            .observeOn(SchedulerProvider.provideMainScheduler())
            .subscribe({ postDubbingDetail(it) }, { onDubbingError(it) })
            .subscribeCommon()
        // Returned before the reply arrives, so observe it instead of reading its value right
        // away.
        return dubbingDetail
    }

    private fun postDubbingDetail(it: CommonResponse<DubbingDetailData>) {
        // If the reply's datas is null, observers are given null.
        dubbingDetail.value = it.datas
    }

    private fun onDubbingError(it: Throwable) {
        handleError(it)
    }
}
