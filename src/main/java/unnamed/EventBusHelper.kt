package unnamed

import org.greenrobot.eventbus.EventBus

/** The app's event bus: EventBus's default instance, under the names callers use. */
object EventBusHelper {
    @JvmStatic
    fun getInstance(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun getDefault(): EventBus = getInstance()

    @JvmStatic
    fun getBus(): EventBus = getInstance()

    val instance: EventBus
        @JvmName("instance") get() = getInstance()

    @JvmStatic
    fun post(event: Any) = getInstance().post(event)

    @JvmStatic
    fun register(subscriber: Any) = getInstance().register(subscriber)
}
