/*
 * Shows an attached popup reporting today's use of a VIP trial feature, worked out from two
 * counters read through PreferenceHelper.
 */
package com.zalravia.common.widget.pop

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lxj.xpopup.core.AttachPopupView
import com.zalravia.common.R
import unnamed.PreferenceHelper

class TimesPopWindow(context: Context) :
    AttachPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_times
    }

    override fun onCreate() {
        super.onCreate()
        val times: TextView = findViewById<AppCompatTextView>(R.id.tv_times)
        // Used count is total_times minus times, so times acts as the remaining uses; for example,
        // total_times 5 and times 3 show 2/5.
        times.setText(
            "VIP专属功能免费体验中，今日已使用" +
                    (PreferenceHelper.getInt("total_times") - PreferenceHelper.getInt("times")) +
                    "/" +
                    PreferenceHelper.getInt("total_times") +
                    "次"
        )
    }
}
