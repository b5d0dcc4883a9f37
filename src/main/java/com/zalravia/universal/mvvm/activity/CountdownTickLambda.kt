/*
 * Runs once per countdown tick. When countdownMax has reached zero, it stops and clears the
 * activity's timer and shows answer result 3. Otherwise it lowers countdownMax by 2, recolours the
 * progress bar at the two step marks and shows the new value.
 */
package com.zalravia.universal.mvvm.activity

import androidx.core.content.ContextCompat

import com.zalravia.common.widget.progress.NumberProgressBar
import com.zalravia.universal.R

internal class CountdownTickLambda(private val activity: VideoLearningActivity) : () -> Unit {
    override fun invoke() {
        if (activity.countdownMax == 0) {
            if (activity.timer != null) activity.timer!!.cancel()
            activity.timer = null
            activity.showAnswerResult(3)
        } else {
            // For example, starting from 4, the ticks show 2 and then 0, and the third tick ends
            // the countdown.
            activity.countdownMax = activity.countdownMax - 2
            if (activity.countdownMax == activity.countdownDoubleStep) activity.findViewById<NumberProgressBar>(R.id.countdown_progress)
                    .setReachedBarColor(ContextCompat.getColor(activity, R.color.learning_progress_reached2)) else if (activity.countdownMax == activity.countdownStep) activity.findViewById<NumberProgressBar>(R.id.countdown_progress)
                    .setReachedBarColor(ContextCompat.getColor(activity, R.color.learning_progress_reached3))
            activity.findViewById<NumberProgressBar>(R.id.countdown_progress).progress = activity.countdownMax
        }
    }
}
