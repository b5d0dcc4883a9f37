/*
 * Shows a system toast when sharing succeeds or fails; cancelling shows nothing.
 */
package com.zalravia.universal.mvvm.activity

import unnamed.ShareCallback
import unnamed.ShareException
import unnamed.ViewUtils

class ShareResultCallback() : ShareCallback {
    override fun onCancel() {

    }

    override fun onSuccess(data: Any?) {
        ViewUtils.showSystemToast("分享完成")
    }

    override fun onError(uiError: ShareException) {
        ViewUtils.showSystemToast("分享失败")
    }
}
