/*
 * Hosts a uni mini program and acts as its native bridge for English speech dictation, login, VIP
 * purchase and saving rendered images. After audio permission is granted, initView creates the
 * speech utility if absent and calls initUniMPSdk. That method starts the mini program SDK,
 * opening the mini program on success, then runs initRecognizer to register the SDK callbacks, app
 * event listeners and the recognizer. onUniMPEvent dispatches each mini program event and stores
 * its JS callback in pendingCallback, which later asynchronous results answer. Dictation fragments
 * are merged by sequence number and sent back as events.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.TokenBean
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.mvp.view.activity.PhoneLoginActivity
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.DCUniMPJSCallback
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import unnamed.BitmapUtil
import unnamed.Downloader
import unnamed.EventTracker
import unnamed.FileStorage
import unnamed.IatJsonParser
import unnamed.JsonParser
import unnamed.RuntimePermissionRequester
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.PreferenceHelper
import unnamed.SplashActivity
import unnamed.StatusBarUtil
import unnamed.ToastHelper
import unnamed.ToastUtils
import unnamed.UserSession

@Route(path = "/go/speakAI")
class UniActivity : CommonVMActivity<CommonViewModel>() {

    /**
     * Set only by a successful openUniMP; while it is null, every sendUniMPEvent through it is
     * skipped.
     */
    private var uniMP: IUniMP? = null
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Callback of the most recent accepted mini program event; each new event overwrites it, so a
     * late login, VIP or image-save answer goes to whichever event came last.
     */
    var pendingCallback: DCUniMPJSCallback? = null

    private val engineType = "IAT"
    private val language = "en_us"
    private val resultType = "json"

    /**
     * Dictation fragments keyed by their sn field; the LinkedHashMap keeps first-insertion order,
     * so joined text follows arrival order, and a repeated sn replaces its fragment in place.
     */
    private val resultMap: HashMap<String, String> = LinkedHashMap()

    /**
     * Event names the mini program sends, matched against the event string in onUniMPEvent.
     */
    private val actionStartRecognize = "START_RECOGNIZE"
    private val actionStopRecognize = "STOP_RECOGNIZE"
    private val actionCancelRecognize = "CANCEL_RECOGNIZE"

    /**
     * Event names sent back to the mini program through sendUniMPEvent.
     */
    private val eventRecognizeError = "RECOGNIZE_ERROR"
    private val eventRecognizeResult = "RECOGNIZE_RESULT"
    private val eventRecognizeFinish = "RECOGNIZE_FINISH"

    private val actionRenderScreen = "RENDER_SCREEN_TO_IMAGE"
    private val actionCloseUniMp = "CLOSE_UNIMP"
    private val actionDoLogin = "doLogin"
    private val actionOpenVip = "openVip"

    /**
     * The wav file the recognizer writes for the current session; regenerated by
     * configureRecognizer and reported with RECOGNIZE_FINISH.
     */
    private var audioPath = ""

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBar(this)
        // 申请权限
        PermissionUtils.requestPermissions(this, { // 权限申请成功的回调
            // 初始化语音听写
            if (SpeechUtility.getUtility() == null) {
                // Runs before initUniMPSdk, so the utility exists when initRecognizer later
                // creates the recognizer.
                SpeechUtility.createUtility(
                    this,
                    SpeechConstant.APPID + "=" + "YOUR_APP_ID"
                )
            }
            // SDK setup happens only after audio permission is granted; on denial only a toast is
            // shown and nothing is initialized.
            initUniMPSdk()
        }, { // 权限申请失败的回调，ex：给出提示信息
            ToastUtils.show(it)
        }, PermissionUtils.getAudioPermissions())
    }

    /**
     * Handles doLogin; the mini program's callback is answered later by the uni_login_result
     * listener through pendingCallback.
     */
    fun openLoginPage() {
        val intent = Intent(this, PhoneLoginActivity::class.java)
        intent.putExtra("isUni", true)
        startActivity(intent)
    }

    /**
     * Opens the mini program only when SDK initialization reports success; on failure the screen
     * stays open with nothing loaded.
     */
    private fun onSdkInit(activity: UniActivity, isSuccess: Boolean) {
        if (isSuccess) {
            activity.openUniMP()
        }
    }

    /**
     * Only a failed recognizer init is reported, as RECOGNIZE_ERROR carrying the code; if uniMP is
     * still null the event is dropped.
     */
    private fun onInitResult(activity: UniActivity, code: Int) {
        if (ErrorCode.SUCCESS != code) {
            val data = JSONObject()
            data.put("message", "初始化失败，错误码：$code")
            activity.uniMP?.sendUniMPEvent(activity.eventRecognizeError, data)
        }
    }

    fun getUniMP(): IUniMP? {
        return uniMP
    }

    /**
     * Handed to SpeechRecognizer.createRecognizer in initRecognizer.
     */
    private val initListener: InitListener = InitListener { code ->
        onInitResult(this@UniActivity, code)
    }


    fun initUniMPSdk(){
        val sdkConfiguration = DCSDKInitConfig.Builder()
            //是否显示胶囊按钮
            .setCapsule(false)
            //菜单默认字体大小 px rpx
            .setMenuDefFontSize("16px")
            //菜单默认字体颜色
            .setMenuDefFontColor("#ff00ff")
            //菜单默认字体粗细 normal bold
            .setMenuDefFontWeight("normal")
            //是否允许小程序在后台运行
            .setEnableBackground(false)
            .setCustomOAID(PreferenceHelper.getString("device_id",""))
            .build()

        val activity = this@UniActivity
        // initRecognizer runs right after initialize returns, without waiting for this callback,
        // so the event handlers and recognizer are set up whether or not the mini program opens.
        DCUniMPSDK.getInstance().initialize(this@UniActivity, sdkConfiguration) { isSuccess ->
            onSdkInit(activity, isSuccess)
        }
        initRecognizer()
    }

    private fun onUniMPEvent(
        activity: UniActivity,
        appId: String?,
        event: String?,
        any: Any?,
        callback: DCUniMPJSCallback?
    ) {
        // Events are ignored once the screen is destroyed or the mini program is missing or not
        // running; an ignored event also leaves pendingCallback unchanged.
        if (activity.isDestroyed || activity.uniMP == null || activity.uniMP?.isRuning() == false) return
        // Stored before dispatch so asynchronous answers from image saving, purchase or login
        // reach this event's callback.
        activity.pendingCallback = callback

        when (event) {
            activity.actionStartRecognize -> activity.startListening(callback)
            activity.actionStopRecognize -> activity.stopListening(callback)
            activity.actionCancelRecognize -> activity.speechRecognizer?.cancel()
            activity.actionDoLogin -> activity.openLoginPage()
            // openVip opens the purchase page; the answer comes from the buy_vip_success observer.
            activity.actionOpenVip -> activity.startSpeaking()
            activity.actionCloseUniMp -> {
                activity.uniMP?.closeUniMP()
                activity.finish()
            }
            activity.actionRenderScreen -> {
                // The payload must be JSON with an imgPath string; a null payload becomes the text
                // "null", and JSONObject or getString then throws JSONException.
                val dataJson = JSONObject(any.toString())
                val imgUrl = dataJson.getString("imgPath")
                RuntimePermissionRequester.with(activity).permissions(
                    PermissionUtils.cameraPermissions
                ).request { isSuc, grantedList, deniedList ->
                    onPermissionResult(activity, imgUrl, isSuc, grantedList, deniedList)
                }
            }
        }

    }

    private fun onPermissionResult(
        activity: UniActivity,
        url: String,
        isSuc: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // On success the image at url is saved, and the stored callback gets code 0, or code 1 if
        // saving fails; on denial only a toast is shown and the callback gets no answer.
        if (isSuc) {
            BitmapUtil.saveImage(activity, url, object : Downloader.DownloadListener {
                override fun success() {
                    activity.pendingCallback?.invoke(JSONObject().apply {
                        put("code", 0)
                    })
                }

                override fun onFailure() {
                    activity.pendingCallback?.invoke(JSONObject().apply {
                        put("code", 1)
                    })
                }
            })
        } else {
            ToastUtils.show(activity, "请到设置中开启权限")
        }
    }

    private fun onUniMPClose(activity: UniActivity, any: String?) {
        // The host screen is finished when the mini program closes, unless it is already destroyed.
        if (!activity.isDestroyed) activity.finish()
    }

    /**
     * Passes the login tokens, device id and package name to the mini program as extra data; with
     * no logged-in user both tokens are empty strings. Any exception while opening shows a toast
     * and finishes the screen.
     */
    fun openUniMP() {
        //region 开放数据对象
        try {
            // 开放数据对象
            val openConfiguration: UniMPOpenConfiguration = UniMPOpenConfiguration()
            // 设置启动页页面类
            openConfiguration.splashClass = SplashActivity::class.java
            // 存放自定义的扩展参数
            openConfiguration.extraData.put(
                "accessToken",
                UserSession.getUserInfoTab()?.accessToken ?: ""
            )
            openConfiguration.extraData.put(
                "refreshToken",
                UserSession.getUserInfoTab()?.refreshToken ?: ""
            )
            openConfiguration.extraData.put(
                "deviceId",
                PreferenceHelper.getString("device_id")
            )
            openConfiguration.extraData.put(
                "appId",
                getPackageName()
            )
            uniMP =
                DCUniMPSDK.getInstance().openUniMP(this, "__UNI__YOUR_APP_ID", openConfiguration)
        } catch (e: Exception) {
            ToastHelper.showToast("进入失败，请尝试重新进入")
            finish()
        }
    }

    fun startSpeaking() {
        RouteNavigator.openVipPurchase("speak")
    }

    private fun initRecognizer() {
        val activity = this@UniActivity
        // Registered on the SDK singleton; the lambdas capture this activity and route into its
        // handlers.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack { appId, event, data, callback ->
            onUniMPEvent(activity, appId, event, data, callback)
        }
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack { any ->
            onUniMPClose(activity, any)
        }

        // Answers the stored callback with code 0 after a purchase; the event's own payload is
        // ignored.
        EventTracker.observe(this, "buy_vip_success") { _: String ->
            val data = JSONObject()
            data.put("code", 0)
            activity.pendingCallback?.invoke(data)
        }
        // Converts the login result JSON into {code:0, msg:"success", data:{accessToken,
        // refreshToken}} for the stored callback; it is registered by name and removed in
        // onDestroy.
        EventTracker.register("uni_login_result", false) { loginResult: String ->
            val tokenBean = JsonParser().fromJson(loginResult, TokenBean::class.java)
            val data = JSONObject()
            data.put("code", 0)
            data.put("msg", "success")
            val tokenData = JSONObject()
            tokenData.put("accessToken", tokenBean.accessToken)
            tokenData.put("refreshToken", tokenBean.refreshToken)
            data.put("data", tokenData)
            activity.pendingCallback?.invoke(data)
        }
        // Created last; initListener reports a failed init as RECOGNIZE_ERROR.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener)
    }

    private fun startListening(callback: DCUniMPJSCallback?) {
        // 申请权限
        PermissionUtils.requestPermissions(this, {
            // 权限申请成功的回调
            resultMap.clear()
            // Runs after resultMap is cleared, so text from a previous session never leaks into
            // this one; it also picks a new audio file.
            configureRecognizer()
            val ret = speechRecognizer?.startListening(recognizerListener)
            val data = JSONObject()
            // A null recognizer makes ret null, which is reported as code 1 with the message
            // ending in null.
            if (ret == ErrorCode.SUCCESS) {
                data.put("code", 0)
                data.put("message", "开始听写")
            } else {
                data.put("code", 1)
                data.put("message", "错误码：$ret")
            }
            // Answers START_RECOGNIZE right away; the recognized text arrives later as events, not
            // through this callback.
            callback?.invoke(data)
        }, { // 权限申请失败的回调，ex：给出提示信息
            ToastUtils.show(it)
        }, PermissionUtils.getAudioPermissions())
    }

    /**
     * Each fragment is parsed to text, stored under its sn, and all stored fragments are joined in
     * order. For example, sn 1 "Hello" and sn 2 " world" send "Hello world" as RECOGNIZE_RESULT,
     * and the last fragment sends the full text plus audioPath as RECOGNIZE_FINISH.
     */
    private fun handleRecognizeResult(results: RecognizerResult, isLast: Boolean) {
        val text: String = IatJsonParser.parseIatResult(results.resultString)
        var sn = ""
        try {
            val resultJson = JSONObject(results.resultString)
            // If parsing fails, sn keeps its initial value, so every such fragment shares one key
            // and each replaces the previous one.
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        resultMap[sn] = text

        val resultBuffer = StringBuffer()
        for (key: String in resultMap.keys) {
            resultBuffer.append(resultMap[key])
        }

        if (isLast) {
            val data = JSONObject()
            data.put("text", resultBuffer.toString())
            data.put("audioPath", audioPath)
            uniMP?.sendUniMPEvent(eventRecognizeFinish, data)
        } else {
            val data = JSONObject()
            data.put("text", resultBuffer.toString())
            uniMP?.sendUniMPEvent(eventRecognizeResult, data)
        }
    }

    private val recognizerListener: RecognizerListener = object : RecognizerListener {
        override fun onVolumeChanged(i: Int, bytes: ByteArray) {
            // 音量及音频数据回调
        }

        override fun onBeginOfSpeech() {
            // 会话开始的回调
        }

        override fun onEndOfSpeech() {
            // 会话结束的回调
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            // resultType is fixed to json, so every result reaches handleRecognizeResult.
            if (resultType == "json") {
                handleRecognizeResult(results, isLast)
            }
        }

        override fun onError(speechError: SpeechError) {
            // 出错回调
            val data = JSONObject()
            // Errors go to the mini program as RECOGNIZE_ERROR with the SDK's plain description;
            // resultMap keeps its fragments until the next start clears it.
            data.put("message", speechError.getPlainDescription(true))
            uniMP?.sendUniMPEvent(eventRecognizeError, data)
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, params: Bundle?) {
            // 事件回调
        }
    }

    /**
     * Called before each listening session. Clearing PARAMS first drops earlier settings, then it
     * configures cloud dictation of US English with JSON results, punctuation, a 60 s timeout, and
     * 30 s front and end silence limits.
     */
    private fun configureRecognizer() {
        // 清空之前的设置
        speechRecognizer?.setParameter(SpeechConstant.PARAMS, null)

        // 设置监听超时时间为60s
        speechRecognizer?.setParameter(SpeechConstant.SPEECH_TIMEOUT, "60000")

        // 设置引擎类型
        speechRecognizer?.setParameter(SpeechConstant.ENGINE_TYPE, "cloud")
        // 设置返回结果格式
        speechRecognizer?.setParameter(SpeechConstant.RESULT_TYPE, resultType)
        // 设置识别的语言
        speechRecognizer?.setParameter(SpeechConstant.LANGUAGE, language)

        speechRecognizer?.setParameter(SpeechConstant.ASR_DWA, "1");
        speechRecognizer?.setParameter(SpeechConstant.VAD_BOS, "30000");//前端点
        speechRecognizer?.setParameter(SpeechConstant.VAD_EOS, "30000") //后端点
        speechRecognizer?.setParameter(SpeechConstant.ASR_PTT, "1");//加标点

        speechRecognizer?.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        var speechDir = File(FileStorage.getExternalCacheChildDir(this, "speech"))
        if (!speechDir.exists()) {
            speechDir.mkdirs()
        }
        // Each session gets a new file named speech_ plus the current time in milliseconds, so
        // recordings from earlier sessions are not overwritten.
        audioPath = File(speechDir,"speech_${System.currentTimeMillis()}.wav").absolutePath
        speechRecognizer?.setParameter(SpeechConstant.ASR_AUDIO_PATH, audioPath);
    }

    /**
     * Stops audio capture; the final text then arrives through recognizerListener and is sent as
     * RECOGNIZE_FINISH.
     */
    private fun stopListening(callback: DCUniMPJSCallback?) {
        // 主动提交音频
        speechRecognizer?.stopListening()
    }

    /**
     * Closes the mini program, then cancels and destroys the recognizer; the login listener is
     * removed by name because it was registered without this screen's lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventTracker.unregister("uni_login_result")
        // 关闭小程序
        uniMP?.closeUniMP()
        // 取消语音识别
        speechRecognizer?.cancel()
        speechRecognizer?.destroy()
    }

    override fun getLayoutId(): Int = R.layout.activity_uni

    override fun initData() {
    }

    override fun getPageName(): String = "uniSdk"
}
