/*
 * Shows the share page for a finished dub work. initData reads the DubIntentParam from the intent,
 * parses its material JSON into a MaterialDetailBean and wires the share and close buttons to
 * onClick. On share, one link is built from the work number and one cover image is taken from the
 * material. The channel is chosen by the checked radio button: WeChat chat, WeChat timeline or QQ.
 * onClick reads both fields that initData sets, so initData must run before the first click.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.bean.ShareParams
import com.zalravia.common.util.WechatUtil
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.DubIntentParam
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import kotlinx.android.synthetic.main.activity_share_production.*
import unnamed.ApiServiceProvider
import unnamed.IntentExtras
import unnamed.ShareUtil

/**
 * @describe 配音作品的分享页面
 */
class DubProductionShareActivity : CommonActivity(), View.OnClickListener {
    //素材详情的相关信息
    private var materialDetail: MaterialDetailBean? = null
    //意图传递的信息
    private var intentParam : DubIntentParam ?= null

    override fun getPageName(): String {
        return "配音-作品分享"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Precondition: the launcher must put a DubIntentParam under IntentExtras.params, because
        // the non-null cast fails otherwise.
        intentParam = intent.getSerializableExtra(IntentExtras.params) as DubIntentParam
        // The material is parsed only for its cover picture, which is used as the share thumbnail.
        materialDetail = JSON.parseObject(intentParam?.materiaJson, MaterialDetailBean::class.java)
        tv_share.setOnClickListener(this)
        iv_close.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_share_production
    }

    override fun initView() {
    }


    override fun onClick(v: View?) {
        when (v) {
            iv_close -> {
                finish()
            }
            tv_share -> {
                // All three channels use this link. A missing work number or cover falls back to
                // an empty string rather than stopping the share.
                val shareUrl = ApiServiceProvider.peiyinShareUrl(intentParam?.workNo ?: "")
                val shareParams = ShareParams(
                    title = "我刚刚完成了一段配音作品，快来看看吧！！！",
                    content = "",
                    url = shareUrl,
                    url_img = materialDetail?.materialCoverPic ?: ""
                )
                // If no radio button id matches, for example when none is checked, nothing is
                // shared and no message is shown.
                when (rg_share.checkedRadioButtonId) {
                    R.id.rb_wechat -> {
                        WechatUtil.shareWebToSession(shareParams)
                    }
                    R.id.rb_circle -> {
                        WechatUtil.shareWebToTimeline(shareParams)
                    }
                    R.id.rb_qq ->{
                        // QQ takes the title, link and cover as separate arguments rather than
                        // ShareParams, so the title text is repeated here and must be kept in step
                        // with the one above.
                        ShareUtil.shareToQq(
                            this,
                            "我刚刚完成了一段配音作品，快来看看吧！！！",
                            "",
                            shareUrl,
                            materialDetail?.materialCoverPic ?: "",
                            "",
                            null
                        )
                    }
                }
            }
        }
    }


}
