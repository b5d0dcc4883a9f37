package unnamed

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.zalravia.common.R

/** Phonetics texts mark the sound being taught between two '#'. */
object IpaTextHelper {
    /** The text without its '#' markers, the marked parts in the theme colour. */
    @JvmStatic
    fun format(context: Context, text: String?): CharSequence {
        val builder = SpannableStringBuilder()
        val color = ContextCompat.getColor(context, R.color.themeColor)
        (text ?: "").split("#").forEachIndexed { i, part ->
            val start = builder.length
            builder.append(part)
            if (i % 2 == 1) builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /** The text without its '#' markers, e.g. for the word to speak. */
    @JvmStatic
    fun stripHash(text: String?): String = (text ?: "").replace("#", "")
}
