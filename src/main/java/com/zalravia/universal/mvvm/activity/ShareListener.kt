/*
 * Share result callback that shows a system toast on success and another on error.
 */
package com.zalravia.universal.mvvm.activity

import unnamed.ShareCallback
import unnamed.ShareException
import unnamed.ViewUtils

class ShareListener: ShareCallback {
    override fun onSuccess(result: Any?) {
        ViewUtils.showSystemToast("分享完成")
    }

    /**
     * Cancelling shows nothing.
     */
    override fun onCancel() {

    }

    override fun onError(uiError: ShareException) {
        ViewUtils.showSystemToast("分享失败")
    }
}
