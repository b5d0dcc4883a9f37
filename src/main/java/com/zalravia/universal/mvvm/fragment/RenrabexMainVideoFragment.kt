/*
 * Loads the video tab list once, at the first moment the fragment is both resumed and visible,
 * then builds a ViewPager2 with one VideoStudyFragment page per tab and a TabLayout title for
 * each. A successful response hides the empty view. The view model's empty-page LiveData shows the
 * empty view with a retry action that calls loadVideoTab again. onResume and setUserVisibleHint
 * share the isFirstLoad flag, so whichever of them first sees both conditions triggers the single
 * automatic load.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.VideoTabModel
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.MainVideoViewModel

class RenrabexMainVideoFragment : CommonVMFragment<MainVideoViewModel>() {

    // 是否第一次加载（标记）
    private var isFirstLoad = true

    override fun initView(view: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_renrabex_main_video
    }

    override fun initData(bundle: Bundle?) {
        viewModel.videoTab.observe(this) { response ->
            if (response.isSuccess) {
                requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_main_video).visibility = View.GONE
                response.datas?.let {
                    // An empty tab list leaves the pager without an adapter while the empty view
                    // stays hidden.
                    if (it.list.isNotEmpty()) {
                        setupViewPager(it.list)
                    }
                }
            }
        }

        viewModel.getEmptyPageLiveData().observe(this) {
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_main_video).visibility = View.VISIBLE
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_main_video).showEmptyWithActionAndText(
                it.pageType,
                it.errorStr
            ) {
                // The retry goes through the same videoTab observer, so a success hides this view
                // again.
                viewModel.loadVideoTab()
            }
        }
    }

    private fun setupViewPager(tabList: ArrayList<VideoTabModel.VideoTabInfo>) {
        // Pages are child fragments bound to this fragment's lifecycle, and each call replaces the
        // previous adapter.
        requireView().findViewById<ViewPager2>(R.id.vp_main_video).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabList.size
            override fun createFragment(position: Int): Fragment = VideoStudyFragment.newInstance(tabList[position].lableId)
        }
        // One page on each side of the current page is kept created.
        requireView().findViewById<ViewPager2>(R.id.vp_main_video).offscreenPageLimit = 1
        // The mediator must attach after the adapter is set, because it reads the tab count from
        // that adapter.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_main_video), requireView().findViewById<ViewPager2>(R.id.vp_main_video)) { tab, position ->
            tab.text = tabList[position].lableName
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // userVisibleHint is true by default, so a fragment not paged by a hint-setting adapter
        // loads here.
        if (isFirstLoad && userVisibleHint) {
            isFirstLoad = false
            viewModel.loadVideoTab()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This covers a fragment that becomes visible after it has already resumed.
        if (isVisibleToUser && isResumed && isFirstLoad) {
            isFirstLoad = false
            viewModel.loadVideoTab()
        }
    }
}
