package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters

/** One ExoPlayer for a single audio path at a time. */
class ExoPlayerManager(context: Context) {
    val player: ExoPlayer = ExoPlayer.Builder(context.applicationContext).build()

    val isPlaying: Boolean get() = player.isPlaying

    var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) { player.playWhenReady = value }

    /** Replaces what is loaded with the given path or URL and starts playing it. */
    fun loadPath(path: String) {
        player.setMediaItem(MediaItem.fromUri(path))
        player.prepare()
        player.playWhenReady = true
    }

    fun play() = player.play()

    fun stop() = player.stop()

    /** Playback speed, e.g. 1.25f for a quarter faster. */
    fun setVolume(speed: Float) {
        player.playbackParameters = PlaybackParameters(speed)
    }

    fun release() = player.release()
}
