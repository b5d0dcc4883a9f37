/*
 * Single entry point; leaving init null appends the text without any spans.
 */
package unnamed

interface RichTextScope {
    fun addText(text: String, init: (TextStyleSetter.() -> Unit)? = null)

}
