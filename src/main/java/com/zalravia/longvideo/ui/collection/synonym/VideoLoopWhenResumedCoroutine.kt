/*
 * Wraps one loop step so it runs only while the activity is resumed.
 */
package com.zalravia.longvideo.ui.collection.synonym

import androidx.lifecycle.whenResumed

/**
 * 视频循环协程，在Activity处于RESUMED状态时执行
 */
class VideoLoopWhenResumedCoroutine (private val activity: SynonymActivity, private val result: Int) {
    /**
     * The step's block pauses whenever the lifecycle falls below RESUMED.
     */
    suspend fun run() =  activity.lifecycle.whenResumed { VideoLoopStepCoroutine(result,activity).run() }
}
