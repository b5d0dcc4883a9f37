/*
 * Shows video-learning categories as tabs over a ViewPager2, with one VideoStudyFragment page per
 * label from MainVideoViewModel's videoTab data. initData registers two observers before
 * requesting the tabs. The empty-page observer reveals the empty view with a retry action, and the
 * tab observer hides it and rebuilds the pager adapter and tab mediator. initView sets the top bar
 * title to the same text that getPageTitle returns.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.VideoStudyFragment
import com.zalravia.universal.mvvm.viewmodel.MainVideoViewModel

/**
 * 视频学习
 */
@Route(path = "/go/videoCategory")
class VideoStudyActivity : CommonVMActivity<MainVideoViewModel>() {

    /**
     * The labels become the tabs; each tab's page lists that label's groups (VideoStudyFragment).
     */
    override fun initData() {
        val empty = findViewById<QMUIEmptyViewCustom>(R.id.empty_video_study)
        viewModel.getEmptyPageLiveData().observe(this) {
            empty.visibility = View.VISIBLE
            // The action re-requests the tabs, so a retry feeds back into the videoTab observer.
            empty.showEmptyWithActionAndText(it.pageType, it.errorStr) { viewModel.loadVideoTab() }
        }
        viewModel.videoTab.observe(this) { response ->
            empty.visibility = View.GONE
            // A null datas or list gives an empty label list, and so zero pages and zero tabs.
            val labels = response.datas?.list.orEmpty()
            val pager = findViewById<ViewPager2>(R.id.vp_category)
            pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = labels.size
                override fun createFragment(position: Int): Fragment = VideoStudyFragment.newInstance(labels[position].lableId)
            }
            // The pager adapter and the tab titles index the same labels list, so the page count
            // and the titles stay aligned.
            TabLayoutMediator(findViewById<TabLayout>(R.id.tab_category), pager) { tab, position -> tab.text = labels[position].lableName }.attach()
        }
        viewModel.loadVideoTab()
    }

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
