/*
 * Acts as a no-argument callable that releases the video player first, then finishes the activity.
 */
package com.zalravia.longvideo.ui.collection.synonym

/**
 * 退出同义词学习界面操作
 *
 * @param activity 同义词学习Activity
 */
class FinishSynonymBackupAction(private val activity: SynonymActivity) : () -> Unit {
    override fun invoke() {
        // 1. 释放播放器
        activity.releaseVideo()
        // 2. 关闭Activity
        activity.finish()
    }
}
