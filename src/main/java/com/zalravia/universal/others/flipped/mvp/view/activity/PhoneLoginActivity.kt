/*
 * Drives a sign-in screen that logs in either with a phone number and SMS code or through WeChat
 * authorization, then sends the user to the next screen. Text watchers and the agreement checkbox
 * switch the code and login buttons on and off. Clicks go through onClick, which validates input,
 * may open the agreement dialog, and hands requests to the presenter, whose view callbacks land
 * back here. loginWithPhone chains a login post, token storage and a mark-info post into
 * onLoginSuccess, which reloads user info before navigateAfterLogin picks a destination from the
 * reply's flags. isCounting is shared by the countdown and the watchers, and onDestroy releases
 * taskHolder and countDownTimer.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.Result
import com.zalravia.common.bean.db.UserInfoTab
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.ClearEditText
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.ui.activity.PrivateWebActivity
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AgreementDialog
import unnamed.ApiConfig
import unnamed.ApiRequester
import unnamed.DefaultPrefs
import unnamed.ClickUtils
import unnamed.CompositeRequestDisposable
import unnamed.EventBusHelper
import unnamed.EventTracker
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.LoginPresenter
import unnamed.LoginSuccessView
import unnamed.RuntimePermissionRequester
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.StatusBarUtil
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.UserSession2
import unnamed.VerifyCodeModel
import unnamed.JsonUtils
import unnamed.JsonParser
import unnamed.addTextWatcher
import unnamed.isPhoneNumber
import unnamed.ActivityStack
import unnamed.CommonPageJsonBean
import io.reactivex.disposables.Disposable
import unnamed.appendStyledCheckBoxSpans
import unnamed.appendStyledSpans

// ============================================================
// 手机号登录页面
// ============================================================

class PhoneLoginActivity : BaseMvpActivity<VerifyCodeModel, LoginSuccessView, LoginPresenter>(),
    View.OnClickListener, LoginSuccessView {

    /**
     * Read from the "isUni" extra; when true, a successful login only records an event and
     * finishes, skipping every onboarding route.
     */
    var isUniLogin = false
    var isFromOtherLogin = false
    /**
     * When true, the close view is hidden, the back view is shown, the back key finishes the page,
     * and navigateAfterLogin saves the user info and finishes instead of routing onward.
     */
    var isBackAllowed = false             // 是否允许返回键


    /**
     * Scoped to this activity; onLoginSuccess reads user info from it through getCommonViewModel.
     */
    private val viewModel: CommonViewModel by viewModels()

    // ============================================================
    // 倒计时
    // ============================================================
    var isCounting = false
    /**
     * Collects the subscriptions passed to runTasks. It is created on the first call and cleared
     * in onDestroy, so a pending login reply is disposed with the page.
     */
    var taskHolder: CompositeRequestDisposable? = null
    /**
     * Holds the running 60-second timer. startCountDown creates it and onDestroy cancels it, so
     * onTick and onFinish stop writing to views.
     */
    var countDownTimer: CountDownTimer? = null

    // ============================================================
    // 初始化
    // ============================================================

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBar(this, darkFont = true)
        findViewById<View>(R.id.tv_close).visibility = View.VISIBLE
        // The extras are read before any view is set up, because the close and back views below
        // take their visibility from isBackAllowed.
        isFromOtherLogin = intent.getBooleanExtra(IntentExtras.isNetRequestLogin, false)
        isBackAllowed = IntentExtras.readBooleanExtra(intent, IntentExtras.isSwitchUserAccount)
        isUniLogin = intent.getBooleanExtra("isUni", false)

        // 按钮点击
        findViewById<View>(R.id.rl_verification_code).apply {
            // Both action views start unclickable. The phone watcher, the checkbox listener and
            // the code watcher below turn them on once the input qualifies.
            setOnClickListener(this@PhoneLoginActivity); isClickable = false
        }
        findViewById<View>(R.id.btn_request_code).apply {
            setOnClickListener(this@PhoneLoginActivity); isClickable = false
        }
        findViewById<View>(R.id.iv_loginway_weichat).setOnClickListener(this)
        findViewById<View>(R.id.tv_close).apply {
            setOnClickListener(this@PhoneLoginActivity)
            // INVISIBLE keeps the close view's space in the layout while hiding it on a
            // switch-account entry. Taps on it go to onClick.
            visibility = if (isBackAllowed) View.INVISIBLE else View.VISIBLE
        }
        findViewById<View>(R.id.phone_login_back).apply {
            // GONE removes the back view from the layout on a normal entry. In that case
            // onBackPressed also ignores the back key.
            visibility = if (isBackAllowed) View.VISIBLE else View.GONE
            setOnClickListener { onBackClick(it) }
        }

        // 欢迎文字
        findViewById<AppCompatTextView>(R.id.tv_icon).text =
            "欢迎来到" + getString(R.string.app_name) + "！"

        // Asks for POST_NOTIFICATIONS as soon as the screen is built; onPermissionResult does
        // nothing with the answer.
        requestNotificationPermission()

        // 协议样式
        findViewById<CheckBox>(R.id.cb_xieyi).appendStyledCheckBoxSpans(
            mutableListOf(getString(R.string.policydialog_user_line)),
            mutableListOf(R.color.themeColor), isClickable = true, isUnderlined = true
        ) {
            // The user-line span opens PrivateWebActivity with WEB_TITLE 1; the private-line span
            // below passes 0.
            startActivity(Intent(this, PrivateWebActivity::class.java).putExtra("WEB_TITLE", 1))
        }
        // Each call appends to the checkbox text, so the order of these three calls fixes the
        // order of link, joining word and link.
        findViewById<CheckBox>(R.id.cb_xieyi).appendStyledSpans(
            mutableListOf("和"), mutableListOf(R.color.base_text_color_gray_999),
            isClickable = true
        )
        findViewById<CheckBox>(R.id.cb_xieyi).appendStyledCheckBoxSpans(
            mutableListOf(getString(R.string.policydialog_private_line)),
            mutableListOf(R.color.themeColor), isClickable = true, isUnderlined = true
        ) {
            startActivity(Intent(this, PrivateWebActivity::class.java).putExtra("WEB_TITLE", 0))
        }

        // 手机号输入
        findViewById<ClearEditText>(R.id.et_login_phone).addTextWatcher {
            // The code button needs both the agreement box checked and exactly 11 characters; 10
            // or 12 characters keep it disabled. The checkbox listener below repeats this test so
            // the result does not depend on which is done first. A running countdown keeps it disabled.
            afterTextChanged { text ->
                if (isCounting) return@afterTextChanged
                if (findViewById<AppCompatCheckBox>(R.id.cb_xieyi).isChecked
                    && text != null && text.length == 11
                ) {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                        setBackgroundResource(R.drawable.get_verification_code_available_bg)
                        isClickable = true
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                        setBackgroundResource(R.drawable.get_verification_code_bg)
                        isClickable = false
                    }
                }
            }
        }

        // 协议勾选
        findViewById<AppCompatCheckBox>(R.id.cb_xieyi)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isCounting) return@setOnCheckedChangeListener
                // Setting isChecked from code, as onAgreeAndLogin does, also fires this listener.
                // Accepting the dialog with an 11-character phone therefore enables the code
                // button as well.
                if (isChecked) {
                    val phone = findViewById<ClearEditText>(R.id.et_login_phone).text
                    if (phone != null && phone.length == 11) {
                        findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                            setBackgroundResource(R.drawable.get_verification_code_available_bg)
                            isClickable = true
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                            setBackgroundResource(R.drawable.get_verification_code_bg)
                            isClickable = false
                        }
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                        setBackgroundResource(R.drawable.get_verification_code_bg)
                        isClickable = false
                    }
                }
            }

        // 验证码输入
        findViewById<ClearEditText>(R.id.et_login_code).addTextWatcher {
            // Exactly four characters make the login button clickable; any other length, including
            // an emptied field, disables it again. The agreement box is not read here, because
            // validateInput checks it when the button is tapped.
            afterTextChanged { text ->
                if (text != null && text.length == 4) {
                    findViewById<Button>(R.id.btn_request_code).apply {
                        isClickable = true
                        setBackgroundResource(R.drawable.login_button_available_bg)
                    }
                } else {
                    findViewById<Button>(R.id.btn_request_code).apply {
                        isClickable = false
                        setBackgroundResource(R.drawable.login_button_bg)
                    }
                }
            }
        }
    }

    // ============================================================
    // 返回按钮
    // ============================================================

    fun onBackClick(view: View) {
        closePage()
    }

    /**
     * Shared by the back view and onBackPressed.
     */
    fun closePage() {
        finish()
    }

    /**
     * Body for presenter.loginByPhone, used by the login button and by onAgreeAndLogin. Both
     * fields are sent as typed, with no trimming.
     */
    fun buildLoginParams(): JSONObject {
        return JSONObject().apply {
            put("mobile", findViewById<ClearEditText>(R.id.et_login_phone).text.toString())
            put("securityCode", findViewById<ClearEditText>(R.id.et_login_code).text.toString())
        }
    }

    /**
     * Body for presenter.sendCode. It carries the phone text and a fixed codeType.
     */
    fun buildSmsParams(): JSONObject {
        return JSONObject().apply {
            put("mobile", findViewById<ClearEditText>(R.id.et_login_phone).text.toString())
            put("codeType", "3")
        }
    }

    // ============================================================
    // 同意协议并登录
    // ============================================================

    fun onAgreeAndLogin(isWechatLogin: Boolean) {
        // Reached only through the agreement dialog, so the box is ticked here for the user. The
        // flag is the skipCode that validateInput passed on. The WeChat icon calls validateInput()
        // with the default true, so the flow ends in sendAuthRequest. The login button calls
        // validateInput(false), so the flow ends in loginByPhone.
        findViewById<AppCompatCheckBox>(R.id.cb_xieyi).isChecked = true
        hideLoading()
        if (isWechatLogin) {
            WechatUtil.sendAuthRequest()
        } else {
            presenter.loginByPhone(buildLoginParams())
        }
    }

    // ============================================================
    // 手机登录
    // ============================================================

    fun loginWithPhone() {
        hideLoading()
        // Both the phone-login event and the share event are recorded before the request goes out,
        // so they count attempts rather than successes.
        val trackingReporter: TalkingDataTracker = TalkingDataTracker
        trackingReporter.trackEvent(this, trackingReporter.loginByPhone)
        trackingReporter.trackEvent(this, trackingReporter.videoAnswerShareWechat)
        // Written inside doOnNext and read in the subscribe callback, so it holds the parsed login
        // reply by the time onPostLoginResult runs; when the first status is not ok the chain
        // ends in onLoginError instead.
        var loginResponse = LoginResponse()
        // Captured so the subscribe lambda can pass this activity on to onPostLoginResult.
        val activity = this
        // Registering the chain through runTasks lets onDestroy dispose it. The login post sends
        // an empty JSON body, and its reply is handled on the UI scheduler.
        runTasks(
            HttpObservable.post(ApiConfig.getInstance().loginUrl, JSONObject(), null)
                .compose(FRxCompose.normal())
                .observeOn(SchedulerProvider.ui())
                .doOnNext { loginData: String ->
                    val result = JsonUtils.fromJson(loginData, Result::class.java) as Result<*>
                    // A status equal to ok stores the new tokens; any other status ends the chain
                    // before flatMap runs.
                    if (result.ok == result.status) {
                        loginResponse = JsonUtils.fromJson(loginData, com.zalravia.universal.others.flipped.bean.LoginResponse::class.java)
                        // UserSession is cleared first, and then a fresh UserInfoTab row is saved.
                        // A missing access or refresh token is stored as an empty string, while
                        // expiresSecond is copied as-is and may be null.
                        UserSession.clear()
                        val userInfo = UserInfoTab()
                        userInfo.accessToken = loginResponse.datas?.tokenVo?.accessToken ?: ""
                        userInfo.refreshToken = loginResponse.datas?.tokenVo?.refreshToken ?: ""
                        userInfo.expiresSecond = loginResponse.datas?.tokenVo?.expiresSecond
                        userInfo.save()
                    } else {
                        dismissLoading()
                        // Throwing inside doOnNext turns a bad status into an error signal. The
                        // mark-info post is then skipped, and the chain ends in onLoginError with
                        // a toast.
                        throw IllegalStateException("登录失败")
                    }
                }
                .flatMap { loginData: String -> postLoginRequest(loginData) }
                .compose(FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java))
                .subscribe({ result ->
                    this.onPostLoginResult(loginResponse, activity, result)
                }, { error: Throwable ->
                    this.onLoginError(error)
                })
        )
    }

    // ============================================================
    // 登录处理
    // ============================================================

    fun postLoginRequest(loginData: String) =
        HttpObservable.post(ApiConfig.getInstance().markInfoUrl, JSONObject(), null)

    /**
     * This checks the mark-info reply, which is a second status check after the one in doOnNext.
     * On ok, it saves the login, sets KEY_LOGIN, refreshes the token and calls onLoginSuccess with
     * the parsed marker.
     */
    private fun onPostLoginResult(loginResponse: LoginResponse, activity: PhoneLoginActivity, result: Result<*>) {
        if (result.ok == result.status) {
            val trackingReporter: TalkingDataTracker = TalkingDataTracker
            trackingReporter.trackAppEvent(trackingReporter.appTabHome)
            UserSession2.saveLoginResponse(loginResponse)
            DefaultPrefs.putBoolean(
                CommonApplication.getInstance(),
                DefaultPrefs.KEY_LOGIN, true
            )
            ApiRequester.refreshAccessToken()
            // The cast relies on FRxCompose.JsonObject(RenrabexMarkInfoDatas::class.java) having
            // parsed datas into that type upstream.
            activity.onLoginSuccess(loginResponse, result.datas as RenrabexMarkInfoDatas)
            return
        }
        // A non-ok mark-info status only hides the loading view. No toast is shown, the user stays
        // on the page, and the tokens saved in doOnNext remain.
        activity.dismissLoading()
    }

    /**
     * Handles both transport errors and the exception thrown for a bad login status; the throwable
     * itself is not inspected.
     */
    private fun onLoginError(throwable: Throwable) {
        dismissLoading()
        ToastUtils.show(this, "登录失败")
    }

    // ============================================================
    // 登录成功回调
    // ============================================================

    override fun onLoginSuccess(loginResponse: LoginResponse?, marker: RenrabexMarkInfoDatas) {
        val activity = this
        // The observer is bound to this activity's lifecycle. Each value copies hasInterest and
        // hasPurpose into subverterVo before routing, so the hasInterest test in
        // navigateAfterLogin sees the reloaded value. A second emission would route again.
        getCommonViewModel().loadUserInfo().observe(this, androidx.lifecycle.Observer { data ->
            loginResponse?.datas?.subverterVo?.hasInterest = data.hasInterest
            loginResponse?.datas?.subverterVo?.hasPurpose = data.hasPurpose
            activity.navigateAfterLogin(loginResponse, marker)
        })
    }

    // ============================================================
    // 登录后导航
    // ============================================================

    fun navigateAfterLogin(loginResponse: LoginResponse?, marker: RenrabexMarkInfoDatas) {
        // Decisions run in order: switch-account, uni login, interest choice, new-user guides,
        // then the existing-user customization check. Each branch that leaves returns at once, so
        // only one destination is opened.
        var userInfo: UserInfoData?
        if (isBackAllowed) {
            // On a switch-account login the reply's user info is stored directly, because this
            // branch finishes without visiting any later screen.
            userInfo = loginResponse?.datas?.subverterVo
            if (userInfo != null) {
                UserSession.saveUserInfo(userInfo)
            }
            EventTracker.track("buy_vip_switch_account_result", JsonParser().toJson(if (loginResponse != null) loginResponse.datas else null as Any?))
            finishAfterTransition()
            return
        }
        if (isUniLogin) {
            // The event records only the token part of the reply; a null reply is serialised as
            // null.
            EventTracker.track("uni_login_result", JsonParser().toJson(if (loginResponse != null) loginResponse.datas?.tokenVo else null as Any?))
            finish()
            return
        }
        userInfo = loginResponse?.datas?.subverterVo
        // newUserFlag 1 marks a new user; the result is written onto marker, which travels to
        // whichever screen opens next.
        val isNewUser = userInfo != null && userInfo.newUserFlag != null && userInfo.newUserFlag!!.toInt() == 1
        marker.isNewUser = isNewUser
        // 流程判断
        val jump1 = marker.jump1
        // This test comes before the new and existing split, so it applies to both. For example,
        // jump1 0 with hasInterest 0 opens UserSelectClassifyActivity, while jump1 0 with
        // hasInterest 1 falls through.
        if (jump1 != null && jump1.toInt() == 0) {
            val needInterest = userInfo != null && userInfo.hasInterest != null && userInfo.hasInterest!!.toInt() == 0
            if (needInterest) {
                val intent = Intent(this, com.zalravia.universal.mvvm.activity.UserSelectClassifyActivity::class.java)
                intent.putExtra("markInfo", marker)
                startActivity(intent)
                finishAfterTransition()
                return
            }
        }
        val isNewRegistered = userInfo != null && userInfo.newUserFlag != null && 1 == userInfo.newUserFlag!!.toInt()
        if (isNewRegistered) {
            val guideType = marker.guideType
            // guideType 1 wins over jump2 and jump3. With guideType 2, jump2 0 opens
            // UserLabelChooseActivity. With guideType 2, jump2 1 and jump3 1, the user goes to
            // main.
            if (guideType != null && guideType.toInt() == 1) {
                val labelBundle = Bundle()
                labelBundle.putSerializable("markInfo", marker)
                // This page finishes only in onArrival, so it stays open if the route never
                // arrives.
                RouteNavigator.navigateWithBundle("/flip/CustomizationForLabel", labelBundle, object : NavCallback() {
                    @Override
                    override fun onArrival(postcard: Postcard) {
                        finishAfterTransition()
                    }
                })
                return
            }
            val jump2 = marker.jump2
            if (jump2 != null && jump2.toInt() == 0) {
                val labelIntent = Intent(this, UserLabelChooseActivity::class.java)
                labelIntent.putExtra("markInfo", marker)
                startActivity(labelIntent)
                finishAfterTransition()
                return
            }
            val jump3 = marker.jump3
            if (jump3 != null && jump3.toInt() == 0) {
                val flipBundle = Bundle()
                // The sales page is opened through RouteNavigator.openWeb with an empty title, and
                // this page finishes right after, without waiting for arrival.
                flipBundle.putSerializable("webview_tag", CommonPageJsonBean.BandUserLevel_SalesPage)
                flipBundle.putString("title", "")
                // The query is appended with a plain "?", so "<base>" becomes
                // "<base>?sourceAd=renrabex_app_flipped_guide"; the base URL is expected to carry no
                // query of its own.
                val salesUrl = ("${ApiConfig.getInstance().flippedSalesUrl}?sourceAd=renrabex_app_flipped_guide")
                flipBundle.putString("url", salesUrl)
                RouteNavigator.openWeb(flipBundle)
                finishAfterTransition()
            } else {
                navigateToMain(marker)
            }
        } else {
            // The !! throws if UserSession holds no user info here. This branch reads the stored
            // session, not the login reply.
            val localUserInfo = UserSession.userInfo!!
            val userLevel = localUserInfo.flippedUserLevel
            val systemFlag = marker.systemFlag
            var shouldSkipMember = false
            if (systemFlag != null && systemFlag.toInt() == 0) {
                // With systemFlag 0, an empty level or "A0" while KEY_CUSTOMIZATION is false opens
                // the customization route. A level such as "B1", a stored KEY_CUSTOMIZATION of
                // true, or a null or non-zero systemFlag goes to main.
                shouldSkipMember = TextUtils.isEmpty(userLevel) || "A0" == userLevel
                if (shouldSkipMember && !DefaultPrefs.getBoolean(
                        this,
                        DefaultPrefs.KEY_CUSTOMIZATION,
                        false
                    )
                ) {
                    val memberBundle = Bundle()
                    memberBundle.putSerializable("markInfo", marker)
                    RouteNavigator.navigateWithBundle("/flip/CustomizationForLabel", memberBundle, object : NavCallback() {
                        @Override
                        override fun onArrival(postcard: Postcard) {
                            finishAfterTransition()
                        }
                    })
                    return
                }
            }
            navigateToMain(marker)
        }
    }

    // ============================================================
    // 导航到主页
    // ============================================================

    fun navigateToMain(marker: RenrabexMarkInfoDatas) {
        // Any main screen already on the stack is finished before a new one opens with marker
        // under IntentExtras.params. This page finishes when the route arrives.
        ActivityStack.finishActivity(ActivityStack.findActivity(RenrabexMainActivity::class.java))
        val bundle = Bundle()
        bundle.putSerializable(IntentExtras.params, marker)
        RouteNavigator.openRenrabexMain(bundle, object : NavCallback() {
            @Override
            override fun onArrival(postcard: Postcard) {
                finishAfterTransition()
            }
        })
    }

    // ============================================================
    // 获取 CommonViewModel
    // ============================================================

    fun getCommonViewModel(): CommonViewModel {
        return viewModel
    }

    // ============================================================
    // 倒计时
    // ============================================================

    fun startCountDown() {
        // The guard makes a second call during a countdown do nothing. While isCounting is true,
        // the phone watcher and checkbox listener return early, so they cannot re-enable the code
        // button mid-countdown.
        if (!isCounting) {
            isCounting = true
            // The timer runs 60000 ms in total and ticks every 1000 ms.
            countDownTimer = object : CountDownTimer(60000L, 1000L) {
                @Override
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 42500 ms left shows "42s".
                    findViewById<AppCompatTextView>(R.id.tv_verification_code).text =
                        (millisUntilFinished / 1000).toString() + "s"
                }

                @Override
                override fun onFinish() {
                    // The button is re-enabled whatever the checkbox or phone length is at that
                    // moment; the next edit or check change applies the usual rule again.
                    isCounting = false
                    findViewById<AppCompatTextView>(R.id.tv_verification_code).text = "获取"
                    findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                        isClickable = true
                        setBackgroundResource(R.drawable.get_verification_code_available_bg)
                    }
                }
            }
            // The countdown background and unclickable state are set before start, so a quick
            // second tap cannot send another code.
            findViewById<RelativeLayout>(R.id.rl_verification_code).apply {
                setBackgroundResource(R.drawable.get_verification_code_countdown_bg)
                isClickable = false
            }
            countDownTimer?.start()
        }
    }

    // ============================================================
    // 返回键
    // ============================================================

    override fun onBackPressed() {
        // Without back permission the key press is swallowed. super is not called, so the back key
        // cannot leave the page.
        if (isBackAllowed) {
            closePage()
        }
    }

    // ============================================================
    // 点击事件
    // ============================================================

    @Override
    override fun onClick(v: View) {
        // Taps that ClickUtils treats as too fast are logged and dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            MutedLog.debug("isFastDoubleClick")
            return
        }
        // Views are matched by identity against fresh findViewById lookups. A tap on tv_close runs
        // loginWithPhone.
        if (v === findViewById<View>(R.id.tv_close)) {
            loginWithPhone()
        } else if (v === findViewById<View>(R.id.iv_loginway_weichat)) {
            // The WeChat path skips the phone checks and only needs the agreement box. Without
            // WeChat installed, it shows a toast and stops.
            if (validateInput()) {
                val wechatUtil = WechatUtil
                val isInstalled = wechatUtil.getOrInitWxApi().isWXAppInstalled
                if (!isInstalled) {
                    ToastUtils.show(this, "没有安装微信")
                } else {
                    hideLoading()
                    val trackingReporter: TalkingDataTracker = TalkingDataTracker
                    trackingReporter.trackAppEvent(trackingReporter.loginByWechat)
                    trackingReporter.trackAppEvent(trackingReporter.videoAnswerShareWechat)
                    wechatUtil.sendAuthRequest()
                }
            }
        } else if (v === findViewById<View>(R.id.btn_request_code)) {
            // The login button checks the phone's presence and format, then the agreement box,
            // before sending the login form.
            if (validateInput(false)) {
                hideLoading()
                presenter.loginByPhone(buildLoginParams())
            }
        } else if (v === findViewById<View>(R.id.rl_verification_code)) {
            // The code request skips validateInput. The view is clickable only after the watchers
            // have seen an 11-character phone and a ticked box.
            hideLoading()
            presenter.sendCode(buildSmsParams())
        }
    }

    // ============================================================
    // 输入校验
    // ============================================================

    fun validateInput(skipCode: Boolean? = true): Boolean {
        // skipCode defaults to true, which skips the phone checks. A null argument makes the !!
        // throw.
        if (!skipCode!!) {
            // An empty phone shakes the phone row for 800 ms once, shows the input hint and
            // rejects the tap.
            if (findViewById<ClearEditText>(R.id.et_login_phone)?.text.toString().isEmpty()) {
                YoYo.with(Techniques.Shake).duration(800L).repeat(0)
                    .onEnd { animator: Animator -> this.onShakeEndPhone(animator) }
                    .playOn(findViewById(R.id.ll_login_phone))
                ToastUtils.show(this, getString(R.string.login_phone_input_hint))
                return false
            }
            // The 11-character UI rule is a length check only; isPhoneNumber decides the
            // actual format.
            if (!findViewById<ClearEditText>(R.id.et_login_phone)?.text.toString().isPhoneNumber()
            ) {
                YoYo.with(Techniques.Shake).duration(800L).repeat(0)
                    .onEnd { animator: Animator -> this.onShakeEndCode(animator) }
                    .playOn(findViewById(R.id.ll_login_phone))
                ToastUtils.show(this, getString(R.string.login_phone_error))
                return false
            }
        }
        // The agreement check runs last, after the phone checks pass. An unticked box opens the
        // dialog and returns false, and accepting the dialog resumes the same login through
        // onAgreeAndLogin.
        if (!findViewById<AppCompatCheckBox>(R.id.cb_xieyi).isChecked) {
            showAgreementDialog(skipCode)
            return false
        }
        return true
    }

    private fun onShakeEndPhone(animator: Animator) {
        // no-op
    }

    private fun onShakeEndCode(animator: Animator) {
        // no-op
    }

    // ============================================================
    // 协议对话框
    // ============================================================

    fun showAgreementDialog(skipCode: Boolean) {
        // The accept callback forwards the same skipCode, which onAgreeAndLogin uses to choose
        // between WeChat and phone login.
        AgreementDialog(this) { this.onAgreeAndLogin(skipCode) }.show()
    }

    // ============================================================
    // 微信事件
    // ============================================================

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: WXAuthEventBean) {
        // The sticky event is removed first so it is not delivered again to a later subscriber;
        // POSTING runs this on the poster's thread.
        EventBusHelper.getInstance().removeStickyEvent(event)
        // The cancel text only hides the loading view. Any other dataStr is treated as the auth
        // code, and a null value is sent as an empty string.
        if ("取消授权" == event.dataStr) {
            dismissLoading()
        } else {
            val code = event.dataStr
            presenter?.loginByWechat(if (code != null) code else "")
        }
    }

    // ============================================================
    // 权限请求
    // ============================================================

    fun requestNotificationPermission() {
        // The callback's three arguments are passed on unchanged to onPermissionResult.
        RuntimePermissionRequester.with(this)
            .permissions(listOf(android.Manifest.permission.POST_NOTIFICATIONS))
            .request { allGranted, granted, denied ->
                onPermissionResult(allGranted, granted, denied)
            }
    }

    private fun onPermissionResult(allGranted: Boolean, granted: List<*>, denied: List<*>) {
        // no-op
    }

    // ============================================================
    // 生命周期
    // ============================================================

    override fun onDestroy() {
        // Pending requests are disposed and the timer is cancelled before super.onDestroy, so no
        // callback reaches views after the page is gone.
        if (taskHolder != null) {
            taskHolder?.clear()
            taskHolder = null
        }
        countDownTimer?.cancel()
        countDownTimer = null
        dismissLoading()
        super.onDestroy()
    }

    override fun isSwipeBackEnabled(): Boolean = true

    override fun setListeners() {}

    override fun getPageTitle(): String = "登录-手机号方式"

    override fun getLayoutId(): Int = R.layout.activity_login_fliepped

    /**
     * The base class builds the model, view and presenter from these factories. createView returns
     * this, so presenter callbacks arrive in this activity.
     */
    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun createView(): LoginSuccessView = this

    override fun createModel(): VerifyCodeModel = VerifyCodeModel()

    fun runTasks(vararg disposables: Disposable) {
        // The first call creates the holder from the given disposables; later calls add to it.
        // Once onDestroy has nulled it, a new call would build a fresh holder.
        if (taskHolder == null) taskHolder = CompositeRequestDisposable(*disposables)
        else taskHolder?.addAll(*disposables)
    }

    // ============================================================
    // 验证码发送回调
    // ============================================================

    override fun onCodeSent(data: CommonResponse) {
        // The countdown starts only after the presenter reports a sent code. On a failed send,
        // onFailure leaves the code button clickable for a retry.
        dismissLoading()
        startCountDown()
    }

    override fun onFailure(error: String) {
        // Only the loading view is hidden; the error text is not shown.
        dismissLoading()
    }
}
