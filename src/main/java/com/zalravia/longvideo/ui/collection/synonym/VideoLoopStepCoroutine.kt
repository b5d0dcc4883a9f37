package com.zalravia.longvideo.ui.collection.synonym

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * 视频循环Step协程
 *
 * @param result 循环状态值: Int，仅处理 1 和 2
 * @param activity 同义词Activity
 */
class VideoLoopStepCoroutine (private val result: Int,private val activity: SynonymActivity) {
    suspend fun run() {
        // Results other than 1 and 2 do nothing, and both pause only at player state
        // CURRENT_STATE_AUTO_COMPLETE.
        when (result) {
            1 -> {
                if(activity.viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) activity.pauseVideoAndUpdate()
            }
            2 -> {
                // Only result 2 counts a loop, and only when it pauses.
                if(activity.viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                    activity.loopCount ++
                    activity.pauseVideoAndUpdate()
                }
            }
        }
    }
}
