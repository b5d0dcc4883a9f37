/*
 * Waits until the activity is resumed, then replays the current subtitle if the player is paused.
 * A result of 1 replays only, a result of 2 also counts the loop, and any other value does
 * nothing.
 */
package com.zalravia.longvideo.ui.collection.learning

import androidx.lifecycle.whenResumed
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoLoopResumeSuspend(
    private val activity: CollectionNewLearningActivity,
    private val result: Int
) {
    suspend fun run() {
        //当Lifecycle处于RESUMED状态时执行指定的代码块，离开该状态后自动挂起
        activity.lifecycle.whenResumed {
            if (result == 1) {
                if (activity.viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                    activity.playCurrentSubtitle()
                }
            } else if (result == 2) {
                // loopCount grows only when a replay actually starts, which requires currentState
                // CURRENT_STATE_PAUSE.
                if (activity.viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                    // Incremented before playCurrentSubtitle, so the new count is already in place
                    // when playback restarts.
                    activity.loopCount += 1
                    activity.playCurrentSubtitle()
                }
            }
        }
    }
}
