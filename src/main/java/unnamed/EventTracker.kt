package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zalravia.common.util.eventbus.core.EventLiveData
import com.zalravia.common.util.eventbus.core.EventObserverWrapper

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

    @JvmStatic
    fun track(key: String, value: Any?) = trackEvent(key, value)

    @JvmStatic
    fun onEvent(key: String, value: Any?) = trackEvent(key, value)

    /** sticky: the value already sent before this call is delivered too. */
    @Suppress("UNCHECKED_CAST")
    fun <T> observe(owner: LifecycleOwner, key: String, sticky: Boolean, observer: Observer<T>) {
        event(key).observe(owner, sticky, Observer { observer.onChanged(it as T) })
    }

    private val registered = HashMap<String, Observer<Any?>>()

    /** Observes key with no lifecycle until unregister(key). */
    @Suppress("UNCHECKED_CAST")
    fun <T> register(key: String, sticky: Boolean, observer: (T) -> Unit) {
        val wrapper = EventObserverWrapper(event(key), sticky, Observer<Any?> { observer(it as T) })
        registered.put(key, wrapper)?.let { event(key).removeObserver(it) }
        event(key).observeForever(wrapper)
    }

    fun unregister(key: String) {
        registered.remove(key)?.let { event(key).removeObserver(it) }
    }

    // Purchase-flow events of the flipped web page (FlipWebViewActivity), sent on this bus under fixed keys.
    fun onEvent(context: android.content.Context, eventId: String?) {
        if (!eventId.isNullOrEmpty()) trackEvent(eventId, null)
    }

    fun trackCreateOrder(orderId: String, fee: Int) = trackEvent("flip_create_order", mapOf("orderId" to orderId, "fee" to fee))

    fun trackPaySuccess(payType: String, orderId: String, fee: Int) =
        trackEvent("flip_pay_success", mapOf("payType" to payType, "orderId" to orderId, "fee" to fee))

    fun trackBuySource(source: String) = trackEvent("flip_buy_source", source)

    fun trackViewGoods(goodsNo: String, source: String, desc: String, price: Int) =
        trackEvent("flip_view_goods", mapOf("goodsNo" to goodsNo, "source" to source, "desc" to desc, "price" to price))

    /** Source names stored with the sales page (EXTRA_TRACK_SOURCE) and read back by trackBuySource. */
    fun defaultSource(): String = "flip_default"

    fun changeLevelSource(): String = "flip_change_level"

    fun customSkipEvent(): String = "flip_custom_skip"

    fun customResultConfirmEvent(): String = "flip_custom_result_confirm"
}
