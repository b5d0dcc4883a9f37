/*
 * Shows the signed-in user's profile and lets them change the nickname and avatar, bind a phone or
 * WeChat, and log out. refreshUserInfo fills the views from UserSession.CurrentUser. It runs when
 * listeners are attached, after a WeChat bind, and on each EventRefreshUserInfo. Nickname and
 * avatar edits go through UserInfoActViewModel as JSON bodies, and each returned profile is
 * written into the session. WeChat binding is a round trip: the auth request goes out, the code
 * comes back as a WXAuthEventBean, fetchLogin sends it, and the login data is saved. Calls through
 * viewModel do nothing while it is null, so every action depends on observeViewModel having run.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.UserInfoActViewModel
import com.zalravia.fanzhuan.widget.EditNameDialog
import com.zalravia.fanzhuan.widget.RoundHeadPortraitSelectDialog
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.UpLoadFileDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.TitledConfirmDialog
import unnamed.ErrorLogger
import unnamed.MutedLog
import unnamed.ImageLoader
import unnamed.IntentExtras
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * 用户信息页。
 */
class FlipUserInfoActivity : CommonActivity() {
    private val TAG = "UserInfoAct"

    /**
     * Copied from bindWxFlag == 1 on each refresh; bindWeChat refuses to start a new binding while
     * it is true.
     */
    private var isWxBound = false
    /**
     * Phone number from the last refresh, empty when none is bound; onBindPhoneClick passes it to
     * the bind-account route.
     */
    private var mobile = ""
    /**
     * Local profile object; onAvatarUploaded stores the new avatar URL in it.
     */
    private var userInfo = UserInfoData()

    /**
     * Kept so onActivityResult can forward picker and camera results to the dialog that launched
     * them; stays null until permissions have been granted once.
     */
    private var avatarDialog: RoundHeadPortraitSelectDialog? = null
    private var viewModel: UserInfoActViewModel? = null

    override fun getLayoutId(): Int = R.layout.flip_activity_user_info

