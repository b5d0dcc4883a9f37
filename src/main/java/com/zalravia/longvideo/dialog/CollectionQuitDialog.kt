/*
 * Asks the user to confirm leaving. Quitting runs the caller's close callback and then dismisses,
 * while continuing only dismisses.
 */
package com.zalravia.longvideo.dialog

import androidx.appcompat.app.AppCompatActivity
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.databinding.DialogCollectionQuitBinding
import unnamed.onDebounceClick

class CollectionQuitDialog(
    activity: AppCompatActivity,
    val close: () -> Unit,
    style: Int,
) :
    BaseDialog<DialogCollectionQuitBinding>(activity, style) {

    override fun createBinding(): DialogCollectionQuitBinding {
        return DialogCollectionQuitBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        viewBinding.quitText.onDebounceClick(2000, false) {
            // The callback runs before dismiss, so the caller acts while this dialog is still
            // showing.
            close.invoke()
            dismiss()
        }
        viewBinding.continueText.onDebounceClick(2000, false) { dismiss() }
    }
}
