/*
 * Runs the children's login screen around one-key phone-number authentication: it sets up the auth
 * SDK, styles its authorization page, and adds WeChat, tourist and "other login" exits to it.
 * Token results come back through tokenResultListener, which speeds up the page, sends the token
 * to the view model, or falls back to KidsPhoneLoginActivity. A WeChat authorization arrives later
 * as an EventBus event whose code is also sent to the view model. All three login LiveData streams
 * end in handleLoginSuccess, which saves the session, refreshes the access token and routes to the
 * kids main screen. The observers are attached with observeForever once loading hides and detached
 * in onDestroy.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.LoginViewModel
import com.zalravia.universal.others.flipped.bean.LoginResponse

import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import unnamed.ApiConfig
import unnamed.DefaultPrefs
import unnamed.EventBusHelper
import unnamed.ApiRequester
import unnamed.IntentExtras
import unnamed.DimenUtil
import unnamed.RouteNavigator
import unnamed.ActivityStack
import org.greenrobot.eventbus.Subscribe
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import unnamed.UserSession2
import unnamed.ViewUtils

/**
 * Registered under this route path so navigation can open the screen by path instead of by class.
 */
@Route(path = "/go/kidsLogin")
class KidsLoginActivity : CommonVMActivity<LoginViewModel>() {


    /**
     * Starts false, so the WeChat button refuses to send an auth request until the page checkbox
     * has reported a ticked state through code 700003.
     */
    private var isAgreementChecked: Boolean = false
    /**
     * Cleared whenever the token flow fails and the screen falls back to phone login.
     */
    private var isAuthPageVisible: Boolean = true
    /**
     * Set once in initQuickLogin; every SDK call below uses a safe call, so a null helper turns
     * each of them into a no-op.
     */
    var phoneAuthHelper: PhoneNumberAuthHelper? = null
    /**
     * Kept as fields because observeForever needs the same instance later for removeObserver in
     * onDestroy; they are assigned only in onLoadingHidden.
     */
    private lateinit var loginWxObserver: Observer<LoginDatas>
    private lateinit var loginAliTokenObserver: Observer<LoginDatas>
    private lateinit var loginTouristsObserver: Observer<LoginDatas>


    /**
     * The whole one-key flow starts here, as soon as the base class asks for data.
     */
    override fun initData() {
        initQuickLogin()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_kids_login
    }


    override fun getTitleText(): String {
        return "小学英语登录"
    }

