package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** The ongoing "now playing" notification, shown while the audio service is attached. */
object AudioNotifier {
    private const val CHANNEL_ID = "audio_playback"
    private const val NOTIFICATION_ID = 1001
    private var manager: NotificationManager? = null

    @JvmStatic
    fun getInstance(): AudioNotifier = this

    fun attach(service: Service) {
        val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Audio", NotificationManager.IMPORTANCE_LOW))
        }
        val audio = AudioPlayer.getInstance().currentAudio
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(audio?.title)
            .setContentText(audio?.subTitle)
            .setOngoing(true)
            .build()
        nm.notify(NOTIFICATION_ID, notification)
        manager = nm
    }

    fun detach() {
        manager?.cancel(NOTIFICATION_ID)
        manager = null
    }
}
