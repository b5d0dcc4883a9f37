/*
 * Plays a lesson's voice explanation and shows its H5 page in an AgentWeb view beside the playback
 * controls. initView(savedInstanceState) reads the UnitVoiceBean from the launch intent, starts
 * playback through MediaPlayerController and loads the page. initView() sizes the seek bar and
 * end-time label from the bean, so it only sees a real length once that bean has been stored.
 * Playback state comes back as EventRefreshVoiceMediaUI events on the main thread. Button and
 * seek-bar seeks set ignoreMediaEvent so that the next event is dropped and does not overwrite the
 * position just chosen.
 */
package com.zalravia.universal.others.flipped.activity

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
import android.webkit.WebSettings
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

import com.alibaba.fastjson.JSONObject
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.zalravia.common.bean.CommonResponse
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.UnitVoiceBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreshVoiceMediaUI
import com.zalravia.universal.others.flipped.services.MediaService

import java.util.ArrayList
import java.util.Collections

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

import unnamed.ResponseCallback
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.DimenUtil
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.ListPopup
import unnamed.MutedLog
import unnamed.MediaPlayerController
import unnamed.NetworkUtils
import unnamed.PopupBuilder
import unnamed.SslErrorDialog
import unnamed.TimeFormatter
import unnamed.WebJsBridge

/**
 * Implements View.OnClickListener itself, so the rewind, forward and speed buttons all share the
 * single onClick below.
 */
class UnitVoiceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built in initView(savedInstanceState) and then used by setupWeb, the lifecycle overrides and
     * onBackPressed.
     */
    private var agentWeb: AgentWeb? = null
    /**
     * Assigned in setupWeb from AgentWeb's WebView, so it stays null until that call.
     */
    private var webView: WebView? = null
    /**
     * Null if the launch intent carried no bean, and every use falls back to an empty URL or 0.
     */
    private var unitVoiceBean: UnitVoiceBean? = null
    // Set on user-initiated seeks so the next media UI refresh is skipped
    private var ignoreMediaEvent: Boolean = false
    /**
     * Built on the first press of the speed button and then reused.
     */
    private var speedPopup: ListPopup? = null
    /**
     * Only read in getJumpUrl, where it is compared with the login_xieyi string.
     */
    private var agreementTag: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_unit_voice
    }

    override fun getPageTitle(): String {
        return "轻课-语音讲解"
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun useEventBus(): Boolean = true

    override fun initView() {
        // A missing bean or length gives 0, which leaves the seek bar with max 0 and the end label
        // formatted from 0.
        val explainVoiceLength = unitVoiceBean?.explainVoiceLength ?: 0
        val endTime = findViewById<TextView>(R.id.tv_endtime)
        endTime.setText(TimeFormatter.format(explainVoiceLength))
        val mseekbar = findViewById<AppCompatSeekBar>(R.id.mSeekBar)
        mseekbar.setMax(explainVoiceLength)
        val cbPaly = findViewById<CheckBox>(R.id.cb_paly)
        // Checking sends TYPE_PLAY and unchecking sends TYPE_PAUSE, both with the same URL. A
        // setChecked from onMessageEvent also fires this listener when the state changes, which
        // sends the matching command again.
        cbPaly.setOnCheckedChangeListener({ buttonView, isChecked ->
            if (isChecked) {
                MutedLog.debug("explainVoiceUrl: " + unitVoiceBean?.explainVoiceUrl)
                MediaPlayerController.play(this@UnitVoiceActivity, MediaService.TYPE_PLAY, unitVoiceBean?.explainVoiceUrl ?: "")
            } else {
                MediaPlayerController.play(this@UnitVoiceActivity, MediaService.TYPE_PAUSE, unitVoiceBean?.explainVoiceUrl ?: "")
            }
        })
        mseekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Only releasing the thumb seeks, so a drag produces one seek command rather than one
            // per progress change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Set before the seek so the next refresh event cannot snap the bar back to the
                // old position.
                setIgnoreMediaEvent(true)
                MediaPlayerController.seekTo(this@UnitVoiceActivity, MediaService.TYPE_SEEK, seekBar?.getProgress() ?: 0)
                val mTime = findViewById<TextView>(R.id.tv_startime)
                mTime.setText(TimeFormatter.format(seekBar?.getProgress() ?: 0))
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The cast is nullable, so a missing extra leaves the bean null instead of throwing.
        unitVoiceBean = getIntent().getSerializableExtra(IntentExtras.getParams()) as UnitVoiceBean?
        findViewById<ImageView>(R.id.iv_toleft).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_toright).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_beisu).setOnClickListener(this)
        // Playback starts as soon as the screen opens, independent of the checkbox, whose state
        // follows later type-2 events.
        MediaPlayerController.play(this, MediaService.TYPE_PLAY, unitVoiceBean?.explainVoiceUrl ?: "")
        // The page fills ll_webview, shows webview_error with tv_reload on main-frame errors, asks
        // before opening other pages and loads getJumpUrl().
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.ll_webview), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.themeColor))
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .setMainFrameErrorView(R.layout.webview_error, R.id.tv_reload)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(getJumpUrl())
        // Must run after createAgentWeb, because it reads the JS holders and WebView that the
        // builder creates.
        setupWeb()
    }

    /**
     * Returns explainH5Url, or an empty string when it is null. The online check only decides
     * whether the URL is logged.
     */
    fun getJumpUrl(): String {

        var explainH5Url: String? = unitVoiceBean?.explainH5Url
        if (NetworkUtils.isNetworkOnline(this) && !TextUtils.isEmpty(explainH5Url) && explainH5Url != null) {
            MutedLog.debug("jumpUrl:$explainH5Url")
        }
        // When the tag matches login_xieyi and there is no network, the activity finishes and an
        // empty URL is returned.
        if (agreementTag == getString(R.string.login_xieyi) && !NetworkUtils.isNetworkOnline(this)) {
            finish()
            explainH5Url = ""
        }
        return explainH5Url ?: ""
    }

    fun initSpeedPopup() {
        // The null check makes repeated calls build the popup only once.
        if (speedPopup == null) {
            val strList = arrayOf("0.7倍速", "正常", "1.25倍速", "1.5倍速", "2倍速")
            val strings = ArrayList<String>()
            Collections.addAll(strings, *strList)
            val listAdapter = ArrayAdapter(this, R.layout.simple_list_item, strings)
            val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                var speed = 1.0f
                // The list position picks the rate, for example position 3 gives 1.5f. Any other
                // position keeps 1.0f.
                when (position) {
                    0 -> speed = 0.7f
                    1 -> speed = 1.0f
                    2 -> speed = 1.25f
                    3 -> speed = 1.5f
                    4 -> speed = 2.0f
                }
                MediaPlayerController.setSpeed(this@UnitVoiceActivity, MediaService.TYPE_SPEED, speed)
                speedPopup?.dismiss()
            }
            // All sizes and margins are given in dp and converted to pixels with DimenUtil.dp2px.
            speedPopup = PopupBuilder.create(
                this,
                DimenUtil.dp2px(this, 100),
                DimenUtil.dp2px(this, 300),
                listAdapter,
                itemClickListener
            )
                .setMarginLeft(DimenUtil.dp2px(this, 16))
                .setMarginRight(DimenUtil.dp2px(this, 5))
                .animationStyle(1)
                .setMarginTop(DimenUtil.dp2px(this, 5))
                .setMarginBottom(0)
                .offsetY(DimenUtil.dp2px(this, 5))
                .outsideTouchable(true)
                .setOnDismissListener {  }
        }
    }

    /**
     * Posts the unit number to unitVoiceUrl. Only onResponse acts on the result, parsing it into
     * CommonResponse and handing it to checkResponseStatus. onFailure does nothing.
     */
    override fun loadData() {
        val unitVoiceUrl = ApiConfig.instance.unitVoiceUrl
        ApiRequestHelper.requestJson(
            unitVoiceUrl, buildRequestParams(), false, this,
            object : ResponseCallback {
                override fun onError(call: Call<ResponseBody>?, throwable: Throwable?) {
                    super.onError(call, throwable)
                }

                override fun onSuccess(call: Call<ResponseBody>?, body: String?) {
                    super.onSuccess(call, body)
                }

                override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {}
                override fun onResponse(call: Call<ResponseBody>?, response: String) {
                    val responseData = JsonParser().fromJson(response, CommonResponse::class.java)
                    this@UnitVoiceActivity.checkResponseStatus(responseData)
                }
            })
    }

    /**
     * Carries only unitNo, taken from the bean.
     */
    fun buildRequestParams(): JSONObject {
        val json = JSONObject()
        json.put("unitNo", unitVoiceBean?.unitNo)
        return json
    }

    fun setIgnoreMediaEvent(ignore: Boolean) {
        ignoreMediaEvent = ignore
    }

    fun setupWeb() {
        // Exposes WebJsBridge to page scripts under the name "app", then calls the page's
        // callByAndroid function.
        agentWeb?.jsInterfaceHolder?.addJavaObject("app", WebJsBridge(this))
        agentWeb?.jsAccessEntrace?.quickCallJs("callByAndroid")
        webView = agentWeb?.webCreator?.webView
        val settings = webView?.settings
        settings?.defaultTextEncodingName = "utf-8"
        settings?.domStorageEnabled = true
        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Downloads are handed to an external app
        webView?.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                // The intent is started only when some activity resolves it, and any exception is
                // swallowed, so a download can silently do nothing.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                if (intent.resolveActivity(this@UnitVoiceActivity.getPackageManager()) != null) {
                    this@UnitVoiceActivity.startActivity(intent)
                }
            } catch (e: Exception) {
            }
        })
    }

    override fun onBackPressed() {
        // Back steps through the web history first, and the activity finishes only when AgentWeb
        // has no page to return to.
        if (!agentWeb!!.back()) {
            finish()
        }
    }

    override fun onClick(view: View?) {
        // Set for all three buttons, including the speed button, so the next media event is
        // dropped whichever one is pressed.
        ignoreMediaEvent = true
        if (view == findViewById<ImageView>(R.id.iv_toleft)) {
            val mseekbar = findViewById<AppCompatSeekBar>(R.id.mSeekBar)
            var currentPosition = mseekbar?.progress ?: 0
            // Steps back 10000 progress units, the unit of explainVoiceLength. From 5000, seekTo
            // receives -5000, the bar clamps to 0 and the label shows 0.
            currentPosition -= 10000
            MediaPlayerController.seekTo(this, MediaService.TYPE_SEEK, currentPosition)
            mseekbar.setProgress(currentPosition)
            if (currentPosition < 0) {
                val mTime = findViewById<TextView>(R.id.tv_startime)
                mTime.setText(TimeFormatter.format(0))
            } else {
                val mTime = findViewById<TextView>(R.id.tv_startime)
                mTime.setText(TimeFormatter.format(currentPosition))
            }
        } else if (view == findViewById<ImageView>(R.id.iv_toright)) {
            val mseekbar = findViewById<AppCompatSeekBar>(R.id.mSeekBar)
            var currentPosition = mseekbar?.progress ?: 0
            // Steps forward 10000 units. With max 60000 and progress 55000, seekTo and the label
            // get 65000 while the bar clamps to 60000.
            currentPosition += 10000
            MediaPlayerController.seekTo(this, MediaService.TYPE_SEEK, currentPosition)
            mseekbar.setProgress(currentPosition)
            if (currentPosition < 0) {
                val mTime = findViewById<TextView>(R.id.tv_startime)
                mTime.setText(TimeFormatter.format(0))
            } else {
                val mTime = findViewById<TextView>(R.id.tv_startime)
                mTime.setText(TimeFormatter.format(currentPosition))
            }
        } else if (view == findViewById<ImageView>(R.id.iv_beisu)) {
            // Builds the popup on first use, then anchors it to the speed button.
            initSpeedPopup()
            speedPopup?.show(findViewById<ImageView>(R.id.iv_beisu))
        }
    }

    override fun onDestroy() {
        // Web cache and WebView are torn down before super.onDestroy.
        agentWeb?.clearWebCache()
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    /**
     * MAIN delivery lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventRefreshVoiceMediaUI) {
        // Swallows exactly one event after a user seek, then resumes normal updates.
        if (ignoreMediaEvent) {
            ignoreMediaEvent = false
            return
        }
        if (event.type != null) {
            // type 1: playback position update, type 2: play state update
            if (event.type == 1) {
                // A missing position moves the bar to 0.
                val currentPosition = event.position ?: 0
                // The animated setProgress(int, boolean) exists only from API 24, so older devices
                // jump without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val mseekbar = findViewById<AppCompatSeekBar>(R.id.mSeekBar)
                    mseekbar.setProgress(currentPosition, true)
                } else {
                    val mseekbar = findViewById<AppCompatSeekBar>(R.id.mSeekBar)
                    mseekbar.setProgress(currentPosition)
                }
                val mTime = findViewById<TextView>(R.id.tv_startime)
                mTime.setText(TimeFormatter.format(currentPosition))
            } else if (event.type == 2) {
                val stateCheckBox = findViewById<CheckBox>(R.id.cb_paly)
                // A missing play flag unchecks the box, which through its listener sends a pause.
                stateCheckBox.setChecked(event.isPaly ?: false)
            }
        }
    }

    override fun onPause() {
        // Keeps the WebView's pause in step with the activity's.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        // Resumes the WebView together with the activity.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    /**
     * A property initializer, so it already exists when initView(savedInstanceState) passes it to
     * the builder.
     */
    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                title.contains("http")
            }
        }
    }
    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            // The SslErrorHandler goes to SslErrorDialog instead of the default handling, so that
            // dialog decides whether the load goes on.
            SslErrorDialog().show(this@UnitVoiceActivity, sslErrorHandler, sslError)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            MutedLog.debug("shouldOverrideUrlLoading:$url")
            val baseJumpFlag = "alipay"
            val baseJumpFlag1 = "weixin://"
            val baseJumpFlag2 = "tel:"
            // Payment and phone links are opened by an external app
            if (url!!.contains(baseJumpFlag1) || url.contains(baseJumpFlag) || url.contains(baseJumpFlag2)) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    if (intent.resolveActivity(this@UnitVoiceActivity.getPackageManager()) != null) {
                        this@UnitVoiceActivity.startActivity(intent)
                        // True is returned only once an external activity has been started.
                        // Otherwise the URL falls through to AgentWeb's default handling.
                        return true
                    }
                } catch (e: Exception) {
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
