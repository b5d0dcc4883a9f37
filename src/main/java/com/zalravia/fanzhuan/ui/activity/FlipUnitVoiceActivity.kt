/*
 * Plays a unit's voice explanation through PlaybackController while an embedded AgentWeb page
 * shows the explanation text. initView reads the UnitVoiceBean from the intent, starts playback
 * and builds and configures the web view. initViews sizes the seek bar and end label from
 * explainVoiceLength and wires the play checkbox and seek bar, so it relies on unitVoiceBean
 * already being set. The media side reports back through EventRefreshVoiceMediaUI events: type 1
 * moves the bar and elapsed label, and type 2 sets the play checkbox. A user seek sets
 * userAdjusting, which makes the next event be dropped so a stale position cannot overwrite the
 * user's choice.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat

import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.zalravia.common.base.CommonActivity
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.services.FlipMediaService
import com.zalravia.library_model.bean.UnitVoiceBean
import com.zalravia.library_model.eventbus.EventRefreshVoiceMediaUI

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ErrorLogger
import unnamed.IntentExtras
import unnamed.JsBridge
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.PlaybackController
import unnamed.PopupBuilder
import unnamed.DimenUtil
import unnamed.ListPopup
import unnamed.StatusBarUtil
import unnamed.SslErrorDialog
import unnamed.TimeFormatter

/**
 * 单元讲解-语音讲解
 */
