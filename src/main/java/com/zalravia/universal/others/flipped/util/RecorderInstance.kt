/*
 * Records microphone audio into an AAC-encoded MPEG-4 file, with a short sound played before
 * recording starts and another before it stops, and a timer that ends recording at a maximum
 * length. playStartSound picks the output path, and when its sound completes startRecording
 * prepares a MediaRecorder, notes the start time and arms the countdown. The stop sound or the
 * countdown then leads to stopRecording, which works out the duration and reports the path and
 * seconds through RecordCallback. All methods share recorder, recording, outputPath,
 * recordStartTime and disposable. An instance made through the factory observes a Lifecycle and,
 * on destroy, cancels the timer and releases the recorder.
 */
package com.zalravia.universal.others.flipped.util

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalravia.universal.R
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import unnamed.ApiObservable
import unnamed.Disposable
import unnamed.FileStorage
import unnamed.ErrorLogger
import unnamed.SchedulerProvider

/**
 * 录音工具类
 * 使用示例:
 * private val recorderInstance = RecorderInstance.createWithActivity(this)
 */
class RecorderInstance : LifecycleObserver {

    /**
     * Serves both as the countdown delay and as the duration reported when the countdown ends.
     */
    private var maxDurationSeconds: Long = 60 // 最大时长60秒
    /**
     * Set only by stopRecording and read by getDurationSeconds.
     */
    private var durationMs: Long = 0 // 最终录音时长 毫秒
    var useTimestamp = false // 是否以时间戳命名录音文件
    private var recordStartTime: Long = 0
    var recording: Boolean = false // 是否正在录音
        private set
    private var recorder: MediaRecorder? = null
    private var outputPath: String? = null // 最终录音文件存放路径
    private var disposable: Disposable? = null // 倒计时任务
    private var countdownEnabled = true // 是否开启倒计时
    private var storageDir: String = FileStorage.getAudioCacheRoot() // 文件存储路径

    interface RecordCallback {
        fun onRecordFinished(path: String, durationSeconds: Float)
        fun onError(message: String)
    }

    /**
     * The emitted value is ignored; passing maxDurationSeconds makes the reported duration exactly
     * 60 × 1000 = 60000 ms instead of the clock difference.
     */
    private fun onCountdownFinished(callback: RecordCallback?, tick: String?) {
        stopRecording(callback, maxDurationSeconds)
    }

    /**
     * The recorder is released without being stopped, and the caller gets an error instead of a
     * result.
     */
    private fun onCountdownError(callback: RecordCallback?, throwable: Throwable) {
        recorder?.release()
        recorder = null
        recording = false
        callback?.onError("结束录音失败, 请稍后重试~")
        ErrorLogger.error(throwable)
    }

    /**
     * Recording begins only after the start sound has finished playing.
     */
    private fun onStartSoundCompleted(callback: RecordCallback?, mp: MediaPlayer) {
        mp.stop()
        mp.release()
        startRecording(callback)
    }

    private fun onStopSoundCompleted(callback: RecordCallback, mp: MediaPlayer) {
        mp.stop()
        mp.release()
        // With no recording running once the sound ends (a failed start, an earlier stop, or a
        // start sound still playing), nothing is stopped and the callback is not called.
        if (recording) stopRecording(callback)
    }

    companion object Factory {
        /**
         * Registering the instance as an observer is what makes onDestroy run on ON_DESTROY.
         */
        fun createWithLifecycle(lifecycle: Lifecycle): RecorderInstance {
            val instance = RecorderInstance()
            lifecycle.addObserver(instance)
            return instance
        }

        fun createWithActivity(activity: AppCompatActivity): RecorderInstance {
            return createWithLifecycle(activity.lifecycle)
        }
    }

    /**
     * Any earlier timer is disposed first, so at most one countdown is pending; the value arrives
     * after maxDurationSeconds and is handled on the main thread.
     */
    fun startCountdown(callback: RecordCallback?) {
        cancelCountdown()
        if (countdownEnabled.not()) return
        disposable = ApiObservable.just(maxDurationSeconds.toString())
            .delay(maxDurationSeconds, TimeUnit.SECONDS) // 从现在开始计时n秒
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({
                onCountdownFinished(callback, it)
            }, {
                onCountdownError(callback, it)
            })
    }

