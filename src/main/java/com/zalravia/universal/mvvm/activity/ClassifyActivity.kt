/*
 * Provides a routed activity for the album category screen, which places the classify fragment
 * into its container and sets a fixed title.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.RenrabexMainClassifyFragment
import com.zalravia.universal.mvvm.viewmodel.RenrabexMainClassifyVM

@Route(path = "/go/albumClassify")
class ClassifyActivity : CommonVMActivity<RenrabexMainClassifyVM>() {

    override fun getLayoutId(): Int = R.layout.activity_classify

    override fun setListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // the category page is the classify fragment, full screen with its own back button
        if (savedInstanceState == null) {
            // The fragment is only added on a fresh start; after recreation the fragment manager
            // restores the existing one, so adding it again would stack a second copy.
            supportFragmentManager.beginTransaction().replace(R.id.fl_classify, RenrabexMainClassifyFragment()).commit()
        }
    }

    override fun getTitleText(): String {
        return "懒人分类"
    }


}
