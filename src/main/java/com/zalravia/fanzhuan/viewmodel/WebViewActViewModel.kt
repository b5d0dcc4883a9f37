/*
 * Handles payment and authorization results that arrive as Messages on messageHandler, and runs
 * the backend calls for orders, payment queries and file uploads, publishing their results as
 * LiveData. A sender sets the Message's what to payRequestCode or authRequestCode and its obj to a
 * Map<String, String>. A successful payment status reads orderId from the message's data Bundle
 * and calls fetchPayInfo, whose response lands in payData. Any other status posts a failed
 * EventPayStatus and shows a toast. uploadFile publishes to uploadData from the io scheduler.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.OrderInfoDatas
import com.zalravia.library_model.bean.PayDatas
import com.zalravia.library_model.bean.UpLoadFileDatas
import com.zalravia.library_model.eventbus.EventPayStatus

import java.io.File

import unnamed.AuthResult
import unnamed.EventBusForwarder
import unnamed.FlowFactory
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.PayResult
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class WebViewActViewModel : CommonViewModel() {

    /**
     * These are the only what values messageHandler acts on; a Message with any other what falls
     * through the when and is ignored.
     */
    val payRequestCode = 1

    val authRequestCode = 2

    @SuppressLint("HandlerLeak")
    val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                payRequestCode -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = result.resultInfo
                    MutedLog.debug("resultInfo:$resultInfo")
                    val resultStatus = result.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // orderId is read from the Bundle, not from obj. Bundle.getLong returns 0
                        // when the key is absent, so the query would then be sent for order 0.
                        val orderId = msg.data.getLong("orderId")
                        val orderObject = JSONObject()
                        orderObject["orderId"] = orderId
                        MutedLog.debug("orderId:$orderId")
                        fetchPayInfo(orderObject)
                    } else {
                        // Every status other than the matching one, including a null status, is
                        // reported as a failure.
                        EventBusForwarder.post(
                            EventPayStatus(
                                EventPayStatus.WAY_WECHATPAY,
                                EventPayStatus.ERR_FAIL
                            )
                        )
                        showToast("支付失败")
                    }
                }
                authRequestCode -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = result.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                            result.resultCode,
                            "200"
                        )
                    ) {
                        showToast("授权成功")
                    } else {
                        // 其他状态值则为授权失败
                        showToast("授权失败")
                    }
                }
            }
        }
    }

    val orderInfo = MutableLiveData<OrderInfoDatas?>()

    val payData = MutableLiveData<PayDatas?>()

    val uploadData = MutableLiveData<UpLoadFileDatas?>()

    fun uploadFile(filePath: String?) {
        // A null or empty path returns without posting, so uploadData observers receive nothing
        // for that call.
        if (filePath.isNullOrEmpty()) return
        addDisposable(
            FlowFactory.upload(0, File(filePath))
                .subscribeOn(IoScheduler.io())
                .subscribe({
                    uploadData.postValue(it)
                }, {
                    // An error posts a new, empty UpLoadFileDatas rather than null, so observers
                    // must tell a failure apart by its contents.
                    uploadData.postValue(UpLoadFileDatas())
                })
        )
    }

    @SuppressLint("CheckResult")
    fun fetchOrder(params: JSONObject): MutableLiveData<OrderInfoDatas?> {
        getFlipApi().createTrade(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.main())
            .subscribe({
                // The payType sent in the request is copied onto the returned orderResult before
                // publishing. If datas or orderResult is null the copy is skipped, and orderInfo
                // receives whatever datas is, possibly null.
                it.datas?.orderResult?.payType = params.getString("payType")
                orderInfo.value = it.datas
            }, {
                handleError(it)
            })
        // This returns the shared field at once, before the response arrives. Every call returns
        // the same LiveData, which receives the value later on the main scheduler.
        return orderInfo
    }

    @SuppressLint("CheckResult")
    fun fetchPayInfo(params: JSONObject): MutableLiveData<PayDatas?> {
        getFlipApi().queryOrder(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.main())
            .subscribe({
                // datas is published as-is, even when null, without checking isSuccess.
                payData.value = it.datas
            }, {
                handleError(it)
            })
        return payData
    }
}
