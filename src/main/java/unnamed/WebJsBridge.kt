/*
 * Exposes native app functions to JavaScript in a WebView, where each @JavascriptInterface method
 * can be called from page script. Getters return the user number, access token, app name or a JSON
 * description of the device and build. Most actions parse a JSON string argument into a bean and
 * post an EventJavascriptInterface tagged with an action name on the event bus, leaving the work
 * to subscribers. Photo actions check permission by the host activity's type, then start
 * PhotoPicker or request permission.
 */
package unnamed

import android.view.View
import android.webkit.JavascriptInterface
import androidx.appcompat.widget.AppCompatTextView
import com.lihang.R
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.MiniProgramBean
import com.zalravia.universal.base.BaseWebViewActivity
import com.zalravia.universal.others.flipped.bean.PayStatus
import com.zalravia.universal.others.flipped.bean.ShareBean
import com.zalravia.universal.others.flipped.bean.WebCourseDetailBean
import com.zalravia.universal.others.flipped.bean.WebLessonBean
import com.zalravia.universal.others.flipped.bean.WebViewBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventJavascriptInterface
import com.zalravia.universal.others.flipped.mvp.view.activity.AgentWebActivity
import java.util.HashMap

class WebJsBridge {

    /**
     * Host activity that supplies finish, string resources, the UI thread and permission handling;
     * its concrete type decides which permission methods are used.
     */
    @JvmField
    val activity: CommonActivity

    constructor(mContext: CommonActivity) {
        activity = mContext
    }

    /**
     * Checks permission by the host's subclass; any other host returns true, so callers go
     * straight to PhotoPicker without asking.
     */
    fun hasCameraPermission(): Boolean {
        if (activity is AgentWebActivity) {
            return (activity as AgentWebActivity).hasPermissions()
        } else if (activity is BaseWebViewActivity) {
            return (activity as BaseWebViewActivity).hasPermissions()
        } else {
            return true
        }
    }

    /**
     * AgentWebActivity asks for storage permissions and BaseWebViewActivity for its own set; any
     * other host does nothing.
     */
    fun requestCameraPermission() {
        if (activity is AgentWebActivity) {
            (activity as AgentWebActivity).requestStoragePermissions()
        } else if (activity is BaseWebViewActivity) {
            (activity as BaseWebViewActivity).requestPermissions()
        }
    }

    /**
     * 用于JS端获取用户信息
     */
    // 该注解的作用就是定义有哪些APIs能够在js端调用
    @JavascriptInterface
    fun getUser(): String { // 定义这个的原因：给js端返回用户编号
        val userInfo = UserSession.getUserInfoData()
        // Gives an empty string when no user info is stored, so the page always receives a
        // non-null string.
        return userInfo?.userNo ?: ""
    }

    /**
     * 用于JS端获取AccessToken值
     */
    @JavascriptInterface
    fun getAccessToken(): String { // 定义这个的原因：给js端返回用户凭证
        val accessToken = UserSession.getUserInfoTab()?.accessToken ?: ""
        // Only a mask or an empty marker is logged, never the token itself.
        MutedLog.debug("getAccessToken : " + (if (accessToken.isEmpty()) "" else "***"))
        // Returns empty when the user is not logged in, even if a stored token exists.
        return if (UserSession.isLogin()) UserSession.getUserInfoTab()?.accessToken ?: "" else ""
    }

    @JavascriptInterface
    fun closeWebPage() {
        // Same effect as closePage; script may call either name.
        activity.finish()
    }

    @JavascriptInterface
    fun getAppName(): String {
        return activity.getString(R.string.app_name)
    }

    @JavascriptInterface
    fun closePage() {
        activity.finish()
    }

    @JavascriptInterface
    fun getPlatform(): String {
        // The collected fields are serialized into one JSON object string; a missing channel
        // meta-data entry becomes an empty string.
        val data = HashMap<String, String>()
        data["build"] = AppInfo.getVersionCode(CommonApplication.applicationContext)
        data["version"] = AppInfo.getVersionName(CommonApplication.applicationContext)
        data["appId"] = AppInfo.getAppId(CommonApplication.applicationContext)
        data["clientType"] = "andriod"
        data["channel"] = AppInfo.getMetaData(CommonApplication.applicationContext, "TD_CHANNEL_ID") ?: ""
        data["contentType"] = "application/json"
        // 当前构建类型固定为 release
        data["debug"] = ("release" == "debug").toString()
        data["osVersion"] = AppInfo.getBuildVersion()
        data["osModel"] = AppInfo.getPhoneModel()
        data["deviceId"] = PreferenceHelper.getString("device_id")
        val accessToken = UserSession.getUserInfoTab()?.accessToken ?: ""
        data["accessToken"] = accessToken
        val platform = JsonParser().toJson(data);
        // A masked copy is logged, so the returned JSON keeps the real token while the log does
        // not.
        val maskedData = HashMap(data)
        maskedData["accessToken"] = "***"
        MutedLog.debug(JsonParser().toJson(maskedData));
        return platform
    }

    @JavascriptInterface
    fun goToCourseDetail(data: String) {
        val webCourseDetail = JsonParser().fromJson(data, WebCourseDetailBean::class.java)
        MutedLog.debug("goToCourseDetail : " + data)
        // Subscribers recognize the request by this tag string, which here matches the method
        // name, and receive the parsed bean as the payload.
        EventBusHelper.getInstance().post(EventJavascriptInterface("goToCourseDetail", webCourseDetail))
    }

    @JavascriptInterface
    fun goToLesson(data: String) {
        val webLesson = JsonParser().fromJson(data, WebLessonBean::class.java)
        MutedLog.debug("goToLesson : " + data)
        EventBusHelper.getInstance().post(EventJavascriptInterface("goToLesson", webLesson))
    }

