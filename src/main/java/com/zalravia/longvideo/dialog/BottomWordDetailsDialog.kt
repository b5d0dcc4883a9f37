/*
 * Shows a full-screen bottom sheet with a bridged WebView that loads the vocabulary page for one
 * word and answers the page's JavaScript calls. onCreate sizes the window, makes it transparent,
 * configures the WebView, registers one "func" bridge handler and then loads the page. Each
 * incoming message is routed by its method name: one opens a video screen, one queries the word's
 * collection status, and one toggles collection through a network request. These paths share
 * isCollected. The query sets it and records it in isCollectedChanged, and collect or cancel flip
 * it when they succeed. Every network reply goes back to the page as JSON carrying code 0 or 500,
 * and dismiss tracks a refresh event only when the final flag differs from the queried value.
 */
package com.zalravia.longvideo.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalravia.common.R
import com.zalravia.library_model.bean.QueryWordInfo
import com.zalravia.library_model.bean.WebCollectWordInfo
import com.zalravia.library_model.bean.WebViewResponse
import com.zalravia.longvideo.databinding.DialogBottomWordDetailsBinding
import com.zalravia.longvideo.ui.word.LandWordPlayActivity
import unnamed.ApiConfig
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import unnamed.NetworkRequestManager
import unnamed.requestQueue
import unnamed.EventTracker
import unnamed.JsWebViewClient
import unnamed.JsonConverter
import unnamed.JsonParser
import unnamed.JsonUtils
import unnamed.SchedulerProvider
import unnamed.ToastUtils

/**
 * The word is fixed for the life of the dialog and is used twice: in the page URL and in the
 * refresh event sent on dismiss. The theme defaults to the full-screen dialog style.
 */
class BottomWordDetailsDialog(context: Context, private val word: String, theme: Int = R.style.FullScreenDialogStyle) : BottomSheetDialog(context, theme) {
    lateinit var viewBinding: DialogBottomWordDetailsBinding
    /**
     * The local view of whether the word is collected. It stays false until a status query
     * succeeds, and it decides whether a setWordIsCollected call cancels or collects.
     */
    private var isCollected = false
    /**
     * These three names are compared with WebViewResponse.method to pick the branch in
     * handleJsMessage.
     */
    private val openWordInVideoMethod = "openWordInVideo"
    private val setWordIsCollected = "setWordIsCollected" //收藏单词
    private val getWordIsCollected = "getWordIsCollected" //获取单词是否收藏
    /**
     * Holds the value of isCollected after the most recent successful query. It stays null until a
     * query succeeds, and while it is null dismiss sends no refresh event.
     */
    private var isCollectedChanged: Boolean? = null
    /**
     * Keyed by method name, so a later message with the same method replaces the stored callback.
     */
    val jsCallbacks: HashMap<String, CallBackFunction> = HashMap()
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // The bottom-slide animation is set on the window attributes before the content is
        // attached.
        window?.attributes?.windowAnimations = R.style.dialog_anim_bottom
        // 1. 设置 ViewBinding
        viewBinding = DialogBottomWordDetailsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // 2. 窗口基础设置
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Fills the whole window and anchors it to the bottom, with no margins, so the sheet can
        // cover the full screen.
        window?.attributes?.let { params ->
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            params.verticalMargin = 0f
            params.horizontalMargin = 0f
            window.attributes = params
        }
        // 关键：设置最小宽高为屏幕全尺寸
        window?.decorView?.minimumHeight = context.resources.displayMetrics.heightPixels
        window?.decorView?.minimumWidth = context.resources.displayMetrics.widthPixels
        // 确保根布局背景为透明
        window?.decorView?.setBackgroundColor(ContextCompat.getColor(context, com.zalravia.longvideo.R.color.transparent))
        // 3. 交互设置
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // design_bottom_sheet is the Material sheet container. Clearing its background leaves only
        // the content's own background visible.
        val bottomSheet = window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(android.R.color.transparent)

        // 4. WebView 交互逻辑
        viewBinding.webWordDetails.setOnTouchListener { _, _ ->
            if (!viewBinding.webWordDetails.canScrollVertically(-1)) {
                viewBinding.webWordDetails.requestDisallowInterceptTouchEvent(false)
            } else {
                viewBinding.webWordDetails.requestDisallowInterceptTouchEvent(true)
            }
            false
        }

