/*
 * Builds a two-tab screen: a TabLayout over a classic ViewPager, a search button, and a handler
 * for SwitchTabEvent from the event bus that jumps the pager to a given page. initView does all
 * the setup in order: it builds tabs and pages, wires the click, then subscribes. onDestroyView
 * ends the subscription and drops cached views, so a later initView starts fresh. Tab selection
 * and page selection each forward to the other to stay in step.
 */
package com.zalravia.universal.mvvm.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.library_model.bean.RenrabexMainFindFgtLabelBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.MainFindFgtViewPagerAdapter
import com.zalravia.universal.ui.activity.SearchHotActivity
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.EventBus
import rx.Subscription
import unnamed.Rx1SchedulerProvider
import unnamed.SubscriptionManager
import unnamed.SwitchTabEvent
import unnamed.TalkingDataTracker

class RenrabexMainFindFragment : CommonFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_renrabex_main_find
    }

    override fun initView(view: View) {
        initTabsAndPager()

        getCachedView<AppCompatImageView>(R.id.iv_topbar_search)!!.setOnClickListener(this)

        // Ends any earlier subscription before making a new one, so recreating the view does not
        // leave two handlers switching the page. Events are delivered on the main thread because
        // the handler changes the ViewPager.
        SubscriptionManager.unsubscribe(viewModel)
        viewModel = EventBus.getDefault().toObservable(SwitchTabEvent::class.java)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe { event ->
                    onSwitchTabEvent(event)
                }
        SubscriptionManager.addSubscription(viewModel)
    }

    /**
     * Holds the bus subscription; it is null until the first initView.
     */
    private var viewModel: Subscription? = null

    override fun onDestroyView() {
        super.onDestroyView()
        SubscriptionManager.unsubscribe(viewModel)
        clearViewCache()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun onSwitchTabEvent(event: SwitchTabEvent) {

        // Jumps without animation. event.position is a pager index, so 0 is the discover page and
        // 1 is the classify page under the order built in initTabsAndPager.
        getCachedView<ViewPager>(R.id.vp_content)!!.setCurrentItem(event.position, false)

    }

    @SuppressLint("WrongConstant")
    private fun initTabsAndPager() {
        DimenUtil.setTabDimension(requireActivity(), 15)
        DimenUtil.setTabPadding(requireActivity(), 16)

        getCachedView<TabLayout>(R.id.tab_topbar)!!.tabMode = TabLayout.MODE_FIXED

        // Emptied first because this runs on every initView and would otherwise add pages after
        // those of an earlier view.
        fragments.clear()

        val titleList = ArrayList<RenrabexMainFindFgtLabelBean>()

        val discover: String = getString(R.string.renrabex_main_find_tab_discover)
        titleList.add(RenrabexMainFindFgtLabelBean(discover))
        val classify: String = getString(R.string.renrabex_main_find_tab_classify)
        titleList.add(RenrabexMainFindFgtLabelBean(classify))

        for (data in titleList) {
            val tab = getCachedView<TabLayout>(R.id.tab_topbar)!!.newTab()
            tab.text = data.title
            getCachedView<TabLayout>(R.id.tab_topbar)!!.addTab(tab)

            // Each page is chosen by matching the tab text against the same string resources. Tab
            // indices therefore line up with page indices only while every title matches one of
            // the two branches.
            if (getString(R.string.renrabex_main_find_tab_discover) == data.title) {
                fragments.add(RenrabexMainHomeFragment())
            } else if (getString(R.string.renrabex_main_find_tab_classify) == data.title) {
                fragments.add(RenrabexMainClassifyFragment())
            }
        }

        getCachedView<TabLayout>(R.id.tab_topbar)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                getCachedView<ViewPager>(R.id.vp_content)!!.currentItem = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        pagerAdapter = MainFindFgtViewPagerAdapter(this, fragments)
        getCachedView<ViewPager>(R.id.vp_content)!!.adapter = pagerAdapter

        // With two pages this keeps both alive, so switching never recreates either one.
        getCachedView<ViewPager>(R.id.vp_content)!!.offscreenPageLimit = fragments.size
        getCachedView<ViewPager>(R.id.vp_content)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                getCachedView<TabLayout>(R.id.tab_topbar)!!.selectTab(getCachedView<TabLayout>(R.id.tab_topbar)!!.getTabAt(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    private var pagerAdapter: MainFindFgtViewPagerAdapter? = null
    private val fragments: ArrayList<CommonFragment> = ArrayList()

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped before any action runs.
        if (ClickUtils.isFastClick(v)) {
            return
        }

        if (v == (getCachedView<AppCompatImageView>(R.id.iv_topbar_search))) {//搜索 
            // The click is tracked first, and then the search screen is started.
            TalkingDataTracker.trackAppEvent(TalkingDataTracker.clickFindPageDub)
            hostActivity.mStartActivity(SearchHotActivity::class.java)
        }
    }

    /**
     * Keyed by view id and cleared in onDestroyView, so views from a destroyed layout are not
     * handed out again.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    override fun clearViewCache() {
        viewCache.clear()
    }

    // Finds a view in the fragment's layout, caching it once found
    private fun <T : View> getCachedView(id: Int): T? {
        // getOrPut treats a stored null as absent, so a lookup made before the view exists is
        // retried later; the cast is unchecked and a wrong T fails only at the call site.
        return viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    } 
}
