/*
 * Hosts a Flutter screen and answers its method-channel calls for speech recording, study-part and
 * unit-report uploads, navigation and crash reporting. Flutter calls arrive through onMethodCall.
 * Recording results come back through the SpeechRecordListener callbacks and reach Flutter through
 * the event sink that EventSingleton holds. Network replies are always sent back to Flutter with
 * result.success and a code/message map. onCreate reads the route arguments and may start a
 * once-a-minute progress heartbeat; onDestroy disposes requests, stops the timer and deletes the
 * recorded audio directory.
 */
package com.example.module_flutter.flutterframework

import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.stkouyu.setting.RecordSetting
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.R
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.Result
import com.zalravia.common.bean.SentenceResult
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.bean.FlutterExceptBean
import com.zalravia.library_model.bean.StudyPartSuccessBean
import com.zalravia.library_model.bean.StudyReportBean
import com.zalravia.library_model.bean.SysStudyProgressResponse
import com.zalravia.library_model.eventbus.EventRefreshFgtStudyRcv
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Timer
import java.util.TimerTask
import java.util.HashMap
import java.util.Locale
import unnamed.SchedulerProvider
import unnamed.ApiConfig
import unnamed.ActivityStack
import unnamed.StringUtils
import unnamed.ProgressView
import unnamed.CompositeRequestDisposable
import unnamed.Disposable
import unnamed.EventBusHelper
import unnamed.EventSingleton
import unnamed.FileStorage
import unnamed.ChannelNames
import unnamed.PageInitializer
import unnamed.MethodChannelWrapper
import unnamed.JsonParser
import unnamed.RequestHelper
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.ErrorLogger
import unnamed.NetworkState
import unnamed.MethodChannelHandler
import unnamed.SpeechRecordListener
import unnamed.RouteNavigator
import unnamed.FlutterRouteSender
import unnamed.SentenceScoreCalculator
import unnamed.StringFormatter
import unnamed.StudyProgressNotifier
import unnamed.TalkingDataTracker
import unnamed.ToastUtils

/**
 * Opened through the router path below. Intent extras mapParams and cachedValue must both hold
 * serializable HashMaps, or the casts in onCreate throw.
 */
