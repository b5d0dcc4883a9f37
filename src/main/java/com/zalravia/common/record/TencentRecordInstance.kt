/*
 * Records a spoken sentence through the SkEgnManager engine, has it scored against reference text,
 * and passes the engine's callbacks on to one shared SpeechRecordListener. Callers get the object
 * from attach, which builds it once and registers it as a lifecycle observer, so ON_DESTROY resets
 * it and releases it. startRecord fills the shared RecordSetting and hands recorderListener to the
 * engine. isStarted is set in onStart and cleared on a score, on the end of recording or on a
 * start failure, and while it is set it blocks a new startRecord.
 */
package com.zalravia.common.record

import android.media.MediaRecorder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecorderListener
import com.stkouyu.setting.RecordSetting
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.SentenceResultError
import java.io.File
import unnamed.FileStorage
import unnamed.JsonUtils
import unnamed.MutedLog
import unnamed.PreferenceHelper
import unnamed.SpeechRecordListener
import unnamed.UserSession

/**
 * 语音录制与评测工具
 */
class TencentRecordInstance private constructor() : LifecycleObserver {

    /**
     * Set by initPath; releaseRecorder uses it only to schedule the file for deletion on exit.
     */
    private var recordPath: String? = null
    private var isRecording = false
    /**
     * Set only by engine callbacks and ON_DESTROY, so it is still false between a startRecord call
     * and the engine's onStart.
     */
    var isStarted = false

