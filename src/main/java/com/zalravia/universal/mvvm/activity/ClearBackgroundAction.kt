package com.zalravia.universal.mvvm.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

internal class ClearBackgroundAction(
    private val activity: VideoLearningActivity
) : () -> Unit {
    override operator fun invoke() {
        // Fully transparent; does nothing when selectedAnswerView is null.
        activity.selectedAnswerView?.background = ColorDrawable(Color.TRANSPARENT)
    }
}
