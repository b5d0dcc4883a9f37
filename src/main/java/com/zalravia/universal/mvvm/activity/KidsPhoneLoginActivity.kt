/*
 * Runs a kids' login screen that signs the user in with a phone number and SMS code, with WeChat
 * authorization, or as a tourist. Click handlers bound from initView check input and the agreement
 * checkbox, show a loading indicator and call a LoginViewModel request. Results come back through
 * the LiveData observers registered in onLoadingHidden. A WeChat result arrives instead as a
 * WXAuthEventBean on the event bus and is passed on to requestPrimaryLogin. All three login
 * streams end in handleLoginSuccess, while the SMS-code stream starts a 60-second countdown whose
 * isCodeSent flag stops the phone watcher from re-enabling the code button until it ends.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.ClearEditText
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.LoginViewModel
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.ui.activity.PrivateWebActivity
import org.greenrobot.eventbus.ThreadMode
import unnamed.AgreementDialog
import unnamed.DefaultPrefs
import unnamed.ApiRequester
import unnamed.appendClickableSpans
import unnamed.appendStyledCheckBoxSpans
import unnamed.CollectionUtils
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import unnamed.UserSession2
import unnamed.isPhoneNumber
import unnamed.click

/**
 * 儿童版本手机号+验证码登录
 */
class KidsPhoneLoginActivity : CommonVMActivity<LoginViewModel>() {

    /**
     * Set in initView from the IntentExtras.isNetRequestLogin extra, false when the extra is
     * absent.
     */
    var fromMainActivity = false

    /**
     * 是否获取验证码
     */
    var isCodeSent = false