class FlipUnitVoiceActivity : CommonActivity(), View.OnClickListener {
    /**
     * Built in initView and null before that; onBackPressed dereferences it with !!, so back must
     * not be reachable before initView runs.
     */
    private var agentWeb: AgentWeb? = null
    private var webView: WebView? = null
    /**
     * Null when the intent carries no extra; every use then falls back to "" for URLs and 0 for
     * the length.
     */
    private var unitVoiceBean : UnitVoiceBean? = null
    /**
     * Set by a seek-bar release and by any click handled in onClick; the next onMessageEvent
     * clears it and ignores that one event.
     */
    private var userAdjusting = false
    /**
     * Created once on the first speed-button click and reused after that.
     */
    private var speedPopup: ListPopup? = null
    /**
     * The offline local-page fallback in getExplainUrl applies only when this equals the
     * login_xieyi string.
     */
    private var agreementMarker : String = ""

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_unit_voice
    }

    /** The page takes the events its @Subscribe methods handle. */
    override fun useEventBus(): Boolean = true

    override fun initViews(savedInstanceState: Bundle?) {
        // The end label uses the same unit as the bar max and the seek positions, including the
        // 10000 steps in onClick.
        findViewById<TextView>(R.id.tv_endtime).setText(TimeFormatter.DurationFormatter.format(unitVoiceBean?.explainVoiceLength ?: 0))
        // The bar max equals the voice length, so bar progress can be sent straight to seek as a
        // playback position.
        findViewById<AppCompatSeekBar>(R.id.mSeekBar).max = unitVoiceBean?.explainVoiceLength ?: 0
        // Setting isChecked from code, as onMessageEvent does for type 2, also fires this listener
        // when the state changes, so a play or pause is sent again.
        findViewById<CheckBox>(R.id.cb_paly).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                MutedLog.debug("explainVoiceUrl: ${unitVoiceBean?.explainVoiceUrl}")
                PlaybackController.play(this@FlipUnitVoiceActivity, FlipMediaService.getTypePlay(), unitVoiceBean?.explainVoiceUrl ?: "")
            }else{
                PlaybackController.play(this@FlipUnitVoiceActivity, FlipMediaService.getTypePause(), unitVoiceBean?.explainVoiceUrl ?: "")
            }
        }
        findViewById<AppCompatSeekBar>(R.id.mSeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Seeking happens only on release, so a drag gives one seek; the flag is set first so
            // the next progress event is dropped.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setUserAdjusting(true)
                PlaybackController.seek(this@FlipUnitVoiceActivity, FlipMediaService.getTypeSeek(), seekBar?.progress ?: 0)
                findViewById<TextView>(R.id.tv_startime).setText(TimeFormatter.DurationFormatter.format(seekBar?.progress ?: 0))
            }

        })
        initPlayback()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra gives null here; an extra of another type would throw
        // ClassCastException.
        unitVoiceBean = intent.getSerializableExtra(IntentExtras.params) as UnitVoiceBean?
        findViewById<ImageView>(R.id.iv_toleft).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_toright).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_beisu).setOnClickListener(this)
        // Playback starts as soon as the page opens, before the user touches the checkbox.
        PlaybackController.play(this, FlipMediaService.getTypePlay(), unitVoiceBean?.explainVoiceUrl ?: "")
        // Loads getExplainUrl() with strict security checks, asks before opening other apps'
        // pages, intercepts unknown URLs, and shows flip_webview_error with tv_reload when the
        // main frame fails.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.ll_webview),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(
                ContextCompat.getColor(
                    this,
                    com.zalravia.library_res.R.color.themeColor
                )
            )
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .setMainFrameErrorView(R.layout.flip_webview_error, R.id.tv_reload)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(getExplainUrl())
        // Reads the web view and JS holder from agentWeb, so it must follow createAgentWeb.
        setupWebView()
    }

    /**
     * Returns explainH5Url, or "" when that is null; the local asset page is used only when the
     * device is offline and agreementMarker matches login_xieyi. The first network check only logs
     * and does not change the result.
     */
    fun getExplainUrl():String{
        var jumpUrl = unitVoiceBean?.explainH5Url
        //判断网络是否可用
        if (NetworkState.isNetworkOnline(this)){  //网络在线
            if (!TextUtils.isEmpty(jumpUrl.toString())){  //url不为空
                jumpUrl?.let {
                    MutedLog.debug("jumpUrl:${it}")
                }
            }
        }
        var url = "file:///android_asset/web/private_elrivio.html"
        return if (getString(R.string.login_xieyi) == agreementMarker && !NetworkState.isNetworkOnline(this)){
            url
        }else{
            jumpUrl ?: ""
        }

    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // After each page finishes, calls the page's JS function callByAndroid.
            agentWeb?.jsAccessEntrace?.quickCallJs("callByAndroid")
        }

        override fun onPageStarted(webView: WebView?, s: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, s, favicon)
        }

        override fun onReceivedSslError(
            webView: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // The handler goes to the dialog, so whether the load continues or is cancelled is
            // decided there.
            SslErrorDialog().show(this@FlipUnitVoiceActivity, handler, error)
        }

        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            url: String?
        ): Boolean {
            MutedLog.debug("shouldOverrideUrlLoading:$url")
            if (url!!.startsWith("weixin://") ||
                url.startsWith("alipay") ||
                url.startsWith("tel:")
            ) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    ErrorLogger.log(e)
                }
            }
            return super.shouldOverrideUrlLoading(webView, url)
        }
    }

    private val webChromeClient: WebTitleChromeClient = WebTitleChromeClient()

    val isTitleBarEnabled: Boolean
        get() = true

    override fun getTitleText(): String? {
        return "轻课-语音讲解"
    }

    override fun setListeners() {
    }

    /**
     * Builds the list only on first use and leaves showing it to onClick. Positions 0 to 4 map to
     * 0.7, 1, 1.25, 1.5 and 2, sent through setVolume; for example, tapping "1.5倍速" (position 3)
     * sends 1.5f. Any pick then dismisses the list.
     */
    private fun showSpeedPopup() {
        if (speedPopup == null) {
            val datas: MutableList<String> =
                mutableListOf("0.7倍速", "正常", "1.25倍速", "1.5倍速", "2倍速")
            val adapter = ArrayAdapter<String>(
                this,
                R.layout.flip_simple_list_item,
                datas
            )
            val listener = AdapterView.OnItemClickListener { parent, view, position, id ->
                when(position){
                    0 ->{
                        PlaybackController.setVolume(this, 0.7f)
                    }
                    1 ->{
                        PlaybackController.setVolume(this, 1f)
                    }
                    2 ->{
                        PlaybackController.setVolume(this, 1.25f)
                    }
                    3 ->{
                        PlaybackController.setVolume(this, 1.5f)
                    }
                    4 ->{
                        PlaybackController.setVolume(this, 2f)
                    }
                    else ->{
                        PlaybackController.setVolume(this, 1f)
                    }
                }
                if (speedPopup != null) speedPopup!!.dismiss()
            }
            // The popup is 100 by 300 dp, converted to pixels for the current screen.
            val width: Int = DimenUtil.dp(this, 100)
            val height: Int = DimenUtil.dp(this, 300)
            speedPopup = PopupBuilder.build(this, width, height, adapter, listener)
                .setMarginLeft(DimenUtil.dp(this, 16))
                .setMarginTop(DimenUtil.dp(this, 5))
                .setDividerHeight(1)
                .setMarginRight(DimenUtil.dp(this, 5))
                .animationStyle(0)
                .setMarginBottom(DimenUtil.dp(this, 5))
                .outsideTouchable(true)
                .setOnDismissListener {

                }
        }

    }

    private fun setUserAdjusting(isAdjust: Boolean) {
        userAdjusting = isAdjust
    }


    private fun setupWebView() {
        // Page scripts reach the JsBridge under the name "app".
        agentWeb?.jsInterfaceHolder?.addJavaObject("app", JsBridge(this))
        webView = agentWeb?.webCreator?.webView
        val settings = webView?.settings
        settings?.domStorageEnabled = true
        settings?.defaultTextEncodingName = "utf-8"
        /*设置混合模式：
        MIXED_CONTENT_ALWAYS_ALLOW = 0;
        MIXED_CONTENT_NEVER_ALLOW = 1;
        MIXED_CONTENT_COMPATIBILITY_MODE = 2;*/
        settings?.mixedContentMode = 2
        // Download links are handed to any app that can view them; when none resolves, nothing
        // happens.
        webView?.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
            }
        })
    }

    private fun initPlayback() {}

    /**
     * Goes back through web history first and closes the page only when there is no earlier page.
     */
    override fun onBackPressed() {
        if (!agentWeb!!.back()) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Set for every clicked view, including the speed button, so the next refresh event after
        // opening the speed list is also dropped.
        userAdjusting = true
        when{
            v == findViewById<ImageView>(R.id.iv_toleft) ->{
                // Steps back 10000 units with no lower limit: from 4000 the seek gets -6000, the
                // bar clamps itself to 0, and the label shows 0.
                val progress = (findViewById<AppCompatSeekBar>(R.id.mSeekBar)?.progress ?: 0) - 10000
                PlaybackController.seek(this@FlipUnitVoiceActivity, FlipMediaService.getTypeSeek(), progress)
                findViewById<AppCompatSeekBar>(R.id.mSeekBar).progress = progress
                if(progress < 0 ){
                    findViewById<TextView>(R.id.tv_startime).setText(TimeFormatter.DurationFormatter.format(0))
                }else{
                    findViewById<TextView>(R.id.tv_startime).setText(TimeFormatter.DurationFormatter.format(progress))
                }

            }
            v == findViewById<ImageView>(R.id.iv_toright) ->{
                // Stepping forward is limited to the bar max for the service, the bar and the label.
                val progress = minOf((findViewById<AppCompatSeekBar>(R.id.mSeekBar)?.progress ?: 0) + 10000, findViewById<AppCompatSeekBar>(R.id.mSeekBar).max)
                PlaybackController.seek(this@FlipUnitVoiceActivity, FlipMediaService.getTypeSeek(), progress)
                findViewById<AppCompatSeekBar>(R.id.mSeekBar).progress = progress
                if(progress < 0 ){
                    findViewById<TextView>(R.id.tv_startime).setText(TimeFormatter.DurationFormatter.format(0))
                }else{
                    findViewById<TextView>(R.id.tv_startime).setText(TimeFormatter.DurationFormatter.format(progress))
                }
            }
            // Builds the list if needed, then drops it down under the speed icon.
            v == findViewById<ImageView>(R.id.iv_beisu) ->{
                showSpeedPopup()
                if (speedPopup != null) speedPopup!!.showAsDropDown(findViewById<ImageView>(R.id.iv_beisu))
            }
        }
    }

    override fun onDestroy() {
        // The cache is cleared before the web view lifecycle is destroyed, and both happen before
        // super.onDestroy.
        if (agentWeb != null) agentWeb!!.clearWebCache()
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventRefreshVoiceMediaUI) {

        // The status bar style is applied again on every event, including dropped ones.
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightStatusBar(this)
        // 用户刚拖动或点击过进度，跳过这一次刷新
        if (userAdjusting){
            userAdjusting =false
            return
        }
        when(event.type){
            1 ->{
                // An animated move needs API 24; older devices jump straight to the position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<AppCompatSeekBar>(R.id.mSeekBar)
                        .setProgress(event.position ?: 0, true)
                } else {
                    findViewById<AppCompatSeekBar>(R.id.mSeekBar).setProgress(event.position ?: 0)
                }
                findViewById<TextView>(R.id.tv_startime).setText(TimeFormatter.DurationFormatter.format(event.position ?: 0))
            }
            2 ->{
                // A null isPaly unchecks the box, and that change fires the checkbox listener.
                findViewById<CheckBox>(R.id.cb_paly).isChecked = event.isPaly ?: false
            }
        }
    }

    protected override fun onPause() {
        // Pause and resume are forwarded to the web view before the activity's own handling.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }
}
