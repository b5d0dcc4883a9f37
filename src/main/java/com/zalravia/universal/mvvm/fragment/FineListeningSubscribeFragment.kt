/*
 * Builds a two-page screen in which a TabLayout with custom tab text views and a ViewPager2 fed
 * from the fragments list follow each other in both directions. initView calls setupTabs, which
 * first adds the tabs, then attaches the selection listener, and then fills the page list and the
 * pager adapter, so titles and pages match by position. A selected tab uses a semibold 20sp dark
 * font and an unselected one a regular 16sp grey font. A click on the search view opens a web page
 * through the router, and views are read through a cache that is emptied when the view is
 * destroyed.
 */
package com.zalravia.universal.mvvm.fragment

import android.content.res.AssetManager
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.R
import unnamed.TalkingDataTracker
import unnamed.ViewPager2Utils
import unnamed.RouteNavigator

class FineListeningSubscribeFragment: CommonVMFragment<CommonViewModel>() {

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val fragments: ArrayList<CommonFragment> = ArrayList()
    /**
     * Tab order must match the order in which pages are added to fragments, since both are
     * addressed by position.
     */
    val tabTitles = arrayOf("推荐","今日更新")

    override fun getLayoutId(): Int {
        return R.layout.fragment_fine_listening_subscribe
    }

    override fun initView(view: View) {
        // The event is logged each time the view is created, not only the first time.
        TalkingDataTracker.trackEvent(requireContext(), TalkingDataTracker.appTabHome)
        (findCachedViewById(R.id.iv_home_search) as AppCompatTextView).setOnClickListener {
            RouteNavigator.openWeb("http://203.0.113.10:5173/app/video/test1")
        }
        setupTabs()
    }

    /**
     * Returns the live list itself, so callers see the pages that setupTabs put in.
     */
    fun getFragments(): ArrayList<CommonFragment> {
        return fragments
    }

    override fun initData(bundle: Bundle?) {
    }

    private fun setupTabs() {
        // 设置Tab
        // 获取资产管理器
        val assetManager: AssetManager = resources.assets
        // 从assets文件夹加载字体
        val typefaceSemibold = Typeface.createFromAsset(assetManager, "inter_semibold.otf")
        // Both typefaces are loaded once per setup and shared by every tab and both listener
        // callbacks.
        val typefaceRegular = Typeface.createFromAsset(assetManager, "inter_regular.otf")
        tabTitles.forEach { title ->
            val tab = (findCachedViewById(R.id.tab_home) as TabLayout).newTab()
            val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.tab_home, null)
            val tabTextView = tabView.findViewById<AppCompatTextView>(R.id.tv_tab_home)
            // For these distinct titles indexOf equals the position. The first tab is styled as
            // selected here because the listener is attached only after all tabs are added, so it
            // never sees that first selection.
            if (tabTitles.indexOf(title) == 0) {
                tabTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_333))
                tabTextView.typeface = typefaceSemibold // 选中状态使用 semibold 字体
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
            tab.customView = tabView
            tabTextView.text = title
            (findCachedViewById(R.id.tab_home) as TabLayout).addTab(tab)
        }
        (findCachedViewById(R.id.tab_home) as TabLayout).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Moving the pager here, together with onPageSelected below, keeps tab and page in
                // step whichever one the user changes.
                override fun onTabSelected(tab: TabLayout.Tab?) {//选中了tab
                    if (tab != null) {
                        val tabTextView = tab.view.findViewById<AppCompatTextView>(R.id.tv_tab_home)
                        tabTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_333))
                        tabTextView.typeface = typefaceSemibold // 选中状态使用 semibold 字体
                        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        (findCachedViewById(R.id.vp_home) as ViewPager2).setCurrentItem(tab.position, true)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {//未选中tab
                    if (tab != null) {
                        val tabTextView = tab.view.findViewById<AppCompatTextView>(R.id.tv_tab_home)
                        tabTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_94))
                        tabTextView.typeface = typefaceRegular // 未选中状态使用 regular 字体
                        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                }
                // This does nothing, so a selectTab call from onPageSelected on a tab that is
                // already selected stops the round trip here.
                override fun onTabReselected(p0: TabLayout.Tab?) {//重复选中的tab
                }
            })


        // The list is cleared first so that running setupTabs again replaces the pages instead of
        // appending after them.
        fragments.clear()
        fragments.add(RenrabexMainHomeFragment())
        fragments.add(TodayUpdateFragment())
        (findCachedViewById(R.id.vp_home) as ViewPager2).setOffscreenPageLimit(1)
        (findCachedViewById(R.id.vp_home) as ViewPager2).adapter = object : FragmentStateAdapter(this) {
            // Hands out the prebuilt instances by position instead of creating new ones.
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        // 监听页面滚动关联Tab滚动
        (findCachedViewById(R.id.vp_home) as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (findCachedViewById(R.id.tab_home) as TabLayout).selectTab((findCachedViewById(R.id.tab_home) as TabLayout).getTabAt(position), true)
            }
        })
        val view = findCachedViewById(R.id.vp_home) as ViewPager2
        ViewPager2Utils.setup(view)
    }


    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up once and keeps it until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache makes lookups after the view is recreated return views from the new
        // hierarchy.
        clearViewCache()
    }
}
