/*
 * Hosts a web page in an AgentWeb view and ties it to the native top bar and back handling.
 * createWebView reads a title and address from the launching intent, builds the view with the
 * chrome and page clients below, and starts loading. The lifecycle overrides then forward pause,
 * resume and destroy to that view. After each page finishes, the page is asked by a script call
 * whether leaving should be intercepted. That answer decides whether the back button, the back key
 * and the close button finish the activity or show a discard dialog.
 */
package com.zalravia.universal.others.flipped.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseWebViewActivity
import com.zalravia.universal.others.flipped.bean.WebViewBean
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.SslErrorDialog

class TestWebViewActivity : BaseWebViewActivity() {
    /**
     * Title from the launching intent; when non-empty it replaces the title a loaded page reports.
     */
    private var title: String = ""
    private var url: String = ""
    /**
     * One-shot flag: when true, the next history update clears the WebView history and resets the
     * flag to false.
     */
    private var needClearHistory = false
    /**
     * Set from the page's answer after each load; true sends back and close through the discard
     * dialog instead of finishing.
     */
    private var needIntercept = false
    /**
     * Null until createWebView runs, so the lifecycle overrides use safe calls and do nothing
     * before that.
     */
    private var agentWeb: AgentWeb? = null

    override fun getPageTitle(): String {
        return "测试Web"
    }

    override fun getLayoutId(): Int{
        return R.layout.activity_agent_web
    }

    override fun initPage(saveInstanceState: Bundle?) {
        super.initPage(saveInstanceState)
    }

    override fun createWebView(): WebView?{
        // Missing extras fall back to empty strings, and an empty title leaves the top bar title
        // alone in onReceivedTitle.
        title = intent.getStringExtra(IntentExtras.getTitleKey()) ?: ""
        url = intent.getStringExtra(IntentExtras.studyDate) ?: ""

        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.mLinearLayout), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.themeColor))
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .setMainFrameErrorView(R.layout.webview_error, R.id.tv_reload)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) // 打开其他应用时，弹窘提示
            .interceptUnkownUrl() //拦截找不到相关页面的Url
            .createAgentWeb()
            .ready()
            .go(resolveUrl(url, title))
        return agentWeb?.webCreator?.webView
    }

    override fun initView(){
        // Downloads are not handled inside the WebView; each one is passed to onDownloadStart.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength)
        }
    }

    override fun initViews(savedInstanceState: Bundle?){
        findViewById<AppCompatImageView>(com.elrivio.alipush.R.id.iv_topbar_back)?.setOnClickListener {
            onBackClick(it)
        }
        findViewById<AppCompatImageView>(com.renrabex.video.course.R.id.iv_btn_close)?.setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun getJsInterfaceName(): String = "app"

    @SuppressLint("Range")
    override fun onJsMessage(method: String?, obj: Any?){
        // Only setNavbarColor is handled; any other method name is ignored.
        when (method) {
            "setNavbarColor" -> {
                val bean = obj ?: ""
                bean.let {
                    // Only a WebViewBean payload is applied, and null or any other type is
                    // ignored. Color.parseColor throws on text such as "red1", so the color field
                    // must be a valid color string like "#RRGGBB"; a missing or invalid title
                    // color leaves the title and back icon as they are.
                    if (it is WebViewBean) {
                        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(it.color))
                        val topBarTitle: CustomFontTextView = findViewById(R.id.tv_topbar_title)
                        topBarTitle.text = it.title
                        val titleColor = try { Color.parseColor(it.titleColor) } catch (e: Exception) { null }
                        if (titleColor != null) {
                            topBarTitle.setTextColor(titleColor)
                            findViewById<AppCompatImageView>(R.id.iv_topbar_back).setColorFilter(titleColor) //设置 ImageView 图片颜色
                        }
                    }
                }
            }
        }
    }

    /**
     * 页面返回处理
     */
    fun handleBack(): Boolean {
        // The return value tells the caller whether to finish. Stepping back in web history
        // returns false, and an empty history with no interception returns true. With interception
        // on, the discard dialog is shown and false is returned.
        if (canWebGoBack()) {
            getWebView()?.goBack()
        } else if (!needIntercept) {
            return true
        } else {
            showDiscardDialog()
        }
        return false
    }

    /**
     * 是否可以返回
     */
    fun canWebGoBack(): Boolean {
        return getWebView()?.canGoBack()!!
    }

    private fun onDownloadStart( url: String,
                                 userAgent: String,
                                 contentDisposition: String,
                                 mimetype: String,
                                 contentLength: Long){
        try {
            // The download URL is opened with a view intent, so the system picks the app; if
            // nothing resolves, nothing happens.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            if (intent.resolveActivity(packageManager) != null) { //对所有可能处理 intent 的 APP，检查是否存在，防止找不到应用闪退
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val webChromeClient = object: com.just.agentweb.WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
            super.onReceivedTitle(view, receivedTitle)
            // receivedTitle only goes to super, so a non-empty intent title always wins over the
            // page's title.
            if (title.isNotEmpty()) {
                findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = title
            }
        }
    }


    private val webViewClient = object : WebViewClient() {

        override fun doUpdateVisitedHistory(
            view: WebView?,
            url: String?,
            isReload: Boolean
        ) {
            // The flag is reset after one clear, so later navigations keep their history.
            if (needClearHistory) {
                view?.clearHistory()
                needClearHistory = false
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Asks the page for its interception state on every load; parseNeedIntercept stores
            // the answer, so the flag follows the most recently answered page.
            callJsFunction("needIntercipt", { parseNeedIntercept(it) }, "")
            // The close button shows only when there is web history to skip; on the first page the
            // back button alone is enough.
            findViewById<AppCompatImageView>(R.id.iv_btn_close).visibility = if (canWebGoBack()) View.VISIBLE else View.GONE
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // super is not called, so proceeding or cancelling the load is left to the dialog,
            // which gets the handler.
            SslErrorDialog().show(this@TestWebViewActivity, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Logs view?.url, the page currently shown rather than the requested address, then
            // defers to the default handling.
            MutedLog.info("shouldOverrideUrlLoading: ${view?.url}")
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Example: "tel:123" starts an app and returns true if one resolves. If none resolves
            // or starting throws, control falls through to super at the end.
            if (url!!.startsWith("weixin://") || url.startsWith("alipay") || url.startsWith("tel:")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                // http and https links stay in this WebView with clientType set to android.
                // Returning true cancels the original load, so only the rewritten address is
                // fetched.
                val tUrl = NetworkState.replaceUrlParam(url, "clientType", "android")
                view?.loadUrl(tUrl)
                MutedLog.error("loadUrl:$tUrl")
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        private fun parseNeedIntercept(value: String) {
            // Only the exact text "1" turns interception on; "0", "" or "true" all leave it false.
            needIntercept = TextUtils.equals(value.toString(), "1")
        }

    }

    private fun onBackClick(v: View) {
        if (handleBack()) {
            finish()
        }
    }

    private fun onCloseClick(v: View) {
        // Close skips web history entirely, unlike onBackClick, which steps back first.
        if (needIntercept) {
            showDiscardDialog()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Clears the web cache and destroys the AgentWeb view before the activity's own teardown.
        agentWeb?.clearWebCache()
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When handleBack returns true, super's default back handling runs; otherwise the key
            // is consumed after stepping back or showing the dialog.
            if (handleBack()) {
                return super.onKeyDown(keyCode, event)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Forwarded to AgentWeb so the web view is paused and resumed along with the activity.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }
}
