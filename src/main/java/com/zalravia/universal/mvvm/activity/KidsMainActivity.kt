/*
 * Hosts a two-page kids home screen: a ViewPager2 holds a course page and a mine page, and two
 * bottom tab layouts switch between them while swapping their icon backgrounds. Swiping is turned
 * off, so the tab handlers are the only code here that changes the page, and each handler keeps
 * both icons in step with the pager's current item.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.KidsCourseFragment
import com.zalravia.universal.mvvm.fragment.KidsMineFragment
import kotlinx.android.synthetic.main.activity_kids_main.*
import unnamed.ActivityStack
import unnamed.click

@Route(path = "/go/kidsMain")
class KidsMainActivity: CommonActivity() {


    /**
     * Handed out by position to the adapter; index 0 is the course page and index 1 the mine page,
     * matching the indices the tab handlers check.
     */
    val fragments = arrayListOf<Fragment>()

    override fun getLayoutId(): Int = R.layout.activity_kids_main

    fun initImmersion() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        ActivityStack.pushActivity(this)

        // Cleared first so a repeated initView call rebuilds exactly two pages instead of
        // appending more.
        fragments.clear()
        fragments.add(KidsCourseFragment())
        fragments.add(KidsMineFragment())

        // With two pages the limit is 2, so both pages stay attached once created.
        vp_kids_main.offscreenPageLimit = fragments.size
        vp_kids_main.isUserInputEnabled = false
        vp_kids_main.adapter = object : FragmentStateAdapter(this) {

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        ll_kids_home.click(500, false) {

            // Skips the icon swap and page change when the home page is already shown.
            if (vp_kids_main.currentItem != 0) {
                iv_kids_home.setBackgroundResource(R.drawable.kids_main_home_selected)
                iv_kids_mine.setBackgroundResource(R.drawable.kids_main_mine_default)
                vp_kids_main.setCurrentItem(0, false)
            }

        }

        ll_kids_mine.click(500, false) {

            // Swaps the icons and moves to page 1, only when the mine page is not already shown.
            if (vp_kids_main.currentItem != 1) {
                iv_kids_home.setBackgroundResource(R.drawable.kids_main_home_default)
                iv_kids_mine.setBackgroundResource(R.drawable.kids_main_mine_selected)
                vp_kids_main.setCurrentItem(1, false)
            }

        }

    }


    override fun getPageTitle(): String {
        return "少儿英语首页"
    }
}
