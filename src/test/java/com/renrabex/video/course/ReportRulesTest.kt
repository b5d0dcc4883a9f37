/*
 * Checks parseDurationMs on cue times, the poll fragment's shares and saved answer, and the
 * knowledge report's bar chart scale. Fragments are added to a FragmentActivity's content view by
 * host() and laid out on a phone-sized screen.
 */
package com.renrabex.video.course

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.bean.ScoreReport
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.fragment.ShortMovieStatisticiansAndChoiceFragment
import com.renrabex.video.course.fragment.report.KnowledgeReportFragment
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zalravia.universal.AppTestSupport.touch
import unnamed.parseDurationMs

/** The timing, poll and report figures the lesson and report screens show. */
@RunWith(RobolectricTestRunner::class)
class ReportRulesTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * commitNow adds the fragment at once, so its views exist for the lookups that follow.
     */
    private fun <T : Fragment> host(fragment: T): T {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        CourseTestSupport.layout(activity)
        return fragment
    }

    /**
     * Four fields are hours, minutes, seconds and milliseconds: 1:02:03:004 gives 3600000 + 120000
     * + 3000 + 4. Three fields are minutes, seconds and hundredths: 01:02:50 gives 60000 + 2000 +
     * 500. Two fields or a non-digit give -1.
     */
    @Test fun cueTimesAreReadAsMilliseconds() {
        assertEquals(3600, "00:00:03,600".replace(",", ":").parseDurationMs())
        assertEquals(62500, "01:02:50".parseDurationMs())
        assertEquals(3723004, "01:02:03:004".parseDurationMs())
        assertEquals(-1, "01:02".parseDurationMs())
        assertEquals(-1, "01:0x:50".parseDurationMs())
    }

    /**
     * Counts 12, 20 and 8 plus the learner's vote for the second answer make 41: 12/41 shows 29%,
     * 21/41 shows 51% and 8/41 shows 20%.
     */
    @Test fun aPollShowsEachAnswersShareCountingTheLearnersVoteAndScoresNothing() {
        val poll = Question("每天都喝|偶尔喝|从不喝", null, null, null, null, null, null, null, "你平时喝咖啡吗？", "5", null, null, null, null,
            result = mutableMapOf("每天都喝" to 12, "偶尔喝" to 20, "从不喝" to 8))
        val fragment = host(ShortMovieStatisticiansAndChoiceFragment.newInstance(poll))
        var answer: SaveReportQuestion? = null
        fragment.reportCallback = { answer = it }
        val rows = activity.findViewById<RecyclerView>(R.id.fragmentStatisticiansRcv)
        touch(rows.getChildAt(1))
        CourseTestSupport.layout(activity)
        val shares = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.item_statisticians_result_total).text.toString() }
        assertEquals(listOf("29%的人选择", "51%的人选择", "20%的人选择"), shares)

        touch(activity.findViewById(R.id.fragmentStatisticiansNext))
        assertEquals("偶尔喝", answer!!.userAnswer)
        // A poll has no right answer, so the saved answer always scores "0".
        assertEquals("0", answer!!.userScore)
    }

    @Test fun theKnowledgeChartScalesToTheLargestCountButAtLeastFour() {
        fun report(vararg counts: Int) = ShortMovieReportData(null, null, null,
            counts.mapIndexed { i, n -> ScoreReport(null, n, "point$i") }.toMutableList(), null, null, null, null, null, null, null, null, null)
        host(KnowledgeReportFragment.newInstance())
        // The test sets reportData on the activity-scoped view model and expects the chart to
        // follow it: a largest count of 7 sets the maximum to 7, while 3 is raised to 4.
        val model = ViewModelProvider(activity)[ShortMovieStudyReportViewModel::class.java]
        val chart = activity.findViewById<BarChart>(R.id.fragmentKnowledgeReportBarChart)
        model.reportData.value = report(2, 7)
        assertEquals(7f, chart.axisLeft.axisMaximum)
        assertEquals("point1", chart.xAxis.valueFormatter.getFormattedValue(1f))
        model.reportData.value = report(1, 3)
        assertEquals(4f, chart.axisLeft.axisMaximum)
    }
}
