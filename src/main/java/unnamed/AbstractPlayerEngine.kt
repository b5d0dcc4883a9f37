/*
 * Defines what a player backend must implement: setting a source from a MediaDataSource or a path,
 * play, pause, seek, speed, volume, reset and release, with events sent through a
 * PlayerEventListener. Only the companion helper has a body.
 */
package unnamed

import android.media.MediaDataSource

import java.io.IOException

abstract class AbstractPlayerEngine {

    abstract fun getVideoWidth(): Int?
    abstract fun getVideoHeight(): Int?
    abstract fun setEnabledFlags( decoderFlags: Boolean, ifFastPrepare: Boolean, useAndroidExo: Boolean)
    abstract fun setDataSource(mediaDataSource: MediaDataSource)
    abstract fun getDataSource(): String
    @Throws(IOException::class)
    abstract fun setDataSourcePath(path: String)
    abstract fun setPlaybackSpeed(speed: Double)
     abstract fun setListener(listener:PlayerEventListener)
    @Throws(IOException::class)
    abstract fun setSourceWithFlag(path: String, preDownLoad:Boolean)

    abstract fun isPlaying():Boolean

    abstract fun start()

    abstract fun pause()

    abstract fun setVolume(left:Double)

    abstract fun release()

    abstract fun seekTo(progress:Int)

    abstract fun reset()

    companion object {


        // Equality that accepts nulls: (null, null) gives true, (null, x) gives false, and two
        // non-null values are compared with equals().
        @JvmStatic
        internal fun areEqual(o1: Any?, o2: Any?): Boolean {
            return (o1 == null && o2 == null || o1 != null && o1 == o2)
        }
    }
}
