/*
 * Provides a base activity that ties request lifetimes, progress and error display, version-update
 * prompting and login or session checks together for its subclasses. Network handles registered
 * through setResources live until onDestroy disposes them. A version check asks the server for a
 * status, decides from stored preference lists whether to prompt, and shows one update dialog.
 * From that dialog a forced update downloads the APK in place and launches the installer, while
 * other updates hand the download to UpdateService. Companion extension functions turn response
 * status codes into toasts or a redirect to the login screen, so any activity can use them.
 */
package com.zalravia.universal.others.flipped.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSONObject
import com.google.android.material.snackbar.Snackbar
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.CommonResponse
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.bean.BaseCheckVersionResponse
import com.zalravia.universal.others.flipped.bean.CheckVersionBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventComment
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.others.flipped.services.UpdateService
import com.zalravia.universal.pop.ReusableDialog
import java.io.File
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import unnamed.ActivityStack
import unnamed.ResponseCallback
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.GoToCommentDialog
import unnamed.CompositeRequestDisposable
import unnamed.ToastMaker
import unnamed.DimenUtil
import unnamed.DownloadUtil
import unnamed.FORCE_LOGIN_KEY
import unnamed.FileStorage
import unnamed.JsonConverter
import unnamed.LOGIN_BACK_KEY
import unnamed.ProgressView
import unnamed.MutedLog
import unnamed.MarketLauncher
import unnamed.NetworkState
import unnamed.PrefsHelper
import unnamed.Disposable
import unnamed.ToastUtils
import unnamed.UPDATE_DOWNLOAD_STATUS_KEY
import unnamed.UPDATE_DOWNLOAD_URL_KEY
import unnamed.UserSession

/**
 * Implements ProgressView by routing loading, message, error and toast calls onto the helpers
 * inherited from CommonActivity.
 */
abstract class BaseActivity : CommonActivity(), ProgressView {

    private val agreePolicyKey = "hasAgreePolicy"

    /**
     * The three status constants are compared against CheckVersionBean.status. They pick both the
     * branch taken in the version checks and the look of the update dialog.
     */
    private val statusTipUpdate = 1//提示更新

    private val statusForceUpdate = 2//强制更新

    private val statusBeta = 3//内测版本

    //订阅集合
    var resourceHolder: CompositeRequestDisposable? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Disposes every registered request before the activity goes away, then clears the holder
        // so a later setResources call builds a new one.
        resourceHolder?.apply {
            dispose()
            resourceHolder = null
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventComment) {
        // Both names are cut to the first dot-separated segment of the package-relative class
        // name. The check therefore compares that segment, not the full class name.
        val classNameStr = ActivityStack.currentActivity?.localClassName?.split(".")?.first()
        val NowlassNameSt = localClassName.split(".").first()
        MutedLog.debug("NowlassNameStr:$NowlassNameSt == classNameStr:$classNameStr ")
        // Every subscribed activity receives the event. The dialog is shown only when this
        // activity matches the top of the stack, is visible, is not LogoActivity, and the
        // isCommentDialogShow preference is still false.
        if (NowlassNameSt == classNameStr && isActivityShown() && "LogoActivity" != classNameStr&& !PrefsHelper.getBoolean("isCommentDialogShow", this))//与即将跳转的页面一致 且没有评论
            GoToCommentDialog(ActivityStack.currentActivity!!).show()
    }

    override val isToolbarEnabled: Boolean
        get() = true


    /**
     * 添加订阅事件
     */
    fun setResources(vararg resources: Disposable) {
        // The holder is created lazily from the first batch, and later batches are appended to it,
        // so callers never need to create it themselves.
        if (resourceHolder == null) {
            resourceHolder = CompositeRequestDisposable(*resources)
        } else {
            resourceHolder!!.addAll(*resources)
        }
    }

