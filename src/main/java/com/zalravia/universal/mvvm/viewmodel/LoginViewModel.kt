/*
 * Runs five separate login-related requests. Each posts a JSON body and publishes the response's
 * datas on its own LiveData, so a screen observes only the result of the path it started. The
 * primary, tertiary and quaternary logins and the status request send the caller's params as the
 * body. The secondary login sends an empty object. Responses are delivered on the main thread,
 * where setting LiveData.value is allowed.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.LoginDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class LoginViewModel : CommonViewModel() {

    /**
     * Each of the four login LiveData holds one endpoint's datas: primary from loginByWxRenrabex,
     * secondary from touristLogin, tertiary from loginByAliToken and quaternary from
     * loginByMobileOauth.
     */
    val loginDataPrimary = MutableLiveData<LoginDatas>()
    val loginDataSecondary = MutableLiveData<LoginDatas>()
    val loginDataTertiary= MutableLiveData<LoginDatas>()
    val loginDataQuaternary = MutableLiveData<LoginDatas>()
    /**
     * This is typed as Any, so it holds whatever datas sendSecurityCode returns, with no login
     * type implied.
     */
    val statusLiveData = MutableLiveData<Any>()


    /**
     * Every request here registers its subscription with addDisposable. Every failure is passed to
     * handleError and then to showErrorToast, in that order.
     */
    fun requestTertiaryLogin(params: JSONObject) {
        addDisposable(getFlipRetrofitApi()
            .loginByAliToken(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> loginDataTertiary.value = response.datas },
                { throwable -> this.handleError(throwable)
                    this.showErrorToast(throwable)}
            ))
    }

    /**
     * Same flow as requestTertiaryLogin, but it posts to loginByMobileOauth and fills
     * loginDataQuaternary.
     */
    fun requestQuaternaryLogin(params: JSONObject) {
        addDisposable(getFlipRetrofitApi()
            .loginByMobileOauth(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> loginDataQuaternary.value = response.datas },
                { throwable -> this.handleError(throwable)
                    this.showErrorToast(throwable)}
            ))
    }

    /**
     * Takes no params, so the touristLogin body is always an empty JSON object.
     */
    fun requestSecondaryLogin() {
        addDisposable(getFlipRetrofitApi()
            .touristLogin(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response ->
                    loginDataSecondary.value = response.datas
                },
                { throwable -> this.handleError(throwable)
                    this.showErrorToast(throwable)})
        )
    }

    /**
     * Caller params are sent as-is as the JSON body for loginByWxRenrabex.
     */
    fun requestPrimaryLogin(params: JSONObject) {
        addDisposable(getFlipRetrofitApi()
            .loginByWxRenrabex(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> loginDataPrimary.value = response.datas },
                { throwable -> this.handleError(throwable)
                    this.showErrorToast(throwable)})
        )
    }

    /**
     * Sends the caller's params to sendSecurityCode. The result goes to statusLiveData and never
     * to any login LiveData.
     */
    fun requestStatus(params: JSONObject) {
        addDisposable(getFlipRetrofitApi()
            .sendSecurityCode(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                { response -> statusLiveData.value = response.datas },
                { throwable -> this.handleError(throwable)
                    this.showErrorToast(throwable)}
            ))
    }

}
