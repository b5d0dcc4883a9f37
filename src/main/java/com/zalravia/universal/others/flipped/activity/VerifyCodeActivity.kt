/*
 * Runs a phone-verification-code login screen. initData reads the phone number from the intent,
 * shows it and starts the countdown. A completed code entry sends mobile and securityCode through
 * the presenter's loginByPhone, and tapping the countdown asks for a new code. The presenter
 * answers through the LoginSuccessView callbacks: onCodeSent restarts the countdown, onFailure
 * shakes the input and then refreshes it, and onLoginSuccess picks the next screen. The back arrow
 * and the system back key both ask for confirmation before closing.
 */
package com.zalravia.universal.others.flipped.activity

import android.animation.Animator
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.fastjson.JSONObject
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.widget.PhoneCodeView
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import kotlinx.android.synthetic.main.activity_verify_code.*

import unnamed.ActivityStack
import unnamed.TitledConfirmDialog
import unnamed.IntentExtras
import unnamed.LoginPresenter
import unnamed.LoginSuccessView
import unnamed.VerifyCodeModel
import unnamed.ClickUtils
import unnamed.RouteNavigator
import unnamed.DefaultPrefs
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ViewUtils

class VerifyCodeActivity : BaseMvpActivity<VerifyCodeModel, LoginSuccessView, LoginPresenter>(), View.OnClickListener, LoginSuccessView {
    /**
     * Set in initData, and left as an empty string if the extra is missing. Both parameter
     * builders read it.
     */
    var phoneNumber: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_code
    }

    /**
     * 页面标题名称设置
     */
    override fun getTitleText(): String? {
        return "登录-手机验证码"
    }

    override fun setListeners() {
        cv_countdown.setOnClickListener(this)
        iv_topbar_back.setOnClickListener (this)
        pc_phonecode.setOnInputListener(object : PhoneCodeView.OnInputListener {
             // Called when PhoneCodeView reports a full code. The keyboard is hidden first, then
             // the verify request is sent. If presenter is null, nothing is sent.
             override fun onSuccess(code: String?) {
                 ViewUtils.hideKeyboard(pc_phonecode)
                presenter?.loginByPhone(buildVerifyParams())
            }

            override fun onIncomplete() {}
        })
    }

    override fun createModel(): VerifyCodeModel {
        return VerifyCodeModel()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun createView(): LoginSuccessView {
        return this
    }

    /**
     * The countdown restarts only when the presenter reports the code was sent. Tapping the
     * countdown in onClick only issues the request.
     */
    override fun onCodeSent(userBean: CommonResponse) {
        cv_countdown.startCountdown()
        ToastUtils.showToast(this, "验证码发送成功")
    }

    override fun onFailure(message: String) {
        ToastUtils.showToast(this, message)
        val mActivity: VerifyCodeActivity = this
        // Plays the swing once over 800 ms. Only when it ends does resetPhoneCode refresh the
        // input, so the wrong code stays visible while it shakes.
        YoYo.with(Techniques.Swing)
                .duration(800)
                .repeat(0)
                .onEnd { animator -> resetPhoneCode(mActivity, animator) }
                .playOn(pc_phonecode)
    }

    private fun resetPhoneCode(activity: VerifyCodeActivity, animator: Animator) {
        activity.pc_phonecode.updateTextViews()
    }

    /**
     * Order of checks: newUserFlag 1 opens label choosing and returns. A null response, datas,
     * subverterVo or flag skips that check. After that, systemFlag decides: for example,
     * systemFlag 0 with level "A0" and the customization pref false goes to the
     * CustomizationForLabel route.
     */
    override fun onLoginSuccess(loginResponse: LoginResponse?, subverterBean: RenrabexMarkInfoDatas) {
        loginResponse?.let {
            val newUserFlag = it.datas?.subverterVo?.newUserFlag
            if (newUserFlag != null) {
                if(newUserFlag==1){
                    mStartActivity(UserLabelChooseActivity::class.java)
                    return
                }
            }
        }
        // The !! throws if the session has no user info when this callback runs.
        val ud: UserInfoData = UserSession.getUserInfo()!!
        val flippedUserLevel = ud.flippedUserLevel
        if (subverterBean.systemFlag != null && subverterBean.systemFlag == 0) {
            // && binds tighter than ||, so this reads as (level non-empty and not "A0") or
            // customization pref true.
            if (!TextUtils.isEmpty(flippedUserLevel) && "A0" != flippedUserLevel
                    || DefaultPrefs.getBoolean(this, DefaultPrefs.KEY_CUSTOMIZATION, false)) {
                // Closes any existing main screen before opening a new one with subverterBean.
                // This screen finishes only in onArrival, so it stays open if navigation never
                // arrives.
                ActivityStack.finishActivity(ActivityStack.findActivity(RenrabexMainActivity::class.java))
                val bundle = Bundle()
                bundle.putSerializable(IntentExtras.getParams(), subverterBean)
                RouteNavigator.openRenrabexMain(bundle, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        finish()
                    }

                })
            } else {
                // This screen is not finished on this path, so it stays on the stack behind the
                // route.
                RouteNavigator.navigate("/flip/CustomizationForLabel")
            }
        } else {
            // Any systemFlag other than 0, including null, opens the main screen directly.
            ActivityStack.finishActivity(ActivityStack.findActivity(RenrabexMainActivity::class.java))
            val bundle = Bundle()
            bundle.putSerializable(IntentExtras.getParams(), subverterBean)
            RouteNavigator.openRenrabexMain(bundle, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finish()
                }

            })
        }
    }

    override fun initData() {
        // With no extra the label shows just "+86 ".
        phoneNumber = intent.getStringExtra(IntentExtras.getParams()) ?: ""
        tv_phone.text = "+86 $phoneNumber"
        // Starts the countdown on open without sending a code request from this screen.
        cv_countdown.startCountdown()
    }

    /**
     * 点击倒计时重新发送验证码，点击返回弹出取消确认框
     */
    override fun onClick(view: View) {
        // The fast-click guard covers both the countdown and the back arrow.
        if (ClickUtils.isFastClick(view)) return
        if (cv_countdown === view) {
            presenter?.sendCode(buildSendCodeParams())
        } else if (iv_topbar_back === view) {
            showCancelDialog()
        }
    }

    /**
     * 校验验证码接口参数设置
     */
    fun buildVerifyParams(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["mobile"] = phoneNumber
        jsonObject["securityCode"] = pc_phonecode.phoneCode
        return jsonObject
    }

    /**
     * 发送验证码接口参数设置
     */
    fun buildSendCodeParams(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["mobile"] = phoneNumber
        jsonObject["codeType"] = "3"
        return jsonObject
    }

    /**
     * 确定要取消输入验证码吗？
     */
    fun showCancelDialog() {
        val builder: TitledConfirmDialog.Builder = TitledConfirmDialog.Builder(this)
        builder.setMessage("确定取消输入验证码？")
        builder.setTitle("提示")
        // Only the positive button finishes the activity. The negative button, through
        // CancelClickListener, just dismisses the dialog.
        builder.setPositiveButton("确定",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    finish();
                })
        builder.setNegativeButton("取消",
                CancelClickListener())
        builder.create().show()
    }

    class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * super is not called, so the back key never closes the screen directly. Leaving takes the
     * dialog's confirm button.
     */
    override fun onBackPressed() {
        showCancelDialog();
    }
}
