package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Named LiveData channels that screens post to and observe. */
object LiveDataBus {
    private val channels = HashMap<String, MutableLiveData<Any?>>()

    private fun channel(key: String) = synchronized(channels) { channels.getOrPut(key) { MutableLiveData() } }

    @JvmStatic
    fun post(key: String, value: Any?) = channel(key).postValue(value)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> observe(owner: LifecycleOwner, key: String, observer: Observer<T>) =
        channel(key).observe(owner, observer as Observer<Any?>)
}
