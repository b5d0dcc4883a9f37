/*
 * A Builder collects colours, sizes and actions, and build() passes it to the popup, whose init
 * takes over the TextView's long-click listener. A long press runs select, which marks the whole
 * text and reports it, then shows the action row after the delay. isSelected, mark and popup are
 * the shared state; onDismiss clears all three once, whether reached from an action, the popup's
 * own dismissal or a caller.
 */
package unnamed

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Selection of one read-mode line: a long press selects the line's text, marks it and shows a row
 * of actions above it; an action or [onDismiss] clears the selection.
 */
class ReadModeLinePopup private constructor(private val builder: Builder) {

    /** The selected text and its range in the line. */
    class Item(private val text: CharSequence?, private val start: Int, private val end: Int) {
        fun getSelectedText(): CharSequence? = text
        fun getStartPos(): Int = start
        fun getEndPos(): Int = end
    }

    interface ItemSelectListener {
        fun onSelect(item: Item?)
        fun onDismiss()
    }

    internal class Action(val icon: Int, val title: String, val onClick: () -> Unit)

    var isSelected = false
        private set
    private var listener: ItemSelectListener? = null
    private var popup: PopupWindow? = null
    private var mark: BackgroundColorSpan? = null

    init {
        builder.textView.setOnLongClickListener { select(); true }
    }

    fun setSelectListener(listener: ItemSelectListener) {
        this.listener = listener
    }

    private fun select() {
        // Clearing first means a second long press replaces the old mark and popup instead of
        // stacking another one.
        onDismiss()
        val tv = builder.textView
        val text = tv.text ?: return
        // A plain CharSequence cannot hold spans, so the text is set again as a SpannableString
        // with the spannable buffer type and read back from the view.
        val spannable = text as? Spannable ?: run { tv.setText(SpannableString(text), TextView.BufferType.SPANNABLE); tv.text as Spannable }
        mark = BackgroundColorSpan(builder.backgroundColor).also {
            spannable.setSpan(it, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        isSelected = true
        // The item always covers the whole line: a 12-character line gives start 0 and end 12.
        listener?.onSelect(Item(text.toString(), 0, text.length))
        showActions()
    }

    private fun showActions() {
        val tv = builder.textView
        val row = LinearLayout(tv.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            if (builder.backgroundRes != 0) setBackgroundResource(builder.backgroundRes)
        }
        builder.actions.forEach { action ->
            val view: View = if (action.icon != 0) ImageView(tv.context).apply { setImageResource(action.icon) }
            else TextView(tv.context).apply { text = action.title; textSize = builder.textSize }
            // onDismiss runs before the action, so the action already sees the mark removed, the
            // popup closed and isSelected false.
            view.setOnClickListener { onDismiss(); action.onClick() }
            row.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Each child has weight 1, and the sum is at least the action count: dividerCount 5 with 3
        // actions gives 5, and dividerCount 0 gives 3.
        row.weightSum = maxOf(builder.dividerCount, builder.actions.size).toFloat()
        if (builder.hasShadow) row.elevation = 4 * tv.resources.displayMetrics.density
        popup = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable).apply {
            isOutsideTouchable = builder.outsideTouchable
            if (builder.style != 0) animationStyle = builder.style
            // Handles dismissals the popup makes itself, such as an outside touch; onDismiss
            // clears isSelected before it calls dismiss, so this does not loop back into it.
            setOnDismissListener { if (isSelected) onDismiss() }
            // Both specs of 0 are UNSPECIFIED, giving the row's natural height for the offset
            // below.
            row.measure(0, 0)
        }
        // showAsDropDown puts the row under tv, so shifting it up by both heights places it above
        // the line: a 48 px row over a 60 px line gives -108. The isSelected check skips showing
        // when the selection ended during the delay.
        tv.postDelayed({ if (isSelected) popup?.showAsDropDown(tv, 0, -(row.measuredHeight + tv.height)) }, builder.animationDelay)
    }

    /** Clears the selection and closes the actions. */
    fun onDismiss() {
        // The guard makes repeat calls no-ops, so the listener hears onDismiss once per selection.
        if (!isSelected) return
        isSelected = false
        (builder.textView.text as? Spannable)?.let { s -> mark?.let { s.removeSpan(it) } }
        mark = null
        popup?.dismiss()
        popup = null
        listener?.onDismiss()
    }

    class Builder(val textView: TextView) {
        var backgroundColor = Color.LTGRAY
        var textSize = 16f
        var focusable = false
        var outsideTouchable = false
        var style = 0
        var dividerCount = 0
        var backgroundRes = 0
        var hasShadow = true
        var animationDelay = 0L
        private val actionList = ArrayList<Action>()
        /**
         * showActions reads this each time, so actions added after build() still appear at the
         * next selection.
         */
        internal val actions: List<Action> get() = actionList

        /** The colour of the selected text's background. */
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setTextSize(size: Float) = apply { textSize = size }
        fun setFocusable(focusable: Boolean) = apply { this.focusable = focusable }
        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }
        fun setStyle(style: Int) = apply { this.style = style }
        fun setHasShadow(shadow: Boolean) = apply { hasShadow = shadow }
        /** Milliseconds between the selection and the actions showing. */
        fun setAnimationDelay(delay: Long) = apply { animationDelay = delay }
        /** Border and arrow come with the background set by [setIcons], so these take no effect of their own. */
        fun setBorderColor(color: Int) = this
        fun setHasArrow(arrow: Boolean) = this
        /** How many actions one row is sized for. */
        fun setDividerCount(count: Int) = apply { dividerCount = count }
        /** The action row's background; the arrow is drawn by that background here. */
        fun setIcons(backgroundRes: Int, arrowRes: Int) = apply { this.backgroundRes = backgroundRes }
        fun addItem(icon: Int, title: String, onClick: () -> Unit) = apply { actionList.add(Action(icon, title, onClick)) }
        fun build() = ReadModeLinePopup(this)
    }
}
