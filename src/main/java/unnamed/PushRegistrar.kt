package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.elrivio.alipush.ElriVioMessageIntentService
import com.zalravia.common.R

/** The push registration of this device: the id the push service gave it, and the key it is sent under. */
object PushRegistrar {
    const val deviceIdKey = "deviceId"
    const val channelId = "1"

    @JvmField
    var deviceId: String = ""

    fun interface DeviceIdCallback {
        fun onDeviceId(deviceId: String)
    }

    /** Registers with the push service, whose pushes go to ElriVioMessageIntentService; callback gets the device id. */
    @JvmStatic
    fun init(context: Context, callback: DeviceIdCallback?) {
        PushServiceFactory.init(context)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.setPushIntentService(ElriVioMessageIntentService::class.java)
        pushService.register(context, object : CommonCallback {
            override fun onSuccess(response: String?) {
                deviceId = pushService.deviceId
                callback?.onDeviceId(deviceId)
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                ErrorLogger.log("push register failed: $errorCode $errorMessage")
            }
        })
    }

    /** The channel push notifications are shown in (Android 8 and later). */
    @JvmStatic
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(channelId, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH))
    }

    @JvmStatic
    fun mapToString(map: Map<*, *>?): String = JSON.toJSONString(map)
}
