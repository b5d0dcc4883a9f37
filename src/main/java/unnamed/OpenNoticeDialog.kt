/*
 * Notice dialog that picks its icon and title from the app's package name. The close button only
 * dismisses it. The done button dismisses it and then runs onComplete.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.universal.R

class OpenNoticeDialog(context: Context) : BaseDialog2(context) {

    /**
     * Set this before the user taps done; by default nothing happens.
     */
    var onComplete: Function0<Unit> = DefaultAction
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.dialogOpenNoticeClose).setOnClickListener {
            dismiss()
        }
        // Each flag is true only for its exact package name.
        val isXlRp = "com.example.appalpha" == context.packageName
        val isEnglishBiaoYin = "com.example.appbeta" == context.packageName
        // Only the beta package shows the mipmap icon; every other package, the alpha one
        // included, shows icon_logo.
        findViewById<QMUIRadiusImageView>(R.id.dialogOpenNoticeIcon)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    context, if (isEnglishBiaoYin)
                        com.zalravia.common.R.mipmap.ic_launcher_content_bg_ipa
                    else R.drawable.icon_logo
                )
            )
        findViewById<TextView>(R.id.dialogOpenNoticeName).let {
            // Only the alpha package gets the first name; all others, the beta one included, get
            // the second.
            it.text = if (isXlRp) "懒人英语" else "英语音标"
        }
        val view = findViewById<View>(R.id.dialogOpenNoticeDone)
        view.setOnClickListener {
            // Dismissing first closes the dialog before the callback runs.
            dismiss()
            onComplete.invoke()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_open_notice_layout
    }

    object DefaultAction : Function0<Unit> {
        override fun invoke() {}
    }
}
