/*
 * Shows the title and cover of a finished dub work and lets the user share a link to it on WeChat
 * chat, WeChat Moments or QQ. initData copies the work number, title and cover URL from the intent
 * into fields before wiring the share buttons, and every share builds its link from the work
 * number and uses the cover as its image. Both the top back button and the system back key leave
 * through openProductionDetail, which opens the detail page for the same work instead of returning
 * to the previous screen.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.util.WechatUtil
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.DubMaterialVM
import com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity
import unnamed.ApiServiceProvider
import unnamed.IntentExtras
import unnamed.StatusBarUtil
import unnamed.ShareUtil
import unnamed.clickWithDelay
import unnamed.getStringParam
import unnamed.setPaddingTop
import androidx.core.os.bundleOf

class DubShareActivity : CommonVMActivity<DubMaterialVM>() {

    var materialNo: String = ""
    var title: String = ""
    var coverUrl: String = ""

    override fun getLayoutId(): Int =
        R.layout.activity_dub_share
    override fun getTitleText(): String =
        "配音素材列表页"

    override fun initData() {
        materialNo = intent.getStringParam(IntentExtras.workNo)
        title = intent.getStringParam(IntentExtras.title)
        coverUrl = intent.getStringParam(unnamed.coverUrl)
        findViewById<AppCompatTextView>(R.id.tv_dub_share_title).text = title
        Glide.with(this@DubShareActivity).load(coverUrl).into(findViewById<QMUIRadiusImageView>(R.id.iv_dub_share_cover))
        findViewById<AppCompatImageView>(R.id.iv_wechat).clickWithDelay(1000, false) {
            shareToPlatform(0)
        }
        findViewById<AppCompatImageView>(R.id.iv_friends).clickWithDelay(1000, false) {
            shareToPlatform(1)
        }
        findViewById<AppCompatImageView>(R.id.iv_qq).clickWithDelay(1000, false) {
            shareToPlatform(2)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, darkFont = false)
        findViewById<FrameLayout>(R.id.dub_top).setPaddingTop()
        window.navigationBarColor = Color.parseColor("#333333")
        findViewById<RelativeLayout>(R.id.rl_back).clickWithDelay(500, false) {
            openProductionDetail()
        }
    }

    /**
     * Opens the work's detail page with the work number, turns off the switch animation and closes
     * this screen so it is not left on the stack.
     */
    fun openProductionDetail() {
        openActivity(
            DubProductionDetailActivity::class.java,
            bundleOf(IntentExtras.workNo to materialNo)
        )
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     *  0-wechat 1-moments
     */
    fun shareToPlatform(type: Int) {
        val url = ApiServiceProvider.peiyinShareUrl(materialNo)
        val imageUrl = coverUrl
        val mShareParams = ShareParams(
            "我刚刚完成了一段配音作品，快来看看吧！！！",
            "",
            url,
            url_img = imageUrl
        )
        // Values 0 and 1 go to WeChat chat and Moments with the same parameters, and 2 goes to QQ
        // with the same text, link and image. Any other value shares nothing.
        when (type) {
            0 -> {
                WechatUtil.shareWebToSession(mShareParams)
            }
            1 -> {
                WechatUtil.shareWebToTimeline(mShareParams)
            }
            2 -> {
                ShareUtil.shareToQq(
                    this@DubShareActivity, "我刚刚完成了一段配音作品，快来看看吧！！！",
                    "", url, imageUrl, "", null
                )
            }
        }
    }

    /**
     * super is not called, so back never just pops this screen; it always goes to the detail page.
     */
    override fun onBackPressed() {
        openProductionDetail()
    }
}
