/*
 * Exchanges a token for a login through the Flip API, signals success through authSuccess and
 * shows a toast with any failure message.
 */
package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class AuthProgramWebViewModel : CommonViewModel() {
    val authSuccess = MutableLiveData<Boolean>()

    fun authProgram(token: String?) {
        addDisposable(
            ApiServiceProvider.createFlipApi()
                .loginByAliToken(RequestHelper.toJsonRequestBody(JSONObject().apply {
                    // A null token is sent as an empty code rather than being left out.
                    put("code", token ?: "")
                }))
                .observeOn(SchedulerProvider.main())
                .subscribe(
                    { response -> onAuthSuccess(this, response) },
                    { e -> onAuthError(this, e) }
                )
        )
    }

    companion object {

        private fun onAuthSuccess(viewModel: AuthProgramWebViewModel, response: CommonResponse<*>) {
            // Posts true for any completed response; the response content is not read.
            viewModel.authSuccess.value = true
        }

        private fun onAuthError(viewModel: AuthProgramWebViewModel, e: Throwable) {
            viewModel.showToast(e.message ?: "未知错误，请稍后重试")
        }
    }
}
