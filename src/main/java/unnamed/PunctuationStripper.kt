/*
 * Removes spaces and common ASCII and full-width punctuation, so "Hi, you?" becomes "Hiyou"; tabs
 * and other characters remain.
 */
package unnamed

object PunctuationStripper {

    fun strip(text: String): String {
        return text.replace(" ", "")
            .replace(",", "")
            .replace(".", "")
            .replace("?", "")
            .replace("!", "")
            .replace("-", "")
            .replace("/", "")
            .replace("，", "")
            .replace("。", "")
            .replace("？", "")
            .replace("！", "")
            .replace("、", "")
    }

}
