/*
 * Robolectric tests for the question threads, check-in gate, unit notes and last-unit bar of the
 * systematic and AI course screens, run against the server that AppTestSupport starts once per
 * class. Each test signs in a new numbered user and seeds data by posting through the flip API
 * with post. It then opens a screen by Intent and polls with until until the adapter, the visible
 * texts or the user's SystemRoutes progress record shows the expected state. opened and shows wrap
 * that polling for a newly started activity and for on-screen texts.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.others.flipped.activity.SysQuestionAskActivity
import com.zalravia.universal.others.flipped.adapter.SysQuestionListAdapter
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.mvp.view.activity.AIPartListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.AIUnitListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.OldSYSPartListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UnitNotesActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.SystemRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.IntentExtras
import unnamed.RequestHelper

/** The rules the systematic and AI course jobs rest on: question threads and likes, the check-in gate, notes, the last unit studied. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class SystemCourseRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Shared by every test in the class and pre-incremented in signedIn, so the first test
         * signs in as 13900250001, the second as 13900250002, and no two tests share server-side
         * progress.
         */
        private var users = 0
    }

    /**
     * The signed-in user as signIn returns it; used as the key into SystemRoutes.progress when
     * checking what the server stored.
     */
    private lateinit var user: String

    /**
     * ApiConfig is reset before signIn so the sign-in goes through a freshly reset config; the
     * activity stack is cleared so no activity from an earlier test stays on it.
     */
    @Before fun signedIn() {
        ApiConfig.reset()
        user = signIn("1390025%04d".format(++users))
        ARouter.init(RuntimeEnvironment.getApplication())
        unnamed.ActivityStack.activityStack?.clear()
    }

    /**
     * Wraps the pairs in a JSON body, posts it and blocks for the first reply, so the server has
     * handled the request before the test goes on; the reply's string form is parsed back into a
     * JSONObject.
     */
    private fun post(url: String, vararg kv: Pair<String, Any?>): JSONObject =
        JSONObject.parseObject(ApiServiceProvider.createFlipApi().postUrlForResult(url, RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))).blockingFirst().toString())

    private fun <T : Activity> opened(cls: Class<T>): T {
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns, so intents without a component are
        // skipped and dropped while polling; the asserted one is then created and shown by open.
        until { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        assertEquals(cls.name, next!!.component!!.className)
        return cls.cast(open(next!!))!!
    }

    /**
     * Rethrows a timeout from until with both the wanted texts and the screen's current texts, so
     * a failure shows what was on screen.
     */
    private fun shows(activity: Activity, vararg text: String) =
        try { until { texts(activity).containsAll(text.toList()) } } catch (e: AssertionError) { throw AssertionError("${text.toList()} not in ${texts(activity)}") }

    @Test fun aDaysQuestionsListNewestFirstEachFollowedByItsRepliesAndALikeTogglesTheRow() {
        // A question carries a taskId; the server's id for it, read from datas.id, is what its
        // replies point to.
        val first = post(ApiConfig.instance.recordCommitQuestionUrl, "taskId" to "K101", "text" to "first").getJSONObject("datas").getString("id")
        // A short pause gives the second question a later creation time than the first, so
        // newest-first order is fixed.
        Thread.sleep(5)
        val second = post(ApiConfig.instance.recordCommitQuestionUrl, "taskId" to "K101", "text" to "second",
            "images" to "course/cover.png", "audios" to "fanzhuan/voice.wav||2").getJSONObject("datas").getString("id")
        // Replies carry recordId instead of taskId: three go under "second" and one under "first".
        listOf("a", "b", "c").forEach { post(ApiConfig.instance.recordCommitQuestionUrl, "recordId" to second, "text" to it) }
        post(ApiConfig.instance.recordCommitQuestionUrl, "recordId" to first, "text" to "d")

        val list = open(Intent(RuntimeEnvironment.getApplication(), SysQuestionListActivity::class.java).putExtra(IntentExtras.taskId, "K101"))
        val adapter = list.findViewById<RecyclerView>(R.id.rcvList).adapter as SysQuestionListAdapter
        // Six rows: two question headers, each followed by its replies, 2 + 3 + 1.
        until { adapter.data.size == 6 }
        assertEquals(listOf("second", "a", "b", "c", "first", "d"), adapter.data.map { it.text })
        assertEquals(listOf(true, false, false, false, true, false), adapter.data.map { it.isHeader })
        assertEquals(listOf(1, 2, 3), adapter.data.subList(1, 4).map { it.item_bg_type }) // first, middle, last reply
        assertEquals(0, adapter.data[5].item_bg_type) // an only reply

        // Child 0 is the header of "second", which was posted with one image and one audio, so
        // each container holds one view.
        val row = list.findViewById<RecyclerView>(R.id.rcvList).getChildAt(0) // the newest question's photo and voice
        assertEquals(1, row.findViewById<ViewGroup>(R.id.gl_images).childCount)
        assertEquals(1, row.findViewById<ViewGroup>(R.id.ll_parent_audios).childCount)

        // The first shown like icon is the top row's; each tap toggles the like, from 0 to 1 and
        // back.
        AppTestSupport.touch(find(list.window.decorView) { it.id == R.id.iv_dianzan && it.isShown }!!)
        until { adapter.data[0].isSelfLike == 1 }
        assertEquals(1, adapter.data[0].likeSize)
        // The second tap comes more than a second after the first; it turns the like off and
        // likeSize returns to 0.
        Thread.sleep(1100)
        AppTestSupport.touch(find(list.window.decorView) { it.id == R.id.iv_dianzan && it.isShown }!!)
        until { adapter.data[0].isSelfLike == 0 }
        assertEquals(0, adapter.data[0].likeSize)
    }

    @Test fun aDaysQuestionsOpenOnlyAfterTheDayIsCheckedIn() {
        /** The day's stages, scrolled down to the question area under them; answers its "ask" button. */
        fun ask(): View {
            // Opens a new day screen on each call, so the call after the check-in post reads the
            // new state.
            val day = open(Intent(RuntimeEnvironment.getApplication(), OldSYSPartListActivity::class.java)
                .putExtra(IntentExtras.taskId, "K101").putExtra(IntentExtras.title, "Hello 与问候"))
            val parts = day.findViewById<RecyclerView>(R.id.rcvList)
            // More than three items must be bound before scrolling to the last one, where the
            // question area sits.
            until { parts.adapter!!.itemCount > 3 }
            parts.scrollToPosition(parts.adapter!!.itemCount - 1)
            until { texts(day).any { it.startsWith("答疑区") } } // the day's questions are in
            return find(day.window.decorView) { it.id == R.id.tv_go_tiwen }!!
        }
        // Before the day is submitted, the ask button only shows the toast asserted below and
        // starts no activity.
        AppTestSupport.touch(ask())
        assertEquals("请先学习完今日任务哦～", ShadowToast.getTextOfLatestToast())

        // Marks K101 complete on the server; the same button then starts the ask screen.
        post(ApiConfig.instance.coursesSubmitCompleteUrl, "taskId" to "K101")
        AppTestSupport.touch(ask())
        val page = opened(SysQuestionAskActivity::class.java)
        assertEquals("学习提问", page.findViewById<TextView>(R.id.tv_topbar_title).text.toString())
    }

    @Test fun anUnchangedNoteIsNotSavedAgainWhileAnEditedOneIs() {
        val unit = UnitListBean().apply { unitNo = "RU101"; unitTitle = "Greetings" }
        // A new notes screen per call, each given the same unit as its params extra.
        fun notes() = open(Intent(RuntimeEnvironment.getApplication(), UnitNotesActivity::class.java).putExtra(IntentExtras.params, unit))
        val first = notes()
        first.findViewById<EditText>(R.id.et_content).setText("hello")
        AppTestSupport.touch(first.window.decorView, "保存")
        until { SystemRoutes.progress(user).notes["RU101"]?.containsKey("updateTime") == true } // the stand-in fills the note after adding it
        // The first save's updateTime, compared after the second save.
        val saved = SystemRoutes.progress(user).notes["RU101"]!!.getLongValue("updateTime")

        val again = notes()
        // Waits until the saved note has been loaded into the editor before saving again.
        until { again.findViewById<EditText>(R.id.et_content).text.toString() == "hello" }
        AppTestSupport.touch(again.window.decorView, "保存")
        // Saving the unchanged text closes the screen, and the equal updateTime shows that no
        // second save reached the server.
        assertTrue(again.isFinishing)
        assertEquals(saved, SystemRoutes.progress(user).notes["RU101"]!!.getLongValue("updateTime"))
    }

    @Test fun aNoteOfSeveralLinesComesBackWithItsLineBreaks() {
        val unit = UnitListBean().apply { unitNo = "RU101"; unitTitle = "Greetings" }
        fun notes() = open(Intent(RuntimeEnvironment.getApplication(), UnitNotesActivity::class.java).putExtra(IntentExtras.params, unit))
        val first = notes()
        first.findViewById<EditText>(R.id.et_content).setText("hello\nworld")
        AppTestSupport.touch(first.window.decorView, "保存")
        // Waits only for the note to exist, then reopens the screen to read it back.
        until { SystemRoutes.progress(user).notes["RU101"] != null }

        val again = notes()
        // Waits for the editor to fill, then checks that the newline came back intact.
        until { again.findViewById<EditText>(R.id.et_content).text.isNotEmpty() }
        assertEquals("hello\nworld", again.findViewById<EditText>(R.id.et_content).text.toString())
    }

    @Test fun theUnitListsBottomBarStartsTheFirstUnitThenTheLastOneOpenedWhileItWaits() {
        fun units() = open(Intent(RuntimeEnvironment.getApplication(), AIUnitListActivity::class.java).putExtra(IntentExtras.courseNo, "RC1"))
        val first = units()
        // With no unit opened yet, the bar offers Unit1.
        shows(first, "上次学习: Unit1 Greetings")
        AppTestSupport.touch(first.findViewById(R.id.tv_last_gostudy))
        val parts = opened(AIPartListActivity::class.java)
        // The parts screen receives the RU101 bean as its params extra.
        assertEquals("RU101", (parts.intent.getSerializableExtra(IntentExtras.params) as UnitListBean).unitNo)
        shows(parts, "1.\t 听一听")

        // Requesting RU102's parts makes it the last unit opened, while RU101 is still unfinished.
        post(ApiConfig.instance.rcUnitPartListUrl, "unitNo" to "RU102") // opened before Greetings is done
        val later = units()
        shows(later, "上次学习: Unit2 At the cafe")
        AppTestSupport.touch(later.findViewById(R.id.tv_last_gostudy))
        // The bar now names Unit2, but a tap only shows this toast; opened already took the
        // earlier parts intent, so a null from the queue means nothing new started.
        assertEquals("别急，你还有课程未完成，要循序渐进地学习喔", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
