/*
 * MVP activity base that answers its presenter's view callbacks on itself: the loading dialog,
 * toasts, a network check, and HTTP status checks through BaseActivity's helpers. It also keeps a
 * cache of views keyed by id, which getView fills.
 */
package com.zalravia.universal.others.flipped.base

import android.view.View
import com.zalravia.common.base.mvp.CommonMvpActivity
import com.zalravia.common.bean.CommonResponse
import com.zalravia.universal.R
import unnamed.BasePresenter
import unnamed.ErrorListener
import unnamed.NetworkState
import unnamed.Tagged
import unnamed.ToastUtils

abstract class BaseMvpActivity<M : Tagged, V : ErrorListener,
        P : BasePresenter<M, V>> : CommonMvpActivity<M, V, P>() {

    val views = mutableMapOf<Int, View?>()

    /**
     * 登录状态布局检测
     * @param checkLogin Boolean
     * @return Boolean
     */
    fun isLoginStatuAndIntent(
        checkLogin: Boolean? = false,
        checkIntent: Boolean? = true
    ): Boolean = with(BaseActivity) { checkLoginStatus(checkLogin, checkIntent) }

    override fun showLoading() {
        showLoading(true, "加载中...")
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun isShowing(): Boolean {
        // Offline gives false after a net_error toast, and online gives true. No other condition
        // is checked.
        if (!NetworkState.isNetworkOnline(this)) {
            displayToast(getString(R.string.net_error))
            return false
        } else {
            return true
        }
    }

    override fun showError(code: Int, msg: String) {
        ToastUtils.showToast(this, code, msg)
    }

    /** The views' ErrorListener.onError: the same toast as showError. */
    open fun onError(errorCode: Int, errorTip: String?) = showError(errorCode, errorTip ?: "")

    override fun showMessage(message: String?) {
        showLoading(true, message)
    }

    override fun handleResponse(response: CommonResponse, isLog: Boolean): Boolean {
        return with(BaseActivity) { checkHttpStatus(response, isLog) }
    }

    override fun showToast(msg: String) {
        displayToast(msg)
    }

    override fun getView(id: Int): View? {
        // A cache hit returns at once. Otherwise findViewById runs and only a non-null result is
        // stored, so an id missing from the layout is looked up again on every call.
        return views[id] ?: findViewById<View?>(id)?.also {
            views[id] = it
        }
    }

}
