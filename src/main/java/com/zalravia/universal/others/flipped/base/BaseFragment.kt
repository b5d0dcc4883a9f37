/*
 * Base fragment that sends loading, toast, error and HTTP-status callbacks to its host activity
 * and owns two pieces of state tied to its lifecycle. Disposables gathered through addDisposables
 * share one composite that is cleared and dropped in onDestroy, and the views map is emptied in
 * onDestroyView.
 */
package com.zalravia.universal.others.flipped.base

import android.view.View
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.bean.CommonResponse
import com.zalravia.universal.R
import unnamed.CompositeRequestDisposable
import unnamed.Disposable
import unnamed.NetworkState
import unnamed.ProgressView
import unnamed.ToastUtils

abstract class BaseFragment : CommonFragment(), ProgressView {

    val views = mutableMapOf<Int, View?>()

    private var disposables: CompositeRequestDisposable? = null

    fun addDisposables(vararg resources: Disposable) {
        // The composite is created on the first call, holding these resources, and later calls add
        // to that same instance. After onDestroy sets it back to null, the next call starts a new
        // one.
        this.disposables?.addAll(*resources) ?: kotlin.run {
            this.disposables = CompositeRequestDisposable(*resources)
        }
    }

    override fun showLoading() {
        getHostActivity().showLoading(true, "加载中...")
    }

    override fun hideLoading() {
        getHostActivity().dismissLoading()
    }

    override fun isShowing(): Boolean {
        // Returns false when offline. The toast goes through runOnUiThread, so a caller off the
        // main thread can still show it.
        if (!NetworkState.isNetworkOnline(getHostActivity())) {
            getHostActivity().runOnUiThread {
                getHostActivity().displayToast(getString(R.string.net_error))
            }
            return false
        } else {
            return true
        }
    }

    override fun showError(code: Int, msg: String) {
        ToastUtils.showToast(getHostActivity(), code, msg)
    }

    override fun showMessage(message: String?) {
        getHostActivity().showLoading(true, message)
    }

    override fun handleResponse(response: CommonResponse, isLog: Boolean): Boolean {
        return with(BaseActivity) { getHostActivity().checkHttpStatus(response, isLog) }
    }

    override fun showToast(msg: String) {
        getHostActivity().displayToast(msg)
    }

    override fun onDestroy() {
        disposables?.let {
            it.clear()
            disposables = null
        }
        super.onDestroy()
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
