/*
 * Plays a recorded file and short raw sound effects with MediaPlayer, each call creating its own
 * player. Listeners set on each player call back into this object: they start playback once the
 * player is prepared, and they stop, reset and release it when playback ends or fails. The
 * sound-effect methods build their players with MediaPlayer.create and can run a caller's callback
 * after the player is released.
 */
package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import com.stkouyu.SkEgnManager
import com.zalravia.fanzhuan.R
import java.io.IOException

object AudioPlayerUtil {

    /**
     * 开始播放
     */
    fun startPlayback(mp: MediaPlayer) {
        mp.start()
    }

    /**
     * 播放结束时释放播放器
     */
    fun releasePlayer(mp: MediaPlayer) {
        // stop is called only while playing. Reset and release then follow, so the player cannot
        // be used again afterwards.
        if (mp.isPlaying) {
            mp.stop()
        }
        mp.reset()
        mp.release()
    }

    /**
     * 在播放过程中出现错误时释放 MediaPlayer
     */
    fun onPlayerError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning true tells MediaPlayer that the error was handled, so the completion listener
        // is not called as well.
        if (mp.isPlaying) {
            mp.stop()
        }
        mp.reset()
        mp.release()
        return true
    }

    /**
     * 释放播放器并回调
     */
    fun releaseAndNotifyComplete(playComplete: () -> Unit, player: MediaPlayer) {
        // This runs from the completion listener, so the player is already in the completed state,
        // where stop is allowed without a playing check.
        player.stop()
        player.reset()
        player.release()
        // The callback runs only after the player is released, so the caller never sees a live
        // player.
        playComplete()
    }

    /**
     * 释放播放器并回调
     */
    fun releaseAndNotifyStop(stopComplete: () -> Unit, player: MediaPlayer) {
        player.stop()
        player.reset()
        player.release()
        stopComplete()
    }

    /**
     * 释放播放器
     */
    fun stopAndRelease(player: MediaPlayer) {
        player.stop()
        player.reset()
        player.release()
    }

    /**
     * 播放指定路径的音频文件
     */
    @Throws(IOException::class)
    fun playFile(filePath: String) {
        // 使用 FileStorage.fileExists(filePath) 判断文件路径是否存在，如果存在则设置播放器的音频资源并为播放器设置完成监听器。
        if (FileStorage.fileExists(filePath)) {
            // A fresh player is made for every call, and its own completion or error listener
            // releases it.
            val mediaPlayer = MediaPlayer()
            // 设置准备完成监听器
            mediaPlayer.setOnPreparedListener { mp -> startPlayback(mp) }
            // 设置播放结束监听器
            mediaPlayer.setOnCompletionListener { mp -> releasePlayer(mp) }
            // 设置在播放过程中出现错误时的监听器，该监听器在出现错误时释放播放器资源并返回 true
            mediaPlayer.setOnErrorListener { mp, what, extra -> onPlayerError(mp, what, extra) }
            // 设置音频属性
            mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
            try {
                // 设置音频文件路径
                mediaPlayer.setDataSource(filePath)
                mediaPlayer.prepare()
            } catch (e: Exception) {
                // On a failed setDataSource or prepare, the player is released before the
                // exception is rethrown to the caller.
                mediaPlayer.release()
                throw e
            }
        } else {
            // A missing file only shows a toast and throws nothing.
            ToastUtils.show("录音文件不存在")
        }
    }

    /**
     * 播放开始音效，结束后回调
     */
    fun playStartSound(context: Context, playComplete: () -> Unit) {
        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // directly.
        val media = MediaPlayer.create(context, R.raw.action_up)
        // 设置播放结束监听器
        media.setOnCompletionListener { mp -> releaseAndNotifyComplete(playComplete, mp) }
        media.start()
    }

    /**
     * 停止录音并播放停止音效
     */
    fun stopRecordingWithSound(context: Context) {
        val skEgnManager = SkEgnManager.getInstance(context)
        skEgnManager.stopRecord()
        val media = MediaPlayer.create(context, R.raw.action_down)
        // 设置播放结束监听器
        media.setOnCompletionListener { mp -> stopAndRelease(mp) }
        media.start()
    }

    /**
     * 播放停止音效，结束后回调
     */
    fun playStopSound(context: Context, stopComplete: () -> Unit) {
        val media = MediaPlayer.create(context, R.raw.action_down)
        // 设置播放结束监听器
        media.setOnCompletionListener { mp -> releaseAndNotifyStop(stopComplete, mp) }
        media.start()
    }
}
