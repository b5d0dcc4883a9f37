/*
 * Fills a TextView from a rich-text scope block and sets LinkMovementMethod so click spans react
 * to touches.
 */
package unnamed

import android.text.method.LinkMovementMethod
import android.widget.TextView

fun TextView.richText(init: RichTextScope.() -> Unit) {
    val richTextBuilder = RichTextBuilder()
    richTextBuilder.init()
    this.movementMethod = LinkMovementMethod.getInstance()
    this.text = richTextBuilder.builder
}
