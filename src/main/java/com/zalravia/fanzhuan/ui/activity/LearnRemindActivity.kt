/*
 * Lets the user switch app and WeChat learning reminders on or off. User info is loaded, and both
 * of the view model's LiveData sources feed refreshUI, which sets two switches and sends each user
 * tap through fetchSubverterInfo. Turning on WeChat reminders while the account is unbound reverts
 * the switch and starts WeChat authorization instead. The auth code comes back as a
 * WXAuthEventBean on EventBus and is posted to the bind endpoint; a successful bind saves the new
 * login data and requests wxRemind on.
 */
package com.zalravia.fanzhuan.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.eventbus.WXAuthEventBean
import com.zalravia.common.http.observable.FRxCompose
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.util.WechatUtil
import com.zalravia.common.widget.PickRemindWheelDialog
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.UserInfoActViewModel
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshUserInfo

import org.greenrobot.eventbus.ThreadMode

import unnamed.ApiConfig
import unnamed.MutedLog
import unnamed.Disposable
import unnamed.EventBusHelper
import unnamed.JsonUtils
import unnamed.SchedulerProvider
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UserSession

class LearnRemindActivity : CommonVMActivity<UserInfoActViewModel>() {
    private var remindWheelDialog : PickRemindWheelDialog<String>? = null
    /**
     * Holds the single in-flight bind request so that a newer submit or onDestroy can cancel it.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Refreshed from the session each time bindWechat runs; a bindWxFlag of 1 counts as bound.
     */
    private var isWxBound = false


    override fun getLayoutId(): Int {
        return R.layout.flip_act_learn_remind
    }

    override fun loadData() {
        viewModel.loadUserInfo()
    }

    /**
     * Each emission from either source redraws the switches, so the screen shows whichever update
     * arrived last.
     */
    override fun onLoadingHidden() {
        viewModel.subverterInfo.observe(this){
            refreshUI(it)
        }

        viewModel.getUserInfoLiveData().observe(this){
            refreshUI(it)
        }


    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的学习提醒"
        findViewById<AppCompatTextView>(R.id.tv_topbar_right).text = ""
        findViewById<AppCompatTextView>(R.id.tv_topbar_right).setTextColor(ContextCompat.getColor(this,com.zalravia.library_res.R.color.themeColorBlue))
        findViewById<AppCompatTextView>(R.id.tv_topbar_right).setOnClickListener {  }


        findViewById<LinearLayout>(R.id.ll_remind_date).setOnClickListener {
            remindWheelDialog?.show()
        }

        findViewById<TextView>(R.id.tv_desc).text = "注意：\n" +
                "① 提醒时间：提醒时间有两个时间段，分别是早上8点和晚上8点，系统会对【未打卡】的同学推送学习提醒。\n" +
                "② 【未打卡】指：在${getString(com.zalravia.common.R.string.app_name)}系统学学习时间＜20min"

    }

