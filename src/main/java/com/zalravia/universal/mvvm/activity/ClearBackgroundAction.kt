package com.zalravia.universal.mvvm.activity

import android.graphics.drawable.ColorDrawable

internal class ClearBackgroundAction(
    private val activity: VideoAnswerActivity
) : () -> Unit {
    override operator fun invoke() {
        // Fully transparent; does nothing when backgroundView is null.
        activity.backgroundView?.background = ColorDrawable(0x00000000)
    }
}
