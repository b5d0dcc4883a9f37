/*
 * Lets the user bind a phone number to the account, or shows the number already bound. initData
 * picks the mode from the phone passed in the intent: a non-empty phone inflates the bound view,
 * while an empty one wires up the phone and code inputs. In the input mode, the code button
 * validates the phone, posts a send-code request and, on success, swaps itself for a 60-second
 * countdown. The bind button submits only when both fields are filled. It posts the phone and
 * code, saves the returned login data to the session and finishes. Both requests handle results on
 * the main thread, and onDestroy cancels the timer.
 */
package com.zalravia.universal.others.flipped.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.eventbus.EventRefreshCommentUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import kotlinx.android.synthetic.main.act_bind_account.*
import unnamed.ApiConfig
import unnamed.CollectionUtils
import unnamed.EventBusUtil
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.ErrorLogger
import unnamed.ParamFactory
import unnamed.SchedulerProvider
import unnamed.UserSession2

/**
 * 绑定手机号码
 */
@Route(path = "/go/bindPhone")
class BindAccountActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.act_bind_account

    override fun getTitleText(): String = "绑定手机号"

    override fun initData() {
        // A null or empty phone means the account is unbound and the input form is used; otherwise
        // the bound state is shown.
        phone = intent.getStringExtra(IntentExtras.params)
        // Defaults to false when the caller did not set the extra.
        needRefreshComment = intent.getBooleanExtra(IntentExtras.fromComment,false)
        // Click and text listeners are attached only in the unbound mode, so the bound mode never
        // reaches submitBind or sendVerifyCode.
        if (TextUtils.isEmpty(phone)){
            btn_bind_account.setOnClickListener { v -> onBindClick(v) }
            tv_btn_code.setOnClickListener { v -> onCodeClick(v) }
            et_phone.addTextChangedListener(textWatcher)
            et_verify_code.addTextChangedListener(textWatcher)
        } else{
            showBoundState()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The title bar shows the workNo extra rather than getTitleText; if that extra is absent
        // the title text is set to null.
        val username = intent.getStringExtra(IntentExtras.workNo)
        tv_topbar_title.text = username
        btn_bind_account.text = "手机号绑定"
    }

    /**
     * Set once in initData; when non-null it is shown in the bound view and passed on to the
     * modify screen.
     */
    private var phone:String? = null //手机号码
    /**
     * Kept in sync by textWatcher and checked by onBindClick, so a click with either field empty
     * does nothing.
     */
    private var canSubmit:Boolean = false //是否能提交
    /**
     * Read only after a successful bind, to decide whether to post the refresh event.
     */
    private var needRefreshComment = false //是否需要刷新评论用户信息

    /**
     * 已绑定手机号时，显示绑定后的状态
     */
    private fun showBoundState() {
        // Only initData calls this, which matters because a ViewStub can be inflated once; a
        // second inflate would throw.
        ll_bind_account.visibility = View.GONE
        val boundView: View? = view_stub.inflate()
        boundView?.findViewById<AppCompatTextView>(com.renrabex.video.course.R.id.tv_bind_phone)?.text = phone
        boundView?.findViewById<AppCompatButton>(R.id.btn_modify_phone)?.setOnClickListener { v -> onModifyPhoneClick(v) }
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms; the label shows whole seconds left, e.g. 45300 ms
     * remaining gives "45s". onFinish brings the code button back so a new code can be requested.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            tv_count_down.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            tv_count_down.visibility = View.GONE
            tv_btn_code.visibility = View.VISIBLE
        }
    }
    /**
     * 修改手机号
     */
    private fun onModifyPhoneClick(v: View) {
        // Passes the current phone under the params key, then finishes so going back does not
        // return to this screen.
        openActivity(ModifyBindAccountActivity::class.java, CollectionUtils.mapOfParams(
            ParamFactory.createParam(IntentExtras.params, phone)
        ))
        finish()
    }

    private fun onBindClick(v: View) {
        if (canSubmit)
            submitBind()
    }

    private fun onCodeClick(v: View) {
        sendVerifyCode()
    }

    /**
     * Shared by both edit texts; it reads both fields on every change, so editing either one
     * re-evaluates canSubmit. Alpha 0.5 only dims the button, and canSubmit does the actual
     * gating.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val phone = et_phone.text.toString()
            val vcode = et_verify_code.text.toString()
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vcode)) {
                btn_bind_account.alpha = 1f
                canSubmit = true
            } else {
                btn_bind_account.alpha = 0.5f
                canSubmit = false
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Cancelling before super stops onTick and onFinish from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    /**
     * 提交绑定
     */
    private fun submitBind() {
        if (checkPhoneValid()) {
            // Spaces are stripped, e.g. "138 0013 8000" becomes "13800138000", matching what
            // checkPhoneValid measured.
            val stringPhone = et_phone.text.toString().trim().replace(" ", "")
            val stringCode = et_verify_code.text.toString()
            if (TextUtils.isEmpty(stringCode)) {
                showToast4("请输入短信验证码")
                return
            }
            // The code must be exactly 4 characters; for example, a 6-character code is rejected
            // with a toast and no request is sent.
            if (stringCode.length != 4) {
                showToast4("请输入正确验证码")
                return
            }
            val requestBodyJson = JSONObject()
            requestBodyJson["mobile"] = stringPhone
            requestBodyJson["securityCode"] = stringCode

            // Every path of the subscription calls dismissLoading first, so the loading state
            // never outlives the request.
            showLoading(false)
            // The subscription is handed to setResources, and observeOn moves the callbacks to the
            // main thread so they can touch views and show toasts.
            setResources(HttpObservable.post(ApiConfig.getInstance().bindMobileUrl, requestBodyJson,this)
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result ->
                    dismissLoading()
                    // Success needs status equal to ok and a non-empty datas string. The datas is
                    // parsed into LoginDatas, wrapped in a LoginResponse and stored through
                    // UserSession2.
                    if (result?.ok == result?.status && !TextUtils.isEmpty(result?.datas)) {
                        val bean = JsonUtils.fromJson(result?.datas, LoginDatas::class.java)
                        if (bean != null) {
                            val loginResponse = LoginResponse()
                            loginResponse.datas = bean
                            UserSession2.saveLoginResponse(loginResponse)

                            showToast4("绑定手机号成功")
                            // The event is posted only when the screen was opened with fromComment
                            // set to true.
                            if (needRefreshComment) EventBusUtil.post(EventRefreshCommentUserInfo())
                            finish()
                        } else {
                            showToast4("绑定手机号失败,请稍后重试~")
                        }
                    } else {
                        // A non-ok response shows the server message if there is one; otherwise
                        // nothing is shown.
                        result?.message?.let { showToast4(it) }
                    }
                }, { error ->
                    dismissLoading()
                    // Falls back to a fixed message when the throwable has no message, and always
                    // logs it.
                    showToast4(error?.message ?: "绑定手机号失败,请稍后重试~")
                    ErrorLogger.error(error)
                })
            )
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        if (checkPhoneValid()) {
            val stringPhone = et_phone.text.toString().trim().replace(" ", "")
            val requestBodyJson = JSONObject()
            requestBodyJson["mobile"] = stringPhone
            requestBodyJson["codeType"] = "2"
            showLoading(false)
            setResources(HttpObservable.post(ApiConfig.getInstance().sendCodeUrl, requestBodyJson,this)
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result ->
                    dismissLoading()
                    if (result?.ok == result?.status) {
                        // The countdown starts only after the server accepts the send request, so
                        // a failed send leaves the code button usable.
                        startCountDown()
                        showToast4("发送验证码成功")
                    } else {
                        result?.message?.let { showToast4(it) }
                    }
                }, { error ->
                    dismissLoading()
                    showToast4(error?.message ?: "获取验证码失败，请稍后重试~")
                    ErrorLogger.error(error)
                })
            )
        }
    }

    //开始计时
    private fun startCountDown() {
        // Hiding the code button during the countdown prevents repeat send requests until onFinish
        // restores it.
        tv_btn_code.visibility = View.GONE
        tv_count_down.visibility = View.VISIBLE
        countDownTimer.start()
    }

    /**
     * 校验手机号
     */
    private fun checkPhoneValid():Boolean{
        // After trimming and removing spaces, the phone must be non-empty and exactly 11
        // characters long; only the first rule that fails shows a toast. For example, "138 0013
        // 8000" passes as 11 characters.
        val patternPhone = "请输入正确手机号码"
        var phonePatternOk = true
        val stringPhone = et_phone.text.toString()
        val phone = stringPhone.trim().toString().replace(" ", "")
        if (TextUtils.isEmpty(phone)) {
            showToast4("请输入手机号码")
            phonePatternOk = false
        } else if (phone.length != 11) {
            showToast4(patternPhone)
            phonePatternOk = false
        }
        return phonePatternOk
    }

}
