/*
 * Full-screen bottom sheet that fetches the analysis for one video id and shows it either as HTML
 * in a WebView or as a prompt to buy VIP. onCreate sizes the window, binds the views, then starts
 * the request; the response is observed on the UI scheduler and routed to showAnalysis. The view
 * fields stay null until onCreate binds them, so showAnalysis only has an effect after that.
 */
package com.zalravia.universal.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalravia.common.base.CommonActivity
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.VideoStudyAnalysisModel
import com.zalravia.universal.R
import unnamed.CoroutineDispatchers
import unnamed.ApiConfig
import unnamed.DimenUtil
import unnamed.FileStorage
import unnamed.JsonConverter
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ToastHelper

class BottomAnalysisDialog(
    private val activity: CommonActivity,
    private val vid: String,
    themeId: Int = R.style.FullScreenDialogStyle
) : BottomSheetDialog(activity, themeId) {

    /**
     * Bound in onCreate; every use is a safe call, so updates made before binding do nothing.
     */
    private var webView: WebView? = null
    private var buyVipLayout: LinearLayoutCompat? = null

    private fun requestAnalysis() {
        val params = HashMap<String, Any?>()
        params["vid"] = vid
        // The subscription is registered through ToastHelper.addTasks; the body is the params map
        // as JSON, holding only the vid.
        ToastHelper.addTasks(
            request = ToastHelper.requestCache.queryVideoAnalysis(
                ToastHelper.buildJsonBody(JsonConverter.toJson(params))
            ).observeOn(SchedulerProvider.ui()).subscribe(
                ::onAnalysisResponse, ::onAnalysisError
            )
        )
    }

    /**
     * A success with null datas shows nothing; status 611003 switches to the buy-VIP prompt; any
     * other failure is ignored silently.
     */
    private fun onAnalysisResponse(response: CommonResponse<VideoStudyAnalysisModel>) {
        if (response.isSuccess) {
            response.datas?.let { showAnalysis(false, it) }
            return
        }
        if (response.status == "611003") {
            showAnalysis(true, null)
        }
    }

    /**
     * The throwable is discarded; the user only sees a fixed toast.
     */
    private fun onAnalysisError(e: Throwable) {
        ToastHelper.showToast(activity, "获取解析信息失败")
    }

    private fun onBuyVipClick(view: View) {
        // Opens the VIP purchase page with a fixed sourceAd query parameter, then closes the
        // sheet.
        RouteNavigator.openWeb(ApiConfig.getInstance().vipBuyUrl + "?sourceAd=renrabex_app_vip_video_study_analysis")
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The buy branch ignores the model; otherwise a null model returns without loading anything.
     */
    private fun showAnalysis(showBuyVip: Boolean, it: VideoStudyAnalysisModel?) {
        if (showBuyVip) {
            webView?.visibility = View.GONE
            buyVipLayout?.visibility = View.VISIBLE
            buyVipLayout?.setOnClickListener { view ->
                onBuyVipClick(view)
            }
            return
        }
        val analysis = it ?: return
        // Fill the placeholders of the analysis template
        var html = FileStorage.readAsset("analysis.html")
        // Each replace swaps an empty placeholder div for the model's text, which goes into the
        // page as HTML markup.
        html = html.replace("<div id=\"subtitle\"></div>", analysis.subtitle)
        html = html.replace("<div id=\"rightOption\"></div>", analysis.rightOption)
        html = html.replace("<div id=\"wrongOption\"></div>", analysis.wrongOption)
        html = html.replace("<div id=\"level\"></div>", analysis.level)
        html = html.replace("<div id=\"trans\"></div>", analysis.trans)
        html = html.replace("<div id=\"phrase\"></div>", analysis.phrase)
        // With empty extra text the whole card wrapper is removed so no blank card shows; this
        // needs the template's exact markup, otherwise the card stays.
        if (TextUtils.isEmpty(analysis.extra)) {
            html = html.replace("<div class=\"card\"><div id=\"extra\"></div></div>", "")
            webView?.loadDataWithBaseURL(
                null,
                html,
                "text/html; charset=utf-8",
                "utf-8",
                null
            )
        } else {
            html = html.replace("<div id=\"extra\"></div>", analysis.extra)
            webView?.loadDataWithBaseURL(
                null,
                html,
                "text/html; charset=utf-8",
                "utf-8",
                null
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_sheet_analysis)
        // Full-size, bottom-aligned attributes plus a minimum size equal to the display let the
        // sheet cover the whole screen.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
            verticalMargin = 0f
            horizontalMargin = 0f
        }.also {
            window?.attributes = it
        }
        window?.decorView?.setMinimumHeight(
            context.resources.displayMetrics.heightPixels
        )
        window?.decorView?.setMinimumWidth(
            context.resources.displayMetrics.widthPixels
        )
        window?.decorView?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                com.zalravia.universal.R.color.transparent,
            )
        )
        // Peek height of 360dp, applied with animation; the sheet container is made transparent so
        // the layout's own background shows.
        behavior.setPeekHeight(DimenUtil.dp(360), true)
        window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(
            android.R.color.transparent
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        webView = findViewById(R.id.web_analysis)
        buyVipLayout = findViewById(R.id.ll_analysis_buy_vip)
        findViewById<AppCompatImageView>(R.id.iv_analysis_close)?.setOnClickListener(::onCloseClick)
        // Runs after the views are bound above, so the response's view updates find them.
        activity.lifecycleScope.launch(CoroutineDispatchers.main()) {
            requestAnalysis()
        }
    }
}