    /**
     * Created in startCountdown and stays null until the first SMS-code response; kept in a field
     * so onDestroy can cancel it.
     */
    var mCodeTimer: CountDownTimer? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_kids_phone_login
    }

    override fun onLoadingHidden() {
        super.onLoadingHidden()
        // 用户短信验证码
        viewModel.statusLiveData.observe(this, Observer {
            this@KidsPhoneLoginActivity.dismissLoading()
            this@KidsPhoneLoginActivity.startCountdown()
        })
        // Primary (WeChat), secondary (tourist) and quaternary (phone + code) logins all share one
        // success path.
        viewModel.loginDataPrimary.observe(this, Observer {
            handleLoginSuccess(it)
        })
        viewModel.loginDataSecondary.observe(this, Observer {
            handleLoginSuccess(it)
        })
        viewModel.loginDataQuaternary.observe(this, Observer {
            handleLoginSuccess(it)
        })
        // Only hides the loading indicator, so the screen stays open with its inputs as they were
        // for another attempt.
        viewModel.emptyPageLiveData.observe(this, Observer {
            this@KidsPhoneLoginActivity.dismissLoading()
        })
    }

    /**
     * With POSTING the handler runs on the thread that posted the auth result.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onMessageEvent(event: WXAuthEventBean) {
        //微信登录回调
        EventBusHelper.getInstance().removeStickyEvent(event)
        // The sticky event is removed first so it is not delivered again to a later subscriber; a
        // null dataStr is sent as an empty code.
        val params = JSONObject()
        params["code"] = event.dataStr ?: ""
        viewModel.requestPrimaryLogin(params)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        fromMainActivity = intent.getBooleanExtra(IntentExtras.isNetRequestLogin, false)
        bindClickListeners()
        findViewById<AppCompatTextView>(R.id.tv_icon).text =
            "欢迎来到${getString(com.zalravia.universal.R.string.app_name)}！"
        // 用户协议
        findViewById<CheckBox>(R.id.cb_xieyi).appendStyledCheckBoxSpans(
            CollectionUtils.asList(getString(R.string.policydialog_user_line)),
            CollectionUtils.asList(R.color.themeColor),
            true,
            true
        ) {
            // Extra value 1 belongs to the user-agreement span and 0 to the privacy span below.
            startActivity(
                Intent(
                    this@KidsPhoneLoginActivity,
                    PrivateWebActivity::class.java
                ).putExtra("WEB_TITLE", 1)
            )
        }
        // Appended between the two link spans, so the gray joining text sits between the agreement
        // link and the privacy link.
        findViewById<CheckBox>(R.id.cb_xieyi).appendClickableSpans(
            CollectionUtils.asList("和"),
            CollectionUtils.asList(R.color.base_text_color_gray_999), true
        )
        // 隐私政策
        findViewById<CheckBox>(R.id.cb_xieyi).appendStyledCheckBoxSpans(
            CollectionUtils.asList(getString(R.string.policydialog_private_line)),
            CollectionUtils.asList(R.color.themeColor),
            true,
            true
        ) {
            startActivity(
                Intent(
                    this@KidsPhoneLoginActivity,
                    PrivateWebActivity::class.java
                ).putExtra("WEB_TITLE", 0)
            )
        }

        findViewById<ClearEditText>(R.id.et_login_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked here: 11 characters enable the code button, unless a
                // countdown is running. The phone format is checked in validateInput on login.
                if (isCodeSent) return
                // Example: at 10 characters the code button stays grey and unclickable, and the
                // 11th character enables it. Deleting one character disables it again.
                if (s?.length == 11) {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).setBackgroundResource(
                        R.drawable.blue_get_verification_code_available_bg
                    )
                    findViewById<RelativeLayout>(R.id.rl_verification_code).isClickable = true
                } else {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).setBackgroundResource(
                        R.drawable.blue_get_verification_code_bg
                    )
                    findViewById<RelativeLayout>(R.id.rl_verification_code).isClickable = false
                }
            }
        })

        findViewById<ClearEditText>(R.id.et_login_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The login button is enabled only at exactly 4 characters of code, so a 3- or
                // 5-character entry keeps it disabled.
                if (s?.length == 4) {
                    findViewById<Button>(R.id.btn_login).isClickable = true
                    findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.login_blue_button_available_bg)
                } else {
                    findViewById<Button>(R.id.btn_login).isClickable = false
                    findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.login_blue_button_bg)
                }
            }
        })
    }

    /**
     * 校验手机号输入及协议勾选
     */
    fun validateInput(fromWeiXin: Boolean): Boolean {
        // WeChat login skips both phone checks and depends only on the agreement checkbox.
        if (!fromWeiXin) {
            // The empty check runs before the format check, so an empty field shows the input hint
            // rather than the format error.
            if (findViewById<ClearEditText>(R.id.et_login_phone)?.text.toString().isEmpty()) {
                //摇晃布局
                YoYo.with(Techniques.Shake)
                    .duration(800)
                    .repeat(0)
                    .playOn(
                        this.findViewById(R.id.ll_login_phone)
                    )
                ToastUtils.showToast(this, getString(R.string.login_phone_input_hint))
                return false
            } else if (!findViewById<ClearEditText>(R.id.et_login_phone)?.text.toString()
                    .isPhoneNumber()
            ) {
                YoYo.with(Techniques.Shake)
                    .duration(800)
                    .repeat(0)
                    .playOn(this.findViewById<LinearLayout>(R.id.ll_login_phone))
                ToastUtils.showToast(this, getString(R.string.login_phone_error))
                return false
            }
        }
        // Because the phone checks come first, the dialog only opens for an input that has already
        // passed them. Returning false stops the caller, because the dialog's confirm callback
        // carries on with the login itself.
        if (!findViewById<AppCompatCheckBox>(R.id.login_fliepped_a_cb_agree).isChecked) {
            showAgreementDialog(fromWeiXin)
            return false
        }
        return true
    }

    fun bindClickListeners() {
        // 验证码获取
        findViewById<RelativeLayout>(R.id.rl_verification_code)
            .click(1000, false) {
                showLoading(message = "获取中...")
                viewModel.requestStatus(buildSmsRequestParams())
            }
        // The code button starts disabled until the phone watcher sees 11 characters.
        findViewById<RelativeLayout>(R.id.rl_verification_code).isClickable = false
        // 快速登录
        findViewById<Button>(R.id.btn_login).click(1000, false) {
            if (validateInput(false)) {
                showLoading(message = "登录中...")
                viewModel.requestQuaternaryLogin(buildLoginParams())
            }
        }
        // The login button starts disabled until the code watcher sees 4 characters.
        findViewById<Button>(R.id.btn_login).isClickable = false
        // 微信授权
        findViewById<ImageButton>(R.id.iv_loginway_weichat).click(2000, false) {
            // The agreement check runs before the WeChat install check, so a missing app is
            // reported only after the agreement is accepted.
            if (validateInput(true)) {
                if (WechatUtil.getOrInitWxApi().isWXAppInstalled) {
                    // The loading indicator stays up until the event-bus result leads to a login
                    // LiveData or emptyPageLiveData emission.
                    showLoading(message = "登录中...")
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.appTabHome)
                    TalkingDataTracker.trackAppEvent(TalkingDataTracker.videoAnswerShareTimeline)
                    WechatUtil.sendAuthRequest()
                } else {
                    ToastUtils.showToast(this@KidsPhoneLoginActivity, "没有安装微信")
                }
            }
        }
        // 游客登录
        findViewById<TextView>(R.id.tv_tourist).click(1000, false) {
            startTouristLogin()
        }
    }

    /**
     * The dialog's confirm callback forwards the same flag, so the login resumes on the path that
     * opened it.
     */
    fun showAgreementDialog(isWechatLogin: Boolean) {
        AgreementDialog(
            this,
            { onAgreementConfirmed(isWechatLogin) }
        ).show()
    }

    fun onAgreementConfirmed(isWechatLogin: Boolean) {
        showLoading(message = "登录中...")
        // Ticking the checkbox here means later validateInput calls pass the agreement check
        // without opening the dialog again.
        findViewById<AppCompatCheckBox>(R.id.login_fliepped_a_cb_agree).isChecked = true
        if (isWechatLogin) {
            WechatUtil.sendAuthRequest()
        } else {
            viewModel.requestQuaternaryLogin(buildLoginParams())
        }
    }

    /**
     * Steps run in order: wrap the data in a LoginResponse, save it, set the login flag, refresh
     * the token, hide loading, then navigate.
     */
    fun handleLoginSuccess(loginData: LoginDatas) {
        val response = LoginResponse().apply {
            datas = loginData
        }
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.appTabVideoStudy)
        UserSession2.saveLoginResponse(response)
        DefaultPrefs.putBoolean(
            CommonApplication.getInstance(),
            DefaultPrefs.KEY_LOGIN,
            true
        )
        ApiRequester.refreshAccessToken()

        dismissLoading()

        // finish runs only in onArrival, so this page stays open if navigation never arrives.
        RouteNavigator.openKidsMain(Bundle(), object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }
        })
    }

    fun startTouristLogin() {
        TalkingDataTracker.trackEvent(this, TalkingDataTracker.videoAnswerShareWechat)
        TalkingDataTracker.trackEvent(this, TalkingDataTracker.videoAnswerShareTimeline)
        showLoading(message = "登录中...")
        viewModel.requestSecondaryLogin()
    }

    fun buildSmsRequestParams(): JSONObject {
        val params = JSONObject()
        // The phone number is sent exactly as typed.
        params["mobile"] = findViewById<ClearEditText>(R.id.et_login_phone).text.toString()
        params["codeType"] = "3"
        return params
    }

    /**
     * Both values are sent untrimmed; before this runs, validateInput checks only the phone, and
     * the code is checked only by its 4-character length.
     */
    fun buildLoginParams(): JSONObject {
        val params = JSONObject()
        params["mobile"] = findViewById<ClearEditText>(R.id.et_login_phone).text.toString()
        params["securityCode"] = findViewById<ClearEditText>(R.id.et_login_code).text.toString()
        return params
    }

    // 页面需要接收事件总线消息
    override fun useEventBus(): Boolean {
        return true
    }

    override fun getTitleText(): String =     "小学英语登录-手机号方式"

    /**
     * super is not called, so Back never closes this page; in this code the page closes only
     * through finish after a login navigates on.
     */
    override fun onBackPressed() {
        //登录页面屏蔽返回键
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so onTick and onFinish do not run against
        // destroyed views.
        mCodeTimer?.cancel()
        super.onDestroy()
    }

    fun startCountdown() {
        // The guard ignores a second code response while a countdown is running.
        if (!isCodeSent) {
            isCodeSent = true
            // The timer runs 60000 ms and ticks every 1000 ms. The label shows whole seconds by
            // integer division, so 45600 ms left displays as "45s".
            mCodeTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<AppCompatTextView>(R.id.tv_verification_code).text =
                        (millisUntilFinished / 1000).toString() + "s"

                }

                override fun onFinish() {
                    // Clearing isCodeSent lets the phone watcher control the button again. The
                    // button is re-enabled here whatever the current phone length is.
                    isCodeSent = false
                    findViewById<AppCompatTextView>(R.id.tv_verification_code).text = "获取"
                    findViewById<RelativeLayout>(R.id.rl_verification_code).isClickable = true
                    findViewById<RelativeLayout>(R.id.rl_verification_code).setBackgroundResource(
                        R.drawable.blue_get_verification_code_available_bg
                    )
                }
            }

            // The button is restyled and disabled before start, so it cannot be tapped again
            // during the first tick.
            findViewById<RelativeLayout>(R.id.rl_verification_code).setBackgroundResource(
                R.drawable.get_verification_code_countdown_bg
            )
            findViewById<RelativeLayout>(R.id.rl_verification_code).isClickable = false

            mCodeTimer?.start()
        }
    }

}
