/*
 * Runs audio playback in an Android foreground service that is driven by start intents.
 * onStartCommand reads an int "type" extra and dispatches to load/play, pause, stop, seek, volume
 * or shutdown, all through the ExoPlayerManager built in onCreate. An analytics listener sets
 * ended when a track finishes or fails. Every state change is posted on the event bus as
 * EventRefreshVoiceMediaUI, and while playing, a single-thread scheduler posts a position event
 * each second via the main looper. currentPath and ended together decide whether a play request
 * resumes the loaded track or loads it again.
 */
package com.zalravia.fanzhuan.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.zalravia.library_model.eventbus.EventRefreshVoiceMediaUI
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import unnamed.EventBusHelper
import unnamed.ExoPlayerManager
import unnamed.IntentExtras
import unnamed.MutedLog

class FlipMediaService : Service() {
    val logTag = "MediaServiceLog"
    private var notificationManager: NotificationManager? = null

    // 当前播放的路径
    private var currentPath = ""

    // 进度线程执行器
    private var progressExecutor: ScheduledExecutorService? = null
    /**
     * Assigned only in initPlayer from onCreate, so every helper below relies on onCreate having
     * run first.
     */
    private lateinit var mExoPlayerManager: ExoPlayerManager

    // 标志变量，表示是否播放结束
    private var ended = true

    // 音频管理器
    private var audioManager: AudioManager? = null

    // Handler 对象，在创建时赋值
    private val handler = Handler(Looper.getMainLooper()) { true }

    /**
     * 暂停播放
     *
     * @param stop 是否停止播放
     */
    private fun pausePlayback(stop: Boolean) {
        // Focus is released and the scheduler is shut down before reporting, so no new position
        // ticks are scheduled after the pause or stop.
        abandonAudioFocus() // 放弃音频焦点
        stopProgressTimer() // 停止进度定时器
        val eventRefreshVoiceMediaUI = EventRefreshVoiceMediaUI()
        // Type 2 reports a play-state change and stop switches it to 3; for example,
        // pausePlayback(true) posts type 3 with isPaly false.
        eventRefreshVoiceMediaUI.type = 2
        if (stop) {
            eventRefreshVoiceMediaUI.type = 3
        }
        eventRefreshVoiceMediaUI.isPaly = false
        EventBusHelper.getInstance().post(eventRefreshVoiceMediaUI)

        // The event is posted before the player is touched; pausing happens only if isPlaying
        // reports true, while stopping runs regardless.
        if (isPlaying()) {
            pausePlayer() // 暂停播放
        }
        if (stop) {
            stopPlayer() // 停止播放
            // Setting ended makes the next playPath call reload even the same path rather than
            // resume it.
            ended = true // 播放结束
        }
    }

