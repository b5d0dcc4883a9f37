package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan

/** Builds styled text: `spannable { "a".span { color(c) }; append("b") }`. */
fun spannable(block: SpannableBuilder.() -> Unit): SpannableStringBuilder = SpannableBuilder().apply(block)

class SpannableBuilder : SpannableStringBuilder() {
    /** Appends this text with the spans the block asks for; null appends nothing. */
    fun String?.span(block: Style.() -> Unit) {
        val builder = this@SpannableBuilder
        val start = builder.length
        builder.append(this ?: return)
        Style().apply(block).spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    /** Appends text on a [bgColor] background; null appends nothing. */
    fun highlight(text: String?, bgColor: Int) {
        val start = length
        append(text ?: return)
        setSpan(BackgroundColorSpan(bgColor), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Appends plain text; null appends nothing. */
    fun text(text: CharSequence?) {
        if (text != null) append(text)
    }

    /** Appends an empty gap [dp] wide. */
    fun space(dp: Int) {
        val width = DimenUtil.dp2px(dp)
        val start = length
        append(" ")
        setSpan(object : ReplacementSpan() {
            override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) = width
            override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {}
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Appends the drawable [imageRes] inline. */
    fun image(context: Context, imageRes: Int) {
        val start = length
        append(" ")
        setSpan(ImageSpan(context, imageRes, ImageSpan.ALIGN_BASELINE), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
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

        /** Text size in sp. */
        fun size(sp: Int) {
            spans.add(AbsoluteSizeSpan(sp, true))
        }

        fun underline() {
            spans.add(UnderlineSpan())
        }

        /** A font; null keeps the text's own. */
        fun font(typeface: Typeface?) {
            if (typeface != null) spans.add(TypefaceSpan(typeface))
        }
    }
}
