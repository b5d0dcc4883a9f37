/*
 * Runs a phone-number login screen: the user requests a verification code and logs in with phone
 * and code, or logs in through WeChat authorization. Taps go through onClick, which checks the
 * input with validateInput before asking LoginViewModel to send a code or log in. The WeChat path
 * returns later as a WXAuthEventBean whose auth code is passed to loginWithCode. Results arrive
 * through the LiveData observers set in observeViewModel, and login data is saved, broadcast, and
 * then opens either FlipMainActivity or CustomizationForLabelActivity. viewModel is lateinit and
 * assigned only in observeViewModel, so a click or event that reached it earlier would throw.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.LoginViewModel
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import kotlinx.android.synthetic.main.flip_activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.isPhoneNumber
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.PageRouter
import unnamed.ApiConfig
import unnamed.UserSession
import unnamed.appendStyledCheckBoxSpans
import unnamed.defaultType
import unnamed.showToast
import unnamed.showToastWithType

/**
 * Registers the screen with ARouter under this path, so it can be opened by path string instead of
 * by class.
 */
@Route(path = "/flip/LoginForPhoneActivity")
class FlipLoginForPhoneActivity : CommonActivity(), View.OnClickListener {

    private lateinit var viewModel: LoginViewModel

    // 标记用户登录后跳转到哪里
    private var fromTransfer = false

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_login
    }

    @SuppressLint("ResourceType")
    override fun observeViewModel() {
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]

        // The emitted value is ignored: any code result starts the countdown on cv_send_code and
        // restyles it with a transparent background, the gray text selector and 8dp vertical
        // padding.
        viewModel.codeResult.observe(this) {
            cv_send_code.startCountdown()
            cv_send_code.setTextColor(this.resources.getColorStateList(com.zalravia.common.R.drawable.sel_textcolor_themdart_gray))
            cv_send_code.setBackgroundColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_transparent))
            cv_send_code.setPadding(0, DimenUtil.dp2px(this, 8), 0, DimenUtil.dp2px(this, 8))
        }

        // Both phone login and WeChat loginWithCode deliver here, so both paths share the same
        // success handling.
        viewModel.loginData.observe(this) { loginData ->
            // 隐藏加载中（如果有）
            dismissLoading()
            handleLoginSuccess(loginData)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 获取 Intent 中传递的布尔值，若未传入则默认为 false
        fromTransfer = intent.getBooleanExtra(IntentExtras.isNetRequestLogin, false)

        cv_send_code.setOnClickListener(this)
        btn_request_login.setOnClickListener(this)
        iv_loginway_weichat.setOnClickListener(this)
        tv_close.setOnClickListener(this)

        // The agreement text is built by appending three segments in call order: the clickable
        // user-agreement link, a plain gray connector, then the clickable privacy link. Each link
        // opens a web page through PageRouter with its URL from ApiConfig.
        cb_xieyi.appendStyledCheckBoxSpans(
            mutableListOf(getString(R.string.policydialog_user)),
            mutableListOf(com.zalravia.library_res.R.color.themeColorDark),
            true
        ) {
            PageRouter.launchPage(
                this,
                ApiConfig.instance.userHtmlUrl,
                getString(R.string.policydialog_user)
            )
        }
        cb_xieyi.appendStyledCheckBoxSpans(
            mutableListOf("和"),
            mutableListOf(com.zalravia.library_res.R.color.base_text_color_gray_999),
            true
        )
        cb_xieyi.appendStyledCheckBoxSpans(
            mutableListOf(getString(R.string.policydialog_private)),
            mutableListOf(com.zalravia.library_res.R.color.themeColorDark),
            true
        ) {
            PageRouter.launchPage(
                this,
                ApiConfig.instance.privateFlippedUrl,
                getString(R.string.policydialog_private)
            )
        }

        // 实时监听输入框，控制发送验证码按钮状态
        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(c: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Runs after every edit, so the button state follows the text as it is typed or
            // pasted.
            override fun afterTextChanged(editable: Editable) {
                updateSendCodeState()
            }

            override fun onTextChanged(c: CharSequence, i: Int, i1: Int, i2: Int) {}
        })
        // Toggling the agreement box can also enable or disable the send-code button.
        login_flip_a_cb_agree.setOnCheckedChangeListener { _, _ -> updateSendCodeState() }
    }

    private fun updateSendCodeState() {
        // With showTip = false, typing never shakes a field or shows a toast. This state is
        // recomputed when the phone text changes or the agreement check box is toggled.
        cv_send_code.isEnabled = validateInput(showTip = false)
        if (cv_send_code.isEnabled) {
            cv_send_code.alpha = 1f
        } else {
            // A disabled button is dimmed to half opacity instead of being hidden.
            cv_send_code.alpha = 0.5f
        }
    }

    /**
     * 校验输入合法性
     * @param checkCode 是否校验验证码
     * @param showTip 是否显示错误提示
     * @return true 表示验证通过，false 表示验证失败
     */
    private fun validateInput(checkCode: Boolean? = false, showTip: Boolean? = true): Boolean {
        // Checks run in a fixed order: phone empty, phone format, code (only when checkCode), then
        // agreement. The first failure returns false. For example, "138" is not empty but fails
        // isPhoneNumber, so ll_login_phone shakes and login_phone_error is shown.
        if (et_login_phone?.text.toString().isEmpty()) {
            if (showTip!!) {
                YoYo.with(Techniques.Shake)
                    .duration(800)
                    .repeat(0)
                    .onEnd { }
                    .playOn(findViewById<View>(R.id.ll_login_phone))
                showToast(getString(R.string.login_phone_input_hint))
            }
            return false
        }
        if (!et_login_phone?.text.toString().isPhoneNumber()) {
            if (showTip!!) {
                YoYo.with(Techniques.Shake)
                    .duration(800)
                    .repeat(0)
                    .onEnd { }
                    .playOn(findViewById<View>(R.id.ll_login_phone))
                showToast(getString(R.string.login_phone_error))
            }
            return false
        }
        // Only the login button passes checkCode = true, so sending a code never needs a code to
        // be entered.
        if (checkCode!!) {
            if (et_login_code?.text.toString().isEmpty()) {
                if (showTip!!) {
                    YoYo.with(Techniques.Shake)
                        .duration(800)
                        .repeat(0)
                        .playOn(findViewById<View>(R.id.ll_login_code))
                    showToast(getString(R.string.login_code_input_hint))
                    return false
                }
            }
            // A code shorter than 4 characters, such as "123", is rejected with a shake of
            // ll_login_code and a toast.
            if (et_login_code?.text.toString().length < 4) {
                YoYo.with(Techniques.Shake)
                    .duration(800)
                    .repeat(0)
                    .playOn(findViewById<View>(R.id.ll_login_code))
                showToast("验证码错误")
                return false
            }
        }
        // The agreement is checked last, so phone and code errors are reported before the
        // agreement prompt.
        if (!login_flip_a_cb_agree.isChecked) {
            if (showTip!!) {
                showToast("请仔细阅读用户条款和隐私协议后勾选同意")
            }
            return false
        }
        return true
    }

    /**
     * 跳转到 FlipMainActivity 并关闭当前页面（fromTransfer 两种情况处理相同）
     */
    private fun gotoMainActivity() {
        // Both branches start FlipMainActivity with the same flags and then finish this screen.
        if (fromTransfer) {
            val intent = Intent(this, FlipMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this, FlipMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Back and the close button both go through closePage and simply finish the screen.
     */
    override fun onBackPressed() {
        closePage()
    }

    override fun onClick(v: View) {
        // Repeated fast taps are dropped before any branch runs, which keeps a double tap from
        // sending two code or login requests.
        if (ClickUtils.isFastClick(v)) return
        if (v === tv_close) {
            closePage()
            return
        }
        val isWechat = v === iv_loginway_weichat
        if (isWechat) {
            val wechatUtil = WechatUtil
            val wxApi = wechatUtil.getOrInitWxApi()
            // WeChat login checks first that WeChat is installed and then that the agreement is
            // ticked. The authorization result comes back later through onMessageEvent.
            if (!wxApi.isWXAppInstalled) {
                showToast("没有安装微信")
            } else if (login_flip_a_cb_agree.isChecked) {
                wechatUtil.sendAuthRequest()
            } else {
                showToast("请仔细阅读用户条款和隐私协议后勾选同意")
            }
        } else if (v === cv_send_code) {
            // Sending a code validates with tips shown but without the code fields.
            if (validateInput()) {
                viewModel.sendCode(buildSendCodeParams())
            }
        } else if (v === btn_request_login) {
            if (validateInput(true)) {
                viewModel.login(buildLoginParams())
            }
        }
    }

    /**
     * Delivered on the posting thread with priority 1, and only because useEventBus returns true.
     * The sticky event is removed first so it is not delivered again. An empty auth code ends the
     * flow with a failure toast.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: WXAuthEventBean) {
        EventBusHelper.getInstance().removeStickyEvent(event)
        if (TextUtils.isEmpty(event.dataStr)) {
            showToast("微信授权登录失败")
            return
        }
        val params = JSONObject()
        params["code"] = event.dataStr
        viewModel.loginWithCode(params)
    }

    /**
     * The phone and code go into the request as mobile and securityCode.
     */
    private fun buildLoginParams(): JSONObject {
        return JSONObject().apply {
            put("mobile", et_login_phone.text.toString())
            put("securityCode", et_login_code.text.toString())
        }
    }

    /**
     * The request carries the phone number and a fixed codeType.
     */
    private fun buildSendCodeParams(): JSONObject {
        return JSONObject().apply {
            put("mobile", et_login_phone.text.toString())
            put("codeType", "3")
        }
    }

    private fun closePage() {
        finish()
    }

    override fun onStop() {
        super.onStop()
    }

    // 处理登录成功后的业务逻辑：保存用户信息和跳转页面
    private fun handleLoginSuccess(loginResult: LoginDatas) {
        // The session is saved before EventRefreshUserInfo is posted with the user object and
        // true, and then the success toast is shown.
        UserSession.saveLoginData(loginResult)
        EventBusHelper.post(EventRefreshUserInfo(loginResult.subverterVo, true))
        showToastWithType(defaultType(), "登录成功")
        // A level that is present, non-blank and not "A0" (for example "B1") goes to
        // FlipMainActivity. A null, blank or "A0" level opens CustomizationForLabelActivity, and
        // that branch does not finish this screen here.
        if (!loginResult.subverterVo?.flippedUserLevel.isNullOrBlank() &&
            "A0" != loginResult.subverterVo?.flippedUserLevel)
        {
            gotoMainActivity()
        } else {
            mStartActivity(CustomizationForLabelActivity::class.java)
        }
    }

    /**
     * Returning true makes the base activity subscribe this screen to EventBus, which is what lets
     * onMessageEvent receive WeChat results.
     */
    override fun useEventBus(): Boolean = true

    /**
     * Title string that the base activity reads for this page.
     */
    override fun getPageTitle(): String = "登录-手机号-翻转"
}
