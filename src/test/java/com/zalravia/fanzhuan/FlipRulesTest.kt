/*
 * Checks the rules behind the flipped screens without the server. Adapters are bound to a bare
 * list in a plain activity so each row's stars or step icon can be read. The calendar's check-in
 * builder and the word book's grouping are called directly on hand-made rows.
 */
package com.zalravia.fanzhuan

import android.app.Activity
import android.os.SystemClock
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.fanzhuan.adapter.FlipUnitListtRcyAdapter
import com.zalravia.fanzhuan.adapter.MajorPartListtRcyAdapter
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity
import com.zalravia.fanzhuan.viewmodel.MyWordsActViewModel
import com.zalravia.library_model.bean.PartInfoBean
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.db.DakaCalendarTab
import com.zalravia.library_model.db.UnitWordsTab
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.TimeZone

/** The rules the flipped jobs rest on: unit states and report stars, step locks, check-in days, word book groups. */
@RunWith(RobolectricTestRunner::class)
class FlipRulesTest {
    /**
     * The theme is set before the content view, so the rows inflate with the app's attributes. The
     * layout pass attaches the rows, so getChildAt can reach them.
     */
    private fun bind(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.FlipAppTheme)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        FlipTestSupport.layout(activity)
        return list
    }

    /**
     * Unit states map as follows: -1 stays -1, null and the unknown 7 become 0, and 1 to 4 are
     * kept. Finished units, from index 5 on, get stars by score: 59 gives 1, 60 and 69 give 2, 70
     * and 89 give 3, 90 gives 4, and no score gives 1.
     */
    @Test fun unitsShowTheirStateAndAFinishedUnitsStarsFollowItsScore() {
        fun unit(status: Int?, score: Int? = null) = UnitInfoBean().apply { unitStatus = status; unitScore = score; unitNum = 1; unitTitle = "U" }
        val units = mutableListOf(unit(-1), unit(null), unit(7), unit(1), unit(2),
            unit(3, 59), unit(4, 60), unit(3, 69), unit(3, 70), unit(4, 89), unit(3, 90), unit(3, null))
        assertEquals(listOf(-1, 0, 0, 1, 2, 3, 4, 3, 3, 4, 3, 3), units.map { it.itemType })
        val list = bind(FlipUnitListtRcyAdapter(units))
        // Reads children by adapter index, which holds while all twelve rows fit on screen.
        val stars = (5 until units.size).map { list.getChildAt(it).findViewById<AppCompatRatingBar>(R.id.popup_ratingbar).rating.toInt() }
        assertEquals(listOf(1, 2, 2, 3, 3, 4, 1), stars)
    }

    @Test fun aStepShowsContinueWhenOpenCompleteWhenDoneAndALockOtherwise() {
        fun part(status: Int?) = PartInfoBean().apply { this.status = status; partNameCn = "步骤"; partNameEn = "step"; partKeyList = mutableListOf() }
        // Status 1 and 2 show the continue icon, 3 shows complete, and 0 and null show the lock.
        val list = bind(MajorPartListtRcyAdapter(mutableListOf(part(1), part(2), part(3), part(0), part(null))))
        val icons = (0 until 5).map { shadowOf((list.getChildAt(it).findViewById<ImageView>(R.id.iv_tag)).drawable).createdFromResId }
        val continueIcon = com.zalravia.library_res.R.drawable.svg_flip_major_partlist_parent_continue
        val lock = com.zalravia.library_res.R.drawable.svg_flip_major_partlist_parent_lock
        assertEquals(listOf(continueIcon, continueIcon, com.zalravia.library_res.R.drawable.svg_flip_major_partlist_parent_complete, lock, lock), icons)
    }

    @Test fun onlyCheckedInDaysAreMarkedOnTheCalendarOnceEach() {
        // The times are local, in March 2024, at half past the given hour.
        fun at(day: Int, hour: Int) = Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, hour, 30) }.timeInMillis
        fun day(date: Long?, flag: Int?) = DakaCalendarTab().apply { studyDate = date; dakaFlag = flag; studyDuration = 20 }
        // The two check-ins on the 1st make one mark. The 2nd's flag 0 and the day with no date
        // make none, and 23:30 on the 31st still counts as the 31st.
        val marks = FlipCalendarActivity.buildCheckInSchemes(listOf(day(at(1, 8), 1), day(at(1, 21), 1), day(at(2, 9), 0), day(null, 1), day(at(31, 23), 1)))
        assertEquals(setOf("20240301", "20240331"), marks.keys)
        assertEquals(31, marks.getValue("20240331").day)
    }

    @Test fun theWordBookGroupsByDaysAndWeeksOrByInitial() {
        // One day in milliseconds: 86,400,000.
        val day = 24L * 3600 * 1000
        val now = System.currentTimeMillis()
        fun word(text: String, daysAgo: Long) = UnitWordsTab().apply { word = text; updateTime = now - daysAgo * day }
        val model = MyWordsActViewModel()
        model.sortMode.value = 0
        // Words saved 0, 3, 9, 13, 30 and 60 days ago. A null in the expected list is a row that
        // shares the title of the group above it: 13 days joins 1周前 and 60 joins 早些时候.
        val byTime = model.buildResult(listOf(word("a", 0), word("b", 3), word("c", 9), word("d", 13), word("e", 30), word("f", 60))).value!!
        assertEquals(listOf("今天", "3天前", "1周前", null, "早些时候", null),
            byTime.unitWordsDatas!!.map { if (it.needshowTitle == true) it.updateTimeTitle else null })

        model.sortMode.value = 1
        // Initials are grouped without regard to case, so Apple and ant share A at position 0;
        // banana follows at 2 and cat at 3.
        val byInitial = model.buildResult(listOf(word("banana", 0), word("Apple", 1), word("ant", 2), word("cat", 3))).value!!
        assertEquals(listOf("A" to 0, "B" to 2, "C" to 3), byInitial.menuBeanDatas!!.map { it.mTitle to it.mPosition })
    }

    /** The view model's package is instrumented so that its clock is Robolectric's, set here to a local afternoon. */
    @Config(instrumentedPackages = ["com.zalravia.fanzhuan.viewmodel"])
    @Test fun aWordSavedEarlyThisLocalMorningIsGroupedUnderToday() {
        // The default time zone is JVM-wide, so it is saved and restored in finally to keep other
        // tests on their own zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            val afternoon = ZonedDateTime.of(2024, 3, 5, 15, 0, 0, 0, ZoneId.of("Asia/Shanghai"))
            SystemClock.setCurrentTimeMillis(afternoon.toInstant().toEpochMilli())
            // At UTC+8, 7:30 local time falls on the previous day in UTC, so grouping by UTC days
            // would not put this word under 今天.
            val morning = afternoon.withHour(7).withMinute(30) // 23:30 UTC the day before
            val model = MyWordsActViewModel()
            model.sortMode.value = 0
            val words = model.buildResult(listOf(UnitWordsTab().apply { word = "a"; updateTime = morning.toInstant().toEpochMilli() })).value!!
            assertEquals("今天", words.unitWordsDatas!![0].updateTimeTitle)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
