/*
 * Shows a report screen whose one click handler opens an email app. Tapping reportEmail passes a
 * fixed recipient, a fixed subject and an empty body to sendReport, which builds the mail intent
 * and shows it through a chooser; initData does nothing.
 */
package com.zalravia.universal.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.R

class SettingReportActivity : CommonVMActivity<CommonViewModel>() {

    override fun getTitleText(): String {
        return "投诉举报"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.reportEmail).setOnClickListener {
            val email = "report@service.example"
            val subject = "举报不良或者违法信息"
            val text = ""

            sendReport(email, subject, text)
        }
    }

    override fun initData() {
    }

    fun sendReport(email: String, subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // A mailto: URI with ACTION_SENDTO limits handlers to apps for the mailto scheme; the
            // recipient goes in EXTRA_EMAIL as an array.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(intent, "打开方式"))
    }
}
