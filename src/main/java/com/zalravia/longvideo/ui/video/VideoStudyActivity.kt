/*
 * Shows a long-video screen with a daily-update grid above category tabs and a swipeable page per
 * category, all filled from VideoStudyViewModel. initData starts both loads, and initObserver
 * reacts to the results. A non-empty daily list fills a two-column grid. A category list hides the
 * empty view and builds the tabs, then the pager. A failure shows the empty view with a retry that
 * reloads categories only. Tabs and pager drive each other through listeners, while an
 * AppBarLayout offset listener swaps the back icon as the header collapses.
 */
package com.zalravia.longvideo.ui.video

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.BaseActivity
import com.zalravia.library_model.bean.CategoryTabInfo
import com.zalravia.library_res.R
import com.zalravia.longvideo.adapter.DailyLongVideoAdapter
import com.zalravia.longvideo.databinding.ActivityVideoStudyBinding
import com.zalravia.longvideo.ui.category.CategoryFragment

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.abs

import unnamed.JsonUtils
import unnamed.StatusBarUtil
import unnamed.ViewPager2Utils
import unnamed.setOnDebouncedClick

/**
 * 视频页面
 */
class VideoStudyActivity :
    BaseActivity<ActivityVideoStudyBinding, VideoStudyViewModel>() {

    override fun initData() {
        viewModel.loadDailyVideos()

        // Categories take their request body as a ready JSON string, here an empty map, while
        // loadDailyVideos builds its own empty body.
        var param = HashMap<String,String>()
        viewModel.loadCategories(JsonUtils.toJson(param))
    }

    override fun initView() {

        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT,true)
        StatusBarUtil.setLightMode(this)
        // 设置 AppBarLayout 的滑动监听
        viewBinding.appbarVideo.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            when {
                // The offset is 0 when the bar is fully expanded and grows negative as it scrolls
                // up, so the zero test must come first.
                verticalOffset == 0 -> {
                    // 完全展开状态
                    if (appBarState != AppBarState.EXPANDED)
                        // The drawable is set only when the state changes, so repeated offset
                        // callbacks within one state do not re-set it.
                        viewBinding.ivBack.setBackgroundResource(R.drawable.icon_small_white_back)
                    appBarState = AppBarState.EXPANDED
                }
                // Within 20 px of the full range counts as collapsed: with totalScrollRange 300,
                // any offset of -280 or below switches to the black icon.
                abs(verticalOffset) >= appBarLayout.totalScrollRange - 20 -> {
                    // 完全折叠状态
                    if (appBarState != AppBarState.COLLAPSED)
                        viewBinding.ivBack.setBackgroundResource(R.drawable.icon_black_back)
                    appBarState = AppBarState.COLLAPSED
                }
                else -> {
                    // 中间状态
                    if (appBarState != AppBarState.IDLE)
                        viewBinding.ivBack.setBackgroundResource(R.drawable.icon_small_white_back)
                    appBarState = AppBarState.IDLE
                }
            }
        })
        viewBinding.ivBack.setOnDebouncedClick(2000, false) {
            finish()
        }
    }

    /**
     * Starts as IDLE, so the first callback at offset 0 differs from it and applies the expanded
     * icon.
     */
    private var appBarState = AppBarState.IDLE

    companion object {
        enum class AppBarState {
            EXPANDED, COLLAPSED, IDLE
        }
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.dailyVideos.observe(this) { dailyLongVideoInfo ->
            // 显示视频列表
            val datas = dailyLongVideoInfo.list
            // A null or empty list leaves the grid as it was, and each non-empty emission replaces
            // both the layout manager and the adapter.
            if (!datas.isNullOrEmpty()) {
                viewBinding.rvVideoTodayUpdate.layoutManager =
                    GridLayoutManager(this, 2)
                viewBinding.rvVideoTodayUpdate.adapter =
                    DailyLongVideoAdapter(this, datas)
            }

        }
        // A null info or null list changes nothing, but an empty list still hides the empty view
        // and builds zero tabs and pages.
        viewModel.categories.observe(this) { categoryInfo ->
            if (categoryInfo != null){
                val categoryDatas = categoryInfo.list
                if (categoryDatas != null){
                    viewBinding.emptyVideoStudy.visibility = View.GONE
                    setupTabs(categoryDatas)

                }
            }

        }
        // The retry action reloads only categories, so the daily grid is not requested again.
        viewModel.emptyPageLiveData.observe(this) {
            viewBinding.emptyVideoStudy.showEmptyWithActionAndText(it.pageType, it.errorStr){view->
                viewModel.loadCategories(JsonUtils.toJson(HashMap<String,String>()))
            }
            viewBinding.emptyVideoStudy.visibility = View.VISIBLE
        }

    }


    /**
     * Adds one custom-view tab per category and styles the first as selected by hand. TabLayout
     * selects the first added tab before the listener below is registered, so that selection never
     * reaches onTabSelected.
     */
    fun setupTabs(categoryDatas : ArrayList<CategoryTabInfo>) {
        categoryDatas.forEachIndexed { index, title ->


            val tab = viewBinding.tabCategory.newTab()

            // 自定义标签布局
            val tabView =
                LayoutInflater.from(this).inflate(com.zalravia.common.R.layout.tab_category, null)

            var tvTitle = tabView.findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_tab_category)
            if (index == 0) {
                //选中文字颜色白色
                tvTitle.setTextColor(ContextCompat.getColor(this, com.zalravia.longvideo.R.color.white))
                val rl = tabView.findViewById<RelativeLayout>(com.zalravia.common.R.id.rl_tab_category)
                rl.setBackgroundResource(R.drawable.tab_category_selected)
            }

            // 设置自定义布局
            tab.customView = tabView
            // The label comes from lableName, and the tab order matches the list order that
            // setupViewPager uses for the pages.
            tvTitle.text = title.lableName
            viewBinding.tabCategory.addTab(tab)
        }


        // Selecting a tab restyles both tabs and moves the pager. The pager's callback then calls
        // selectTab on the already selected tab, which goes to the empty onTabReselected and ends
        // the loop.
        viewBinding.tabCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {

                    // 获取自定义布局中的 TextView
                    val rl = it.view.findViewById<RelativeLayout>(com.zalravia.common.R.id.rl_tab_category)
                    val tvTitle =
                        it.view.findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_tab_category)

                    //选中文字颜色白色
                    tvTitle.setTextColor(ContextCompat.getColor(this@VideoStudyActivity, com.zalravia.longvideo.R.color.white))
                    rl.setBackgroundResource(R.drawable.tab_category_selected)
                }
                // A null tab is skipped, so the pager moves only for a real tab position.
                if (tab?.position != null) {
                    viewBinding.vpCategory.setCurrentItem(tab.position, true)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    // 获取自定义布局中的 TextView
                    val rl = it.view.findViewById<RelativeLayout>(com.zalravia.common.R.id.rl_tab_category)
                    val tvTitle =
                        it.view.findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_tab_category)

                    //文字颜色粉色
                    tvTitle.setTextColor(ContextCompat.getColor(this@VideoStudyActivity, R.color.red_FFB3AD))
                    // Restores the unselected background and pink text that the selected state
                    // overrides.
                    rl.setBackgroundResource(R.drawable.tab_category_unselected)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 重新选中时触发
            }
        })
        setupViewPager(categoryDatas)
    }

    // 添加ViewPager的设置逻辑
    fun setupViewPager(categoryDatas : ArrayList<CategoryTabInfo>) {
        // 设置ViewPager2
        viewBinding.vpCategory.offscreenPageLimit = 3 // 预加载3个Fragment

        // Pages are built on demand from the same list, so page index i shows the category of tab
        // i.
        viewBinding.vpCategory.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = categoryDatas.size
            override fun createFragment(position: Int): Fragment {
                // Each page gets its category's lableId plus a fixed second argument of 1.
                return CategoryFragment.Companion.newInstance(categoryDatas[position].lableId, 1)
            }
        }

        // 监听ViewPager2页面变化，更新TabLayout选中状态
        viewBinding.vpCategory.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the tab strip following swipes, and the tab listener above restyles the
                // old and new tabs.
                viewBinding.tabCategory.selectTab(viewBinding.tabCategory.getTabAt(position), true)
            }
        })

        ViewPager2Utils.setup(viewBinding.vpCategory)
    }




    /**
     * Tells the base activity which view model class to create, and that instance backs the
     * viewModel used throughout.
     */
    override fun setViewModelClass(): Class<VideoStudyViewModel> =
        VideoStudyViewModel::class.java

    override fun createViewBinding(): ActivityVideoStudyBinding =
        ActivityVideoStudyBinding.inflate(layoutInflater)
}