    override fun getTitleText(): String {
        return "学习提醒"
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Stops with a toast if the session says WeChat is already bound or WeChat is not installed.
     * Otherwise it sends the auth request, whose code arrives later through onMessageEvent rather
     * than as a return value.
     */
    private fun bindWechat(){
        isWxBound = UserSession.getUserInfo()?.bindWxFlag == 1
        if(true == isWxBound){
            ToastUtils.show(this,"暂不支持更换绑定微信号")
            return
        }

        val request = WechatUtil.getOrInitWxApi()
        if (!request.isWXAppInstalled) {
            ToastUtils.show(this,"没有安装微信")
            return
        }
        WechatUtil.sendAuthRequest()

    }

    /**
     * Only an ok status with non-empty datas that parse into LoginDatas counts as success; any
     * other outcome is reported by toast.
     */
    private fun submitWxCode(code: String) {
        var jsonObject = JSONObject(1)
        jsonObject["code"] = code

        // Cancelling the earlier request keeps a stale response from overwriting the session after
        // a newer one.
        if(requestDisposable != null && !requestDisposable!!.isDisposed){
            requestDisposable!!.dispose()
            requestDisposable = null
        }
        // The loading view is dismissed in both the success and the error callbacks.
        showLoading(false)
        requestDisposable = HttpObservable.post(ApiConfig.instance.bindWxUrl, jsonObject, null) //请求参数 map
            .compose(FRxCompose.JsonString())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                {
                    dismissLoading()
                    if (it != null && it.ok == it.status && !TextUtils.isEmpty(it.datas)) {
                        val extendAccountBean = JsonUtils.fromJson(it.datas, LoginDatas::class.java)
                        if (extendAccountBean != null) {
                            UserSession.saveLoginDatas(extendAccountBean)
                            ToastUtils.show(this, "绑定微信成功")
                            // Binding alone does not switch reminders on; this follow-up request
                            // sets wxRemind to 1.
                            viewModel.fetchSubverterInfo(JSONObject().apply {
                                put("wxRemind", "1")
                            })
                        } else {
                            ToastUtils.show(this, "绑定微信失败,请稍后重试~")
                        }
                    }else{
                        it?.let {
                            it.message?.let{
                                ToastUtils.show(this,it)
                            }
                        }
                    }
                },
                {
                    dismissLoading()
                    ToastUtils.show(this,it.message?:"绑定微信失败，请稍后重试~")
                    MutedLog.error(it)
                }
            )
    }

    /**
     * Ignores data without a userNo. Listeners are removed before isChecked is set, so the
     * programmatic change sends no request, and are then attached again.
     */
    fun refreshUI(datas: UserInfoData){
        MutedLog.debug("refreshUI")

        if (datas.userNo.isNullOrEmpty()) return

        findViewById<Switch>(R.id.switch_btn_app).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switch_btn_weixin).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switch_btn_app).isChecked = datas.appRemind == 1
        findViewById<Switch>(R.id.switch_btn_weixin).isChecked = datas.wxRemind == 1
        findViewById<Switch>(R.id.switch_btn_app).setOnCheckedChangeListener { buttonView, isChecked ->
            if(buttonView.isPressed){
                viewModel.fetchSubverterInfo(JSONObject().apply {
                    put("appRemind", if(isChecked) "1" else "0")
                })
            }
        }

        findViewById<Switch>(R.id.switch_btn_weixin).setOnCheckedChangeListener{ buttonView, isChecked ->
            if(buttonView.isPressed){
                MutedLog.debug("bindWxFlag:=="+UserSession.getUserInfo()?.bindWxFlag)
                val wxRemindFlag = UserSession.getUserInfo()?.bindWxFlag?:0
                if(wxRemindFlag == 1) {
                    viewModel.fetchSubverterInfo(JSONObject().apply {
                        put("wxRemind", if(isChecked) "1" else "0")
                    })
                }else{
                    // When the account is unbound, the switch goes back to the session's wxRemind
                    // (for example, 0 turns it off again) and binding starts. The reminder is
                    // turned on only after a successful bind.
                    findViewById<Switch>(R.id.switch_btn_weixin).isChecked = (UserSession.getUserInfo()?.wxRemind == 1)
                    bindWechat()
                }
            }
        }

    }

    /**
     * Disposing first stops the bind callbacks from reaching the destroyed activity.
     */
    override fun onDestroy() {
        requestDisposable?.dispose()
        requestDisposable = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun onEvent(event: EventRefreshUserInfo?) {
        // Only clears the sticky event, so it is not delivered again to later subscribers.
        event?.let { EventBusHelper.getInstance().removeStickyEvent(it) }
    }

    /**
     * 接收微信广播，并且执行这个
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun onMessageEvent(event: WXAuthEventBean) {
        // The sticky event is removed before use so the same code is not submitted twice; a null
        // dataStr is ignored.
        EventBusHelper.getInstance().removeStickyEvent(event)
        event.dataStr?.let {
            submitWxCode(it)
        }
    }
}
