/*
 * Screen opened through the "/go/qrLoginCheck" route that reads a "code" extra from the launching
 * intent and hands it to the view model's authProgram when the confirm button is tapped. It then
 * watches authSuccess, and on true shows a toast and closes. The back and cancel buttons close the
 * screen without authorizing.
 */
package com.zalravia.universal.mvvm.activity.upload_program

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.AuthProgramWebViewModel
import unnamed.IntentExtras
import unnamed.ToastUtils

/**
 * 授权 web 页面登录
 */
@Route(path = "/go/qrLoginCheck")
class AuthProgramWebActivity : CommonVMActivity<AuthProgramWebViewModel>() {

    override fun initView(mSavedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_title_left).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<TextView>(R.id.authProgramAuthCancel).setOnClickListener {
            finishAfterTransition()
        }
        // 从扫码跳转而来，点击授权后，登录 web 端
        val code = IntentExtras.getString(intent, "code")
        // The code is read once in initView, so each tap sends that same value again.
        findViewById<TextView>(R.id.authProgramDone).setOnClickListener {
            viewModel.authProgram(code)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_program_web
    }

    override fun observeViewModel() {
        // A false result leaves the screen open and shows nothing here.
        viewModel.authSuccess.observe(this) { isSuccess ->
            if (isSuccess) {
                ToastUtils.show(this, "授权成功")
                finishAfterTransition()
            }
        }
    }

    override fun getPageTitle(): String {
        return "授权 web 页登录"
    }

}
