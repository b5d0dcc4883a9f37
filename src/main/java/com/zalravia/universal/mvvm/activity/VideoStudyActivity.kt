package com.zalravia.universal.mvvm.activity

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.R

/**
 * 视频学习
 */
@Route(path = "/go/videoCategory")
class VideoStudyActivity : CommonVMActivity<CommonViewModel>() {

    /**
     * No data is loaded for this page.
     */
    override fun initData() {

    }

    /**
     * The same text is also written to tv_topbar_title in initView, so change both together.
     */
    override fun getPageTitle(): String {
        return "视频学"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_study
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text="视频学"
    }
}
