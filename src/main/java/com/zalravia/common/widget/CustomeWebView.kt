package com.zalravia.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.just.agentweb.LollipopFixedWebView
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.zalravia.common.R
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom

import unnamed.DimenUtil
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.SslErrorDialog

/**
 * 自定义WebView
 */
class CustomeWebView : FrameLayout {
    lateinit var webView: LollipopFixedWebView
    lateinit var emptyView: QMUIEmptyViewCustom
    lateinit var progressBar: QMUIProgressBar
    /**
     * Set first thing in initViews, which both constructors call; the clients, the download
     * handler and the colour lookups read it, so using it earlier throws.
     */
    private lateinit var context: Context

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Must come before the progress bar is built, whose colour lookups read this field.
        this.context = context
        //添加WebView
        webView = LollipopFixedWebView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        // Children draw in the order added, so the loading view and then the progress strip sit on
        // top of the page.
        this.addView(webView)

        //添加加载动画
        emptyView = QMUIEmptyViewCustom(context).apply {
            startLoading()
            // The loading state is started but hidden; updateEmptyState decides later whether it
            // shows.
            this?.visibility = View.INVISIBLE //INVISIBLE,VISIBLE
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        this.addView(emptyView)

        //添加进度条
        progressBar = QMUIProgressBar(context).apply {
            setType(0)
            this?.setBackgroundColor(ContextCompat.getColor(this@CustomeWebView.context, R.color.base_transparent))
            this?.setProgressColor(ContextCompat.getColor(this@CustomeWebView.context, com.zalravia.library_res.R.color.themeColor))
            this?.setStrokeRoundCap(false)
            // Matches the 0 to 100 range that onProgressChanged reports, so progress values can be
            // passed through unscaled.
            this?.setMaxValue(100)
            // Full width and 3dp tall; with no gravity set, FrameLayout places it at the top edge.
            this?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(3))
        }
        this.addView(progressBar)

        // All three need webView to exist, so they run after it is created.
        setupWebSettings()
        setupWebChromeClient()
        setupWebViewClient()
    }

    private fun setupWebChromeClient() {
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Any positive value shows and animates the strip, e.g. 40 fills it to 40 of 100.
                if (newProgress > 0) {
                    if (progressBar?.visibility != View.VISIBLE) {
                        progressBar?.visibility = View.VISIBLE
                    }
                    progressBar?.setProgress(newProgress, true)
                }
                // A finished load hides the strip and rechecks the network, the only place
                // updateEmptyState is called.
                if (newProgress >= 100) {
                    if (progressBar?.visibility == View.VISIBLE) {
                        progressBar?.visibility = View.INVISIBLE
                    }
                    updateEmptyState()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
    }

    private fun setupWebViewClient() {
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
                // The handler goes to the dialog, and nothing here calls proceed or cancel on it.
                SslErrorDialog().show(context, handler, e)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = view?.url
                MutedLog.error("shouldOverrideUrlLoading: $url")
                // The superclass forwards the request URL to the string overload below, so scheme
                // handling happens there.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                /**
                 * 微信支付等唤起第三方应用处理
                 */
                if (url!!.startsWith("weixin://") || url.startsWith("alipay") || url.startsWith("tel:")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (url.contains("https://") || url.contains("http://")) { //加client参数
                    val loadUrl = NetworkState.replaceUrlParam(url, "clientType", "android")
                    // URLs loaded by the app through loadUrl do not come back through this
                    // callback, so the rewrite does not repeat.
                    view?.loadUrl(loadUrl)
                    MutedLog.debug("loadUrl:$loadUrl")
                    // Returning true stops the WebView from also loading the unrewritten URL.
                    return true //返回true拦截
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {

            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebSettings() {
        //WebSettings
        val webSetting = webView.settings
        //排除自己申请交互的焦点
        webView?.requestFocusFromTouch()
        //是否允许WebView使用Javascript
        webSetting?.javaScriptEnabled = true
        //插件支持
        @Suppress("DEPRECATION")
        webSetting?.pluginState = WebSettings.PluginState.ON
        //设置自适应屏幕，两者合用
        webSetting?.useWideViewPort = true
        // Together these lay the page out at its viewport width and then zoom out to fit the
        // screen.
        webSetting?.loadWithOverviewMode = true
        //缩放操作
        webSetting?.setSupportZoom(false)
        webSetting?.displayZoomControls = false
        webSetting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
        //支持多窗口
        webSetting?.supportMultipleWindows()
        webSetting?.setSupportMultipleWindows(true)
        //开启 DOM storage API 功能
        webSetting?.domStorageEnabled = true
        //开启 database storage API 功能
        webSetting?.databaseEnabled = true
        // Uses cached resources while valid, otherwise the network.
        webSetting?.cacheMode = WebSettings.LOAD_DEFAULT
        //设置file域。
        webSetting?.allowFileAccess = true
        //当webview调用requestFocus时为webview设置节点
        webSetting?.setNeedInitialFocus(true)
        //支持自动加载图片
        webSetting?.loadsImagesAutomatically = true
        webSetting?.setNeedInitialFocus(true)
        //设置编码格式
        webSetting?.defaultTextEncodingName = "UTF-8"
        // Lets an https page load some http content.
        webSetting?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        //下载监听
        webView?.setDownloadListener { url, _, _, _, _ ->
            handleDownload(url)
        }
    }

    /**
     * Hands the download URL to whatever app handles ACTION_VIEW; if none resolves nothing
     * happens, and any exception is only printed.
     */
    private fun handleDownload(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新空状态
     */
    private fun updateEmptyState() {
        // Offline starts the loading view if not already showing; online hides it if showing.
        if (!NetworkState.isNetworkOnline(context)) {
            if (!emptyView.isShowing) {
                emptyView?.startLoading()
            }
        } else {
            if (emptyView.isShowing) {
                emptyView.visibility = View.INVISIBLE
            }
        }
    }
}
