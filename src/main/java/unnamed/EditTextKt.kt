/*
 * Builds an EditTextWatcher from the init block and attaches it to this EditText.
 */
package unnamed

import android.widget.EditText

fun EditText.addTextWatcher(init: EditTextWatcher.() -> Unit) {
    val watcher = EditTextWatcher().apply(init)
    addTextChangedListener(watcher)
}
