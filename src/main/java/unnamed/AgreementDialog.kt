/*
 * Shows a full-screen consent dialog whose text links two marked phrases to PrivateWebActivity.
 * The agree button dismisses it and then runs the login callback; the disagree button, the back
 * key and a touch outside only close it. setupView runs from init, so the layout, the spans and
 * the button handlers are in place before the caller shows the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elrivio.alipush.R
import com.zalravia.universal.databinding.DialogAgreementPolicyTipsBinding
import com.zalravia.universal.ui.activity.PrivateWebActivity

/**
 * 隐私声明对话框
 */
class AgreementDialog(
    val activity: AppCompatActivity,
    val login: () -> Unit,
) : Dialog(activity, R.style.FullScreenDialogStyle) {

    var items = arrayListOf<String>()


    init {
        setupView()
    }

    private fun onAgreeClick(view: View) {
        dismiss()
        // login runs only on this path and only after dismiss, so a cancelled dialog never
        // triggers it.
        login.invoke()

    }

    private fun onDisagreeClick(view: View) {
        dismiss()
    }


    fun setupView() {
        val binding: DialogAgreementPolicyTipsBinding = DialogAgreementPolicyTipsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //背景透明
        window?.decorView?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val content =
            SpannableString(context.getString(
                com.zalravia.universal.R.string.agreement_policy_tips))
        // Each phrase must appear in the string resource, because indexOf returns -1 when it is
        // missing and setSpan rejects that range. The user-agreement link sends WEB_TITLE 1 and
        // the privacy-policy link sends WEB_TITLE 0.
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, PrivateWebActivity::class.java)
                    .putExtra("WEB_TITLE", 1))
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Uses the theme colour and drops the underline that ClickableSpan draws by
                // default.
                ds.color = ContextCompat.getColor(context, R.color.themeColor)
                ds.isUnderlineText = false
            }
        }, content.indexOf("《用户协议》"), content.indexOf("《用户协议》") + "《用户协议》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, PrivateWebActivity::class.java)
                    .putExtra("WEB_TITLE", 0))
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.themeColor)
                ds.isUnderlineText = false
            }
        }, content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》") + "《隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        with(binding) {
            // A highlight colour of 0 is transparent, so tapping a link leaves no coloured
            // background.
            tvAgreementPolicyTips.highlightColor = 0
            tvAgreementPolicyTips.text = content
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
            tvAgreementPolicyTips.movementMethod = LinkMovementMethod.getInstance()
            btnAgree.clickWithDelay(1000, false, ::onAgreeClick)
            btnDisagree.clickWithDelay(1000, false, ::onDisagreeClick)
        }
    }
}
