package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

/** Plays a radio stream. A pause keeps the position, so the stream can resume from it. */
class RadioPlayer(context: Context) {
    /** Where playback of the stream was paused. */
    class State(val url: String, val position: Long)

    private val player: ExoPlayer = ExoPlayer.Builder(context.applicationContext).build()
    private var url: String? = null

    var currentState: State? = null
        private set

    fun addListener(listener: Player.Listener) = player.addListener(listener)

    /** Starts the stream at url from its start. */
    fun setDataSource(url: String?) {
        this.url = url
        currentState = null
        player.setMediaItem(MediaItem.fromUri(url ?: ""))
        player.prepare()
        player.playWhenReady = true
    }

    fun isPlaying(): Boolean = player.isPlaying

    fun pause() {
        player.pause()
        url?.let { currentState = State(it, player.currentPosition) }
    }

    fun resumeFromState() {
        currentState?.let {
            player.seekTo(it.position)
            player.play()
        }
    }

    fun release() = player.release()
}
