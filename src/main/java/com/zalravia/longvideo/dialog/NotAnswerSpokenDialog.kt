package com.zalravia.longvideo.dialog

import android.view.Gravity
import android.view.ViewGroup
import com.zalravia.common.R
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.databinding.DialogNotAnswerSpokenBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import unnamed.ViewClickHelper

class NotAnswerSpokenDialog(
    private val activity: SpokenAnswerActivity,
    private val close: () -> Unit,
    style: Int = R.style.FullScreenTransparentDialogStyle
) : BaseDialog<DialogNotAnswerSpokenBinding>(
    activity,
    style,
    Gravity.BOTTOM,
    2,
    BaseDialog.DialogPosition.BOTTOM.type,
    false
) {

    override fun createBinding(): DialogNotAnswerSpokenBinding {
        // 确保在解析之前拿到 decorView
        val dialogView =
            window?.decorView?.findViewById<ViewGroup>(android.R.id.content) // 根容器

        // 解析 XML，生成对象
        val binding = DialogNotAnswerSpokenBinding.inflate(
            layoutInflater,
            dialogView,  // 传入要绑定的 View 容器
            true       // 是否自动绑定到该 View
        )

        return binding

    }

    override fun initView() {
        ViewClickHelper.clickWithDebounce(viewBinding.tvContinue, 1000, false) {
            activity.skipCurrentQuestion()
            close.invoke()
            dismiss()
        }
        ViewClickHelper.clickWithDebounce(viewBinding.rlClose, 1000, false) {
            dismiss()
        }
    }

}
