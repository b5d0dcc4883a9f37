/*
 * Wraps a single MediaPlayer set up for media music playback and plays either a packaged asset or
 * a URL. Each play call resets the player, sets a new source, prepares it asynchronously and
 * starts it from the prepared callback. The completion callback runs when playback ends, or at
 * once if setting the source throws IOException. Call release when the player is no longer needed.
 */
package unnamed

import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.IOException

class ClipPlayer {
    var player: MediaPlayer? = MediaPlayer()

    init {
        player?.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
    }


    /**
     * Returns null when there is no player, and false if asking the player throws.
     */
    fun isPlaying(): Boolean? {
        return try {
            player?.isPlaying
        } catch (e: Exception) {
            false
        }
    }

    /**
     * With a null descriptor nothing is played and onComplete is never called; returns this for
     * chaining.
     */
    fun playFromAsset(descriptor: AssetFileDescriptor?, onComplete: () -> Unit): ClipPlayer {
        try {
            if (descriptor != null) {
                player?.reset()
                // Only versions above M, that is N and later, take the descriptor overload; M and
                // earlier pass the descriptor's parts.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    setDataSourceApi24(descriptor)
                } else {
                    setDataSourceLegacy(descriptor)
                }
                player?.prepareAsync()
                player?.setOnPreparedListener {
                    player?.start()
                }
                player?.setOnCompletionListener {
                    onComplete()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            NullLogger.debug(e)
            onComplete.invoke()
        }
        return this
    }

    /**
     * Default completion callback that ignores the player.
     */
    object NoOpListener : Function1<MediaPlayer?, Unit> {
        override fun invoke(player: MediaPlayer?) {}
    }

    fun play(
        url: String,
        onComplete: Function1<MediaPlayer?, Unit> = NoOpListener,
    ): ClipPlayer {
        try {
            player?.reset()
            player?.setDataSource(url)
            player?.prepareAsync()
            player?.setOnPreparedListener {
                player?.start()
            }
            player?.setOnCompletionListener {
                onComplete(player)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            NullLogger.debug(e)
            onComplete.invoke(player)
        }
        return this
    }

    fun release() {
        player?.release()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun setDataSourceApi24(descriptor: AssetFileDescriptor) {
        player?.setDataSource(descriptor)
    }

    /**
     * The offset and length limit playback to the asset's own slice of the shared file descriptor.
     */
    fun setDataSourceLegacy(descriptor: AssetFileDescriptor) {
        player?.setDataSource(
            descriptor.fileDescriptor,
            descriptor.startOffset,
            descriptor.length
        )
    }

    /**
     * Stops only while playing, so an idle player is left untouched.
     */
    fun stop() {
        if (player?.isPlaying == true) {
            player?.stop()
        }
    }
}
