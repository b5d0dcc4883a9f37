/*
 * Hosts the BBC home screen on the shared view-model activity base, supplying only the layout and
 * title; listener setup and data loading are left empty.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.BBCMainActVM

/**
 * BBC首页
 */
class BBCMainActivity : CommonVMActivity<BBCMainActVM>() {

    override fun getLayoutId(): Int = R.layout.activity_b_b_c_main


    override fun setListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getTitleText(): String {
        return "BBC首页"
    }

}
