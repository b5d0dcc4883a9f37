package com.zalravia.longvideo.dialog

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.databinding.DialogShareInformationBinding
import unnamed.VideoShareHelper
import unnamed.ViewClickHelper

class ShareInformationDialog(
    activity: AppCompatActivity,
    private val shareUrl: String,
    private val cover: String,
    private val title: String,
    private val description: String,
    private val shareType: Int,
    styleId: Int,
) : BaseDialog<DialogShareInformationBinding>(
    activity,
    styleId,
    Gravity.END,
    1,
    BaseDialog.DialogPosition.RIGHT.type
) {

    override fun initView() {
        ViewClickHelper.clickWithDebounce(viewBinding.ivLink, 500, false) {
            VideoShareHelper.copyText(shareUrl)
            dismiss()
        }
        ViewClickHelper.clickWithDebounce(viewBinding.ivFriends, 500, false) {
            share(2)
            dismiss()
        }
        ViewClickHelper.clickWithDebounce(viewBinding.ivWechat, 500, false) {
            share(1)
            dismiss()
        }
    }

    override fun createBinding(): DialogShareInformationBinding {
        // 确保在解析之前拿到 decorView
        val dialogView =
            window?.decorView?.findViewById<ViewGroup>(android.R.id.content) // 根容器

        // 解析 XML，生成对象
        val binding = DialogShareInformationBinding.inflate(
            layoutInflater,
            dialogView,  // 传入要绑定的 View 容器
            true       // 是否自动绑定到该 View
        )

        return binding

    }

    // shareType 决定分享的内容形式，scene 决定分享目标
    private fun share(scene: Int) {
        when (shareType) {
            0x61 -> VideoShareHelper.shareLinkToWechat(shareUrl, cover, title, description, scene)

            0x62 -> VideoShareHelper.shareLinkToTimeline(shareUrl, cover, title, description, scene)

            0x63 -> VideoShareHelper.shareImageToWechat(cover, scene)

        }
    }
}
