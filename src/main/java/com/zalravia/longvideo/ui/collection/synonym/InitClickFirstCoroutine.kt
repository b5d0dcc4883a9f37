package com.zalravia.longvideo.ui.collection.synonym

/**
 * 初始化点击协程：切换字幕并将播放状态设为 1
 *
 * @param activity 同义词Activity
 */
class InitClickFirstCoroutine(private val activity: SynonymActivity) {
    /**
     * Differs from InitClickSecondCoroutine only in writing playing state 1.
     */
    suspend fun run() {
        activity.toggleSubtitle()
        activity.setPlayingState(true)
    }
}
