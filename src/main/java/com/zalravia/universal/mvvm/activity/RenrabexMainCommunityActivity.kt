/*
 * Hosts the community page by placing the community fragment into a single container, and names
 * the page through getPageTitle.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.RenrabexMainCommunityFragment
import com.zalravia.universal.mvvm.viewmodel.MainCommunityViewModel

class RenrabexMainCommunityActivity: CommonVMActivity<MainCommunityViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_renrabex_main_community

    fun initImmersion() {
    }

    /** The page is the community fragment (hot topics and the post list). */
    override fun initView(savedInstanceState: Bundle?) {
        // Added only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fl_main_community, RenrabexMainCommunityFragment()).commit()
    }

    override fun getPageTitle(): String {
        return "懒人社区"
    }
}
