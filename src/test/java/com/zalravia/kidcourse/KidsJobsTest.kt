/*
 * Drives the kids' course features through their real screens under Robolectric, against the local
 * StubServer that the companion object starts once for the class. Before each test, signIn sets up
 * routing and logs the fixed phone number in. Each test follows the same pattern. It captures the
 * intent a route or tap started and builds that activity itself with Robolectric.buildActivity. It
 * polls with until while server replies arrive on other threads, and calls layout so RecyclerViews
 * bind their rows. It then checks labels, visibility and the server's own record through api or
 * KidsRoutes.
 */
package com.zalravia.kidcourse

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.fragment.RenrabexMainCourseFragment
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.kidcourse.KidsTestSupport.api
import com.zalravia.kidcourse.KidsTestSupport.body
import com.zalravia.kidcourse.KidsTestSupport.layout
import com.zalravia.kidcourse.KidsTestSupport.started
import com.zalravia.kidcourse.KidsTestSupport.until
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.kidcourse.ui.course.CourseFragment
import com.zalravia.kidcourse.ui.detail.CourseDetailActivity
import com.zalravia.kidcourse.ui.note.CourseNoteListActivity
import com.zalravia.kidcourse.ui.unit.CourseUnitDetailActivity
import com.zalravia.kidcourse.ui.video.CourseVideoActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
import server.KidsRoutes
import server.StubServer
import unnamed.RouteNavigator
import unnamed.TopicFinishDialog
import unnamed.getStringParam
import java.io.ByteArrayInputStream
import java.time.Duration

