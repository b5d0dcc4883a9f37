/*
 * Right-side panel where reasons passed in from a FeedbackDialog can be ticked. Edits go to a
 * copied list shown by FeedbackReasonAdapter and are written back into the caller's list only on
 * confirm. Every dismissal, confirmed or not, asks the parent dialog to refresh its reasons if
 * that dialog is still showing.
 */
package com.zalravia.longvideo.dialog

import android.app.Activity
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.FeedbackReasonInfo
import com.zalravia.longvideo.adapter.FeedbackReasonAdapter
import com.zalravia.longvideo.databinding.DialogFeedbackReasonBinding
import unnamed.onDebounceClick

class FeedbackReasonDialog(
    private val dialog: FeedbackDialog,
    context: Activity,
    private val reasonList: ArrayList<FeedbackReasonInfo>,
    style: Int,
) :
    BaseDialog<DialogFeedbackReasonBinding>(
        context, style, Gravity.END, 1, BaseDialog.DialogPosition.RIGHT.type
    ) {

    private val hostActivity = context

    override fun createBinding(): DialogFeedbackReasonBinding {
        return DialogFeedbackReasonBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        // Edit a copy so the original list only changes on confirm
        val tempReasonList =  arrayListOf<FeedbackReasonInfo>()

        reasonList.forEach {
            tempReasonList.add(FeedbackReasonInfo(it.name, it.isSelected))
        }

        viewBinding.reasonList.layoutManager = LinearLayoutManager(hostActivity)
        viewBinding.reasonList.adapter = FeedbackReasonAdapter(hostActivity, tempReasonList)

        viewBinding.confirm.onDebounceClick(1000, false) {
            // The copy was built from reasonList in the same order and count, so one index walks
            // both lists. For example, ticking the first item in the copy sets
            // reasonList[0].isSelected to true.
            var index = 0
            tempReasonList.forEach {
                reasonList[index].name = it.name
                reasonList[index].isSelected = it.isSelected
                index++
            }
            dismiss()
        }
    }

    override fun dismiss() {
        // On confirm this runs after the write-back, so the parent sees the updated list.
        if (dialog.isShowing) {
            dialog.updateReasonList()
        }
        super.dismiss()
    }

}