        // The WebView is configured and its handler registered before loadUrl, so the page's
        // bridge calls find the "func" handler from the first load.
        setupWebView()
        registerJsHandlers()
        // The word is appended directly to the vocabulary page URL, without encoding.
        viewBinding.webWordDetails.loadUrl(ApiConfig.instance.vocabularyUrl + word)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val set = viewBinding.webWordDetails.settings
        viewBinding.webWordDetails.requestFocusFromTouch()
        set.javaScriptEnabled = true //设置支持JavaScript
        set.pluginState = WebSettings.PluginState.ON //支持插件
        set.useWideViewPort = true //将图片调整到适合webView的大小
        set.loadWithOverviewMode = true
        set.textZoom = 100
        set.setSupportZoom(false)
        set.setSupportZoom(false)
        set.displayZoomControls = false
        set.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //自适应屏幕
        set.supportMultipleWindows()
        set.setSupportMultipleWindows(true) //支持多窗口
        set.domStorageEnabled = true
        set.databaseEnabled = true
        set.cacheMode = WebSettings.LOAD_DEFAULT //缓存
        set.allowFileAccess = true //设置可以访问文件
        set.setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
        set.loadsImagesAutomatically = true
        set.setNeedInitialFocus(true)
        set.defaultTextEncodingName = "UTF-8" //设置编码格式
        set.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The placeholder is shown when each page load starts and hidden when it finishes.
        // INVISIBLE keeps its layout space.
        viewBinding.webWordDetails.setWebViewClient(object : JsWebViewClient(viewBinding.webWordDetails) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewBinding.emptyWordDetails.visibility = View.INVISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                viewBinding.emptyWordDetails.visibility = View.VISIBLE
            }
        })
    }

    private fun registerJsHandlers() {
        // Messages without a registered handler name go to the default handler. All named calls
        // from this page arrive through "func".
        viewBinding.webWordDetails.setDefaultHandler(DefaultHandler())
        viewBinding.webWordDetails.registerHandler("func") { data, callback -> handleJsMessage(data, callback) }
    }

    /**
     * The message body is parsed into a WebViewResponse, and its method picks the branch. Any
     * exception while parsing or dispatching is caught here, so such a message gets no reply.
     */
    private fun handleJsMessage(data: String?, callback: CallBackFunction?) {
        try {
            val jObject = JSONObject()
            val webViewResponse = JsonUtils.fromJson(data, WebViewResponse::class.java)
            callback?.let { jsCallbacks[webViewResponse.method.toString()] = it }
            if (webViewResponse.method == openWordInVideoMethod) {
                val intent = Intent(context, LandWordPlayActivity::class.java)
                // The payload is serialized back to a JSON string and passed under "videoInfo" to
                // the landscape play screen.
                intent.putExtra("videoInfo", JSON.toJSONString(webViewResponse.data))
                context.startActivity(intent)
            } else if (webViewResponse.method == setWordIsCollected) {
                val webWordInfo = JsonParser().fromJson(JSON.toJSONString(webViewResponse.data), WebCollectWordInfo::class.java)
                // Toggles the collection state. For example, if the last query returned collected
                // "1", isCollected is true and the cancel request is sent with wordNo. Otherwise
                // the collect request is sent with word. A missing field becomes an empty string.
                if (isCollected) {
                    cancelCollectWord(webWordInfo.wordNo ?: "", callback!!)
                } else {
                    collectWord(webWordInfo.word ?: "", callback!!)
                }
            } else if (webViewResponse.method == getWordIsCollected) {
                //查询是否收藏
                val webWordInfo = JsonParser().fromJson(JSON.toJSONString(webViewResponse.data), WebCollectWordInfo::class.java)
                queryWordInfo(webWordInfo.word ?: "", callback!!)
            }

        } catch (e: Exception) {
        }
    }


    /**
     * 查询单词
     */
    private fun queryWordInfo(word: String, callback: CallBackFunction) {
        // The request body is a JSON object holding only the word, as {"word": word}.
        val params: MutableMap<String, Any> = HashMap()
        params["word"] = word
        val queryTask = NetworkRequestManager.requestQueue.queryWord(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(params)))
            .observeOn(SchedulerProvider.main())
            .subscribe({ r ->
                if (r.isSuccess) {
                    // Only the string "1" counts as collected. For example, "0", a null field or a
                    // null datas all yield false.
                    isCollected = (r.datas as QueryWordInfo?)?.collected?.equals("1") == true//1=已收藏
                    // Records the queried state so dismiss can tell whether collect or cancel
                    // changed it.
                    isCollectedChanged = isCollected
                    val map = HashMap<String, Any>()
                    map["isCollected"] = isCollected
                    map["code"] = 0
                    // For example, the page receives {"isCollected":true,"code":0}.
                    val jsonResult = buildJsonResult(map)
                    callback.onCallBack(jsonResult)
                } else {
                    val map = HashMap<String, Any>()
                    map["isCollected"] = isCollected
                    map["code"] = 500
                    callback.onCallBack(buildJsonResult(map))
                }
            }, { e: Throwable ->
                val map = HashMap<String, Any>()
                // Failure replies carry code 500 and the local isCollected flag.
                map["isCollected"] = isCollected
                map["code"] = 500
                val jsonResult = buildJsonResult(map)
                callback.onCallBack(jsonResult)
                NetworkRequestManager.logError(e, "查询单词详情失败")
            })
        // The subscription is handed to NetworkRequestManager, which keeps it with its other
        // tasks.
        NetworkRequestManager.addTasks(queryTask)
    }

    /**
     * 取消收藏
     */
    private fun cancelCollectWord(word: String, callback: CallBackFunction) {
        // The body holds a one-element array, for example {"wordNos":["<wordNo>"]}.
        val objectMap = mutableMapOf<String, Any>().apply {
            put("wordNos", arrayOf(word))
        }
        val jsonObject = JSONObject()
        for ((key, value) in objectMap) {
            jsonObject[key] = value
        }
        NetworkRequestManager.addTasks(
            NetworkRequestManager.requestQueue.cancelCollectWords(NetworkRequestManager.buildJsonBody(JsonUtils.toJson(objectMap)))
                .observeOn(SchedulerProvider.main())
                .subscribe({ r ->
                    if (r.isSuccess) {
                        ToastUtils.show("取消收藏成功")
                        // The flag changes only after the server confirms. Failure replies keep
                        // the previous value.
                        isCollected = false
                        val map = HashMap<String, Any>()
                        map["isCollected"] = isCollected
                        map["code"] = 0
                        val jsonResult = buildJsonResult(map)
                        callback.onCallBack(jsonResult)
                    } else {
                        val map = HashMap<String, Any>()
                        map["isCollected"] = isCollected
                        map["code"] = 500
                        callback.onCallBack(buildJsonResult(map))
                    }
                }, { e: Throwable ->
                    val map = HashMap<String, Any>()
                    // Cancel runs only while isCollected is true, so reporting true matches the
                    // unchanged state after an error.
                    map["isCollected"] = true
                    map["code"] = 500
                    val jsonResult = buildJsonResult(map)
                    callback.onCallBack(jsonResult)
                    NetworkRequestManager.logError(e, "取消收藏单词失败")
                }))
    }

    /**
     * 收藏单词
     *
     */
    private fun collectWord(word: String, callback: CallBackFunction) {
        val params: MutableMap<String, Any> = HashMap()
        params["word"] = word
        NetworkRequestManager.addTasks(
            NetworkRequestManager.requestQueue.collectWord(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(params)))
                .observeOn(SchedulerProvider.main())
                .subscribe({ r ->
                    if (r.isSuccess) {
                        ToastUtils.show("收藏成功")
                        // After a successful collect, the next setWordIsCollected call will take
                        // the cancel branch.
                        isCollected = true
                        val map = HashMap<String, Any>()
                        map["isCollected"] = isCollected
                        map["code"] = 0
                        val jsonResult = buildJsonResult(map)
                        callback.onCallBack(jsonResult)
                    } else {
                        val map = HashMap<String, Any>()
                        map["isCollected"] = isCollected
                        map["code"] = 500
                        callback.onCallBack(buildJsonResult(map))
                    }
                }, { e: Throwable ->
                    val map = HashMap<String, Any>()
                    map["isCollected"] = isCollected
                    map["code"] = 500
                    val jsonResult = buildJsonResult(map)
                    callback.onCallBack(jsonResult)
                    NetworkRequestManager.logError(e, "收藏单词失败")
                })
        )
    }

    private fun buildJsonResult(map: HashMap<String, Any>): String {
        // Serializes the reply map with JsonParser and returns its string form.
        return JsonParser().toJson(map).toString()
    }

    /**
     * On Android 11 and later, the system bars are hidden through the insets controller. On older
     * versions, the legacy immersive flags are used.
     */
    private fun applyFullscreenFlags() { // 1. 允许内容渲染到刘海屏区域 (Android 9.0+)
        this.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // 2. 隐藏系统栏 (Android 11.0+ 新 API)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Turning off decor fitting lets the content draw behind the system bars. Swiping
                // then shows the bars only briefly.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                WindowInsetsControllerCompat(window, window.decorView).let { controller ->
                    controller.hide(WindowInsetsCompat.Type.systemBars())
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // 兼容旧版本的隐藏导航栏逻辑
                @Suppress("DEPRECATION") window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }
    }

    // 显示后进入全屏模式
    override fun show() {
        // The dialog is kept unfocusable while it appears and the fullscreen flags are applied.
        // Clearing the flag afterwards lets the WebView receive focus and input.
        window?.let { win ->
            // 临时取消焦点
            win.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            super.show()
            applyFullscreenFlags()
            // 重置焦点
            win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    /**
     * For example, a query returns collected, so isCollectedChanged is true, and the user then
     * cancels, so isCollected is false: the values differ and the event fires. If the user
     * collects and then cancels, the values match again and no event is sent.
     */
    override fun dismiss() {
        // 检查状态是否有变化，通过 EventTracker 发送刷新事件
        if (isCollectedChanged != null && isCollectedChanged != isCollected) {
            EventTracker.track("refresh_vocabulary", word)
        }
        super.dismiss()
    }
}
