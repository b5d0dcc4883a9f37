package unnamed

/**
 * These forward to EventBusHelper.getDefault(). Unlike EventBusUtil.post, post here logs nothing.
 */
object EventBusHelper2 {

    /**
     * 发送事件
     */
    fun post(event: Any) {
        EventBusHelper.getDefault().post(event)
    }

    /**
     * 注册
     */
    fun register(context: Any) {
        EventBusHelper.getDefault().register(context)
    }

    /**
     * 取消注册
     */
    fun unregister(context: Any) {
        EventBusHelper.getDefault().unregister(context)
    }
}
