/*
 * Passes a JSON form of each event to MutedLog.debug, then posts the event to the default
 * EventBus.
 */
package unnamed

import com.alibaba.fastjson.JSON
import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    /**
     * 发送事件
     *
     * @param event 事件
     */
    fun post(event: Any) {
        MutedLog.debug("EventBusUtil:" + JSON.toJSON(event))
        EventBus.getDefault().post(event)
    }
}
