/*
 * Login screen that offers WeChat authorization or a switch to phone login, both gated on an
 * agreement checkbox. Tapping the WeChat button sends an auth request. The reply comes back on the
 * event bus as a WXAuthEventBean, and its code is wrapped in JSON and passed to the view model.
 * The view model's loginData, observed from initData, drives handleLoginSuccess, which saves the
 * session, broadcasts a user-info refresh and routes by user level. onMessageEvent uses viewModel,
 * so it relies on initData having assigned it first.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.LoginViewModel
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiConfig
import unnamed.UserSession
import unnamed.EventBusForwarder
import unnamed.IntentExtras
import unnamed.ToastUtils
import unnamed.defaultType
import unnamed.appendStyledCheckBoxSpans

/**
 * 微信登录页面（翻转）
 */
class FlipLoginForWeChatActivity : CommonActivity(), View.OnClickListener {
    /**
     * 是否页面跳转
     */
    private var isRedirectAfterLogin: Boolean = false
    
    /**
     * Assigned only in initData; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LoginViewModel
    
    override fun getLayoutId(): Int {
        return R.layout.flip_activity_login_for_we_chat
    }

    /** The page takes the events its @Subscribe methods handle. */
    override fun useEventBus(): Boolean = true
    
    override fun setListeners() {
        findViewById<AppCompatImageView>(R.id.iv_btn_close).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_phone_login).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_wechat_login).setOnClickListener(this)
    }
    
    override fun initData() {
        // Scoped to this activity, so the same instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // With the activity as lifecycle owner, each emitted LoginDatas reaches handleLoginSuccess
        // only while the page is at least started.
        viewModel.loginData.observe(this) { data ->
            handleLoginSuccess(data)
        }
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        // False when the extra is absent; the value is forwarded unchanged to phone login.
        isRedirectAfterLogin = intent.getBooleanExtra(IntentExtras.isNetRequestLogin, false)
        
        // Three calls on the same checkbox run in this order: user terms, connector text, privacy
        // policy. Each passes one text with one color.
        findViewById<AppCompatCheckBox>(R.id.check_protocol).apply {
            appendStyledCheckBoxSpans(
                listOf(getString(R.string.policydialog_user)),
                listOf(com.zalravia.library_res.R.color.themeColorDark),
                isClickable = true
            ) {
                // Clicking the user-terms text opens the web view with the user agreement URL and
                // its title.
                startActivityWithParams(
                    FlipWebViewActivity::class.java,
                    listOf(
                        IntentExtras.url to ApiConfig.instance.userHtmlUrl,
                        IntentExtras.title to getString(R.string.policydialog_user)
                    )
                )
            }
        }
        
        findViewById<AppCompatCheckBox>(R.id.check_protocol).apply {
            // The connector text is passed no click handler.
            appendStyledCheckBoxSpans(
                listOf("和"),
                listOf(com.zalravia.library_res.R.color.color_white_alpha_90),
                isClickable = true
            )
        }
        
        findViewById<AppCompatCheckBox>(R.id.check_protocol).apply {
            appendStyledCheckBoxSpans(
                listOf(getString(R.string.policydialog_private)),
                listOf(com.zalravia.library_res.R.color.themeColorDark),
                isClickable = true
            ) {
                // Same as the first span, but with the privacy policy URL and title.
                startActivityWithParams(
                    FlipWebViewActivity::class.java,
                    listOf(
                        IntentExtras.url to ApiConfig.instance.privateFlippedUrl,
                        IntentExtras.title to getString(R.string.policydialog_private)
                    )
                )
            }
        }
    }
    
    /**
     * Both branches do the same thing: start FlipMainActivity with CLEAR_TOP and CLEAR_TASK, then
     * finish this page.
     */
    private fun goToMain(){
        if (isRedirectAfterLogin){
            val intent = Intent(this, FlipMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }else{
            val intent = Intent(this, FlipMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }
    
    /**
     * 处理登录成功
     */
    fun handleLoginSuccess(data: LoginDatas) {
        // 保存登录信息
        UserSession.saveLoginData(data)
        // The true flag travels with the user object so subscribers can refresh their user info.
        EventBusForwarder.post(
            EventRefreshUserInfo(
                data.subverterVo,
                true
            )
        )
        ToastUtils.showToast(
            this,
            defaultType(),
            "登录成功"
        )
        // 根据用户等级跳转
        var userLevel = data.subverterVo?.flippedUserLevel
        // Example: level "A1" goes to main; null, "", "  " or "A0" opens
        // CustomizationForLabelActivity. That branch leaves this page unfinished.
        if (!userLevel.isNullOrBlank() && "A0" != data.subverterVo?.flippedUserLevel) {
            goToMain();
        } else {
            mStartActivity(CustomizationForLabelActivity::class.java)
        }
        
    }
    
    override fun onClick(v: View?) {
        // Each branch compares v with a fresh findViewById lookup. The close-button branch does
        // nothing.
        when (v) {
            findViewById<AppCompatImageView>(R.id.iv_btn_close) -> {
            }
            findViewById<AppCompatTextView>(R.id.btn_phone_login) -> {
                // The agreement gate reads login_for_we_a_cb_agree, not the check_protocol box set
                // up in initViews.
                if (findViewById<AppCompatCheckBox>(R.id.login_for_we_a_cb_agree).isChecked()) {
                    val intent =
                        Intent(this, FlipLoginForPhoneActivity::class.java)
                    // Keeps the redirect choice when handing over to phone login.
                    intent.putExtra(IntentExtras.isNetRequestLogin, isRedirectAfterLogin)
                    startActivity(intent);
                } else {
                    ToastUtils.show(
                        this,
                        "请仔细阅读用户条款和隐私协议后勾选同意"
                    )
                }
            }
            findViewById<AppCompatTextView>(R.id.btn_wechat_login) -> {
                // 微信一键登录
                val wechatLogicHelper = WechatUtil
                // The install check comes before the agreement check. If WeChat is missing, that
                // toast shows even when the box is unchecked, and return ends the click.
                if (!wechatLogicHelper.getOrInitWxApi().isWXAppInstalled()) {
                    ToastUtils.show(
                        this,
                        "没有安装微信"
                    )
                    return
                }
                if (findViewById<AppCompatCheckBox>(R.id.login_for_we_a_cb_agree).isChecked()) {
                    // The result does not come back here; it arrives later through onMessageEvent.
                    wechatLogicHelper.sendAuthRequest()
                } else {
                    ToastUtils.show(
                        this,
                        "请仔细阅读用户条款和隐私协议后勾选同意"
                    )
                }
            }
        }
    }
    
    /**
     * POSTING runs this handler synchronously on whichever thread posted the event.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(baseEvent: WXAuthEventBean) {
        // TextUtils.isEmpty is true for both null and "", and either shows the failure toast.
        if (TextUtils.isEmpty(baseEvent.dataStr)) {
            ToastUtils.show(
                this,
                "微信授权登录失败"
            )
        } else {
            // Builds the body {"code": dataStr} for the code login.
            val jsonObject = JSONObject()
            jsonObject.put("code", baseEvent.dataStr)
            viewModel.loginWithCode(jsonObject)
        }
    }
    
    /**
     * 屏蔽返回按钮
     */
    override fun onBackPressed() {
    
    }
    
    /**
     * 是否支持滑动返回手势
     */
    override fun isSwipeBackEnabled(): Boolean {
        // Swipe-back stays enabled even though onBackPressed does nothing.
        return true
    }
    
    override fun getPageName(): String {
        // Fixed page label returned to CommonActivity.
        return "登录-微信方式-翻转"
    }
}
