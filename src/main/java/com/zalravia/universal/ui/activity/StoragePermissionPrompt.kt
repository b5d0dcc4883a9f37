/*
 * Shows a fixed toast asking the user to re-grant storage permission in the app's settings.
 */
package com.zalravia.universal.ui.activity

import unnamed.ToastUtils

object StoragePermissionPrompt : (String) -> Unit {
    override operator fun invoke(permissions: String) {
        ToastUtils.showToast("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
    }
}
