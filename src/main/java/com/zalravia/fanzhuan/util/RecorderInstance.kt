/*
 * Records microphone audio to an AAC file in an MPEG-4 container and reports the file path and
 * length through RecordingCallback. playStartSound picks the output path and plays a start cue,
 * and the recording starts when the cue ends. startRecording starts a timer that calls
 * stopRecording once maxDurationSeconds has passed. playStopSound plays a stop cue and then stops
 * the recording if one is still running. The instance keeps recorder, recordingFlag, outputPath
 * and timerDisposable as shared state, and a lifecycle ON_DESTROY event cancels the timer and
 * releases the recorder.
 */
package com.zalravia.fanzhuan.util

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalravia.fanzhuan.R
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import unnamed.ApiObservable
import unnamed.Disposable
import unnamed.FileStorage
import unnamed.ErrorLogger
import unnamed.SchedulerProvider

class RecorderInstance : LifecycleObserver {

    private var recorder: MediaRecorder? = null
    private var startTime: Long = 0
    /**
     * Set only by stopRecording; getDurationSeconds turns it into seconds.
     */
    private var durationMs: Long = 0
    /**
     * Set by playStartSound. stopRecording asserts it is non-null, so a start cue must have run
     * before any stop is reported.
     */
    private var outputPath: String? = null
    private var recordingFlag = false
    private var timerDisposable: Disposable? = null

    /**
     * 时间戳命名, 否则为系统用户
     */
    private var useTimestampName = false // 默认不使用时间戳
    /**
     * In seconds; it is used both as the timer delay and as the duration reported when the timer
     * ends the recording.
     */
    private var maxDurationSeconds: Long = 60 // 最大录音时长

    // 是否启用到达最大时长自动结束的计时器
    private var timerEnabled = true

    /**
     * Read once when the instance is constructed.
     */
    private var saveDir: String = FileStorage.getAudioCacheRoot()

    /**
     * Both factories register the instance as a lifecycle observer, so onDestroy runs without
     * being called by hand.
     */
    companion object {

        /**
         * 创建并返回绑定生命周期的实例。
         */
        fun createForLifecycle(lifecycle: Lifecycle): RecorderInstance {
            val birdPlayer = RecorderInstance()
            lifecycle.addObserver(birdPlayer)
            return birdPlayer
        }

        /**
         * 在 Activity 中调用的辅助方法。
         */
        fun createForActivity(activity: AppCompatActivity): RecorderInstance {
            return createForLifecycle(activity.lifecycle)
        }

    }

    /**
     * 设置是否使用时间戳命名
     *
     * @param useTimestampName true 使用时间戳, false 使用默认用户名
     */
    fun setUseTimestampName(useTimestampName: Boolean) {
        this.useTimestampName = useTimestampName
    }

    // 时长
    fun getDurationSeconds(): Float {
        // Rounds to two decimals, e.g. 1234 ms gives 1.234, rounded to 1.23, returned as 1.23f.
        return BigDecimal(durationMs).divide(BigDecimal(1000)).setScale(2, RoundingMode.HALF_EVEN).toFloat()
    }

    /**
     * Without timestamps the name is fixed, so each recording overwrites the previous file.
     */
    fun generateFilePath(): String {
        return if (useTimestampName) {
            "$saveDir/${System.currentTimeMillis()}.aac"
        } else {
            "$saveDir/sys_user_audio.aac"
        }
    }

    fun isRecording(): Boolean {
        return recordingFlag
    }

    fun startCountTimer(callback: RecordingCallback?) {
        // Cancelling first keeps a restart from leaving two timers, each of which would call
        // stopRecording.
        cancelTimer() // 首先取消任何现有的计时器
        if (!timerEnabled) {
            return // 如果未启用计时器，则直接返回
        }

        // 到达最大时长后自动结束录音
        timerDisposable = ApiObservable.just(maxDurationSeconds.toString())
                .delay(maxDurationSeconds, TimeUnit.SECONDS)
                .observeOn(SchedulerProvider.observeScheduler())
                .subscribe({
                    // The cap is passed in, so the duration is exact: 60 becomes 60000 ms,
                    // reported as 60.0.
                    stopRecording(callback, maxDurationSeconds)
                }, {
                    recorder?.release()
                    recorder = null
                    recordingFlag = false
                    callback?.onError("结束录音失败, 请稍后重试~")
                    ErrorLogger.error(it)
                })
    }

