/*
 * Backs a forgot-password screen: the top bar gets a title, the primary colour and a back button
 * that closes the activity, and tapping the countdown view starts its countdown. initData does
 * nothing, so no data is loaded here.
 */
package com.zalravia.universal.others.flipped.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPWDActivity : CommonActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 标题栏
        val topBarLayout = topbar
        topBarLayout.setTitle("忘记密码")
        topBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // The back button's listener forwards to onTopBarBackClick, which only calls finish().
        topBarLayout.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onTopBarBackClick(v)
            }
        })

        cv_register_countdown.setOnClickListener(this)
    }

    override fun getPageTitle(): String {
        return "忘记密码"
    }

    override fun onClick(v: View?) {
        // This compares the clicked view with the synthetic countdown view, which is the only view
        // registered with this listener.
        if (v == cv_register_countdown) {
            cv_register_countdown.startCountdown()
        }
    }

    private fun onTopBarBackClick(view: View?) {
        finish()
    }
}
