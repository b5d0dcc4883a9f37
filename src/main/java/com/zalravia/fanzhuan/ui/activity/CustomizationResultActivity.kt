/*
 * Shows the customization result web page with a fixed confirm footer in place of the back button.
 * Confirming posts EventMadeForSales through EventBusForwarder and closes the screen.
 */
package com.zalravia.fanzhuan.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.eventbus.EventMadeForSales
import unnamed.ClickUtils
import unnamed.EventBusForwarder

class CustomizationResultActivity : FlipWebViewActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // INVISIBLE hides the icon and its taps but keeps its layout space.
        findViewById<AppCompatImageView>(R.id.iv_topbar_back).visibility = View.INVISIBLE

        val ll = LinearLayout(this)
        // The LinearLayout only supplies parent layout params for inflation; attachToRoot is
        // false, so the view is added later through addFootView.
        val view = LayoutInflater.from(this).inflate(R.layout.flip_activity_custom_made_resule, ll, false)

        view.findViewById<TextView>(R.id.tv_submit).text = "确认"
        view.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Rapid repeat taps are ignored, so the event is posted once per accepted tap.
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            EventBusForwarder.post(EventMadeForSales())
            finish()
        }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Elevation draws the footer above the web content it overlaps at the bottom.
        view.elevation = 10f
        params.gravity = Gravity.BOTTOM
        view.layoutParams = params
        addFootView(view, Gravity.BOTTOM, params)
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    companion object {
        val mResultCode = 4002
    }
}
