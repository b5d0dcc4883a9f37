/*
 * Wraps a PopupWindow that the Builder creates once from its collected settings; the wrapper only
 * shows, queries and dismisses that window. Both show calls return the same wrapper, so a caller
 * can keep it and dismiss the popup later.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/** A popup window set up through its Builder; the show calls return the popup for later dismissal. */
class QuickPopup private constructor(private val window: PopupWindow) {
    val isShowing: Boolean get() = window.isShowing

    fun showAsDropDown(anchor: View, xOff: Int = 0, yOff: Int = 0): QuickPopup {
        window.showAsDropDown(anchor, xOff, yOff)
        return this
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): QuickPopup {
        window.showAtLocation(parent, gravity, x, y)
        return this
    }

    fun dismiss() = window.dismiss()

    class Builder(private val context: Context) {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so by default the popup sizes
        // itself to its content.
        private var width = -2
        private var height = -2
        private var contentView: View? = null
        private var focusable = false
        private var outsideTouchable = false
        private var animated = true
        private var onDismiss: (() -> Unit)? = null

        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setContentView(view: View) = apply { contentView = view }

        fun setFocusable(focusable: Boolean) = apply { this.focusable = focusable }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun setAnimated(animated: Boolean) = apply { this.animated = animated }

        fun setOnDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        fun build(): QuickPopup {
            // Without a content view an empty View is used, so build does not fail when
            // setContentView was never called.
            val window = PopupWindow(contentView ?: View(context), width, height, focusable)
            window.isOutsideTouchable = outsideTouchable
            // Colour 0 is fully transparent, so only the content view is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            // Style 0 removes the window animation; otherwise the platform default stays.
            if (!animated) window.animationStyle = 0
            onDismiss?.let { listener -> window.setOnDismissListener { listener() } }
            return QuickPopup(window)
        }
    }
}