    /**
     * 检测APP版本更新情况
     * 1 提示更新
     * 2 强制更新
     * 3 内测 注意内测版本不一定都提示
     */
    fun checkAppVersion(isToast: Boolean = false, allowBeta: Boolean = false, allowTip: Boolean, callback: RenrabexMainActivity.CheckVersionCallback?) {
        // Posts an empty JSON body to the newest-version URL. The parsed status picks a path:
        // optional update, forced update, beta, or already up to date. Except on the forced path,
        // callback.onComplete runs either at once or when the dialog is dismissed, so callers can
        // chain work after the check.
        val loadJsonApi = ApiConfig.instance.newestVersionUrl
        val paramsObj = JSONObject()
        ApiRequestHelper.requestJson(loadJsonApi, paramsObj, false, this, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, result: String) {
                // When datas is null, status is null and none of the numbered branches match, so
                // control falls through to the final up-to-date branch.
                val checkVersionBean = JsonConverter().parseObject(result, BaseCheckVersionResponse::class.java).datas

                //当前是否有可用新版本
                if (checkVersionBean?.status == statusTipUpdate) {
                    //获取当前版本更新内容是否已提示
                    val allTipOverVersion = PrefsHelper.getString(this@BaseActivity, PrefsHelper.ALL_TIP_OVER, "")
                    MutedLog.debug("allTipOverVersion:$allTipOverVersion")
                    // ALL_TIP_OVER holds comma-terminated version numbers such as "12,13,". The
                    // entry is matched exactly after splitting, and allowBeta skips the check.
                    // Before showing the dialog, any old copy of the version is removed and the
                    // version is appended again. For example, "12,13," with version 13 becomes
                    // "12," + "13," and with version 14 becomes "12,13,14,".
                    if (allowBeta || !allTipOverVersion.split(",").contains(checkVersionBean.versionNum.toString())) {
                        //将版本号 去掉,
                        val retDeleteVersion = allTipOverVersion.split(",").filter { it.isNotEmpty() && it != checkVersionBean.versionNum.toString() }.joinToString("") { "$it," }
                        //将最新的版本号追加
                        PrefsHelper.putString(this@BaseActivity, PrefsHelper.ALL_TIP_OVER, retDeleteVersion + checkVersionBean.versionNum + ",")
                        showUpdateDialog(checkVersionBean, callback)
                    } else {
                        // This version was already prompted, so no dialog is shown and the
                        // callback completes at once.
                        callback?.onComplete()
                    }

                    //是否需要强制更新
                } else if (checkVersionBean?.status == statusForceUpdate) {
                    // A forced update is shown whatever the stored lists hold, and no callback is
                    // passed, so onComplete is not invoked on this path.
                    showUpdateDialog(checkVersionBean)

                    //当前是否有可更新的测试版
                } else if (checkVersionBean?.status == statusBeta) {
                    // With allowTip set, a beta status is treated like "already latest". The
                    // caller gets the optional toast and completion, and no beta invitation is
                    // shown.
                    if (allowTip) {
                        if (isToast) {
                            ToastUtils.showToast(this@BaseActivity, this@BaseActivity.getString(R.string.mine_check_version_newst))//您目前使用的是最新版
                        }
                        callback?.onComplete()
                    } else {
                        //查看此内测版更新内容是否已被提示过
                        val allBetaOverVersion = PrefsHelper.getString(this@BaseActivity, PrefsHelper.ALL_BETA_OVER, "")
                        MutedLog.debug("allBetaOverVersion:$allBetaOverVersion")
                        // ALL_BETA_OVER is checked with a substring contains and cleaned with a
                        // replace of "N,", not with a split. For example, "12,13," with version 13
                        // becomes "12," and then "12,13,".
                        if (allowBeta || !allBetaOverVersion.contains(checkVersionBean.versionNum.toString())) {
                            //将版本号 去掉,
                            val retDeleteVersion = allBetaOverVersion.replace(checkVersionBean.versionNum.toString() + ",", "")
                            //将最新的版本号追加
                            PrefsHelper.putString(this@BaseActivity, PrefsHelper.ALL_BETA_OVER, retDeleteVersion + checkVersionBean.versionNum + ",")
                            showUpdateDialog(checkVersionBean, callback)
                        } else {
                            callback?.onComplete()
                        }
                    }
                } else {
                    // Covers a null or unrecognised status. The up-to-date toast appears only when
                    // isToast is set.
                    if (isToast) {
                        ToastUtils.showToast(this@BaseActivity, this@BaseActivity.getString(R.string.mine_check_version_newst))//您目前使用的是最新版
                    }
                    callback?.onComplete()
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                ToastUtils.showToast(this@BaseActivity, throwable?.message.toString())
                // Completion still fires on failure, so a caller waiting on the check is not left
                // hanging.
                callback?.onComplete()
            }
        }, false)
    }

    /**
     * 查询是否有可用测试版
     */
    fun checkBetaVersion(allowTip: Boolean = false, allowBeta: Boolean = false) {
        // Uses the config URL and reacts only to the beta status. It has no callback, so nothing
        // is notified when it finishes.
        val loadJsonApi = ApiConfig.instance.queryConfigUrl
        val paramsObj = JSONObject()
        ApiRequestHelper.requestJson(loadJsonApi, paramsObj, false, this, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, result: String) {
                val checkVersionBean = JsonConverter().parseObject(result, BaseCheckVersionResponse::class.java).datas

                //当前是否有可用内测版
                if (checkVersionBean?.status == statusBeta) {
                    //查看此内测版更新内容是否已被提示过
                    val allBetaOverVersion = PrefsHelper.getString(this@BaseActivity, PrefsHelper.ALL_BETA_OVER, "")
                    MutedLog.debug("allBetaOverVersion:$allBetaOverVersion")
                    // Uses the same seen-list bookkeeping as the beta branch of checkAppVersion,
                    // with allowBeta forcing the prompt.
                    if (allowBeta || !allBetaOverVersion.contains(checkVersionBean.versionNum.toString())) {
                        //将版本号 去掉,
                        val retDeleteVersion = allBetaOverVersion.replace(checkVersionBean.versionNum.toString() + ",", "")
                        //将最新的版本号追加
                        PrefsHelper.putString(this@BaseActivity, PrefsHelper.ALL_BETA_OVER, retDeleteVersion + checkVersionBean.versionNum + ",")
                        showUpdateDialog(checkVersionBean)
                    }
                } else {
                    // For any non-beta result, the server's versionDeclare text is shown as a
                    // toast, and only when allowTip is set.
                    if (allowTip) {//允许提示时显示版本说明
                        ToastUtils.showToast(this@BaseActivity, checkVersionBean?.versionDeclare)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                ToastUtils.showToast(this@BaseActivity, throwable?.message.toString())
            }
        }, false)
    }

    /**
     * 检查响应码, 若验证失败则toast提示相应msg
     */
    fun checkResponseStatus(response: CommonResponse): Boolean {
        // Delegates to the companion extension with its default showToast of true, so failures
        // always toast here.
        return checkHttpStatus(response)
    }

    /**
     * 检查登录状态
     */
    fun isLoginStatuAndIntent(redirectToLogin: Boolean? = false, checkValid: Boolean? = false): Boolean {
        // Delegates to checkLoginStatus. Both flags default to false, so by default nothing is
        // redirected.
        return checkLoginStatus(redirectToLogin, checkValid)
    }

    fun showCustomToast(msg: String) {
        ToastMaker.makeText(this, msg, 0).show()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun showLoading() {
        // Reuses the shared loading indicator with a fixed label.
        showLoading(true, "加载中...")
    }


    override fun showMessage(msg: String?) {
        // Shows the message as the loading indicator's text rather than as a toast.
        showLoading(true, msg)
    }


    /**
     * Reports network availability, not dialog visibility. When offline it returns false and posts
     * the error toast through runOnUiThread, so it can be called off the main thread.
     */
    override fun isShowing(): Boolean? {
        if (!NetworkState.isNetworkOnline(this)) {
            this@BaseActivity.runOnUiThread {
                displayToast(getString(R.string.net_error))
            }
            return false
        }
        return true
    }


    override fun showError(code: Int, str: String) {
        // Forwards the numeric code together with the text to ToastUtils.
        ToastUtils.showToast(this, code, str)
    }

    override fun showToast(s: String) {
        showToast4(s)
    }

    /**
     * Kept as a separate public entry that showToast routes through.
     */
    fun showToast4(msg: String) = displayToast(msg)

    override fun handleResponse(response: CommonResponse, showError: Boolean): Boolean? {
        // Passes the caller's showError flag through, so an unsuccessful response can be handled
        // without a toast.
        return checkHttpStatus(response, showError)
    }

    /**
     * 在对话框内下载APK并显示进度
     */
    fun downloadApk(bean: CheckVersionBean, dialog: ReusableDialog) {
        //清理掉已存在的同名APK
        FileStorage.deletePath(FileStorage.getExternalAppDir() + "/" + getFileNameFromUrl(bean.appDownloadUrl ?: ""))

        // Targets the same path that was just deleted: the external app directory plus the last
        // segment of the download URL.
        val file = File(FileStorage.getExternalAppDir(), getFileNameFromUrl(bean.appDownloadUrl ?: ""))
        DownloadUtil.getInstance().download(bean.appDownloadUrl, file.path, object : DownloadUtil.DownloadListener {
            override fun onProgress(progress: Int) {
                // Called once per progress report. It relabels the commit button, which the caller
                // has already disabled, and moves the bar without animation.
                dialog.findViewById<TextView>(R.id.tv_commit)!!.text = "更新中"
                dialog.findViewById<QMUIProgressBar>(R.id.progress_bar)!!.setProgress(progress, false)
            }

            override fun onError(e: Exception) {
                // The UI changes are marshalled to the main thread. On failure the app store is
                // opened as a fallback and the button is re-enabled so the user can retry.
                runOnUiThread {
                    dialog.findViewById<TextView>(R.id.tv_commit)!!.text = "更新失败,请重试"
                    MarketLauncher.openAppMarket(this@BaseActivity)
                    dialog.findViewById<TextView>(R.id.tv_commit)!!.isEnabled = true
                }
            }

            override fun onFileReady(updateFile: File) {
                //下载完成 进行相关逻辑操作
                MutedLog.info("updateFile:" + file.absolutePath)
                // Relabels and re-enables the button so the installer can be launched again if the
                // user backs out of it.
                dialog.findViewById<TextView>(R.id.tv_commit)!!.text = "重新安装"
                dialog.findViewById<TextView>(R.id.tv_commit)!!.isEnabled = true
                val fileUri = Uri.fromFile(file)
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                val contentUri: Uri = FileProvider.getUriForFile(this@BaseActivity, ApiConfig.getAuthority(this@BaseActivity), file)
                val installIntent = Intent()
                installIntent.action = Intent.ACTION_VIEW
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                    installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //设置这一行 作用是 将这个源文件URI 全权给目标应用
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive")
                    installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // NEW_TASK is set on both branches, so the installer opens as its own task.
                startActivity(installIntent)

            }
        })
    }

    /**
     * 从URL中获取文件名，如：http://www.baidu.com/images/logo.png
     * 从logo.png作为文件名
     *
     * @param url String
     * @return String
     */
    private fun getFileNameFromUrl(url: String): String {
        val arr = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return arr[arr.size - 1]

    }

    /**
     * 显示更新对话框
     */
    fun showUpdateDialog(bean: CheckVersionBean, callback: RenrabexMainActivity.CheckVersionCallback? = null) {
        // Inflated without a parent, so the layout params are supplied to the builder below
        // instead.
        val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_version_update, null)
        // Rounds the progress container's corners with a 50dp radius converted to pixels.
        rootView.findViewById<QMUILinearLayout>(R.id.qll_dialog_progress).setRadius(DimenUtil.dp2px(50))

        val dialogBuilder = ReusableDialog.ReusableDialogBuilder(this)
        dialogBuilder.setContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // The commit button is checked in order: missing URL, offline, non-Wi-Fi, and then the
        // download. A forced update downloads inside the dialog with the button disabled. Any
        // other status dismisses the dialog and starts UpdateService.
        dialogBuilder.setOnClickListener(R.id.tv_commit) { dialog: ReusableDialog, _: View ->
            when {
                //APP下载地址为空
                bean.appDownloadUrl.isNullOrEmpty() -> ToastUtils.showToast(this, "应用下载地址为空!")
                //网络不可用
                !NetworkState.isNetworkOnline(this) -> ToastUtils.showToast(this, this.getString(R.string.net_error))
                //是否使用手机流量
                NetworkState.getNetworkType(this) != NetworkState.TYPE_WIFI -> {
                    // On mobile data the download waits for the user to confirm. The indefinite
                    // snackbar stays on the dialog's root view until its action is tapped.
                    Snackbar.make(rootView, "您当前正在使用数据流量,是否继续下载 ?", Snackbar.LENGTH_INDEFINITE).setAction("继续") {
                        //非强制更新,使用后台下载服务进行下载
                        if (statusForceUpdate != bean.status) {
                            startUpdateService(bean, dialog)
                        } else {
                            dialog.findViewById<TextView>(R.id.tv_commit)!!.isEnabled = false
                            downloadApk(bean, dialog)
                        }
                    }.show()
                }
                else -> {
                    //非强制更新,使用后台下载服务进行下载
                    if (statusForceUpdate != bean.status) {
                        startUpdateService(bean, dialog)
                    } else {
                        dialog.findViewById<TextView>(R.id.tv_commit)!!.isEnabled = false
                        downloadApk(bean, dialog)
                    }
                }
            }
        }
        dialogBuilder.setOnClickListener(R.id.iv_close) { dialog, _ ->
            dialog.dismiss()
        }
        // Matches the constant against bean.status, which is the same as testing bean.status ==
        // statusForceUpdate.
        when (statusForceUpdate) {
            //强制更新
            bean.status -> {
                dialogBuilder.setText(R.id.tv_dialog_title, "发现新版本 v" + bean.versionNum)
                dialogBuilder.setText(R.id.tv_commit, "马上更新")
                dialogBuilder.setVisibility(R.id.iv_close, View.GONE)
                // A forced update hides the close icon and cannot be cancelled, so updating is the
                // only way out of the dialog.
                dialogBuilder.setCancelable(false)
            }
            else -> {
                when (statusBeta) {
                    bean.status -> {
                        // The beta invitation has its own title and button text but closes the
                        // same way as an optional update.
                        dialogBuilder.setText(R.id.tv_dialog_title, "邀请您加入内测")
                        dialogBuilder.setText(R.id.tv_commit, "立即体验")
                        dialogBuilder.setVisibility(R.id.iv_close, View.VISIBLE)
                        dialogBuilder.setCancelable(true)
                        // Tapping the content area outside the card dismisses the dialog, which
                        // also runs the dismiss listener.
                        rootView.findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener {
                            dialogBuilder.dialog.dismiss()
                        }
                    }
                    else -> {
                        //可选版本更新
                        dialogBuilder.setText(R.id.tv_dialog_title, "发现新版本 v" + bean.versionNum)
                        dialogBuilder.setText(R.id.tv_commit, "马上更新")
                        dialogBuilder.setVisibility(R.id.iv_close, View.VISIBLE)
                        dialogBuilder.setCancelable(true)
                        rootView.findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener {
                            dialogBuilder.dialog.dismiss()
                        }
                    }
                }
            }
        }

        //富文本显示更新内容
        dialogBuilder.setText(R.id.tv_dialog_content, "${bean.versionDeclare}".replace("*", "\n"))
        // Completion is tied to every dismissal, including the one done by startUpdateService. A
        // caller's onComplete therefore runs once per dialog.
        dialogBuilder.dialog.setOnDismissListener { callback?.onComplete() }
        dialogBuilder.dialog.show()
    }


    /**
     * 进行后台更新操作
     */
    fun startUpdateService(bean: CheckVersionBean, dialog: ReusableDialog) {
        // Dismisses the dialog first, which fires its completion listener before the service
        // starts.
        dialog.dismiss()
        val intent = Intent(this, UpdateService::class.java)
        intent.putExtra(UPDATE_DOWNLOAD_URL_KEY, bean.appDownloadUrl)
        // The update status is sent along with the URL, so the service gets the same status the
        // dialog used.
        intent.putExtra(UPDATE_DOWNLOAD_STATUS_KEY, bean.status)
        // From Android O a service started from the background must go through
        // startForegroundService, and that service must then call startForeground within the
        // system's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * Written as extension functions on Activity and AppCompatActivity, so activities that do not
     * extend BaseActivity can use the same status and login handling.
     */
    companion object {
        /**
         * 对于非成功状态码, 进行toast 错误提示
         *
         * @return 响应成功时返回true
         */
        fun Activity.checkHttpStatus(response: CommonResponse, showToast: Boolean? = true): Boolean {
            val appConfig = ApiConfig.instance
            // Only the configured success code returns true. Every other path ends by returning
            // false.
            if (appConfig.successCode == response.status) {
                return true
            }
            //需要跳转登录
            if (appConfig.code9666 == response.status
                    || appConfig.code9106 == response.status
                    || appConfig.code9105 == response.status) {

                //清除缓存
                UserSession.clear()

                //转到登录页面
                val nextIntent = Intent(this, RenrabexLoginActivity::class.java)
                // The session-expiry codes clear the stored user and open the login screen with
                // the force-login flag. CLEAR_TOP with SINGLE_TOP reuses an existing login
                // activity and pops the activities above it. The toast here ignores showToast.
                nextIntent.putExtra(FORCE_LOGIN_KEY, true)
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(nextIntent)

                ToastUtils.showToast(this, response.message ?: getString(R.string.login_past_due))

            } else if (appConfig.code9998 == response.status) {
                // Shows the server message as-is, or an empty string when the message is null.
                if (showToast!!) {
                    ToastUtils.showToast(this, response.message ?: "")
                }
            } else if (appConfig.code9999 == response.status) {
                if (showToast!!) {
                    // Shows the message with ToastUtils' default error code attached.
                    ToastUtils.showToast(this, ToastUtils.getDefaultErrorCode(), response.message
                            ?: "")
                }
            } else {
                // The smart cast to BaseActivity makes runDelayed reachable, so this fallback
                // toast appears only from BaseActivity instances, 500 ms later, with "操作失败" when
                // there is no message.
                if (showToast!! && this is BaseActivity) {
                    runDelayed({ ToastUtils.showToast(this, response.message ?: "操作失败") }, 500L)
                }
            }
            return false
        }

        /**
         * 验证登陆状态及跳转
         *
         * @param redirectIfFalse   登录状态错误时是否需要登录界面
         * @param checkAccessTokenValid    传递给登录页面的参数
         * @return ret
         */
        fun AppCompatActivity.checkLoginStatus(redirectIfFalse: Boolean?, checkAccessTokenValid: Boolean?): Boolean {
            //登录状态缓存不存在，跳转登录页面
            if (UserSession.userId.isEmpty()) {
                // An empty userId counts as logged out. Redirecting is optional, and
                // checkAccessTokenValid is forwarded to the login screen under LOGIN_BACK_KEY.
                if (redirectIfFalse!!) {
                    //转到登录页面
                    val nextIntent = Intent(this, RenrabexLoginActivity::class.java)
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    nextIntent.putExtra(LOGIN_BACK_KEY, checkAccessTokenValid)
                    startActivity(nextIntent)
                }
                return false
            }
            // Only the presence of a user id is checked here. Whether the token is still valid is
            // not tested.
            return true
        }
    }

}
