/*
 * Runs the app's three-tab home screen: a ViewPager holding study, course and mine fragments, kept
 * in step with a bottom navigation bar whose menu items are added in code. Tab taps and page
 * swipes drive each other through menu item ids that equal page indexes: navListener moves the
 * pager and onPageSelected moves the selection. loadData asks the view model to fetch version
 * data. A Runnable posted after the first layout fixes the pager's height. Back goes through
 * ClickUtils.isFastClick: a true result sends the task back and finishes every activity in
 * ActivityStack, and any other result only shows a toast.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.MainViewPagerAdapter
import com.zalravia.fanzhuan.ui.fragment.FlipMainCourseFragment
import com.zalravia.fanzhuan.ui.fragment.FlipMainStudyFragment
import com.zalravia.fanzhuan.ui.fragment.FlipMineFragment
import com.zalravia.fanzhuan.viewmodel.MyWordsActViewModel
import kotlinx.android.synthetic.main.flip_activity_main.*
import unnamed.ActivityStack
import unnamed.ClickUtils
import unnamed.ToastUtils

class FlipMainActivity : CommonVMActivity<MyWordsActViewModel>(),
    ViewPager.OnPageChangeListener,
    Runnable  {

    private var pagerAdapter: MainViewPagerAdapter? = null
    private lateinit var fragments: ArrayList<Fragment>


    override fun getLayoutId(): Int = R.layout.flip_activity_main

    override fun initViews(savedInstanceState: Bundle?) {
        initBottomNav()
        // Runs run() on the decor view one second later, after layout, so vpMainPager.height is a
        // real measured size by then.
        window.decorView.postDelayed(this, 1000)
        fragments = ArrayList()
        fragments.add(FlipMainStudyFragment())
        fragments.add(FlipMainCourseFragment())
        fragments.add(FlipMineFragment())
        pagerAdapter = MainViewPagerAdapter(this, fragments)
        vpMainPager.addOnPageChangeListener(this)
        vpMainPager.adapter = pagerAdapter
        // Keeps every page alive: count is 3, so no fragment is torn down when swiping away. The
        // adapter is set on the line above, which is why the !! on count holds.
        vpMainPager.offscreenPageLimit = pagerAdapter?.count!!
    }

    fun initViewModelData() {

    }

    override fun loadData() {
        viewModel.fetchVersion()
    }

    override fun onPageSelected(position: Int) {
        // The page index is used directly as a menu item id because initBottomNav adds items with
        // ids 0, 1, 2 in page order, so changing either order breaks the link. Setting
        // selectedItemId fires navListener, which calls setCurrentItem on the page already
        // showing.
        navigation.selectedItemId = position

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    private fun initBottomNav() {
        navigation.itemIconTintList = null // 消除灰色阴影效果，使用本身的效果
        navigation.setOnNavigationItemSelectedListener(navListener)
        // Checked items take the first color and every other state falls to the empty state set,
        // so the order of these entries matters.
        val states: Array<IntArray> = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val colors = intArrayOf(
            ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_text_color_black_333),
            ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_text_color_gray_999)
        )
        val dItemTextColor = ColorStateList(states, colors)
        navigation.itemTextColor = dItemTextColor
        // Ids 0, 1 and 2 double as page indexes for navListener and onPageSelected.
        navigation.menu.add(Menu.NONE, 0, 0, getString(R.string.title_home))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        navigation.menu.getItem(0).setIcon(com.zalravia.library_res.R.drawable.sel_flip_main_bottom_nav_home)
        navigation.menu.add(Menu.NONE, 1, 1, getString(R.string.title_course))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        navigation.menu.findItem(1).setIcon(com.zalravia.library_res.R.drawable.sel_flip_main_bottom_nav_course)
        navigation.menu.add(Menu.NONE, 2, 2, getString(R.string.title_mine))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        navigation.menu.findItem(2).setIcon(com.zalravia.library_res.R.drawable.sel_flip_main_bottom_nav_mine)

    }

    /**
     * When isFastClick returns true, the task goes to the background first and all activities are
     * finished 300 ms later; any other press only shows the toast.
     */
    override fun onBackPressed() {
        if (ClickUtils.isFastClick()) {
            moveTaskToBack(false)
            window.decorView.postDelayed({
                ActivityStack.finishAllActivities()
            }, 300)
        } else
            ToastUtils.showToast(
                this,
                "再按一次退出" + resources.getString(com.zalravia.common.R.string.app_name)
            )
    }

    /**
     * Listeners and the adapter are detached before super.onDestroy so the pager and navigation
     * view no longer hold this activity.
     */
    override fun onDestroy() {
        vpMainPager.removeOnPageChangeListener(this)
        vpMainPager.adapter = null
        navigation.setOnNavigationItemSelectedListener(null)
        super.onDestroy()
    }

    override fun getPageName(): String {
        return "翻转首页"
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to the running instance always returns to the first page.
        vpMainPager.currentItem = 0
    }

    /**
     * Replaces the weighted height with the measured pixel height and sets the weight to zero, so
     * later layout passes of the parent LinearLayout keep the pager at that size.
     */
    override fun run() { // 将页面高度固定为当前实际高度
        val lp = vpMainPager.layoutParams as LinearLayout.LayoutParams
        lp.height = vpMainPager.height
        lp.weight = 0f
        vpMainPager.layoutParams = lp
    }

    /**
     * Returning true lets the navigation view mark the tapped item as checked; the false argument
     * makes the page jump instead of scrolling smoothly.
     */
    private val navListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
            vpMainPager.setCurrentItem(item.itemId, false)
            true
        }

}
