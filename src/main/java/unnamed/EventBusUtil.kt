package unnamed

import com.alibaba.fastjson.JSON

object EventBusUtil {
    /**
     * 发送事件
     *
     * @param event 事件
     */
    fun post(event: Any) {
        // Each post converts the event to JSON for the log before sending it.
        LogUtil.log("EventBusUtil:" + JSON.toJSON(event))
        EventBusHelper.getDefault().post(event)
    }
}
