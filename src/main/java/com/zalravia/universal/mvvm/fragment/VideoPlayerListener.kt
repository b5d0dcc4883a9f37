package com.zalravia.universal.mvvm.fragment

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoPlayerListener(private val fragment: RenrabexMainHomeFragment
): GSYSampleCallBack() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        super.onClickStartIcon(url, *objects)
        // 当播放按钮被点击时，更新静音状态
        if (fragment.volumeState){
            // Called only when volumeState is true, so the argument here is always true; with
            // volume disabled the call is skipped.
            GSYVideoManager.instance().setNeedMute(fragment.volumeState)
        }
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
        super.onClickStartThumb(url, *objects)
        // 当播放按钮被点击时，更新静音状态
        if (fragment.volumeState){
            // Same as the start-icon path, for playback started from the thumbnail.
            GSYVideoManager.instance().setNeedMute(fragment.volumeState)
        }
    }
}
