/*
 * Shows and edits the signed-in user's profile screen: nickname, avatar, VIP state, phone and
 * WeChat binding, and logout. refreshUserInfo fills the views from a given UserInfoData or the
 * cached session user, and runs on every onResume and on each EventRefreshUserInfo event. Edits go
 * through ProfilePresenter: a new nickname is saved directly, and a picked avatar file is signed
 * and uploaded; showUploadedPath, the UploadView callback, displays a returned path and saves it
 * as the avatar. WeChat binding takes two steps: bindWeixinOrChange starts an auth request, and a
 * WXAuthEventBean carrying the code reaches onMessageEvent, which posts it through bindWeixin.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.zalravia.fanzhuan.widget.EditNameDialog
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observer

import org.greenrobot.eventbus.ThreadMode

import unnamed.CollectionUtils
import unnamed.TitledConfirmDialog
import unnamed.Disposable
import unnamed.EventBusHelper
import unnamed.FileStorage
import unnamed.ImageLoader
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.ParamFactory
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import org.greenrobot.eventbus.Subscribe
import unnamed.ErrorLogger
import unnamed.MutedLog
import unnamed.ToastMaker
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.UserSession2
import unnamed.CommonView
import unnamed.CommonViewImpl
import unnamed.UploadView
import unnamed.ProfilePresenter
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.ApiServiceProvider
import unnamed.CryptoUtil

import java.io.File

/**
 * Acts as its own UploadView, since createView returns this, so the presenter's view callbacks
 * land on this activity.
 */
class KidsUserInfoActivity : BaseMvpActivity<CommonView, UploadView, ProfilePresenter>(), UploadView {

