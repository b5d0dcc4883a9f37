/*
 * Inflates activity_ipa as a page named 音标, with no view wiring and no data loading.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R

/**
 * 音标页面
 */
class IpaActivity : CommonActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ipa
    }


    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

    override fun getPageName(): String {
        return "音标"
    }
}
