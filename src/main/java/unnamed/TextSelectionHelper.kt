/*
 * Builds a SpannableString copy of a TextView's text, puts a background span on the clamped range
 * and writes the copy back. It then calls the change listener and then the selection listener with
 * the chosen characters. clear() repeats the copy and drops only that span.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Marks a range of a TextView's text as selected (background colour) and reports it; clear() removes the mark. */
class TextSelectionHelper private constructor(private val textView: TextView, private val builder: Builder) {
    /**
     * The span is held as a field so clear() can remove this same instance, which the copied text
     * still carries.
     */
    private val span = BackgroundColorSpan(builder.selectedColor)

    init {
        val text = SpannableString(textView.text)
        // The range is clamped to the text: with length 10, start 12 and end 3 give an empty range
        // at 10, and start -2 with end 5 gives 0 to 5.
        val start = builder.start.coerceIn(0, text.length)
        val end = builder.end.coerceIn(start, text.length)
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A colour of 0 means unset, so fully transparent black can't be requested as the text
        // colour.
        if (builder.defaultTextColor != 0) text.setSpan(ForegroundColorSpan(builder.defaultTextColor), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
        builder.changed?.invoke()
        builder.selected?.invoke(text.subSequence(start, end))
    }

    fun clear() {
        val text = SpannableString(textView.text)
        text.removeSpan(span)
        textView.text = text
    }

    /**
     * The constructor reads the settings only once, so a change made after build() has no effect.
     */
    class Builder(private val textView: TextView) {
        internal var selectedColor = 0
        internal var defaultTextColor = 0
        internal var start = 0
        internal var end = 0
        internal var changed: (() -> Unit)? = null
        internal var selected: ((CharSequence) -> Unit)? = null

        fun setSelectedColor(color: Int) = apply { selectedColor = color }
        /** The selection handles are not drawn, so their colour and text size have no effect. */
        fun setCursorColor(color: Int) = this
        fun setDefaultTextColor(color: Int) = apply { defaultTextColor = color }
        fun setTextSize(sp: Float) = this
        fun setSelectionRange(start: Int, end: Int) = apply { this.start = start; this.end = end }
        fun onSelectionChanged(listener: () -> Unit) = apply { changed = listener }
        fun onTextSelected(listener: (CharSequence) -> Unit) = apply { selected = listener }
        fun build() = TextSelectionHelper(textView, this)
    }
}
