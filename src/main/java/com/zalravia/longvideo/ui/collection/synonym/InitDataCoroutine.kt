/*
 * Suspending step that only sets up the activity's video player.
 */
package com.zalravia.longvideo.ui.collection.synonym

/**
 * 初始化数据协程
 */
class InitDataCoroutine(private val activity: SynonymActivity) {
    suspend fun run() {
        activity.setupVideoPlayer()
    }
}
