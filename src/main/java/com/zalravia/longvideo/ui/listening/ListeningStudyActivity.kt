/*
 * Shows a listening-study screen with a collapsing app bar, a row of category tabs and a
 * ViewPager2 of category pages. initData requests categories with an empty JSON map. When
 * categoryInfo delivers a non-null list, the empty view is hidden and setupTabs builds the custom
 * tab views, then hands the same list to setupViewPager, which links tab taps and page swipes in
 * both directions. An empty-page signal shows the empty view with a retry action that repeats the
 * same request. The app bar listener swaps the back icon's drawable as the bar expands, scrolls or
 * collapses.
 */
package com.zalravia.longvideo.ui.listening

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.BaseActivity
import com.zalravia.library_model.bean.CategoryTabInfo
import com.zalravia.library_res.R
import com.zalravia.longvideo.databinding.ActivityListeningStudyBinding
import com.zalravia.longvideo.ui.category.CategoryFragment
import unnamed.JsonConverter
import unnamed.RouteNavigator
import unnamed.StatusBarUtil
import unnamed.ViewClickHelper
import unnamed.setup
import java.util.HashMap
import kotlin.math.abs

class ListeningStudyActivity : BaseActivity<ActivityListeningStudyBinding, ListeningStudyViewModel>() {
    companion object {
        /**
         * IDLE means the bar is partly scrolled, between fully expanded and nearly collapsed.
         */
        enum class AppBarState {
            EXPANDED, COLLAPSED, IDLE
        }
    }

    /**
     * Starts as IDLE, so a first offset of 0 still counts as a change to EXPANDED and sets the
     * white icon.
     */
    private var appBarState = AppBarState.IDLE
    override fun initData() {
        viewModel.loadCategory(JsonConverter.toJson(HashMap<String, Any>()))
    }

    override fun createViewBinding(): ActivityListeningStudyBinding {
        return ActivityListeningStudyBinding.inflate(layoutInflater)
    }

    override fun setViewModelClass(): Class<ListeningStudyViewModel> {
        return ListeningStudyViewModel::class.java
    }