@Route(path = "/flutter/AiFlutterpage")
open class AIFlutterPageActivity : FlutterActivity(), MethodChannelHandler,
    SpeechRecordListener, ProgressView {
    /**
     * Collects every HTTP subscription so that onDestroy can dispose them together. It is created
     * lazily by addDisposables.
     */
    var disposables: CompositeRequestDisposable? = null
    private var channel: MethodChannel? = null
    /**
     * Set true only by cancelRecord. stopRecord and stopRecording reset it to false.
     */
    private var recordCanceled = false
    /**
     * Tracks whether Flutter's pause dialog is up. channelResult sets it from a Boolean reply and
     * dismissDialog clears it; onKeyDown reads it.
     */
    private var dialogShowing = false
    /**
     * Route arguments from the intent. onCreate reads termId, completeFlag, shareContent and
     * flagValue from it.
     */
    var routeArgs: HashMap<String, String>? = null
    var heartbeatTimer: Timer? = null
    private var termId: String? = ""
    /**
     * When this equals "1", studyComplete opens the main screen on tab 1; otherwise it opens the
     * share screen.
     */
    private var completeFlag: String? = ""
    private var shareContent: String? = ""
    /**
     * When this equals "1", onCreate starts the heartbeat.
     */
    private var flagValue: String? = ""
    /**
     * A single map shared by successMap and resultMap. Each call overwrites code and message and
     * returns this same instance.
     */
    private val resultMap = HashMap<String, Any>()


    /**
     * Recorder callbacks may arrive off the UI thread, so the toast and the event-sink calls are
     * moved onto it.
     */
    override fun onScoreError(errorMsg: String) {
        runOnUiThread({
            showToast2(errorMsg)
            EventSingleton.instance.cancel()
            EventSingleton.instance.sendError(errorMsg)
        })
    }

    /**
     * Lazily creates the composite on first use. After onDestroy nulls it, a later call starts a
     * new one.
     */
    fun addDisposables(vararg disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeRequestDisposable(*disposable)
        } else {
            disposables!!.addAll(*disposable)
        }
    }

    /**
     * In debug builds, first shows a long toast built from the computed score, the engine's
     * sub-scores and each word's scores. Then it delivers the result to Flutter after 500 ms.
     */
    fun handleSentenceResult(data: SentenceResult?) {
        if (StringUtils.isDebugBuildFlag && data != null) {
            val score: Double = SentenceScoreCalculator.score(data)
            val suggestedScore = data.result?.suggestedScore
            val pronCompletion = data.result?.pronCompletion
            val pronAccuracy = data.result?.pronAccuracy
            val pronFluency = data.result?.pronFluency

            var scoreDetail = "\u8ba1\u7b97\u5f97\u5206\uff1a${score}\u5efa\u8bae\u5206\u6570\uff1a${suggestedScore}" +
                    "\n                              \u5b8c\u6574\u5ea6\uff1a${pronCompletion}" +
                    "\uff0c\u51c6\u786e\u5ea6\uff1a${pronAccuracy}\uff0c\u6d41\u5229\u5ea6\uff1a${pronFluency}"

            // The words list is asserted non-null, so a result without words throws here in debug
            // builds.
            data.result?.words!!.forEach {
                val word = it.word
                val wordScore = it.scores?.pronunciation
                val wordTotalScore = it.scores?.overall
                scoreDetail += StringFormatter.format(
                    "-->\u3010${word}\u3011\uff1a\u53d1\u97f3\u5f97\u5206\uff1a${wordScore},\u5355\u8bcd\u603b\u5206\uff1a${wordTotalScore}"
                )
            }

            Toast.makeText(
                this,
                scoreDetail,
                Toast.LENGTH_LONG
            ).show()
        }
        // A one-shot timer: it cancels itself on its first run, and delivery is skipped once the
        // activity is destroyed.
        val resultTimer = Timer()
        resultTimer.schedule(object : TimerTask() {
            override fun run() {
                resultTimer.cancel()
                runOnUiThread(Runnable { if (!isDestroyed) sendResult(data) })
            }
        }, 500)
    }


    /**
     * Pairs the result with the audio path built from dubDataPath and recordFileName. Those are
     * set by the startRecord call, so a startRecord must precede scoring.
     */
    private fun sendResult(data: SentenceResult?) {
        //发送录音评测结果
        EventSingleton.instance.sendSuccess("$dubDataPath/$recordFileName", data)
    }
    /**
     * Body of each heartbeat post. It carries only the termId read in onCreate, which may be null
     * if the key is absent.
     */
    fun buildTermJson(): JSONObject {
        return JSONObject().apply { put("termId", this@AIFlutterPageActivity.termId) }
    }

    fun successMap(): HashMap<*, *> {
        resultMap["code"] = 0
        resultMap["message"] = "success"
        return resultMap
    }

    fun resultMap(code: Int, message: String?): HashMap<*, *> {
        resultMap["code"] = code
        resultMap["message"] = message ?: ""
        return resultMap
    }

    /**
     * A null bean fails the non-null assertion while the request is being built. performPart's
     * outer catch then replies with code 1.
     */
    protected fun partToJson(successBean: StudyPartSuccessBean?) = JSONObject().apply {
        successBean!!
        put("unitNo", successBean.unitNo)
        put("partNo", successBean.partNo)
        put("partScore", successBean.partScore)
        put("partElapsedTime", successBean.partElapsedTime)
        put("partKeys", successBean.partKey)
    }





    /**
     * Hides the keyboard only when a view has focus and isKeyboardVisible reports it open.
     */
    fun hideSoftKeyboard() {
        val focusView = currentFocus
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (focusView != null && isKeyboardVisible()) {
            MutedLog.debug("hideSoftKeyBoard")
            imm.hideSoftInputFromWindow(focusView.windowToken, 0)
        }
    }

    /**
     * Treats the keyboard as open when the visible frame ends above two thirds of the decor
     * height. For example, a height of 2400 gives a threshold of 1600: a bottom of 1500 returns
     * true, and a bottom of 2400 returns false.
     */
    private fun isKeyboardVisible(): Boolean {
        val rootViewHeight = window.decorView.height
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val visibleThreshold = rootViewHeight * 2 / 3
        return visibleThreshold > r.bottom
    }


    /**
     * Requires configureFlutterEngine to have set channel. Replies go to channelResult.
     */
    private fun invokeFlutterMethod(method: String, arguments: Any?) {
        channel!!.invokeMethod(method, arguments, channelResult)
    }


    /**
     * Returns false if the runnable could not be queued on the decor view.
     */
    private fun postDelayedOnDecor(runnable: Runnable, delayMillis: Long): Boolean {
        return window.decorView.postDelayed(runnable, delayMillis)
    }


    /**
     * Posts progress to the study-progress URL; the response is handled on the SchedulerProvider
     * scheduler. Failures are ignored, so the next tick simply tries again.
     */
    private fun postTermJson(jsBean: JSONObject?) {
        addDisposables(
            HttpObservable
                .post(
                    ApiConfig.instance.studyProgressReportUrl,
                    jsBean,
                    this
                )
                .observeOn(SchedulerProvider.getInstance())
                .subscribe(
                    {
                        handleProgressResponse(it)
                    },
                    {
                    }
                )
        )
    }

    /**
     * The response's datas field is asserted non-null. The notifier fires only when status is 1
     * and the target minutes equal the current progress: for example, 30 and 30 notifies, while 30
     * and 29 does not.
     */
    private fun handleProgressResponse(json: String?) {
        val response = JsonParser().parse(json, SysStudyProgressResponse::class.java)
        val progress = response.datas!!
        // The daily check-in target has been reached
        if (progress.studyProgressStatus == 1 && progress.termDakaMinute == progress.studyProgress) {
            StudyProgressNotifier.instance.notifyComplete(this)
        }
    }


    /**
     * Replies to Flutter on every path with result.success. A non-ok status passes the server
     * status and message with a toast; ok passes code 0; a network error passes code 1 with a
     * generic network toast.
     */
    private fun requestReport(successBean: StudyReportBean, result: MethodChannel.Result) {
        ErrorLogger.tag("TAG_LSY_requestGReport").log(successBean)
        addDisposables(
            HttpObservable
                .post(
                    ApiConfig.instance.rcUnitGenerateReportUrl,
                    reportToJson(successBean),
                    this
                )
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.getInstance())
                .subscribe({ response: Result<String> ->
                    if (response.status != response.ok) {
                        ToastUtils.show(this, response.message, Toast.LENGTH_SHORT)
                        result.success(resultMap(response.status, response.message))
                    } else {
                        result.success(resultMap(0, response.message))
                        val commonResponse = CommonResponse()
                        commonResponse.message = response.message
                        commonResponse.status = response.status.toString()
                        commonResponse.sign = response.sign
                        commonResponse.timestamp = response.timestamp.toString()
                    }
                }, { throwable: Throwable ->
                    ErrorLogger.tag("TAG_LSY_").error(throwable)
                    result.success(resultMap(1, throwable.message))
                    ToastUtils.show(this, getString(R.string.net_error), Toast.LENGTH_SHORT)
                })
        )
    }

    /**
     * Maps the report bean's unit score and pronunciation metrics into the request body.
     */
    fun reportToJson(successBean: StudyReportBean): JSONObject {
        return JSONObject().apply {
            put("unitNo", successBean.unitNo)
            put("unitScore", successBean.unitScore)
            put("learnWordNum", successBean.learnWordNum)
            put("learnSentenceNum", successBean.learnSentenceNum)
            put("accuracy", successBean.accuracy)
            put("fluency", successBean.fluency)
            put("integrity", successBean.integrity)
        }
    }

    /**
     * On an ok status, posts EventRefreshFgtStudyRcv so listeners can refresh, then replies with
     * code 0. A non-ok status or a network error replies with code 1.
     */
    private fun requestPart(successBean: StudyPartSuccessBean?, result: MethodChannel.Result) {
        addDisposables(
            HttpObservable.post(
                ApiConfig.instance.rcUnitPerformPartUrl, partToJson(successBean), this
            )
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.getInstance())
                .subscribe({ response: Result<String> ->
                    val commonResponse = CommonResponse()
                    commonResponse.message = response.message
                    commonResponse.status = response.status.toString()
                    commonResponse.sign = response.sign
                    commonResponse.timestamp = response.timestamp.toString()
                    if (response.status == response.ok) {
                        EventBusHelper.getDefault().post(EventRefreshFgtStudyRcv())
                        result.success(resultMap(0, response.message))
                    } else {
                        result.success(resultMap(1, response.message))
                    }
                }, { throwable: Throwable ->
                    result.success(resultMap(1, throwable.message))
                    ToastUtils.show(this, "", Toast.LENGTH_SHORT)
                })
        )
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        ErrorLogger.tag("TAG_LSY_").debug("4")
        // Stops the recorder only if it is running. The event-side cancel runs either way.
        if (TencentRecordInstance.attach(lifecycle).isStarted) {
            TencentRecordInstance.attach(lifecycle).stopRecord()
        }
        EventSingleton.instance.cancel()
        recordCanceled = false
    }

    fun showToast2(message: String?) {
        Toast.makeText(this@AIFlutterPageActivity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns false with a network-error toast when the device is offline, and true otherwise.
     */
    override fun isShowing(): Boolean? {
        if (!NetworkState.isNetworkOnline(this)) {
            ToastUtils.show(this, getString(R.string.net_error), Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    /**
     * Stores the sink Flutter opens on the second event channel in EventSingleton. That singleton
     * is how startRecord, sendSuccess and sendError reach Flutter.
     */
    class EventSinkStreamHandler : EventChannel.StreamHandler {
        override fun onListen(arguments: Any, events: EventChannel.EventSink) {
            EventSingleton.instance.setEventSink(events)
        }

        override fun onCancel(arguments: Any) {
        }
    }

    /**
     * The first post is sent after 60 s and then every 60 s on the UI thread, and only while
     * ActivityStack.check accepts this activity. onDestroy cancels the timer.
     */
    private fun startHeartbeat() {
        heartbeatTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // The check runs on the timer thread. Only the post itself is moved to the UI
                // thread, and only while the activity is alive.
                if (ActivityStack.check(this@AIFlutterPageActivity, localClassName)) {
                    runOnUiThread { if (!isDestroyed) postTermJson(buildTermJson()) }
                }
            }
        }

        heartbeatTimer?.schedule(task, 60000, 60000)
    }

    /**
     * Forwards the recorder start to Flutter through EventSingleton on the UI thread.
     */
    override fun onRecordStart() {
        ErrorLogger.tag("TAG_LSY_").debug("1")
        runOnUiThread({
            EventSingleton.instance.startRecord()
        })
    }

    /**
     * Shared reply handler for invokeFlutterMethod. Only a Boolean success changes state, by
     * updating dialogShowing; errors and not-implemented replies leave it as it is.
     */
    private val channelResult: MethodChannel.Result =
        object : MethodChannel.Result {

            override fun success(result: Any?) {
                String.format(
                    Locale.CHINA, "success: flutter回传参数: %1\$s",
                    result
                )
                if (result is Boolean) {
                    dialogShowing = result
                }
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                String.format(
                    Locale.CHINA, "error: flutter回传参数: %1\$s",
                    errorCode
                )
            }

            override fun notImplemented() {}
        }

    /**
     * @param recordSetting  当前带的参数
     * @param scoreJsonStr 语音评测返回的JsonString
     */
    override fun onScore(recordSetting: RecordSetting, scoreJsonStr: String?) {
        ErrorLogger.tag("TAG_LSY_").debug("3")
        // Parses the engine's JSON into a SentenceResult, then hands it to handleSentenceResult
        // for the delayed delivery.
        val narrowScore = JsonParser().parse(
            scoreJsonStr,
            SentenceResult::class.java
        )
        handleSentenceResult(narrowScore)
    }

    override fun showMessage(message: String?) {
        ToastUtils.showMessage(this@AIFlutterPageActivity, message)
    }

    fun onShowMessage(desc: String) {
    }

    override fun showLoading() {}
    override fun hideLoading() {}

    /**
     * Reports success exactly as resultBean.isSuccess does.
     */
    override fun handleResponse(resultBean: CommonResponse, awsS3: Boolean): Boolean? {
        return resultBean.isSuccess()
    }

    override fun showToast(message: String) {
        ToastUtils.show(this@AIFlutterPageActivity, message, Toast.LENGTH_SHORT)
    }

    override fun showError(errorCode: Int, message: String) {
    }

    override fun onRecordError(errorCode: String) {}

    /**
     * 录音结束
     */
    fun onRecordEnd() {
    }

    /**
     * Wires three channels. Method calls on aiRouteChannel are routed to onMethodCall;
     * aiEventChannel delivers routeMap once Flutter listens; yinbiaoMethodChannel supplies the
     * sink used for recording events.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        val channelWrapper = MethodChannelWrapper.create(
            flutterEngine.dartExecutor,
            ChannelNames.aiRouteChannel
        )
        channel = channelWrapper.channel
        channelWrapper.setOnMethodHandlerCallBackListener(this)

        EventChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            ChannelNames.aiEventChannel
        ).setStreamHandler(object : EventChannel.StreamHandler {
            // The lambda reads routeMap when it runs 200 ms later, not when it is posted.
            override fun onListen(p0: Any?, eventSink: EventChannel.EventSink?) {
                postDelayedOnDecor(
                    { FlutterRouteSender.getInstance().sendRoute(eventSink, routeMap) },
                    200
                )
            }

            override fun onCancel(p0: Any?) {
            }
        })

        EventChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            ChannelNames.yinbiaoMethodChannel
        )
            .setStreamHandler(EventSinkStreamHandler())
    }

    /**
     * Both are set on each startRecord and together form the recording path that sendResult
     * reports.
     */
    var recordFileName = ""
    var dubDataPath = ""

    private var routeMap: HashMap<String?, Any?>? = null

    /**
     * Registers with ActivityStack and the recorder before reading the route arguments. Because of
     * that, recorder callbacks and the heartbeat check can find this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PageInitializer.instance.init(this, IntentExtras.pageKey(), "main")
        ActivityStack.pushActivity(this)
        TencentRecordInstance.attach(lifecycle).addListener(this)
        val intent = intent
        // Unchecked cast: a missing extra or one of another type throws here and aborts onCreate.
        routeArgs = intent.getSerializableExtra(IntentExtras.mapParams) as HashMap<String, String>
        termId = routeArgs!![IntentExtras.termId]
        completeFlag = routeArgs!![IntentExtras.topPicTotal()]
        shareContent = routeArgs!![IntentExtras.shareContent()]
        flagValue = routeArgs!![IntentExtras.needRecord]
        if ("1" == flagValue) {
            startHeartbeat()
        }
        routeMap = intent.getSerializableExtra(IntentExtras.cachedValue) as HashMap<String?, Any?>
        "routeMap = $routeMap"
    }

    /**
     * Tear-down order: in-flight requests and the heartbeat stop first, so no callback reaches a
     * dying activity. The Dart executor is detached and the userDubData recordings are deleted
     * before super.onDestroy.
     */
    override fun onDestroy() {

        disposables?.let {
            it.dispose();
            disposables = null;
        }

        if (heartbeatTimer != null) {
            heartbeatTimer!!.cancel()
        }
        heartbeatTimer = null

        ActivityStack.removeActivity(this)

        hideSoftKeyboard()

        TencentRecordInstance.attach(lifecycle).removeListener(this)
        flutterEngine?.dartExecutor?.onDetachedFromJNI()
        FileStorage.deleteDirectory(FileStorage.getAppChildDir(this, "userDubData"))
        super.onDestroy()
    }

    /**
     * Back is always consumed. When no pause dialog is showing, Flutter is asked to show one; a
     * Boolean reply then updates dialogShowing through channelResult.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            MutedLog.log(
                "KEY_BACK",
                String.format(Locale.CHINA, "可否返回: %1\$s", dialogShowing)
            )
            if (!dialogShowing) {
                runOnUiThread({
                    invokeFlutterMethod(ChannelNames.showPauseDialogMethod, "")
                })
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Every branch runs on the platform thread that delivers channel calls. Unknown methods are
     * ignored without a reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "startRecord" -> {
                val arguments = call.arguments
                var sentence = ""
                if (arguments != null) {
                    sentence = arguments.toString()
                    // Strips the first and last characters of the argument's text; for example, a
                    // list whose toString is [hello] becomes hello. The argument's text must be at
                    // least two characters long.
                    sentence = sentence.substring(1, sentence.length - 1)
                }
                // The name is the current epoch second plus .mp3, so 1234567 s gives 1234567.mp3.
                // Two starts within the same second reuse a name.
                recordFileName = String.format(
                    Locale.CHINA, "%1\$s.mp3",
                    System.currentTimeMillis() / 1000
                )
                dubDataPath = FileStorage.getAppChildDir(this, "userDubData")
                TencentRecordInstance.attach(lifecycle).startRecord(sentence, recordFileName, dubDataPath)
                result.success(successMap())
            }

            "cancelRecord" -> {
                // Marks the recording as canceled before stopping it, but only if it is running.
                if (TencentRecordInstance.attach(lifecycle).isStarted) {
                    recordCanceled = true
                    TencentRecordInstance.attach(lifecycle).stopRecord()
                }
                result.success(successMap())
            }

            "stopRecord" -> {
                if (TencentRecordInstance.attach(lifecycle).isStarted) {
                    TencentRecordInstance.attach(lifecycle).stopRecord()
                }
                recordCanceled = false
                // Tells Flutter the recording stopped normally, because the flag was just reset to
                // false.
                EventSingleton.instance.stopRecord(recordCanceled)
                result.success(successMap())
            }

            "getCommonHeaders" -> {
                result.success(RequestHelper.buildHeaders("", "", "application/json"))
            }


            "generateRePort" -> {
                try {
                    val arguments = call.arguments
                    ErrorLogger.tag("TAG_LSY_").log(arguments)
                    // Round-trips the arguments through JSON to build the bean. A null result and
                    // any thrown exception both reply with code 1 and a toast.
                    val successReport = JsonParser().parse(
                        JsonParser().toJson(arguments),
                        StudyReportBean::class.java
                    )
                    if (successReport != null) {
                        requestReport(successReport, result)
                    } else {
                        showToast2("参数有误，请稍后再试")
                        result.success(resultMap(1, "参数有误，请稍后再试"))
                    }
                } catch (e: Exception) {
                    showToast2("参数转换出错")
                    result.success(resultMap(1, e.message))
                    e.printStackTrace()
                }
            }

            "onJumpRenrabexReport" -> {
                try {
                    val rePortMap: Any = call.arguments
                    MutedLog.log("FlutterPageActivity", rePortMap)
                    val reportBean = JsonParser().parse(
                        JsonParser().toJson(rePortMap),
                        StudyReportBean::class.java
                    )
                    if (reportBean != null) {
                        val params = Bundle()
                        params.putSerializable(IntentExtras.studyReport(), reportBean)
                        // Wraps the Flutter reply so that a successful upload first answers
                        // Flutter, then opens the report screen with the bean. This activity
                        // finishes once navigation arrives.
                        requestReport(reportBean, object : MethodChannel.Result {
                            override fun success(reply: Any?) {
                                result.success(reply)
                                RouteNavigator.navigateTo("/go/ReportOneActivity", params, object : NavCallback() {
                                    override fun onArrival(postcard: Postcard) {
                                        this@AIFlutterPageActivity.finish()
                                    }
                                })
                            }

                            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                                result.error(errorCode, errorMessage, errorDetails)
                            }

                            override fun notImplemented() {
                                result.notImplemented()
                            }
                        })
                        // Returning here skips the finish below, so on the success path the
                        // activity closes only after navigation.
                        return
                    } else {
                        showToast2("参数有误，请稍后再试")
                        result.success(resultMap(1, "参数有误，请稍后再试"))
                    }
                } catch (e: Exception) {
                    showToast2("参数转换出错")
                    result.success(resultMap(1, e.message))
                    e.printStackTrace()
                }
                // This runs on the failure paths; the report path finishes once it has navigated.
                finish()
            }

            "performPart" -> {
                val arguments = call.arguments
                MutedLog.log("FlutterPageActivity", "performPart:$arguments")
                var successPartBean: StudyPartSuccessBean? = null
                try {
                    // The inner catch handles only argument parsing, replying with code 1 and
                    // returning. The outer catch covers building the request, including the
                    // null-bean assertion in partToJson.
                    try {
                        val rePortMap: Any = call.arguments
                        MutedLog.log("FlutterPageActivity", rePortMap)
                        successPartBean = JsonParser().parse(
                            JsonParser().toJson(rePortMap),
                            StudyPartSuccessBean::class.java
                        )
                    } catch (e: Exception) {
                        showToast2("参数转换出错101")
                        e.printStackTrace()
                        result.success(resultMap(1, e.message))
                        return
                    }
                    requestPart(successPartBean, result)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.success(resultMap(1, e.message))
                }
            }

            "showToast" -> {
                showToast2(call.arguments.toString())
            }

            "reportException" -> {
                val exceptBean =
                    JsonParser().parse(
                        JsonParser().toJson(call.arguments),
                        FlutterExceptBean::class.java
                    )
                // Reports to the crash service with the bean's track as the message and its error
                // text as the cause.
                CrashReport.postCatchedException(Exception(exceptBean.track, Throwable(exceptBean.error)))
            }

            "onWillRender" -> {
                result.success(successMap())
            }


            "onClose" -> {
                // Replies after finish has been requested; the reply is still delivered because
                // finish does not destroy the activity synchronously.
                finish()
                result.success(successMap())
            }

            "dismissDialog" -> {
                dialogShowing = false
                result.success(successMap())
            }

            "studyComplete" -> if ("1" == completeFlag) {
                RouteNavigator.openRenrabexMainWithTab(1, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        this@AIFlutterPageActivity.finish()
                    }
                })
            } else {
                val params = Bundle()
                params.putString(IntentExtras.shareContent(), shareContent)
                RouteNavigator.navigateTo("/go/SysShareShowActivity", params, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        this@AIFlutterPageActivity.finish()
                    }
                })
            }

            else -> {}
        }
    }

    /**
     * Page-time tracking begins here and ends in onStop under the same page name.
     */
    override fun onResume() {
        super.onResume()
        TalkingDataTracker.startPage(this, "Flutter")
    }

    override fun onStop() {
        super.onStop()
        TalkingDataTracker.endPage(this, "Flutter")
    }

    companion object
}
