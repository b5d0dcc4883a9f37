/*
 * Bridges Flutter method-channel calls to native recording, permission, navigation, event-tracking
 * and HTTP helpers, using the method name to pick a branch. Each call's arguments are turned into
 * a JSON string, and a branch that needs fields parses that string again with fastjson. Some
 * branches reply at once through the `result` callback, while others only navigate or track an
 * event and never reply. Speech scores arrive later through a recorder listener and are sent out
 * through `resultCallback`, not the channel result. HTTP replies come back on the main thread once
 * the network call finishes.
 */
package unnamed

import android.app.Activity
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.stkouyu.setting.RecordSetting
import com.zalravia.common.bean.SentenceResult
import com.zalravia.common.record.TencentRecordInstance
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

/**
 * 语音评测桥接类，负责 Flutter 方法调用映射
 */
class SpeechEvaluationBridge(private val activity: Activity) {

    /**
     * These nullable flags are returned unchanged by "commonConfig" and start as false until a
     * caller sets them.
     */
    var showHomeTitle: Boolean? = false
    var showHomeClose: Boolean? = false
    var showHomeBanner: Boolean? = false

    /**
     * showTabBar 为 true 时才发送显示/隐藏底部栏的事件
     */
    fun handleMethodCall(
        lifecycleOwner: Lifecycle?,
        methodCall: MethodCall?,
        result: MethodChannel.Result?,
        showTabBar: Boolean? = true
    ) {
        // All arguments are turned into a single JSON string, so each branch can read named fields
        // with `JSON.parseObject`.
        val argumentsJson = JsonUtils.toJson(methodCall?.arguments)
        when (methodCall?.method) {
            "startEvaluation" -> {
                val text = JSON.parseObject(argumentsJson).getString("text")
                // Success is sent before recording starts, so this reply only confirms the call;
                // the score comes later through `resultCallback`.
                result?.success(buildSuccessMap())
                startRecording(lifecycleOwner, text)
            }
            "stopEvaluation" -> {
                result?.success(buildSuccessMap())
                // When `lifecycleOwner` is null nothing is stopped, but the reply has already
                // reported success.
                lifecycleOwner?.let { TencentRecordInstance.attach(it).stopRecord() }
            }
            "setAudioSession" -> {
                result?.success(buildSuccessMap())
            }
            "hasPermission", "requestPermissions" -> {
                // Both method names run the same request for the audio-record permissions; the
                // first lambda answers isAllowed true, and the second shows its argument as a
                // toast and answers false.
                PermissionUtils.requestPermissions(
                    activity,
                    {
                        result?.success(hashMapOf(
                            "isAllowed" to true
                        ))
                    },
                    {
                        ToastUtils.showToast(it)
                        result?.success(hashMapOf(
                            "isAllowed" to false
                        ))
                    },
                    PermissionUtils.getAudioRecordPermissions()
                )
            }
            "commonConfig" -> {
                result?.success(hashMapOf(
                    "env" to "release",
                    "showHomeBanner" to showHomeBanner,
                    "showHomeTitle" to showHomeTitle,
                    "showHomeClose" to showHomeClose
                ))
            }
            "goNativeRoute" -> {
                val route = JSON.parseObject(argumentsJson).getString("route")
                RouteNavigator.navigateByRoute(route)
            }
            "hideTabBar" -> {
                // The `showTabBar` parameter only gates the tab-bar event. "flutter_can_back" is
                // always tracked: false here and true in the "showTabBar" branch.
                if (showTabBar == true) {
                    EventTracker.trackEvent("hidden_tab_bar", "")
                }
                EventTracker.trackEvent("flutter_can_back", false)
            }
            "showTabBar" -> {
                if (showTabBar == true) {
                    EventTracker.trackEvent("show_tab_bar", "")
                }
                EventTracker.trackEvent("flutter_can_back", true)
            }
            "openWebView" -> {
                val dataObject = JSON.parseObject(argumentsJson)
                val title = dataObject.getString("title")
                RouteNavigator.openWebWithTitle(dataObject.getString("url"), title)
            }
            "request" -> {
                val dataObject = JSON.parseObject(argumentsJson)
                val url = dataObject.getString("url")
                val method = dataObject.getString("method")
                val params = dataObject.getJSONObject("params")
                request(url, method, params, result)
            }
            "onClose" -> EventTracker.trackEvent("flutter_close", "")
            "processGoodComment" -> {
                // The arguments are only logged, and the reply is always false.
                ErrorLogger.log(argumentsJson)
                result?.success(false)
            }
            "cancelEvaluation" -> {
                result?.success(buildSuccessMap())
                lifecycleOwner?.let { TencentRecordInstance.attach(it).stopRecord() }
            }
        }
    }

