package com.zalravia.universal.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.CollectVideoStudyFragment
import com.zalravia.universal.ui.fragment.CollectDubbingFragment
import com.zalravia.universal.ui.fragment.CollectProgramFragment

/**
 * 我的收藏: programs, dubbings and video clips on three tabs. The top-right button switches the
 * current tab into edit mode, where its rows can be checked and deleted from the bottom bar.
 */
class CollectNewActivity : CommonActivity() {

    private val titles = arrayOf("节目", "配音", "视频")
    private val fragments: List<Fragment> = listOf(CollectProgramFragment(), CollectDubbingFragment(), CollectVideoStudyFragment())
    private var editMode = false
    private val swipeLists = ArrayList<SwipeRecyclerView>()

    override fun getLayoutId(): Int = R.layout.act_new_collect

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_collect_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_collect_edit).setOnClickListener { setEditMode(!editMode) }
        findViewById<View>(R.id.tv_collect_delete).setOnClickListener { onDeleteRequested() }
        val pager = findViewById<ViewPager2>(R.id.vp_collect)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        pager.offscreenPageLimit = fragments.size
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_collect), pager) { tab, position -> tab.text = titles[position] }.attach()
        // Edit mode belongs to one tab, so switching tabs leaves it.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (editMode) setEditMode(false)
            }
        })
    }

    private fun currentFragment(): Fragment = attached(fragments[findViewById<ViewPager2>(R.id.vp_collect).currentItem])

    private fun attached(fragment: Fragment): Fragment =
        supportFragmentManager.fragments.firstOrNull { it.javaClass == fragment.javaClass } ?: fragment

    private fun setEditMode(edit: Boolean) {
        editMode = edit
        findViewById<TextView>(R.id.tv_collect_edit).text = if (edit) "完成" else "管理"
        // Swiping a row open is only offered outside edit mode.
        swipeLists.forEach { it.isSwipeItemMenuEnabled = !edit }
        val current = currentFragment()
        // Each tab sets the shared edit bar and count, so the current tab goes last.
        fragments.map { attached(it) }.filter { it.view != null }.sortedBy { it === current }.forEach {
            val on = edit && it === current
            when (it) {
                is CollectProgramFragment -> it.setEditMode(on)
                is CollectDubbingFragment -> it.setMultiSelect(on)
                is CollectVideoStudyFragment -> it.setEditMode(on)
            }
        }
        if (!edit) setEditBarVisible(false)
    }

    /** Shows or hides the bottom bar with the delete button. */
    fun setEditBarVisible(visible: Boolean) {
        findViewById<View>(R.id.ll_collect_edit_bar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The number of checked rows, shown on the delete button. */
    fun updateSelectedCount(count: Int) {
        findViewById<TextView>(R.id.tv_collect_delete).apply {
            text = if (count > 0) "删除($count)" else "删除"
            isEnabled = count > 0
        }
    }

    /** The same as [updateSelectedCount], for the program tab. */
    fun setSelectedCount(count: Int) = updateSelectedCount(count)

    /** The same as [setEditBarVisible], for the program tab. */
    fun setEditModeUi(visible: Boolean) = setEditBarVisible(visible)

    /** Deletes the rows checked on the current tab. */
    fun onDeleteRequested() {
        when (val fragment = currentFragment()) {
            is CollectProgramFragment -> fragment.cancelCollect()
            is CollectDubbingFragment -> fragment.deleteSelected()
            is CollectVideoStudyFragment -> fragment.deleteSelected()
        }
    }

    /** A tab's swipe list, whose row menus edit mode turns off. */
    fun bindSwipeRecyclerView(recyclerView: SwipeRecyclerView) {
        if (!swipeLists.contains(recyclerView)) swipeLists.add(recyclerView)
    }
}
