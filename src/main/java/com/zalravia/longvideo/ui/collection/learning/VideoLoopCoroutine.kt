package com.zalravia.longvideo.ui.collection.learning

/**
 * Acts only when player state is 6; result 2 advances loopIndex before playVideo.
 */
internal fun CollectionLearningActivity.videoLoopTick(result: Int) {
    if (result == 1) {
        if (viewBinding.videoPlayer.currentState == 6) {
            playVideo()
        }
    } else if (result == 2) {
        if (viewBinding.videoPlayer.currentState == 6) {
            loopIndex++
            playVideo()
        }
    }
}
