/*
 * Shows a bottom-anchored result panel after a spoken answer. It is styled green with a success
 * sound when correct, or red with a mistake sound when wrong, and shows the explanation text. The
 * continue button first runs turnToNext. Each tap hides its label behind a loading icon and makes
 * it unclickable until the caller invokes enableContinue, after which taps run submitAnswer
 * instead. onTurnToNext closes the panel and asks the activity to advance.
 */
package com.zalravia.longvideo.dialog

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zalravia.common.R
import com.zalravia.common.base.BaseDialog
import com.zalravia.longvideo.databinding.DialogSpokenAnswerResultBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import unnamed.SoundEffectUtil
import unnamed.clickWithInterval

class SpokenAnswerResultDialog(
    private val activity: SpokenAnswerActivity,
    private val explanation: String,
    private val correct: Boolean,
    private val turnToNext: () -> Unit,
    private val submitAnswer: () -> Unit,
    style: Int = R.style.FullScreenTransparentDialogStyle
) : BaseDialog<DialogSpokenAnswerResultBinding>(
    activity, style,
    Gravity.BOTTOM,
    2,
    BaseDialog.DialogPosition.BOTTOM.type,
    false,
) {

    // Once true, the continue button submits the answer instead of moving on
    private var submitted = false

    /**
     * Inflates into the window's content view with attachToRoot true, so the layout is added there
     * during inflation.
     */
    override fun createBinding(): DialogSpokenAnswerResultBinding {
        return DialogSpokenAnswerResultBinding
            .inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        // Each branch sets the sound, background, icon, button and both text colours, so any new
        // result styling must be added to both branches.
        if (correct) {
            SoundEffectUtil.playCorrectSoundEffect(activity, activity.lifecycleScope)
            viewBinding.shadowLayout.setLayoutBackground(
                ContextCompat.getColor(context, com.zalravia.library_res.R.color.green_DDFFD1)
            )
            viewBinding.ivAnswerResult.setImageResource(com.zalravia.library_res.R.drawable.icon_circle_correct)
            viewBinding.rlContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.green_btn_bg)
            val greenColor = ContextCompat.getColor(context, com.zalravia.library_res.R.color.green_79D84C)
            viewBinding.tvAnswerResult.text = "太棒啦"
            viewBinding.tvAnswerResult.setTextColor(greenColor)
            viewBinding.tvWordExplanation.setTextColor(greenColor)
        } else {
            SoundEffectUtil.playMistakeSoundEffect(activity, activity.lifecycleScope)
            viewBinding.shadowLayout.setLayoutBackground(ContextCompat.getColor(context, com.zalravia.library_res.R.color.red_FFD1D1))
            viewBinding.ivAnswerResult.setImageResource(com.zalravia.library_res.R.drawable.icon_circle_mistake)
            viewBinding.rlContinue.setBackgroundResource(com.zalravia.library_res.R.drawable.red_btn_bg)
            val redColor = ContextCompat.getColor(context, com.zalravia.library_res.R.color.red_EC483A)
            viewBinding.tvAnswerResult.text = "不正确"
            viewBinding.tvAnswerResult.setTextColor(redColor)
            viewBinding.tvWordExplanation.setTextColor(redColor)
        }
        viewBinding.tvWordExplanation.text = explanation

        viewBinding.rlContinue.clickWithInterval(1000, false) {
            // Blocks repeat taps while the callback runs; only enableContinue makes the button
            // usable again.
            viewBinding.rlContinue.isClickable = false
            viewBinding.tvContinue.visibility = View.INVISIBLE
            viewBinding.ivLoading.visibility = View.VISIBLE
            // Example: the first tap, with submitted false, runs turnToNext; after enableContinue,
            // the next tap runs submitAnswer.
            if (submitted) {
                submitAnswer.invoke()
            } else {
                turnToNext.invoke()
            }
        }
    }

    /**
     * Sets the flag before restoring the button, so the re-enabled tap goes to submitAnswer;
     * calling it again changes nothing further.
     */
    fun enableContinue() {
        submitted = true
        viewBinding.rlContinue.isClickable = true
        viewBinding.tvContinue.visibility = View.VISIBLE
        viewBinding.ivLoading.visibility = View.INVISIBLE
    }

    /**
     * Dismisses the panel first, then hands control to the activity to show the next item.
     */
    fun onTurnToNext() {
        dismiss()
        this@SpokenAnswerResultDialog.activity.moveToNext()
    }

}
