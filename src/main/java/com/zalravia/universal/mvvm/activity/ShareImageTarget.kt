/*
 * A Glide target that shares the loaded bitmap to the channel named by the share event's type.
 * Types 4 and 3 first check that WeChat is installed and then send an image message through
 * ShareLauncher; they differ only in the boolean passed to it. Types 1 and 0 go to QZone and QQ
 * with the image URL instead of the bitmap. Any other type does nothing.
 */
package com.zalravia.universal.mvvm.activity

import android.graphics.Bitmap
import com.zalravia.common.util.WechatUtil
import com.bumptech.glide.request.target.SimpleTarget
import unnamed.BitmapUtil
import com.bumptech.glide.request.transition.Transition
import com.zalravia.universal.base.BaseUIShare
import unnamed.ShareUtil
import unnamed.ShareEvent
import unnamed.ShareLauncher

/**
 * 图片分享
 *
 */

class ShareImageTarget(
    private val shareEvent: ShareEvent, //分享内容
    private val activity: BaseUIShare,
    private val shareUrl: String,
    private val title: String?,
    private val desc: String?,
    private val imageUrl: String?,
    private val extraUrl: String?,
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(myBitmap: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        val bitmap = BitmapUtil.copy(myBitmap, false)
        when (shareEvent.type) {
            4 -> {
                // If WeChat is missing, a toast is shown and the method returns without sharing.
                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    activity.showToast4("没有安装微信")
                    return
                }
                ShareLauncher.shareImageMessage(shareUrl,title, desc, bitmap, true, activity.wxApi)
            }
            3 -> {
                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    activity.showToast4("没有安装微信")
                    return
                }
                ShareLauncher.shareImageMessage(shareUrl,title, desc, bitmap, false, activity.wxApi)
            }
            // The QZone call takes a list of image URLs, so the single imageUrl is wrapped in one,
            // and it may be null.
            1 -> { // 分享图片
                val imageList: MutableList<String?> = ArrayList()
                imageList.add(imageUrl)
                ShareUtil.shareToQzone(activity, title, desc, shareUrl, imageList, activity.shareListener)
            }
            0 -> { // 分享链接
                ShareUtil.shareToQq(activity, title, desc, shareUrl, imageUrl, extraUrl, activity.shareListener)
            }
        }
    }
}
