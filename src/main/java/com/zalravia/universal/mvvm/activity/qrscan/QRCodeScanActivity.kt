/*
 * Handles a QR scan by pausing frame analysis, fetching the scanned link only when its host is
 * scan-host.example or one of its subdomains, and opening the route the server returns. The camera
 * library calls createAnalyzer, initCameraScan, initUI and getLayoutId to build the screen, then
 * passes each decoded code to onScanResultCallback. Every path that does not end the activity
 * turns analysis back on, so scanning continues after a rejected code, a failed request or an
 * unsuccessful response.
 */
package com.zalravia.universal.mvvm.activity.qrscan

import android.graphics.Color
import android.net.Uri
import android.webkit.URLUtil
import android.widget.ImageView
import com.google.gson.internal.LinkedTreeMap
import com.king.camera.scan.CameraScan
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer
import unnamed.HttpHelper
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.setPaddingTop
import com.king.zxing.BarcodeCameraScanActivity
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.universal.R
import org.xutils.http.RequestParams
import unnamed.JsonUtils
import unnamed.LoggingCallback
import unnamed.NullLogger
import unnamed.showToast

class QRCodeScanActivity : BarcodeCameraScanActivity() {

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // switched off while the scanned link is handled, back on when handling fails
        cameraScan.setAnalyzeImage(false)

        val qccode = result.result.text
        NullLogger.debug(qccode)
        if (URLUtil.isNetworkUrl(qccode)) {
            // only links to the app's own host are requested
            val host = Uri.parse(qccode).host
            // The dot in the suffix test keeps lookalike hosts out: a.scan-host.example passes,
            // while myscan-host.example fails both checks.
            if (host != null && (host.equals("scan-host.example", ignoreCase = true) ||
                        host.endsWith(".scan-host.example", ignoreCase = true))) {
                val params = RequestParams(qccode)
                params.addHeader("Accept", "application/json")
                // The request is asynchronous, so analysis stays off until one of the callbacks
                // below runs.
                HttpHelper.getInstance().get2(params, object : LoggingCallback<String>(){
                    override fun onError(e: Throwable?, isOnCallback: Boolean) {
                        NullLogger.debug(e)
                        cameraScan.setAnalyzeImage(true)
                    }

                    override fun onSuccess(json: String?) {
                        val response = JsonUtils.fromJson(json, CommonResponse::class.java)
                        if (response.isSuccess) {
                            ((response.datas as LinkedTreeMap<*, *>)["routeUrl"] ?: "").let {
                                NullLogger.debug(it)
                                (it as? String)?.let { url -> RouteNavigator.navigateByRoute(url) }
                            }
                            // The activity closes after any successful response, whether or not a
                            // route was found, so analysis is not turned back on along this path.
                            finishAfterTransition()
                        } else {
                            showToast(this@QRCodeScanActivity, response.message)
                            cameraScan.setAnalyzeImage(true)
                        }
                    }

                })


            } else {
                cameraScan.setAnalyzeImage(true)
            }
        } else {
            cameraScan.setAnalyzeImage(true)
        }
    }

    override fun createAnalyzer(): Analyzer<Result> {
        val config = DecodeConfig()
        // Only QR codes are decoded, and only inside a scan area sized at 0.8 of the preview with
        // no vertical or horizontal offset, rather than across the whole frame.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return QRCodeAnalyzer(config)
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        cameraScan.setPlayBeep(true)
        cameraScan.setVibrate(true)
    }


    override fun initUI() {
        super.initUI()
        StatusBarUtil.setStatusBarColor(this, Color.BLACK, false)
        StatusBarUtil.setLightMode(this, false)
        findViewById<ImageView>(R.id.qrscan_back).setPaddingTop()

        findViewById<ImageView>(R.id.qrscan_back).setOnClickListener {
            finishAfterTransition()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }
}
