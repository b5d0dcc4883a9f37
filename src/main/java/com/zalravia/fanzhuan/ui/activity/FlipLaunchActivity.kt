/*
 * Runs the app's launch flow: on first run a privacy consent dialog is shown, and the agreement is
 * saved in preferences so later launches skip it. Debug builds then ask which server environment
 * to use. Next comes the storage permission check, which opens phone login when no user is logged
 * in or when no user info is available after loading. Crash reporting starts two seconds after
 * consent. App config is requested in initData and saved to FlipAppContext once loading is hidden.
 * Permission results go to EasyPermissions, which calls checkEasyPermission again through
 * @AfterPermissionGranted(123).
 */
package com.zalravia.fanzhuan.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.fanzhuan.FlipAppContext
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.AppConfigDatas
import com.zalravia.library_model.bean.UserInfoData
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import unnamed.PreferenceHelper
import unnamed.ApiServiceProvider
import unnamed.AppInfo
import unnamed.TitledConfirmDialog
import pub.devrel.easypermissions.AfterPermissionGranted
import unnamed.PrivacyPolicyDialog
import unnamed.RouteNavigator
import unnamed.StringUtils
import unnamed.UserSession

class FlipLaunchActivity : CommonVMActivity<CommonViewModel>(), EasyPermissions.PermissionCallbacks {

    private var policyDialog: PrivacyPolicyDialog? = null
    private val REQUEST_CODE_PERMISSION = 123
    private var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private val QMUI = com.qmuiteam.qmui.R.style.QMUI_Dialog
    /**
     * This is a preference key, not a flag; once it is stored as true, initView skips the consent
     * dialog.
     */
    private var hasAgreePolicy = "hasAgreePolicy"
    override fun getLayoutId(): Int {
        // When the flag is set, finish() is called but the method carries on, so the theme and
        // layout id are still applied.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
        setTheme(R.style.AppTheme_Launcher)
        return R.layout.flip_activity_launch
    }


    override fun initData() {
        viewModel.loadAppConfig()
    }

    override fun onLoadingHidden() {
        // Every config emission, null included, is passed to FlipAppContext.
        viewModel.appConfigLiveData.observe(this) { datas: AppConfigDatas? -> FlipAppContext.setAppConfig(datas) }
    }

    /**
     * 隐私政策提示框
     */
    fun showSecretDialog() {
        // The dialog is built only once and then reused; it can be closed only through its two
        // buttons.
        if (policyDialog == null) {
            policyDialog = PrivacyPolicyDialog.Builder(this)
                .setPositiveButton("  同意  ") { dialogInterface, i ->
                    dialogInterface.dismiss()
                    // Consent is saved before the next steps run, so a later launch goes straight
                    // to the environment picker or the permission check.
                    PreferenceHelper.putBoolean(hasAgreePolicy, true)
                    scheduleCrashReportInit() // 延迟初始化 Crash 服务
                    if (StringUtils.isDebugBuildFlag) {
                        showSelectServerEnv()
                    } else {
                        checkEasyPermission()
                    }

                }
                .setNegativeButton("不同意") { dialog, which ->
                    finish()
                }.create()
            policyDialog?.setCancelable(false)
            policyDialog?.setCanceledOnTouchOutside(false)
        }
        policyDialog?.show()
    }

    fun scheduleCrashReportInit() {
        // Posting on the decor view runs initCrashReport on the main thread 2000 ms later.
        window.decorView.postDelayed({
            initCrashReport()
        }, 2000)
    }

