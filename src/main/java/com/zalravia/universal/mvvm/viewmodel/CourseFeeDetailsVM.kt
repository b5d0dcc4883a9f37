/*
 * Requests one page of course fee detail history by page number and publishes the response's datas
 * payload through details, which the caller observes.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseFeeDetailsInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CourseFeeDetailsVM : CommonViewModel() {

    val details = MutableLiveData<CourseFeeDetailsInfo>()

    /**
     * Returns details at once, before any reply arrives; the value is set only after observeOn
     * moves delivery to the main thread, as LiveData.value requires. On failure, handleError runs
     * and details keeps its previous value.
     */
    @SuppressLint("CheckResult")
    fun loadDetails(pageNum: Int): MutableLiveData<CourseFeeDetailsInfo> {
        val jsonObject = JSONObject()
        jsonObject.put("pageNum", pageNum)
        getFlipRetrofitApi().queryCouponHistory(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { response -> details.value = response.datas },
                        { handleError(it) }
                ).subscribeCommon()
        return details
    }
}
