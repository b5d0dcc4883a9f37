/*
 * Adapts TextWatcher callbacks to optional lambdas: each override invokes its matching property if
 * set and otherwise does nothing. A caller configures the lambdas, usually inside the
 * addTextWatcher init block, before the watcher is attached.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher

class EditTextWatcher : TextWatcher {
    var beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    var afterTextChanged: ((Editable?) -> Unit)? = null

    /**
     * Only afterTextChanged has a setter function; the other two callbacks are set by assigning
     * their properties.
     */
    fun afterTextChanged(method: (Editable?) -> Unit) {
        afterTextChanged = method
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChanged?.invoke(s, start, count, after)
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }
}