    override fun initView() {
        StatusBarUtil.setTransparent(this,0,true)
        StatusBarUtil.setLightMode(this)
        // verticalOffset is 0 when fully expanded and grows more negative as the bar scrolls up,
        // down to minus totalScrollRange. The drawable is only reset when the state actually
        // changes, not on every offset callback.
        viewBinding.appbarListening.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {// 展开
                if (appBarState != AppBarState.EXPANDED) {
                    viewBinding.ivBack.setBackgroundResource(R.drawable.icon_small_white_back)
                }
                appBarState = AppBarState.EXPANDED
            } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange - 20) { // 折叠
                if (appBarState != AppBarState.COLLAPSED) {
                    viewBinding.ivBack.setBackgroundResource(R.drawable.icon_black_back)
                }
                appBarState = AppBarState.COLLAPSED
            } else {// 中间状态
                if (appBarState != AppBarState.IDLE) {
                    viewBinding.ivBack.setBackgroundResource(R.drawable.icon_small_white_back)
                }
                appBarState = AppBarState.IDLE
            }
        }
        ViewClickHelper.setClickListener(viewBinding.ivBack, 2000, false) {
            finish()
        }
        ViewClickHelper.setClickListener(viewBinding.llStartStudy, 2000, false) {
            RouteNavigator.openCustomizationStudy()
        }
        ViewClickHelper.setClickListener(viewBinding.tvListeningCustom, 2000, false) {
            RouteNavigator.openLevelCustom()
        }
    }

    override fun initListener() {
    }
    override fun initObserver() {
        super.initObserver()
        // A null CategoryInfo or a null list leaves the empty view and the tabs as they are.
        viewModel.categoryInfo.observe(this, Observer {
            it?.apply {
                this.list?.let {
                    viewBinding.emptyListeningStudy.visibility = View.GONE
                    setupTabs(it)
                }
            }
        })
        // The retry action sends the same empty-map request as initData. The view is made visible
        // only after it has been given its page type and error text.
        viewModel.emptyPageLiveData.observe(this, Observer {
            viewBinding.emptyListeningStudy.showEmptyWithActionAndText(it.pageType, it.errorStr) {
                viewModel.loadCategory(JsonConverter.toJson(HashMap<String, Any>()))
            }
            viewBinding.emptyListeningStudy.visibility = View.VISIBLE
        })
    }

    private  fun setupTabs(list: ArrayList<CategoryTabInfo>)  {
        // Only index 0 is styled as selected here. The selection listener is added after this
        // loop, so TabLayout's automatic selection of the first added tab never reaches it.
        list.forEachIndexed { index, categoryTabInfo ->
            var tab = viewBinding.tabCategory.newTab()
            val tabView: View = LayoutInflater.from(this).inflate(com.zalravia.common.R.layout.tab_category, null)
            var tvTabCategory = tabView.findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_tab_category)
            //默认是第一个被选中
            if (index == 0) {
                tvTabCategory.setTextColor(ContextCompat.getColor(this,com.zalravia.longvideo.R.color.white))
                var mRlTabCategory = tabView.findViewById<RelativeLayout>(com.zalravia.common.R.id.rl_tab_category)
                mRlTabCategory.setBackgroundResource(R.drawable.tab_category_selected)
            }
            //设置tab的view
            tab.customView = tabView
            // 设置文字
            tvTabCategory.text = categoryTabInfo.lableName
            viewBinding.tabCategory.addTab(tab)
        }

        // 设置tab切换监听
        viewBinding.tabCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    // tab.view is the TabView that wraps the custom view set in the loop, so these
                    // lookups find the inflated text and background.
                    var mRlTabCategory = tab.view.findViewById<RelativeLayout>(com.zalravia.common.R.id.rl_tab_category)
                    var mTvTabCategory = tab.view.findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_tab_category)
                    mTvTabCategory.setTextColor(ContextCompat.getColor(this@ListeningStudyActivity,com.zalravia.longvideo.R.color.white))
                    mRlTabCategory.setBackgroundResource(R.drawable.tab_category_selected)
                    // Moving the pager fires onPageSelected, which calls selectTab on this same
                    // tab. TabLayout treats that as a reselect, which is empty, so the round trip
                    // ends there.
                    viewBinding.vpCategory.setCurrentItem(tab.position, true)
                }
            }

            // Reverts the text colour and background to the unselected look. Tabs other than the
            // first keep their inflated layout's default look until they have been selected once.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    var mRlTabCategory = tab.view.findViewById<RelativeLayout>(com.zalravia.common.R.id.rl_tab_category)
                    var mTvTabCategory = tab.view.findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_tab_category)
                    mTvTabCategory.setTextColor(ContextCompat.getColor(this@ListeningStudyActivity,R.color.red_FFB3AD))
                    mRlTabCategory.setBackgroundResource(R.drawable.tab_category_unselected)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        //配置ViewPage
        setupViewPager(list)
    }
    private  fun setupViewPager(tabs: ArrayList<CategoryTabInfo>){
        // Keeps up to three pages on each side of the current one alive, so nearby category
        // fragments are not recreated on every swipe.
        viewBinding.vpCategory.offscreenPageLimit = 3
        viewBinding.vpCategory.adapter = object : FragmentStateAdapter(this){
            override fun createFragment(position: Int): Fragment {
                // The page position equals the tab index because tabs and pages come from the same
                // list in the same order. The second argument, 0, is passed unchanged to
                // CategoryFragment.
                return CategoryFragment.newInstance(tabs[position].lableId, 0)
            }

            override fun getItemCount(): Int {
                return tabs.size
            }

        }
        viewBinding.vpCategory.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the tab strip in step with swipes. Selecting a tab that is already
                // selected only reaches onTabReselected, so this does not loop back into the
                // pager.
                viewBinding.tabCategory.selectTab(viewBinding.tabCategory.getTabAt(position),true)
            }
        })
        viewBinding.vpCategory.setup()
    }
}
