/*
 * One shared tracker, reached through getInstance, sends the same event name on every trackLaunch
 * call.
 */
package unnamed

import android.content.Context

/** Reports each app launch to analytics. */
class AppLaunchTracker {
    fun trackLaunch(context: Context) = TalkingDataTracker.trackEvent(context, "app_launch")

    companion object {
        private val instance = AppLaunchTracker()

        @JvmStatic
        fun getInstance(): AppLaunchTracker = instance
    }
}