    fun startRecording(callback: RecordingCallback?) {
        try {
            // A recording already in progress is released without stop() and its timer is
            // cancelled before the new recorder is built.
            if (recordingFlag) {
                recorder?.release()
                recorder = null
                cancelTimer()
            }

            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(outputPath)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            }
            // Taken before prepare(), so a measured duration also includes the preparation time.
            startTime = System.currentTimeMillis()
            recorder?.prepare()
            recorder?.start()
            recordingFlag = true

            startCountTimer(callback)
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            ErrorLogger.error(e)
            callback?.onError("录音失败, 请稍后重试~")
        }
    }

    fun playStartSound(context: Context, callback: RecordingCallback?) {
        outputPath = generateFilePath()
        val mediaPlayer = MediaPlayer.create(context, R.raw.action_down)
        mediaPlayer.setOnCompletionListener { mp ->
            mp.stop()
            mp.release()
            // Recording begins only after the start cue has finished playing.
            startRecording(callback)
        }
        mediaPlayer.start()
    }

    /**
     * timerDisposable is cleared only when it was still active; an already disposed handle stays
     * set.
     */
    fun cancelTimer() {
        timerDisposable?.also {
            if (!it.isDisposed) {
                it.dispose()
                timerDisposable = null
            }
        }
    }

    fun stopRecording(callback: RecordingCallback? = null, initValue: Long? = -1) {
        // 停止计时器, 录音结束
        cancelTimer()
        // The default -1 means the duration is measured with the clock; any other value is taken
        // as seconds. For example, a start at 10000 ms and a stop at 12500 ms give 2500 ms,
        // reported as 2.5.
        if (initValue == null || initValue != -1L) {
            // 手动指定时长结束录音, 或者到达最大时长结束
            durationMs = initValue!! * 1000
        } else {
            durationMs = System.currentTimeMillis() - startTime
        }
        try {
            // At 1000 ms or less, stop() is skipped and the recorder is only released, but the
            // callback still receives the path and the duration, for example 0.8.
            if (durationMs > 1000) {
                recorder?.stop()
            }
            recorder?.release()
            recorder = null
            recordingFlag = false
            callback?.onRecordingFinished(outputPath!!, getDurationSeconds())
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            recordingFlag = false
            ErrorLogger.error(e)
            callback?.onError("结束录音失败, 请稍后重试~")
        }
    }

    fun playStopSound(context: Context, callback: RecordingCallback) {
        // An empty path means no start cue has run yet.
        if (TextUtils.isEmpty(outputPath)) {
            return
        }
        val mediaPlayer = MediaPlayer.create(context, R.raw.action_up)
        mediaPlayer.setOnCompletionListener { mp ->
            mp.stop()
            mp.release()
            // With no recording running once the cue ends (a failed start, an earlier stop, or a
            // start cue still playing), nothing is stopped and the callback is not called.
            if (recordingFlag) stopRecording(callback)
        }
        mediaPlayer.start()
    }

    @Synchronized
    fun releaseRecorder() {
        // The file is deleted only while a recorder still exists, that is, during a recording; a
        // finished recording has a null recorder and keeps its file.
        recorder?.let {
            try {
                it.release()
                recorder = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(outputPath)) {
                //删除文件
                File(outputPath!!).delete()
            }
        }
        // Cleared even when there was no recorder to release.
        recordingFlag = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public fun onDestroy() {
        cancelTimer() // 确保在 onDestroy 时也取消计时器
        releaseRecorder()
    }

    interface RecordingCallback {
        /**
         * duration is in seconds, rounded to two decimals by getDurationSeconds.
         */
        fun onRecordingFinished(filePath: String, duration: Float)
        fun onError(errorMessage: String)
    }
}
