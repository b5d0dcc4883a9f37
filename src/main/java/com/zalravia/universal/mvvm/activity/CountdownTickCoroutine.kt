/*
 * Advances a countdown shown on the countdown_progress bar, one step per run call, using counters
 * kept on the activity. Each call either ends the countdown or lowers countdownMax by 2 and
 * redraws the bar. The bar switches to a second reached color at countdownDoubleStep and to a
 * third at countdownStep.
 */
package com.zalravia.universal.mvvm.activity

import android.view.View
import androidx.core.content.ContextCompat
import com.zalravia.common.widget.progress.NumberProgressBar
import com.zalravia.universal.R

internal class CountdownTickCoroutine(
    private val activity: VideoLearningActivity
) {
    fun run() {
        // The time-up branch is taken on the call after countdownMax reaches 0. For example,
        // starting at 10 with countdownDoubleStep 8 and countdownStep 4, the value goes 10, 8, 6,
        // 4, 2, 0, and the next call shows the result.
        if (activity.countdownMax == 0) { // 时间到
            activity.timer?.cancel()
            activity.timer = null
            // The timer is cancelled and cleared before the time-up result is shown.
            activity.showAnswerResult(3)
        } else { // 更新进度
            activity.countdownMax = activity.countdownMax - 2
            // The color changes need an exact match. In the example above, the bar turns reached2
            // at 8 and reached3 at 4.
            if (activity.countdownMax == activity.countdownDoubleStep) {
                (activity.findViewById<View>(
                    R.id.countdown_progress
                ) as NumberProgressBar).setReachedBarColor(
                    ContextCompat.getColor(
                        activity, R.color.learning_progress_reached2
                    )
                )
            } else if (activity.countdownMax == activity.countdownStep) {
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
            ) as NumberProgressBar).progress = activity.countdownMax
        }
    }
}
