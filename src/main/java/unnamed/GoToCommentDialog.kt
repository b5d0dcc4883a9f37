package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zalravia.universal.R

/** Asks for a review in the app market; either answer means it is not asked again. */
class GoToCommentDialog(context: Context) : BaseDialog2(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.dialogCommentGo).setOnClickListener {
            PrefsHelper.putBoolean("isCommentDialogShow", context, true)
            AppInfo.openDownloadPage(context)
            dismiss()
        }
        findViewById<View>(R.id.dialogCommentLater).setOnClickListener {
            PrefsHelper.putBoolean("isCommentDialogShow", context, true)
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_go_to_comment
}
