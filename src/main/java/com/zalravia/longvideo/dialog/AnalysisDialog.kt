/*
 * Shows a right-side dialog with the analysis for one video id. It requests the analysis from the
 * network, fills an HTML asset template with the returned fields and loads it into a WebView. If
 * the server answers with status 611003, a VIP purchase panel appears instead. Selecting a purely
 * alphabetic word in the page opens a word-details dialog. The first time a new id is analysed,
 * that id is saved in preferences and a usage report is sent, whose remaining count is stored
 * under "times".
 */
package com.zalravia.longvideo.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.AnalysisInfo
import com.zalravia.library_model.bean.ReportTimesInfo
import com.zalravia.longvideo.databinding.DialogAnalysisBinding
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileStorage
import unnamed.JsWebViewClient
import unnamed.JsonConverter
import unnamed.NetworkRequestManager
import unnamed.requestQueue
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.PreferenceHelper
import unnamed.setThrottleClick

/**
 * The style is passed on to the base dialog, and vid is the id sent with the analysis request.
 */
class AnalysisDialog (
    private val activity: AppCompatActivity,
    private val vid: String,
    style: Int,
) : BaseDialog<DialogAnalysisBinding>(
    activity,
    style,
    Gravity.END,
    1,
    BaseDialog.DialogPosition.RIGHT.type
) {

    /**
     * The layout is inflated into the window's content view and attached to it right away.
     */
    override fun createBinding() =
        DialogAnalysisBinding.inflate(layoutInflater, (window?.decorView?.findViewById<ViewGroup>(android.R.id.content)), true)

    override fun initView() {
        initWebSettings()
        viewBinding.webAnalysis.setBackgroundColor(Color.TRANSPARENT)
        viewBinding.webAnalysis.background.alpha = 0
        // The VIP tip image stays INVISIBLE rather than GONE, so it keeps its place in the layout.
        if (PreferenceHelper.get("is_vip")){
            viewBinding.ivAnalysisTipsVip.visibility = View.VISIBLE
        }else{
            viewBinding.ivAnalysisTipsVip.visibility = View.INVISIBLE
        }
        // The coroutine only starts the request; the result comes back through the observeOn(ui)
        // subscription in loadAnalysis.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            loadAnalysis()
        }
        // Repeated taps within 500 ms are ignored, and the dialog closes once the purchase route
        // is opened.
        viewBinding.llAnalysisVip.setThrottleClick(500, false) {
            RouteNavigator.openVipPurchase("Analysis")
            dismiss()
        }
    }

    /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val settings = viewBinding.webAnalysis.settings
        viewBinding.webAnalysis.requestFocusFromTouch()
        settings.apply {
            // JavaScript is on because renderAnalysis registers a JS interface on the page after
            // loading it.
            javaScriptEnabled = true
            pluginState = WebSettings.PluginState.ON
            useWideViewPort = true
            loadWithOverviewMode = true
            textZoom = 100
            //设置可以支持缩放
            setSupportZoom(false)
            setSupportZoom(false)
            //设置是否出现缩放工具
            displayZoomControls = false
            //网页布局算法
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            supportMultipleWindows()
            //是否支持多窗体 默认false
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            databaseEnabled = true
            //设置缓存模式
            cacheMode = WebSettings.LOAD_DEFAULT
            //是否允许访问文件
            allowFileAccess = true
            setNeedInitialFocus(true)
            loadsImagesAutomatically = true
            setNeedInitialFocus(true)
            defaultTextEncodingName = "UTF-8"
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // Only the selection action whose title equals the literal string is handled. The selected
        // text is trimmed and must be ASCII letters only, so " apple " opens the details dialog
        // but "apple pie" does not. The highlight is cleared either way.
        viewBinding.webAnalysis.setActionSelectListener { title, selectText ->
            activity.lifecycleScope.launch(Dispatchers.Main) {
                if ("选取文本" == title) {
                    if (checkAlphabetic(selectText.trim())) {
                        LandWordDetailsDialog(
                            activity,
                            selectText.trim(),
                            com.zalravia.common.R.style.FullScreenDialogStyle
                        ).show()
                    }
                    viewBinding.webAnalysis.clearHighlight("移除高亮")
                }
            }
        }

        // The empty view is shown while a page is loading and hidden again when it finishes.
        viewBinding.webAnalysis.webViewClient = object : JsWebViewClient(viewBinding.webAnalysis) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewBinding.emptyAnalysis.visibility = View.INVISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                viewBinding.emptyAnalysis.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 判断是不是英文单词
     */
    private fun checkAlphabetic(str: String?): Boolean {
        // matches() must cover the whole string, and "+" needs at least one letter, so an empty
        // selection returns false.
        val p: Pattern = Pattern.compile("[a-zA-Z]+")
        val m: Matcher = p.matcher(str)
        return m.matches()
    }

    private fun reportTimes(){
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The report is sent with an empty JSON object as its body.
            val params = hashMapOf<String, Any>()
            NetworkRequestManager.execute(
                NetworkRequestManager.requestQueue.reportTimes(
                    NetworkRequestManager.buildJsonBody(
                        JsonConverter.toJson(params)
                    )
                )
                    .observeOn(SchedulerProvider.ui())
                    .subscribe({ response ->
                        val reportTimesInfo = response.datas as ReportTimesInfo?
                        PreferenceHelper.put("times",reportTimesInfo?.remainTime?:0)
                    }, { throwable ->
                        NetworkRequestManager.logError(throwable,"上报次数失败")
                    })
            )
        }

    }

    /**
     * 获取解析信息
     */
    private fun loadAnalysis() {
        val params = hashMapOf<String, Any>()
        // The request body is {"vid": vid}.
        params["vid"] = vid
        NetworkRequestManager.execute(
            NetworkRequestManager.requestQueue.analysis(
                NetworkRequestManager.buildJsonBody(
                    JsonConverter.toJson(params)
                )
            )
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        renderAnalysis(response.datas as AnalysisInfo?)
                        // Reporting happens only when vid differs from the last analysed id.
                        // Opening the same video twice in a row reports once. The id is saved
                        // before the report is sent, so a failed report is not retried for that
                        // id.
                        if (vid != PreferenceHelper.get("analysis_id","")){
                            PreferenceHelper.put("analysis_id",vid)
                            reportTimes()
                        }
                    }else if(response.status == "611003"){
                        // For this status the page and the loading view are hidden and the VIP
                        // panel is shown. Other failure statuses leave the views unchanged.
                        viewBinding.webAnalysis.visibility = View.GONE
                        viewBinding.emptyAnalysis.visibility = View.INVISIBLE
                        viewBinding.llAnalysisVip.visibility =View.VISIBLE
                    }
                }, { throwable ->
                    NetworkRequestManager.logError(throwable,"获取解析信息失败")
                })
        )
    }

    /**
     * 解析显示
     */
    private fun renderAnalysis(analysis: AnalysisInfo?){
        // A success response without data renders nothing.
        if (analysis!=null){
            var html = FileStorage.readAsset("analysis.html")
            // Each empty placeholder div is replaced whole by the field's markup, and a null field
            // becomes an empty string.
            html = html.replace("<div id=\"subtitle\"></div>", analysis.subtitle?:"")
            html = html.replace("<div id=\"rightOption\"></div>", analysis.rightOption?:"")
            html = html.replace("<div id=\"wrongOption\"></div>", analysis.wrongOption?:"")
            html = html.replace("<div id=\"level\"></div>", analysis.level?:"")
            html = html.replace("<div id=\"trans\"></div>", analysis.trans?:"")
            html = html.replace("<div id=\"phrase\"></div>", analysis.phrase?:"")
            // isEmpty is true for null as well. A missing or empty extra removes its whole card
            // wrapper instead of leaving an empty card.
            html = if (TextUtils.isEmpty(analysis.extra)){
                html.replace("<div class=\"card\"><div id=\"extra\"></div></div>", "")
            } else{
                html.replace("<div id=\"extra\"></div>", analysis.extra?:"")
            }
            // The HTML is loaded as data with no base URL, in UTF-8.
            viewBinding.webAnalysis.loadDataWithBaseURL(null, html, "text/html; charset=utf-8","utf-8", null)
            // The JS interface is registered after the page data has been loaded.
            viewBinding.webAnalysis.registerJsInterface()
        }
    }
}
