/*
 * Loads one page of course fee entries by page number and exposes the unwrapped datas payload
 * through fee.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.CourseFeeInfo
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class CourseFeeVM : CommonViewModel() {

    val fee = MutableLiveData<CourseFeeInfo>()

    /**
     * Every call returns the same fee instance, so a later page overwrites the earlier one rather
     * than appending to it. Errors go to handleError and leave fee unchanged.
     */
    @SuppressLint("CheckResult")
    fun loadFee(pageNum: Int): MutableLiveData<CourseFeeInfo> {
        val jsonObject = JSONObject()
        jsonObject.put("pageNum", pageNum)
        getFlipRetrofitApi().queryCouponList(RequestHelper.toJsonRequestBody(jsonObject))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        { response -> fee.value = response.datas },
                        { handleError(it) }
                ).subscribeCommon()
        return fee
    }
}
