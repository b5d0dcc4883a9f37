/*
 * Hosts a web page in an in-app WebView and gives it native features through one JsBridge handler
 * named "func", which dispatches on the method name in each JSON request from the page. The
 * callback sent with a request is stored in callbacks under that method name, so replies that come
 * later (payment results, speech scores, uploaded image URLs) are routed back by looking up the
 * same key. Payment is a chain: the page's pay request goes to viewModel.fetchOrder, the orderInfo
 * observer starts Alipay or WeChat Pay, and the payData observer answers the page. Alipay's raw
 * result goes to the view model's messageHandler. A WeChat result arrives as an EventPayStatus
 * that triggers fetchPayInfo. The payload extra read in initPayload picks a page mode, and the
 * same value later decides how the back key behaves.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.stkouyu.setting.RecordSetting
import com.tencent.mm.opensdk.modelpay.PayReq
import com.zalravia.common.bean.MiniProgramBean
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.FlipAppContext
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.base.BaseTakePhotoActivity
import com.zalravia.fanzhuan.viewmodel.WebViewActViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.OrderDatas
import com.zalravia.library_model.bean.PayStatus
import com.zalravia.library_model.bean.RecordInfo
import com.zalravia.library_model.bean.ShareBean
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.bean.WXOrderInfoBean
import com.zalravia.library_model.bean.WebCourseDetailBean
import com.zalravia.library_model.bean.WebLessonBean
import com.zalravia.library_model.bean.WebRecordData
import com.zalravia.library_model.bean.WebRecordWordData
import com.zalravia.library_model.bean.WebViewBean
import com.zalravia.library_model.bean.WebViewResponse
import com.zalravia.library_model.eventbus.EventMadeForSales
import com.zalravia.library_model.eventbus.EventPayStatus
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import java.math.BigDecimal
import kotlinx.android.synthetic.main.flip_activity_web_view.*
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import unnamed.AudioPlayerUtil
import com.github.lzyzsd.jsbridge.CallBackFunction
import unnamed.ClickUtils
import unnamed.UserSession
import com.github.lzyzsd.jsbridge.DefaultHandler
import unnamed.DeviceInfoUtil
import unnamed.EXTRA_COMBINE_TERM_ID
import unnamed.EXTRA_COURSE_NO
import unnamed.EXTRA_FROM_WEB
import unnamed.EXTRA_PAYLOAD
import unnamed.EXTRA_TERM_ID
import unnamed.EXTRA_TITLE
import unnamed.EXTRA_TRACK_SOURCE
import unnamed.EXTRA_URL
import unnamed.EventBusForwarder
import unnamed.EventTracker
import com.google.gson.Gson
import unnamed.JsonUtils
import unnamed.ApiConfig
import unnamed.GlideUtils
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import unnamed.CommonPageJsonBean
import unnamed.LiveDataBus
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.PermissionUtil
import unnamed.PhotoItem
import unnamed.QQGroupHelper
import unnamed.RouteNavigator
import unnamed.FileStorage
import unnamed.PageRouter
import unnamed.ResultListener
import unnamed.TakePhotoResult
import unnamed.PreferenceHelper
import unnamed.SpeechRecordListener
import unnamed.StatusBarUtil
import org.greenrobot.eventbus.Subscribe
import unnamed.TOAST_TYPE_SUCCESS
import unnamed.TitledConfirmDialog
import unnamed.ToastUtils
import unnamed.optStringExtra
import unnamed.showStatusToast
import unnamed.toast

/**
 * 描述：flip中的webView
 */
@Route(path = "/flip/web")
open class FlipWebViewActivity : BaseTakePhotoActivity<WebViewActViewModel>(), SpeechRecordListener {

    /**
     * Each constant is matched against the "method" field of a bridge request in initJsBridge and
     * is also the key under which that request's callback is kept in callbacks, so renaming one
     * changes the protocol with the page.
     */
    companion object {
        /** 关闭页面 */
        private const val nativeMethod_closePage = "closePage"

        /** 关闭网页 */
        private const val nativeMethod_closeWebPage = "closeWebPage"

        /** 应用名称 */
        private const val nativeMethod_getAppName = "getAppName"

        /** 获取平台 */
        private const val nativeMethod_getPlatform = "getPlatform"

        /** 获取access_token */
        private const val nativeMethod_getAccessToken = "getAccessToken"

        /** 获取用户信息 */
        val nativeMethod_getUser = "getUser"

        /** 加入QQ群 */
        private const val nativeMethod_joinQQGroup = "joinQQGroup"

        /** QQ是否安装 */
        private const val nativeMethod_qqInstalled = "qqInstalled"

        /** 获取access_token通过refresh_token */
        private const val nativeMethod_getAccessTokenByRefreshToken = "getAccessTokenByRefreshToken"

        /** 设置导航栏颜色 */
        private const val nativeMethod_setNavbarColor = "setNavbarColor"

        /** 支付 */
        private const val nativeMethod_flippedpay = "flippedpay"

        /** 支付 */
        private const val nativeMethod_pay = "pay"

        /** 前端通知支付状态 */
        private const val nativeMethod_sendPayState = "sendPayState"

        /** 用户登录 */
        private const val nativeMethod_doUserLogin = "doUserLogin"

        /** 领取奖励 */
        private const val nativeMethod_showReceiveAward = "showReceiveAward"

        /** 添加老师微信 */
        private const val nativeMethod_addTeacherWechat = "addTeacherWechat"

        /** 添加老师弹窗 */
        private const val nativeMethod_showAddTeacherAlert = "showAddTeacherAlert"

        /** 邀请分享 */
        private const val nativeMethod_inviteShare = "inviteShare"

        /** 查看商品 */
        private const val nativeMethod_onViewGoods = "onViewGoods"

        /** 跳转首页 */
        private const val nativeMethod_flippedGoToLesson = "flippedGoToLesson"

        /** 跳转课程 */
        private const val nativeMethod_goToLesson = "goToLesson"

        /** 原生路由跳转 */
        private const val nativeMethod_goNativRoute = "goNativeRoute"

        /** 跳转课程详情 */
        private const val nativeMethod_goToCourseDetail = "goToCourseDetail"

        /** 打开小程序 */
        private const val nativeMethod_goToMiniProgram = "goToMiniProgram"

        /** 隐藏右上角按钮 */
        private const val nativeMethod_hiddenSkip = "hiddenSkip"

        /** 打开微信 */
        private const val nativeMethod_openWechat = "openWechat"

        /** 埋点 */
        private const val nativeMethod_setNaviteSpot = "setNaviteSpot"

        /** 打开相册相机选择 */
        private const val nativeMethod_openAlbumCameraSelect = "openAlbumCameraSelect"

        /** 是否需要拦截返回 */
        val nativeMethod_needIntercipt = "needIntercipt"

        /** 打开定制页 */
        val nativeMethod_openCustomzation = "openCustomzation"

        /** 是否展示定制页 */
        private const val nativeMethod_showCustomzationPage = "showCustomzationPage"

        /** 打开浏览器 */
        private const val nativeMethod_openBrowser = "openBrowser"

        // 录音相关方法
        /**
         * 开始录音评测
         */
        private const val nativeMethod_onRecordTestEngineStart = "onRecordTestEngineStart"

        /**
         * 停止录音评测
         */
        private const val nativeMethod_onRecordTestEngineStop = "onRecordTestEngineStop"

        /**
         * 播放录音，传入audioPath
         */
        private const val nativeMethod_onPlayRecordWithAudioPath = "onPlayRecordWithAudioPath"

        /**
         * 拨打电话
         */
        private const val nativeMethod_onMakeCall = "makeCall"
    }

