/*
 * On unregister, removes a global layout listener from an activity's content view, holding both
 * the activity and the listener only weakly.
 */
package unnamed

import android.app.Activity
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

class GlobalLayoutUnregistrar(
    activity: Activity,
    globalLayoutListener:  ViewTreeObserver.OnGlobalLayoutListener
): Unregistrar {
    private val activityRef = WeakReference<Activity>(activity)
    private val listenerRef = WeakReference< ViewTreeObserver.OnGlobalLayoutListener>(
        globalLayoutListener
    )

    /**
     * If either one was already collected, nothing is removed. Both references are cleared
     * afterwards, so repeated calls do nothing.
     */
    override fun unregister() {
        activityRef.get()?.also { activity ->
            listenerRef.get()?.also {
                ActivityRoot.contentView(activity).viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        }
        activityRef.clear()
        listenerRef.clear()
    }
}
