/*
 * Shows a fixed guide layout, opened from the read-along screen's top-bar button, and sets its
 * top-bar title; initData is empty, so nothing is loaded.
 */
package com.zalravia.universal.ui.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R

/**
 * 课程配音指引展示
 *
 */
class ProgramReadAfterTipActivity : CommonActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_program_read_after_tip
    }

    override fun initView(arguments: Bundle?) {
        val mTitleTv: AppCompatTextView = this.findViewById(R.id.tv_topbar_title)
        mTitleTv.text = "单词颜色说明"
    }

    override fun initData() {

    }

    override fun getPageTitle(): String {
        return "节目跟读-指引"
    }
}
