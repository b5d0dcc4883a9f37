/*
 * Two-tab "my programs" screen: published programs at index 0 and uploaded programs at index 1,
 * shown in a ViewPager2 whose tabs are labelled by TabLayoutMediator. Both the adapter and the tab
 * labels index by position, so fragments and tabTitles must keep the same length and order. The
 * right title button opens the web upload page.
 */
package com.zalravia.universal.mvvm.activity.upload_program

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.upload_program.MyUploadProgramFragment
import com.zalravia.universal.mvvm.fragment.upload_program.PublishedProgramFragment
import com.zalravia.universal.mvvm.viewmodel.MyProgramViewModel
import unnamed.ApiServiceProvider
import unnamed.RouteNavigator

/**
 * 我的节目
 */
@Route(path = "/go/my_program")
class MyProgramActivity : CommonVMActivity<CommonViewModel>() {

    private val tabTitles =
        listOf("已发布", "已上传")

    /**
     * These two instances are built once with the activity, and createFragment returns them
     * instead of making new ones.
     */
    private val fragments: Array<CommonVMFragment<MyProgramViewModel>> =
        arrayOf(PublishedProgramFragment(), MyUploadProgramFragment())

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_title_left).setOnClickListener { finishAfterTransition() }
        findViewById<TextView>(R.id.tv_title).text = "我的节目"
        findViewById<TextView>(R.id.tv_title_right).text = "上传"
        findViewById<RelativeLayout>(R.id.rl_title_right).setOnClickListener {
            // The hash route is appended to the web base URL, so the upload page is routed inside
            // the web app.
            RouteNavigator.openWeb(ApiServiceProvider.getWebBaseUrl() + "#/renrabex/program/upload")
        }

        val viewPager = findViewById<ViewPager2>(R.id.myProgramViewPager)
        viewPager.adapter = adapter
        // With two fragments this is 1, which keeps the other page alive off screen.
        viewPager.offscreenPageLimit = fragments.size - 1
        val tabLayout = findViewById<TabLayout>(R.id.myProgramTab)
        // Position indexes tabTitles, while the tab count comes from fragments.size in the
        // adapter, so an extra fragment without a title would fail here.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    /**
     * Lazy, so the adapter is created on its first use in initView.
     */
    private val adapter by lazy { PagerFragmentAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_program_layout
    }

    /**
     * Nothing is observed here, because the child fragments use MyProgramViewModel.
     */
    override fun observeViewModel() {
    }

    override fun getPageTitle(): String {
        return "我的上传--我的节目"
    }

    private inner class PagerFragmentAdapter : FragmentStateAdapter(this@MyProgramActivity) {

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }
}
