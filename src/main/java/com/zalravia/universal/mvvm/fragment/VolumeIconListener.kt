package com.zalravia.universal.mvvm.fragment

import android.widget.ImageView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/**
 * 视频播放监听
 */
class VolumeIconListener(private val fragment: RenrabexMainHomeFragment,
                         private val view: ImageView
): GSYSampleCallBack() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        super.onClickStartIcon(url, *objects)
        // 当播放按钮被点击时，更新图标状态
        if (fragment.volumeState){
            // Runs after the base callback and only while volumeState, so the icon is
            // refreshed once playback starts from the icon.
            fragment.updateVolumeIcon(view)
        }
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
        super.onClickStartThumb(url, *objects)
        // 当播放按钮被点击时，更新图标状态
        if (fragment.volumeState){
            // Same refresh as the start-icon path, for starts from the thumbnail.
            fragment.updateVolumeIcon(view)
        }
    }
}
