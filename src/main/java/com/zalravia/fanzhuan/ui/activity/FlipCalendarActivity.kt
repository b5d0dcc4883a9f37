/*
 * Shows a month calendar with check-in marks and the study minutes of the chosen day. loadMonth
 * sends a "yyyy-MM" request on load and on every month change. The calendarList observer then
 * replaces the marks, counts the checked-in days and refreshes the minutes shown. Selecting a day
 * or receiving new data both go through showDay, which remembers the day in lastSelectDay. The
 * share button also reads lastSelectDay.
 */
package com.zalravia.fanzhuan.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.FlipCalendarActViewModel
import com.zalravia.fanzhuan.widget.calendar.custom.CustomMonthView
import com.zalravia.fanzhuan.widget.calendar.custom.CustomWeekBar
import com.zalravia.library_model.db.DakaCalendarTab
import unnamed.IntentExtras
import unnamed.formatDate
import java.util.Locale

/**
 * 学习日历：每月的打卡日期、所选日期的学习时长，以及分享当天的学习
 */
@Route(path = "/flip/FlipCalendarActivity")
class FlipCalendarActivity : CommonVMActivity<FlipCalendarActViewModel>() {

    companion object {
        /** The day the month view draws as selected; null until one is chosen. */
        var lastSelectDay: Calendar? = null

        /** Checked-in days (dakaFlag 1) of the list as calendar marks, keyed "yyyyMMdd" in the device time zone. */
        fun buildCheckInSchemes(days: List<DakaCalendarTab>?): Map<String, Calendar> {
            val schemes = HashMap<String, Calendar>()
            // A null list gives an empty map. Records without flag 1 or without a date are
            // dropped, so the !! on studyDate below cannot fail.
            days?.filter { it.dakaFlag == 1 && it.studyDate != null }?.forEach {
                val date = java.util.Calendar.getInstance().apply { timeInMillis = it.studyDate!! }
                val day = Calendar().apply {
                    year = date.get(java.util.Calendar.YEAR)
                    // java.util.Calendar months start at 0, so MONTH 0 becomes month 1 here.
                    month = date.get(java.util.Calendar.MONTH) + 1
                    this.day = date.get(java.util.Calendar.DAY_OF_MONTH)
                    scheme = "打卡"
                    schemeColor = Color.parseColor("#279E86")
                }
                // Two records on the same day share a key, so the later one replaces the earlier
                // and only one mark is drawn per day.
                schemes[day.toString()] = day
            }
            return schemes
        }
    }

    private var days: List<DakaCalendarTab> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_flip_calendar

    override fun initView(savedInstanceState: Bundle?) {
        // lastSelectDay lives in the companion and outlives the page, so a new page clears the
        // previous page's day here.
        lastSelectDay = null
        findViewById<TextView>(R.id.tv_topbar_title).text = "学习日历"
        findViewById<ImageView>(R.id.iv_topbar_back).setOnClickListener { finish() }
        // Without the studyTimeTotal extra the goal reads 20 minutes.
        findViewById<TextView>(R.id.tv_goal).text = "每日目标：${intent.getStringExtra("studyTimeTotal") ?: "20"}分钟"
        val calendar = findViewById<CalendarView>(R.id.calendarView)
        calendar.setWeekBar(CustomWeekBar::class.java)
        calendar.setMonthView(CustomMonthView::class.java)
        calendar.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) = loadMonth(year, month)
        })
        calendar.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {}
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) = showDay(calendar)
        })
        findViewById<ImageView>(R.id.iv_toleft).setOnClickListener { calendar.scrollToPre() }
        findViewById<ImageView>(R.id.iv_toright).setOnClickListener { calendar.scrollToNext() }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // Before any day has been chosen, the calendar's own selected day is shared.
            val day = lastSelectDay ?: calendar.getSelectedCalendar()
            startActivityWithParams(FlipShareFromCalendarActivity::class.java, listOf(IntentExtras.position() to day.timeInMillis.formatDate("-")))
        }
    }

    override fun observeViewModel() {
        viewModel.calendarList.observe(this) { datas ->
            days = datas.dakaCalendar ?: emptyList()
            val calendar = findViewById<CalendarView>(R.id.calendarView)
            calendar.setSchemeDate(buildCheckInSchemes(days))
            findViewById<TextView>(R.id.tv_clock_in_day).text = "本月打卡${days.count { it.dakaFlag == 1 }}天"
            // The same day is shown again so its minutes come from the records that just arrived.
            showDay(lastSelectDay ?: calendar.getSelectedCalendar())
        }
    }

    override fun loadData() {
        val calendar = findViewById<CalendarView>(R.id.calendarView)
        loadMonth(calendar.getCurYear(), calendar.getCurMonth())
    }

    private fun loadMonth(year: Int, month: Int) {
        // Locale.ROOT keeps the digits ASCII, and %02d pads month 3 to "03" in both the label and
        // the request.
        findViewById<TextView>(R.id.tv_month).text = String.format(Locale.ROOT, "%d年%02d月", year, month)
        viewModel.loadCalendar(JSONObject().apply { put("studyMonth", String.format(Locale.ROOT, "%d-%02d", year, month)) })
    }

    private fun showDay(day: Calendar) {
        lastSelectDay = day
        // A day matches a record only when formatDate("") of its studyDate equals the day's
        // toString(), the same key the marks use. With no match the page shows 0 minutes.
        val record = days.firstOrNull { it.studyDate?.formatDate("") == day.toString() }
        findViewById<TextView>(R.id.tv_longtime).text = "学习${record?.studyDuration ?: 0}分钟"
    }

    override fun getPageTitle(): String = "学习日历-翻转"
}
