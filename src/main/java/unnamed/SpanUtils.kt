package unnamed

import android.text.SpannableString

/** Span helpers. */
object SpanUtils {
    /** A copy of text with the span set from start to end. */
    @JvmStatic
    fun setSpan(text: CharSequence, what: Any, start: Int, end: Int, flags: Int): CharSequence =
        SpannableString(text).apply { setSpan(what, start, end, flags) }
}