    fun startRecording(callback: RecordCallback?) {
        try {
            // Starting again while recording releases the old recorder without stopping it and
            // drops its timer before a new recorder is built.
            if (recording) {
                recorder?.release()
                recorder = null
                cancelCountdown()
            }
            recorder = MediaRecorder()
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder?.setOutputFile(outputPath)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // The start time is taken before prepare, so the measured duration includes the time
            // spent preparing.
            recordStartTime = System.currentTimeMillis()
            recorder?.prepare()
            recorder?.start()
            recording = true
            startCountdown(callback)
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            ErrorLogger.error(e)
            callback?.onError("录音失败, 请稍后重试~")
        }
    }

    fun playStartSound(context: Context, callback: RecordCallback?) {
        outputPath = buildOutputPath()
        val mediaPlayer = MediaPlayer.create(context, R.raw.action_down)
        mediaPlayer.setOnCompletionListener {
            onStartSoundCompleted(callback, it)
        }
        mediaPlayer.start()
    }

    /**
     * Without useTimestamp every recording reuses one file name in storageDir; with it, the name
     * is the current time in milliseconds.
     */
    fun buildOutputPath(): String {
        var path: String
        if (useTimestamp) {
            val cacheAudio = System.currentTimeMillis()
            path = "$storageDir/$cacheAudio" + ".aac"
        } else {
            path = "$storageDir/sys_user_audio.aac"
        }
        return path
    }

    /**
     * A disposable that is already disposed is left in place; only a live one is disposed and
     * cleared.
     */
    fun cancelCountdown() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            disposable = null
        }
    }

    /**
     * The default of -1 means the duration is measured from recordStartTime; any other value is
     * taken as the duration in seconds.
     */
    fun stopRecording(callback: RecordCallback? = null, delaySeconds: Long? = -1) {
        cancelCountdown()
        durationMs = if (delaySeconds != -1L) {
            delaySeconds!! * 1000
        } else {
            System.currentTimeMillis() - recordStartTime
        }
        try {
            // For example, an 800 ms take skips stop and is only released, yet the callback still
            // receives the path with 0.8 seconds.
            if (durationMs > 1000) {
                recorder?.stop()
            }
            recorder?.release()
            recorder = null
            recording = false
            callback?.onRecordFinished(this.outputPath!!, getDurationSeconds())
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            recording = false
            ErrorLogger.error(e)
            callback?.onError("结束录音失败, 请稍后重试~")
        }
    }

    fun playStopSound(context: Context, callback: RecordCallback) {
        // Without a path from playStartSound there is nothing to stop, so no sound plays.
        if (TextUtils.isEmpty(outputPath)) return
        val mediaPlayer = MediaPlayer.create(context, R.raw.action_up)
        mediaPlayer.setOnCompletionListener {
            onStopSoundCompleted(callback, it)
        }
        mediaPlayer.start()
    }

    @Synchronized
    fun releaseRecorder() {
        if (recorder != null) {
            try {
                recorder?.release()
                recorder = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(outputPath)) {
                // The file is deleted only when a recorder was still held.
                File(outputPath).delete()
            }
        }
        // The flag is cleared whether or not a recorder was held.
        this.recording = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The timer is cancelled before release so it cannot call stopRecording afterwards.
        cancelCountdown()
        releaseRecorder()
    }

    fun getDurationSeconds(): Float {
        // For example, 1234 ms becomes 1.234, which is rounded to 1.23 and returned as 1.23f.
        val value = BigDecimal(durationMs).divide(BigDecimal(1000))
        // HALF_EVEN settles ties toward an even last digit, so 1235 ms gives 1.24 while 1245 ms
        // also gives 1.24.
        val durationSeconds: Float = value.setScale(2, RoundingMode.HALF_EVEN).toFloat()
        return durationSeconds
    }
}