    /**
     * Starts as the app name or the EXTRA_TITLE extra, and setNavbarColor can replace it;
     * getLoadUrl and checkErrorPage test it for the agreement titles, so changing it also changes
     * which pages load from assets and which skip the offline error view.
     */
    private var topbarTitle = ""

    /**
     * Latest bridge callback per method name; a new request with the same method overwrites the
     * older one, and asynchronous results (pay, recording, upload) reply only to whichever
     * callback is stored when they arrive.
     */
    private val callbacks: HashMap<String, CallBackFunction> = HashMap()

    /**
     * Handles the system back key without calling super, so the dialog and handleBackNavigation
     * decide everything; the top-bar arrow set in initView bypasses this and calls
     * finishAfterTransition directly.
     */
    override fun onBackPressed() {
        if (isCustomizationPage) {
            showCustomizationResult()
        } else {
            handleBackNavigation()
        }
    }

    /**
     * Set after each full page load from the page's answer to needIntercipt; while true, the back
     * key shows the retention dialog instead of navigating.
     */
    private var isCustomizationPage = false
    /**
     * Page mode taken from the EXTRA_PAYLOAD extra in initPayload; stays null when the extra is
     * absent, which sends back navigation to the default branch.
     */
    private var currentPayload: CommonPageJsonBean? = null

    /**
     * Retention dialog shown on back while isCustomizationPage is true; the positive button only
     * dismisses it, and only the negative button goes on to the normal back handling.
     */
    fun showCustomizationResult() {
        TitledConfirmDialog.Builder(this).setTitle("去意已决？")
            .setMessage("现在报名，还有学习讲义、学习礼包赠送～")
            .setMessageGravity(Gravity.CENTER)
            .setPositiveButton("继续报名") { dialog, _ -> dialog.dismiss() }
            .setNegativeButton("忍痛离开") { dialog, _ ->
                dialog.dismiss()
                // Runs the same payload-based back logic as the back key, so on a
                // CustomizationResult page leaving still does nothing.
                handleBackNavigation()
            }
            .create().show()
    }

