package com.zalravia.fanzhuan.ui.activity

import unnamed.ToastUtils

/**
 * Shows each message string as a toast on the given activity.
 */
class ToastAction(private val activity: FlipWebViewActivity) : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.show(activity, msg)
    }
}
