package com.zalravia.universal.mvvm.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.fanzhuan.viewmodel.MineViewModel
import com.zalravia.library_model.eventbus.EventMessageRead
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.qrscan.QRCodeScanActivity
import com.zalravia.universal.mvvm.viewmodel.HomeVM
import com.zalravia.universal.ui.activity.SearchHotActivity
import unnamed.EventBus
import unnamed.EventTracker
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.Rx1SchedulerProvider
import unnamed.PreferenceHelper
import unnamed.ViewPager2Utils
import unnamed.addOnTabSelectedListenerDSL
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import rx.Subscription

class HomeFragment : CommonVMFragment<HomeVM>() {

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * Titles and fragments are matched by index, so both lists must keep the same length and
     * order.
     */
    private val tabTitles = listOf("首页")
    val fragments = ArrayList<CommonFragment>()
    val mineViewModel: MineViewModel by viewModels()
    private var messageRead: Subscription? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View) {
        TalkingDataTracker.trackEvent(requireContext(), TalkingDataTracker.appTabHome)
        mineViewModel.loadUnreadCount()

        requireView().findViewById<AppCompatTextView>(R.id.iv_home_search)
            .setOnClickListener(View.OnClickListener {
                mActivity.mStartActivity(SearchHotActivity::class.java)
            })
        requireView().findViewById<AppCompatImageView>(R.id.iv_home_message)
            .setOnClickListener(View.OnClickListener {
                RouteNavigator.navigate("/go/messageCenter")
            })

        requireView().findViewById<ImageView>(R.id.iv_home_scan)
            .setOnClickListener(View.OnClickListener {
                // The scanner opens only after camera permission is granted. Otherwise a toast
                // asks the user to grant it in settings.
                PermissionUtils.requestPermissions(
                    requireContext(),
                    agreeFunc = {
                        mActivity.mStartActivity(QRCodeScanActivity::class.java)
                    },
                    disagreeFunc = { message ->
                        ToastUtils.showToast("我们需要获取相机权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
                    },
                    permsArray = PermissionUtils.cameraPermissions
                )

            })

        initTabs()

    }


    override fun initData(bundle: Bundle?) {

        viewModel.apply {
            // These events show or hide the top bar, and GONE also frees its space in the layout.
            EventTracker.observe<Any?>(
                this@HomeFragment,
                "show_tab_bar"
            ) { key ->
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top).visibility =
                    View.VISIBLE
            }

            EventTracker.observe<Any?>(
                this@HomeFragment,
                "hidden_tab_bar"
            ) { key ->
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top).visibility =
                    View.GONE
            }

            // Saves remainTime and totalTimes under "times" and "total_times". The values are
            // fetched again on every onResume.
            getTimesInfo().observe(this@HomeFragment) {
                PreferenceHelper.put("times", it.remainTime)
                PreferenceHelper.put("total_times", it.totalTimes)
            }
            mineViewModel.messageCount.observe(this@HomeFragment) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_message_count).setVisibility(
                    if (it > 0) View.VISIBLE else View.GONE
                )
                // Counts above 99 show as "99+", so 150 shows "99+". A count of zero or less hides
                // the badge.
                requireView().findViewById<AppCompatTextView>(R.id.iv_message_count).text = if (it > 99) "99+" else (it.toString())
            }

        }

        // Any EventMessageRead reloads the unread count, and the result is handled on the UI
        // scheduler.
        messageRead?.unsubscribe()
        messageRead = EventBus.getDefault().toObservable<EventMessageRead>(EventMessageRead::class.java)
            .observeOn(Rx1SchedulerProvider.ui())
            .subscribe { event ->
                mineViewModel.loadUnreadCount()
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        messageRead?.unsubscribe()
        messageRead = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        viewModel.fetchTimes()
    }

    fun initTabs() {
        // Both typefaces are created once and shared by the setup loop and the selection listener.
        val selectFont =
            Typeface.createFromAsset(resources.assets, "inter_semibold.otf")
        val normalFont =
            Typeface.createFromAsset(resources.assets, "inter_regular.otf")
        tabTitles.forEachIndexed { index, tab ->
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_home).newTab()
            val view = View.inflate(context, R.layout.tab_home, null)
            val tv = view.findViewById<AppCompatTextView>(R.id.tv_tab_home)
            // The first tab gets its selected style here because TabLayout selects the first added
            // tab before the listener below is attached, so onTabSelected never fires for it.
            if (index == 0) {
                tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_333))
                tv.typeface = selectFont
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
            tabLayout.customView = view
            tv.text = tab
            requireView().findViewById<TabLayout>(R.id.tab_home).addTab(tabLayout)
        }
        requireView().findViewById<TabLayout>(R.id.tab_home).addOnTabSelectedListenerDSL {
            onTabSelected {
                it?.let {
                    it.view.findViewById<AppCompatTextView>(R.id.tv_tab_home).apply {
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.black_333))
                        typeface = selectFont
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                    }
                    requireView().findViewById<ViewPager2>(R.id.vp_home)
                        .setCurrentItem(it.position, true)
                }
            }
            onTabUnselected {

                it?.let {
                    it.view.findViewById<AppCompatTextView>(R.id.tv_tab_home).apply {
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_94))
                        typeface = normalFont
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    }
                }
            }

        }
        fragments.clear()
        fragments.add(RenrabexMainHomeFragment())
        // The fragment must be added first: the limit is fragments.size, which must be at least 1
        // for ViewPager2; with one page it is 1.
        requireView().findViewById<ViewPager2>(R.id.vp_home).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager2>(R.id.vp_home).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = fragments.size
                // Page positions equal tab positions, and onTabSelected relies on that to pick the
                // page.
                override fun createFragment(position: Int): Fragment = fragments[position]
            }
        requireView().findViewById<ViewPager2>(R.id.vp_home)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The pager drives the tab as well. A tab click calls setCurrentItem, then
                    // this selects the same tab again, which is already selected, so onTabSelected
                    // does not fire a second time.
                    requireView().findViewById<TabLayout>(R.id.tab_home)
                        .selectTab(requireView().findViewById<TabLayout>(R.id.tab_home).getTabAt(position), true)
                }
            })
        ViewPager2Utils.setup(requireView().findViewById<ViewPager2>(R.id.vp_home))


    }

}
