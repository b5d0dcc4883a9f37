/*
 * Lets the user bind a new phone number: it shows the number already bound, requests an SMS code
 * for the typed number, and then submits the number with the code. One text watcher is shared by
 * both input fields and enables the bind action only when both hold text. After a code is sent, a
 * 60-second timer replaces the code button with a countdown. Both requests are observed with this
 * activity as lifecycle owner. A successful submit stores the returned login data, posts a
 * user-info refresh event and closes the screen.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.common.widget.ClearEditText
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.base.Resource
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.RefreshTokenDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.UserSession
import unnamed.ViewUtils

class ModifyBindAccountActivity : CommonVMActivity<ApiViewModel>() {

    /**
     * One timer instance serves the activity's whole life, and onDestroy cancels it.
     */
    private val countDownTimer = CodeCountDownTimer()
    private val phoneWatcher = PhoneTextWatcher()
    /**
     * Only PhoneTextWatcher sets this. The bind click listener ignores taps while it is false, so
     * submitBind runs only when both fields are non-empty.
     */
    var canBind = false

    /**
     * Runs for 60 s and ticks once per second. While it runs the send-code button is hidden, which
     * stops a second code request before the timer ends.
     */
    inner class CodeCountDownTimer : CountDownTimer(60 * 1000, 1000) {
        /**
         * Brings the send-code button back so the user can request another code.
         */
        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.tv_count_down).visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.tv_btn_code).visibility =
                View.VISIBLE
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 59400 ms remaining shows "59s".
            findViewById<AppCompatTextView>(R.id.tv_count_down).text =
                "${millisUntilFinished / 1000}s"
        }

    }

    /**
     * The same instance is attached to the phone field and the code field, so an edit in either
     * one checks both again.
     */
    inner class PhoneTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Reads both fields again instead of using s, because s is only the field that
            // changed. The raw text is tested, so a phone field holding only spaces counts as
            // filled; validatePhone rejects it later.
            val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString()
            val code = findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
            val isEnable = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
            if (isEnable) {
                // Alpha is the only visual cue. The button stays clickable and canBind does the
                // gating.
                findViewById<AppCompatButton>(R.id.btn_bind_phone).alpha = 1.0f
                canBind = true
            } else {
                findViewById<AppCompatButton>(R.id.btn_bind_phone).alpha = 0.5f
                canBind = false
            }
        }
    }

    override fun getTitleText(): String {
        return "绑定账号"
    }

    override fun getLayoutId(): Int = R.layout.flip_act_modify_bind_account

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tv_btn_code).setOnClickListener {
            // isFastDoubleClick drops rapid repeat taps, so one burst of taps sends one request.
            if (ViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            sendCode()
        }
        findViewById<AppCompatButton>(R.id.btn_bind_phone).setOnClickListener {
            if (ViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (canBind) {
                submitBind()
            }
        }
        findViewById<ClearEditText>(R.id.et_phone).addTextChangedListener(phoneWatcher)
        findViewById<AppCompatEditText>(R.id.et_verify_code).addTextChangedListener(phoneWatcher)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // The bound number arrives through the params extra and is only displayed.
        val userPhone = IntentExtras.getStringExtra(intent, IntentExtras.params)
        // Writes the top bar title view directly, with a string different from getTitleText.
        findViewById<TextView>(R.id.tv_topbar_title).text = "手机号绑定"
        findViewById<AppCompatTextView>(R.id.tv_bind_num).text = "已绑定手机号：$userPhone"
    }

    /**
     * 提交绑定
     */
    fun submitBind() {
        if (!validatePhone()) {
            return
        }

        // Uses the same normalisation as validatePhone, so the number sent is the one that passed
        // the check; " 123 4567 8901 " becomes 12345678901.
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        val code = findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
        if (TextUtils.isEmpty(code)) {
            ViewUtils.showToast("请输入短信验证码")
            return
        }
        // The code must be exactly four characters, so "123" or "12345" is rejected before any
        // request.
        if (code.length != 4) {
            ViewUtils.showToast("请输入正确验证码")
            return
        }

        val requestJsonObject = JSONObject()
        requestJsonObject["mobile"] = phone
        requestJsonObject["securityCode"] = code

        // The observer is bound to this activity's lifecycle, so it stops receiving results once
        // the activity is destroyed.
        viewModel?.login(requestJsonObject)?.observe(this, Observer<Resource<LoginDatas>> {
            it.handler(object : ResultCallback<LoginDatas>() {
                override fun onSuccess(datas: LoginDatas?) {
                    super.onSuccess(datas)
                    // finish runs even when datas is null. Only the storing and the refresh event
                    // depend on datas.
                    if (datas != null) {
                        //存储用户登录信息，记录登录状态
                        UserSession.saveLoginData(datas)
                        EventBusHelper.getInstance()
                            .post(EventRefreshUserInfo(datas.subverterVo))
                    }
                    finish()
                }
            })
        })
    }

    fun sendCode() {
        if (!validatePhone()) {
            return
        }

        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        val requestJsonObject = JSONObject()
        requestJsonObject["mobile"] = phone
        requestJsonObject["codeType"] = "2"

        // The code request goes through refreshToken. Only its success path is handled here, and
        // it starts the countdown before showing the toast.
        viewModel?.refreshToken(requestJsonObject)?.observe(this, Observer<Resource<RefreshTokenDatas>> {
            it.handler(object : ResultCallback<RefreshTokenDatas>() {
                override fun onSuccess(datas: RefreshTokenDatas?) {
                    super.onSuccess(datas)
                    startCountDown()
                    ViewUtils.showToast("发送验证码成功")
                }
            })
        })
    }

    /**
     * 开始短信发送倒计时
     */
    fun startCountDown() {
        // The send button is hidden first, so it cannot be tapped again while the timer runs.
        findViewById<AppCompatTextView>(R.id.tv_btn_code).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_count_down).visibility = View.VISIBLE
        countDownTimer.start()
    }

    fun validatePhone(): Boolean {
        val phoneOriginal =
            findViewById<ClearEditText>(R.id.et_phone).text.toString()
        // Trims the ends and then removes every remaining space. For example, " 123 4567 8901 "
        // becomes 12345678901 and passes. Only emptiness and a length of exactly 11 are checked.
        val amendSpace = phoneOriginal.trim()
        val phone = amendSpace.replace(" ", "")

        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToast("请输入手机号码")
            return false
        }
        if (phone.length != 11) {
            ViewUtils.showToast("请输入正确手机号码")
            return false
        }

        return true
    }

    override fun onDestroy() {
        // Cancelling before super stops pending ticks from calling findViewById on a destroyed
        // activity.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
