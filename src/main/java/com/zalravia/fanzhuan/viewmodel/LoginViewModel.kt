package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.LoginDatas
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class LoginViewModel: CommonViewModel() {

    var codeResult = MutableLiveData<Any>()

    var loginData = MutableLiveData<LoginDatas>()

    @SuppressLint("CheckResult")
    fun sendCode(params: JSONObject): MutableLiveData<Any> {
        getFlipApi().sendSecurityCode(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                if (response.isSuccess) {
                    codeResult.value = response
                } else {
                    //验证码发送失败
                    showToast(response.message ?: "验证码发送失败，请稍后重试")
                }
            }) {
                handleError(it)
            }
        return codeResult
    }


    @SuppressLint("CheckResult")
    fun login(params: JSONObject): MutableLiveData<LoginDatas> {
        getFlipApi().loginByMobile(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                loginData.value = response.datas
            }) {
                handleError(it)
            }
        return loginData
    }

    @SuppressLint("CheckResult")
    fun loginWithCode(params: JSONObject): MutableLiveData<LoginDatas> {
        getFlipApi().loginByWx(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                loginData.value = response.datas
            }) {
                handleError(it)
            }
        return loginData
    }

}
