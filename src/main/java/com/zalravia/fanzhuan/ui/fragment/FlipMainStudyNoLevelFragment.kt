/*
 * Shows the flipped introduction URL in a JS-bridge web view and answers requests the page sends
 * through the bridge. initData loads the page, registers the handler and ties load progress to the
 * host activity's loading indicator. setUserVisibleHint pauses or resumes the web view, and
 * onDestroyView destroys it. handleJsBridgeCall either returns user data to the page or opens the
 * customization route.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.widget.CustomeJsBridgeWebView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.library_model.bean.WebViewResponse
import unnamed.ApiConfig
import com.github.lzyzsd.jsbridge.CallBackFunction
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.MutedLog
import unnamed.RouteNavigator
import unnamed.UserSession

/**
 * A full-page web view of the flipped introduction page, shown before a level is chosen. The page calls native code through the "func" bridge handler.
 */
class FlipMainStudyNoLevelFragment : CommonFragment(), View.OnClickListener {

    override fun initView(view: View) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<CustomeJsBridgeWebView>(R.id.custom_webview)
            .loadUrl(ApiConfig.getInstance().flippedIntroductionUrl)
        requireView().findViewById<CustomeJsBridgeWebView>(R.id.custom_webview)
            .registerHandler("func") { data, function -> handleJsBridgeCall(data, function) }
        requireView().findViewById<CustomeJsBridgeWebView>(R.id.custom_webview).getWebView()
            ?.setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Every update above 0 shows the indicator, and at 100 both branches run, show
                    // then dismiss. So a progress of 40 leaves it shown, and 100 ends with it
                    // hidden.
                    if (newProgress > 0) {
                        hostActivity.showLoading()
                    }
                    if (newProgress >= 100) {
                        hostActivity.dismissLoading()
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_flip_main_study_no_level
    }

    override fun onClick(view: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the web view together with the fragment's view.
        requireView().findViewById<CustomeJsBridgeWebView>(R.id.custom_webview)?.destroyWebView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Nothing happens while there is no view; otherwise hiding pauses the web view and showing
        // resumes it.
        if (view?.findViewById<CustomeJsBridgeWebView>(R.id.custom_webview) != null) {
            if (!isVisibleToUser) {
                requireView().findViewById<CustomeJsBridgeWebView>(R.id.custom_webview).onPause()
            } else {
                requireView().findViewById<CustomeJsBridgeWebView>(R.id.custom_webview).onResume()
            }
        }
    }


    companion object {
        private fun handleJsBridgeCall(string: String, function: CallBackFunction?) {
            MutedLog.error("JsBridge调用:$string")
            // Every exception, such as a malformed payload, is printed and the page is answered
            // with an empty JSON object.
            try {
                var jssb = JSONObject()
                // The payload's method field picks the action, and a method that matches neither
                // branch gets no reply.
                val parser = JsonParser().fromJson(string, WebViewResponse::class.java)
                if (parser.method == FlipWebViewActivity.nativeMethod_getUser) {
                    var userInfoTabUserInfoJson = UserSession.getUserInfoTab()
                    jssb =
                        JSON.parseObject(userInfoTabUserInfoJson?.userInfoJson) ?: JSONObject()
                    // advisorNo is added to the stored fields, set to the current user's userNo or
                    // to an empty string when there is none.
                    jssb.put(
                        "advisorNo", UserSession
                            .getUserInfoData()?.userNo ?: ""
                    )


                    function?.onCallBack(jssb.toJSONString())
                } else if (parser.method == FlipWebViewActivity.nativeMethod_openCustomzation) {
                    // This branch navigates without calling function, so the page gets no reply.
                    val bundle = Bundle()
                    // Flag set to true under the key from IntentExtras.getFromUserLevelKey() for the
                    // target page.
                    bundle.putBoolean(IntentExtras.getFromUserLevelKey(), true)
                    RouteNavigator.navigateWithBundle("/flip/CustomizationForLabel", bundle)

                }
            } catch (e: Exception) {
                e.printStackTrace()
                function?.onCallBack(JSONObject().toJSONString())
            }
        }
    }
}