    companion object {
        /**
         * Both release methods release this recorder and set it back to null.
         */
        private var recorder: MediaRecorder? = null
        private var audioDir: String? = null
        private var recordingActive = false
        private var listener: SpeechRecordListener? = null
        /**
         * Assigned in init through initRecordSetting, and replaced each time a new instance is
         * built; onScore passes this same object to the listener.
         */
        private lateinit var recordSetting: RecordSetting
        private var instance: TencentRecordInstance? = null

        /**
         * 是否可以录音
         */
        private var canRecord: Boolean = true

        /**
         * Calling attach again returns the existing instance and adds it as an observer of the new
         * lifecycle too, so the first of those lifecycles to be destroyed releases it for every
         * caller.
         */
        @JvmStatic
        @Synchronized
        fun attach(lifecycle: Lifecycle): TencentRecordInstance {
            if (null == instance) {
                instance = TencentRecordInstance()
            }
            lifecycle.addObserver(instance!!)
            return instance!!
        }

        /**
         * After this, the next attach builds a fresh instance with a new RecordSetting.
         */
        @JvmStatic
        @Synchronized
        fun release() {
            releaseSharedRecorder()
            instance = null
        }

        /**
         * recordingActive is reset even when there is no recorder to release.
         */
        @Synchronized
        fun releaseSharedRecorder() {
            if (null != recorder) {
                try {
                    recorder!!.release()
                    recorder = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                File(audioDir!!).deleteOnExit()
            }
            recordingActive = false
        }

    }

    fun initPath() {
        recordPath = FileStorage.getAppChildPath("tempAudio") + "/userRecord.aac"
    }

    /**
     * Runs both steps so recordPath and recordSetting exist before any startRecord call.
     */
    init {
        initPath()
        initRecordSetting()
    }

    fun initRecordSetting() {
        recordSetting = RecordSetting()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun OnDestory() {
        isStarted = false
        release()
    }

    /**
     * Writes the companion field, so the value applies to every caller.
     */
    fun setCanRecord(canRecord: Boolean) {
        TencentRecordInstance.canRecord = canRecord
    }

    fun playRecord() {
        val skEgnManager = SkEgnManager.getInstance(CommonApplication.applicationContext)
        skEgnManager.playback()
    }

    @Synchronized
    fun releaseRecorder() {
        if (null != recorder) {
            try {
                recorder!!.release()
                recorder = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            recordPath?.let { File(it) }?.deleteOnExit()
        }
        isRecording = false
    }

    /**
     * The reference text goes to refText, the fileName to recordName and the filePath to
     * recordFilePath.
     */
    fun startRecord(originalSentenceEn: String, fileName: String, filePath: String) {
        CrashReport.postCatchedException(RuntimeException("st->startRecord::${isStarted}"))
        if (isStarted)
            return
        val scoreSlack: Int = PreferenceHelper.getInt("score_slack", 0)
        // A stored engine type wins; if it is null or empty, the user session picks "native" or
        // "cloud".
        var skType = PreferenceHelper.getString("sk_engine_type", "")
        MutedLog.error("scoreSlack::${scoreSlack}")
        val isNativeEngine = UserSession.isNativeEngine()
        recordSetting.slack = scoreSlack
        recordSetting.recordName = fileName
        recordSetting.serverTimeout = 5
        recordSetting.setAutoRetry(true) //音频分片自动重传
        recordSetting.setErrIds(
            listOf(
                "20013",
                "20009",
                "53000",
                "53001"
            )
        );//需要自动重发的错误ID
        recordSetting.recordFilePath = filePath
        if (skType.isNullOrEmpty()) {
            if (isNativeEngine) {
                skType = "native"
            } else {
                skType = "cloud"
            }
        }
        recordSetting.coreProvideType = skType
        recordSetting.coreType = "sent.eval"
        recordSetting.refText = originalSentenceEn
        recordSetting.dict_type = "IPA88"
        val skEgnManager = SkEgnManager.getInstance(CommonApplication.applicationContext)
        skEgnManager.startRecord(recordSetting, recorderListener)
    }

    val recorderListener = object : OnRecorderListener {
        override fun onStart() {
            CrashReport.postCatchedException(Exception("st->onStart"))
            isStarted = true
            listener?.onRecordStart()
        }

        override fun onPause() {

        }

        // The second argument is scaled by eight before it is passed on, for example 5 becomes 40.
        override fun onRecording(arg0: Int, arg1: Int) {
            listener?.onRecordingProgress(arg1 * 8)
        }

        override fun onTick(arg0: Long, arg1: Double) {
        }

        // Any result text that contains "errId" is parsed as SentenceResultError and sent as an
        // error. On both paths the listener then receives onResultReceived and
        // onRecordingFinished.
        override fun onScore(info: String) {
            isStarted = false
            val index = info.indexOf("errId")
            if (index == -1) {
                listener?.onScore(recordSetting, info)
            } else {
                val sentenceError = JsonUtils.fromJson(info, SentenceResultError::class.java)
                CrashReport.postCatchedException(Throwable("声通打分错误：${sentenceError}"))
                listener?.onScoreError(sentenceError.toString())
            }

            listener?.onResultReceived()
            listener?.onRecordingFinished()
        }

        override fun onRecordEnd() {
            isStarted = false
        }

        override fun onStartRecordFail(err: String) {
            // 应用层处理录音启动失败
            isStarted = false
            MutedLog.error(err)
            listener?.onRecordError(err)
            CrashReport.postCatchedException(Exception("st->onStartRecordFail::$err"))
        }
    }

    fun stopPlay() {
        SkEgnManager.getInstance(CommonApplication.applicationContext).stopPlay()
    }

    fun stopRecord() {
        SkEgnManager.getInstance(CommonApplication.applicationContext).stopRecord()
    }

    /**
     * There is one listener slot, so each call replaces the previous listener, and null clears it.
     */
    fun addListener(listener: SpeechRecordListener?) {
        TencentRecordInstance.listener = listener
    }

    /**
     * The slot is cleared only if it still holds this exact reference, so an old owner cannot
     * remove a newer listener.
     */
    fun removeListener(listener: SpeechRecordListener) {
        if (TencentRecordInstance.listener === listener) {
            TencentRecordInstance.listener = null
        }
    }
}
