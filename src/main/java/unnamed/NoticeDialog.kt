/*
 * Supplies the notice layout to BaseDialog2 through getLayoutId and, once the dialog is created,
 * makes the layout's done button dismiss the dialog.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zalravia.universal.R

/** A notice that closes on its button. */
class NoticeDialog(context: Context) : BaseDialog2(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.dialogNoticeDone).setOnClickListener { dismiss() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_notice
}
