/*
 * Shows a screen with two tabs, live and replay, each backed by a fragment in a ViewPager.
 * initData sets up the tab layout first and the pager second. Choosing a tab sets the pager page,
 * and swiping selects the matching tab, so the two stay in step.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.MoreLiveFgtViewPagerAdapter
import com.zalravia.fanzhuan.ui.fragment.MoreLiveChildFragment
import com.zalravia.fanzhuan.ui.fragment.MoreReplayChildFragment
import com.zalravia.fanzhuan.viewmodel.MoreLiveViewModel
import kotlinx.android.synthetic.main.activity_flip_live_list.*
import unnamed.DimenUtil

class FlipLiveListActivity : CommonVMActivity<MoreLiveViewModel>() {
    var fragments = ArrayList<CommonFragment>()
    private var pagerAdapter: MoreLiveFgtViewPagerAdapter? = null
    override fun getLayoutId(): Int = R.layout.activity_flip_live_list

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        setupTabLayout()
        setupViewPager()
    }

    @SuppressLint("WrongConstant")
    fun setupTabLayout() {
        // Through DimenUtil, the tab text dimension is set to 15 and the tab padding to 16.
        DimenUtil.setTabDimension(this@FlipLiveListActivity, 15)
        DimenUtil.setTabPadding(this@FlipLiveListActivity, 16)
        tab_live_layout.tabMode = TabLayout.MODE_FIXED
        tab_live_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                vp_content.currentItem = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    fun setupViewPager() {
        val list_title = ArrayList<String>()
        list_title.add(getString(com.zalravia.common.R.string.live))
        list_title.add(getString(com.zalravia.common.R.string.live_replay))
        // The order of fragments must match list_title: index 0 is live and index 1 is replay.
        fragments.add(MoreLiveChildFragment())

        fragments.add(MoreReplayChildFragment())

        tab_live_layout.setTitle(list_title)
        pagerAdapter = MoreLiveFgtViewPagerAdapter(this, fragments, list_title)
        vp_content.setAdapter(pagerAdapter);
        // With the limit equal to the fragment count (2), both pages are kept alive when
        // switching.
        vp_content.offscreenPageLimit = fragments.size
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // When a page is swiped to, the tab at the same index is selected.
                val tab = tab_live_layout.getTabAt(position)
                tab?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    override fun getPageTitle(): String {
        return "直播课"
    }
}
