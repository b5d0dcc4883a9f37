package unnamed

import android.content.Intent

/** Logs which screen an activity start comes from. */
object PageTracker {
    @JvmField
    val instance: PageTracker = this

    @JvmStatic
    fun track(intent: Intent?, from: String) {
        MutedLog.debug("page", "$from: ${intent?.component?.className}")
    }

    @JvmStatic
    fun trackIntent(intent: Intent?, from: String) = track(intent, from)
}
