package unnamed

/**
 * Trimming and searching of texts.
 */
object TextSearch {

    /** The text without its leading and trailing whitespace. */
    fun trimmed(text: CharSequence): CharSequence = text.trim()

    /** As trimmed: the text without its leading and trailing whitespace. */
    fun normalizeText(text: CharSequence): CharSequence = text.trim()

    /** As trimmed: the word without its leading and trailing whitespace. */
    fun toPinyin(text: CharSequence): CharSequence = text.trim()

    fun indexOf(text: CharSequence, other: String, startIndex: Int, ignoreCase: Boolean): Int =
        text.indexOf(other, startIndex, ignoreCase)

    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean = false): Boolean =
        text.contains(other, ignoreCase)
}
