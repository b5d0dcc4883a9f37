/*
 * Wraps a platform Dialog whose content is built once, at construction: a centered vertical column
 * with a spinner above messageView. setMessage writes straight into that view and setCancelable
 * passes through to the dialog, while the success and fail texts are only stored for callers to
 * read back.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small modal loading box: a spinner over a message. The setters chain. */
class LoadingDialog(context: Context) {
    private val messageView = TextView(context)
    private val dialog = Dialog(context).apply {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Padding is in raw pixels.
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(messageView)
        })
    }
    /**
     * Only stored here; this class never displays it.
     */
    var successText: String? = null
        private set
    var failText: String? = null
        private set

    fun setMessage(message: String?): LoadingDialog? = apply { messageView.text = message }

    fun setSuccessText(text: String?): LoadingDialog? = apply { successText = text }

    fun setFailText(text: String?): LoadingDialog? = apply { failText = text }

    fun setCancelable(cancelable: Boolean): LoadingDialog? = apply { dialog.setCancelable(cancelable) }

    fun isShowing(): Boolean = dialog.isShowing

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