    override fun initView(savedInstanceState: Bundle?) {
        TalkingDataTracker.trackEvent(this, TalkingDataTracker.vipPayedMainMine)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Turns on EventBus registration so onMessageEvent receives WXAuthEventBean.
     */
    override fun useEventBus(): Boolean = true

    override fun onLoadingHidden() {
        super.onLoadingHidden()

        // observeForever is not bound to the lifecycle, so each observer must be removed by hand;
        // all three streams end in handleLoginSuccess whichever login path produced the data.
        loginWxObserver = Observer { response -> handleLoginSuccess(response) }
        viewModel.loginDataPrimary.observeForever(loginWxObserver)
        loginAliTokenObserver = Observer { response -> handleLoginSuccess(response) }
        viewModel.loginDataTertiary.observeForever(loginAliTokenObserver)
        loginTouristsObserver = Observer { response -> handleLoginSuccess(response) }
        viewModel.loginDataSecondary.observeForever(loginTouristsObserver)
    }

    private fun initQuickLogin() {
        /**
         * 一键登录
         */
        val mListener = this.tokenResultListener
        // tokenResultListener is declared further down, but property initializers run at
        // construction, so it is already set when initData reaches this line.
        this.phoneAuthHelper = PhoneNumberAuthHelper.getInstance(this.applicationContext, mListener)
        this.phoneAuthHelper?.setAuthSDKInfo(
            "YOUR_AUTH_SDK_SECRET"
        )
        /**检测环境*/
        this.phoneAuthHelper?.checkEnvAvailable()
        /**初始化自定义样式*/
        initLoginAuthActivity()

        // Passed as the timeout argument of getLoginToken.
        var TIME_OUT = 3000

        /** 获取登录token授权码，其中，TIME_OUT为超时设置*/
        this.phoneAuthHelper?.getLoginToken(this, TIME_OUT)
    }

    /**
     * 自定义UI和视图
     */
    private fun initLoginAuthActivity() {

        /**
         * 设置授权页点击事件的回调方法
         */
        this.phoneAuthHelper?.setUIClickListener { code: String?, context: Context?, jsonObj: String? ->

            var jsonObject: JSONObject?
            try {
                // An empty payload gives null and malformed JSON gives an empty object, on which
                // optBoolean reads false and optString reads an empty string.
                jsonObject = if (!TextUtils.isEmpty(jsonObj)) JSONObject(jsonObj) else null
            } catch (e: JSONException) {
                jsonObject = JSONObject()
            }

            when (code) {
                // 点击登录按钮
                "700002" -> {
                    // The app shows its own hint because setLogBtnToastHidden(true) below hides
                    // the SDK's toast.
                    if (!jsonObject!!.optBoolean("isChecked")) {
                        ToastUtils.showToast(this@KidsLoginActivity, "请仔细阅读用户条款和隐私协议后勾选同意")
                    }
                }
                // 勾选框状态变化
                "700003" -> {
                    // Keeps the field in step with the page checkbox; a null payload or a missing
                    // key reads as unchecked.
                    isAgreementChecked = jsonObject?.optBoolean("isChecked") ?: false
                }
                // 点击协议
                "700004" -> {
                    // Agreement clicks are only logged here.
                    val name = jsonObject!!.optString("name")
                    val url = jsonObject.optString("url")
                    Log.d(this.tag, "点击协议，name: $name, url: $url")
                }
                else -> {
                }
            }
        }
        /**
         * 移除已添加的自定义布局和控件
         */
        this.phoneAuthHelper?.removeAuthRegisterXmlConfig()
        // Removing first means running this setup again starts from an empty set of custom views.
        this.phoneAuthHelper?.removeAuthRegisterViewConfig()
        // Clicking the "switch_msg" link drops the one-key flow and leaves for phone-code login.
        this.phoneAuthHelper?.addAuthRegistViewConfig(
            "switch_msg", AuthRegisterViewConfig.Builder()
                .setView(createOtherLoginView())
                .setRootViewId(0)
                .setCustomInterface { context: Context ->
                    this.phoneAuthHelper?.hideLoginLoading()
                    // Leaving for phone login always takes the same order: close the auth page,
                    // finish the open screens, start KidsPhoneLoginActivity with no transition,
                    // then finish this activity.
                    this.phoneAuthHelper?.quitLoginPage()
                    ActivityStack.finishAllActivities()
                    startActivity(Intent(this@KidsLoginActivity, KidsPhoneLoginActivity::class.java))
                    overridePendingTransition(0, 0)
                    finish()
                }
                .build()
        )

        // The tourist link starts a visitor login directly; it does not look at
        // isAgreementChecked.
        this.phoneAuthHelper?.addAuthRegistViewConfig(
            "tourists_login", AuthRegisterViewConfig.Builder()
                .setView(createTouristView())
                .setRootViewId(0)
                .setCustomInterface { context: Context -> runTouristsLogin() }
                .build()
        )
        /**   添加底部微信登录布局 */
        this.phoneAuthHelper?.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(
                    R.layout.bottom_login_ail,
                    object : AbstractPnsViewDelegate() {
                        override fun onViewCreated(view: View) {
                            // This findViewById belongs to the view delegate and searches the
                            // inflated bottom_login_ail layout.
                            findViewById(R.id.iv_bottom_wechat)
                                .setOnClickListener { v: View? ->
                                    val wxUtil = WechatUtil

                                    val api = wxUtil.getOrInitWxApi()
                                    // Installation is checked before the agreement, so a missing
                                    // WeChat app is reported even when the box is unticked.
                                    if (!api.isWXAppInstalled) {
                                        ViewUtils.showToast("没有安装微信")
                                    } else {
                                        if (isAgreementChecked) {
                                            // loginSuccess is recorded here when the request is
                                            // sent, and again in handleLoginSuccess when login
                                            // data arrives.
                                            TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginByWechat)
                                            TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
                                            wxUtil.sendAuthRequest()
                                        } else {
                                            ToastUtils.showToast(
                                                this@KidsLoginActivity,
                                                "请仔细阅读用户条款和隐私协议后勾选同意"
                                            )
                                        }
                                    }
                                }
                        }
                    }
                )
                .build()
        )

