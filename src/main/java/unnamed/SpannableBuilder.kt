package unnamed

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/** Builds styled text: `spannable { "a".span { color(c) }; append("b") }`. */
fun spannable(block: SpannableBuilder.() -> Unit): SpannableStringBuilder = SpannableBuilder().apply(block)

class SpannableBuilder : SpannableStringBuilder() {
    /** Appends this text with the spans the block asks for. */
    fun String.span(block: Style.() -> Unit) {
        val builder = this@SpannableBuilder
        val start = builder.length
        builder.append(this)
        Style().apply(block).spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    class Style {
        internal val spans = ArrayList<Any>()

        fun color(color: Int) {
            spans.add(ForegroundColorSpan(color))
        }

        /** A [Typeface] style such as [Typeface.BOLD]. */
        fun style(style: Int) {
            spans.add(StyleSpan(style))
        }
    }
}
