package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** Named channels that screens post to and observe: the events of EventTracker, under the same keys. */
object LiveDataBus {
    @JvmStatic
    fun post(key: String, value: Any?) = EventTracker.trackEvent(key, value)

    /** Only values sent after this call are delivered, while owner is active. */
    @JvmStatic
    fun <T> observe(owner: LifecycleOwner, key: String, observer: Observer<T>) = EventTracker.observe(owner, key, false, observer)
}
