package com.zalravia.longvideo.ui.collection.synonym

/**
 * 初始化点击协程：切换字幕并将循环状态设为 1
 *
 * @param activity 同义词Activity
 */
class InitClickFirstCoroutine(private val activity: SynonymActivity) {
    /**
     * Differs from InitClickSecondCoroutine only in writing loop state 1.
     */
    suspend fun run() {
        activity.playSubtitleToggle()
        activity.setLoopState(1)
    }
}
