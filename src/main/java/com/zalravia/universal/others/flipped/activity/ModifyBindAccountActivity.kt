/*
 * Lets the user bind a new phone number with an SMS code. A TextWatcher on both inputs lights up
 * the bind button and sets canSubmit once neither field is empty. Tapping the code link runs
 * checkPhone and posts the number, and a success reply starts a 60-second countdown that hides the
 * link. Tapping the bind button, only while canSubmit is set, validates again and posts the number
 * and code. A success reply that carries login data saves it through UserSession2 and closes the
 * screen.
 */
package com.zalravia.universal.others.flipped.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.widget.ClearEditText
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import unnamed.ApiConfig
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.ErrorLogger
import unnamed.SchedulerProvider
import unnamed.UserSession2

class ModifyBindAccountActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created with the activity and reused on each successful send, so start() restarts the same
     * 60-second run; onDestroy cancels it.
     */
    val countDownTimer: CountDownTimer = VerifyCountDownTimer()
    /**
     * Only written by inputWatcher and only read by onClick, so it reflects the two fields as of
     * the last edit, not whether they are valid.
     */
    var canSubmit = false

    val inputWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        // Both fields share this watcher, so an edit in either one re-reads both before deciding
        // the button state.
        override fun afterTextChanged(editable: Editable?) {
            val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString()
            val veriryCode = findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
            // Only emptiness is checked here; the length rules for the phone and the code are
            // applied later by checkPhone and submitBind.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(veriryCode)) {
                findViewById<AppCompatButton>(R.id.btn_bind_phone).alpha = 1f
                canSubmit = true
            } else {
                findViewById<AppCompatButton>(R.id.btn_bind_phone).alpha = 0.5f
                canSubmit = false
            }
        }
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_btn_code).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_bind_phone).setOnClickListener(this)
        findViewById<ClearEditText>(R.id.et_phone).addTextChangedListener(inputWatcher)
        findViewById<AppCompatEditText>(R.id.et_verify_code).addTextChangedListener(inputWatcher)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The extra may be absent; string concatenation then shows the literal text "null" after
        // the label.
        val phone = intent.getStringExtra(IntentExtras.getParams())
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = "手机号绑定"
        findViewById<AppCompatTextView>(R.id.tv_bind_num).text = "已绑定手机号：" + phone
    }

    /**
     * checkPhone runs first. The code must then be exactly 4 characters. The posted mobile is the
     * space-stripped form that checkPhone measured.
     */
    fun submitBind() {
        if (!checkPhone()) {
            return
        }

        // With an input of "123 4567 8901", trimming and removing spaces gives "12345678901",
        // which has 11 characters and matches the value checkPhone accepted.
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        val varifyCodeStr = findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
        if (TextUtils.isEmpty(varifyCodeStr)) {
            showToast4("请输入短信验证码")
        } else if (varifyCodeStr.length != 4) {
            showToast4("请输入正确验证码")
        } else {
            val jsonObject = JSONObject()
            jsonObject["mobile"] = phone
            jsonObject["securityCode"] = varifyCodeStr
            showLoading(false)
            setResources(HttpObservable.post(ApiConfig.instance.bindMobileUrl, jsonObject, this)
                .compose(
                    FRxCompose.JsonString()
                )
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ result ->
                    dismissLoading()
                    // If result is null, both sides are null and compare equal, but
                    // TextUtils.isEmpty(null) is true, so this falls to the else branch, where the
                    // null message shows no toast.
                    if (result?.status == result?.ok && !TextUtils.isEmpty(result?.datas)) {
                        // A status that is ok but has datas that parse to null is treated as a
                        // failure by the else branch below, and the screen stays open.
                        val loginDatas = JsonUtils.parseObject(result?.datas, LoginDatas::class.java)
                        if (loginDatas != null) {
                            val loginResponse = LoginResponse()
                            loginResponse.datas = loginDatas
                            UserSession2
                                .saveLoginResponse(loginResponse)
                            showToast4("绑定手机号")
                            finish()
                        } else {
                            showToast4("绑定手机号失败,请稍后重试~")
                        }
                    } else {
                        // An ok status with empty datas also lands here, so the user sees only the
                        // server message, if there is one.
                        result?.message?.let { showToast4(it) }
                    }
                }) { e ->
                    dismissLoading()
                    // The generic fallback text appears only when the exception has no message.
                    showToast4(e.message ?: "绑定手机号失败,请稍后重试~")
                    ErrorLogger.error(e)
                })
        }
    }

    fun sendVerifyCode() {
        if (!checkPhone()) {
            return
        }

        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        val jsonObject = JSONObject()
        jsonObject["mobile"] = phone
        jsonObject["codeType"] = "2"
        showLoading(false)
        setResources(HttpObservable.post(ApiConfig.instance.bindMobileCodeUrl, jsonObject, this)
            .compose(
                FRxCompose.JsonString()
            )
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ result ->
                dismissLoading()
                // Only this exact comparison starts the countdown; any other status leaves the
                // send link visible so the user can retry at once.
                if (result?.status == result?.ok) {
                    startCountDown()
                    showToast4("发送验证码成功")
                } else {
                    result?.message?.let { showToast4(it) }
                }
            }) { e ->
                dismissLoading()
                showToast4(e.message ?: "获取验证码失败，请稍后重试~")
                ErrorLogger.error(e)
            })
    }

    fun startCountDown() {
        // Swapping the two views is what blocks a second send, since onClick only reacts to
        // tv_btn_code.
        findViewById<AppCompatTextView>(R.id.tv_btn_code).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_count_down).visibility = View.VISIBLE
        countDownTimer.start()
    }

    fun checkPhone(): Boolean {
        // Uses the same normalization as the two request methods, so the length test applies to
        // exactly the value that gets posted.
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        if (TextUtils.isEmpty(phone)) {
            showToast4("请输入手机号码")
            return false
        } else if (phone.length != 11) {
            showToast4("请输入正确手机号码")
            return false
        }
        return true
    }

    override fun onClick(v: View) {
        if (v == findViewById<AppCompatTextView>(R.id.tv_btn_code)) {
            sendVerifyCode()
        } else if (v == findViewById<AppCompatButton>(R.id.btn_bind_phone)) {
            // A tap with an empty field is ignored without a toast, because canSubmit is false in
            // that case.
            if (canSubmit) {
                submitBind()
            }
        }
    }

    /**
     * Runs 60,000 ms in total and ticks every 1,000 ms.
     */
    inner class VerifyCountDownTimer : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so a tick at 59,400 ms shows "59s".
            findViewById<AppCompatTextView>(R.id.tv_count_down).text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.tv_count_down).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_btn_code).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Stops the remaining callbacks, which would otherwise look up views through findViewById
        // after the activity is gone.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun getPageTitle(): String = "修改绑定账号-翻转"
    override fun getLayoutId(): Int = R.layout.act_modify_bind_account


}
