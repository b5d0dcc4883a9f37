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

    /** Registers the subscriber; one without @Subscribe methods (some screens register anyway) receives nothing. */
    @JvmStatic
    fun register(subscriber: Any) = try {
        getInstance().register(subscriber)
    } catch (e: org.greenrobot.eventbus.EventBusException) {
    }
}
