/*
 * Fetches a dub material's detail by its number and publishes it to materialLive for the recording
 * screen. loadMaterial sets loadingLive to true, posts the number, and parses the reply. A reply
 * without a materialNo goes through the same failure path as a network error. That path sets
 * loadingLive to false and toasts the message.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.AliOssViewModel
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import com.zalravia.universal.others.flipped.bean.MaterialDetailResponse
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.JsonParser
import unnamed.ResponseCallback
import unnamed.ToastUtils

/** State of the dub recording screen: the material, and loadingLive, true while the material or a line is being prepared. */
class DubRecordViewModel : AliOssViewModel() {
    val loadingLive = MutableLiveData(false)
    val materialLive = MutableLiveData<MaterialDetailBean>()

    fun loadMaterial(materialNo: String) {
        loadingLive.value = true
        ApiRequestHelper.requestJson(ApiConfig.getInstance().dubMaterialDetailUrl, JSONObject().apply { put("materialNo", materialNo) },
            false, null, object : ResponseCallback {
                override fun onResponse(call: Call<ResponseBody>?, json: String) {
                    val datas = JsonParser().fromJson(json, MaterialDetailResponse::class.java)?.datas
                    // A null response, null datas or an empty materialNo all become a failure with
                    // the message 素材不存在.
                    if (datas?.materialNo.isNullOrEmpty()) onFailure(call, Throwable("素材不存在")) else materialLive.value = datas
                }

                // The throwable's message is toasted as is; a null throwable passes null to the
                // toast.
                override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                    loadingLive.value = false
                    ToastUtils.show(throwable?.message)
                }
            })
    }
}