    /**
     * Back handling chosen by currentPayload: sales pages step back in web history and, once no
     * history is left, open the main screen instead of simply closing; CustomizationResult ignores
     * back entirely; every other payload, including null and BandUserLevel_CustomizationResult,
     * steps back in history or finishes.
     */
    fun handleBackNavigation() {
        when (currentPayload) {
            CommonPageJsonBean.CustomizationSalesPage, CommonPageJsonBean.BandUserLevel_SalesPage -> {
                if (web_content.canGoBack()) {
                    web_content.goBack()
                } else {
                    // Opens the main screen on tab 0 and finishes this activity only in onArrival,
                    // after the route has actually been reached, so a failed route leaves the page
                    // open.
                    RouteNavigator.openRenrabexMainWithTab(0, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    })
                }
            }

            // Back is swallowed on this page; the footer's confirm button added in initPayload is
            // its only way out.
            CommonPageJsonBean.CustomizationResult -> return

            else -> {
                // Web history comes first, so a page reached by links inside the WebView returns
                // to its previous page before the activity is closed.
                if (web_content.canGoBack()) {
                    MutedLog.debug(web_content.canGoBack().toString())
                    web_content.goBack()
                } else {
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_web_view;
    }

    /**
     * Switches window flags with the orientation so that landscape, which toggleOrientation
     * requests when a video goes full screen, hides the status bar and portrait shows it again;
     * other orientation values leave the flags unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }

            else -> {
            }
        }
    }

    override fun onDestroy() {
        // The WebView is torn down before the base class's onDestroy runs.
        releaseWebView()
        super.onDestroy()
    }
    /**
     * Receives payment status events on the main thread. Any status other than ERR_OK, including a
     * null payStatus, sends payStatus "0" to both pay callbacks. On ERR_OK the outcome is
     * confirmed by asking the server with the stored orderIdText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventPayStatus) {
        // A null payStatus makes toInt() return null, which never equals ERR_OK, so it is treated
        // as a failure.
        if (EventPayStatus.ERR_OK != event.payStatus?.toInt()) {
            val payStatus = HashMap<String, String>()
            payStatus["payStatus"] = "0"
            callbacks[nativeMethod_pay]?.onCallBack(toJsonString(payStatus))
            callbacks[nativeMethod_flippedpay]?.onCallBack(toJsonString(payStatus))
        } else {
            // An empty orderIdText means the orderInfo observer has not recorded an order yet; the
            // success event is then dropped and the page gets no reply.
            if (orderIdText.isNotEmpty()) {
                val data = JSONObject()
                data["orderId"] = orderIdText
                viewModel!!.fetchPayInfo(data)
            }
        }
    }

    override fun useEventBus(): Boolean = true

    fun isNeedIntercept(): Boolean {
        return true
    }

    override fun onCancel() {
        ToastUtils.show("取消拍照")
    }

    /**
     * Shows the library's message, or a default text when the message is null or empty.
     */
    override fun onFailure(imageSource2: TakePhotoResult?, message: String?) {
        ToastUtils.show((if (TextUtils.isEmpty(message)) "拍照失败" else message).toString())
    }

    /**
     * Uploads the compressed photo; the resulting URL reaches the page through the uploadData
     * observer, which replies to the openAlbumCameraSelect callback.
     */
    override fun onSuccess(imageSource2: TakePhotoResult?) {
        val image = imageSource2?.image
        viewModel?.uploadFile(image?.compressPath)
    }

    /**
     * Recorder listener: reports a successful start with code 0 to the callback of the start
     * request; the scores come later through onScore on the stop callback.
     */
    override fun onRecordStart() {
        val function = callbacks[nativeMethod_onRecordTestEngineStart]
        val json = JSONObject()
        json["code"] = 0
        function?.onCallBack(json.toJSONString())
    }

    /**
     * Turns the recorder's JSON result into the page's format and replies on the stop callback:
     * errId 0 gives code 0 with data, while any other errId or any exception while parsing or
     * converting gives code 1 with no data.
     */
    override fun onScore(recordSetting: RecordSetting, result: String?) {
        try {
            val info = JsonUtils.fromJson(result, RecordInfo::class.java)
            if (info.errId == 0) {
                val function = callbacks[nativeMethod_onRecordTestEngineStop]
                val json = JSONObject()
                json["code"] = 0
                val recordData = WebRecordData()
                // Rebuilds the recording path from the same directory and recordFileName that were
                // passed to startRecord, so the page can replay it later with
                // onPlayRecordWithAudioPath.
                recordData.audioPath = FileStorage.getRecordDir(this) + "/" + recordFileName
                recordData.pronAccuracy = info.result.pronunciation
                // Converts 0–100 scores into 0–1 fractions; for example an integrity of 85 becomes
                // 0.85 and a fluency of 73 becomes 0.73. Dividing by 100 always gives a finite
                // decimal, so BigDecimal.divide without a scale does not throw here.
                val pronCompletion = BigDecimal(info.result.integrity).divide(BigDecimal(100)).toDouble()
                val pronFluency = BigDecimal(info.result.fluency).divide(BigDecimal(100)).toDouble()
                recordData.pronCompletion = pronCompletion
                recordData.pronFluency = pronFluency
                recordData.suggestedScore = info.result.overall
                recordData.sessionId = info.tokenId
                // An empty or null word list still sends an empty words array rather than omitting
                // the field.
                val wordList = ArrayList<WebRecordWordData>()
                val words = info.result.words
                if (!words.isNullOrEmpty()) {
                    for (word in words) {
                        val wordData = WebRecordWordData()
                        // Apostrophes are removed from each word, so "don't" is sent as "dont";
                        // the word's overall score below is scaled the same way, for example 92
                        // becomes 0.92.
                        wordData.word = word.word.replace("'", "")
                        wordData.pronFluency = word.scores.pronunciation
                        wordList.add(wordData)
                        wordData.pronAccuracy =
                            BigDecimal(word.scores.overall).divide(BigDecimal(100)).toDouble()
                    }
                }
                recordData.words = wordList
                json["data"] = recordData
                function?.onCallBack(json.toJSONString())
            } else {
                // Non-zero errId from the engine: the page receives code 1 and no data.
                val function = callbacks[nativeMethod_onRecordTestEngineStop]
                val json = JSONObject()
                json["code"] = 1
                function?.onCallBack(json.toJSONString())
            }
        } catch (e: Exception) {
            // Parse failures or missing fields in the result also reach the page as code 1, so the
            // stop request always gets an answer once onScore runs.
            val function = callbacks[nativeMethod_onRecordTestEngineStop]
            val json = JSONObject()
            json["code"] = 1
            function?.onCallBack(json.toJSONString())
        }
    }

    /**
     * Recorder errors reply on the start callback with code 1, so the start request may first get
     * code 0 from onRecordStart and later code 1 from here.
     */
    override fun onRecordError(error: String) {
        val function = callbacks[nativeMethod_onRecordTestEngineStart]
        val json = JSONObject()
        json["code"] = 1
        function?.onCallBack(json.toJSONString())
    }

    /**
     * The title comes from EXTRA_TITLE when that extra is non-empty, otherwise from the app name;
     * getLoadUrl reads topbarTitle later, so this must run before initData.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBar(this, -1, true)
        topbarTitle = getString(com.zalravia.common.R.string.app_name)
        if (!TextUtils.isEmpty(intent.optStringExtra(EXTRA_TITLE))) {
            topbarTitle = intent.optStringExtra(EXTRA_TITLE)
        }
        tv_topbar_title.text = topbarTitle
        // This arrow finishes directly and skips the web-history and retention logic of
        // onBackPressed.
        iv_topbar_back.setOnClickListener { finishAfterTransition() }
    }

    /**
     * Order matters: initPayload sets currentPayload and the footer before anything loads, and
     * initWebSettings turns on JavaScript and storage before loadUrl starts the page. getLoadUrl
     * is called twice here, and each call also runs checkErrorPage.
     */
    override fun initData() {
        initPayload()
        initWebSettings()
        web_content.loadUrl(getLoadUrl())
        MutedLog.debug(getLoadUrl())
        initJsBridge()
        initWebClient()
    }

    /**
     * Wires the view model's results back into the payment chain, the photo upload reply, and a
     * page reload after an account switch.
     */
    override fun observeViewModel() {
        // An order has been created on the server: the order id and pay type are kept in fields
        // for onMessageEvent and the payData observer, then the matching payment SDK is started.
        viewModel.orderInfo.observe(this, Observer { datas ->
            if (datas == null) return@Observer
            orderIdText = datas.orderId.toString()
            // Server payType "1" means Alipay and "2" means WeChat Pay; any other value starts no
            // payment but still records the order id and reports order creation.
            if ("1" == datas.orderResult?.payType) {
                payTypeText = WebViewBean.PayType.ALI
                aliPay(datas.orderResult?.prepayStr ?: "", datas.orderId ?: 0L)
            } else if ("2" == datas.orderResult?.payType) {
                payTypeText = WebViewBean.PayType.WECHAT
                if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    toast("没有安装微信")
                } else {
                    wechatPay(datas.orderResult?.prepayMap ?: WXOrderInfoBean())
                }
            }
            // Order creation is tracked for every order, with a missing fee sent as 0.
            EventTracker.trackCreateOrder(orderIdText, datas.orderPaymentFee ?: 0)
        })
        // Final payment result: only tradeStatusCode 4 counts as paid. Both pay callbacks receive
        // the same result, whichever of pay or flippedpay started the payment.
        viewModel!!.payData.observe(this, Observer { datas ->
            if (datas == null) return@Observer
            val payResult = HashMap<String, String>()
            if (datas.tradeStatusCode != 4) {
                payResult["payStatus"] = "0"
                toast("支付失败，如有疑问请去意见反馈")
            } else {
                EventTracker.trackPaySuccess(payTypeText, datas.orderId.toString(), datas.orderPaymentFee ?: 0)
                val url = web_content.url
                // The purchase source is tracked only when the current page URL contains the sales
                // URL, using the EXTRA_TRACK_SOURCE extra or the default source when that extra is
                // empty.
                if (url != null && url.contains(ApiConfig.instance.flippedSalesUrl)) {
                    if (intent.optStringExtra(EXTRA_TRACK_SOURCE).isNotEmpty()) {
                        EventTracker.trackBuySource(intent.optStringExtra(EXTRA_TRACK_SOURCE))
                    } else {
                        EventTracker.trackBuySource(EventTracker.defaultSource())
                    }
                }
                payResult["payStatus"] = "1"
                showStatusToast(TOAST_TYPE_SUCCESS, "支付成功")
                // After a successful purchase the user info is refreshed and a "buy_vip_success"
                // message is posted for other observers on LiveDataBus.
                viewModel?.loadUserInfo()
                LiveDataBus.post("buy_vip_success", "购买成功")
            }
            // Replies with {"payStatus":"1"} on success or {"payStatus":"0"} otherwise.
            callbacks[nativeMethod_pay]?.onCallBack(toJsonString(payResult))
            callbacks[nativeMethod_flippedpay]?.onCallBack(toJsonString(payResult))
        })
        // A null result means the upload failed and only a toast is shown; the page's callback is
        // not answered.
        viewModel.uploadData.observe(this, Observer { datas ->
            if (datas == null) {
                ToastUtils.show("上传图片失败~")
            } else {
                val path = datas.path
                // An empty path is dropped without a reply; otherwise the page receives
                // {"imageUrl": path}.
                if (path.isNotEmpty()) {
                    val json = JSONObject()
                    json["imageUrl"] = path
                    callbacks[nativeMethod_openAlbumCameraSelect]?.onCallBack(json.toJSONString())
                }
            }
        })
        // Any "buy_vip_switch_account_result" message reloads the current page; the message
        // content is ignored.
        LiveDataBus.observe(this, "buy_vip_switch_account_result", observer = Observer<String> { userInfo ->
            web_content.reload()
        })
    }

    /**
     * Open hook for footer views: only Gravity.BOTTOM views are added to ll_content, any other
     * gravity is ignored.
     */
    open fun addFootView(view: View, gravity: Int, layoutParams: FrameLayout.LayoutParams) {
        if (gravity == Gravity.BOTTOM) {
            ll_content.addView(view, layoutParams)
        }
    }

    /**
     * Flips between portrait and landscape based on the current configuration; called on entering
     * and leaving full-screen video, so the two calls bring the screen back to where it started.
     */
    fun toggleOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            MutedLog.log("ToVmp", "横屏")
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            MutedLog.log("ToVmp", "竖屏")
        }
    }

    /**
     * Returns the EXTRA_URL extra, trimmed, except when offline on an agreement page, where the
     * page is replaced by a bundled HTML file in the app's assets. As a side effect it shows or
     * hides the error view via checkErrorPage.
     */
    fun getLoadUrl(): String {
        var url = intent.optStringExtra(EXTRA_URL)
        MutedLog.debug("mTitle:$topbarTitle\nmUrl:$url")
        // Only the offline case swaps the URL; online, the agreement pages load from their remote
        // address.
        if (!NetworkState.isConnected()) {
            // The asset file name depends on the package name: one package uses one set of bundled
            // pages and every other package uses the "default" set.
            val flavor = if (packageName != "com.example.flipapp") "default" else "renrabex"
            // The privacy page is chosen by an exact match on the login agreement title or by the
            // title containing the privacy text; the user agreement page by the title containing
            // the user agreement text.
            if (TextUtils.equals(getString(R.string.login_xieyi), topbarTitle)
                || topbarTitle.contains(getString(R.string.policydialog_private))
            ) {
                url = "file:///android_asset/web/html_${flavor}_xieyi_private.html"
            } else if (topbarTitle.contains(getString(R.string.policydialog_user))) {
                url = "file:///android_asset/web/html_${flavor}_xieyi_user.html"
            }
        }
        checkErrorPage()
        return url.trim()
    }

    /**
     * Starts Alipay with the server's prepay string. payV2 waits until the payment flow ends, so
     * it runs on a new thread rather than the main thread.
     */
    fun aliPay(orderInfo: String, orderId: Long) {
        val payRunnable = Runnable {
            MutedLog.debug("golAiPay: $orderInfo")
            // The second argument lets the SDK show its loading UI; the returned map is the raw
            // Alipay result.
            val result: Map<String, String> = PayTask(this).payV2(orderInfo, true)
            val msg = Message()
            msg.what = viewModel!!.payRequestCode
            msg.obj = result
            val bundle = Bundle()
            bundle.putLong("orderId", orderId)
            msg.data = bundle
            // The result map and orderId are handed to the view model's handler with
            // payRequestCode as the message type, which moves the result off the worker thread.
            viewModel!!.messageHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    /**
     * Builds a WeChat Pay request from the server's prepay fields and sends it; the outcome comes
     * back later as an EventPayStatus handled by onMessageEvent.
     */
    fun wechatPay(bean: WXOrderInfoBean) {
        val req = PayReq()
        req.appId = bean.appid
        // Fixed package value that WeChat Pay's app payment expects.
        req.packageValue = "Sign=WXPay"
        req.timeStamp = bean.timestamp
        req.prepayId = bean.prepayid
        req.partnerId = bean.partnerid
        req.nonceStr = bean.noncestr
        req.sign = bean.sign
        WechatUtil.sendPayRequest(req)
    }

    /**
     * Installs the WebView clients: BridgeWebViewClient keeps the JsBridge message handling while
     * adding an error view, and the chrome client handles progress and full-screen video.
     */
    fun initWebClient() {
        web_content.webViewClient = object : BridgeWebViewClient(web_content) {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only errors for the main document show the error view; failures of images,
                // scripts or other subresources are ignored.
                if (request?.isForMainFrame == true) {
                    showErrorPage()
                }
            }
        }
        web_content.webChromeClient = object : WebChromeClient() {
            // Leaving full-screen video reverses onShowCustomView: orientation flips back, the
            // WebView and toolbar return, and the video container is emptied.
            override fun onHideCustomView() {
                MutedLog.log("ToVmp", "onHideCustomView")
                toggleOrientation()
                web_content.visibility = View.VISIBLE
                toolbar.visibility = View.VISIBLE
                flVideoContainer.visibility = View.GONE
                flVideoContainer.removeAllViews()
                super.onHideCustomView()
            }

            // Progress above 0 shows the bar and animates it; at 100 the bar is hidden and the
            // page is asked whether back should be intercepted.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pb_progress?.let { bar ->
                    if (newProgress > 0) {
                        if (bar.visibility != View.VISIBLE) {
                            bar.visibility = View.VISIBLE
                        }
                        bar.setProgress(newProgress, true)
                    }
                    // Each finished load re-reads isCustomizationPage, so the flag follows the
                    // page now shown, and re-checks the network error view.
                    if (newProgress >= 100) {
                        if (bar.visibility == View.VISIBLE) {
                            bar.visibility = View.INVISIBLE
                        }
                        callJsMethod(nativeMethod_needIntercipt)
                        checkErrorPage()
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            // Full-screen video: the page's video view is moved into flVideoContainer with the
            // WebView and toolbar hidden, and orientation is flipped.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                MutedLog.log("ToVmp", "onShowCustomView")
                toggleOrientation()
                web_content.visibility = View.GONE
                toolbar.visibility = View.GONE
                flVideoContainer.visibility = View.VISIBLE
                flVideoContainer.addView(view)
                // Focus and clickability let the video view receive key and touch events once it
                // sits outside the WebView.
                view?.isFocusable = true
                view?.requestFocus()
                view?.isClickable = true
                super.onShowCustomView(view, callback)
            }
        }
        // Downloads are handed to any app that can view the URL; when no app resolves the intent
        // nothing happens, and exceptions from a bad URL are only printed.
        web_content.setDownloadListener { url, _, _, _, _ ->
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Enables JavaScript and DOM storage for the bridge page, fixes text scaling, turns off
     * zooming, and allows file access for the bundled asset pages.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebSettings() {
        val settings = web_content.settings
        web_content.requestFocusFromTouch()
        settings.javaScriptEnabled = true
        // Lets page audio and video start without a user tap.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.pluginState = WebSettings.PluginState.ON
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Fixed at 100 percent so the system font size setting does not scale the page text.
        settings.textZoom = 100
        settings.setSupportZoom(false)
        settings.displayZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.supportMultipleWindows()
        settings.setSupportMultipleWindows(true)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.allowFileAccess = true
        settings.setNeedInitialFocus(true)
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.setNeedInitialFocus(true)
        settings.defaultTextEncodingName = "UTF-8"
        // Allows some insecure content on secure pages, following WebView's compatibility mode.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /**
     * Reads the page mode from the EXTRA_PAYLOAD extra and adjusts the top bar and footer to
     * match; without the extra the page keeps the default layout and currentPayload stays null.
     */
    fun initPayload() {
        // The extra is fetched twice: the first read only checks whether it exists.
        if (intent.getSerializableExtra(EXTRA_PAYLOAD) == null) {
            return
        }
        val payload = intent.getSerializableExtra(EXTRA_PAYLOAD) as CommonPageJsonBean?
        currentPayload = payload
        when (payload) {
            // Sales pages hide the back arrow and show a skip button that opens the main screen on
            // tab 0 and finishes once that route has been reached.
            CommonPageJsonBean.CustomizationSalesPage, CommonPageJsonBean.BandUserLevel_SalesPage -> {
                iv_topbar_back.visibility = View.INVISIBLE
                tv_topbar_right.visibility = View.VISIBLE
                tv_custom_skip.visibility = View.VISIBLE
                tv_custom_skip.setOnClickListener {
                    EventTracker.onEvent(this, EventTracker.customSkipEvent())
                    RouteNavigator.openRenrabexMainWithTab(0, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    })
                }
            }

            // Shows a right-hand button that opens the change-level page with its tracking source.
            CommonPageJsonBean.ChangeLevel -> {
                tv_topbar_right.text = "更改等级"
                tv_topbar_right.setOnClickListener {
                    PageRouter.launchPage(
                        this, ApiConfig.instance.flippedChangeLevelUrl,
                        source = EventTracker.changeLevelSource()
                    )
                }
            }

            // Result pages hide the back arrow and add a bottom "confirm" footer, which is this
            // page's only exit when currentPayload is CustomizationResult.
            CommonPageJsonBean.CustomizationResult, CommonPageJsonBean.BandUserLevel_CustomizationResult -> {
                iv_topbar_back.visibility = View.INVISIBLE
                val footView = LayoutInflater.from(this)
                    .inflate(R.layout.flip_activity_custom_made_resule, LinearLayout(this), false)
                footView.findViewById<TextView>(R.id.tv_submit).text = "确认"
                footView.findViewById<TextView>(R.id.tv_submit).setOnClickListener { view ->
                    if (ClickUtils.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    // CustomizationResult only posts EventMadeForSales;
                    // BandUserLevel_CustomizationResult opens the sales page with a tracking
                    // sourceAd and the BandUserLevel_SalesPage payload, so that page gets the
                    // sales-page back handling. Both finish this activity.
                    if (currentPayload == CommonPageJsonBean.CustomizationResult) {
                        EventBusForwarder.post(EventMadeForSales())
                    } else {
                        EventTracker.onEvent(this, EventTracker.customResultConfirmEvent())
                        PageRouter.launchPage(
                            this,
                            ApiConfig.instance.flippedSalesUrl + "?sourceAd=renrabex_app_flipped_guide",
                            extraParamNo = CommonPageJsonBean.BandUserLevel_SalesPage
                        )
                    }
                    finish()
                }
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                footView.elevation = 10.0f
                params.gravity = Gravity.BOTTOM
                footView.layoutParams = params
                // The footer is floated with elevation and bottom gravity, and added through the
                // overridable addFootView hook.
                addFootView(footView, Gravity.BOTTOM, params)
            }

            else -> {
            }
        }
    }

    /**
     * Calls h5Sdk.<method>() in the page. Only needIntercipt reads a return value; every other
     * method is fired through loadUrl without a result.
     */
    fun callJsMethod(method: String) {
        val script = "javascript:h5Sdk.$method()"
        MutedLog.debug(script)
        if (method == nativeMethod_needIntercipt) {
            // The callback receives the JSON form of the result, so the flag becomes true only
            // when the result serializes as 1, such as the number 1; anything else, including no
            // h5Sdk on the page, sets it to false.
            web_content.evaluateJavascript(script) { value ->
                isCustomizationPage = "1" == value
            }
        } else {
            web_content.loadUrl(script)
        }
    }

    /**
     * Offline, the error view is shown with a network message unless the title marks a privacy or
     * user agreement page, which getLoadUrl serves from assets. With the network available, the
     * error view is hidden whatever showed it.
     */
    fun checkErrorPage() {
        if (!NetworkState.isNetworkAvailable(this)
            && !topbarTitle.contains(getString(R.string.policydialog_private))
            && !topbarTitle.contains(getString(R.string.policydialog_user))
        ) {
            // Checking visibility first avoids resetting the error view on every progress update.
            if (!page_error.isEmptyViewVisible()) {
                showErrorPage(msg = "网络异常")
            }
            return
        }
        if (page_error.isEmptyViewVisible()) {
            page_error.visibility = View.INVISIBLE
        }
    }

    /**
     * Registers the single "func" bridge handler. The page sends JSON with method and data, parsed
     * with Gson into WebViewResponse; each branch below answers the callback, starts asynchronous
     * work that answers later, or only acts natively. Exceptions thrown while the handler runs are
     * caught and logged, but exceptions in later callbacks are not.
     */
    @SuppressLint("Range")
    fun initJsBridge() {
        web_content.setDefaultHandler(DefaultHandler())
        web_content.registerHandler("func") { jsonData, function ->
            MutedLog.info("JsBridge调用:$jsonData")
            try {
                val json = JSONObject()
                // Parsing failures, such as JSON that is not an object, go to the catch at the end
                // and leave the page without a reply.
                val response = Gson().fromJson(jsonData, WebViewResponse::class.java)
                if (function != null) {
                    // The callback is stored before dispatch so that asynchronous branches and
                    // listener methods can find it later by method name.
                    callbacks[response.method.toString()] = function
                }
                when (response.method) {
                    nativeMethod_closePage, nativeMethod_closeWebPage -> {
                        finish()
                    }

                    // Replies with the app name as a plain string, not JSON.
                    nativeMethod_getAppName -> {
                        function?.onCallBack(getString(com.zalravia.common.R.string.app_name))
                    }

                    nativeMethod_getPlatform -> {
                        val params = Gson().toJson(DeviceInfoUtil.getPlatformParams())
                        MutedLog.debug(params)
                        // Replies with the platform parameters as JSON after runDelayed with a 100
                        // ms delay, not at once.
                        runDelayed({ function?.onCallBack(params) }, 100L)
                    }

                    // Logged-in users get the same access token under both "Authorization" and
                    // "accessToken"; otherwise the reply is an empty JSON object.
                    nativeMethod_getAccessToken -> {
                        if (UserSession.isLogin()) {
                            json["Authorization"] = UserSession.getUserInfoTab()?.accessToken ?: ""
                            json["accessToken"] = UserSession.getUserInfoTab()?.accessToken ?: ""
                            function?.onCallBack(json.toJSONString())
                        } else {
                            function?.onCallBack(json.toJSONString())
                        }
                    }

                    nativeMethod_getUser -> {
                        // Starts from the stored user JSON, or an empty object when nothing
                        // parses, and adds advisorNo from the user data, empty when missing.
                        val userInfo: JSONObject = JSON.parseObject(UserSession.getUserInfoTab()?.userInfoJson) ?: JSONObject()
                        userInfo["advisorNo"] = UserSession.getUserInfoData()?.userNo ?: ""
                        function?.onCallBack(userInfo.toJSONString())
                    }

                    nativeMethod_joinQQGroup -> {
                        val groupData = response.data
                        MutedLog.debug("---joinQQGroup---$groupData")
                        // Missing data ends the request silently with no reply; with data, qq and
                        // sign are read from it and passed to QQGroupHelper only when QQ is
                        // installed.
                        if (jsonData != null && groupData != null) {
                            MutedLog.debug(groupData.toString())
                            val groupJson = JSON.parseObject(JSON.toJSONString(groupData))
                            val qq = groupJson.getString("qq")
                            val sign = groupJson.getString("sign")
                            val tencentInstance = FlipAppContext.getInstance().tencentInstance
                            if (tencentInstance != null && tencentInstance.isQQInstalled(this)) {
                                QQGroupHelper.joinGroup(qq, sign, this)
                                return@registerHandler
                            }
                            toast("QQ尚未安装")
                        }
                    }

                    nativeMethod_qqInstalled -> {
                        val tencentInstance = FlipAppContext.getInstance().tencentInstance
                        // Replies "1" or "0" as a string; a missing Tencent instance counts as not
                        // installed.
                        json["qqInstalled"] =
                            if (tencentInstance != null && tencentInstance.isQQInstalled(this)) "1" else "0"
                        function?.onCallBack(json.toJSONString())
                    }

                    nativeMethod_getAccessTokenByRefreshToken -> {
                        // The view model reports failure with the token "net_error", which is
                        // turned into an empty JSON reply instead of a token.
                        viewModel?.refreshToken(ResultListener { token ->
                            if ("net_error" != token) {
                                json["Authorization"] = token
                                json["accessToken"] = token
                            }
                            function?.onCallBack(json.toJSONString())
                        })
                    }

                    nativeMethod_hiddenSkip -> {
                        // Hides the right-hand top-bar button, such as the skip or change-level
                        // button set in initPayload.
                        tv_topbar_right?.visibility = View.INVISIBLE
                    }

                    nativeMethod_setNavbarColor -> {
                        try {
                            // The top bar's color, title and title color come from the data. An
                            // empty title keeps the current one. Any failure, including a missing
                            // or malformed color, falls into the catch, which resets to a white
                            // bar with a gray arrow and dark title and sends no reply.
                            val bean = Gson().fromJson(Gson().toJson(response.data), WebViewBean::class.java)
                            topbar?.setBackgroundColor(Color.parseColor(bean.color))
                            topbarTitle = if (bean.title.isNullOrEmpty()) topbarTitle else bean.title!!
                            tv_topbar_title?.text = topbarTitle
                            tv_topbar_title?.setTextColor(Color.parseColor(bean.titleColor))
                            iv_topbar_back?.setColorFilter(Color.parseColor(bean.titleColor))
                            function?.onCallBack("11111")
                        } catch (e: Exception) {
                            iv_topbar_back?.setImageResource(com.zalravia.common.R.drawable.svg_topbar_left_arrow_gray)
                            topbar?.setBackgroundColor(Color.parseColor("#ffffff"))
                            tv_topbar_title?.setTextColor(Color.parseColor("#333333"))
                            e.printStackTrace()
                        }
                    }

                    nativeMethod_flippedpay, nativeMethod_pay -> {
                        // pay and flippedpay build the same order request, except that flippedpay
                        // reads the goods number from goodsNo and pay reads it from productId;
                        // goodsType is sent only when it is present and not 0.
                        val bean = Gson().fromJson(JSON.toJSONString(response.data), WebViewBean::class.java)
                        val orderParams = JSONObject()
                        orderParams["sourceAd"] = bean.sourceAd
                        when (response.method) {
                            nativeMethod_flippedpay -> {
                                orderParams["goodsNo"] = bean.goodsNo
                                if (bean.goodsType != null && bean.goodsType != 0) {
                                    orderParams["goodsType"] = bean.goodsType
                                }
                            }

                            nativeMethod_pay -> {
                                orderParams["goodsNo"] = bean.productId
                                if (bean.goodsType != null && bean.goodsType != 0) {
                                    orderParams["goodsType"] = bean.goodsType
                                }
                            }
                        }
                        // The page's pay type maps to the server codes "1" for Alipay and "2" for
                        // WeChat Pay; any other type shows an error toast and no order is created.
                        when (bean.payType) {
                            WebViewBean.PayType.ALI -> {
                                orderParams["payType"] = "1"
                                viewModel?.fetchOrder(orderParams)
                            }

                            WebViewBean.PayType.WECHAT -> {
                                orderParams["payType"] = "2"
                                viewModel?.fetchOrder(orderParams)
                            }

                            else -> toast("支付类型错误")
                        }
                    }

                    nativeMethod_sendPayState -> {
                        // A reported payStatus of 1 triggers a user info refresh event; other
                        // values and a missing status do nothing, and no reply is sent.
                        val status = Gson().fromJson(JSON.toJSONString(response.data), PayStatus::class.java)
                        if (status != null && status.payStatus == 1) {
                            EventBusForwarder.post(EventRefreshUserInfo())
                        }
                    }

                    nativeMethod_doUserLogin -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        // Both stored tokens are cleared before the data is parsed, so data that
                        // is not a JSON object still leaves the tokens empty even though logout is
                        // never reached.
                        PreferenceHelper.putString("refresh_token", "")
                        PreferenceHelper.putString("access_token", "")
                        val loginData = JsonParser.parseString(JSON.toJSONString(response.data))
                        // A missing isChangeUserAccount is passed to logout as null.
                        val isChangeUserAccount = (loginData as JsonObject).get("isChangeUserAccount")?.asBoolean
                        RouteNavigator.logout(isChangeUserAccount)
                    }

                    nativeMethod_flippedGoToLesson -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        // Opens the main screen on tab 0 and finishes this activity once the route
                        // is reached.
                        RouteNavigator.openRenrabexMainWithTab(0, object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finish()
                            }
                        })
                    }

                    nativeMethod_goNativRoute -> {
                        val bean = Gson().fromJson(JSON.toJSONString(response.data), WebViewBean::class.java)
                        // A missing routePath is passed as an empty string; the activity finishes
                        // after arrival only when closePage is 1.
                        RouteNavigator.navigateByRoute(bean.routePath ?: "", object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                if (bean.closePage == 1) {
                                    finish()
                                }
                            }
                        })
                    }

                    nativeMethod_goToLesson -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        val bean = Gson().fromJson(JSON.toJSONString(response.data), WebLessonBean::class.java)
                        // Users whose newUserFlag is 1 are not navigated at all; a missing user
                        // record counts as not new. comboFlag "1" opens the combined class page
                        // with the term id, any other value opens the term detail page, and both
                        // finish this activity on arrival.
                        if (UserSession.getUserInfoData()?.newUserFlag != 1) {
                            if (TextUtils.equals("1", bean.comboFlag)) {
                                val bundle = Bundle()
                                bundle.putString(EXTRA_COMBINE_TERM_ID, bean.termId)
                                RouteNavigator.navigateWithBundle("/go/CombineClassActivity", bundle, object : NavCallback() {
                                    override fun onArrival(postcard: Postcard?) {
                                        finish()
                                    }
                                })
                                return@registerHandler
                            }
                            val bundle = Bundle()
                            bundle.putString(EXTRA_TERM_ID, bean.termId)
                            RouteNavigator.navigateWithBundle("/go/termDetail", bundle, object : NavCallback() {
                                override fun onArrival(postcard: Postcard?) {
                                    finish()
                                }
                            })
                        }
                    }

                    nativeMethod_goToCourseDetail -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        val bean = Gson().fromJson(JSON.toJSONString(response.data), WebCourseDetailBean::class.java)
                        val bundle = Bundle()
                        bundle.putString(EXTRA_COURSE_NO, bean.courseNo)
                        // Opens the unit list for the given course number and finishes this
                        // activity on arrival.
                        RouteNavigator.navigateWithBundle("/go/aiUnitList", bundle, object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finish()
                            }
                        })
                    }

                    nativeMethod_goToMiniProgram -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        val data = Gson().fromJson(JSON.toJSONString(response.data), MiniProgramBean::class.java)
                        WechatUtil.launchMiniProgram(data)
                    }

                    nativeMethod_openCustomzation -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        val bundle = Bundle()
                        bundle.putBoolean(EXTRA_FROM_WEB, true)
                        // Opens the customization page with a flag marking that it was started
                        // from the web page.
                        RouteNavigator.startPage("/flip/CustomizationForLabel", bundle)
                    }

                    nativeMethod_openBrowser -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        try {
                            val bean = Gson().fromJson(JSON.toJSONString(response.data), WebViewBean::class.java)
                            val intent = Intent(Intent.ACTION_VIEW)
                            // A missing URL becomes an empty URI; when no app can handle it, or
                            // parsing fails, nothing happens.
                            intent.data = Uri.parse(bean.url ?: "")
                            if (intent.resolveActivity(packageManager) != null) {
                                startActivity(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    nativeMethod_showCustomzationPage -> {
                        // Always answers needShow false, whatever the request data.
                        json["needShow"] = false
                        function?.onCallBack(json.toJSONString())
                    }

                    nativeMethod_showReceiveAward -> {
                        showReceiveAwardDialog()
                    }

                    nativeMethod_addTeacherWechat, nativeMethod_showAddTeacherAlert -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        // Compares against the full URL from getLoadUrl, which also re-runs
                        // checkErrorPage; only an exact match with the change-level URL uses the
                        // change-level message.
                        if (getLoadUrl() == ApiConfig.instance.flippedChangeLevelUrl) {
                            showGoWeChatDialog("前往微信添加老师更改等级")
                            return@registerHandler
                        }
                        showGoWeChatDialog()
                    }

                    nativeMethod_onViewGoods -> {
                        // Tracks a goods view with empty text and 0 price for missing fields and
                        // the fixed source "default".
                        val vipGoodsInfo = Gson().fromJson(JSON.toJSONString(response.data), OrderDatas::class.java)
                            .vipGoodsInfo
                        EventTracker.trackViewGoods(
                            vipGoodsInfo?.vipCardNo ?: "",
                            "default",
                            vipGoodsInfo?.vipCardDesc ?: "",
                            vipGoodsInfo?.vipCardSellPrice ?: 0
                        )
                    }

                    nativeMethod_inviteShare -> {
                        val share = Gson().fromJson(JSON.toJSONString(response.data), ShareBean::class.java)
                        // Runs synchronously inside the handler, so a failure in shareToWechat is
                        // caught by the handler's catch.
                        shareToWechat(share)
                    }

                    nativeMethod_openWechat -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        WechatUtil.getOrInitWxApi().openWXApp()
                    }

                    nativeMethod_setNaviteSpot -> {
                        val bean = Gson().fromJson(JSON.toJSONString(response.data), WebViewBean::class.java)
                        EventTracker.onEvent(this, bean.eventId)
                    }

                    nativeMethod_openAlbumCameraSelect -> {
                        if (ClickUtils.isFastClick()) {
                            return@registerHandler
                        }
                        showPhotoDialog(1, false)
                    }

                    nativeMethod_onRecordTestEngineStart -> {
                        // The recorder starts only after audio permission is granted; a refusal
                        // replies code 1 on the start callback. Each start uses a new file name,
                        // which onScore uses later to build the audioPath.
                        PermissionUtil.requestRecordAudio(this, {
                            val recordParams = JSON.parseObject(JSON.toJSONString(response.data))
                            recordFileName = "web_record_${System.currentTimeMillis()}"
                            // The recorder is attached to this activity's lifecycle, and this
                            // activity listens for start, score and error events.
                            val recorder = TencentRecordInstance.attach(lifecycle)
                            recorder.addListener(this)
                            recorder.startRecord(
                                recordParams?.getString("refText") ?: "",
                                recordFileName,
                                FileStorage.getRecordDir(this)
                            )
                        }, {
                            val result = JSONObject()
                            result["code"] = 1
                            callbacks[nativeMethod_onRecordTestEngineStart]?.onCallBack(result.toJSONString())
                        })
                    }

                    nativeMethod_onRecordTestEngineStop -> {
                        // Stopping only ends the recording; the page's reply comes from onScore on
                        // the stop callback.
                        TencentRecordInstance.attach(lifecycle).stopRecord()
                    }

                    nativeMethod_onPlayRecordWithAudioPath -> {
                        try {
                            // Replies code 0 once playback of audioPath has been started. Data
                            // without audioPath gets code 1 with a toast, and data that is not a
                            // JSON object gets code 1 without one.
                            val jsonObject = JsonParser.parseString(JsonUtils.toJson(response.data)).asJsonObject
                            if (jsonObject != null && jsonObject.has("audioPath")) {
                                val audioPath = jsonObject.get("audioPath").asString
                                AudioPlayerUtil.playFile(audioPath)
                                json["code"] = 0
                                function?.onCallBack(json.toJSONString())
                                return@registerHandler
                            }
                            json["code"] = 1
                            function?.onCallBack(json.toJSONString())
                            toast("录音文件不存在")
                        } catch (e: Exception) {
                            json["code"] = 1
                            function?.onCallBack(json.toJSONString())
                        }
                    }

                    nativeMethod_onMakeCall -> {
                        // Empty or missing data returns without a reply.
                        if ((response.data?.toString() ?: "").isEmpty()) {
                            return@registerHandler
                        }
                        val callData = JsonParser.parseString(JSON.toJSONString(response.data))
                        try {
                            val mobile = (callData as JsonObject).get("mobile")?.asString
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call; failures are only logged.
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:$mobile")
                            startActivity(intent)
                        } catch (e: Exception) {
                            MutedLog.error(e)
                        }
                    }

                    else -> {
                        // Unknown method names reply code 1 with a message, so the page can tell
                        // an unsupported method apart from no answer.
                        json["msg"] = "fun is undefined"
                        json["code"] = 1
                        function?.onCallBack(json.toJSONString())
                    }
                }
            } catch (e: Exception) {
                MutedLog.error("JsBridge数据解析异常:" + e.message)
            }
        }
    }

    /**
     * Shares a web page to a WeChat chat or Moments depending on bean.type; any other type does
     * nothing. A missing shareUrl, title or content throws a NullPointerException here, before
     * anything is shared.
     */
    fun shareToWechat(bean: ShareBean) {
        // An empty image is replaced with a default logo URL before it is copied into the share
        // parameters.
        if (TextUtils.isEmpty(bean.image)) {
            bean.image = "https://image.flipapp.example/web/app/logo.png"
        }
        val shareParams = ShareParams()
        shareParams.url = bean.shareUrl!!
        shareParams.title = bean.title!!
        shareParams.content = bean.content!!
        shareParams.url_img = bean.image!!
        // Sharing happens only inside the callback of loadBitmap, after the image load finishes,
        // and WeChat must be installed.
        GlideUtils.loadBitmap(this, bean.image) { _ ->
            when (bean.type) {
                "wechat" -> {
                    if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                        toast("没有安装微信")
                    } else {
                        WechatUtil.shareWebToSession(shareParams)
                    }
                }

                "wechatTimeline" -> {
                    if (!WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                        toast("没有安装微信")
                    } else {
                        WechatUtil.shareWebToTimeline(shareParams)
                    }
                }
            }
        }
    }

    /**
     * Dialog whose positive button opens WeChat and closes; the negative button only closes.
     */
    fun showReceiveAwardDialog() {
        TitledConfirmDialog.Builder(this)
            .setTitle("已复制老师微信号")
            .setMessage("咨询你的班主任领取哦，仅限训练营期间享有")
            .setMessageGravity(Gravity.CENTER)
            .setPositiveButton("前往微信") { dialog, _ ->
                WechatUtil.getOrInitWxApi().openWXApp()
                dialog.dismiss()
            }
            .setNegativeButton("稍后再去") { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * Shows the error view with a retry action that reloads only when the network is available and
     * otherwise shows a toast. type must not be null.
     */
    fun showErrorPage(type: Int? = EmptyPageBean.EMPTY_TYPE_NET_ERROR, msg: String? = "加载异常") {
        page_error.setContentGravity(Gravity.CENTER)
        page_error.visibility = View.VISIBLE
        page_error.showEmptyTypeWithTextAndListener(type!!, msg) {
            if (NetworkState.isNetworkAvailable(this)) {
                web_content.reload()
            } else {
                toast(getString(com.zalravia.common.R.string.net_error))
            }
        }
    }

    /**
     * Dialog that opens WeChat; without content it shows the default text about adding a teacher.
     */
    fun showGoWeChatDialog(content: String? = null) {
        TitledConfirmDialog.Builder(this)
            .setTitle("已复制老师微信号")
            .setMessage(content ?: "前往微信添加老师获取必备配套材料")
            .setMessageGravity(Gravity.CENTER)
            .setPositiveButton("去添加") { dialog, _ ->
                WechatUtil.getOrInitWxApi().openWXApp()
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * Serializes a string map to JSON, for example {"payStatus":"1"}.
     */
    fun toJsonString(map: HashMap<String, String>): String {
        return Gson().toJson(map).toString()
    }

    /**
     * Removes ll_content's children, which detaches the WebView before destroy(), then clears its
     * history and cache; after this the activity must not touch web_content again.
     */
    fun releaseWebView() {
        val webView = web_content
        ll_content.removeAllViews()
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
    }

    /**
     * Order id from the last orderInfo result; onMessageEvent needs it to confirm a WeChat
     * payment, and it stays empty until an order is created.
     */
    private var orderIdText: String = ""
    /**
     * Pay type of the last order, used only when tracking a successful payment.
     */
    private var payTypeText: String = ""
    /**
     * Name of the current recording, set at each start and read by onScore to build the reply's
     * audioPath.
     */
    var recordFileName: String = ""
    override fun getTitleText(): String {
        return "内部浏览器-新版"
    }
}
