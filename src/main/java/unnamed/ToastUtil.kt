package unnamed

import android.content.Context
import android.media.MediaPlayer

/** Toasts (text alone), count events (a context and the event id), and a word's pronunciation. */
object ToastUtil {
    @JvmStatic
    fun show(text: CharSequence?) = ToastUtils.show(text)

    @JvmStatic
    fun show(context: Context?, eventId: String?) = countEvent(context, eventId)

    @JvmStatic
    fun showToast(text: CharSequence?) = ToastUtils.show(text)

    @JvmStatic
    fun showToast(context: Context?, eventId: String?) = countEvent(context, eventId)

    @JvmStatic
    fun showMessage(text: CharSequence?) = ToastUtils.show(text)

    @JvmStatic
    fun countEvent(context: Context?, eventId: String?) = TalkingDataTracker.trackEvent(context, eventId)

    @JvmStatic
    fun trackEvent(context: Context?, eventId: String?) = TalkingDataTracker.trackEvent(context, eventId)

    @JvmStatic
    fun logEvent(context: Context?, eventId: String?) = TalkingDataTracker.trackEvent(context, eventId)

    /** Plays the audio at url; the player releases itself when done or on error. */
    @JvmStatic
    fun playPronunciation(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) return
        val player = MediaPlayer()
        try {
            player.setDataSource(url)
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { it.release() }
            player.setOnErrorListener { mp, _, _ -> mp.release(); true }
            player.prepareAsync()
        } catch (e: Exception) {
            player.release()
        }
    }
}
