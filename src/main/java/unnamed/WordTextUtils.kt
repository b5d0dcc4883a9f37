package unnamed

/** Word look-up helpers for selected text. */
object WordTextUtils {
    /** Only the characters a word can hold: Latin letters, apostrophes and hyphens. */
    @JvmStatic
    fun filterWord(text: String): String = text.filter { it in 'a'..'z' || it in 'A'..'Z' || it == '\'' || it == '-' }
}
