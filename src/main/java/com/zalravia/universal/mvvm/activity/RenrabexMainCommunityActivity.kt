package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.MainCommunityViewModel

class RenrabexMainCommunityActivity: CommonVMActivity<MainCommunityViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_renrabex_main_community

    fun initImmersion() {
    }

    /**
     * Nothing is set up here beyond the layout id and page title.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getPageTitle(): String {
        return "懒人社区"
    }
}
