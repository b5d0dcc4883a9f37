package com.zalravia.universal.mvvm.fragment

import android.widget.ImageView
import unnamed.SampleVideoCallback

/**
 * 视频播放监听
 */
class VolumeIconListener(private val fragment: RenrabexMainHomeFragment,
                         private val view: ImageView
): SampleVideoCallback() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        super.onClickStartIcon(url, *objects)
        // 当播放按钮被点击时，更新图标状态
        if (fragment.isVolumeEnabled){
            // Runs after the base callback and only while isVolumeEnabled, so the icon is
            // refreshed once playback starts from the icon.
            RenrabexMainHomeFragment.updateVolumeIcon(fragment,view)
        }
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
        super.onClickStartThumb(url, *objects)
        // 当播放按钮被点击时，更新图标状态
        if (fragment.isVolumeEnabled){
            // Same refresh as the start-icon path, for starts from the thumbnail.
            RenrabexMainHomeFragment.updateVolumeIcon(fragment,view)
        }
    }
}
