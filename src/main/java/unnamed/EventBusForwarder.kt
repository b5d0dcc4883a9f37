package unnamed

import org.greenrobot.eventbus.EventBus

/**
 * These forward to EventBus.getDefault(). Unlike EventBusUtil.post, post here logs nothing.
 */
object EventBusForwarder {

    /**
     * 发送事件
     */
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * 注册
     */
    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    /**
     * 取消注册
     */
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
