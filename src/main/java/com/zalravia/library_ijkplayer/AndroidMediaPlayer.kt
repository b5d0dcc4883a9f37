/*
 * Adapts the platform MediaPlayer to ijkplayer's AbstractMediaPlayer. Each call is forwarded to
 * internalMediaPlayer, and the init block routes the platform's callbacks to the inherited notify
 * methods, so listeners registered on this object receive them.
 */
package com.zalravia.library_ijkplayer

import android.content.Context
import android.media.MediaPlayer
import tv.danmaku.ijk.media.player.AbstractMediaPlayer

/** The IMediaPlayer contract on the platform MediaPlayer. */
class AndroidMediaPlayer(context: Context) : AbstractMediaPlayer() {
    /**
     * Kept as the application context so the player does not hold on to an activity.
     */
    private val appContext = context.applicationContext
    val internalMediaPlayer = MediaPlayer()
    private var dataSource: String? = null

    init {
        internalMediaPlayer.setOnPreparedListener { notifyOnPrepared() }
        internalMediaPlayer.setOnCompletionListener { notifyOnCompletion() }
        internalMediaPlayer.setOnBufferingUpdateListener { _, percent -> notifyOnBufferingUpdate(percent) }
        // The Boolean from notifyOnError is returned to MediaPlayer as whether the error was
        // handled.
        internalMediaPlayer.setOnErrorListener { _, what, extra -> notifyOnError(what, extra) }
        internalMediaPlayer.setOnInfoListener { _, what, extra -> notifyOnInfo(what, extra) }
    }

    fun setWakeMode(context: Context, mode: Int) = internalMediaPlayer.setWakeMode(context, mode)

    override fun setDataSource(path: String) {
        // Kept so getDataSource can return the path given, until reset clears it.
        dataSource = path
        internalMediaPlayer.setDataSource(appContext, android.net.Uri.parse(path))
    }

    override fun getDataSource(): String? = dataSource

    override fun prepareAsync() = internalMediaPlayer.prepareAsync()

    override fun start() = internalMediaPlayer.start()

    override fun stop() = internalMediaPlayer.stop()

    override fun pause() = internalMediaPlayer.pause()

    override fun isPlaying(): Boolean = internalMediaPlayer.isPlaying

    /**
     * The position is narrowed to Int for the platform call. getCurrentPosition and getDuration
     * widen the platform's Int results back to Long.
     */
    override fun seekTo(msec: Long) = internalMediaPlayer.seekTo(msec.toInt())

    override fun getCurrentPosition(): Long = internalMediaPlayer.currentPosition.toLong()

    override fun getDuration(): Long = internalMediaPlayer.duration.toLong()

    override fun release() {
        internalMediaPlayer.release()
        resetListeners()
    }

    override fun reset() {
        dataSource = null
        internalMediaPlayer.reset()
    }
}
