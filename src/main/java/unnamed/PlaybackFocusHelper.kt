/*
 * Wraps AudioManager's stream-based focus calls: requestFocus asks for lasting music focus and
 * abandonFocus gives it back.
 */
package unnamed

import android.content.Context
import android.media.AudioManager

/** Holds the music audio focus while the player plays. */
class PlaybackFocusHelper(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The same listener object must be passed to abandonAudioFocus, so it is kept; focus changes
     * are ignored.
     */
    private val listener = AudioManager.OnAudioFocusChangeListener { }

    fun requestFocus(): Boolean = audioManager.requestAudioFocus(
        listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
    ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun abandonFocus() {
        audioManager.abandonAudioFocus(listener)
    }
}
