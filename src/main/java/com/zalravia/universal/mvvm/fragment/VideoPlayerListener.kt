package com.zalravia.universal.mvvm.fragment

import com.shuyu.gsyvideoplayer.O000O0O00OO0OO0O0OO
import unnamed.SampleVideoCallback

class VideoPlayerListener(private val fragment: RenrabexMainHomeFragment
): SampleVideoCallback() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        super.onClickStartIcon(url, *objects)
        // 当播放按钮被点击时，更新静音状态
        if (fragment.isVolumeEnabled){
            // Called only when isVolumeEnabled is true, so the argument here is always true; with
            // volume disabled the call is skipped.
            O000O0O00OO0OO0O0OO.O000O0O0O0OO00OOO0O().O000O0O0O0O0OOO0O0O(fragment.isVolumeEnabled)
        }
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
        super.onClickStartThumb(url, *objects)
        // 当播放按钮被点击时，更新静音状态
        if (fragment.isVolumeEnabled){
            // Same as the start-icon path, for playback started from the thumbnail.
            O000O0O00OO0OO0O0OO.O000O0O0O0OO00OOO0O().O000O0O0O0O0OOO0O0O(fragment.isVolumeEnabled)
        }
    }
}
