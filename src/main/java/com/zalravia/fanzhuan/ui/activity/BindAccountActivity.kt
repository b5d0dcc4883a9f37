/*
 * Screen for binding a phone number to the account, or, when the intent already carries a phone,
 * for showing that number with a way to change it. initData picks the mode from the params extra.
 * In bind mode the input watcher keeps canBind in step with both fields, and the buttons run
 * validatePhone before sending requests through the ApiViewModel. Requesting a code starts a
 * 60-second countdown that hides the code button. A successful bind saves the session, posts a
 * refresh event and closes the screen, and onDestroy cancels the timer.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.common.widget.ClearEditText
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.RefreshTokenDatas
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import unnamed.TitledConfirmDialog
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.RouteNavigator
import unnamed.UserSession
import unnamed.ViewUtils

class BindAccountActivity : CommonVMActivity<ApiViewModel>() {
    /**
     * Phone passed in by the caller. Null or empty selects bind mode; otherwise it is shown and
     * forwarded to the modify route.
     */
    private var phone: String? = null
    /**
     * Set only by inputWatcher. It is true while both fields hold text, and the bind button
     * ignores taps otherwise.
     */
    private var canBind = false
    override fun getLayoutId(): Int {
        return R.layout.flip_activity_bind_account
    }

    override fun getTitleText(): String {
        return "绑定手机号-老"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The back arrow asks for confirmation instead of closing directly.
        findViewById<ImageView>(R.id.iv_topbar_back)?.setOnClickListener { v ->
            showGiveUpDialog()
        }
    }

    override fun initData() {
        // The also block stores the extra into phone before the emptiness test, so showBoundState
        // can read it later.
        if (TextUtils.isEmpty(
                IntentExtras.getString(intent, IntentExtras.getStringParams()).also {
                    phone = it
                })
        ) {
            // These listeners are attached only in bind mode; the bound view has its own button.
            findViewById<AppCompatButton>(R.id.btn_bind_account).setOnClickListener { v ->
                if (ViewUtils.isFastDoubleClick()) return@setOnClickListener
                if(canBind){
                    bindAccount()
                }
            }
            findViewById<TextView>(R.id.tv_btn_code).setOnClickListener { v ->
                if (ViewUtils.isFastDoubleClick()) return@setOnClickListener
                requestVerifyCode()
            }
            // Both fields share one watcher, because enabling binding depends on both of them.
            findViewById<ClearEditText>(R.id.et_phone).addTextChangedListener(inputWatcher)
            findViewById<AppCompatEditText>(R.id.et_verify_code).addTextChangedListener(inputWatcher)
        } else {
            showBoundState()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_topbar_title).text = IntentExtras.getString(intent, IntentExtras.getStringTitle())
        findViewById<AppCompatButton>(R.id.btn_bind_account).text = "手机号绑定"
    }

    private fun showBoundState() {
        findViewById<View>(R.id.ll_bind_account).visibility = View.GONE
        // ViewStub.inflate works only once and throws if called again. In this class only initData
        // calls this method.
        val inflate = findViewById<ViewStub>(R.id.view_stub).inflate()
        inflate?.findViewById<TextView>(R.id.tv_bind_phone)?.text =
            phone
        inflate?.findViewById<AppCompatButton>(R.id.btn_modify_phone)?.setOnClickListener { v ->
            if (ViewUtils.isFastDoubleClick()) return@setOnClickListener
            val bundle = Bundle(1)
                bundle.putString(IntentExtras.getStringParams(), phone)
            // finish runs in onArrival, so this screen stays open unless the route is reached.
            RouteNavigator.JumpRouterWithCall("/go/modifyAccount", bundle,object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                    finish()
                }
            })
        }
    }

    private fun bindAccount() {
        if (!validatePhone()) return
        // Same normalization as validatePhone: " 138 0013 8000 " becomes 13800138000.
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        val verifyCode = findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            ViewUtils.showToast("请输入短信验证码")
            return
        }
        // The code must be exactly four characters long. Its content is not checked for digits.
        if (verifyCode.length != 4) {
            ViewUtils.showToast("请输入正确验证码")
            return
        }

        val params = JSONObject().apply {
            put("mobile",phone)
            put("securityCode",verifyCode)
        }

        // Binding is sent through the login call, and the observer is tied to this activity's
        // lifecycle.
        viewModel?.login(params)?.observe(this
        ) { resource ->
            resource.handler(object:ResultCallback<LoginDatas>(){
                override fun onSuccess(datas: LoginDatas?) {
                    super.onSuccess(datas)
                    // User data is saved and announced only when the response body is non-null.
                    // The toast and finish happen either way.
                    datas?.let {
                        UserSession.saveLoginData(it)
                        EventBusHelper.getInstance().post(EventRefreshUserInfo(it.subverterVo))
                    }
                    ViewUtils.showToast("绑定手机号成功")
                    finish()
                }
            })
        }
    }

    private fun requestVerifyCode() {
        if (!validatePhone()) return

        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")

        val params = JSONObject().apply {
            put("mobile",phone)
            put("codeType","2")
        }

        // The code is requested through refreshToken. The countdown starts only on success, so a
        // failed request leaves the code button usable.
        viewModel?.refreshToken(params)?.observe(this
        ) { resource ->
            resource.handler(object:ResultCallback<RefreshTokenDatas>(){
                override fun onSuccess(datas: RefreshTokenDatas?) {
                    super.onSuccess(datas)
                    startCountDown()
                    ViewUtils.showToast("发送验证码成功")
                }
            })
        }
    }

    private fun showGiveUpDialog() {
        TitledConfirmDialog.Builder(this)
                .setMessage("确认放弃绑定？")
                .setTitle("提示")
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton("继续绑定", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                .setNegativeButton("放弃", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Only the negative button leaves the screen.
                    finish()
                })
                .create().show()
    }

    private fun startCountDown() {
        // Swapping the two views blocks repeat requests until onFinish swaps them back.
        findViewById<TextView>(R.id.tv_btn_code).visibility = View.GONE
        findViewById<TextView>(R.id.tv_count_down).visibility = View.VISIBLE
        countDownTimer.start()
    }

    /**
     * Runs 60 s in total and ticks every second. It is built once with the activity, so every
     * countdown uses this same instance.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_count_down).visibility = View.GONE
            findViewById<TextView>(R.id.tv_btn_code).visibility = View.VISIBLE
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(l: Long) {
            // Shows whole seconds left, rounded down: 59,400 ms remaining shows "59s".
            findViewById<TextView>(R.id.tv_count_down).text =
                (l / 1000).toString() + "s"
        }
    }
    private val inputWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // This reads the raw text, so a phone of only spaces counts as filled. validatePhone
            // rejects it when a button is tapped.
            val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString()
            val verifyCode = findViewById<AppCompatEditText>(R.id.et_verify_code).text.toString()
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)) {
                // Alpha only marks the button as inactive. The button stays clickable, and canBind
                // blocks the action.
                findViewById<TextView>(R.id.btn_bind_account).alpha = 1f
                canBind = true
            } else {
                findViewById<TextView>(R.id.btn_bind_account).alpha = 0.5f
                canBind = false
            }
        }
    }

    private fun validatePhone(): Boolean {
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToast("请输入手机号码")
            return false
        }
        // The length is checked after spaces are removed. There is no check for digits or prefix.
        if (phone.length != 11) {
            ViewUtils.showToast("请输入正确手机号码")
            return false
        }
        return true
    }

    override fun onDestroy() {
        // Cancelling stops ticks and onFinish from touching views after the activity is gone.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
