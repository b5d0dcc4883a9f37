package com.zalravia.longvideo.ui.collection.synonym

/**
 * 完成同义词学习操作
 *
 * @param activity 同义词学习Activity
 */
class FinishSynonymAction(private val activity: SynonymActivity) : () -> Unit {
    /**
     * The player is released before finish() so it is freed before the activity starts closing.
     */
    override fun invoke() {
        // 1. 释放播放器
        activity.releaseVideo()
        // 2. 关闭Activity
        activity.finish()
    }
}
