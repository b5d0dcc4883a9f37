/*
 * Robolectric tests drive the older course screens against the stub server and check what those
 * screens show and what they send. Each test opens its screen with a hand-built intent or parcel.
 * Assertions then read the visible views, the toasts and the activities started. Server-side
 * effects are read back through OlderRoutes, which holds the posted comments and score reports.
 * The server starts once for the class. Each test then signs in its own legacy user through the
 * shared OlderJobsTest helpers.
 */
package com.zalravia.universal

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.zalravia.library_model.renrabex_entity.CourseListEntity
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.ui.activity.CourseCommentActivity
import com.zalravia.universal.ui.activity.CourseDetailActivity
import com.zalravia.universal.ui.activity.CourseDetailHelpActivity
import com.zalravia.universal.ui.fragment.course.CourseDetailIntroduceFragment
import com.zalravia.universal.ui.fragment.course.CourseDetailStudyFragment
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity
import com.zalravia.library_model.renrabex_entity.TestBean
import com.zalravia.universal.ui.activity.CourseScoreActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.OlderRoutes
import server.StubServer

/** The rules the older screens' jobs rest on: which course page an order state opens, locked sections, course comments. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class OlderRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Raised before every sign-in so each test has a new phone number: the first gives
         * "1370124%04d" of 1, which is 13701240001.
         */
        private var users = 0
    }

    /**
     * Used only for its helpers: app, openCourse, has, rows and signInLegacy.
     */
    private val jobs = OlderJobsTest()

    @Before fun signedIn() {
        org.xutils.x.Ext.init(jobs.app)
        // Reset before the sign-in so no API setting carries over from an earlier test.
        unnamed.ApiConfig.reset()
        OlderJobsTest.signInLegacy("1370124%04d".format(++users))
    }

    private fun course(orderState: Int) = CourseListEntity.DatasBean().apply { prefix = "oc_speak"; title = "30天口语速成"; this.orderState = orderState }

    @Test fun aCourseOpensOnItsIntroUntilBoughtAndHelpIsOfferedOnlyOnceOrdered() {
        // Each triple is an order state, the page it should open on and the help bar's visibility.
        // State 0 opens the intro with no help, state 1 the intro with help, and state 2 the study
        // page with help.
        for ((state, page, help) in listOf(Triple(0, CourseDetailIntroduceFragment::class.java, View.GONE),
                Triple(1, CourseDetailIntroduceFragment::class.java, View.VISIBLE), Triple(2, CourseDetailStudyFragment::class.java, View.VISIBLE))) {
            // a bought course (state 2) only by this test's own parcel: the server's courses stay unbought
            val detail = open(Intent(jobs.app, CourseDetailActivity::class.java).putExtra("CourseDetailActivity", course(state))) as CourseDetailActivity
            // Other fragments may sit in the manager, so only the two page types are kept, and
            // exactly one must be present.
            val pages = detail.supportFragmentManager.fragments.filter { it is CourseDetailIntroduceFragment || it is CourseDetailStudyFragment }
            assertEquals("state $state", listOf(page), pages.map { it.javaClass })
            assertEquals("state $state", help, detail.helpLayout.visibility)
            if (help == View.GONE) continue
            AppTestSupport.touch(detail.helpLayout) // the help page of an ordered course
            // Skips any other queued starts and opens the first one aimed at the help screen.
            val helpScreen = open(generateSequence { shadowOf(jobs.app).nextStartedActivity }.first { it.component?.className == CourseDetailHelpActivity::class.java.name })
            val page = (helpScreen as CourseDetailHelpActivity).supportFragmentManager.fragments.single() as CourseDetailIntroduceFragment
            assertTrue(shadowOf(page.webView).lastLoadedUrl.startsWith(StubServer.baseUrl() + "app/course/fetch/helppage?"))
        }
    }

    @Test fun aSectionOfALessonNotBoughtTellsWhyAndOpensNothing() {
        // This course comes from the server, so it stays unbought.
        val detail = jobs.openCourse()
        (detail.supportFragmentManager.fragments.first { it is CourseDetailIntroduceFragment } as CourseDetailIntroduceFragment).JsBridge().tryout()
        jobs.has(detail.window.decorView, "单词学习")
        val study = detail.supportFragmentManager.fragments.first { it is CourseDetailStudyFragment } as CourseDetailStudyFragment
        // Brings the second section into the list so its title can be found and touched.
        study.recyclerView.scrollToPosition(1)
        jobs.has(detail.window.decorView, "情景对话")
        // Drains earlier starts so that the assertNull below sees only what this touch started.
        while (shadowOf(jobs.app).nextStartedActivity != null) Unit
        AppTestSupport.touch(detail.window.decorView, "情景对话")
        until { ShadowToast.getTextOfLatestToast() == "购买课程后即可学习" }
        assertNull(shadowOf(jobs.app).nextStartedActivity)
    }

    @Test fun aCourseCommentIsPostedWithItsStarsButAnEmptyOneIsRefused() {
        val intent = Intent(jobs.app, CourseCommentActivity::class.java).putExtra("Key_Prefix", "oc_speak").putExtra("Key_Star", 4)
        val empty = open(intent) as CourseCommentActivity
        // Text of spaces alone counts as empty: a toast must appear and nothing may reach the
        // server.
        empty.commentEdit.setText("   ")
        AppTestSupport.touch(empty.submitView)
        until { ShadowToast.getTextOfLatestToast() == "请输入评论内容" }
        assertTrue(OlderRoutes.posted().isEmpty())
        // A fresh screen from the same intent, so the refused attempt leaves no state behind.
        val comment = open(intent) as CourseCommentActivity
        comment.commentEdit.setText("跟读很有用")
        AppTestSupport.touch(comment.submitView)
        // The screen finishes only after posting, so the single record can be read next.
        until { comment.isFinishing }
        val posted = OlderRoutes.posted().single()
        assertEquals(listOf("oc_speak", 4, "跟读很有用"), listOf(posted.getString("course_prefix"), posted.getIntValue("score"), posted.getString("comment")))
    }

    @Test fun aSectionEarnsFourStarsOnlyAboveAnAverageOf95AndListsEachReadingBelow80() {
        // Builds a type 1 reading result with the given type and score.
        fun entry(type: String, score: Int) = CourseTypeEntity().apply { this.type = 1; baseUrl = "/"; test = TestBean().apply { this.type = type; this.score = score; text = "Hello, Tom!" } }
        val studied = CourseTypeEntity().apply { type = 2; baseUrl = "/"; isActivePlay = true; isActiveRecord = true }
        // Scores 100 and 96 average 98, which gives "4" stars and no hard list. Scores 100 and 79
        // give "2" stars, and the one reading under 80 is listed.
        for ((tests, stars, hard) in listOf(Triple(listOf(entry("200", 100), entry("400", 96)), "4", null), Triple(listOf(entry("200", 100), entry("401", 79)), "2", 1))) {
            // The section prefix carries the expected stars, so each case's report can be told
            // apart on the server.
            val intent = Intent(jobs.app, CourseScoreActivity::class.java).putParcelableArrayListExtra("Key_Entity", ArrayList(listOf(studied) + tests))
                .putExtra("Key_Prefix_Section", "s$stars")
            val score = open(intent) as CourseScoreActivity
            val rows = jobs.rows(score.findViewById<RecyclerView>(R.id.recy))
            assertEquals(2, rows.size) // the stars, then either the full-star praise or the hard readings
            // Counts the rows of the hard-readings list; it stays null when no row holds that
            // ListView.
            assertEquals(hard, rows.mapNotNull { it.findViewById<android.widget.ListView>(R.id.lv) }.singleOrNull()?.adapter?.count)
            // The report is sent after the screen opens, so the test waits until it arrives.
            until { OlderRoutes.reports().any { it.getString("sectionPrefix") == "s$stars" } }
            assertEquals(stars, OlderRoutes.reports().first { it.getString("sectionPrefix") == "s$stars" }.getString("score"))
        }
    }
}
