/*
 * Builds an about screen. It fills a version label, a logo and several text views with the app
 * name, and opens FlipWebViewActivity with a title and URL when either tv_xieyi view is clicked.
 * initView registers this activity as the click listener for those two views, and initData sets
 * their texts. onClick then matches the clicked view against the same views. All lookups go
 * through findView, so repeated lookups of one id return the same instance.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalravia.common.base.CommonActivity
import com.zalravia.fanzhuan.R
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.AppInfo
import unnamed.StringUtils
import unnamed.IntentExtras

/**
 * 描述：关于说明
 *
 */
class FlipAboutActivity : CommonActivity(), View.OnClickListener{

    /**
     * Maps view ids to views already found. Only findView writes to it, and entries live as long
     * as the activity.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks a view up once and keeps it for later calls; missing views are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findView(viewId: Int): T? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        // The cast is unchecked, so asking for the wrong type T fails only where the caller uses
        // the result.
        return view as T?
    }

    override fun getTitleText(): String {
        return "关于我们-翻转"
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_about
    }

    /**
     * Intentionally empty, so hiding the loading state triggers nothing here.
     */
    override fun onLoadingHidden() {
    }

    override fun initData() {
        // The value is joined as is into the version text in both branches below.
        val name = AppInfo.getMetaData(this, "TD_CHANNEL_ID")
        if (StringUtils.isDebugBuildFlag) {
            // Indexed by ApiServiceProvider.currentEnv, so a value of 1 yields "Beta.". Any value
            // outside 0..2 throws ArrayIndexOutOfBoundsException.
            val arrayNames = arrayOf("Local", "Beta", "Release")
            // The non-null assertion throws if the layout has no such view.
            val tv: TextView = findView<TextView>(R.id.tv_version)!!
            // Debug text is the environment name, then the metadata value, the version name and
            // the version code in full-width parentheses, plus a fixed timestamp on a second line.
            tv.text =
                ("${arrayNames[ApiServiceProvider.currentEnv]}." + name + ".V"
                        + AppInfo.getVersionName(this) + "（" + AppInfo.getVersionCode(this) + "）"
                        + "\n 2025-01-07 13:03:47")
        } else {
            val tv: TextView = findView<TextView>(R.id.tv_version)!!
            // For example, version name 1.2 and code 5 give "V1.2.<name>（5）".
            tv.text =
                ("V" + AppInfo.getVersionName(this) + "." + name + "（" + AppInfo.getVersionCode(
                    this
                ) + "）")
        }

        val iv_logo: AppCompatImageView = findView<AppCompatImageView>(R.id.iv_logo)!!
        iv_logo.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_about_logo)

        val tv_xieyi_user: TextView = findView<TextView>(R.id.tv_xieyi_user)!!
        tv_xieyi_user.text = ("《" + getString(com.zalravia.common.R.string.app_name) + "用户协议》")
        val tv_xieyi_yinsi: TextView = findView<TextView>(R.id.tv_xieyi_yinsi)!!
        tv_xieyi_yinsi.text = ("《" + getString(com.zalravia.common.R.string.app_name) + "隐私协议》")

        val tv_bottom: TextView = findView<TextView>(R.id.tv_bottom)!!
        tv_bottom.text = (getString(com.zalravia.common.R.string.app_name) + "版权所有")
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title: TextView = findView<TextView>(R.id.tv_topbar_title)!!
        title.text = "关于" + getString(com.zalravia.common.R.string.app_name)

        val tv_xieyi_user: TextView = findView<TextView>(R.id.tv_xieyi_user)!!
        tv_xieyi_user.setOnClickListener(this)

        val tv_xieyi_yinsi: TextView = findView<TextView>(R.id.tv_xieyi_yinsi)!!
        tv_xieyi_yinsi.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        val tv_xieyi_user: TextView? = findView(R.id.tv_xieyi_user)
        val tv_xieyi_yinsi: TextView? = findView(R.id.tv_xieyi_yinsi)
        // The clicked view matches only if it is the same instance registered in initView.
        // findView returns cached views, so this holds; clicks from any other view fall through
        // and do nothing.
        if (v == tv_xieyi_user) {
            val intent =  Intent(this, FlipWebViewActivity::class.java)
            intent.putExtra(IntentExtras.title, getString(com.zalravia.common.R.string.app_name)+getString(R.string.policydialog_user))
            // The URL is read from the UserInfoHolder singleton at click time, so it reflects
            // whatever value that holder has then.
            intent.putExtra(IntentExtras.url, ApiConfig.UserInfoHolder.getInstance().userProtocolUrl)
            startActivity(intent)
        } else if (v == tv_xieyi_yinsi) {
            val intent =  Intent(this, FlipWebViewActivity::class.java)
            intent.putExtra(IntentExtras.title, getString(com.zalravia.common.R.string.app_name)+getString(R.string.policydialog_private))
            intent.putExtra(IntentExtras.url, ApiConfig.UserInfoHolder.getInstance().privacyProtocolUrl)
            startActivity(intent)
        }
    }

}
