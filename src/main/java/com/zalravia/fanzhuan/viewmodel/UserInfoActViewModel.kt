/*
 * Sends user-related requests through getFlipApi, converting each JSONObject argument into a JSON
 * request body, and reports results through LiveData fields or UserSession. Every subscription is
 * passed to addDisposable. The three request methods observe on SchedulerProvider.main() before
 * reading responses, while startCountdown subscribes on the computation scheduler and therefore
 * publishes with postValue. A failed response goes either to handleError or to a toast, depending
 * on the method. The methods share no state with each other and need no particular call order.
 */
package com.zalravia.fanzhuan.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.UserInfoData

import java.util.concurrent.TimeUnit

import unnamed.ApiObservable
import unnamed.IoScheduler
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession

class UserInfoActViewModel : CommonViewModel() {
    /**
     * Receives the datas of a successful bindWechat response from fetchLogin; it is set with
     * postValue, so observers get it on the main thread.
     */
    val loginData = MutableLiveData<LoginDatas>()

    val finished = MutableLiveData<Boolean>()

    val subverterInfo = MutableLiveData<UserInfoData>()

    fun fetchLogin(params: JSONObject) {
        addDisposable(
            getFlipApi().bindWechat(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.main())
                .subscribe({
                    if (it.isSuccess) {
                        loginData.postValue(it.datas)
                    } else {
                        // A response with isSuccess false is wrapped in a Throwable carrying the
                        // server message, so server failures and transport errors both reach
                        // handleError.
                        handleError(Throwable(it.message))
                    }
                }, {
                    handleError(it)
                })
        )
    }

    // Posts true once: on the first item from the request or the one-second timer, or on error
    fun startCountdown() {
        // The flag starts true and is flipped by the first event of either kind, so later interval
        // ticks do nothing; the interval itself keeps ticking until the subscription is disposed.
        var stop = true
        addDisposable(
            ApiObservable.merge(
                getFlipApi().logout(RequestHelper.toJsonRequestBody(JSONObject())),
                ApiObservable.interval(1, TimeUnit.SECONDS)
            ).subscribeOn(IoScheduler.computation())
                .subscribe({
                    if (stop) {
                        stop = !stop
                        finished.postValue(true)
                    }
                }, {
                    // An error ends the merged stream, so no further events follow it. It still
                    // posts only if no item came before.
                    if (stop) {
                        stop = !stop
                        finished.postValue(true)
                    }
                })
        )
    }

    /**
     * A successful result is stored only in UserSession and no LiveData is updated; a success with
     * null datas does nothing.
     */
    fun fetchUserInfo(params: JSONObject) {
        addDisposable(
            getFlipApi().alterSubverterInfo(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.main())
                .subscribe({
                    if (it.isSuccess) {
                        it.datas?.apply {
                            UserSession.updateUserInfo(this)
                        }
                    } else {
                        showToast(it.message ?: "网络请求失败,请稍后重试~")
                    }
                }, {
                    handleError(it)
                })
        )
    }

    fun fetchSubverterInfo(params: JSONObject) {
        addDisposable(
            getFlipApi().alterUserInfo(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.main())
                .subscribe({
                    if (it.isSuccess) {
                        it.datas?.apply {
                            subverterVo?.apply {
                                UserSession.updateUserInfo(this)
                                // Setting value directly is allowed here because observeOn put
                                // this callback on the main scheduler; if datas or subverterVo is
                                // null, neither the session nor subverterInfo changes.
                                subverterInfo.value = this
                            }
                        }
                    } else {
                        showToast(it.message ?: "网络请求失败,请稍后重试~")
                    }
                }, {
                    handleError(it)
                })
        )
    }
}
