/*
 * Appends each string of a list to the view's text as its own span-styled piece, so one call can
 * build a sentence whose parts differ in color, click behavior, underline and weight. All three
 * extension functions follow the same path: wrap the string in a SpannableString, set spans over
 * its whole length, then append it. colorResIds and onClicked are matched to strings by position,
 * so any given color list must be at least as long as the string list. Nothing is cleared first,
 * so repeated calls keep adding text.
 */
package unnamed

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

/**
 * 同时适用于点击事件和颜色样式
 */
fun TextView.appendStyledSpans(
        strings: List<String>?,
        colorResIds: List<Int>? = null,
        isClickable: Boolean? = false,
        isUnderlined: Boolean? = false,
        onClicked: ((Int) -> Unit)? = {}
) {
    // spans
    strings?.withIndex()?.forEach { (index, string) ->
        val spannableString = SpannableString(string)

        // Plain color is set only for non-clickable pieces, because clickable ones get their color
        // in updateDrawState instead, so color is applied once either way; a null isClickable
        // makes the !! throw.
        colorResIds?.run {
            if (isClickable!!.not()) { // color
                spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, colorResIds[index])),
                        0,
                        string.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        if (isClickable!!) { // click
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClicked?.invoke(index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    // super.updateDrawState has already set the link color and underline. Without
                    // color ids the link color stays; otherwise it is replaced by the color at
                    // this index.
                    colorResIds?.run {
                        ds.color = ContextCompat.getColor(context, colorResIds[index])
                    }

                    // Turns off the link's own underline, so an underline shows only through the
                    // separate UnderlineSpan.
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }, 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Taps do not reach ClickableSpan.onClick without LinkMovementMethod; it is set again
            // for each clickable piece.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Here the underline does not depend on isClickable, unlike in the CheckBox variant.
        if (isUnderlined!!) {
            spannableString.setSpan(UnderlineSpan(), 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Every piece is made bold, whatever the other flags.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        append(spannableString)
    }
}

/**
 * Same steps as appendStyledSpans, but nothing is made bold and the underline is added only when
 * isClickable is true.
 */
fun CheckBox.appendStyledCheckBoxSpans(
        strings: List<String>?,
        colorResIds: List<Int>? = null,
        isClickable: Boolean? = false,
        isUnderlined: Boolean? = false,
        onClicked: ((Int) -> Unit)? = {}
) {

    // spans
    strings?.withIndex()?.forEach { (index, string) ->
        val spannableString = SpannableString(string)

        colorResIds?.run {
            if (isClickable!!.not()) { // color
                spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, colorResIds[index])),
                        0,
                        string.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        if (isClickable!!) { // click
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClicked?.invoke(index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    colorResIds?.run {
                        ds.color = ContextCompat.getColor(context, colorResIds[index])
                    }

                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }, 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            if (isUnderlined!!) {
                spannableString.setSpan(UnderlineSpan(), 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            movementMethod = LinkMovementMethod.getInstance()
        }

        append(spannableString)
    }
}

/**
 * 同时适用于点击事件和颜色样式，不添加下划线和粗体
 */
fun TextView.appendClickableSpans(
        strings: List<String>?,
        colorResIds: List<Int>? = null,
        isClickable: Boolean? = false,
        onClicked: ((Int) -> Unit)? = {}
) {
    // spans
    strings?.withIndex()?.forEach { (index, string) ->
        val spannableString = SpannableString(string)

        // As in the other variants, colorResIds[index] throws IndexOutOfBoundsException when the
        // color list is shorter than strings.
        colorResIds?.run {
            if (isClickable!!.not()) { // color
                spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, colorResIds[index])),
                        0,
                        string.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        if (isClickable!!) { // link
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClicked?.invoke(index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    colorResIds?.run {
                        ds.color = ContextCompat.getColor(context, colorResIds[index])
                    }

                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }, 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            movementMethod = LinkMovementMethod.getInstance()
        }

        append(spannableString)
    }
}
