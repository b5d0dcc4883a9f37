/*
 * Suspends until the activity's lifecycle is resumed, then checks whether the player is paused
 * and, if so, replays the current subtitle. Result 2 also adds one to loopCount, and values other
 * than 1 or 2 do nothing.
 */
package com.zalravia.longvideo.ui.collection.learning

import androidx.lifecycle.whenResumed
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoLoopSuspend(
    private val activity: CollectionNewLearningActivity,
    private val result: Int
) {
    suspend fun run() {
        //当Lifecycle处于RESUMED状态时执行指定的代码块，离开该状态后自动挂起
        activity.lifecycle.whenResumed {
            if (result == 1) {
                // The replay happens only when the player's currentState is CURRENT_STATE_PAUSE.
                // Otherwise the call is a no-op.
                if (activity.viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                    activity.playCurrentSubtitle()
                }
            } else if (result == 2) {
                if (activity.viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                    // Only this branch changes loopCount; a replay for result 1 leaves it
                    // unchanged.
                    activity.loopCount++
                    activity.playCurrentSubtitle()
                }
            }
        }
    }
}
