package unnamed

import android.app.Activity
import android.graphics.Rect

/** Tells when the soft keyboard of an activity shows or hides. */
object SoftInputObserver {
    /** listener gets true when the keyboard comes up and false when it goes, once per change. */
    fun observeSoftInput(activity: Activity, listener: (Boolean) -> Unit) {
        val content = activity.window.decorView
        var shown = false
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect().also { content.getWindowVisibleDisplayFrame(it) }
            // A keyboard takes more than a quarter of the screen height.
            val nowShown = content.height - visible.bottom > content.height / 4
            if (nowShown != shown) {
                shown = nowShown
                listener(nowShown)
            }
        }
    }
}
