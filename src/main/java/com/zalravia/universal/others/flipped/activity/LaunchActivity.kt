/*
 * Runs the launch screen. The first time the window gains focus, the launcher icon rolls in over
 * 800 ms. About 200 ms after the animation ends, four runtime permissions are checked through
 * EasyPermissions. Once all of them are held, AIMainActivity opens; otherwise they are requested
 * under code 123. Permission results reach EasyPermissions only because onRequestPermissionsResult
 * forwards them, and it then calls back onPermissionsGranted or onPermissionsDenied. Control
 * follows a fixed order: focus, animation end, delayed post, then the permission check.
 */
package com.zalravia.universal.others.flipped.activity

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.AIMainActivity
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import unnamed.MutedLog

class LaunchActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Cleared on the first focused call so that later focus changes, such as returning from a
     * permission dialog, do not replay the animation.
     */
    private var isFirstFocus = true // 是否首次获得焦点的标志

    override fun getLayoutId(): Int {
        // A launch that only brings an existing task to the front is finished here. The layout id
        // is still returned afterwards, so the base class can continue its setup.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish() // 回收此重复启动的活动
        }
        return R.layout.activity_launch
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

    override fun getPageTitle(): String {
        return "启动页_翻转"
    }


    /**
     * 检查应用权限
     */
    @AfterPermissionGranted(123)
    fun checkEasyPermission() {
        // The annotation makes EasyPermissions call this method again once every permission of
        // request 123 is granted, so a successful request also ends in AIMainActivity.
        MutedLog.debug("checkEasyPermission()")
        if (hasEasyPermissions()) {
            mStartActivity(AIMainActivity::class.java)
        } else {
            requestEasyPermissions()
        }
    }

    /**
     * 判断是否有权限
     */
    fun hasEasyPermissions(): Boolean {
        return EasyPermissions.hasPermissions(
            this,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    private fun requestEasyPermissions() {
        // The rationale text and request code 123 are passed along with the permissions; the code
        // must match the @AfterPermissionGranted value for the automatic re-run.
        EasyPermissions.requestPermissions(
            this,
            "权限申请提示：\n" +
                    "1、录音权限用于录音打分\n" +
                    " 2、存储权限用于正常数据交互\n" +
                    " 3、相机权限用于头像上传\n" +
                    "前二者缺一将导致应用无法正常使用！",
            123,//不可随意修改，随意修改将无法收到权限
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        MutedLog.debug("TODO: onPermissionsDenied" + perms)
        // A denial repeats the request for all four permissions unless one is permanently denied,
        // in which case the launch continues to the main screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms.filterNotNull())) {
            mStartActivity(AIMainActivity::class.java)
        } else {
            requestEasyPermissions()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
        // This only logs; opening the next screen after a grant is left to the annotated
        // checkEasyPermission.
        MutedLog.debug("TODO: onPermissionsGranted" + perms)
    }

    /**
     * 透传返回至权限申请
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the app settings screen only logs the current permission state; it does
        // not open the next screen or request permissions again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            val granted = hasEasyPermissions()
            MutedLog.debug("申权限状态：" + granted)
        }
    }

    /**
     * 透传回调至权限申请
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here lets EasyPermissions dispatch the result to the grant and deny callbacks
        // of this activity and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 当窗口获得或失去焦点时回调此方法。
     * 动画可以在该方法做，这里可控制首次获得焦点时才支持动画。
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false

            // 开始启动图标动画
            YoYo.with(Techniques.RollIn)
                .duration(800)
                .repeat(0)
                .onEnd { animation -> onLaunchAnimationEnd(animation) }
                .playOn(findViewById(R.id.iv_launcher_icon))
        }
    }


    /**
     * 启动图标动画播放完毕
     */
    private fun onLaunchAnimationEnd(animation: Animator?) {
        // Posting on the content view adds a 200 ms pause after the 800 ms animation before any
        // permission dialog appears.
        findViewById<FrameLayout>(R.id.ll_content).postDelayed({ checkPermissionsDelayed() }, 200)
    }

    private fun checkPermissionsDelayed() {
        checkEasyPermission()
    }
}
