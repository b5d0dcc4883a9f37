package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zalravia.common.util.eventbus.core.EventLiveData

/** Named in-app events: a value sent under a key reaches the observers of that key. */
object EventTracker {
    private val events = HashMap<String, EventLiveData<Any?>>()

    @Synchronized
    private fun event(key: String): EventLiveData<Any?> = events.getOrPut(key) { EventLiveData() }

    @JvmStatic
    fun trackEvent(key: String, value: Any?) {
        event(key).postValue(value)
    }

    /** Only values sent after this call are delivered, while owner is active. */
    @Suppress("UNCHECKED_CAST")
    fun <T> observe(owner: LifecycleOwner, key: String, observer: (T) -> Unit) {
        event(key).observe(owner, false, Observer { observer(it as T) })
    }
}