    /** The page takes the events its @Subscribe methods handle. */
    override fun useEventBus(): Boolean = true

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_outlogin).setOnClickListener { v -> onLogoutClick(v) }
        findViewById<AppCompatImageView>(R.id.iv_topbar_back).setOnClickListener { v -> onBackClick(v) }
        findViewById<LinearLayout>(R.id.ll_name).setOnClickListener { v -> onNameClick(v) }
        findViewById<QMUIRadiusImageView>(R.id.iv_headview).setOnClickListener { v -> onAvatarClick(v) }
        findViewById<LinearLayout>(R.id.ll_bind_phone).setOnClickListener { v -> onBindPhoneClick(v) }
        findViewById<LinearLayout>(R.id.ll_bind_weixin).setOnClickListener { v -> onBindWeChatClick(v) }
        // Fills the views from the session as soon as the handlers are attached.
        refreshUserInfo()
    }

    override fun isSwipeBackEnabled(): Boolean = true

    override fun getPageName(): String = "用户信息-翻转"

    /**
     * Each LiveData feeds one handler: profile updates go to the session, upload results to the
     * avatar, login data to the WeChat binding, and the finished signal to logout.
     */
    override fun observeViewModel() {
        viewModel = ViewModelProvider(this).get(UserInfoActViewModel::class.java)
        viewModel?.subverterInfo?.observe(this) { data -> saveUserInfo(data) }
        viewModel?.getUpLoadFileLiveData()?.observe(this) { datas -> onAvatarUploaded(datas) }
        viewModel?.loginData?.observe(this) { datas -> onWeChatBound(datas) }
        viewModel?.finished?.observe(this) { b -> onLogoutResult(b) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_topbar_title).text = "个人资料"
    }

    private fun bindWeChat() {
        // Rapid repeat taps are ignored, so only one auth request starts.
        if (ViewUtils.isFastDoubleClick()) {
            return
        }
        if (isWxBound) {
            ViewUtils.showToast("暂不支持更换绑定微信号")
            return
        }
        val wx = WechatUtil
        // Checked before sending, because the auth result only ever comes back through
        // onWeChatEvent and never as a return value.
        val isWxInstalled = wx.getOrInitWxApi().isWXAppInstalled()
        if (!isWxInstalled) {
            ViewUtils.showToast("没有安装微信")
            return
        }
        wx.sendAuthRequest()
    }

    private fun refreshUserInfo() {
        val nameView = findViewById<TextView>(R.id.tv_name)
        // A null userInfo falls back to empty strings, and any bindWxFlag other than 1, null
        // included, counts as unbound.
        val profile = UserSession.CurrentUser
        nameView.text = profile.userInfo?.nickname ?: ""
        findViewById<TextView>(R.id.tv_userno).text = profile.userNo
        mobile = profile.userInfo?.mobile ?: ""
        // For example, an empty mobile shows "未绑定" and "138..." shows "已绑定".
        val phoneBinding = if (TextUtils.isEmpty(mobile)) "未绑定" else "已绑定"
        findViewById<TextView>(R.id.tv_bind_phone).text = phoneBinding
        val isWxConfigured = if (profile.userInfo?.bindWxFlag == 1) "已绑定" else "未绑定"
        isWxBound = profile.userInfo?.bindWxFlag == 1
        findViewById<TextView>(R.id.tv_bind_weixin).text = isWxConfigured
        Glide.with(this)
                .load(profile.userInfo?.headPortrait)
                .apply(ImageLoader.avatarOptions)
                .into(findViewById<QMUIRadiusImageView>(R.id.iv_headview))
    }

    private fun saveUserInfo(data: UserInfoData) {
        // Only the session is updated here; the views were already changed by NicknameListener or
        // onAvatarUploaded.
        UserSession.updateUserInfo(data)
    }

    private fun onWeChatBound(datas: LoginDatas) {
        // Saved before refreshUserInfo so the refresh reads the new bindWxFlag from the session.
        UserSession.saveLoginData(datas)
        ViewUtils.showToast("绑定微信成功")
        refreshUserInfo()
    }

    private fun showEditNameDialog(nameView: TextView) {
        EditNameDialog.Builder(this)
                .setText(nameView.text.toString())
                .watchInput()
                .setCancelable(true)
                .setOnConfirmListener(NicknameListener(nameView, this))
                .show()
    }

    /**
     * Holds the activity explicitly, which lets it reach the private viewModel because Kotlin
     * nested classes can see private members of their outer class.
     */
    class NicknameListener(private val nameView: TextView,
                           private val activity: FlipUserInfoActivity) : EditNameDialog.OnConfirmListener {
        override fun onConfirm(dialog: EditNameDialog?, name: String) {
            // The new name is shown right away, before the server answers; the request body is
            // {"nickname": name}.
            nameView.text = name
            if (dialog != null && dialog.isShowing) dialog.dismiss()
            val body = JSONObject()
            body["nickname"] = name
            activity.viewModel?.fetchUserInfo(body)
        }
    }

    private fun showLogoutDialog() {
        TitledConfirmDialog.Builder(this)
                .setMessage("确认退出当前账号？")
                .setTitle("提示")
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton("退出") {
                    dialog, _ -> onLogoutConfirm(dialog)
                }
                .setNegativeButton("取消") {
                    dialog, _ -> onDialogCancel(dialog)
                }.create().show()
    }

    private fun onLogoutConfirm(dialog: DialogInterface) {
        dialog.dismiss()
        // Logout does not happen here; it waits for the view model's finished LiveData, which is
        // handled in onLogoutResult.
        viewModel?.startCountdown()
    }

    private fun onLogoutResult(b: Boolean) {
        // The session is cleared before navigating away, so the next screen sees no user.
        UserSession.clear()
        RouteNavigator.logout()
        finish()
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun showAvatarDialog() {
        // The first lambda runs when imageCameraPermissions are granted and the second runs on
        // denial, with a message that is logged and toasted.
        PermissionUtils.requestPermissions(
                this,
                {
                    avatarDialog = RoundHeadPortraitSelectDialog(this)
                    avatarDialog?.setListener(AvatarListener(this))
                    avatarDialog?.show(supportFragmentManager)
                },
                {
                    MutedLog.debug("TAG_DEV_", it)
                    ToastUtils.show(this, it)
                }, PermissionUtils.imageCameraPermissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result is forwarded after super; if the dialog was never created, nothing
        // happens.
        avatarDialog?.onActivityResult(requestCode, resultCode, data)
    }

    class AvatarListener(private val activity: FlipUserInfoActivity) : RoundHeadPortraitSelectDialog.ImageCallback {
        override fun onImageReady(uploadFile: File) {
            // The uploaded file's result arrives in onAvatarUploaded through the upload LiveData.
            activity.viewModel?.uploadFile(uploadFile)
        }
    }

    private fun onAvatarUploaded(datas: UpLoadFileDatas) {
        // The new URL is shown and saved in two steps: the upload finishes first, and only then
        // does the profile update below send it.
        userInfo.headPortrait = datas.fileUrl
        Glide.with(this)
                .load(datas.fileUrl)
                .apply(ImageLoader.avatarOptions)
                .into(findViewById<QMUIRadiusImageView>(R.id.iv_headview))
        // The second request sends {"headPortrait": url} through the same fetchUserInfo path as
        // nickname edits.
        val body = JSONObject()
        body["headPortrait"] = datas.fileUrl
        viewModel?.fetchUserInfo(body)
    }

    /**
     * POSTING delivers on the poster's thread, and refreshUserInfo touches views, so this handler
     * needs the event posted from the main thread; priority 1 puts it ahead of default-priority
     * subscribers.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onRefreshEvent(event: EventRefreshUserInfo) {
        refreshUserInfo()
    }

    // 微信登录授权的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatEvent(event: WXAuthEventBean) {
        val code = event.dataStr
        // An event without a code carries nothing to exchange, so it is ignored.
        if (code != null) {
            val body = JSONObject()
            "WxCode: $code"
            body["code"] = code
            viewModel?.fetchLogin(body)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onNameClick(v: View) {
        showEditNameDialog(findViewById(R.id.tv_name))
    }

    private fun onAvatarClick(v: View) {
        showAvatarDialog()
    }

    private fun onBindPhoneClick(v: View) {
        if (ViewUtils.isFastDoubleClick()) {
            return
        }
        // The capacity of 2 matches the two extras put below.
        val bundle = Bundle(2)
        bundle.putString(IntentExtras.workNo, "手机号绑定")
        bundle.putString(IntentExtras.url, mobile)
        RouteNavigator.navigateWithBundle("/go/bindAccount", bundle)
    }

    private fun onBindWeChatClick(v: View) {
        bindWeChat()
    }

    private fun onLogoutClick(v: View) {
        showLogoutDialog()
    }
}
