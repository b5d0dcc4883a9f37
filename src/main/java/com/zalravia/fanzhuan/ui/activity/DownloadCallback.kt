/*
 * Reports a finished lesson download to the video activity by updating its player controller's
 * downloaded state and showing a toast.
 */
package com.zalravia.fanzhuan.ui.activity

import android.view.View

import com.zalravia.common.widget.PlayerControllerView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.util.InterestLessonUtil

import unnamed.ViewUtils

class DownloadCallback(private val activity: LessonInterestVideoActivity) :
    InterestLessonUtil.DownloadCallback {
    override fun onComplete(downloadSuccess: Boolean) {
        // The view update and toast run through runOnUiThread, which runs them at once if the
        // caller is already on the main thread.
        activity.runOnUiThread {
            // The cast is nullable, so a missing controller view skips the flag but the toast
            // still appears.
            val controller = activity.findViewById<View>(R.id.controller) as PlayerControllerView?
            if (controller != null) {
                controller.setDownLoaded(downloadSuccess)
            }
            ViewUtils.showToast(if (downloadSuccess) "下载成功" else "下载失败")
        }
    }

}
