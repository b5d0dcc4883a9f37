package com.zalravia.universal.mvvm.activity

import android.view.View
import androidx.core.content.ContextCompat
import com.zalravia.common.widget.progress.NumberProgressBar
import com.zalravia.universal.R

internal class CountdownTickCoroutine(
    private val activity: VideoAnswerActivity
) {
    /**
     * One tick. The zero check comes before the decrement, so the tick that reaches 0 only updates
     * the bar, and the following tick ends the countdown.
     */
    fun run() {
        if (activity.countdownSeconds == 0) { // 时间到
            activity.countdownTimer?.cancel()
            activity.countdownTimer = null
            // The timer is cancelled and cleared before phase moves to 3.
            activity.phase = 3
        } else { // 更新进度
            // Two seconds per tick. Only an exact 0 ends the countdown, so the start must be even,
            // e.g. 10 → 8 → 6 → 4 → 2 → 0.
            activity.countdownSeconds = activity.countdownSeconds - 2
            // Colors change only on an exact match, so the stage values must share the start's
            // parity. For example, starting at 10, stage one at 6 fires on the second tick.
            if (activity.countdownSeconds == activity.colorStageOneSeconds) {
                (activity.findViewById<View>(
                    R.id.countdown_progress
                ) as NumberProgressBar).setReachedBarColor(
                    ContextCompat.getColor(
                        activity, R.color.learning_progress_reached2
                    )
                )
            } else if (activity.countdownSeconds == activity.colorStageTwoSeconds) {
                (activity.findViewById<View>(
                    R.id.countdown_progress
                ) as NumberProgressBar).setReachedBarColor(
                    ContextCompat.getColor(
                        activity, R.color.learning_progress_reached3
                    )
                )
            }
            (activity.findViewById<View>(
                R.id.countdown_progress
            ) as NumberProgressBar).progress = activity.countdownSeconds
        }
    }
}
