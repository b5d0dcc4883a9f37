/*
 * Asks whether to leave: quit finishes the host activity and then dismisses the dialog, while
 * continue only dismisses it. Both buttons pass 2000 to clickWithInterval.
 */
package com.zalravia.longvideo.dialog

import androidx.appcompat.app.AppCompatActivity
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.databinding.DialogSpokenQuitBinding
import unnamed.clickWithInterval

class SpokenQuitDialog(
    private val activity: AppCompatActivity,
    style: Int,
) : BaseDialog<DialogSpokenQuitBinding>(activity, style) {

    override fun createBinding(): DialogSpokenQuitBinding {
        return DialogSpokenQuitBinding.inflate(
            layoutInflater,
            window?.decorView?.findViewById(android.R.id.content),
            true
        )
    }

    override fun initView() {
        viewBinding.tvQuit.clickWithInterval(2000, false) { _ ->
            activity.finish()
            dismiss()
        }
        viewBinding.tvContinue.clickWithInterval(2000, false) { _ ->
            dismiss()
        }
    }
}
