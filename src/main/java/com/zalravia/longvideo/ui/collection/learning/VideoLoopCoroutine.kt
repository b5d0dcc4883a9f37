package com.zalravia.longvideo.ui.collection.learning

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * Acts only when player state is CURRENT_STATE_AUTO_COMPLETE; result 2 advances loopIndex before
 * playVideo.
 */
internal fun CollectionLearningActivity.videoLoopTick(result: Int) {
    if (result == 1) {
        if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
            playVideo()
        }
    } else if (result == 2) {
        if (viewBinding.videoPlayer.currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
            loopIndex++
            playVideo()
        }
    }
}