    /**
     * 放弃音频焦点
     */
    private fun abandonAudioFocus() {
        try {
            // 放弃音频焦点
            audioManager?.abandonAudioFocus(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置音频音量
     *
     * @param volume 音量值
     */
    private fun setVolume(volume: Float) {
        // Reached only from TYPE_VOLUME commands and simply forwards to setPlayerVolume.
        setPlayerVolume(volume) // 设置播放器音量
    }

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置
     */
    private val playbackPosition: Int
        get() {
            // Falls back to 0 if reading the player throws; the Long millisecond position is
            // narrowed to Int.
            var currentPosition = 0
            try {
                currentPosition = mExoPlayerManager.player.currentPosition.toInt() // 获取播放位置
                MutedLog.debug(currentPosition.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return currentPosition
        }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        mExoPlayerManager = ExoPlayerManager(this) // 创建播放器管理器
        mExoPlayerManager.player.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerStateChanged(
                eventTime: AnalyticsListener.EventTime,
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                // On STATE_ENDED, ended becomes true so a later playPath of the same path reloads;
                // the event matches pausePlayback(false), type 2 with isPaly false, and the
                // progress timer is left running.
                if (playbackState == Player.STATE_ENDED) {
                    ended = true // 播放结束
                    val eventRefreshVoiceMediaUI = EventRefreshVoiceMediaUI()
                    eventRefreshVoiceMediaUI.type = 2
                    eventRefreshVoiceMediaUI.isPaly = false
                    EventBusHelper.getInstance().post(eventRefreshVoiceMediaUI)
                }
            }

            override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
                // A failed load makes the next request for the same path load it again.
                ended = true
            }
        })
    }

    /**
     * 检查是否正在播放
     *
     * @return 是否正在播放
     */
    private fun isPlaying(): Boolean {
        // Defaults to false when the manager throws.
        var playing = false
        try {
            playing = mExoPlayerManager.isPlaying
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return playing
    }

    /**
     * 开始播放
     */
    private fun startPlayer() {
        try {
            mExoPlayerManager.play() // 开始播放
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求音频焦点
     */
    private fun requestAudioFocus() {
        // Focus is requested with a null listener, so focus-loss callbacks are not acted on here.
        try {
            // 请求音频焦点
            audioManager?.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转到指定位置
     *
     * @param position 目标位置
     */
    private fun seekTo(position: Int) {
        // Has no try block, so an exception propagates to the catch in onStartCommand.
        mExoPlayerManager.player.seekTo(position.toLong()) // 跳转到指定位置
    }

    /**
     * 设置播放路径
     *
     * @param url 路径
     */
    private fun loadPath(url: String) {
        try {
            mExoPlayerManager.loadPath(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置播放器音量
     *
     * @param volume 音量值
     */
    private fun setPlayerVolume(volume: Float) {
        try {
            mExoPlayerManager.setVolume(volume) // 设置音量
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止播放器
     */
    private fun stopPlayer() {
        try {
            mExoPlayerManager.stop() // 停止播放
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动前台服务通知
     */
    private fun startForegroundNotification() {
        // Below Android O no foreground notification is posted; the channel with id packageName is
        // created in onCreate under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification =
                NotificationCompat.Builder(this, packageName)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .build()
            // Runs on every start command with the same id 123, so the one notification is posted
            // again each time.
            startForeground(123, notification)
        }
    }

    /**
     * 播放指定路径的音频
     *
     * @param pathUrl 音频路径
     */
    fun playPath(pathUrl: String) {
        // Focus is requested and a playing event (type 2, isPaly true) is posted before the code
        // decides whether to resume or reload.
        requestAudioFocus() // 请求音频焦点
        val eventRefreshVoiceMediaUI = EventRefreshVoiceMediaUI()
        eventRefreshVoiceMediaUI.type = 2
        eventRefreshVoiceMediaUI.isPaly = true
        EventBusHelper.getInstance().post(eventRefreshVoiceMediaUI)
        // Resume case: same path and not ended. Example: playPath(a), then pause, then playPath(a)
        // resumes without reloading; after a stop, an end or an error, ended is true and a is
        // loaded again.
        if (currentPath == pathUrl && !ended) {
            // If the player is already playing, nothing more happens and the running timer keeps
            // its schedule.
            if (!isPlaying()) {
                startPlayer() // 开始播放
                startProgressTimer() // 开始进度定时器
            }
        } else {
            // currentPath is set before loading; a path that fails to load sets ended in
            // onPlayerError, so the next request for it loads it again.
            currentPath = pathUrl
            loadPath(pathUrl)
            // Volume is reset to 1.0 on each load, replacing any earlier TYPE_VOLUME value.
            setPlayerVolume(1.0f) // 设置音量
            startPlayer() // 开始播放
            startProgressTimer() // 开始进度定时器
            ended = false
        }
    }

    /**
     * 开始进度定时器
     */
    private fun startProgressTimer() {
        // Shutting down the previous executor first leaves at most one timer; a fresh executor is
        // needed because a shut-down one rejects new tasks.
        stopProgressTimer() // 停止进度定时器
        progressExecutor = ScheduledThreadPoolExecutor(1) // 创建一个单线程定时器
        // The first tick is at 0 ms, then one every 1000 ms, on the executor's own thread.
        progressExecutor?.scheduleAtFixedRate(
            { schedulePositionUpdate() },
            0,
            1000,
            TimeUnit.MILLISECONDS
        ) // 定时发送位置更新通知
    }

    /**
     * 在主线程发送位置更新通知
     */
    private fun schedulePositionUpdate() {
        // Ticks arrive on the executor thread, so the player read and the bus post are moved onto
        // the main looper.
        Handler(Looper.getMainLooper()).post { this.sendPositionUpdate() }
    }

    /**
     * 暂停播放器
     */
    private fun pausePlayer() {
        try {
            // Pausing only clears playWhenReady; stopping is the separate stopPlayer call.
            mExoPlayerManager.playWhenReady = false // 暂停播放
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送位置更新通知
     */
    private fun sendPositionUpdate() {
        val eventRefreshVoiceMediaUI = EventRefreshVoiceMediaUI()
        // Type 1 events carry only a position, while types 2 and 3 carry isPaly instead.
        eventRefreshVoiceMediaUI.type = 1 // 设置通知类型为位置更新
        eventRefreshVoiceMediaUI.position = playbackPosition // 设置当前位置
        EventBusHelper.getInstance().post(eventRefreshVoiceMediaUI) // 发送通知
    }

    /**
     * 停止进度定时器
     */
    private fun stopProgressTimer() {
        // A null executor makes this a no-op; the field keeps the shut-down executor until
        // startProgressTimer replaces it.
        progressExecutor?.shutdownNow()
    }

    override fun onCreate() {
        super.onCreate()
        initPlayer()

        // 初始化通知管理器
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 如果是 Android O 或更高版本，创建通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is packageName to match the builder in startForegroundNotification;
            // it has low importance with lights, vibration and sound off.
            val channel = NotificationChannel(
                packageName, "示例企业", NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
            channel.setShowBadge(true)
            channel.setBypassDnd(true)
            notificationManager!!.createNotificationChannel(channel)
        }
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is also requested at creation, before any command arrives.
        requestAudioFocus()
    }

    override fun onDestroy() {
        // Releases the player; initPlayer runs only in onCreate, so the manager is not rebuilt for
        // this instance.
        super.onDestroy()
        // 释放播放器管理器
        mExoPlayerManager.release()
        abandonAudioFocus()
        stopProgressTimer()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null  // 不需要实现绑定功能
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // 启动通知
        startForegroundNotification()
        try {
            // A missing type yields -1, which matches no branch, so only the notification step
            // runs.
            val type = intent.getIntExtra("type", -1)
            if (type == TYPE_LOAD) {
                playPath(intent.getStringExtra(IntentExtras.studyDate) ?: "")
            } else if (type == TYPE_PAUSE) {
                pausePlayback(false)
            } else if (type == TYPE_RESUME) {
                // TYPE_RESUME selects the stopping form: a type 3 event, the player stopped and
                // ended set.
                pausePlayback(true)
            } else if (type == TYPE_SEEK) {
                seekTo(intent.getIntExtra(IntentExtras.position, 0))
            } else if (type == TYPE_VOLUME) {
                // A missing volume extra becomes 0f.
                setVolume(intent.getFloatExtra(IntentExtras.fileNameStr, 0f))
            } else if (type == TYPE_STOP) {
                // stopSelf ends the service; onDestroy then releases the player and repeats the
                // timer and focus cleanup.
                stopProgressTimer()
                abandonAudioFocus()
                stopSelf()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent, which
        // matters because the intent parameter is non-null.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * Values for the "type" extra that onStartCommand reads.
         */
        val TYPE_LOAD = 1 // 加载音频
        val TYPE_PAUSE = 2 // 暂停播放
        val TYPE_RESUME = 3 // 停止播放
        val TYPE_SEEK = 4 // 跳转播放
        val TYPE_STOP = 5 // 停止播放
        val TYPE_VOLUME = 6 // 设置音量

        /**
         * Java-facing getters, several of which alias one value: getTypePlay and getPlayAction
         * both return 1, and getStopAction and getReleaseAction both return 5.
         */
        @JvmStatic fun getTypePlay() = TYPE_LOAD
        @JvmStatic fun getTypePause() = TYPE_PAUSE
        @JvmStatic fun getTypeSeek() = TYPE_SEEK
        @JvmStatic fun getPlayAction() = TYPE_LOAD
        @JvmStatic fun getPauseAction() = TYPE_PAUSE
        @JvmStatic fun getStopAction() = TYPE_STOP
        @JvmStatic fun getReleaseAction() = TYPE_STOP
    }
}
