package com.zalravia.longvideo.ui.collection.synonym

/**
 * 初始化点击协程：切换字幕并将播放状态设为 0
 *
 * @param activity 同义词Activity
 */
class InitClickSecondCoroutine(private val activity: SynonymActivity) {
    /**
     * Differs from InitClickFirstCoroutine only in writing playing state 0.
     */
    suspend fun run() {
        activity.toggleSubtitle()
        activity.setPlayingState(false)
    }
}