    @JavascriptInterface
    fun goToMiniProgram(data: String) {
        val miniProgram = JsonParser().fromJson(data, MiniProgramBean::class.java)
        MutedLog.debug("goToMiniProgram : " + data)
        EventBusHelper.getInstance().post(EventJavascriptInterface("goToMiniProgram", miniProgram))
    }

    @JavascriptInterface
    fun setNavbarColor(data: String) {
        val webViewBean = JsonParser().fromJson(data, WebViewBean::class.java)
        MutedLog.debug("setNavbarColor-: " + data)
        EventBusHelper.getInstance().post(EventJavascriptInterface("setNavbarColor", webViewBean))
    }

    /**
     * 调分享功能
     */
    @JavascriptInterface
    fun inviteShare(data: String) {
        MutedLog.debug("inviteShare : " + data)
        // Logging comes before parsing here, so the raw payload is recorded even if parsing
        // throws.
        val shareBean = JsonParser().fromJson(data, ShareBean::class.java)
        EventBusHelper.getInstance().post(EventJavascriptInterface("inviteShare", shareBean))
    }

    @JavascriptInterface
    fun doUserLogin(data: String) {
        MutedLog.debug("doUserLogin : $data")
        // The data argument is only logged; the event carries an empty string.
        EventBusHelper.getInstance().post(EventJavascriptInterface("doUserLogin", ""))
    }

    @JavascriptInterface
    fun showReceiveAward() {
        MutedLog.debug("showReceiveAward : -----")
        EventBusHelper.getInstance().post(EventJavascriptInterface("showReceiveAward", ""))
    }

    @JavascriptInterface
    fun getAccessTokenByRefreshToken(data: String) {
        MutedLog.debug("getAccessTokenByRefreshToken : $data")
        // The tag is refreshToken rather than the method name, and the raw string is passed
        // without parsing, so subscribers must listen for that tag.
        EventBusHelper.getInstance().post(EventJavascriptInterface("refreshToken", data))
    }

    @JavascriptInterface
    fun openAlbumCameraSelect() {
        MutedLog.debug("openAlbumCameraSelect", "---->openAlbumCameraSelect<----")
        // JavascriptInterface calls arrive on a WebView background thread, so the bottom sheet is
        // built and shown on the UI thread.
        activity.runOnUiThread {
        val bottomSheet = QMUIBottomSheet(activity)
        val view = activity.getLayoutInflater().inflate(com.zalravia.common.R.layout.dialog_select_album_camera, null)
        bottomSheet.addContentView(view)

        val tvOpenCamera = view.findViewById<View>(com.zalravia.common.R.id.tv_open_camera) as AppCompatTextView
        tvOpenCamera.text = "拍照"
        val tvOpenAlbum = view.findViewById<View>(com.zalravia.common.R.id.tv_open_album) as AppCompatTextView
        tvOpenAlbum.text = "从相册中选择"
        val tvDismiss = view.findViewById<View>(com.zalravia.common.R.id.tv_dismiss) as AppCompatTextView
        tvDismiss.text = "取消"

        tvOpenCamera.setOnClickListener {
            if (hasCameraPermission()) {
                PhotoPicker.takePhoto(activity)
                bottomSheet.dismiss()
            } else {
                // Without permission the sheet stays open, so the user can tap again after
                // granting it.
                requestCameraPermission()
            }
        }

        tvOpenAlbum.setOnClickListener {
            if (hasCameraPermission()) {
                PhotoPicker.pickImage(activity)
                bottomSheet.dismiss()
            } else {
                requestCameraPermission()
            }
        }

        tvDismiss.setOnClickListener { bottomSheet.dismiss() }

        bottomSheet.show()
        }
    }

    @JavascriptInterface
    fun openCamera() {
        // Unlike openAlbumCameraSelect, this opens the camera directly with no chooser.
        MutedLog.debug("openCamera", "---->openCamera<----")
        if (hasCameraPermission()) {
            PhotoPicker.takePhoto(activity)
        } else {
            requestCameraPermission()
        }
    }

    @JavascriptInterface
    fun openAlbum() {
        MutedLog.debug("openAlbum", "---->openAlbum<----")
        if (hasCameraPermission()) {
            PhotoPicker.pickImage(activity)
        } else {
            requestCameraPermission()
        }
    }

    @JavascriptInterface
    fun pay(data: String) {
        // Pay uses the same WebViewBean type as setNavbarColor; only the pay tag tells subscribers
        // apart.
        val webViewBean = JsonParser().fromJson(data, WebViewBean::class.java)
        MutedLog.debug("pay : " + data)
        EventBusHelper.getInstance().post(EventJavascriptInterface("pay", webViewBean))
    }

    @JavascriptInterface
    fun sendPayState(data: String) {
        val payStatus = JsonParser().fromJson(data, PayStatus::class.java)
        MutedLog.debug("sendPayState : " + data)
        EventBusHelper.getInstance().post(EventJavascriptInterface("sendPayState", payStatus))
    }

    @JavascriptInterface
    fun addTeacherWechat() {
        // Takes no arguments and posts an empty payload, so subscribers act on the tag alone.
        EventBusHelper.getInstance().post(EventJavascriptInterface("addTeacherWechat", ""))
    }

    @JavascriptInterface
    fun joinQQGroup(msg: String) {
        MutedLog.debug("joinQQGroup: $msg")
        // The message is forwarded as a raw string without parsing.
        EventBusHelper.getInstance().post(EventJavascriptInterface("joinQQGroup", msg))
    }
}
