package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

/** Plays one word's audio at a time, at a chosen speed and repeat mode. */
class WordPlayer(context: Context) {
    private val player: ExoPlayer = ExoPlayer.Builder(context.applicationContext).build()

    fun getPlayer(): ExoPlayer = player

    fun setPlayerListener(listener: Player.Listener) = player.addListener(listener)

    /** Plays the given URL from its start; a null URL only stops. */
    fun setCurrentUrl(url: String?) {
        player.stop()
        player.clearMediaItems()
        if (url.isNullOrEmpty()) return
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
    }

    fun isPlaying(): Boolean = player.isPlaying || (player.playWhenReady && player.playbackState == Player.STATE_BUFFERING)

    fun pause() = player.pause()

    fun setSpeed(speed: Float) = player.setPlaybackSpeed(speed)

    fun setRepeatMode(mode: Int) {
        player.repeatMode = mode
    }

    fun release() = player.release()
}
