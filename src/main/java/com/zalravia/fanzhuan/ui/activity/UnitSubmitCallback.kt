/*
 * When the share sheet reports success, asks the activity's view model to fetch using a JSON body
 * that holds the unit number.
 */
package com.zalravia.fanzhuan.ui.activity

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.http.repository.ApiViewModel

import unnamed.ShareBottomSheet

internal class UnitSubmitCallback(
    private val unitNo: String,
    private val activity: LessonInterestVideoActivity
) : ShareBottomSheet.ResultListener {
    override fun onSuccess() {
        val jsonObject = JSONObject()
        jsonObject["unitNo"] = unitNo
        // If there is no view model, the ?. call skips the fetch.
        LessonInterestVideoActivity.getMViewModel(activity)?.fetchObject(jsonObject)
    }

}
