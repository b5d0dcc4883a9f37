/*
 * Builds maps with a type entry and a data entry and pushes them to a Flutter event channel
 * through the single sink held by a lazily created singleton. setEventSink must be called first;
 * until then every message is dropped without error. Record start and stop messages are posted to
 * the main looper after 200 ms, while cancel, error and success messages go out on the calling
 * thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.collection.ArrayMap
import com.alibaba.fastjson.JSONObject
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.bean.SentenceResult
import io.flutter.plugin.common.EventChannel

class EventSingleton private constructor() {
    private var eventSink: EventChannel.EventSink? = null

    companion object {
        @JvmStatic
        val instance: EventSingleton by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventSingleton() }
    }

    fun cancel() {
        NullLogger.tag("TAG_LSY_").info("cancel")
        val data = ArrayMap<String, Any>(2).apply {
            this[ChannelNames.typeKey] = ChannelNames.cancelRecordMethod
            this[ChannelNames.dataKey] = true
        }
        eventSink?.success(data)
    }

    /**
     * 获取解析结果的json体
     * @param result SentenceResult
     * @return JSONObject
     */
    fun buildResultJson(result: SentenceResult?): JSONObject {
        // This line and the later non-null assertions throw NullPointerException when the result,
        // its inner result, the words list or any score is null.
        val words = result?.result!!.words
        val resultJson = JSONObject().apply {
            put("pronAccuracy", result.result?.pronAccuracy?.toDouble()!!)
            // Fluency and completion are scaled down by 100, so 85 becomes 0.85. Accuracy on the
            // line above is passed through unscaled.
            put("pronFluency", result.result?.pronFluency?.toDouble()!! / 100)
            put("pronCompletion", result.result?.pronCompletion?.toDouble()!! / 100)
            put("audioUrl", result.audioUrl)

            val wordLocalBeanArray =
                words!!.map { wordResult ->

                    ArrayMap<String, Any?>().apply {
                        // The span times may be stored as null entries.
                        this["beginTime"] = wordResult.span?.start
                        this["endTime"] = wordResult.span?.end
                        this["pronAccuracy"] = wordResult.scores?.pronunciation?.toDouble()!!
                        // Each word's overall score is scaled the same way, 90 becomes 0.9, while
                        // its pronunciation score stays unscaled.
                        this["pronFluency"] = wordResult.scores?.overall?.toDouble()!! / 100.0
                        this["word"] = wordResult.word
                        this["matchTag"] = 0
                    }
                }


            put("words", wordLocalBeanArray)
        }
        return resultJson
    }

    fun setEventSink(eventSink: EventChannel.EventSink) {
        this.eventSink = eventSink
    }

    fun sendError(msg: String) {
        NullLogger.tag("TAG_LSY_").info("sendError$msg")
        val data = ArrayMap<String, Any>(2).apply {
            this[ChannelNames.typeKey] = ChannelNames.onEvaluationMethod
            this[ChannelNames.dataKey] = msg
        }
        eventSink?.success(data)
    }

    fun sendSuccess(audioPath: String, result: SentenceResult?) {

        NullLogger.tag("TAG_LSY_").info("succeed")
        val resultJson = buildResultJson(result)

        NullLogger.tag("TAG_LSY_jsonResult").json(resultJson)
        // The message nests score, result JSON and audio path under the data key. The JSON is
        // built even when no sink is set.
        val arg1 = ArrayMap<String, Any?>(2).apply {
            this[ChannelNames.typeKey] = ChannelNames.onEvaluationMethod

            val data: Any = ArrayMap<String, Any?>(3).apply {
                this["score"] = SentenceScoreCalculator.score(result)
                this["result"] = resultJson
                this["audioPath"] = audioPath
            }
            this[ChannelNames.dataKey] = data
        }

        eventSink?.success(arg1)
        NullLogger.tag("TAG_LSY_").json(arg1)

    }

    fun startRecord(b: Boolean? = true) {
        // Every call reports a non-thrown exception to the crash reporter.
        CrashReport.postCatchedException(RuntimeException("EventSingleton->startRecord"))
        val data = ArrayMap<String, Any?>(2).apply {
            put(ChannelNames.typeKey, ChannelNames.startRecordMethod)
            put(ChannelNames.dataKey, b)
        }

        // The sink is checked now and again when the post runs. The map is built at call time.
        if (eventSink != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                eventSink?.success(data)
            }, 200)
        }

    }

    /**
     * 停止录音
     */
    fun stopRecord(cancel: Boolean) {
        CrashReport.postCatchedException(RuntimeException("EventSingleton->stopRecord"))
        NullLogger.tag("TAG_LSY_").info("stop")
        val data = ArrayMap<String, Any>(2).apply {
            // When cancel is true, the cancel type is sent with data 0, which differs from
            // cancel(), which sends true without delay.
            if (cancel) {
                put(ChannelNames.typeKey, ChannelNames.cancelRecordMethod)
            } else {
                put(ChannelNames.typeKey, ChannelNames.stopRecordMethod)

            }

            put(ChannelNames.dataKey, 0)
        }

        if (eventSink != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                eventSink?.success(data)
            }, 200)
        }
    }
}
