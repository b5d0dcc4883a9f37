/*
 * Builds the course screen: a tab strip over a ViewPager2 with four course categories, and a
 * bottom bar that opens the flipped introduction page. initView wires the bottom bar and the
 * app-bar collapse listener, and initData then builds the tabs and pages. Tabs and pages stay in
 * step both ways. Selecting a tab moves the pager, and a page change selects the tab at the same
 * index; this works because both come from one label list.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.widget.MyTabLayout
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.CourseFgtLabelBean
import com.zalravia.library_model.bean.CourseInfoBean
import unnamed.ApiConfig
import unnamed.RouteNavigator
import unnamed.ShadowHelper
import unnamed.registerOnPageChangeCallbackDSL

class FlipMainCourseFragment : CommonFragment(), View.OnClickListener {
    var adapter: TabPagerAdapter? = null
    /**
     * Page instances in tab order, so index i is both page i and tab i; setupViewPager refills it.
     */
    private var fragments: ArrayList<CommonFragment> = arrayListOf()

    override fun initView(view: View) {
        view.findViewById<QMUIConstraintLayout>(R.id.qcl_bottom).setOnClickListener(this)
        ShadowHelper.setConstraintShadow(
            hostActivity,
            view.findViewById<QMUIConstraintLayout>(R.id.qcl_bottom),
            10
        )
        setupAppBarListener()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupTabLayout()
        setupViewPager()
    }
    override fun getLayoutId(): Int {
        return R.layout.flip_fragment_course
    }
    var backgroundColor = Color.parseColor("#ffffff")
    private fun setupAppBarListener() {
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appbar_layout)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val abs = Math.abs(verticalOffset)
            val i = appBarLayout.totalScrollRange
            // Fraction of collapse. An offset of -300 with a range of 300 gives 1.0, fully
            // collapsed, and -150 gives 0.5. A range of 0 gives a Float 0/0, which is NaN, never
            // equals 1f and leaves the bar visible.
            val percentage = abs.toFloat() / i

            run {
                // Hide the bottom bar once the app bar is fully collapsed
                val qcl_bottom = view?.findViewById<QMUIConstraintLayout>(R.id.qcl_bottom)
                if (qcl_bottom != null) {
                    // Exact equality, so the bar hides only at full collapse and any smaller
                    // offset shows it again.
                    if (percentage == 1f) {
                        qcl_bottom?.visibility = View.INVISIBLE
                    } else {
                        qcl_bottom?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    val themeStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog

    @SuppressLint("WrongConstant")
    private fun setupTabLayout() {
        requireView().findViewById<MyTabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_FIXED
        requireView().findViewById<MyTabLayout>(R.id.tab_layout)!!
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab falls back to page 0.
                    requireView().findViewById<ViewPager2>(R.id.vp_content)
                        .setCurrentItem(tab?.position ?: 0)
                }


                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
    }

    private fun setupViewPager() {
        val makeChildFragmentData: ArrayList<CourseFgtLabelBean> = arrayListOf()
        makeChildFragmentData.add(
            CourseFgtLabelBean(
                getString(R.string.course_tab_title_zhuxiu),
                CourseInfoBean.COURSETYPE_ZHUXIU
            )
        )
        makeChildFragmentData.add(
            CourseFgtLabelBean(
                getString(R.string.course_tab_title_fuxiu),
                CourseInfoBean.COURSETYPE_FUXIU
            )
        )
        makeChildFragmentData.add(
            CourseFgtLabelBean(
                getString(R.string.course_tab_title_xingqu),
                CourseInfoBean.COURSETYPE_XINGQU
            )
        )
        makeChildFragmentData.add(
            CourseFgtLabelBean(
                getString(R.string.course_tab_title_live),
                CourseInfoBean.COURSETYPE_LIVE
            )
        )

        // Cleared first so that a repeated call does not add a second set of pages after the first
        // four.
        fragments.clear()
        makeChildFragmentData.forEachIndexed { i, fgt ->
            if (getString(R.string.course_tab_title_live) == fgt.title) {
                fragments.add(CourseLiveChildFragment.newInstance(fgt.tpye))

            } else {
                fragments.add(CourseChildFragment.newInstance(fgt.tpye))

            }
        }

        // Tab titles come from the same list as the pages, which keeps tab and page indices
        // aligned.
        requireView().findViewById<MyTabLayout>(R.id.tab_layout).setTitle(makeChildFragmentData)
        adapter = TabPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.vp_content).setAdapter(adapter)
        // With four pages the limit is 3, so every page besides the current one is kept rather
        // than recreated on swipe.
        requireView().findViewById<ViewPager2>(R.id.vp_content)
            .setOffscreenPageLimit(fragments!!.size - 1)
        requireView().findViewById<ViewPager2>(R.id.vp_content).registerOnPageChangeCallbackDSL {
            setPageSelectedCallback {
                // Mirrors a swipe onto the tab strip; an index with no tab gives null and is
                // ignored.
                requireView().findViewById<MyTabLayout>(R.id.tab_layout).getTabAt(it)?.select()
            }
        }
        requireView().findViewById<ViewPager2>(R.id.vp_content)?.setCurrentItem(0)
    }

    override fun onClick(view: View?) {
        // Only a click on the bottom bar is handled, and initView registers this listener only
        // there.
        if (view == requireView().findViewById<QMUIConstraintLayout>(R.id.qcl_bottom)) {
            RouteNavigator.openWeb(ApiConfig.getInstance().flippedIntroductionUrl)

        }

    }

    /**
     * Hosted by this fragment, so pages live in its child fragment manager. createFragment returns
     * the instance already held in fragments instead of building a new one.
     */
    inner class TabPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
