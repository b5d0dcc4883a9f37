/*
 * Hosts an in-app browser built on AgentWeb that loads a URL taken from the intent, exposes a
 * native bridge to page scripts and runs purchases started by the page. Page requests arrive as
 * EventJavascriptInterface events on EventBus and are dispatched by method name in onEvent. They
 * lead to presenter calls, sharing, dialogs or navigation. Presenter results come back through the
 * PayView callbacks and are reported to the page through callJs. The needIntercept flag is
 * refreshed by asking the page after every load and decides whether leaving shows the sign-up
 * dialog. initData must run first, because webView is only assigned in initWebSettings.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.tencent.mm.opensdk.modelpay.PayReq
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.MiniProgramBean
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.eventbus.EventPayStatus
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.dialog.CommonTransparentDialog
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.OrderInfoData
import com.zalravia.universal.others.flipped.bean.PayData
import com.zalravia.universal.others.flipped.bean.PayStatus
import com.zalravia.universal.others.flipped.bean.ShareBean
import com.zalravia.universal.others.flipped.bean.WXOrderInfoBean
import com.zalravia.universal.others.flipped.bean.WebCourseDetailBean
import com.zalravia.universal.others.flipped.bean.WebLessonBean
import com.zalravia.universal.others.flipped.bean.WebViewBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventJavascriptInterface
import com.zalravia.universal.ui.activity.CombineClassActivity

import java.io.File
import java.util.Locale
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_agent_web.*

import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

import pub.devrel.easypermissions.EasyPermissions

import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.ApiServiceProvider
import unnamed.MutedLog
import unnamed.ErrorLogger
import unnamed.FileStorage
import unnamed.NetworkState
import unnamed.FlippedModel
import unnamed.ToastMaker
import unnamed.UserSession
import unnamed.TOAST_TYPE_SUCCESS
import androidx.core.app.ActivityCompat
import org.greenrobot.eventbus.Subscribe
import unnamed.BitmapFileHelper
import unnamed.BitmapLoader
import unnamed.CryptoUtil
import unnamed.DimenUtil
import unnamed.EventBusHelper
import unnamed.FlippedBaseView
import unnamed.IntentExtras
import unnamed.LifecycleHelper
import unnamed.OrderPayPresenter
import unnamed.PayView
import unnamed.PhotoPicker
import unnamed.ShareCallback
import unnamed.ShareException
import unnamed.ShareUtil
import unnamed.SslErrorDialog
import unnamed.TalkingDataTracker
import unnamed.TencentApi
import unnamed.ToastUtils
import unnamed.WebJsBridge

@Route(path = "/go/web")
open class AgentWebActivity : BaseMvpActivity<FlippedBaseView, PayView, OrderPayPresenter>(), PayView {

    /**
     * Taken from AgentWeb's WebView in initWebSettings and null until then, so canGoBackInWeb and
     * the back handling depend on initData having run.
     */
    private var webView: WebView? = null

    /**
     * Holds the page's answer to h5Sdk.needIntercipt and is updated after each page finishes. When
     * true, close, and back with no web history, show the sign-up dialog instead of finishing.
     */
    private var needIntercept = false
    /**
     * Set by onLoginEvent just before a reload, so the next history update wipes the back stack
     * and the reloaded page cannot go back to pages seen before the refresh.
     */
    private var clearHistoryPending = false

    /**
     * Checked as a whole by hasPermissions and requested under request code 123 by
     * requestStoragePermissions.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private var agentWeb: AgentWeb? = null

    private val webChromeClient = AgentWebChromeClient()

    /**
     * Sends special schemes to outside apps, forces clientType=android onto web links, and asks
     * the page after each load whether leaving should be intercepted.
     */
    private val webViewClient = object : WebViewClient() {

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            // One-shot: the flag is reset right after clearing, so only the first history update
            // after a login reload drops history.
            if (clearHistoryPending) {
                view?.clearHistory()
                clearHistoryPending = false
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // The reply is asynchronous and needIntercept changes in callJsWithCallback's
            // callback, so the close button below is decided before the page's answer arrives.
            callJsWithCallback("needIntercipt", "")

            val canGoBack = canGoBackInWeb()

            // The close button appears only when there is web history; on the first page the
            // toolbar back alone is shown.
            iv_btn_close.visibility = if (canGoBack) View.VISIBLE else View.GONE
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The handler is passed on, so the dialog decides whether the load proceeds or is
            // cancelled.
            SslErrorDialog().show(this@AgentWebActivity, handler, error)
        }

        // This request-based overload only logs the WebView's current URL, not the requested one,
        // and leaves the decision to AgentWeb's default handling.
        override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {

            val url = webView?.url

            MutedLog.error("shouldOverrideUrlLoading: " + url)

            return super.shouldOverrideUrlLoading(webView, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {

            // WeChat, Alipay and phone links go to an external activity through ACTION_VIEW. True
            // is returned only when an activity resolves and starts. If none resolves or parsing
            // throws, control falls through to the default handling at the end.
            if (url.startsWith("weixin://") || //微信
                url.startsWith("alipay") || //支付宝
                url.startsWith("tel:") //拨打电话
            ) {
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (url.startsWith("https://") || url.startsWith("http://")) {

                // Web links are reloaded in this same WebView with clientType set to android by
                // NetworkState.replaceUrlParam. Returning true stops the WebView from also loading
                // the unmodified URL.
                @Suppress("NAME_SHADOWING") val url = NetworkState.replaceUrlParam(url, "clientType", "android")
                view?.loadUrl(url)

                MutedLog.debug("loadUrl:$url")

                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun initWebSettings() {
        // The bridge is registered under the name app, so page scripts reach WebJsBridge as
        // window.app. It is registered before the settings below are applied.
        agentWeb?.jsInterfaceHolder?.addJavaObject("app", WebJsBridge(this))

        webView = agentWeb?.webCreator?.webView
        val webSettings = webView?.settings

        // 支持App内部JavaScript相互调用
        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true
        // 适应手机屏幕
        webSettings?.setSupportZoom(true)
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.defaultTextEncodingName = "utf-8"
        webSettings?.loadsImagesAutomatically = true
        //站点数据库开启 ,必须的
        webSettings?.databaseEnabled = true
        //地理位置开启,必须的使用的是HTML5 geolocation接口
        webSettings?.setGeolocationEnabled(true)
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        // 播放媒体无需用户手势
        webSettings?.mediaPlaybackRequiresUserGesture = false

        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all of them.
        webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webView?.apply {
            // Downloads are handed to whichever app handles the URL through ACTION_VIEW. If no app
            // resolves, nothing happens and the WebView stays on its page.
            setDownloadListener { url, _, _, _, _ ->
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
    }

    override fun getLayoutId(): Int {

        // Resize mode shrinks the window when the keyboard opens, so inputs in the page stay
        // visible, and the keyboard starts hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return R.layout.activity_agent_web
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<AppCompatImageView>(R.id.iv_topbar_back)?.setOnClickListener {
            // handleBackPress is true only when there is no web history and no interception, so
            // the toolbar back first walks back through pages before finishing.
            if (handleBackPress()) {
                finish()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_btn_close)?.setOnClickListener {
            // Unlike back, close ignores web history: it either asks through the sign-up dialog or
            // finishes at once.
            if (needIntercept) {
                showSignUpDialog()
            } else {
                finish()
            }
        }
    }

    override fun initData() {
        // A non-empty title extra wins; otherwise the app name is used. pageTitle must be set
        // before buildUrl runs below, because buildUrl reads it.
        pageTitle =
            if (IntentExtras.getStringExtra(intent, IntentExtras.getTitleKey()).isNotEmpty()) IntentExtras.getStringExtra(intent, IntentExtras.getTitleKey())
            else getString(R.string.app_name)

        tv_topbar_title.text = pageTitle

        // buildUrl is evaluated here, after pageTitle is known, and its result is loaded right
        // away. An empty result is still passed to go.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(mLinearLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.themeColor))//使用默认进度条
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .setMainFrameErrorView(R.layout.webview_error, R.id.tv_reload)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) //打开其他页面时，弹窗质询用户前往其他应用
            .interceptUnkownUrl() //拦截找不到相关页面的Url
            .createAgentWeb()
            .ready()
            .go(buildUrl())

        // Must follow createAgentWeb, because it reads the WebView from webCreator. Only after
        // this call is webView non-null.
        initWebSettings()
    }

    override fun createPresenter(): OrderPayPresenter {
        return OrderPayPresenter()
    }

    override fun createModel(): FlippedBaseView {
        return FlippedModel()
    }

    override fun createView(): PayView {
        return this
    }

    private var helper: LifecycleHelper? = null

    /**
     * Binds a LifecycleHelper whose unbind is paired with onDestroy.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initState(savedInstanceState)
        helper = LifecycleHelper.bind(this)
    }

    private fun initState(savedInstanceState: Bundle?) {
    }

    /**
     * Hands the uploaded photo's URL to the page through h5Sdk.getPhotoFromAndroid.
     */
    override fun onPhotoSelected(url: String) {
        callJs("getPhotoFromAndroid", url)
    }

    /**
     * Only Gravity.BOTTOM is handled. The view is added to fl_content and the web container gets
     * 90 dp of bottom padding so page content is not covered. Other gravities are ignored.
     */
    open fun addBottomView(view: View, gravity: Int, layoutParams: FrameLayout.LayoutParams) {
        if (gravity == Gravity.BOTTOM) {
            fl_content.addView(view, layoutParams)
            mLinearLayout.setPadding(0, 0, 0, DimenUtil.dp2px(this@AgentWebActivity, 90))

            return
        }
    }

    /**
     * Returns true when the caller should finish. Returns false when the WebView went back one
     * page or the sign-up dialog was shown instead.
     */
    fun handleBackPress(): Boolean {
        if (canGoBackInWeb()) {
            webView?.goBack()
        } else {
            if (!needIntercept) {
                return true
            }
            showSignUpDialog()
        }
        return false
    }

    /**
     * Asserts webView is non-null, so this needs initWebSettings to have run.
     */
    private fun canGoBackInWeb(): Boolean = webView?.canGoBack()!!

    private var pageTitle: String = ""
    private var orderId: String = ""

    override val isToolbarEnabled: Boolean
        get() = true

    override fun useEventBus(): Boolean = true

    // 跳入mUrl
    private fun buildUrl(): String {

        var mUrl = IntentExtras.getStringExtra(intent, IntentExtras.getStudyDate())

        MutedLog.debug("mTitle:$pageTitle\nmUrl:$mUrl")

        if (mUrl.isNotEmpty() && !mUrl.contains("clientType")) {
            mUrl += if (mUrl.contains("?")) {
                "&clientType=android"
            } else {
                "?clientType=android"
            }
        }
        // 检测网络是否可用
        if (!NetworkState.isNetworkOnline(this) || TextUtils.isEmpty(mUrl)) {

            // Being offline or having an empty URL does not stop the load. It only sets a fallback
            // title, and only when pageTitle is empty.
            if (pageTitle.isEmpty()) {
                tv_topbar_title.text = "找不到页面"
            }
        } else {
            MutedLog.debug("jumpUrl:$mUrl")
        }

        // The agreement title, or a title containing the user or privacy policy strings, blanks
        // the URL. The checks run in that order and each one gives the same result.
        if (TextUtils.equals(getString(R.string.login_xieyi), pageTitle)) {
            mUrl = ""
        } else if (pageTitle.contains(getString(R.string.policydialog_user))) {
            mUrl = ""
        } else if (pageTitle.contains(getString(R.string.policydialog_private))) {
            mUrl = ""
        }

        // Trimming keeps whitespace from the extra out of the URL handed to AgentWeb.
        return mUrl.trim()
    }

    /**
     * WebView调用Activity的生命周期
     */
    override fun onPause() {
        // The WebView is paused before the activity's own onPause, and resumed before onResume
        // below, in the same order.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The WebView is released after the base class has finished its own teardown, then the
        // lifecycle helper from initData is unbound.
        super.onDestroy()
        releaseWeb()
        helper?.unbind()
    }

    // 释放资源
    fun releaseWeb() {
        // AgentWeb is destroyed first, then its lifecycle hook is told about the destroy.
        agentWeb?.destroy()
        agentWeb?.webLifeCycle?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The camera and album results both go to PhotoPicker.cropImage. The crop result carries a
        // bitmap under the data extra, which is cached to a file and uploaded. A cancel at any
        // step shows its own toast and stops.
        when (requestCode) {
            // 拍照返回
            6000 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.show(this, "您取消了拍照")
                    return
                }

                MutedLog.debug("OPEN_CAMERA_REQUEST: " + PhotoPicker.captureUri)
                // captureUri must have been set when the camera was launched; it is asserted
                // non-null here.
                PhotoPicker.cropImage(PhotoPicker.captureUri!!, true, this)
            }

            // 相册返回
            6001 -> {
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    ToastUtils.show(this, "您取消了图片选择")
                    return
                }

                MutedLog.debug("OPEN_ALBUM_REQUEST: " + data.data)
                PhotoPicker.cropImage(data.data!!, true, this)
            }
            // 裁剪返回
            6002 -> {
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    ToastUtils.show(this, "您取消了图片上传")
                    return
                }

                val extras = data.extras
                // Without a data bitmap in the extras, only the failure toast is shown and nothing
                // is uploaded.
                val bitmap: Bitmap? = extras?.getParcelable("data")
                if (bitmap != null) {
                    // 上传图片
                    uploadFile(BitmapFileHelper.saveToCache(bitmap, this))
                } else {
                    ToastUtils.show(this, "获取图片失败")
                }
            }
            else -> {
                // Every other request code is offered to TencentApi with shareListener. For 10100
                // combined with one of the three listed result codes, handleResultData is also
                // called.
                TencentApi.onActivityResultData(requestCode, resultCode, data, shareListener)
                if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
                    TencentApi.handleResultData(data, shareListener)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Reached through super.onKeyDown only when handleBackPress allows leaving. AgentWeb gets
        // one more chance to go back, and the activity finishes only when it reports nothing to go
        // back to. agentWeb is asserted to exist.
        if (!agentWeb!!.back()) {
            finish()
        }
    }
    /**
     * 点击返回上一页面而不是退出浏览器
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed (returns true) when the WebView went back or the dialog was
        // shown. Otherwise it passes to the default handling, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress()) {
                return super.onKeyDown(keyCode, event)
            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // 分享回调
    private var shareListener = object : ShareCallback {
        override fun onSuccess(platform: Any?) {
            ToastMaker.makeText(this@AgentWebActivity, "分享完成", Toast.LENGTH_SHORT).show()
        }

        override fun onError(error: ShareException) {
        }

        override fun onCancel() {
            ToastMaker.makeText(this@AgentWebActivity, "分享失败", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun getPageTitle(): String {
        return "内部浏览器-老版"
    }

    @SuppressLint("Range")
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEvent(event: EventJavascriptInterface) {
        // Page requests are handled on the main thread and branched by method name. Most branches
        // copy event.message into any and act only when it is the expected bean type, so a null or
        // mistyped payload is ignored without notice. Unknown methods do nothing.
        val eventMethod = event.method
        MutedLog.debug("EventJavascriptInterface:" + JSON.toJSON(event))

        var any: Any = ""
        when (eventMethod) {
            "pay" -> {
                if (event.message != null) {
                    any = event.message!!
                }
                if (any is WebViewBean) {
                    // The order request carries goodsNo, an optional goodsType, and payType "1"
                    // for aliPay or "2" for weChatPay. The presenter's order result returns
                    // through showOrderInfo.
                    val requestJson = JSONObject()
                    requestJson["goodsNo"] = any.productId
                    if (any.goodsType?.isNotEmpty() == true) {
                        requestJson["goodsType"] = any.goodsType
                    }

                    if (TextUtils.equals("aliPay", any.payType)) {
                        requestJson["payType"] = "1"
                        presenter?.submitOrder(requestJson)
                    } else if (TextUtils.equals("weChatPay", any.payType)) {
                        requestJson["payType"] = "2"
                        presenter?.submitOrder(requestJson)
                    } else {
                        ToastUtils.show(this, "支付类型错误")
                    }
                }
            }
            "setNavbarColor" -> {
                if (event.message != null) {
                    any = event.message!!
                }

                ErrorLogger.tag("TAG_LSY").log(any)
                if (any is WebViewBean) {
                    // The toolbar defaults to white and the title falls back to pageTitle.
                    // titleColor tints the title and the back icon only when it parses; a missing
                    // or invalid color leaves them unchanged.
                    toolbar.setBackgroundColor(Color.parseColor(any.color ?: "#ffffff"))
                    val tvTitle = tv_topbar_title
                    tvTitle.text = any.title ?: pageTitle
                    val titleColor = try { Color.parseColor(any.titleColor) } catch (e: Exception) { null }
                    if (titleColor != null) {
                        tvTitle.setTextColor(titleColor)
                        iv_topbar_back.setColorFilter(titleColor)
                    }
                }
            }
            "refreshToken" ->
                // 重置token
                presenter?.refreshAccessToken(event.message.toString())
            "inviteShare" -> {
                if (event.message != null) {
                    any = event.message!!
                }
                if (any is ShareBean) {
                    shareContent(any)
                }
            }
            "goToMiniProgram" -> {
                if (event.message != null) {
                    any = event.message!!
                }
                if (any is MiniProgramBean) {
                    WechatUtil.launchMiniProgram(any)
                }
            }
            "goToLesson" -> {
                if (event.message != null) {
                    any = event.message!!
                }
                // For a user with newUserFlag 1 the jump is skipped entirely and the browser stays
                // open.
                if (UserSession.userInfo?.newUserFlag == 1) {
                    return
                }
                if (any is WebLessonBean) {
                    // comboFlag "1" opens CombineClassActivity with termId under the params key.
                    // Anything else opens OldSysTrainCampActivity under the term ID key. In both
                    // cases the browser then finishes.
                    if (TextUtils.equals("1", any.comboFlag)) {
                        startActivityWithParams(CombineClassActivity::class.java, mutableListOf<Pair<String, Any?>>(IntentExtras.getParams() to any.termId))
                    } else {
                        startActivityWithParams(OldSysTrainCampActivity::class.java, mutableListOf<Pair<String, Any?>>(IntentExtras.getTermIdKey() to any.termId))
                    }

                    // 结束当前WebView
                    finish()
                }
            }
            "doUserLogin" ->        //登录
                mStartActivity(RenrabexLoginActivity::class.java)
            "goToCourseDetail" -> {
                if (event.message != null) {
                    any = event.message!!
                }
                if (any is WebCourseDetailBean) {
                    // 跳转课程详情
                    startActivityWithParams(AIUnitListActivity::class.java, mutableListOf<Pair<String, Any?>>(IntentExtras.getCourseNo() to any.courseNo))
                }
            }

            "sendPayState" -> {
                if (event.message != null) {
                    any = event.message!!
                }

                // Only payStatus 1 posts EventRefreshUserInfo. That event also reaches
                // onLoginEvent here, which reloads the page only when webRefresh is set.
                if (any is PayStatus) {
                    if (any.payStatus == 1) {
                        EventBusHelper.getBus().post(EventRefreshUserInfo())
                    }
                }
            }

            "addTeacherWechat" ->        //加老师微信
                showTeacherCourseDialog()

            "showReceiveAward" ->        //领取奖励
                showTeacherWechatDialog()

            "openError" ->
                callJs("openError", JSON.toJSONString(event.openError))

            "joinQQGroup" -> {
                // The message is expected to be JSON with string fields qq and sign. A missing
                // field makes getString throw JSONException, as declared on this method. An empty
                // or null message is skipped.
                var groupJson = ""
                if (event.message != null) {
                    groupJson = event.message!!.toString()
                }
                MutedLog.debug("---joinQQGroup---$groupJson")

                if (groupJson.length > 0) {
                    // 解析 JSON 字符串
                    val jsonObject = org.json.JSONObject(groupJson)

                    // 获取 "qq" 字段
                    val qqValue = jsonObject.getString("qq")
                    val signValue = jsonObject.getString("sign")

                    joinQqGroup(qqValue, signValue, this)
                }
            }
        }
    }

    private fun openWechatLauncher() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            // WeChat's launcher activity is opened directly by component name. If it cannot be
            // started, the exception is caught and a not-installed toast is shown.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.show(this, "检查到您手机没有安装微信，请安装后使用该功能")
            e.printStackTrace()
        }
    }

    fun hasPermissions(): Boolean {
        // EasyPermissions reports true only when every listed permission is already granted.
        return EasyPermissions.hasPermissions(this@AgentWebActivity, *permissions)
    }

    fun requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, permissions, 123)
    }

    // 上传图片并携带签名
    fun uploadFile(file: File) {
        MutedLog.debug("AgentWebActivity", "File: " + file.absoluteFile)

        // The signature is built from the file's MD5, lowercased and joined with the app key, then
        // passed to CryptoUtil.sign. It travels as the sign part of a multipart body that holds
        // the file under file.
        val fileSign = FileStorage.md5Of(file).lowercase(Locale.getDefault())
        val sign = CryptoUtil.sign(fileSign + ApiServiceProvider.getBfAppKey())
        MutedLog.debug("sign:$sign  /// fileSign:$fileSign  /// file:${file.path}")

        presenter?.uploadFile(ApiRequestHelper.buildMultipartBody(file, "file") {
            it["sign"] = sign
        })
    }

    // 加入公群
    fun joinQqGroup(qqNum: String, groupNumSign: String, context: CommonActivity): Boolean {
        // The group number is copied to the clipboard before the QQ intent is tried, so the user
        // can still paste it when launching fails. Returns true only if startActivity does not
        // throw.
        val netIntent = Intent()
        // 通过群 key 打开 QQ 加群页面
        netIntent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupNumSign)
        // 复制群号到剪切板上
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", qqNum)
        clipboard.setPrimaryClip(clipData)

        ToastUtils.show(context, "已复制群号至粘贴板")
        try {
            context.startActivity(netIntent)
            return true
        } catch (e: Exception) {
            ToastUtils.show(context, "未安装手Q或安装的版本不支持")
        }
        return false
    }

    private fun callJs(callback: String, param: String) {
        // Every native-to-page call goes through the page's h5Sdk object. For example,
        // callJs("getPayStatus", "1") runs h5Sdk.getPayStatus with "1". The call is silently
        // skipped while agentWeb is null.
        agentWeb?.jsAccessEntrace?.quickCallJs("h5Sdk.$callback", param)
    }

    private fun callJsWithCallback(callback: String, param: String) {
        agentWeb?.jsAccessEntrace?.quickCallJs("h5Sdk.$callback", ValueCallback<String?> { value ->
            run {
                if (TextUtils.equals("needIntercipt", callback)) {
                    // Only the needIntercipt reply changes state. "1" turns interception on; any
                    // other reply, including null, turns it off.
                    needIntercept = TextUtils.equals(value.toString(), "1")
                }
            }
        }, param)
    }

    /**
     * POSTING runs on the poster's thread, and priority 1 puts this handler ahead of
     * default-priority subscribers. A webRefresh event marks history for clearing and then reloads
     * the page.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onLoginEvent(info: EventRefreshUserInfo?) {
        val webRefresh = info?.webRefresh ?: false
        if (webRefresh) {
            clearHistoryPending = true
            webView?.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventPayStatus) {
        // Asks the presenter for the status of the last order from showOrderInfo. Before any order
        // exists, orderId is empty and the event is ignored.
        if (orderId.isNotEmpty()) {
            val requestJson = JSONObject()
            requestJson["orderId"] = orderId
            presenter?.pay(requestJson)
        }
    }

    private fun shareContent(share: ShareBean) {
        // An empty image is replaced with a default logo URL before loading.
        if (TextUtils.isEmpty(share.image)) {
            share.image = "https://image.appcdn.example/web/app/logo_app.png"
        }
        // Sharing waits for the image load callback, then branches on share.type. The WeChat
        // branches stop with a toast when WeChat is missing and assert that title, content and
        // shareUrl are non-null. Unknown types and weibo do nothing.
        BitmapLoader.loadBitmap(this, share.image) { bitmap ->
            when (share.type) {
                "wechat" -> {
                    val weChatUtil = WechatUtil
                    val iwxApi = weChatUtil.getOrInitWxApi()
                    if (iwxApi == null || !iwxApi.isWXAppInstalled) {
                        ToastUtils.show(this@AgentWebActivity, "没有安装微信")
                        return@loadBitmap
                    }

                    weChatUtil.shareWebToSession(ShareParams(share.title!!, share.content!!, share.shareUrl!!, url_img = share.image))
                }
                "wechatTimeline" -> {
                    val weChatUtil = WechatUtil
                    val iwxApi = weChatUtil.getOrInitWxApi()
                    if (iwxApi == null || !iwxApi.isWXAppInstalled) {
                        ToastUtils.show(this@AgentWebActivity, "没有安装微信")
                        return@loadBitmap
                    }

                    weChatUtil.shareWebToTimeline(ShareParams(share.title!!, share.content!!, share.shareUrl!!, url_img = share.image))
                }
                "qq" -> ShareUtil.shareToQq(this@AgentWebActivity, share.title, share.content, share.shareUrl, share.image, "", shareListener)

                "qqzone" -> ShareUtil.shareToQzone(this@AgentWebActivity, share.title, share.content, share.shareUrl, mutableListOf(share.image!!), shareListener)

                "weibo" -> {
                }
            }
        }
    }

    private fun showSignUpDialog() {
        // The left button, labelled 忍痛离开, dismisses and finishes the activity. The right button,
        // 继续报名, only dismisses, so the user stays on the page.
        buildDialog("去意已决？", "现在报名，还有学习讲义、学习礼包赠送～", "继续报名", "忍痛离开").setOnClickListener(R.id.btn_left) { dialog: CommonTransparentDialog, _: View? ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            finish()
        }
            .setOnClickListener(R.id.btn_right) { dialog: CommonTransparentDialog, _: View? ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }.create().show()
    }

    private fun showTeacherCourseDialog() {
        // The left button only dismisses, while the right button also opens WeChat through
        // openWechatLauncher.
        buildDialog("已复制老师微信号", "前往微信添加老师微信，领取【必备配套课程资料】", "现在就去", "先看课程").setOnClickListener(R.id.btn_left) { dialog: CommonTransparentDialog, _: View? ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
            .setOnClickListener(R.id.btn_right) { dialog: CommonTransparentDialog, _: View? ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                openWechatLauncher()
            }.create().show()
    }

    private fun showTeacherWechatDialog() {
        // Same layout as the course dialog, but here the right button 前往微信 opens WeChat.
        buildDialog("已复制老师微信号", "         咨询你的班主任领取哦，仅限训练营期间享有         ", "前往微信", "稍后再去").setOnClickListener(R.id.btn_left) { dialog: CommonTransparentDialog, _: View? ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
            .setOnClickListener(R.id.btn_right) { dialog: CommonTransparentDialog, _: View? ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                openWechatLauncher()
            }.create().show()
    }

    /**
     * The right button's text comes before the left one's in the parameter list, the reverse of
     * the view order. The dialog can be cancelled with back or by touching outside.
     */
    private fun buildDialog(title: String, content: String, rightBtnText: String, leftBtnText: String): CommonTransparentDialog.Builder {
        return CommonTransparentDialog.Builder(this)
            .addContentLayout(R.layout.dialog_message_confirm_v2)
            .forView(R.id.tv_title) { v ->

                (v as? TextView)?.let {
                    it.text = title
                    it.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
                    it.paint.isFakeBoldText = true
                    it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
            }
            .forView(R.id.tv_content) { v ->
                (v as? TextView)?.let {
                    it.text = content
                    it.gravity = Gravity.CENTER
                    it.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_black_333))
                    it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                }
            }
            .forView(R.id.btn_left) { v ->
                (v as? Button)?.let {
                    it.text = leftBtnText
                    it.setTextColor(ContextCompat.getColor(this, R.color.base_text_color_gray_c5c5))
                }
            }
            .forView(R.id.btn_right) { v ->
                (v as? Button)?.let {
                    it.text = rightBtnText
                    it.setTextColor(ContextCompat.getColor(this, R.color.colorSystematicTitle))
                }
            }
            .setCancelable(true)
    }

    /**
     * mark -- 支付
     */
    override fun showOrderInfo(data: OrderInfoData) {
        // orderId is kept for the status query in onMessageEvent. payType "1" starts Alipay with
        // prepayStr, and "2" starts WeChat Pay with prepayMap once WeChat is found. Any other type
        // does nothing.
        orderId = data.orderId.toString()

        if ("1" == data.orderResult?.payType) {
            val payInfo: String = data.orderResult?.prepayStr ?: ""
            startAliPay(payInfo, data.orderId ?: 0L)
        } else if ("2" == data.orderResult?.payType) {
            val weChatUtil = WechatUtil
            val iwxApi = weChatUtil.getOrInitWxApi()
            if (iwxApi == null || !iwxApi.isWXAppInstalled) {
                ToastUtils.show(this, "没有安装微信")
                return
            }

            startWechatPay(data.orderResult?.prepayMap ?: WXOrderInfoBean())
        }
    }

    override fun showPaySuccess() {
        // Login data is cleared, and the login screen is brought up with CLEAR_TOP and SINGLE_TOP
        // so an existing instance is reused.
        UserSession.clearLoginInfo()
        // 跳转到登陆页
        val intent = Intent(this@AgentWebActivity, RenrabexLoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)

        ToastUtils.show(this, "请重新登录")
    }

    override fun showPayResult(callback: String, param: String) {
        callJs(callback, param)
    }

    override fun showPayData(data: PayData) {
        // Status code 4 counts as paid: the page gets "1", an analytics event fires only for
        // in-site URLs, and user info is requested again. Any other code sends "0" to the page.
        if (data.tradeStatusCode == 4) {

            val siteUrl = webView?.url ?: ""

            // 判断是否是站内URL
            if (siteUrl.contains(ApiServiceProvider.webBaseUrl)) {

                // 触发支付成功事件
                if (IntentExtras.getStringExtra(intent, IntentExtras.getRecordId()).isNotEmpty()) {
                    TalkingDataTracker.trackAppEvent(IntentExtras.getStringExtra(intent, IntentExtras.getRecordId()))
                } else {
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.vipPayedOther)
                }
            }

            callJs("getPayStatus", "1")
            ToastUtils.showToast(this@AgentWebActivity, TOAST_TYPE_SUCCESS, "支付成功")

            presenter?.requestUserInfo()
        } else {
            callJs("getPayStatus", "0")
            ToastUtils.show(this@AgentWebActivity, "支付失败，如有疑问请去意见反馈")
        }
    }

    /********************支付*********************/
    private fun startWechatPay(data: WXOrderInfoBean) {
        // The request is filled from the server's prepay fields, and the package value is fixed as
        // Sign=WXPay.
        val payReq = PayReq()
        payReq.appId = data.appid
        payReq.packageValue = "Sign=WXPay"
        payReq.timeStamp = data.timestamp
        payReq.prepayId = data.prepayid
        payReq.partnerId = data.partnerid
        payReq.nonceStr = data.noncestr
        payReq.sign = data.sign

        val map: MutableMap<String, String> = TreeMap()
        map["appid"] = payReq.appId
        map["partnerid"] = payReq.partnerId
        map["prepayid"] = payReq.prepayId
        map["noncestr"] = payReq.nonceStr
        map["timestamp"] = payReq.timeStamp
        map["package"] = payReq.packageValue

        WechatUtil.sendPayRequest(payReq)
    }

    private fun startAliPay(data: String, orderId: Long) {
        // payV2 blocks until Alipay returns, so it runs on a new thread. The result goes to the
        // presenter's handler as a Message with what set to SDK_PAY_FLAG and orderId in its
        // bundle.
        val payRunnable = Runnable {
            MutedLog.debug("goAliPay: $data")
            val aliPay = PayTask(this@AgentWebActivity)
            val result = aliPay.payV2(data, true)

            val msg = Message()
            msg.what = presenter.SDK_PAY_FLAG
            msg.obj = result

            val bundle = Bundle()
            bundle.putLong("orderId", orderId)
            msg.data = bundle

            presenter?.handler?.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
