/*
 * Wraps a JS-bridge web view in a frame layout that stacks a full-size empty view and a thin top
 * progress bar over the page. Both constructors run initView, which builds the three children,
 * applies the web settings and installs a chrome client. Page progress drives the bar. When a page
 * finishes, and after each loadUrl, updateEmptyView checks connectivity to decide about the empty
 * view. The host must forward onPause, onResume and destroyWebView from its own lifecycle, and
 * registerHandler passes native handlers through to the inner view.
 */
package com.zalravia.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.zalravia.common.R
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.github.lzyzsd.jsbridge.BridgeHandler
import unnamed.DimenUtil
import unnamed.MutedLog
import unnamed.NetworkState

/**
 * 加入WebChromeClient进度条
 */
class CustomeJsBridgeWebView : FrameLayout {

    /**
     * Created once in initView and never reassigned. The three view fields are nullable, but every
     * constructor fills them, so the !! uses hold after construction.
     */
    private var webView: LollipopFixedJSWebView? = null

    private var emptyView: QMUIEmptyViewCustom? = null

    private var progressBar: QMUIProgressBar? = null

    private var mContext: Context? = null
    /**
     * mContext is stored first because setupWebSettings and the progress bar colours read it
     * through !!.
     */
    private fun initView(context: Context) {
        this.mContext = context
        webView = LollipopFixedJSWebView(context)
        webView!!.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT
        )
        // The order of the children sets their stacking. The web view sits at the bottom, the
        // empty view above it, and the progress bar, added last, is drawn on top of both.
        addView(webView)
        emptyView = QMUIEmptyViewCustom(context)
        // The empty view is put in its loading state but left invisible, so nothing covers the
        // page until updateEmptyView runs.
        emptyView!!.startLoading()
        emptyView?.visibility = INVISIBLE
        emptyView?.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT
        )
        addView(emptyView)

        progressBar = QMUIProgressBar(context)
        progressBar!!.setType(0)
        progressBar?.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.base_transparent))
        progressBar?.setProgressColor(ContextCompat.getColor(mContext!!, com.zalravia.library_res.R.color.themeColor))
        progressBar?.setStrokeRoundCap(false)
        progressBar?.setMaxValue(100)
        // The bar is full width, three dp tall and pinned to the top edge.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(3))
        lp.gravity = Gravity.TOP
        progressBar?.layoutParams = lp
        addView(progressBar)
        setupWebSettings()
        setupWebChromeClient()
    }

    private fun setupWebChromeClient() {
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                // Any progress above zero reveals the bar and animates it to the reported value.
                // For example, 40 moves it to 40 of the maximum 100.
                if (newProgress > 0) {
                    if (progressBar!!.visibility != VISIBLE) {
                        progressBar?.visibility = VISIBLE
                    }
                    progressBar?.setProgress(newProgress, true)
                }
                // At 100 both branches run: the bar is first set to 100, then hidden, and then
                // connectivity is checked again.
                if (newProgress >= 100) {
                    if (progressBar!!.visibility == VISIBLE) {
                        progressBar?.visibility = INVISIBLE
                    }
                    updateEmptyView()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebSettings() {
        val settings = webView!!.settings
        webView!!.requestFocusFromTouch()
        settings.javaScriptEnabled = true

        // 设置自适应屏幕，两者合用
        settings.useWideViewPort = true //将图片调整到适合webView的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小

        // 缩放操作
        settings.setSupportZoom(false) //支持缩放，默认为true。
        settings.displayZoomControls = false //隐藏原生的缩放控件

        settings.supportMultipleWindows()
        settings.setSupportMultipleWindows(true)

        // 存储数据方式
        settings.domStorageEnabled = true
        settings.databaseEnabled = true

        settings.cacheMode = WebSettings.LOAD_DEFAULT //缓存模式
        settings.allowFileAccess = true
        settings.setNeedInitialFocus(true)

        // 自动加载图片
        settings.loadsImagesAutomatically = true

        // 设置焦点
        settings.setNeedInitialFocus(true)

        // 设置默认字符编码
        settings.defaultTextEncodingName = "UTF-8"

        //运用webView混合模式
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        //下载监听
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                // Downloads are not handled in the app. The URL is handed to whatever activity can
                // view it, skipped if none resolves, and any exception is only printed.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                if (intent.resolveActivity(mContext!!.packageManager) != null) {
                    mContext!!.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears history and cache before calling destroy, then detaches all three children from this
     * layout.
     */
    fun destroyWebView() {
        if (webView != null) {
            webView?.clearHistory()
            webView?.clearCache(true)
            webView?.destroy()
        }
        removeAllViews()
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onResume() {
        webView?.onResume()
    }

    /**
     * When offline, the empty view restarts its loading state unless it is already showing. When
     * online, a showing empty view is made invisible. In the other cases nothing changes.
     */
    fun updateEmptyView() {
        if (!NetworkState.isNetworkOnline(mContext!!)) {
            if (!emptyView!!.isShowing) {
                emptyView?.startLoading()
            }
        } else {
            if (emptyView!!.isShowing) {
                emptyView!!.visibility = INVISIBLE
            }
        }
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler) {
        webView?.registerHandler(handlerName, handler)
    }


    fun loadUrl(url: String) {
        MutedLog.debug("CustomeWebView-Url：$url")
        webView?.loadUrl(url)
        // This check runs right after the load starts, so it reflects connectivity at request
        // time. It runs again when progress reaches 100.
        updateEmptyView()
    }

    /**
     * Returns the inner view for settings or calls that this wrapper does not cover.
     */
    fun getWebView(): LollipopFixedJSWebView? {
        return webView
    }
}
