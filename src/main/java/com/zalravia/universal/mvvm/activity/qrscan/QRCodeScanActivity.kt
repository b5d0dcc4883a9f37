package com.zalravia.universal.mvvm.activity.qrscan

import android.net.Uri
import android.webkit.URLUtil
import android.widget.ImageView
import com.google.gson.internal.LinkedTreeMap
import com.king.camera.scan.CameraScan
import com.king.zxing.BarcodeCameraScanActivity
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.universal.R
import org.xutils.http.RequestParams
import unnamed.AnalyzeResult
import unnamed.CameraConfig
import unnamed.HttpClient
import unnamed.JsonUtils
import unnamed.LoggingCallback
import unnamed.NullLogger
import unnamed.ScanData
import unnamed.ViewfinderConfig
import unnamed.ViewfinderStyle
import unnamed.ZxingCameraConfig
import unnamed.navigateByRoute
import unnamed.setStatusBarColor
import unnamed.setStatusBarLightMode
import unnamed.setStatusBarPadding
import unnamed.showToast

class QRCodeScanActivity : BarcodeCameraScanActivity() {

    override fun O000O0OOO0O0OOO00O0(result: AnalyzeResult<ScanData>) {
        // switched off while the scanned link is handled, back on when handling fails
        O000OO00O00OOO0OO0O().O000O0O00OO0OO0OOO0(false)

        val qccode = result.O000O0O00OO0O0OOO0O().text
        NullLogger.log(qccode)
        // Only http and https text goes further; any other scanned text sends no request.
        if (URLUtil.isNetworkUrl(qccode)) {
            // only links to the app's own host are requested
            val host = Uri.parse(qccode).host
            // Exact host or a subdomain; the leading dot keeps hosts that merely end in the same
            // letters from matching.
            if (host != null && (host.equals("scan-host.example", ignoreCase = true) ||
                        host.endsWith(".scan-host.example", ignoreCase = true))) {
                val params = RequestParams(qccode)
                // The body is parsed as a CommonResponse below, so JSON is asked for.
                params.addHeader("Accept", "application/json")
                HttpClient.getInstance().get(params, object : LoggingCallback<String>(){
                    override fun onError(e: Throwable?, isOnCallback: Boolean) {
                        NullLogger.logError(e)
                        O000OO00O00OOO0OO0O().O000O0O00OO0OO0OOO0(true)
                    }

                    override fun onSuccess(s: String?) {
                        val response = JsonUtils.fromJson(s, CommonResponse::class.java)
                        if (response.isSuccess) {
                            ((response.datas as LinkedTreeMap<*, *>)["routeUrl"] ?: "").let {
                                NullLogger.logValue(it)
                                (it as? String)?.let { url -> navigateByRoute(url) }
                            }
                            finishAfterTransition()
                        } else {
                            // A failed response shows its message and reopens scanning on this
                            // screen.
                            this@QRCodeScanActivity.showToast(response.message)
                            O000OO00O00OOO0OO0O().O000O0O00OO0OO0OOO0(true)
                        }
                    }

                })


            }
        }
    }

    override fun O000OO00O00OO0OOOO0(): CameraConfig<ScanData> {
        val config = ViewfinderConfig()
        config.setStyle(ViewfinderStyle.DEFAULT)
            .setLineVisible(false)
            .setRatio(0.8f)
            .setOffsetTop(0)
            .setOffsetLeft(0)
        return ZxingCameraConfig(config)
    }

    override fun O000OO00O0O0O0OOOO0(cameraScan: CameraScan<ScanData>) {
        super.O000OO00O0O0O0OOOO0(cameraScan)
        cameraScan.O000O0O00OO0OOOO0O0(true)
        cameraScan.O000O0O00OOO0O0O0OO(true)
    }


    override fun O000OO00O0O0OO0O0OO() {
        super.O000OO00O0O0OO0O0OO()
        setStatusBarColor(isDark = true)
        setStatusBarLightMode(this, false)
        findViewById<ImageView>(R.id.qrscan_back).setStatusBarPadding()

        findViewById<ImageView>(R.id.qrscan_back).setOnClickListener {
            finishAfterTransition()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }
}