    /**
     * Only showUploadedPath writes this; refreshUserInfo reads the session or event data instead.
     */
    private var userInfo = UserInfoData()
    /**
     * Set by refreshUserInfo from bindWxFlag; bindWeixinOrChange reads it to block rebinding.
     */
    private var bindWxFlagState: Boolean = false
    /**
     * Holds the bound phone from the last refresh, or "" when none, and is passed on to the phone
     * binding screen.
     */
    private var mobile = ""
    /**
     * Tracks only the WeChat bind request, so a repeated bind or onDestroy can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Kept as a field so onActivityResult can forward results to the dialog opened last; it stays
     * null until the avatar dialog is first opened.
     */
    private var headPortraitDialog: RoundHeadPortraitSelectDialog? = null
    val requiredPermissions = arrayOf(
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * Shows the new avatar with a circle crop at once, then sends a one-key update holding only
     * headPortrait, so other profile fields are left out of that save.
     */
    override fun showUploadedPath(imagePath: String) {
        userInfo.headPortrait = imagePath
        Glide.with(this).load(imagePath)
            .apply(RequestOptions.circleCropTransform())
            .into(getView(R.id.iv_headview) as QMUIRadiusImageView)
        //更新头像信息
        val jsonObject = JSONObject(1).apply {
            put("headPortrait", imagePath)
        }
        presenter.saveProfile(jsonObject)
    }

    override fun createPresenter(): ProfilePresenter = ProfilePresenter()

    override fun createModel(): CommonView {
        return CommonViewImpl()
    }

    fun initPresenter() {

    }

    override fun getPageTitle(): String {
        return "小学英语用户信息"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kids_user_info
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun useEventBus(): Boolean = true

    override fun createView(): UploadView? {
        return this
    }

    /**
     * Wires click handlers only; field values come from refreshUserInfo, which onResume calls
     * right after setup.
     */
    override fun initView(bundle: Bundle?) {
        (getView(R.id.tv_topbar_title) as AppCompatTextView).text = "个人资料"
        val activity = this
        (getView(R.id.tv_outlogin) as TextView).setOnClickListener { activity.showLogoutDialog() }
        (getView(R.id.iv_topbar_back) as AppCompatImageView).setOnClickListener { activity.finish() }
        (getView(R.id.iv_headview) as QMUIRadiusImageView).setOnClickListener {
            showHeadPortraitDialog()
        }
        (getView(R.id.ll_name) as LinearLayout).setOnClickListener {
            val tv = getView(R.id.tv_name) as TextView
            activity.showEditNameDialog(tv)
        }
        (getView(R.id.ll_vip) as LinearLayout).setOnClickListener {
            RouteNavigator.openWeb(ApiConfig.getInstance().vipUrl)
        }
        (getView(R.id.ll_bind_phone) as LinearLayout).setOnClickListener {
            // Sends the cached mobile, so an unbound user opens the binding screen with an empty
            // number.
            activity.openActivity(
                BindAccountActivity::class.java, CollectionUtils.toBundle(
                    ParamFactory.pair(IntentExtras.getPhoneBindTitleKey(), "手机号绑定"),
                    ParamFactory.pair(IntentExtras.getMobileKey(), activity.mobile)
                )
            )
        }
        (getView(R.id.ll_bind_weixin) as LinearLayout).setOnClickListener {
            activity.bindWeixinOrChange()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the cached session user each time the screen returns, for example after coming
        // back from the phone binding screen.
        refreshUserInfo(null)
    }

    private fun bindWeixinOrChange() {
        // An account already bound to WeChat only gets a toast; any auth code delivered later as a
        // WXAuthEventBean is handled by onMessageEvent.
        if (bindWxFlagState) {
            showToast("暂不支持更换绑定微信号")
        } else {
            val util = WechatUtil
            if (!util.getOrInitWxApi().isWXAppInstalled) {
                showToast("没有安装微信")
            } else {
                util.sendAuthRequest()
            }
        }
    }

    fun refreshUserInfo(data: UserInfoData?) {
        // Takes the passed data first, then the session user; if both are null the method returns
        // and the views keep their old text.
        val def = data?:UserSession.CurrentUser.getUserInfo() ?: return
        (getView(R.id.tv_name) as TextView).text = def.nickname.toString()

        // Flag wins over level: flag 1 shows the open text; flag 0 with level 1 shows the expired
        // text; a null level counts as 0, so flag null with level null shows the not-activated
        // text.
        val vipStr = if (def.xxyyVipFlag?.toInt()  == 1) {
            getString(R.string.activity_user_info_already_open)
        } else if (def.xxyyVipLevel?.toInt() ?: 0 == 1) {
            getString(R.string.activity_user_info_already_expired)
        } else {
            getString(R.string.activity_user_info_nonactivaty)
        }
        (getView(R.id.user_info_tv_vip_state) as TextView).text = vipStr

        this.mobile = def.mobile?.toString() ?: ""
        val bindPhone = if (TextUtils.isEmpty(this.mobile)) "未绑定" else "已绑定"
        (getView(R.id.tv_bind_phone) as TextView).text = bindPhone
        // Elvis binds tighter than ==, so this reads (bindWxFlag ?: 0) == 1, and a missing flag
        // counts as unbound.
        val bindWx = if (def.bindWxFlag?:0 == 1) "已绑定" else "未绑定"
        bindWxFlagState = def.bindWxFlag?:0 == 1
        (getView(R.id.tv_bind_weixin) as TextView).text = bindWx

        GlideUtils.loadImage(this, def.headPortrait, getView(R.id.iv_headview) as QMUIRadiusImageView)
    }

    private fun bindWeixin(code: String?) {
        val paramJson = JSONObject(1)
        paramJson.put("code", code)
        // Cancels an earlier bind still in flight, so only the latest auth code's result reaches
        // the callbacks.
        if (this.disposable != null && !this.disposable!!.isDisposed()) {
            this.disposable!!.dispose()
            this.disposable = null
        }
        val activity = this
        this.showLoading(false)
        this.disposable = HttpObservable.post(ApiConfig.getInstance().bindWxUrl, paramJson, this)
            .compose(FRxCompose.JsonString())
            .observeOn(SchedulerProvider.getMainThread())
            .subscribe({ result: Result<*>? ->
                this@KidsUserInfoActivity.hideLoading()
                MutedLog.info("绑定微信：" + (result?.datas as String?))
                // A null result makes both sides null and equal, but its empty datas then sends it
                // to the else branch, where the null message shows no toast.
                if (result?.ok == result?.status && !TextUtils.isEmpty(result?.datas as String?)) {
                    val bean =
                        JsonUtils.fromJson(result?.datas as String?, LoginDatas::class.java)
                    if (bean != null) {
                        val loginResp = LoginResponse()
                        loginResp.datas = bean
                        // Stores the new login data in the session; the screen's text is not
                        // updated here but on the next refresh.
                        UserSession2.saveLoginResponse(loginResp)
                        activity.showToast("绑定微信成功")
                    } else {
                        activity.showToast("绑定微信失败,请稍后重试~")
                    }
                } else {
                    result?.message?.let { activity.showToast(it) }
                }
            }) {
                // Network or parse errors end here and hide the loading indicator that the success
                // path would otherwise hide.
                this.onWeixinBindError(it)
            }
    }

    /**
     * Shows the exception message when there is one, otherwise a generic failure text, and logs
     * the message.
     */
    private fun onWeixinBindError(e: Throwable?) {
        this.hideLoading()
        this.showToast(e?.message ?: "绑定微信失败，请稍后重试~")
        ErrorLogger.error(e?.message)
    }

    private fun logoutAndFinish() {
        try {
            // The observer ignores every callback; the session is cleared and the app restarted
            // (which ends the process) once the request has gone out with the user's token.
            HttpObservable.post(ApiConfig.getInstance().logoutUrl, JSONObject(), this)
                .compose(FRxCompose.JsonObject(Any::class.java))
                .observeOn(SchedulerProvider.getMainThread())
                .doFinally { UserSession2.init(); RouteNavigator.restartApp() }
                .subscribe(SimpleObserver())
        } catch (e: Exception) {
            // Reached when building or subscribing throws at once; doFinally then never runs, so
            // the reset and restart are repeated here.
            UserSession2.init()
            RouteNavigator.restartApp()
        } finally {
            // Runs in every case, closing this screen without waiting for the request to end.
            this.finish()
        }
    }

    /**
     * Implements onError, so a failed logout request ends the stream quietly instead of raising an
     * unhandled RxJava error, and doFinally still runs.
     */
    class SimpleObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
            //监听开始
        }

        override fun onNext(t: Any) {
            //监听到达
        }

        override fun onError(e: Throwable) {
            //出错

        }

        override fun onComplete() {
            //监听结束
        }
    }

    override fun showToast(content: String) {
        ToastMaker.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    fun showLogoutDialog() {
        val activity = this

        val builder = TitledConfirmDialog.Builder(this)
            .setMessage("确认退出当前账号？")
            .setTitle("提示")
            .setPositiveButton("退出"){ dialog, which ->
                activity.logoutAndFinish()
                // Logout is started before the dialog is dismissed, and logoutAndFinish finishes
                // the activity either way.
                dialog.dismiss()
            }.setNegativeButton("取消"){ dialog, which ->
                dialog.dismiss()
            }.create()
        builder.show()
    }

    fun showEditNameDialog(tv: TextView) {
        val dialog = EditNameDialog.Builder(this)
            .setText(tv.text.toString())
            .watchInput()
            .setCancelable(true)
            .setOnConfirmListener(object : EditNameDialog.OnConfirmListener {
                override fun onConfirm(baseDialog: EditNameDialog?, name2: String) {
                    // The label is changed before the server save, so it shows the new name even
                    // if the save fails.
                    tv.text = name2
                    baseDialog?.let { it.dismiss() }

                    if (baseDialog?.isShowing == true) baseDialog?.dismiss()

                    //更新名称到服务器
                    val params = JSONObject().apply {
                        // Like the avatar update, only the nickname key is sent.
                        put("nickname", name2)
                    }
                    presenter.saveProfile(params)
                }
            })
        dialog.show()
    }

    fun showHeadPortraitDialog() {
        // The dialog is created and shown only in the granted branch; a denial logs and shows the
        // message the callback receives.
        PermissionUtils.requestPermissions(this, {
            headPortraitDialog = RoundHeadPortraitSelectDialog(this)
            headPortraitDialog?.setListener(object : RoundHeadPortraitSelectDialog.FileCallback {
                override fun onResult(uploadFile: File) {
                    //uploadFile 就是最新的头像了

                    //调用上传头像
                    val md5 = FileStorage.md5Of(uploadFile)?.lowercase()
                    val fileKey = "file"
                    val sign = CryptoUtil.sign(md5 + ApiServiceProvider.appKey)
                    presenter?.uploadFile(ApiRequestHelper.buildMultipartBody(uploadFile, fileKey) {
                        it["sign"] = sign
                    })
                }
            })
            val dialog = headPortraitDialog
            dialog?.let {
                // The dialog is shown through supportFragmentManager, which makes it a fragment
                // dialog.
                it.show(supportFragmentManager)
            }
        }, {
            ErrorLogger.tag("TAG_DEV_").debug(it)
            ToastUtils.show(this, it)
        }, PermissionUtils.imageCameraPermissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results from pickers the dialog may have launched; a null dialog, before the
        // first open, means results are ignored.
        val dialog = headPortraitDialog
        dialog?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Cancels a pending WeChat bind so its callbacks don't touch a destroyed activity.
        if (this.disposable != null && !this.disposable!!.isDisposed()) {
            this.disposable!!.dispose()
            this.disposable = null
        }

        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 2)
    fun onMessageEvent(event: WXAuthEventBean) {
        // Removing it from the sticky store keeps a later registration from receiving the same
        // auth code and binding again.
        EventBusHelper.getInstance().removeStickyEvent(event)
        val authCode = event.dataStr
        authCode?.let { this@KidsUserInfoActivity.bindWeixin(it) }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onRefreshEvent(event: EventRefreshUserInfo) {
        // A null obj makes refreshUserInfo fall back to the cached session user.
        refreshUserInfo(event.obj)
    }
}