/** The kids' course jobs, through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920 px, the size layout() lays the screens out at
class KidsJobsTest {
    /**
     * One server serves every test in the class; startServer sets the host property and local
     * environment, so it has to run before any API client is built.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = KidsTestSupport.startServer()
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    /**
     * Filled by signIn for each test; the note test passes it to KidsRoutes.correctNote so the
     * correction lands on this user's note.
     */
    private var userNo = ""

    /**
     * routes clears the activity stack and starts ARouter before signIn resets ApiConfig and logs
     * in, so every test opens its screens as a freshly signed-in user.
     */
    @Before fun signIn() {
        KidsTestSupport.routes()
        userNo = KidsTestSupport.signIn()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Throws if the row at that position has not been bound, so callers lay the screen out first.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Moves the main looper's clock forward by whole seconds, running everything due in that time;
     * the lecture test uses it to reach the moments its questions appear.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test fun coursesAreListedInTheMainScreensCourseTabAndATapOpensTheCourse() {
        // The navigator only records the started intent under Robolectric; the loop below picks it
        // up and builds the main activity from it.
        RouteNavigator.openRenrabexMainWithTab(0, null)
        var main: Intent? = null
        until { main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; main != null }
        val activity = Robolectric.buildActivity(RenrabexMainActivity::class.java, main).setup().get()
        // Switches the main screen to its course tab; the tab fragment is then added
        // asynchronously.
        touch(activity.findViewById(R.id.activity_main_renrabex_rl_systematics))
        // Looked up again on every call, because the fragment does not exist yet when the first
        // polls run.
        fun tab() = activity.supportFragmentManager.fragments.filterIsInstance<RenrabexMainCourseFragment>().firstOrNull()
        // Lays the screen out on each poll so the tab fragment's views exist; the loop waits until
        // the server's two course categories have become tabs.
        until { layout(activity); tab()?.view?.findViewById<TabLayout>(R.id.tab_course)?.tabCount == 2 }
        touch(tab()!!.requireView().findViewById<TabLayout>(R.id.tab_course).getTabAt(0)!!.view) // "魔法英语"
        fun courses() = tab()!!.childFragmentManager.fragments.filterIsInstance<CourseFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_course)
        // Waits for the two courses the server returns for the first category.
        until { layout(activity); courses()?.adapter?.itemCount == 2 }
        // A final layout after the adapter filled, so rows 0 and 1 are bound before row() reads
        // them.
        layout(activity)
        val list = courses()!!
        val first = list.row(0)
        assertEquals("魔法英语 Level 1", first.text(R.id.tv_course_name))
        assertEquals("共4节", first.text(R.id.tv_course_count))
        assertEquals("Lily", first.text(R.id.tv_course_head_teacher))
        // A course without a head teacher keeps the label's space but hides it (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, list.row(1).findViewById<View>(R.id.tv_course_head_teacher).visibility)

        touch(first)
        val intent = started()
        // A course row opens the detail screen and passes the course through its "prefix" route
        // parameter.
        assertEquals(CourseDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("magic1", intent.getStringParam("prefix"))
    }

    @Test fun theCourseShowsItsValidityClassTeacherAndChapterUnits() {
        RouteNavigator.navigateByRoute("/kids/kidsCourseDetail?prefix=magic1")
        val activity = Robolectric.buildActivity(CourseDetailActivity::class.java, started()).setup().get()
        // Waits for three entries with entry 1 loaded (loadingState 2). Entry 1 holds the first
        // chapter, as row 1 below shows its name, so entry 0 is not a chapter.
        until { activity.chapters.size == 3 && activity.chapters[1].loadingState == 2 }
        layout(activity)
        assertEquals("魔法英语 Level 1", activity.text(R.id.tv_course_detail_title))
        assertEquals("课程有效期：至2030-01-01", activity.text(R.id.tv_course_date))
        assertEquals("Lily", activity.text(R.id.tv_course_detail_head_teacher))
        val chapter = activity.list(R.id.rv_course_detail).row(1)
        assertEquals("第一章  Hello", chapter.text(R.id.tv_chapter_name))
        val units = chapter.findViewById<RecyclerView>(R.id.rv_course_unit)
        assertEquals(3, units.adapter!!.itemCount)
        // The first unit of the chapter is expected unlocked and unwatched, and the next one
        // locked.
        assertEquals(listOf("第1节", "已解锁", "未观看"), listOf(units.row(0).text(R.id.tv_unit_sort), units.row(0).text(R.id.tv_unit_lock_state), units.row(0).text(R.id.tv_unit_watch_state)))
        assertEquals("未解锁", units.row(1).text(R.id.tv_unit_lock_state))
    }

    @Test fun theLectureAsksItsQuestionsAndSavesAnswersAndCompletion() {
        RouteNavigator.navigateByRoute("/kids/kidsUnitDetail?unitId=1002")
        val unit = Robolectric.buildActivity(CourseUnitDetailActivity::class.java, started()).setup().get()
        // The unit's name only shows once the server's unit detail has arrived, so the classroom
        // button is tapped after that.
        until { unit.text(R.id.tv_unit_name) == "第2节 Colors" }
        touch(unit.findViewById(R.id.btn_classroom))
        // The classroom button starts CourseVideoActivity; the controller is kept so the screen
        // can be paused and resumed.
        val screen = Robolectric.buildActivity(CourseVideoActivity::class.java, started()).setup()
        val video = screen.get()
        val topic = video.findViewById<View>(R.id.rl_course_topic)
        val confirm = video.findViewById<TextView>(R.id.btn_topic_confirm)

        // Six seconds into the lecture the first question panel is expected on screen.
        idle(6)
        assertEquals(View.VISIBLE, topic.visibility)
        screen.pause().resume() // the user leaves the app and comes back: the question stays and the video stays paused
        assertEquals(View.VISIBLE, topic.visibility)
        assertEquals(false, GSYVideoManager.instance().isPlaying)
        assertEquals("听一听，判断对错", video.text(R.id.tv_topic_title))
        layout(video)
        // Judges the first item true and the second false; confirm then submits them, and the
        // button's label changes once the answer has been graded.
        touch(video.list(R.id.rv_course_topic).row(0).findViewById(R.id.tv_judgment_true))
        touch(video.list(R.id.rv_course_topic).row(1).findViewById(R.id.tv_judgment_false))
        touch(confirm)
        until { confirm.text.toString() == "关闭" }
        // A second of clock passes before the closing tap on the same button.
        idle(1)
        touch(confirm)
        assertEquals(View.GONE, topic.visibility)

        // Eight more seconds reach the second question, a choice.
        idle(8)
        assertEquals("选一选", video.text(R.id.tv_topic_title))
        layout(video)
        // Picks the first option of the first item's inner option list.
        touch(video.list(R.id.rv_course_topic).row(0).findViewById<RecyclerView>(R.id.rv_topic_option).row(0))
        touch(confirm)
        until { confirm.text.toString() == "关闭" }
        idle(1)
        touch(confirm)

        // Fires the player's completion callback directly, as if the video had ended; this is what
        // brings up the reward dialog.
        GSYVideoManager.instance().listener()!!.onAutoComplete()
        until { ShadowDialog.getShownDialogs().any { it is TopicFinishDialog } }
        val reward = ShadowDialog.getShownDialogs().filterIsInstance<TopicFinishDialog>().single()
        // With every answer right the dialog is expected to show a 100% rate and 10 coins.
        assertEquals("100%", reward.findViewById<TextView>(R.id.tv_topic_finish_rate).text.toString())
        assertEquals("10个", reward.findViewById<TextView>(R.id.tv_topic_finish_coin).text.toString())
        // Reads the unit back from the server, which must now mark it finished (finishFlag 1).
        assertEquals(1, api.queryUnitDetail(body("unitId" to 1002)).blockingFirst().datas!!.finishFlag)
    }

    @Test fun aNoteIsUploadedAndListedWithTheTeachersCorrection() {
        // Finishes unit 1003 on the server first, so its screen offers a note upload.
        api.finishUnit(body("unitId" to 1003)).blockingFirst()
        val app = RuntimeEnvironment.getApplication()
        // Grants the image and camera permissions up front so the picker opens without a
        // permission prompt.
        shadowOf(app).grantPermissions(*unnamed.imageCameraPermissions.toTypedArray())
        RouteNavigator.navigateByRoute("/kids/kidsUnitDetail?unitId=1003")
        val unit = Robolectric.buildActivity(CourseUnitDetailActivity::class.java, started()).setup().get()
        until { unit.text(R.id.btn_note_state) == "上传笔记" && unit.text(R.id.tv_note_count) == "本节课有3个笔记点" }
        touch(unit.findViewById(R.id.btn_note_state))
        val sheet = unit.noteDialog!!
        // Adding an image starts a picker activity for a result, answered below.
        touch(sheet.findViewById(R.id.iv_chapter_add)!!)

        val picked = Uri.parse("content://media/external/images/media/7")
        // Registers the bytes of a bundled test image for the picked Uri so the app's content
        // resolver can read it.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(javaClass.getResourceAsStream("/kids-note.png")!!.readBytes()))
        // Delivers RESULT_OK with the Uri to the pending picker request, as a gallery would.
        shadowOf(unit).receiveResult(shadowOf(unit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The sheet's result panel appears once the image has been loaded; its confirm button
        // starts the upload.
        until { sheet.findViewById<View>(R.id.layout_upload_result)!!.visibility == View.VISIBLE }
        touch(sheet.findViewById<View>(R.id.layout_upload_result)!!.findViewById(R.id.btn_sure))
        until { unit.text(R.id.btn_note_state) == "已上传" }
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.layout_upload_success)!!.visibility)

        // Marks the note corrected on the server for this user, with a comment and 3 coins, before
        // the list is opened.
        KidsRoutes.correctNote(userNo, 1003, "书写工整，很棒！", 3)
        // Built without an intent: the note list works from the signed-in user alone.
        val notes = Robolectric.buildActivity(CourseNoteListActivity::class.java).setup().get()
        until { notes.list(R.id.rv_course_note).adapter?.itemCount == 1 }
        layout(notes)
        val row = notes.list(R.id.rv_course_note).row(0)
        assertEquals(listOf("第3节 Animals", "已批改", "金币+3"), listOf(row.text(R.id.tv_unit_title), row.text(R.id.tv_note_flag), row.text(R.id.tv_note_coin)))
        touch(row)
        val opened = started()
        assertEquals(CourseUnitDetailActivity::class.java.name, opened.component!!.className)
        // A note row reopens its unit, passing unitId as a string route parameter.
        assertEquals("1003", opened.getStringParam("unitId"))
    }
}
