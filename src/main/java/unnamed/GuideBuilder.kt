/*
 * A GuideBuilder holds one guide page, set through chained setters that return the same builder,
 * and a Guide collects such pages for a fragment. Guide.show records its label in preferences and
 * then adds a full-screen GuideOverlay for the first page to the activity's content view. A tap on
 * a page with outsideTouchable removes that overlay and adds the next page's. Each GuideOverlay
 * paints a dim layer and erases its page's target bounds.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** One page of a first-use guide: a layout shown over the screen with its target view left clear. */
class GuideBuilder {
    enum class HighlightShape { CIRCLE, RECTANGLE }

    /**
     * The setters are private, so these change only through the chained setters below.
     */
    var outsideTouchable = false
        private set
    var target: View? = null
        private set
    var shape = HighlightShape.RECTANGLE
        private set
    /**
     * 0 means no layout: showPage then inflates nothing and the page is only the dim layer.
     */
    var layoutRes = 0
        private set

    fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }
    fun setTarget(view: View, shape: HighlightShape) = apply { target = view; this.shape = shape }
    fun setLayout(layoutRes: Int) = apply { this.layoutRes = layoutRes }

    /** Shows a fragment's guide pages one after another, once per label. */
    class Guide(private val fragment: Fragment) {
        /**
         * Left empty, every unlabelled guide shares the key "guide_shown_" and so is shown only
         * once among them.
         */
        private var label = ""
        private var cancelable = true
        private val pages = ArrayList<GuideBuilder>()

        fun guide(label: String) = apply { this.label = label }
        fun addPage(page: GuideBuilder) = apply { pages.add(page) }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun show() {
            val key = "guide_shown_$label"
            // With no activity, or with no pages, show returns before anything is recorded, so a
            // later call can still show the guide.
            val root = fragment.activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
            if (pages.isEmpty() || PreferenceHelper.getBoolean(key)) return
            // The label is stored before the first page appears, so a guide closed halfway is
            // still never shown again.
            PreferenceHelper.putBoolean(key, true)
            showPage(root, 0)
        }

        private fun showPage(root: ViewGroup, index: Int) {
            // Past the last page nothing is added; the previous overlay was already removed by its
            // click handler.
            if (index >= pages.size) return
            val page = pages[index]
            val overlay = GuideOverlay(root.context, page)
            if (page.layoutRes != 0) LayoutInflater.from(root.context).inflate(page.layoutRes, overlay, true)
            // The overlay takes every touch; a tap moves on when the page allows it, and the back key
            // closes the guide when it is cancelable.
            overlay.setOnClickListener { if (page.outsideTouchable) { root.removeView(overlay); showPage(root, index + 1) } }
            // Together with requestFocus below, this lets the overlay receive the back key.
            overlay.isFocusableInTouchMode = true
            overlay.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && cancelable) root.removeView(overlay)
                // True for both key-down and key-up of back, so back is consumed even when the
                // guide is not cancelable. A cancelable close removes only the current overlay,
                // and later pages never appear.
                keyCode == KeyEvent.KEYCODE_BACK
            }
            // Added last, so it is drawn above the rest of the content.
            root.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay.requestFocus()
        }
    }

    /** Dims the screen except around the page's target. */
    private class GuideOverlay(context: Context, private val page: GuideBuilder) : FrameLayout(context) {
        /**
         * CLEAR turns the pixels it covers fully transparent.
         */
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            // FrameLayout skips onDraw by default; without this the dim layer is never painted.
            setWillNotDraw(false)
            // The software layer gives the overlay its own bitmap, so CLEAR erases only the dim
            // color drawn into it and the content below shows through.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(Color.parseColor("#99000000"))
            val target = page.target ?: return
            val r = Rect()
            // A target with no visible part leaves the whole screen dimmed.
            if (!target.getGlobalVisibleRect(r)) return
            val me = IntArray(2).also { getLocationOnScreen(it) }
            // This moves the rect by the overlay's screen position. A target at (100, 300) with
            // the overlay at (0, 80) is cleared at (100, 220).
            r.offset(-me[0], -me[1])
            if (page.shape == HighlightShape.CIRCLE) {
                // The radius is half the longer side: a 200×80 target gets a circle of radius 100
                // around its center.
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), maxOf(r.width(), r.height()) / 2f, clear)
            } else {
                canvas.drawRect(r, clear)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = GuideBuilder()

        @JvmStatic
        fun from(fragment: Fragment) = Guide(fragment)
    }
}
