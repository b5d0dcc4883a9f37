package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

/** Plays one audio file for the read mode: a line is played by seeking its player and pausing later. */
class ReadModeAudioPlayer(context: Context) {
    val player: ExoPlayer = ExoPlayer.Builder(context).build()

    val isPlaying: Boolean get() = player.isPlaying

    /** Prepares [url]; a null or empty address loads nothing. */
    fun load(url: String?) {
        if (url.isNullOrEmpty()) return
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }

    fun pause() = player.pause()

    fun release() = player.release()
}
