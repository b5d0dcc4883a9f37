/*
 * Builds the main screen from a bottom navigation bar and a paging container with three pages, and
 * keeps the two in step in both directions. A tab tap moves the pager, and a page change selects
 * the matching tab. An EventRefreshMainBottomBar event can also move the pager, and the tab then
 * follows through onPageSelected. One second after setup, run() fixes the pager at its measured
 * height. Views are found through the caching getView, and onDestroy detaches the listeners and
 * adapter before calling super.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalravia.common.widget.NoScrollViewPager
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.MainViewPagerAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreshMainBottomBar
import org.greenrobot.eventbus.Subscribe
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.ThreadMode
import unnamed.MainModel
import unnamed.MainModelImpl
import unnamed.MainPresenter
import unnamed.MainView

class AIMainActivity : BaseMvpActivity<MainModel, MainView, MainPresenter>(), ViewPager.OnPageChangeListener, Runnable, MainView {


    private var viewPagerAdapter: MainViewPagerAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Index 0 of colors pairs with states[0] (checked) and index 1 with states[1], so a
        // checked tab icon gets themeColor and every other icon gets the second color.
        val colors = intArrayOf(ContextCompat.getColor(this, R.color.themeColor), ContextCompat.getColor(this, R.color.base_view_bg_enabled_false))
        val states = arrayOfNulls<IntArray>(2)
        val checked = intArrayOf(android.R.attr.state_checked)
        states[0] = checked
        // The empty state set matches any state, so it must stay after the checked entry.
        // ColorStateList uses the first entry that matches, so swapping the order would give every
        // icon the second color.
        val normal = intArrayOf()
        states[1] = normal
        val csl = ColorStateList(states, colors)

        (getView(R.id.navigation) as BottomNavigationView)!!.itemIconTintList = csl
        (getView(R.id.navigation) as BottomNavigationView)!!.setOnNavigationItemSelectedListener(onNavItemSelectedListener)
        // Hands this activity, as a Runnable, to postDelayed with 1000, so run() pins the pager
        // height once layout has settled.
        postDelayed(this, 1000)

        // offscreenPageLimit is set to the adapter's page count, so all pages stay alive and
        // switching tabs does not rebuild them.
        viewPagerAdapter = MainViewPagerAdapter(this)
        (getView(R.id.vpMainPager) as NoScrollViewPager)!!.addOnPageChangeListener(this)
        (getView(R.id.vpMainPager) as NoScrollViewPager)!!.adapter = viewPagerAdapter
        (getView(R.id.vpMainPager) as NoScrollViewPager)!!.offscreenPageLimit = viewPagerAdapter!!.getCount()
    }


    override fun createModel(): MainModel {
        return MainModelImpl()
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }


    /**
     * Removing the page listener, adapter and nav listener first means the pager and the bar no
     * longer call back into this activity while it is destroyed.
     */
    override fun onDestroy() {
        (getView(R.id.vpMainPager) as NoScrollViewPager)!!.removeOnPageChangeListener(this)
        (getView(R.id.vpMainPager) as NoScrollViewPager)!!.adapter = null
        (getView(R.id.navigation) as BottomNavigationView)!!.setOnNavigationItemSelectedListener(null)
        super.onDestroy()
    }


    /**
     * Maps the three menu ids to pages 0, 1 and 2. Returning true lets the bar mark the item as
     * selected, while any other id returns false and leaves the selection unchanged.
     */
    private val onNavItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_study -> {
                    (getView(R.id.vpMainPager) as NoScrollViewPager)!!.setCurrentItem(0)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_course -> {
                    (getView(R.id.vpMainPager) as NoScrollViewPager)!!.setCurrentItem(1)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_mine -> {
                    (getView(R.id.vpMainPager) as NoScrollViewPager)!!.setCurrentItem(2)
                    return@OnNavigationItemSelectedListener true
                }
            }
            return@OnNavigationItemSelectedListener false
        }

    /**
     * Runs on the main thread and moves the pager to the event's position. onPageSelected then
     * updates the highlighted tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessaEvent(messageEvent: EventRefreshMainBottomBar) {
        (getView(R.id.vpMainPager) as NoScrollViewPager)!!.setCurrentItem(messageEvent.position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Setting selectedItemId runs onNavItemSelectedListener, which sets the pager to the page it
     * is already on. A swipe and a tab tap therefore end in the same state, and positions outside
     * 0 to 2 change no tab.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> (getView(R.id.navigation) as BottomNavigationView)!!.selectedItemId = R.id.navigation_study
            1 -> (getView(R.id.navigation) as BottomNavigationView)!!.selectedItemId =
                R.id.navigation_course
            2 -> (getView(R.id.navigation) as BottomNavigationView)!!.selectedItemId = R.id.navigation_mine
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    // Pins the pager to its current height instead of a weighted height
    override fun run() {
        // The cast requires the pager's parent to be a LinearLayout. If the pager was measured at
        // 1200 px by its weight, the height becomes a fixed 1200 and the weight 0, so later
        // changes to its siblings no longer resize it.
        val rlp = (getView(R.id.vpMainPager) as NoScrollViewPager).layoutParams as LinearLayout.LayoutParams
        rlp.height = (getView(R.id.vpMainPager) as NoScrollViewPager).height
        rlp.weight = 0f
        (getView(R.id.vpMainPager) as NoScrollViewPager).layoutParams = rlp
    }


    override fun createView(): MainView {
        return this
    }

    override fun loadData() {

    }

    override fun getPageTitle(): String {
        return "轻课-首页"
    }

    // Caches looked-up views by id
    val viewCache: MutableMap<Int, View?> = mutableMapOf()
    /**
     * Each id is looked up with findViewById once and kept. Ids that are not found are not stored,
     * so a later call searches again.
     */
    override fun getView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_fliepped
    }
}
