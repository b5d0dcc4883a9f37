/*
 * Android input helpers: one filter rejects any insertion containing a line break or tab, another
 * trims insertions that would pass a length limit, plus a char counter and a CJK check. Both
 * filters look at the whole source and dest, not only the start..end and dstart..dend ranges.
 */
package unnamed

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

object TextFilters {

    fun stripNewlines(source: CharSequence, start: Int,
                      end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        val pat = Pattern.compile("[\n|\t|\r]")
        val matcher = pat.matcher(source.toString())
        // A single match empties the whole insertion rather than removing only the matched
        // characters.
        return if (matcher.find()) {
            ""
        } else source.toString()

    }


    // Once the combined length would exceed maxLength, keeps only a prefix of the new input
    class CappedLengthFilter(internal val maxLength: Int) : InputFilter {

        override fun filter(src: CharSequence, start: Int, end: Int, dst: Spanned,
                            dstart: Int, dend: Int): CharSequence? {
            // Returning null keeps the input unchanged, per the InputFilter contract, while dest
            // plus source stays within maxLength.
            return if ((countChars(dst.toString()) + countChars(src.toString()) > maxLength)) {
                if ((countChars(dst.toString()) >= maxLength)) {
                    ""
                } else if (countChars(dst.toString()) == 0) {
                    // The kept prefix is maxLength / 2 - ceil(dest/2) chars, at most the source
                    // length. With a limit of 20, an empty dest keeps 10, and a dest of 5 keeps 10 - 3 = 7.
                    src.toString().substring(0, minOf(src.length, maxLength / 2))
                } else if ((countChars(dst.toString()) % 2 == 0)) {
                    // For an even dest with a limit of 20 and a dest of 4, 10 - 2 = 8 chars are
                    // kept. Dest is below maxLength here, so the count never goes negative.
                    src.toString().substring(0, minOf(src.length, maxLength / 2 - countChars(dst.toString()) / 2))
                } else {
                    src.toString().substring(0, minOf(src.length, maxLength / 2 - ((countChars(dst.toString()) / 2) + 1)))
                }
            } else {
                null
            }
        }
    }

    fun createLengthFilter(len: Int): InputFilter {
        return CappedLengthFilter(len)
    }

    /**
     * Counts UTF-16 chars, so the result equals text.length and a surrogate pair counts as two.
     */
    fun countChars(text: String): Int {
        var len = 0
        for (c in text.toCharArray()) {
            len++
        }
        return len
    }

    fun containsCjk(str: String?): Boolean {
        if (str == null) {
            return false
        }

        for (c in str.toCharArray()) {
            if (isCjk(c)) {
                return true
            }
        }
        return false
    }

    /**
     * Checks a single UTF-16 char, so ideographs outside the Basic Multilingual Plane never match.
     * General Punctuation is included, so an em dash also counts.
     */
    fun isCjk(c: Char): Boolean {
        val unicodeBlock = Character.UnicodeBlock.of(c)
        return (unicodeBlock === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock === Character.UnicodeBlock.GENERAL_PUNCTUATION
                || unicodeBlock === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
    }

    fun newlineFilter(): InputFilter {
        return InputFilter { source, start, end, dest, dstart, dend ->
            stripNewlines(source, start, end, dest, dstart, dend)

        }
    }

}
