/*
 * Shows the programs of one category as swipeable tabs. The classify number from the launching
 * intent keys the view model's program-list request and also picks the tab to open on. When the
 * observed data arrives, the title bar takes the category name and one child fragment is built per
 * child classify. The pager, its adapter and the tab mediator are then wired up before the
 * matching page is selected.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.renrabex_entity.ChildClassify
import com.zalravia.library_model.renrabex_entity.ProgramListDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.ProgramListChildFragment
import com.zalravia.universal.mvvm.viewmodel.RenrabexMainClassifyVM
import unnamed.IntentExtras

@Route(path = "/go/programList")
class ProgramListActivity : CommonVMActivity<RenrabexMainClassifyVM>() {
    /**
     * Pages served by the pager adapter, index-aligned with the child classify list; cleared and
     * rebuilt on every data delivery.
     */
    private val fragments = ArrayList<CommonFragment>()
    private var selectedClassifyNo = ""
    private lateinit var pagerAdapter: ChildPagerAdapter

    override fun getLayoutId(): Int = R.layout.activity_renrabex_program_list

    override fun getPageTitle(): String = "节目列表"

    fun isStatusBarVisible(): Boolean = true

    override fun loadData() {
        viewModel.loadProgramList(selectedClassifyNo)
    }

    override fun initData(savedInstanceState: Bundle?) {
        selectedClassifyNo = IntentExtras.getStringExtra(intent, IntentExtras.classifyNoExtra)
        viewModel.programListLiveData.observe(this) { datas ->
            datas?.let { onDatasLoaded(it) }
        }
    }

    private fun onDatasLoaded(datas: ProgramListDatas) {
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = datas.classifyName.toString()

        // 注意:TabLayoutMediator必须在ViewPager2.Adapter被设置后才能被初始化
        datas.childClassifyList?.let {
            setupFragments(it)
        }

        // Selects the tab whose classify number matches the intent's; for example, children A, B,
        // C with B matching give page 1. With no match the pager stays on its first page, and with
        // several matches the last one wins.
        datas.childClassifyList?.forEachIndexed { index, classify ->
            if (selectedClassifyNo == classify.classifyNo) {
                val vpContent = findViewById<ViewPager2>(R.id.vp_content)
                vpContent.currentItem = index
            }
        }
    }

    private fun bindTabTitle(
        childClassifyList: List<ChildClassify>,
        tab: TabLayout.Tab,
        position: Int,
    ) {
        // Positions run over the adapter's item count, which equals this list's size because one
        // fragment is made per entry.
        tab.text = childClassifyList[position].classifyName
    }

    private fun setupFragments(childClassifyList: List<ChildClassify>) {
        fragments.clear()
        val tabLayout = findViewById<TabLayout>(R.id.program_list_tab_layout)
        childClassifyList.forEachIndexed { _, classify ->
            val fragment = ProgramListChildFragment()
            val bundle = Bundle()
            // Each child fragment reads its own classify number from this argument; a null number
            // is passed as an empty string.
            bundle.putString(IntentExtras.classifyNoExtra, classify.classifyNo ?: "")
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        pagerAdapter = ChildPagerAdapter(this)
        findViewById<ViewPager2>(R.id.vp_content).adapter = pagerAdapter
        // ViewPager2 rejects a limit of 0, so keep at least one page offscreen
        findViewById<ViewPager2>(R.id.vp_content).offscreenPageLimit = (fragments.size - 1).coerceAtLeast(1)
        TabLayoutMediator(tabLayout, findViewById<ViewPager2>(R.id.vp_content)) { tab, position ->
            bindTabTitle(childClassifyList, tab, position)
        }.attach()
    }

    /**
     * Inner so it can read the activity's fragment list; it hands back the prebuilt instances
     * rather than creating new ones.
     */
    inner class ChildPagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
}