    fun initCrashReport() {
        // The channel comes from the manifest meta-data entry with the key TD_CHANNEL_ID.
        val channelId = AppInfo.getMetaData(this, "TD_CHANNEL_ID")
        val strategy = CrashReport.UserStrategy(this)
        strategy.setAppChannel(channelId)
        strategy.setAppPackageName(this.packageName)
        strategy.setAppVersion("1.0")
        // The user id is read when this runs, two seconds after consent, not when the app starts.
        CrashReport.setUserId(this, UserSession.userId)
        CrashReport.putUserData(this, "buildTime", "2025-01-07 13:03:47")
        CrashReport.putUserData(this, "buildCode", 1.toString())
        // The debug flag marks this device as a development device and also turns on debug mode in
        // initCrashReport.
        CrashReport.setIsDevelopmentDevice(this, StringUtils.isDebugBuildFlag)
        CrashReport.initCrashReport(
            this,
            "YOUR_BUGLY_APP_ID",
            StringUtils.isDebugBuildFlag,
            strategy
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // There are three paths: no consent shows the dialog, a debug build shows the environment
        // picker, and anything else checks permissions after 200 ms.
        if (!PreferenceHelper.getBoolean(hasAgreePolicy, false)) {
            showSecretDialog()
        } else if (StringUtils.isDebugBuildFlag) {
            showSelectServerEnv()
        } else {
            window.decorView.postDelayed({ checkEasyPermission() }, 200)
        }
    }

    fun showSelectServerEnv() {
        val items = arrayOf<CharSequence>("本地环境", "测试环境", "线上环境")
        QMUIDialog.MenuDialogBuilder(this)
            .setTitle("请选择服务器环境")
            .addItems(items) { dialog, i ->
                ApiServiceProvider.currentEnv = i
                window.decorView.postDelayed({ checkEasyPermission() }, 200)
                dialog.dismiss()
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .create(QMUI)
            .show()

    }

    fun hasStoragePermission(): Boolean {
        // This returns true only when both the read and the write storage permissions are held.
        return EasyPermissions.hasPermissions(this, *permissions)
    }

    @AfterPermissionGranted(123)
    fun checkEasyPermission() {
        if (hasStoragePermission()) {
            if (UserSession.isLoggedIn) {
                // The decision to navigate uses UserSession.getUserInfo(), not the emitted data;
                // if user info exists, this screen stays open.
                viewModel.loadUserInfo().observe(this, Observer { data: UserInfoData? ->
                    // 获取不到用户信息时跳转
                    if (UserSession.getUserInfo() == null) {
                        RouteNavigator.navigate("/flip/LoginForPhoneActivity")
                    }
                })
            } else {
                RouteNavigator.navigate("/flip/LoginForPhoneActivity")
            }

        } else {
            // Do not have permissions, request them now
            requestStoragePermission()
        }
    }


    private fun requestStoragePermission() {
        // EasyPermissions shows the rationale with these button labels when needed, and the result
        // comes back through onRequestPermissionsResult.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, REQUEST_CODE_PERMISSION, *permissions)
                .setRationale("我们需要获取存储权限，来保证声音的正常播放及下载；\n" +
                        "通话权限仅用来确认您的设备ID，以保证声音的正常播放及您的账户安全。")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .build()
        )
    }

    private var permissionDialogShown = false
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

        // This keeps a second explanation dialog from stacking when denial callbacks repeat.
        if (permissionDialogShown) {
            return
        }
        permissionDialogShown = true
        val mDialog = TitledConfirmDialog.Builder(this)
            .setTitle("用户须知")
            .setMessage(
                "我们需要获取存储权限，来保证声音的正常播放及下载；" +
                        "\n通话权限仅用来确认您的设备ID，以保证声音的正常播放及您的账户安全。" +
                        "\n请在[设置-应用信息页-应用权限]中重新授权"
            )
            .setPositiveButton("已完成", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The flag is cleared so that a later denial can show the dialog again, and then
                // the request is made again at once.
                permissionDialogShown = false
                requestStoragePermission()
            })
            .setNegativeButton(
                "去设置",
                DialogInterface.OnClickListener { dialog, which ->
                    permissionDialogShown = false
                    // This opens the system app-details page for this package through a
                    // package-scheme URI, so the user can grant access by hand.
                    val intent = Intent()
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.setData(uri)
                    startActivity(intent)
                }).create()
        mDialog.setCancelable(false)
        mDialog.show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is needed for the denied callback and for the annotated method to run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun getPageTitle(): String {
        return "启动页-翻转"
    }
}
