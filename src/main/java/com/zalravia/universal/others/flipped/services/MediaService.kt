/*
 * Runs audio playback from a URL as a started foreground service that is driven by Intents.
 * onStartCommand reads the int extra "type" and routes it to play, pause, stop, seek, speed or
 * release. UI state goes out as EventRefreshVoiceMediaUI events on EventBusHelper. currentUrl and
 * isEnded decide whether play resumes the current source or loads a new one. While playing, a
 * one-thread scheduled executor posts the position each second. onCreate must run first, because
 * it sets up the lateinit player and the notification channel.
 */
package com.zalravia.universal.others.flipped.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreshVoiceMediaUI
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.xutils.common.util.LogUtil
import unnamed.EventBusHelper
import unnamed.ExoPlayerManager
import unnamed.IntentExtras

class MediaService : Service() {

    /**
     * True when the next play must reload its URL. It starts true, is cleared after a load, and is
     * set again on playback end, player error or stop.
     */
    private var isEnded = true
    val logTag = "MediaServiceLog"
    lateinit var mExoPlayerManager: ExoPlayerManager
    var audioManager: AudioManager? = null
    private var notificationManager: NotificationManager? = null

    /**
     * Replaced on every timer start. shutdownNow leaves the old instance assigned, but it is
     * terminated.
     */
    private var scheduledExecutor: ScheduledExecutorService? = null

    /**
     * The last URL handed to loadUrl, which play compares with its argument.
     */
    private var currentUrl = ""

    /**
     * Both modes give up audio focus, stop the timer and post isPaly=false with type TYPE_PAUSE,
     * or TYPE_STOP when stopping. A stop also stops the player and sets isEnded, so playing the
     * same URL again reloads it instead of resuming.
     */
    fun pauseOrStop(isStop: Boolean) {
        abandonAudioFocus()
        stopProgressTimer()
        val event = EventRefreshVoiceMediaUI()
        event.type = MediaService.TYPE_PAUSE
        if (isStop) {
            event.type = MediaService.TYPE_STOP
        }
        event.isPaly = false
        EventBusHelper.getInstance().post(event)

        if (isPlaying()) {
            pausePlayer()
        }
        if (isStop) {
            stopExoPlayer()
            isEnded = true
        }
    }

