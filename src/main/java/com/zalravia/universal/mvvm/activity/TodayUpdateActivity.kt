/*
 * Shows a screen of daily updates for the last thirty days. A horizontal date strip and a
 * ViewPager2 hold one fragment per date, and each follows the other. initData builds the date list
 * on an IO coroutine by stepping back one day at a time from today, then reverses it so the oldest
 * comes first. On the main thread it then creates the fragments, links the strip and the pager
 * both ways, and opens on today's page. Separately, initViews offers a dialog leading to the
 * system notification settings when notifications are off, unless a dialog has already been
 * dismissed that day.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.bean.TodayUpdateDate
import com.zalravia.universal.R
import com.zalravia.universal.adapter.TodayUpdateTabAdapter
import com.zalravia.universal.mvvm.fragment.TodayUpdateFragment
import com.zalravia.universal.mvvm.viewmodel.MainHomeViewModel
import com.zalravia.universal.view.AutoLocateHorizontalView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.OpenNoticeDialog
import unnamed.PreferenceHelper
import unnamed.setPageChangeCallback

class TodayUpdateActivity : CommonVMActivity<MainHomeViewModel>() {
    private var tabAdapter: TodayUpdateTabAdapter? = null
    /**
     * Each day is formatted twice: as month.day for the strip labels, and below as eight digits
     * year-month-day, which is both the fragment parameter and the input that getPreviousDate
     * parses back.
     */
    private val displayDateFormat = SimpleDateFormat("MM.dd", Locale.getDefault())
    private val paramDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    /**
     * Cancelled whenever the strip is dragged or either the strip or the pager changes selection.
     */
    private var delayJob: Job? = null
    private val notifyDialog by lazy {
        OpenNoticeDialog(this)
    }
    /**
     * After reversal, index i here matches fragment i and strip position i, with index 0 the
     * oldest day and the last index today.
     */
    private val dates = arrayListOf<TodayUpdateDate>()
    private val fragments = mutableListOf<TodayUpdateFragment>()
    private val adapter by lazy { DateFragmentAdapter() }
    private var selectedDate: String?=""
    /**
     * Starts at -1 so the first click on any valid index is not treated as a repeat.
     */
    private var selectedPosition: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_today_update
    }

    override fun getTitleText(): String {
        return "今日更新"
    }

    override fun initData() {
        initializeDate()
    }


    /**
     * Hands out the prebuilt instances from fragments instead of creating new ones, so fragments
     * must be filled before this adapter is attached to the pager.
     */
    inner class DateFragmentAdapter(fragmentActivity: FragmentActivity = this@TodayUpdateActivity) :FragmentStateAdapter(fragmentActivity){
        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_title_left).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<TextView>(R.id.tv_title).text = "今日更新"
        val today = getTodayDate()
        // The key is today's date string, so a flag stored on dismissal only suppresses the dialog
        // until the date changes.
        val notify = PreferenceHelper.getBoolean(today, false)
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !notify) {
            notifyDialog.show()
            notifyDialog.onComplete = object : Function0<Unit> {
                override fun invoke() = openNotificationSettings()
            }
            notifyDialog.setOnDismissListener {
                PreferenceHelper.putBoolean(getTodayDate(), true)
            }


        }
    }

    /**
     * Used only as the preference key for the once-a-day dialog flag.
     */
    private fun getTodayDate() = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Calendar.getInstance().time)

    /**
     * Parses the year-month-day string, subtracts one day and reformats it; Calendar handles
     * rollovers, so the first of a month yields the last day of the previous month. Any parse
     * failure is printed and returns null.
     */
    private fun getPreviousDate(currentDate: String): TodayUpdateDate? {
        val calendar = Calendar.getInstance()
        try {
            calendar.time = paramDateFormat.parse(currentDate)
            calendar.add(Calendar.DATE, -1)
            val list = calendar.time
            val displayDate = displayDateFormat.format(list)
            val paramDate = paramDateFormat.format(list)
            return TodayUpdateDate(displayDate, paramDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun openNotificationSettings() {
        val intent = Intent().apply {
            // From Android O the public action and EXTRA_APP_PACKAGE are used; older releases get
            // the string action with app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", packageName)
                putExtra("app_uid", applicationInfo.uid)
            }
            // Needed when the activity is started with a flag-requiring context; it also puts
            // settings in a new task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    private fun initializeDate() {
        // The date math runs off the main thread, and all view and fragment work is switched back
        // to Main below.
        lifecycleScope.launch(Dispatchers.IO) {
            dates.clear()
            var currentDate: TodayUpdateDate? = TodayUpdateDate(
                displayDateFormat.format(Date()),
                paramDateFormat.format(Date())
            )
            dates.add(currentDate!!)
            // today plus the 29 days before it
            for (i in 0 until 29) {
                // If one step returns null, every later call parses an empty string and fails too,
                // so the list can end up shorter than thirty entries.
                currentDate = getPreviousDate(currentDate?.paramDate ?: "")
                currentDate?.let {
                    dates.add(it)
                }
            }
            // Puts today last: with thirty entries, today is index 29.
            dates.reverse()
            withContext(Dispatchers.Main){
                dates.forEach {
                    fragments.add(TodayUpdateFragment.newInstance(it.paramDate))
                }
                tabAdapter = TodayUpdateTabAdapter(this@TodayUpdateActivity, dates)
                val linearLayoutManager = LinearLayoutManager(this@TodayUpdateActivity)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<AutoLocateHorizontalView>(R.id.today_update_view)?.apply {
                    layoutManager = linearLayoutManager
                    // The strip drives the pager; comparing with currentItem avoids re-setting the
                    // page that is already shown.
                    setOnSelectedPositionChangedListener { position ->
                        cancelPendingJob(position)
                        val viewPager = this@TodayUpdateActivity.findViewById<ViewPager2>(R.id.today_update_viewpager)
                        if (position != viewPager.currentItem) {
                            viewPager.setCurrentItem(position, true)
                        }
                    }
                }
                findViewById<AutoLocateHorizontalView>(R.id.today_update_view)?.apply {
                    // Inside apply, adapter is the strip's own RecyclerView adapter, which is
                    // still null because it is attached two lines below, so five visible items and
                    // today's index as the start position are set before the first attach.
                    if (adapter == null) {
                        setItemCount(5)
                        setInitPos(dates.size-1)
                    }
                }
                findViewById<AutoLocateHorizontalView>(R.id.today_update_view)?.adapter = tabAdapter
                findViewById<ViewPager2>(R.id.today_update_viewpager).adapter = adapter
                // A limit of size minus one keeps every page alive, for example 29 on each side
                // with thirty dates.
                findViewById<ViewPager2>(R.id.today_update_viewpager).setOffscreenPageLimit(dates.size - 1)
                // Opens on the last page, which is today.
                findViewById<ViewPager2>(
                    R.id.today_update_viewpager
                ).setCurrentItem(dates.size - 1, true)
                // The pager drives the strip, closing the loop with the strip listener above.
                findViewById<ViewPager2>(R.id.today_update_viewpager).setPageChangeCallback {
                    setPageSelectedCallback { i ->
                        cancelPendingJob(i)
                        findViewById<AutoLocateHorizontalView>(R.id.today_update_view)?.selectPosition(i)
                    }
                }
                tabAdapter?.setOnItemClickListener {
                    // The clicked value is shifted down by one, so a reported 3 selects index 2.
                    // Repeat clicks on the same index are ignored, and the range check drops
                    // indices outside dates, such as the one from a reported 0.
                    if (selectedPosition != it - 1) {
                        selectedPosition = it - 1
                        if (selectedPosition >= 0 && selectedPosition < dates.size) {
                            findViewById<AutoLocateHorizontalView>(R.id.today_update_view)?.selectPosition(selectedPosition)
                            findViewById<ViewPager2>(R.id.today_update_viewpager).setCurrentItem(selectedPosition, true)
                        }
                    }
                }
                findViewById<AutoLocateHorizontalView>(R.id.today_update_view)?.addOnScrollListener(object :RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // A manual drag cancels the pending job.
                        if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                            delayJob?.cancel()
                        }
                    }
                })
            }


        }
    }
    /**
     * The position argument is not read; only the pending job is cancelled.
     */
    private fun cancelPendingJob(position:Int){
        delayJob?.cancel()
    }
        
        
}
