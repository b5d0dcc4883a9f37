/*
 * Records analytics events in two ways. trackEventWithName sends a named event straight to
 * TalkingData with a VIP label. trackModuleEvent stores a row in the local database and starts
 * EventStatisticsService once the stored count is high enough.
 */
package unnamed

import android.annotation.SuppressLint
import com.tendcloud.tenddata.TalkingDataSDK
import com.zalravia.common.CommonApplication
import com.zalravia.common.persistence.database.CommonDatabase
import com.zalravia.common.service.EventStatisticsService
import java.util.UUID

object AnalyticsTracker {

    @SuppressLint("WrongConstant")
    fun trackEventWithName(eventID: String, eventName: String) {
        val attributes = HashMap<String, Any?>()
        attributes["name"] = eventName
        try {
            // A failed preference read is ignored, so the event still goes out, only without the
            // isVip attribute.
            val isVip = PreferenceHelper.getBoolean("is_vip", false)
            attributes["isVip"] = if (isVip) "VIP" else "非VIP"
        } catch (e: Exception) {
        }
        TalkingDataSDK.onEvent(CommonApplication.getInstance(), eventID, 0.0, attributes)
    }


    /**
     * @param eventID 事件ID
     * @param moduleId 模块id
     * @param itemId 条目id
     * @param prefix 相关业务描述
     */
    fun trackModuleEvent(eventID: String, moduleId: String, itemId: String, prefix: String? = "") {
        try {
            // With no stored session id, a random UUID serves as esId for this row.
            var sessionId = PreferenceHelper.getString("event_session_id")
            if (sessionId.isEmpty()) {
                sessionId = UUID.randomUUID().toString()
            }
            // The count is read before the insert, so the service starts once 16 rows were already
            // stored, that is on the 17th insert.
            val count = CommonDatabase.dao!!.getCount()
            val info = EventStatisticsInfo()
            info.esId = sessionId
            info.eventId = eventID
            info.itemId = itemId
            info.moduleId = moduleId
            info.timeTag = System.currentTimeMillis().toString()
            info.prefix = prefix
            CommonDatabase.dao!!.insert(info)

            if (count > 15) {
                EventStatisticsService.start(CommonApplication.getInstance(), true)
            }
        } catch (e: Exception) {
        }
    }
}
