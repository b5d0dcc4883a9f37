/*
 * attach builds a notification from AudioPlayer's current audio, posts it under a fixed id and
 * keeps the NotificationManager it used. detach cancels that id through the kept manager and then
 * drops it. A detach with no earlier attach does nothing, because manager is still null. Each
 * button carries a PendingIntent that starts CommAudioService with its own action string.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zalravia.common.audio.CommAudioService

/** The ongoing "now playing" notification, shown while the audio service is attached; its buttons start that service. */
object AudioNotifier {
    private const val CHANNEL_ID = "audio_playback"
    private const val NOTIFICATION_ID = 1001
    private var manager: NotificationManager? = null

    @JvmStatic
    fun getInstance(): AudioNotifier = this

    fun attach(service: Service) {
        val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O; creating the same channel id again
            // does not add a second channel.
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Audio", NotificationManager.IMPORTANCE_LOW))
        }
        // With no current audio, the title and text are null and the notification shows only its
        // icon and buttons.
        val audio = AudioPlayer.getInstance().currentAudio
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(audio?.title)
            .setContentText(audio?.subTitle)
            .addAction(android.R.drawable.ic_media_previous, "上一首", serviceIntent(service, 0, "ACTION_PREVIOUS"))
            .addAction(android.R.drawable.ic_media_play, "播放", serviceIntent(service, 1, "ACTION_START"))
            .addAction(android.R.drawable.ic_media_pause, "暂停", serviceIntent(service, 2, "ACTION_PAUSE"))
            .addAction(android.R.drawable.ic_media_next, "下一首", serviceIntent(service, 3, "ACTION_NEXT"))
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "停止", serviceIntent(service, 4, "ACTION_STOP"))
            .setOngoing(true)
            .build()
        // Because NOTIFICATION_ID stays the same, a later attach replaces the shown notification
        // instead of adding another.
        nm.notify(NOTIFICATION_ID, notification)
        manager = nm
    }

    /** A button's start of the audio service with its action; each button has its own request code. */
    private fun serviceIntent(service: Service, requestCode: Int, action: String): PendingIntent {
        val intent = Intent(service, CommAudioService::class.java).setAction(action)
        // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent.
        return PendingIntent.getService(service, requestCode, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun detach() {
        manager?.cancel(NOTIFICATION_ID)
        manager = null
    }
}
