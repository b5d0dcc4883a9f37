package unnamed

import android.text.SpannableString
import android.text.Spanned

/** Marks one range of a text with a span. */
object SpanHighlighter {
    /** [text] with [span] over start..end, the range kept inside the text (an empty range marks nothing). */
    @JvmStatic
    fun highlight(text: CharSequence, span: Any, start: Int, end: Int): CharSequence {
        val s = start.coerceIn(0, text.length)
        val e = end.coerceIn(s, text.length)
        return SpannableString(text).apply { if (e > s) setSpan(span, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}
