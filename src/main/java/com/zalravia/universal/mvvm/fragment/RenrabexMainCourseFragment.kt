/*
 * Shows a course screen with two custom-styled tabs over a ViewPager2 whose swiping is turned off,
 * so pages change only through the tabs or through code. newInstance stores the flag in the
 * arguments, and initData reads it back and then builds the tabs. That has to happen after the
 * view exists, because every view lookup goes through getCachedView. The tab listener and the page
 * callback each forward to the other, which keeps tab styling and the shown page in step. Cached
 * views are dropped in onDestroyView.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.fanzhuan.ui.fragment.FlipMainStudyFragment
import com.zalravia.kidcourse.ui.course.CourseFragment
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.R
import unnamed.UserSession
import unnamed.setup

class RenrabexMainCourseFragment : CommonFragment() {

    /**
     * Chooses the second page: 1 gives RenrabexSystematicsFragment, and any other value gives
     * FlipMainStudyFragment, including the default 0 used when no argument was set.
     */
    private var systemFlag: Int = 0
    private var userInfo: UserInfoData? = null

    companion object {
        fun newInstance(systemFlag: Int): RenrabexMainCourseFragment {
            val fragment = RenrabexMainCourseFragment()
            val args = Bundle()
            args.putInt("systemFlag", systemFlag)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_renrabex_main_course
    }

    override fun initView(view: View) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        userInfo = UserSession.userInfo
        systemFlag = arguments?.getInt("systemFlag") ?: 0
        initTabs()
    }

    private val tabTitles = arrayOf("魔法英语", "系统学")
    val fragments: ArrayList<Fragment> = ArrayList()
    
    private fun initTabs() {

        for (tabTitle in tabTitles) {
            val tab = getCachedView<TabLayout>(R.id.tab_course)!!.newTab()
            val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.tab_course, null)
            val textView: AppCompatTextView = tabView.findViewById(R.id.tv_tab_course)
            // Only the first title starts styled as selected; indexOf finds the right position
            // here because the two titles differ.
            if (tabTitles.indexOf(tabTitle) == 0)
            {
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                textView.setBackgroundResource(R.drawable.tab_course_selected_bg)
            }
            tab.customView = tabView
            textView.text = tabTitle
            getCachedView<TabLayout>(R.id.tab_course)!!.addTab(tab)
        }

        getCachedView<TabLayout>(R.id.tab_course)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // The text view is found through the tab's view, which holds the custom view
                    // set in the loop, so onTabSelected and onTabUnselected restyle the same text
                    // view.
                    val textView: AppCompatTextView = it.view.findViewById(R.id.tv_tab_course) 
                    textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    textView.setBackgroundResource(R.drawable.tab_course_selected_bg)
                    // Asks for a smooth scroll, since the user cannot swipe between pages.
                    getCachedView<ViewPager2>(R.id.vp_course)!!.setCurrentItem(it.position, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val textView: AppCompatTextView = it.view.findViewById(R.id.tv_tab_course) 
                    textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_333))
                    textView.setBackgroundResource(R.drawable.tab_course_default_bg)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) { 

            }
        })
        
        // Cleared first so that a repeated call does not append a second pair of pages after the
        // first.
        fragments.clear()
        fragments.add(CourseFragment())
        
        if (1 == systemFlag){
            fragments.add(RenrabexSystematicsFragment())
        }else{
            fragments.add(FlipMainStudyFragment())
        }

        getCachedView<ViewPager2>(R.id.vp_course)!!.offscreenPageLimit = 1
        getCachedView<ViewPager2>(R.id.vp_course)!!.isUserInputEnabled = false
        getCachedView<ViewPager2>(R.id.vp_course)!!.setup()
        
        // Hands back the instances prebuilt in fragments rather than creating one per position;
        // the item count follows the list size, two here.
        getCachedView<ViewPager2>(R.id.vp_course)!!.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        getCachedView<ViewPager2>(R.id.vp_course)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Mirrors page changes onto the tabs; selecting a tab runs onTabSelected, which
                // then asks the pager for the page it already shows.
                getCachedView<TabLayout>(R.id.tab_course)!!.selectTab(getCachedView<TabLayout>(R.id.tab_course)!!.getTabAt(position), true)
            }
        })
        
        // Opens on the second page without animation. The page callback then selects tab 1, so
        // onTabUnselected restyles tab 0 to the default look even though the loop styled it as
        // selected.
        getCachedView<ViewPager2>(R.id.vp_course)!!.setCurrentItem(1, false)
    }

    /**
     * Keyed by view id and cleared along with the view hierarchy, so views from a destroyed layout
     * are not reused.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    override fun clearViewCache() {
        viewCache.clear()
    }

    // Finds a view in the fragment's layout, caching it once found
    private fun <T : View> getCachedView(id: Int): T? {
        // getOrPut treats a stored null as absent, so a lookup made before the view exists is
        // retried on the next call instead of being kept. The cast is unchecked, so a wrong T
        // fails only where the result is used.
        return viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
