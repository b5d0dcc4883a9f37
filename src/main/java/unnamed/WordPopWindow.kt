/*
 * Pairs a PopupWindow with the width and height its content view measured to, so a caller can
 * place the popup against an anchor before it is on screen. The Builder takes a content view and
 * an optional dismiss callback. build measures the view with no limits, wraps it in a popup that
 * sizes to its content and closes on outside touches, and passes both sizes to the private
 * constructor.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** A popup around a content view, measured when built so its size is known before it shows. */
class WordPopWindow private constructor(val popupWindow: PopupWindow, val width: Int, val height: Int) {

    fun showAsDropDown(anchor: View, x: Int, y: Int) = popupWindow.showAsDropDown(anchor, x, y)

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var onDismiss: (() -> Unit)? = null

        fun setContentView(view: View) = apply { contentView = view }

        fun setOnDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        fun build(): WordPopWindow {
            val view = contentView ?: View(context)
            // UNSPECIFIED is itself a valid measure spec (unspecified mode, size zero), so the
            // view reports its natural size with no parent limit; those sizes become width and
            // height.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup.isOutsideTouchable = true
            onDismiss?.let { listener -> popup.setOnDismissListener { listener() } }
            return WordPopWindow(popup, view.measuredWidth, view.measuredHeight)
        }
    }
}
