/*
 * Shows the scores of one spoken-practice recording in a bottom dialog, or a membership panel when
 * there is no result. With a result, each of the three bars is coloured by score. The whole panel
 * is themed as a pass, as a failed answer the user may move past, or as a retry. Clicks go back to
 * the host through the submitAnswer and close callbacks and the activity's moveToNext. The pass
 * and move-past rules in bindResult and onContinueClick are the same (overall 60 or more, or
 * attemptCount above 2), so a change to one needs the same change to the other.
 */
package com.zalravia.longvideo.dialog

import android.view.View
import androidx.core.content.ContextCompat
import com.zalravia.common.R
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.RecordResultInfo
import com.zalravia.longvideo.databinding.DialogSpokenRecordResultBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import unnamed.RouteNavigator
import unnamed.setThrottledClickListener

/**
 * 功能：口语练习录音结果弹框
 */
class SpokenRecordResultDialog(
    private val activity: SpokenAnswerActivity,
    private val info: RecordResultInfo?,
    private val explanation: String,
    private val attemptCount: Int,
    private val submitAnswer: (Boolean) -> Unit,
    private val close: () -> Unit,
    style: Int = R.style.FullScreenTransparentDialogStyle
) : BaseDialog<DialogSpokenRecordResultBinding>(activity, style, 80, 2, BaseDialog.DialogPosition.BOTTOM.type, false) {

    override fun createBinding(): DialogSpokenRecordResultBinding {
        // Inflates straight into the window's content view with attachToRoot true, so the layout
        // is already attached when the binding is returned.
        return DialogSpokenRecordResultBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        // A null info skips bindResult entirely. The score panel is hidden and the membership
        // panel shown on a yellow background, so the score views keep their layout defaults.
        if (info != null) {
            bindResult(info)
        } else {
            viewBinding.rootShadowLayout.setLayoutBackground(ContextCompat.getColor(context, com.zalravia.library_res.R.color.yellow_FFEFB8))
            viewBinding.clRecordScore.visibility = View.GONE
            viewBinding.clRecordVip.visibility = View.VISIBLE
        }

        // Every button uses the same 1000 ms throttle, so rapid repeat taps within that window are
        // dropped.
        viewBinding.rlRecordClose.setThrottledClickListener(1000, false, ::onCloseClick)

        viewBinding.ivLookScore.setThrottledClickListener(1000, false, ::trackLookScoreClick)

        viewBinding.tvVipContinue.setThrottledClickListener(1000, false, ::onVipContinueClick)

        viewBinding.rlContinue.setThrottledClickListener(1000, false, ::onContinueClick)
    }

    private fun bindResult(info: RecordResultInfo) {
        // The same three bands apply to each bar: below 40 is red, 40 to 79 is yellow, and 80 or
        // more is green. For example, a fluency of 79 gives yellow and 80 gives green.
        if (info.fluency < 40) {
            viewBinding.progressFluency.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.red_F95858))
        } else if (info.fluency < 80) {
            viewBinding.progressFluency.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.longvideo.R.color.yellow_feca65))
        } else {
            viewBinding.progressFluency.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.green_92CC47))
        }

        if (info.pronunciation < 40) {
            viewBinding.progressCorrectness.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.red_F95858))
        } else if (info.pronunciation < 80) {
            viewBinding.progressCorrectness.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.longvideo.R.color.yellow_feca65))
        } else {
            viewBinding.progressCorrectness.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.green_92CC47))
        }

        if (info.integrity < 40) {
            viewBinding.progressCompleteness.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.red_F95858))
        } else if (info.integrity < 80) {
            viewBinding.progressCompleteness.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.longvideo.R.color.yellow_feca65))
        } else {
            viewBinding.progressCompleteness.setReachedBarColor(ContextCompat.getColor(activity, com.zalravia.library_res.R.color.green_92CC47))
        }

        viewBinding.progressFluency.setProgress(info.fluency)
        viewBinding.progressCorrectness.setProgress(info.pronunciation)
        viewBinding.progressCompleteness.setProgress(info.integrity)

        viewBinding.tvRecordFluencyScore.text = "${info.fluency}"
        viewBinding.tvRecordCorrectnessScore.text = "${info.pronunciation}"
        viewBinding.tvRecordCompletenessScore.text = "${info.integrity}"

        viewBinding.tvRecordExplanation.text = explanation

        // A null overall counts as 0. The if expression both themes the panel and yields the text
        // colour applied below. For example, overall 55 with attemptCount 3 gives the red
        // move-past theme. With attemptCount 2 it gives the yellow retry theme, where the button
        // reads try again and the result icon is hidden.
        val color = if ((info.overall ?: 0) >= 60) {
            viewBinding.tvRecordTitle.text = "太棒啦"
            viewBinding.rootShadowLayout.setLayoutBackground(ContextCompat.getColor(context, com.zalravia.library_res.R.color.green_DDFFD1))
            viewBinding.ivRecordResult.setImageResource(com.zalravia.library_res.R.drawable.icon_circle_correct)
            viewBinding.rlContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.green_btn_bg)
            ContextCompat.getColor(context, com.zalravia.library_res.R.color.green_6AC948)
        } else if (attemptCount > 2) {
            viewBinding.tvRecordTitle.text = "没关系，我们先继续！"
            viewBinding.rootShadowLayout.setLayoutBackground(ContextCompat.getColor(context, com.zalravia.library_res.R.color.red_FFD1D1))
            viewBinding.ivRecordResult.setImageResource(com.zalravia.library_res.R.drawable.icon_circle_mistake)
            viewBinding.rlContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.red_btn_bg)
            ContextCompat.getColor(context, com.zalravia.longvideo.R.color.red_EC483A)
        } else {
            viewBinding.tvRecordTitle.text = "听起来好像不太对......"
            viewBinding.tvContinue.text = context.getString(com.zalravia.library_res.R.string.try_again)
            viewBinding.rootShadowLayout.setLayoutBackground(ContextCompat.getColor(context, com.zalravia.library_res.R.color.yellow_FFEFB8))
            viewBinding.ivRecordResult.visibility = View.GONE
            viewBinding.rlContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.yellow_btn_bg)
            ContextCompat.getColor(context, com.zalravia.library_res.R.color.yellow_DBAB00)
        }

        viewBinding.tvRecordTitle.setTextColor(color)
        viewBinding.tvRecordExplanation.setTextColor(color)
        viewBinding.tvRecordThisScore.setTextColor(color)
        viewBinding.tvRecordFluency.setTextColor(color)
        viewBinding.tvRecordFluencyScore.setTextColor(color)
        viewBinding.tvRecordCorrectness.setTextColor(color)
        viewBinding.tvRecordCorrectnessScore.setTextColor(color)
        viewBinding.tvRecordCompleteness.setTextColor(color)
        viewBinding.tvRecordCompletenessScore.setTextColor(color)

        // This mirrors the null branch of initView: the score panel is shown and the membership
        // panel hidden.
        viewBinding.clRecordScore.visibility = View.VISIBLE
        viewBinding.clRecordVip.visibility = View.GONE
    }

    /**
     * Undoes the loading state set in onContinueClick: the button becomes clickable again, its
     * label returns and the spinner is hidden.
     */
    fun resetLoadingState() {
        viewBinding.rlContinue.isClickable = true
        viewBinding.tvContinue.visibility = View.VISIBLE
        viewBinding.ivLoading.visibility = View.INVISIBLE
    }

    /**
     * Runs the same order as onVipContinueClick: the close callback runs first, then the dialog is
     * dismissed, then the activity advances.
     */
    fun closeAndNotify() {
        close()
        dismiss()
        activity.moveToNext()
    }

    /**
     * Only dismisses the dialog. Neither callback runs and the activity does not advance.
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun trackLookScoreClick(view: View) {
        // Only opens the membership purchase route, passing an empty string.
        RouteNavigator.openVipPurchase("")
    }

    private fun onVipContinueClick(view: View) {
        close()
        dismiss()
        activity.moveToNext()
    }

    /**
     * Does nothing when info is null, since only the membership panel is shown then. A pass calls
     * submitAnswer(true). A fail with attemptCount above 2 calls submitAnswer(false). Any other
     * fail just dismisses, so the user can record again.
     */
    private fun onContinueClick(view: View) {
        if (info != null) {
            if ((info.overall ?: 0) >= 60 || attemptCount > 2) {
                // The button stays unclickable, with the spinner in place of its label, until
                // resetLoadingState runs or the dialog closes. This keeps a second submission from
                // starting while the first is pending.
                viewBinding.rlContinue.isClickable = false
                viewBinding.tvContinue.visibility = View.INVISIBLE
                viewBinding.ivLoading.visibility = View.VISIBLE
                submitAnswer((info.overall ?: 0) >= 60)
            } else {
                dismiss()
            }
        }
    }
}
