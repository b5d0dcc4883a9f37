/*
 * Profile screen that shows the signed-in user's details and lets them change the nickname,
 * avatar, level and identity, bind a phone or WeChat, open VIP and log out. Values come from an
 * EventRefreshUserInfo payload or from UserSession, and each resume reloads them. Field edits go
 * to ProfilePresenter.saveProfile as a JSON holding only the changed key. A chosen avatar file is
 * signed and uploaded first; the UploadView callback showUploadedPath then saves the returned
 * path. WeChat binding runs in two steps: the auth request goes out, and the code returns through
 * a WXAuthEventBean before it is posted to the server.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.bean.Result
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.activity.BindAccountActivity
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.pop.RoundHeadPortraitSelectDialog
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import com.zalravia.fanzhuan.widget.EditNameDialog
import androidx.core.os.bundleOf
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.ApiServiceProvider
import unnamed.CommonView
import unnamed.CommonViewImpl
import unnamed.Disposable
import unnamed.ErrorLogger
import unnamed.FileStorage
import unnamed.MutedLog
import unnamed.UserSession
import unnamed.TitledConfirmDialog
import unnamed.CryptoUtil
import unnamed.EventBusHelper
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.PermissionUtils
import unnamed.ProfilePresenter
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.TalkingDataTracker
import unnamed.ToastUtil
import unnamed.ToastUtils
import unnamed.UploadView
import unnamed.UserSession2
import unnamed.openVipPage
import java.io.File
import java.util.Locale

class UserInfoActivity : BaseMvpActivity<CommonView, UploadView, ProfilePresenter>(), UploadView {

    // 是否绑定微信
    private var wxBound = false
    /**
     * Holds the pending WeChat bind request, so a newer bind or onDestroy can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Kept as a field so onActivityResult can forward camera or gallery results to the dialog that
     * started them.
     */
    private var avatarDialog: RoundHeadPortraitSelectDialog? = null
    /**
     * Sent as the workNo extra when opening the level editor; onActivityResult compares the
     * returned workNo with it to tell a level result from an identity result.
     */
    private val levelLabel = "我的水平"
    private val identityLabel = "我的身份"
    /**
     * Filled by refreshUserInfo, and empty when no phone is bound; the bind-phone row passes it on
     * to BindAccountActivity.
     */
    private var mobile = ""

    /**
     * Local copy that only collects edits made on this page (level, identity type, avatar path),
     * separate from the session's user info.
     */
    private val userInfo = UserInfoData()

    /**
     * Ignores every callback, so the logout request's result or error is dropped.
     */
    class EmptyObserver : Observer<Any> {
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {

        }

        override fun onNext(data: Any) {

        }

        override fun onSubscribe(d: Disposable) {

        }
    }

    /**
     * Confirm handler for the nickname dialog. It shows the new name in the row at once, before
     * any server reply, closes the dialog, and sends only the nickname to the activity's
     * presenter.
     */
    class EditNameListener
    /**
     * @param view 重命名的View，TextView或者EditView
     */
    (private val view: TextView, private val activity: UserInfoActivity) :
        EditNameDialog.OnConfirmListener {
        override fun onConfirm(dialog: EditNameDialog?, name: String) {
            view.text = name
            if (dialog != null) {
                dialog.dismiss()
            }
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            val params = JSONObject()
            params["nickname"] = name
            activity.presenter.saveProfile(params)
        }
    }

    /**
     * The activity is its own UploadView and pairs with a CommonViewImpl model and a
     * ProfilePresenter.
     */
    override fun createView(): UploadView {
        return this
    }

    override fun createModel(): CommonView {
        return CommonViewImpl()
    }

    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter()
    }

    override fun getPageTitle(): String {
        return "用户信息"
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    /**
     * Only attaches click handlers here; the field values are filled in by refreshUserInfo from
     * onResume.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = "个人资料"
        findViewById<TextView>(R.id.tv_outlogin).setOnClickListener { showLogoutDialog() }
        findViewById<AppCompatImageView>(R.id.iv_topbar_back)
            .setOnClickListener { finish() }

        findViewById<QMUIRadiusImageView>(R.id.iv_headview).setOnClickListener { showAvatarDialog() }

        findViewById<LinearLayout>(R.id.ll_level).setOnClickListener {
            // The current level text travels as the route extra, so the editor can start from the
            // value shown now.
            navigate(
                ModifyUserInfoActivity::class.java,
                bundleOf(
                    IntentExtras.workNo to levelLabel, Pair(
                        IntentExtras.route,
                        userLevelText()
                    )
                )
            )
        }
        findViewById<LinearLayout>(R.id.ll_identity).setOnClickListener {
            startActivity(
                Intent(
                    this@UserInfoActivity,
                    UserLabelChooseActivity::class.java
                ).apply {
                    // Opens the identity chooser with partNo set to true; the identity shown on
                    // return comes from the next refresh or an onActivityResult with a non-level
                    // workNo.
                    putExtra(IntentExtras.partNo, true)
                })
        }

        findViewById<LinearLayout>(R.id.ll_name).setOnClickListener { showEditNameDialog(findViewById(R.id.tv_name)) }
        //VIP开通与编辑
        findViewById<LinearLayout>(R.id.ll_vip).setOnClickListener {
            openVipPage(
                TalkingDataTracker.vipPayedMainMine,
                "renrabex_app_vip_profile_edit"
            )
        }
        findViewById<LinearLayout>(R.id.ll_bind_phone).setOnClickListener {
            // The current mobile goes along as params, and is an empty string when no phone is
            // bound.
            openActivity(
                BindAccountActivity::class.java,
                bundleOf(IntentExtras.workNo to "手机号绑定", IntentExtras.params to mobile)
            )
        }
        findViewById<LinearLayout>(R.id.ll_bind_weixin).setOnClickListener { bindWechat() }
    }

    /**
     * 进行微信绑定
     */
    private fun bindWechat() {
        // wxBound is set by the last refreshUserInfo, and once an account is bound, rebinding is
        // refused with a toast.
        if (wxBound) {
            ToastUtils.show(this, "暂不支持更换绑定微信号")
        } else {
            val wxUtil = WechatUtil
            val api = wxUtil.getOrInitWxApi()
            // No auth request is sent without the WeChat app; when one is sent, its code comes
            // back through onMessageEvent.
            if (!api.isWXAppInstalled) {
                ToastUtils.show(this, "您还未安装微信")
            } else {
                wxUtil.sendAuthRequest()
            }
        }
    }

    /**
     * A local userLevel of 0 counts as unset: for example, 3 gives "3", while 0 falls back to the
     * level stored in UserSession.
     */
    private fun userLevelText(): String {
        return if (userInfo.userLevel != 0) {
            "${userInfo.userLevel}"
        } else {
            "${UserSession.getUserInfo()?.userLevel}"
        }
    }

    override fun initData() {

    }

    override fun useEventBus(): Boolean = true

    private fun refreshUserInfo(info: UserInfoData?) {
        // A null argument falls back to the session; if that is null too, no view or field
        // changes.
        val userInfo = info ?: UserSession.getUserInfo()
        if (userInfo != null) {
            findViewById<TextView>(R.id.tv_name).text = "${userInfo.nickname}"

            findViewById<TextView>(R.id.tv_userno).text = "${userInfo.userNo}"
            findViewById<TextView>(R.id.tv_level).text = "${userInfo.subverterLevelTitle}"
            //会员状态
            findViewById<TextView>(R.id.user_info_tv_vip_state).text =
                when (userInfo.vipFlag) {
                    1 -> {
                        getString(R.string.activity_user_info_already_open)
                    }
                    else -> {
                        when (userInfo.vipLevel) {
                            1 -> {
                                getString(R.string.activity_user_info_already_expired)
                            }
                            else -> {
                                getString(R.string.activity_user_info_nonactivaty)
                            }
                        }

                    }
                }

            findViewById<TextView>(R.id.tv_user_identity).text =
                if (userInfo.stage.isNullOrEmpty()) "选择身份" else "${userInfo.stage}"
            // A null mobile becomes "", which makes the phone row read unbound and feeds the
            // bind-phone extra.
            mobile = userInfo.mobile?.let { "$it" } ?: ""
            findViewById<TextView>(R.id.tv_bind_phone).text =
                if (TextUtils.isEmpty(mobile)) "未绑定" else "已绑定"
            findViewById<TextView>(R.id.tv_bind_weixin).text =
                if (userInfo.bindWxFlag == 1) "已绑定" else "未绑定"
            // Updated on every refresh, so a successful bind only unlocks the rebind guard after
            // the next refresh.
            wxBound = userInfo.bindWxFlag == 1
            GlideUtils.loadImage(
                this@UserInfoActivity,
                userInfo.headPortrait,
                findViewById<QMUIRadiusImageView>(R.id.iv_headview)
            )
        }
    }

    /**
     * 微信授权成功后通知服务端进行绑定
     *
     * @param authCode
     */
    private fun bindWxWithCode(authCode: String) {
        // Body for the bind call, holding just the WeChat auth code.
        val params = JSONObject(1)
        params["code"] = authCode
        // Cancels an unfinished earlier bind, so that only the latest code's result reaches
        // handleBindResult.
        if (null != disposable) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
                disposable = null
            }
        }
        // The loading indicator is dismissed by both handleBindResult and handleBindError.
        showLoading(false)
        disposable = HttpObservable.post(ApiConfig.getInstance().bindWxUrl, params, this)
            .compose(FRxCompose.JsonString())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                { result -> handleBindResult(result) },
                { e -> handleBindError(e) }
            )
    }

    private fun handleBindResult(result: Result<String?>?) {
        dismissLoading()
        MutedLog.info("绑定微信：" + result?.status)
        // Success needs status equal to ok and non-empty datas. A null result makes both sides
        // null and so equal, but its empty datas sends it to the else branch, where a null message
        // shows nothing.
        if (result?.status == result?.ok && !TextUtils.isEmpty(result?.datas)) {
            val loginBean =
                JsonUtils.fromJson(result?.datas, LoginDatas::class.java)
            // When datas cannot be parsed into LoginDatas, a generic failure toast is shown even
            // though the server reported ok.
            if (null != loginBean) {
                val response = LoginResponse()
                response.datas = loginBean
                // A successful bind returns login data, which replaces the saved login response
                // instead of only flipping the bound flag.
                UserSession2.saveLoginResponse(response)
                showToast("绑定微信成功")
            } else {
                showToast("绑定微信失败,请稍后重试~")
            }
        } else {
            // Server-side failure: its message is shown only if one was sent.
            result?.message?.let { showToast(it) }
        }
    }

    private fun handleBindError(e: Throwable?) {
        dismissLoading()
        // Uses the exception's own message when present, and otherwise a generic retry text.
        val msg = e?.message ?: "绑定微信失败，请稍后重试~"
        showToast(msg)
        ErrorLogger.error(e?.message)
    }



    override fun showToast(text: String) {
        // Every toast from this page goes through ToastUtil, including those triggered from
        // handleBindResult and handleBindError.
        ToastUtil.show(text)
    }

    /**
     * Any exception is swallowed, and the finally block still routes to logout and closes this
     * page. The server call's outcome is ignored through EmptyObserver; the session is cleared when it ends.
     */
    private fun logoutRequest() {
        try {
            //请求服务端注销接口,并无回调
            HttpObservable.post(ApiConfig.getInstance().logoutUrl, JSONObject(), this)
                .compose(FRxCompose.JsonObject(Any::class.java))
                .observeOn(SchedulerProvider.ui())
                .doFinally { UserSession2.init() } // once the request has gone out with the user's token
                .subscribe(EmptyObserver())
        } catch (ignored: Exception) {
        } finally {
            RouteNavigator.logout()
            finish()
        }
    }

    /**
     * 展示退出登录的提示弹框
     */
    private fun showLogoutDialog() {
        // Only the positive button starts logoutRequest, and both buttons close the dialog first.
        TitledConfirmDialog.Builder(this)
            .setMessage("确认退出当前账号？")
            .setTitle("提示")
            .setPositiveButton("退出") { dialog, which ->
                dialog.dismiss()
                logoutRequest()
            }
            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * 修改用户名
     */
    private fun showEditNameDialog(view: TextView) {
        // The dialog starts with the row's current text, and EditNameListener later writes the
        // confirmed name back into that same view.
        EditNameDialog.Builder(this@UserInfoActivity)
            .setText(view.text.toString())
            .watchInput()
            .setCancelable(true)
            .setOnConfirmListener(EditNameListener(view, this))
            .show()
    }

    /**
     * 展示头像选择dialog
     */
    private fun showAvatarDialog() {
        // The dialog opens only after the image and camera permissions are granted; on denial the
        // denial message is logged and shown as a toast.
        PermissionUtils.requestPermissions(this, {
            avatarDialog = RoundHeadPortraitSelectDialog(this)
            avatarDialog?.setListener(object : RoundHeadPortraitSelectDialog.FileCallback {
                override fun onResult(file: File) {
                    val fileMd5 = FileStorage.md5Of(file)
                    // The signature is computed from the file's MD5 in lower case joined with the
                    // app key, and is sent as a "sign" form field beside the "file" part.
                    val sign = CryptoUtil.sign(fileMd5.lowercase(Locale.getDefault()) + ApiServiceProvider.getBfAppKey())
                    presenter?.uploadFile(
                        ApiRequestHelper.buildMultipartBody(file, "file") {
                            it["sign"] = sign
                        }
                    )
                }
            })
            avatarDialog?.show(supportFragmentManager)
        }, {
            ErrorLogger.tag("TAG_DEV_").log(it)
            ToastUtils.show(this, it)
        }, PermissionUtils.getImageCameraPermissions())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded before the page's own handling, so photo results reach the avatar dialog
        // whatever the request code.
        avatarDialog?.onActivityResult(requestCode, resultCode, data)

        // Handle the result here using the requestCode, resultCode, and data parameters
        if (requestCode == getRequestCode() && resultCode == RESULT_OK) {
            // Retrieve the data from the Intent here and update it on the page
            if (data != null) {
                val workNo = data.getStringExtra(IntentExtras.workNo)
                // A missing level extra gives -1, and in that case nothing on the page is updated.
                val level = data.getIntExtra(IntentExtras.url, -1)
                val route = data.getStringExtra(IntentExtras.route)
                if (level != -1) {
                    // A workNo equal to levelLabel updates the level; any other workNo, including
                    // null, is treated as an identity type.
                    if (TextUtils.equals(workNo, levelLabel)) {
                        userInfo.userLevel = level
                        findViewById<TextView>(R.id.tv_level).text = route
                    } else {
                        userInfo.userIdentityType = level
                        findViewById<TextView>(R.id.tv_user_identity).text = route
                    }
                }
            }
        }
    }

    /**
     * 获取头像显示地址
     *
     * @param imagePath
     */
    override fun showUploadedPath(imagePath: String) {
        // Shows the uploaded image straight away, then saves the new headPortrait path through the
        // presenter.
        userInfo.headPortrait = imagePath
        Glide.with(this@UserInfoActivity)
            .load(imagePath)
            .apply(RequestOptions())
            .into(findViewById<QMUIRadiusImageView>(R.id.iv_headview))
        val params = JSONObject(1)
        params["headPortrait"] = imagePath
        presenter.saveProfile(params)
    }

    override fun onDestroy() {
        // Cancels a WeChat bind still in progress so its callbacks do not run after the page is
        // gone.
        if (null != disposable) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
                disposable = null
            }
        }
        super.onDestroy()
    }

    /**
     * Removes the event from EventBus's sticky store before handling, then starts the server bind
     * only when the event carries a code.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: WXAuthEventBean) {
        EventBusHelper.instance.removeStickyEvent(event)
        val code = event.dataStr
        //通知服务端绑定
        if (code != null) {
            bindWxWithCode(code)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the session on every return to the page, for example after the
        // phone-binding or VIP screens.
        refreshUserInfo(null)
    }

    /**
     * 事件监听，更新用户信息
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onRefreshEvent(event: EventRefreshUserInfo) {
        refreshUserInfo(event.obj)
    }
}
