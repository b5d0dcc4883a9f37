/*
 * Fragment counterpart of BaseMvpActivity that sends every view callback to hostActivity, with the
 * same loading text, net_error toast and BaseActivity HTTP-status check. The views map is emptied
 * in onDestroyView after the superclass call, so cached views don't outlive the fragment's view
 * hierarchy.
 */
package com.zalravia.universal.others.flipped.base

import android.view.View
import com.zalravia.common.base.mvp.CommonMvpFragment
import com.zalravia.common.bean.CommonResponse
import com.zalravia.universal.R
import unnamed.BasePresenter
import unnamed.ErrorListener
import unnamed.NetworkState
import unnamed.Tagged
import unnamed.ToastUtils

abstract class BaseMvpFragment<M : Tagged, V : ErrorListener,
        P : BasePresenter<M, V>> : CommonMvpFragment<M, V, P>() {

    val views = mutableMapOf<Int, View?>()

    override fun showLoading() {
        hostActivity.showLoading(true, "加载中...")
    }

    override fun hideLoading() {
        hostActivity.dismissLoading()
    }

    override fun isShowing(): Boolean {
        if (!NetworkState.isNetworkOnline(hostActivity)) {
            // The toast is shown directly here, without the runOnUiThread step that BaseFragment
            // uses.
            hostActivity.displayToast(getString(R.string.net_error))
            return false
        } else {
            return true
        }
    }

    override fun showError(code: Int, msg: String) {
        ToastUtils.showToast(hostActivity, code, msg)
    }

    /** The views' ErrorListener.onError: the same toast as showError. */
    open fun onError(errorCode: Int, errorTip: String?) = showError(errorCode, errorTip ?: "")

    override fun showMessage(message: String?) {
        hostActivity.showLoading(true, message)
    }

    override fun handleResponse(response: CommonResponse, isLog: Boolean): Boolean {
        // checkHttpStatus is an extension reached through BaseActivity's scope, with the host
        // activity as its receiver. Its Boolean is returned unchanged.
        return with(BaseActivity) { hostActivity.checkHttpStatus(response, isLog) }
    }

    override fun showToast(msg: String) {
        hostActivity.displayToast(msg)
    }

    /**
     * 清空缓存的view
     */
    override fun clearViewCache() {
        views.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
