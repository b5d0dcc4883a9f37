/*
 * A WeChat login screen. The user must tick the protocol checkbox, and WeChat must be installed,
 * before an auth request is sent. The auth result comes back as an EventBus event and is passed to
 * the presenter's loginByWechat. The presenter then calls onLoginSuccess, which routes new users
 * to label selection and other users to customization or the main screen. The phone-login button
 * opens PhoneLoginActivity and forwards the flag read from the launching intent.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.util.WechatUtil
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.ui.activity.PrivateWebActivity
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityStack
import unnamed.ClickUtils
import unnamed.appendStyledCheckBoxSpans
import unnamed.appendStyledSpans
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.LoginPresenter
import unnamed.LoginSuccessView
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.DefaultPrefs
import unnamed.UserSession2
import unnamed.UserSession
import unnamed.VerifyCodeModel
import unnamed.ViewUtils

//微信登录页
class RenrabexLoginActivity : BaseMvpActivity<VerifyCodeModel, LoginSuccessView, LoginPresenter>(), View.OnClickListener,
    LoginSuccessView {
    /**
     * Memoizes findViewById results by id. Only non-null views are stored, so a missing id is
     * looked up again on every call.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Read from the launching intent in initView, defaulting to false, and forwarded unchanged to
     * PhoneLoginActivity.
     */
    var extraFlag = false

    /**
     * Checks the cache first and falls back to findViewById. The same View instance comes back
     * each time, so onClick can compare views by equality.
     */
    override fun getView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }


    override fun createModel(): VerifyCodeModel? = VerifyCodeModel()

    override fun createPresenter(): LoginPresenter? = LoginPresenter()

    override fun getLayoutId(): Int = R.layout.act_wechat_login

    override fun createView(): LoginSuccessView? =this

    override fun getPageTitle(): String?  = "登录-微信登录"

    override fun useEventBus(): Boolean = true



    override val isToolbarEnabled: Boolean
        get() = true

    override fun onBackPressed() {
        exitPage()

   }
    override fun onClick(view: View?) {
        // Drops repeated taps that ClickUtils reports as too fast, so one tap opens at most one
        // screen or sends one auth request.
        if (ClickUtils.isFastClick(view)) return
        if ( view == getView(R.id.iv_btn_close)) {
            exitPage()
        }
        else if (view == getView(R.id.btn_phone_login)) {
            val intent = Intent(this@RenrabexLoginActivity, PhoneLoginActivity::class.java)
            intent.putExtra(IntentExtras.isNetRequestLogin, extraFlag)
            startActivity(intent)
        }

        else if (view == getView(R.id.btn_wechat_login)) {
            val wechatUtil=WechatUtil
            // The installed check comes before the checkbox check, so a user without WeChat gets
            // the install toast even if the box is ticked.
            if (!wechatUtil.getOrInitWxApi().isWXAppInstalled) ViewUtils.showToast("没有安装微信") else {
                val  checkBox = getView(R.id.check_protocol) as CheckBox
                if (checkBox.isChecked) wechatUtil.sendAuthRequest() else ViewUtils.showToast(
                    "请仔细阅读用户条款和隐私协议后勾选同意"
                )
            }
        }
    }

    override fun setListeners() {
        (getView(R.id.iv_btn_close) as AppCompatImageView).setOnClickListener(this)
        (getView(R.id.btn_phone_login) as AppCompatTextView).setOnClickListener(this)
        (getView(R.id.btn_wechat_login) as AppCompatTextView).setOnClickListener(this)
    }

    fun initStatusBar() {
        UserSession2.init()
    }

    override fun initView(bundle: Bundle?) {
        extraFlag = intent.getBooleanExtra(IntentExtras.isNetRequestLogin, false)
        val checkBox = getView(R.id.check_protocol) as AppCompatCheckBox
        // Builds the checkbox text in three calls on the same view: the user-terms link, a plain
        // "和" span and the privacy link. The terms link opens PrivateWebActivity with WEB_TITLE 1,
        // and the privacy link opens it with WEB_TITLE 0.
        checkBox.appendStyledCheckBoxSpans(
            mutableListOf(resources.getString(R.string.policydialog_user_line)),
            mutableListOf(R.color.themeColor),
            true,
            true) {
            startActivity(Intent(this@RenrabexLoginActivity, PrivateWebActivity::class.java).putExtra("WEB_TITLE", 1))
        }
        val checkBox1 = getView(R.id.check_protocol) as AppCompatCheckBox
        checkBox1.appendStyledSpans(mutableListOf("和"), mutableListOf(R.color.color_white_alpha_90), true)

        val checkBox2 = getView(R.id.check_protocol) as AppCompatCheckBox
        checkBox2.appendStyledCheckBoxSpans(
            mutableListOf(resources.getString(R.string.policydialog_private_line)),
            mutableListOf(R.color.themeColor),
            true,
            true) {
            startActivity(Intent(this@RenrabexLoginActivity, PrivateWebActivity::class.java).putExtra("WEB_TITLE", 0))
        }

        // Runs UserSession2.init before initData. The ProgramLauncher pause command is then sent
        // before the play command.
        initStatusBar()
        initData()
        ProgramLauncher.sendPauseCommand(this)
        ProgramLauncher.sendPlayCommand(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Finds any earlier instance of this activity on the stack and finishes it before this one
        // runs super.onCreate.
        ActivityStack.finishActivity(ActivityStack.findActivity(RenrabexLoginActivity::class.java))
        super.onCreate(savedInstanceState)
    }

    /**
     * EventBus 接受微信授权结果
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: WXAuthEventBean) {
        // The event is removed as a sticky event so it is not delivered again to a later
        // subscriber.
        EventBusHelper.getInstance().removeStickyEvent(event)

        // TextUtils.isEmpty counts null as empty, so the !! below runs only on a non-empty string.
        if (TextUtils.isEmpty(event.dataStr)) {
            ViewUtils.showToast("微信授权登录失败")
        } else {
            presenter?.loginByWechat(event.dataStr!!)
        }
    }
    fun exitPage() {

    }

    override fun onFailure(message: String) {

    }


    override fun onLoginSuccess(userBean: LoginResponse?, markerInfo: RenrabexMarkInfoDatas) {
        //自定义方案或是填写标签
        val newUserFlag=userBean?.datas?.subverterVo?.newUserFlag?:0
        if (1 == newUserFlag) mStartActivity(UserLabelChooseActivity::class.java)
        else{
            // This throws if the session has no user by the time an existing user's login result
            // arrives.
            val userInfo= UserSession.currentUserData()!!

            when {
                // Customization is chosen only when all three conditions hold. For example,
                // systemFlag 0, a level of "" or "A0", and a KEY_CUSTOMIZATION pref that is false
                // or unset lead to CustomizationForLabel. A level of "A1" or a systemFlag of 1
                // leads to the main screen instead.
                0==markerInfo.systemFlag
                        &&(TextUtils.isEmpty(userInfo.flippedUserLevel)||"A0"==userInfo.flippedUserLevel)
                        &&!DefaultPrefs.getBoolean(this,DefaultPrefs.KEY_CUSTOMIZATION,false)->{
                    RouteNavigator.navigate("/flip/CustomizationForLabel")
                }
                else->{
                    // Any existing main activity is finished first. The markerInfo goes into the
                    // bundle under IntentExtras.params. This activity finishes in onArrival, only
                    // after navigation to the main screen has arrived.
                    ActivityStack.finishActivity(ActivityStack.findActivity(RenrabexMainActivity::class.java))
                    val bundle = Bundle()
                    bundle.putSerializable(IntentExtras.params, markerInfo)
                    RouteNavigator.openRenrabexMain(bundle, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }

                    })
                }
            }

        }
    }


    override fun onCodeSent(userBean: CommonResponse) {

    }


}
