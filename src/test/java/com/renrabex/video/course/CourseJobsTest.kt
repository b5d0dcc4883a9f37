/*
 * Drives the short-drama course screens end to end under Robolectric, against the StubServer that
 * CourseTestSupport starts once for the class. Each test opens a screen from a route through
 * RouteNavigator or from an explicit Intent, takes each screen it starts with started(), and
 * builds it with Robolectric. Server answers arrive on other threads, so waits go through until(),
 * which runs the main looper until a check holds. setUp clears the saved reports of courses 1, 2
 * and 3, and save() seeds progress through the same API. Tests check visible texts, row counts and
 * the data the server holds afterwards.
 */
package com.renrabex.video.course

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrabex.video.course.activity.LessonActivity
import com.renrabex.video.course.activity.ShortMovieHomeActivity
import com.renrabex.video.course.activity.ShortMovieOverviewActivity
import com.renrabex.video.course.activity.ShortMovieStudyHistoryActivity
import com.renrabex.video.course.activity.ShortMovieStudyReportActivity
import com.renrabex.video.course.activity.ShortMovieTeacherInfoActivity
import com.renrabex.video.course.bean.SaveReportQuestion
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.renrabex.video.course.CourseTestSupport.api
import com.renrabex.video.course.CourseTestSupport.body
import com.renrabex.video.course.CourseTestSupport.layout
import com.renrabex.video.course.CourseTestSupport.save
import com.renrabex.video.course.CourseTestSupport.started
import com.renrabex.video.course.CourseTestSupport.until
import com.zalravia.universal.AppTestSupport.touch
import com.zhujiayi.lanrenenglish.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import server.CourseRoutes
import server.StubServer
import unnamed.RouteNavigator
import unnamed.ViewUtils

