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
import unnamed.CoverUrl
import unnamed.MaterialNo
import unnamed.ShareUtil
import unnamed.Title
import unnamed.clickWithDelay
import unnamed.getStringExtraNonNull
import unnamed.pairOf
import unnamed.setPadding
import unnamed.setStatusBarColor
import unnamed.toBundle

class DubShareActivity : CommonVMActivity<DubMaterialVM>() {

    var materialNo: String = ""
    var title: String = ""
    var coverUrl: String = ""

    override val layoutId: Int
        get() = R.layout.activity_dub_share
    override val titleText: String
        get() = "配音素材列表页"

    override fun initData() {
        materialNo = intent.getStringExtraNonNull(MaterialNo)
        title = intent.getStringExtraNonNull(Title)
        coverUrl = intent.getStringExtraNonNull(CoverUrl)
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
        setStatusBarColor(darkFont = false)
        findViewById<FrameLayout>(R.id.dub_top).setPadding()
        window.navigationBarColor = Color.parseColor("#333333")
        findViewById<RelativeLayout>(R.id.rl_back).clickWithDelay(500, false) {
            openProductionDetail()
        }
    }

    /**
     * The detail screen receives only the material number; title and cover are not passed on.
     */
    fun openProductionDetail() {
        startActivity(
            DubProductionDetailActivity::class.java,
            toBundle(pairOf(MaterialNo, materialNo))
        )
        // Both transition animations are zero, so opening the detail screen and finishing this one
        // appear as a single switch.
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     *  0-wechat 1-moments
     */
    fun shareToPlatform(type: Int) {
        // Every platform shares the same link, built only from materialNo. The cover URL serves as
        // the thumbnail.
        val url = ApiServiceProvider.getShareUrl(materialNo)
        val imageUrl = coverUrl
        val mShareParams = ShareParams(
            "我刚刚完成了一段配音作品，快来看看吧！！！",
            "",
            url,
            imageUrl = imageUrl
        )
        // Type 2 goes through ShareUtil instead of WechatUtil. Any other value shares nothing.
        when (type) {
            0 -> {
                WechatUtil.instance.shareWebToSession(mShareParams)
            }
            1 -> {
                WechatUtil.instance.shareWebToTimeline(mShareParams)
            }
            2 -> {
                ShareUtil.share(
                    this@DubShareActivity, "我刚刚完成了一段配音作品，快来看看吧！！！",
                    "", url = url, icon = imageUrl, type = "", callback = null
                )
            }
        }
    }

    /**
     * System back behaves like the top back button: it opens the production detail for this
     * material and then closes this screen.
     */
    override fun onBackPressed() {
        openProductionDetail()
    }
}
