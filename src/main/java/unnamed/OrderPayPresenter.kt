/*
 * Sends order, payment-query, user-info, token-refresh and upload requests through
 * ApiRequestHelper. Each parsed reply goes either to the PayView through view or to a toast on
 * progressView. Payment runs in steps: submitOrder hands the created order to showOrderInfo, a
 * result posted to handler with SDK_PAY_FLAG triggers pay with that message's orderId, and pay
 * passes the queried data to showPayData. User and token refreshes write into UserSession, and a
 * null view simply drops a result.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.RefreshTokenResponse
import com.zalravia.common.bean.UserInfoResponse
import com.zalravia.universal.others.flipped.bean.OrderInfoResponse
import com.zalravia.universal.others.flipped.bean.PayResponse
import com.zalravia.universal.others.flipped.bean.UploadFileResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Presenter for order submission, payment confirmation, user refresh, token refresh and upload.
 * Each request needs progressView set first, since it is passed with !! and throws when null.
 */
class OrderPayPresenter : BasePresenter<FlippedBaseView, PayView>() {
    /**
     * Message codes matched in handleMessage, so whoever posts to handler must use these same
     * values as Message.what.
     */
    val SDK_PAY_FLAG = 1
    val SDK_AUTH_FLAG = 2


    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast is unchecked, so the sender must post a map of strings as obj.
                    val payResult = msg.obj as Map<String, String>
                    val aliPayResult = PayResult(payResult)
                    val resultInfo = aliPayResult.resultInfo

                    MutedLog.debug("resultInfo:$resultInfo")

                    val resultStatus = aliPayResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // orderId is read from the message's Bundle, not from obj. Bundle.getLong
                        // returns 0 when the key is absent, so the sender must put it there for
                        // pay to query the right order.
                        val orderId = msg.data.getLong("orderId")
                        val param = JSONObject()
                        param["orderId"] = orderId

                        MutedLog.debug("orderId:$orderId")
                        pay(param)
                    } else {
                        progressView?.showToast("支付失败")
                    }
                }
                SDK_AUTH_FLAG -> {
                    val authResult = msg.obj as Map<String, String>
                    val aliAuthResult = AuthResult(authResult, true)
                    val resultStatus = aliAuthResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(aliAuthResult.resultCode, "200")) {
                        progressView?.showToast("授权成功")
                    } else {
                        // 其他状态值则为授权失败
                        progressView?.showToast("授权失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only vipFlag and vipDeadline of the cached user are refreshed, and only when a session user
     * exists. A successful update calls nothing on the view, while a network failure or a reply
     * without datas calls showPaySuccess.
     */
    fun requestUserInfo() {
        val url = ApiConfig.instance.userInfoUrl
        val param = JSONObject()

        ApiRequestHelper.requestJson(url, param, false, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                view?.showPaySuccess()
            }

            override fun onResponse(call: Call<ResponseBody>, responseDate: String) {
                val userInfoResponse = JsonParser().parse(responseDate, UserInfoResponse::class.java)

                if (userInfoResponse.datas != null) {
                    val userInfoData = UserSession.currentUserData()
                    if (userInfoData != null) {
                        userInfoData.vipFlag = userInfoResponse.datas?.vipFlag
                        userInfoData.vipDeadline = userInfoResponse.datas?.vipDeadline
                        UserSession.updateUserInfo(userInfoData)
                    }
                } else {
                    view?.showPaySuccess()
                }
            }

        })
    }

    fun submitOrder(param: JSONObject) {
        val url = ApiConfig.instance.tradeCreateUrl

        ApiRequestHelper.requestJson(url, param, false, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                progressView?.showToast(t?.message ?: "下单失败")
            }

            override fun onResponse(call: Call<ResponseBody>, responseDate: String) {
                val orderInfoResponse = JsonParser().parse(responseDate, OrderInfoResponse::class.java)

                if (orderInfoResponse.datas != null && orderInfoResponse.datas?.orderResult != null) {
                    // The payType from the request is copied into the reply. For example, param
                    // {payType: X} makes orderResult.payType X before showOrderInfo sees it.
                    // getString yields null if the key is missing.
                    orderInfoResponse.datas?.orderResult?.payType = param.getString("payType")

                    view?.showOrderInfo(orderInfoResponse.datas!!)
                } else {
                    progressView?.showToast("下单失败")
                }
            }

        })
    }

    /**
     * Reached from handler after a successful result, with {orderId}. Only a reply with datas
     * reaches showPayData, and any other outcome ends in a toast.
     */
    fun pay(param: JSONObject) {
        val url = ApiConfig.instance.queryOrderUrl

        ApiRequestHelper.requestJson(url, param, false, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                progressView?.showToast(t?.message ?: "操作失败")
            }

            override fun onResponse(call: Call<ResponseBody>, responseDate: String) {
                val payResponse = JsonParser().parse(responseDate, PayResponse::class.java)

                if (payResponse.datas != null) {
                    view?.showPayData(payResponse.datas!!)
                } else {
                    progressView?.showToast("操作失败")
                }
            }

        })
    }

    /**
     * callBack is passed unchanged as the first argument of showPayResult. The second argument is
     * either the new access token or the literal net_error. Without a session user, refreshToken
     * is null in the request.
     */
    fun refreshAccessToken(callBack: String) {
        val param = JSONObject()
        param["refreshToken"] = UserSession.currentUserTab()?.refreshToken

        val url = ApiConfig.instance.refreshTokenUrl

        ApiRequestHelper.requestJson(url, param, false, progressView!!, object : ResponseCallback {
            /**
             * 请求失败
             */
            override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                view?.showPayResult(callBack, "net_error")
            }

            override fun onResponse(call: Call<ResponseBody>, responseDate: String) {
                val refreshTokenResponse = JsonParser().parse(responseDate, RefreshTokenResponse::class.java)

                if (refreshTokenResponse != null && refreshTokenResponse.datas?.accessToken != null) {

                    val curUserInfoData = UserSession.currentUserTab()
                    // The new token and expiry are set on the session object but are written to
                    // the database only when it has an id. With no session user, the view receives
                    // an empty token.
                    curUserInfoData?.accessToken = refreshTokenResponse.datas?.accessToken ?: ""
                    curUserInfoData?.expiresSecond = refreshTokenResponse.datas?.expiresSecond
                    curUserInfoData?.id?.let {
                        curUserInfoData?.update(it)//写入数据库
                    }

                    view?.showPayResult(callBack, curUserInfoData?.accessToken ?: "")
                } else {
                    view?.showPayResult(callBack, "net_error")
                }
            }
        })
    }

    fun uploadFile(requestBody: RequestBody) {
        val url = ApiConfig.instance.publicImageUploadUrl

        // Unlike the other requests, this one sends a raw RequestBody with the third flag set to
        // true. A reply with a null or empty path counts as failure.
        ApiRequestHelper.requestBody(url, requestBody, true, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                progressView?.showToast(t?.message ?: "上传失败")
            }

            override fun onResponse(call: Call<ResponseBody>, responseDate: String) {
                val uploadFileResponse = JsonParser().parse(responseDate, UploadFileResponse::class.java)
                if (uploadFileResponse?.datas?.path.isNullOrEmpty()) {
                    progressView?.showToast("上传失败")
                } else {
                    view?.onPhotoSelected(uploadFileResponse.datas?.path ?: "")
                }
            }

        })

    }

    /**
     * Nothing is released here, so handler keeps any queued messages.
     */
    override fun detach() {}
}