        // Android 8.0 单独设置屏幕方向
        var device = Build.VERSION.SDK_INT
        // Passed to setScreenOrientation: API level 26 gets 3, every other level gets 7.
        val id: Int
        if (device == 26) {
            id = 3
        } else {
            id = 7
        }
        DefaultPrefs.putString(this, "APP_LOGO", null)
        // The privacy URLs are read from ApiConfig at the moment this runs, so they must be loaded
        // before initData.
        this.phoneAuthHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setPageBackgroundDrawable(
                    ContextCompat.getDrawable(this, R.drawable.kids_login_bg)
                )
                .setAppPrivacyOne(
                    "用户协议",
                    ApiConfig.UserInfoHolder.instance.userAgreementUrl
                )

                .setAppPrivacyTwo(
                    "隐私政策",
                    ApiConfig.UserInfoHolder.instance.privacyPolicyUrl
                )
                // 授权页隐私的颜色设置setAppPrivacyColor(@ColorInt int privacyBGColor, @ColorInt int privacyColor)
                .setAppPrivacyColor(
                    ContextCompat.getColor(this, R.color.grey_A),
                    ContextCompat.getColor(this, R.color.blue_4AB3FF)
                )
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setNavHidden(true)
                .setLogoImgDrawable(ContextCompat.getDrawable(this, R.drawable.icon_logo))//设置logo
                //设置logo缩放类型
                .setLogoScaleType(ImageView.ScaleType.CENTER)
                .setStatusBarColor(Color.parseColor("#F1F8FF"))
                .setWebViewStatusBarColor(Color.parseColor("#026ED2"))
                .setLightColor(true)
                .setSloganText("")//slogan
                //logo
                .setLogoOffsetY(90)//dp
                .setNumFieldOffsetY(260)//dp
                .setLogBtnOffsetY(312)//dp
                .setPrivacyOffsetY_B(146)//dp
                .setLogoHeight(134)
                .setLogBtnHeight(60)
                .setNumberSizeDp(20)//手机号大小
                .setLogBtnTextSizeDp(18)//登录按钮字体大小
                .setCheckedImgDrawable(
                    ContextCompat.getDrawable(this, R.drawable.blue_check_selected)
                )//checked
                .setUncheckedImgDrawable(
                    ContextCompat.getDrawable(this, R.drawable.blue_check_default)
                )//uncheck
                .setSloganTextColor(
                    ContextCompat.getColor(this, R.color.transparent)
                )
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundDrawable(
                    ContextCompat.getDrawable(this, R.drawable.login_blue_button_available_bg)
                )
                .setWebNavTextSizeDp(20)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")
                .setPageBackgroundPath("page_background_color")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(id)//设置app支持的方向
                .create()
        )

    }

    /**
     * Builds a 50dp-tall text link, centred horizontally and placed 400dp from the top of its
     * parent.
     */
    private fun createOtherLoginView(): View {
        //添加切换登录方式按钮控件实例
        val mSwitchAccountView = TextView(this)
        val switchAccountLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(this, 50)
        )
        switchAccountLayoutParams.setMargins(0, DimenUtil.dpToPx(this, 400), 0, 0)
        switchAccountLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        mSwitchAccountView.text = "使用其它登录方式"
        mSwitchAccountView.setTextColor(Color.parseColor("#AAAAAA"))
        mSwitchAccountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        mSwitchAccountView.layoutParams = switchAccountLayoutParams
        return mSwitchAccountView
    }

    /**
     * Builds a wrap-content text link aligned to the parent's end with a 24dp end margin.
     */
    private fun createTouristView(): View {
        //添加游客登录按钮控件实例
        val mTouristsLoginView = TextView(this)
        val switchLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        switchLayoutParams.setMargins(0, 0, DimenUtil.dpToPx(this, 24), 0)
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
        mTouristsLoginView.text = "游客登录"
        mTouristsLoginView.setTextColor(Color.parseColor("#B7B4AB"))
        mTouristsLoginView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        mTouristsLoginView.layoutParams = switchLayoutParams
        return mTouristsLoginView
    }

    /**
     * Sends the one-key token as {"aliToken": token}; the result comes back on loginDataTertiary.
     */
    private fun loginWithAliToken(tonkenCode: String) {
        val jsonObj = com.alibaba.fastjson.JSONObject()
        jsonObj.put("aliToken", tonkenCode)
        viewModel.requestTertiaryLogin(jsonObj)
    }

    /**
     * Tracks the events before the request is made; the loading shown here is dismissed in
     * handleLoginSuccess once loginDataSecondary emits.
     */
    private fun runTouristsLogin() {

        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
        TalkingDataTracker.trackEvent(this, TalkingDataTracker.loginByVisitor)
        showLoading(false, "游客登录中...")
        viewModel.requestSecondaryLogin()
    }


    /**
     * Callbacks for accelerateLoginPage; both bodies are empty, so the outcome of the speed-up is
     * ignored.
     */
    private class PreLoginListener : PreLoginResultListener {
        override fun onTokenSuccess(vendor: String) {

        }

        override fun onTokenFailed(vendor: String, ret: String) {

        }
    }

    /**
     * Sends the WeChat code as {"code": code}; the result comes back on loginDataPrimary.
     */
    private fun loginWithCode(code: String) {
        val jsonObj = com.alibaba.fastjson.JSONObject()
        jsonObj.put("code", code)
        viewModel.requestPrimaryLogin(jsonObj)
    }

    /**
     * POSTING runs this on the posting thread; the sticky event is removed first so a later
     * registration does not deliver the same code again.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(eventBean: WXAuthEventBean) {
        EventBusHelper.getInstance().removeStickyEvent(eventBean)
        // A null or empty dataStr counts as a failed authorization; the elvis below only satisfies
        // the nullable type.
        if (TextUtils.isEmpty(eventBean.dataStr)) {
            ViewUtils.showToast("微信授权登录失败")
        } else {
            loginWithCode(eventBean.dataStr ?: "")
        }
    }

    /**
     * 登录成功：保存登录信息并进入主页
     */
    fun handleLoginSuccess(loginDatas: LoginDatas) {
        // The LoginDatas are wrapped in a LoginResponse because that is the type saveLoginResponse
        // stores.
        val loginResponse = LoginResponse()
        loginResponse.datas = loginDatas
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
        UserSession2.saveLoginResponse(loginResponse)

        TalkingDataTracker.trackEvent(CommonApplication.getAppContext(), TalkingDataTracker.appLaunch)

        // The token refresh is started only after the new session is saved.
        ApiRequester.refreshAccessToken()

        // Order matters: the auth page closes, navigation starts, then the loading started by the
        // tourist path is dismissed.
        phoneAuthHelper?.quitLoginPage()
        bindClickListeners()
        dismissLoading()
    }

    /**
     * Forwards the optional type extra to the kids main route and finishes this activity only in
     * onArrival, so a route that never arrives leaves this screen open.
     */
    private fun bindClickListeners() {
        val param = Bundle()
        val bundle = intent
        val specialType = IntentExtras.getStringExtra(bundle, IntentExtras.type)
        if (!TextUtils.isEmpty(specialType)) {
            param.putString(IntentExtras.type, specialType)
        }
        RouteNavigator.openKidsMain(param, object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }
        })
    }

    /**
     * The observers are detached before super.onDestroy; they rely on onLoadingHidden having
     * assigned them.
     */
    override fun onDestroy() {
        viewModel.loginDataPrimary.removeObserver(loginWxObserver)
        viewModel.loginDataTertiary.removeObserver(loginAliTokenObserver)
        viewModel.loginDataSecondary.removeObserver(loginTouristsObserver)
        super.onDestroy()
    }

    /**
     * Not calling super keeps the back key from leaving the login screen.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    /**
     * Used as the log tag in the agreement-click handler.
     */
    private val tag = "KidsLoginActivity"

    private val tokenResultListener = object : TokenResultListener {
        // Any token failure closes the auth page and replaces the screen stack with
        // KidsPhoneLoginActivity, in the same order as the "switch_msg" link.
        override fun onTokenFailed(ret: String) {

            isAuthPageVisible = false
            phoneAuthHelper?.quitLoginPage()

            ActivityStack.finishAllActivities()
            startActivity(Intent(this@KidsLoginActivity, KidsPhoneLoginActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        }

        override fun onTokenSuccess(ret: String) {
            try {
                val msg = TokenRet.fromJson(ret)
                // Only these two codes are acted on; every other code is ignored.
                if ("600024" == msg.code) {
                    // 加速拉起授权页
                    accelerateLogin(3000)
                } else if ("600000" == msg.code) {
                    // 获取token成功
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginByOneKey)
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.loginSuccess)
                    loginWithAliToken(msg.token)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                isAuthPageVisible = false
                phoneAuthHelper?.quitLoginPage()

                ActivityStack.finishAllActivities()
                startActivity(Intent(this@KidsLoginActivity, KidsPhoneLoginActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
            }

        }
    }

    /**
     * Passes the time through to the SDK with a new PreLoginListener on each call.
     */
    fun accelerateLogin(time: Int) {
        phoneAuthHelper?.accelerateLoginPage(time, PreLoginListener())
    }

}