    fun abandonAudioFocus(): Unit {
        try {
            audioManager!!.abandonAudioFocus(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSpeed(speed: Float): Unit {
        applySpeed(speed)
    }

    /**
     * Truncates the player's Long millisecond position to Int and logs it; the timer makes this
     * run once a second. Any exception yields 0.
     */
    fun currentPosition(): Int {
        return try {
            mExoPlayerManager.player.currentPosition.toInt().also {
                LogUtil.d(it.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Must run before any other player call, since mExoPlayerManager is lateinit. Reaching the
     * ended state posts a non-playing TYPE_PAUSE event so the UI stops without a pause command.
     */
    fun initExoPlayer() {
        mExoPlayerManager = ExoPlayerManager(this)
        mExoPlayerManager.player.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerStateChanged(
                eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int
            ) {
                // 4: playback ended
                if (playbackState == 4) {
                    isEnded = true
                    val event = EventRefreshVoiceMediaUI()
                    event.type = TYPE_PAUSE
                    event.isPaly = false
                    EventBusHelper.getInstance().post(event)
                }
            }

            override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
                // A failed load makes the next play of the same URL load it again.
                isEnded = true
            }
        })
    }

    /**
     * Treats any exception from the manager as not playing.
     */
    fun isPlaying(): Boolean {
        return try {
            mExoPlayerManager.isPlaying
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun pausePlayer(): Unit {
        try {
            mExoPlayerManager.player.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestAudioFocus() {
        try {
            audioManager!!.requestAudioFocus(null, 3, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other player calls, this has no catch of its own, so a failure is caught in
     * onStartCommand.
     */
    fun seekTo(msec: Int): Unit {
        mExoPlayerManager.player.seekTo(msec.toLong())
    }

    fun loadUrl(url: String): Unit {
        try {
            mExoPlayerManager.loadPath(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置倍速
     */
    fun applySpeed(speed: Float) {
        try {
            mExoPlayerManager.setVolume(speed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumePlayer(): Unit {
        try {
            mExoPlayerManager.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopExoPlayer(): Unit {
        try {
            mExoPlayerManager.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the notification on the channel whose id is packageName, created in onCreate. Below
     * Android O nothing happens and the service is not made foreground.
     */
    fun startForegroundNotification() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // 创建通知
            val notification = NotificationCompat.Builder(this, packageName).build()

            startForeground(123, notification)

        }

    }

    /**
     * A TYPE_PAUSE event with isPaly=true goes out first in every case. Example: the same URL
     * while not ended and paused resumes playback and restarts the timer; if it is already
     * playing, nothing else changes. A new URL, or any URL after end, stop or error, loads the
     * URL, starts playback and the timer, then clears isEnded.
     */
    fun play(pathUrl: String) {

        val event = EventRefreshVoiceMediaUI()
        event.type = TYPE_PAUSE
        event.isPaly = true
        EventBusHelper.getInstance().post(event)

        requestAudioFocus()

        if (currentUrl == pathUrl && !isEnded) {
            if (!isPlaying()) {
                resumePlayer()
                startProgressTimer()
            }
        } else {
            currentUrl = pathUrl
            loadUrl(pathUrl)
            resumePlayer()
            startProgressTimer()
            isEnded = false
        }
    }

    /**
     * Shuts down any earlier executor first, so repeated plays never leave two tickers posting
     * progress.
     */
    fun startProgressTimer() {
        stopProgressTimer()
        scheduledExecutor = ScheduledThreadPoolExecutor(1)
        // First tick at once, then every 1000 ms; the player is read on the main thread.
        scheduledExecutor!!.scheduleAtFixedRate({ Handler(Looper.getMainLooper()).post { postProgress() } }, 0, 1000, TimeUnit.MILLISECONDS)
    }

    private fun postProgress() {
        val event = EventRefreshVoiceMediaUI()
        event.type = TYPE_PLAY
        event.position = currentPosition()
        EventBusHelper.getInstance().post(event)
    }

    /**
     * Does nothing before the first timer start, because the executor is still null.
     */
    fun stopProgressTimer(): Unit {
        scheduledExecutor?.shutdownNow()
    }

    /**
     * The player is built before anything else. The channel must exist before
     * startForegroundNotification uses it. audioManager is assigned before requestAudioFocus,
     * which would otherwise throw and only log.
     */
    override fun onCreate() {
        super.onCreate()

        initExoPlayer()

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(packageName, "示例工作室", NotificationManager.IMPORTANCE_NONE)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            channel.setShowBadge(true)
            channel.setBypassDnd(true)
            notificationManager!!.createNotificationChannel(channel)
        }

        audioManager =
            applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager


        requestAudioFocus()

    }

    override fun onDestroy() {
        super.onDestroy()

        // Frees the player last used by this service; every later player call in this instance
        // would fail.
        mExoPlayerManager.release()
        abandonAudioFocus()
        stopProgressTimer()

    }

    /**
     * Goes foreground before handling the command. A missing or unknown type matches no branch.
     * Any exception is logged, and START_NOT_STICKY keeps a killed service from restarting on its
     * own.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        startForegroundNotification()
        try {
            when (intent.getIntExtra("type", -1)) {

                TYPE_PLAY -> {
                    // A missing extra becomes an empty string, which still goes through play.
                    play(intent.getStringExtra(IntentExtras.studyDate) ?: "")
                }

                TYPE_PAUSE -> {
                    pauseOrStop(false)
                }

                TYPE_STOP -> {
                    pauseOrStop(true)
                }

                TYPE_SEEK -> {
                    seekTo(intent.getIntExtra(IntentExtras.showPop, 0))
                }

                TYPE_SPEED -> {
                    // A missing extra passes 0f.
                    setSpeed(intent.getFloatExtra(IntentExtras.fileNameStr, 0f))
                }

                // stopSelf leads the system to call onDestroy, which releases the player.
                TYPE_RELEASE -> {
                    stopProgressTimer()
                    abandonAudioFocus()
                    stopSelf()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return START_NOT_STICKY
    }


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Shared codes for the Intent "type" extra and for EventRefreshVoiceMediaUI.type; TYPE_PLAY
     * events also carry position.
     */
    companion object {
        // play、pause、stop、seek maxspped、release
        val TYPE_PLAY = 1
        val TYPE_PAUSE = 2
        val TYPE_STOP = 3
        val TYPE_SEEK = 4
        val TYPE_RELEASE = 5
        val TYPE_SPEED = 6
    }
}