    /**
     * 代 Flutter 发起 GET / POST 请求，并把结果回传给 Flutter
     */
    private fun request(url: String?, method: String?, params: JSONObject, result: MethodChannel.Result?) {
        val api = ApiServiceProvider.createFlipApi()
        val requestParams = mutableMapOf<String, String>()
        // Every value is stringified with `toString`, so {"page":2} becomes "page" to "2". Only
        // the GET branch uses this map; POST sends the original `params` as a JSON body.
        params.toMap().forEach { (key, value) ->
            requestParams[key] = value.toString()
        }
        // The method name is lowercased before comparing, so "GET" and "Get" both match. Any value
        // other than get or post sends no request and no reply.
        if ("get" == method?.lowercase()) {
            val disposable = api.getUrlWithQuery(url ?: "", requestParams)
                .subscribeOn(IoScheduler.scheduler())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                    { response ->
                        result?.success(hashMapOf(
                            "code" to if (response.isSuccess) 0 else 1,
                            "message" to response.message
                        ))
                    },
                    { throwable ->
                        ErrorLogger.log(throwable)
                        result?.success(hashMapOf(
                            "code" to 1,
                            "message" to throwable.message
                        ))
                    }
                )
            NetworkRequestManager.addTask(disposable)
        }
        if ("post" == method?.lowercase()) {
            val disposable = api.postUrlWithBody(url ?: "", RequestHelper.toJsonRequestBody(params))
                .subscribeOn(IoScheduler.scheduler())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                    { response ->
                        ErrorLogger.log(response.datas)
                        // A map payload is reduced to its isVip, url and list entries, and a
                        // missing key becomes null. A payload that is neither a map nor a list
                        // gets no reply.
                        val data = response.datas as? Map<*, *>
                        if (data != null && result != null) {
                            val resultData = JSONObject()
                            resultData["isVip"] = data["isVip"]
                            resultData["url"] = data["url"]
                            resultData["list"] = data["list"]
                            result.success(hashMapOf(
                                "status" to response.status.toInt(),
                                "message" to response.message,
                                "datas" to resultData
                            ))
                        }
                        // A list payload is passed through as it is. A value cannot be both a Map
                        // and a List, so at most one of the two replies is sent.
                        if (response.datas is List<*> && result != null) {
                            result.success(hashMapOf(
                                "status" to response.status.toInt(),
                                "message" to response.message,
                                "datas" to response.datas
                            ))
                        }
                    },
                    { throwable ->
                        ErrorLogger.log(throwable)
                        // POST replies use the key "status" where GET replies use "code", so the
                        // Flutter side must read a different key for each method.
                        result?.success(hashMapOf(
                            "status" to 1,
                            "message" to throwable.message
                        ))
                    }
                )
            NetworkRequestManager.addTask(disposable)
        }
    }

    private fun startRecording(lifecycleOwner: Lifecycle?, text: String?) {
        // The file name uses whole seconds, so timestamp 1000 gives "1000.mp3", and two recordings
        // started in the same second get the same name.
        val timestamp = System.currentTimeMillis() / 1000
        val fileName = String.format(Locale.CHINA, "%1\$s.mp3", timestamp)
        val recordDir = FileStorage.getExternalCacheChildDir(activity, "userDubData")

        // When there is no lifecycle nothing is recorded and no score ever arrives, although
        // "startEvaluation" has already replied success.
        lifecycleOwner?.let { owner ->
            TencentRecordInstance.attach(owner).startRecord(text ?: "", fileName, recordDir)
            // 其余回调沿用接口的默认实现
            TencentRecordInstance.attach(owner).addListener(object : SpeechRecordListener {
                override fun onScore(recordSetting: RecordSetting, jsonString: String?) {
                    // A null score string is ignored, and `resultCallback` is not called.
                    jsonString?.let { json ->
                        val sentenceResult = JsonUtils.fromJson(json, SentenceResult::class.java)
                        // The top-level score is the raw suggested score. The audio path joins the
                        // record directory and file name with "/".
                        resultCallback(hashMapOf(
                            "code" to 0,
                            "message" to "done",
                            "data" to hashMapOf(
                                "score" to sentenceResult.result?.suggestedScore?.toDouble(),
                                "audioPath" to recordSetting.recordFilePath + "/" + recordSetting.recordName,
                                "data" to convertResult(sentenceResult)
                            )
                        ))
                    }
                }
            })
        }
    }

    private fun convertResult(sentenceResult: SentenceResult): JSONObject {
        // Each `!!` requires result, words, the sentence scores and each word's scores to be
        // present; a missing one throws `NullPointerException` out of the listener.
        val wordList = sentenceResult?.result!!.words
        val resultJson = JSONObject()
        resultJson["pronAccuracy"] = sentenceResult.result?.pronAccuracy!!.toDouble()
        // Accuracy is kept as it is, while fluency and completion are divided by 100; for example,
        // fluency 85 becomes 0.85.
        resultJson["pronFluency"] = sentenceResult.result?.pronFluency!!.toDouble() / 100.0
        resultJson["pronCompletion"] = sentenceResult.result?.pronCompletion!!.toDouble() / 100.0
        resultJson["audioUrl"] = sentenceResult.audioUrl

        val wordsArray = wordList!!.map { word ->
            ArrayMap<String, Any?>().apply {
                put("beginTime", word.span?.start)
                put("endTime", word.span?.end)
                // Per word, the pronunciation score stays raw, while the overall score divided by
                // 100 is stored under "pronFluency".
                put("pronAccuracy", word.scores?.pronunciation!!.toDouble())
                put("pronFluency", word.scores?.overall!!.toDouble() / 100.0)
                put("word", word.word)
                // Every word gets the constant matchTag 0.
                put("matchTag", 0)
            }
        }
        resultJson["words"] = wordsArray

        return resultJson
    }

    /**
     * 评测完成后接收结果
     */
    var resultCallback: (HashMap<String, Any?>) -> Unit = {}

    /**
     * Every caller uses the default code, so replies are {"code": 0, "message": "success"}.
     */
    private fun buildSuccessMap(code: Int? = 0): HashMap<String, Any?> {
        return hashMapOf(
            "code" to code,
            "message" to "success"
        )
    }
}
