/*
 * Right-side menu for the current video with two actions, each opening another dialog and then
 * closing this one. Feedback opens a FeedbackDialog for the video's id, and share opens a
 * ShareInformationDialog with a link, cover, fixed title and the video's text.
 */
package com.zalravia.longvideo.dialog

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.zalravia.common.R
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.databinding.DialogLearningSettingBinding
import unnamed.VideoShareHelper
import unnamed.onDebounceClick

class LearningSettingDialog(
    private val activity: AppCompatActivity,
    private val videoInfo: VideoInfo?,
    style: Int
) :
    BaseDialog<DialogLearningSettingBinding>(
        activity, style, Gravity.END, 1, BaseDialog.DialogPosition.RIGHT.type
    ) {

    override fun createBinding(): DialogLearningSettingBinding {
        return DialogLearningSettingBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        viewBinding.feedback.onDebounceClick(500, false) {
            // A null videoInfo or vid falls back to an empty string, so the next dialog still
            // opens.
            val vid = videoInfo?.vid ?: ""
            FeedbackDialog(activity, vid, com.zalravia.common.R.style.FullScreenTransparentDialogStyle).show()
            dismiss()
        }
        viewBinding.share.onDebounceClick(500, false) {
            val vid = videoInfo?.vid ?: ""
            val url = VideoShareHelper.buildVideoUrl(vid)
            val cover = videoInfo?.cover ?: ""
            val title = "发现一个有趣的英语视频，你能看懂吗？"
            // Cover and text also fall back to empty strings rather than null.
            val text = videoInfo?.entext ?: ""
            ShareInformationDialog(
                activity, url, cover, title, text, 98, com.zalravia.common.R.style.FullScreenDialogStyle
            ).show()
            dismiss()
        }
    }
}
