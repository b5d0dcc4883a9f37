package com.zalravia.universal.mvvm.fragment

import unnamed.ToastUtils

/**
 * A single shared instance that shows any given string as a toast.
 */
object ToastMessageCallback : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.show(it)
    }
}
