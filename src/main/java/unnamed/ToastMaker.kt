/*
 * Each method goes through makeText, which falls back to the application context when the context
 * is null, so callers without one still get a toast.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.zalravia.common.CommonApplication

/** Builds toasts the caller shows; show() shows one at once. */
object ToastMaker {
    @JvmStatic
    fun makeText(context: Context?, text: CharSequence?, duration: Int): Toast =
        Toast.makeText(context ?: CommonApplication.getAppContext(), text, duration)

    /**
     * Returns the toast without showing it, so the caller must call show().
     */
    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?, duration: Int): Toast = makeText(context, text, duration)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?, duration: Int) = makeText(context, text, duration).show()
}
