package com.zalravia.longvideo.ui.collection.learning

import androidx.lifecycle.whenResumed

class VideoLoopResumeSuspend(
    private val collectionLearningActivity: CollectionNewLearningActivity,
    private val result: Int
) {
    /**
     * Suspends while the activity is not resumed and resumes once it is. Result 1 replays, result
     * 2 also increments loopCount.
     */
    suspend fun run() {
        //当Lifecycle处于RESUMED状态时执行指定的代码块，离开该状态后自动挂起
        collectionLearningActivity.lifecycle.whenResumed {
            if (result == 1) {
                if (collectionLearningActivity.viewBinding.videoPlayer.currentState == 5) {
                    collectionLearningActivity.playCurrentSubtitle()
                }
            } else if (result == 2) {
                // loopCount grows only when a replay actually starts, which requires currentState
                // 5.
                if (collectionLearningActivity.viewBinding.videoPlayer.currentState == 5) {
                    collectionLearningActivity.loopCount += 1
                    collectionLearningActivity.playCurrentSubtitle()
                }
            }
        }
    }
}