/** The short-drama course's jobs, from their routes or intents, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920 px, the size layout() lays the screens out at
class CourseJobsTest {
    /**
     * The server starts once before the class's first test and stops after its last, so every test
     * shares it; startServer also switches ApiServiceProvider to its local env.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = CourseTestSupport.startServer()
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    /**
     * Media is quietened before any activity exists, and routes() clears the activity stack,
     * resets ApiConfig and starts ARouter so navigateByRoute can resolve paths. blockingFirst
     * makes each clear finish before the test runs.
     */
    @Before fun setUp() {
        CourseTestSupport.quietMedia()
        CourseTestSupport.routes()
        listOf("1", "2", "3").forEach { api.clearShortMovieReport(body("shortMovieId" to it)).blockingFirst() }
    }

    /**
     * Gathers, depth first in child order, the text of every TextView under v, buttons included; a
     * view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Fails at once, with both class names, when the screen started is not cls; a null intent
     * (nothing started) throws. setup() takes the activity through create, start and resume, and
     * layout() then binds its list rows.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T {
        assertEquals(cls.name, intent!!.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { layout(it) }
    }

    /**
     * Counts the adapter's items, which can be ahead of the rows bound so far; the list must
     * already have an adapter.
     */
    private fun rows(list: RecyclerView) = list.adapter!!.itemCount

    @Test fun browseCoursesATeachersPageAndTheStudyHistory() {
        // The only progress saved in this test, so the history screen is expected to list exactly
        // one studied lesson.
        save("3", "301", 0, 0)
        RouteNavigator.navigateByRoute("/shortmovie/home")
        val home = open(ShortMovieHomeActivity::class.java, started())
        val teachers = home.findViewById<RecyclerView>(R.id.shortMovieHomeCurrentUpdateRcv)
        // Both lists fill from the server; the layout after the wait binds their rows so texts()
        // can read them.
        until { rows(home.findViewById(R.id.shortMovieHomeRecommendRcv)) == 3 && rows(teachers) == 2 }
        layout(home)
        assertTrue(texts(teachers).containsAll(listOf("Emma", "咖啡馆的早晨", "机场问路", "Jack", "第一天上班")))

        // Tapping the first teacher row's "all" view starts the teacher screen, which open()
        // checks.
        touch(teachers.getChildAt(0).findViewById(R.id.item_short_movie_current_update_all))
        val teacher = open(ShortMovieTeacherInfoActivity::class.java, started())
        val lessons = teacher.findViewById<RecyclerView>(R.id.shortMovieTeacherLessonRcv)
        until { rows(lessons) == 2 }
        val tags = teacher.findViewById<RecyclerView>(R.id.shortMovieTeacherTagRcv)
        layout(teacher)
        // Tag row 2 reads "旅行"; the check of the adapter's data rather than bound rows shows that
        // picking it narrows the lessons to one title.
        touch(tags.getChildAt(2))
        assertEquals("旅行", texts(tags.getChildAt(2)).single())
        assertEquals(listOf("机场问路"), (lessons.adapter as BaseQuickAdapter<*, *>).data.map { (it as ShortMovieRecommend).title })

        touch(home.findViewById(R.id.shortMovieHomeHistory))
        val history = open(ShortMovieStudyHistoryActivity::class.java, started())
        val studied = history.findViewById<RecyclerView>(R.id.shortMovieStudyHistoryRcv)
        // layout() runs inside the wait because the rows bind only on layout and the data may come
        // later.
        until { layout(history); texts(studied).contains("机场问路") }
        assertEquals(1, rows(studied))
    }

    @Test fun seeTheOverviewCopyItsShareCodeAndResetTheProgress() {
        RouteNavigator.navigateByRoute("/shortmovie/overview?id=1")
        // The controller is kept so the screen can be paused and resumed after progress changes.
        val controller = Robolectric.buildActivity(ShortMovieOverviewActivity::class.java, started()).setup()
        val overview = controller.get()
        val start = overview.findViewById<TextView>(R.id.activity_video_course_start)
        until { rows(overview.findViewById(R.id.activity_video_course_rcv)) == 3 }
        assertEquals("咖啡馆的早晨", overview.findViewById<TextView>(R.id.activity_video_course_title).text.toString())
        assertEquals("立即开始", start.text.toString())

        touch(overview.findViewById(R.id.activity_video_course_share))
        val clipboard = overview.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Sharing copies a code to the clipboard asynchronously; CourseRoutes.sharedBy reads it
        // back and must yield course id "1".
        until { clipboard.primaryClip?.getItemAt(0)?.text?.startsWith("LROR") == true }
        assertEquals("1", CourseRoutes.sharedBy(clipboard.primaryClip!!.getItemAt(0).text.toString()).getString("id"))

        // Saves lesson 102 of course 1 with status 2; after the pause and resume the start button
        // is expected to read "查看报告".
        save("1", "102", 1, 2)
        controller.pause().resume()
        until { start.text.toString() == "查看报告" }
        touch(overview.findViewById(R.id.activity_video_course_clear))
        // Clearing asks for confirmation; only the dialog's positive button resets progress.
        touch(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positiveButton))
        until { start.text.toString() == "立即开始" }
        assertEquals(View.GONE, overview.findViewById<View>(R.id.activity_video_course_clear).visibility)
        // Checks the server as well as the screen: the clear must reach it, leaving finishStatus
        // 0.
        assertEquals(0, api.getVideoCourseOverview(body("shortMovieId" to "1")).blockingFirst().datas!!.finishStatus)
    }

    @Test fun takeALessonSummaryThenQuizUntilTheReportOpens() {
        // Gives the active network the VALIDATED capability before the lesson starts, so a
        // connectivity check by the lesson sees a validated network.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), LessonActivity::class.java)
            .putExtra("shortMovieId", "2").putExtra("lessonId", "201").putExtra("detailIndex", 0)
        val lesson = Robolectric.buildActivity(LessonActivity::class.java, intent).setup().get()
        // Resets ViewUtils.lastDoubleClickTime before each touch, so an earlier tap's time does
        // not affect this one.
        fun tap(id: Int) { ViewUtils.lastDoubleClickTime = 0; touch(lesson.findViewById(id)) }
        until { lesson.findViewById<View>(R.id.activityCourseSummaryNext) != null }
        // The first Next shows the summary list, which must contain "colleague"; the second moves
        // on to the quiz.
        tap(R.id.activityCourseSummaryNext)
        layout(lesson)
        assertTrue(texts(lesson.findViewById(R.id.activityCourseSummaryRcv)).contains("colleague"))
        tap(R.id.activityCourseSummaryNext)

        until { layout(lesson); lesson.findViewById<View>(R.id.viewSelectRcv) != null }
        val options = lesson.findViewById<RecyclerView>(R.id.viewSelectRcv)
        (0 until options.childCount).map { options.getChildAt(it) }.first { texts(it).contains("meet") }.let { touch(it) }
        until { lesson.findViewById<View>(R.id.fragmentChoiceQuestionNext)?.visibility == View.VISIBLE }
        tap(R.id.fragmentChoiceQuestionNext)

        // read aloud twice (the host records silence, scored 0), then Next uploads the recording to OSS
        repeat(2) {
            until { lesson.findViewById<View>(R.id.fragmentReadAloudStartRecord)?.visibility == View.VISIBLE }
            tap(R.id.fragmentReadAloudStartRecord)
            until { lesson.findViewById<View>(R.id.fragmentReadAloudWaveView).visibility == View.VISIBLE }
            tap(R.id.fragmentReadAloudWaveView)
        }
        until { lesson.findViewById<View>(R.id.fragmentReadAloudNext).visibility == View.VISIBLE }
        tap(R.id.fragmentReadAloudNext)

        var report: Intent? = null
        // started() takes the next started intent each time it is called, so the loop waits for
        // the report screen to be launched.
        until { report = started(); report != null }
        assertEquals(ShortMovieStudyReportActivity::class.java.name, report!!.component!!.className)
        assertEquals("2", report!!.getStringExtra("shortMovieId"))
        // The finish can reach the server after the report screen starts, hence the wait for
        // finishStatus 2.
        until { api.getVideoCourseOverview(body("shortMovieId" to "2")).blockingFirst().datas!!.finishStatus == 2 }
        val saved = api.getShortMovieReport(body("shortMovieId" to "2")).blockingFirst().datas!!
        assertEquals("meet", saved.objective!!.single().userAnswer)
        val audio = saved.speak!!.single().userAudioUrl!!
        assertEquals(StubServer.baseUrl() + "files/upload/oss/course/record/q9.mp3", audio)
        // Fetches the uploaded recording from the server; its first four bytes must be the "RIFF"
        // header, so the stored file holds the recording's audio.
        val bytes = java.net.URL(audio).readBytes()
        assertEquals("RIFF", String(bytes, 0, 4))
    }

    @Test fun readTheStudyReportAndRateTheCourse() {
        val scored = """{"result":{"overall":85,"fluency":90,"integrity":80,"pronunciation":70,"rhythm":60,"words":[]}}"""
        // Seeds course 1: lesson 101 with three answers, two of them scored "100", and lesson 102
        // with two unanswered questions plus one carrying the scored JSON. The expected "2/5"
        // counts those two right answers among the five questions of types 1, 2, 3, 4 and 8, and
        // "85分" comes from the JSON's overall 85.
        save("1", "101", 2, 0, SaveReportQuestion(type = "1", userAnswer = "have", userScore = "100"),
            SaveReportQuestion(type = "3", userAnswer = "got|", userScore = "0"),
            SaveReportQuestion(type = "2", userAnswer = "that's|all|thanks", userScore = "100"))
        save("1", "102", 1, 2, SaveReportQuestion(type = "4"), SaveReportQuestion(type = "8"),
            SaveReportQuestion(scored, "{base}files/course/q6.mp3", "6"))
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortMovieStudyReportActivity::class.java).putExtra("shortMovieId", "1")
        val report = Robolectric.buildActivity(ShortMovieStudyReportActivity::class.java, intent).setup().get()
        // Waits for both the finish button and the feedback list, since the report's parts load
        // separately.
        until { report.findViewById<View>(R.id.activityStudyReportFinish).visibility == View.VISIBLE && report.findViewById<View>(R.id.shortMovieReportFeedRcv) != null }
        layout(report)
        assertEquals("2/5\n答对/总数", report.findViewById<TextView>(R.id.fragmentPhoneticObjectiveTotal).text.toString())
        assertEquals("1分\n总句数", report.findViewById<TextView>(R.id.fragmentPhoneticTotal).text.toString())
        assertEquals(4, rows(report.findViewById(R.id.fragmentObjectiveRcv)))
        assertTrue(texts(report.findViewById(R.id.fragmentPhoneticInfoRcv)).contains("85分"))

        val choices = report.findViewById<RecyclerView>(R.id.shortMovieReportFeedRcv)
        report.findViewById<View>(R.id.activityReportScroll).scrollBy(0, 10_000) // as a user scrolls down to the rating at the end of the report
        // Picking the first feedback choice must show the success toast and store "很有收获" as course
        // 1's rating on the server.
        touch(choices.getChildAt(0))
        until { ShadowToast.getTextOfLatestToast() == "反馈成功！" }
        assertEquals("很有收获", CourseRoutes.rating(null, "1"))
    }
}
