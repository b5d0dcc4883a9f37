package com.zalravia.universal

import android.content.Intent
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.BBCMainActivity
import com.zalravia.universal.mvvm.activity.CollectVideoStudyActivity
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.ui.activity.CollectNewActivity
import com.zalravia.universal.ui.activity.CourseDetailActivity
import com.zalravia.universal.ui.activity.CourseListActivity
import androidx.fragment.app.Fragment
import android.view.ViewGroup
import android.widget.TextView
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.library_model.renrabex_entity.CourseSimpleEntity
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity
import com.zalravia.universal.ui.activity.CourseScoreActivity
import com.zalravia.universal.ui.activity.CourseScoreExplainActivity
import com.zalravia.universal.ui.activity.CourseTestActivity
import com.zalravia.universal.ui.fragment.course.*
import server.OlderRoutes
import com.zalravia.universal.ui.activity.CourseTestPrepareActivity
import com.zalravia.universal.ui.activity.ListeningRecordActivity
import com.zalravia.universal.ui.activity.ListeningRecordVipActivity
import com.zalravia.universal.service.AudioService
import org.robolectric.Robolectric
import com.zalravia.universal.ui.fragment.course.CourseDetailIntroduceFragment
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
import server.Accounts
import server.MineRoutes
import server.StubServer
import server.VideoStudyRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.IntentExtras
import unnamed.PermissionUtils
import unnamed.ProgramLauncher
import unnamed.RequestHelper
import unnamed.UserSession
import unnamed.UserSession2
import java.net.HttpURLConnection
import java.net.URL

/** The older course catalogue, lesson and test, VIP speaking recorder, discover homes, collections, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class OlderJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0

        /** Signs a phone user in as the phone login page does (the legacy user table too); answers the user number. */
        fun signInLegacy(mobile: String): String {
            val api = ApiServiceProvider.createApiService()
            fun body(vararg kv: Pair<String, String?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))
            api.sendSecurityCode(body("mobile" to mobile, "codeType" to "3")).blockingFirst()
            val datas = api.loginByMobileOauth(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst().datas
            UserSession2.saveLoginResponse(LoginResponse(datas))
            return UserSession.currentUserNo()
        }
    }

    val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: String

    @Before fun signedIn() {
        org.xutils.x.Ext.init(app) // as the launcher does at start
        ApiConfig.reset()
        user = signInLegacy("1370024%04d".format(++users))
        ARouter.init(app)
    }

    fun rows(list: RecyclerView): List<View> { until { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }; return (0 until list.childCount).map { list.getChildAt(it) } }

    @Test fun theOlderCourseCatalogueOpensACourseWithItsIntroPageAndBuyingStaysUnpaid() {
        val courses = open(Intent(app, CourseListActivity::class.java)) as CourseListActivity
        shows(courses.window.decorView, "经典教材逐课精讲")
        assertTrue(texts(courses).contains("每天一课，说出地道英语"))
        AppTestSupport.touch(rows(courses.recyclerView)[0].findViewById(R.id.ll_total))
        val detail = nextScreen() as CourseDetailActivity
        assertEquals("30天口语速成", detail.titleView.text.toString())
        val intro = detail.supportFragmentManager.fragments.first { it is CourseDetailIntroduceFragment } as CourseDetailIntroduceFragment
        val page = shadowOf(intro.webView).lastLoadedUrl
        assertTrue(page, page.startsWith(StubServer.baseUrl() + "app/course/fetch/detailpage?") && page.endsWith("&course_prefix=oc_speak"))
        val html = (URL(page).openConnection() as HttpURLConnection).inputStream.readBytes().toString(Charsets.UTF_8)
        assertTrue(html.contains("elrivio.pay()") && html.contains("从问候到点餐的日常口语"))
        assertEquals(View.GONE, detail.helpLayout.visibility) // no help for a course not bought
        intro.JsBridge().pay() // the page's buy button
        until { shadowOf(app).nextStartedActivity?.getStringExtra("url")?.endsWith("?course_prefix=oc_speak") == true }
        (open(Intent(app, CourseListActivity::class.java)) as CourseListActivity).let { until { it.courseList.size == 2 }; assertEquals(0, it.courseList[0].orderState) }
    }

    /** The course list's first course, opened on its detail screen. */
    fun openCourse(): CourseDetailActivity {
        val courses = open(Intent(app, CourseListActivity::class.java)) as CourseListActivity
        AppTestSupport.touch(rows(courses.recyclerView)[0].findViewById(R.id.ll_total))
        return nextScreen() as CourseDetailActivity
    }

    @Test fun aFreeLessonIsDownloadedStudiedAndTestedThenScoredWithItsSectionTimeAndProgressReported() {
        val detail = openCourse()
        (detail.supportFragmentManager.fragments.first { it is CourseDetailIntroduceFragment } as CourseDetailIntroduceFragment).JsBridge().tryout() // the page's try-out button
        has(detail.window.decorView, "单词学习")
        AppTestSupport.touch(detail.window.decorView, "单词学习")
        val prepare = nextScreen() as CourseTestPrepareActivity
        val test = nextScreen() as CourseTestActivity
        assertTrue(java.io.File(prepare.courseUrl, "1/data.json").isFile) // unzipped where the test reads it
        assertEquals("1", java.io.File(prepare.versionFilePath).readText())
        until { test.pendingAdvance } // the lesson's words, sentences and scene read
        test.onEnterAnimationComplete() // as the system does once the screen's enter animation ends
        test.elapsedSeconds = 119 // two minutes of study by the next tick of the study timer
        until { OlderRoutes.reports().any { it.getIntValue("time") == 120 } }
        assertEquals("oc_speak_01_s1", OlderRoutes.reports().first { it.containsKey("time") }.getString("sectionPrefix"))
        var last: Fragment? = null
        try { while (true) {
            until { test.finished2 || test.supportFragmentManager.findFragmentById(R.id.rl_course).let { it != null && it !== last && it.view != null } }
            if (test.finished2) break
            val step = test.supportFragmentManager.findFragmentById(R.id.rl_course)!!
            last = step
            answer(step)
        } } finally { test.stopTimer(); test.subscription.unsubscribe() } // the lesson screen stays open behind the score screen
        val score = nextScreen() as CourseScoreActivity
        val scores = score.getIntent().getParcelableArrayListExtra<CourseTypeEntity>("Key_Entity")!!.filter { it.type == 1 }.associate { it.test.type to it.test.score }
        // one answer of each exercise type: 200 answered wrong first, the readings (400, 401) scored by the silent speech stand-in
        assertEquals(mapOf("200" to 0, "201" to 100, "202" to 100, "203" to 100, "300" to 100, "301" to 100, "302" to 100,
            "400" to 0, "401" to 0, "502" to 100, "503" to 100), scores)
        val list = score.findViewById<RecyclerView>(R.id.recy)
        val hard = rows(list).mapNotNull { it.findViewById<android.widget.ListView>(R.id.lv) }.single()
        assertEquals(2, hard.adapter.count) // the two readings scored below 80
        until { OlderRoutes.reports().any { it.containsKey("score") } }
        assertEquals("1", OlderRoutes.reports().first { it.containsKey("score") }.getString("score")) // one star: 800 points over 11 tests
        AppTestSupport.touch(rows(list)[0].findViewById(R.id.ll_explain))
        val explain = nextScreen() as CourseScoreExplainActivity
        shows(explain.window.decorView, "0~85分")
    }

    /** Opens the free lesson's test and answers its steps until one of type T shows; then runs check on it. */
    private inline fun <reified T : Fragment> atStep(check: (T) -> Unit) {
        val detail = openCourse()
        (detail.supportFragmentManager.fragments.first { it is CourseDetailIntroduceFragment } as CourseDetailIntroduceFragment).JsBridge().tryout()
        has(detail.window.decorView, "单词学习")
        AppTestSupport.touch(detail.window.decorView, "单词学习")
        nextScreen() as CourseTestPrepareActivity
        val test = nextScreen() as CourseTestActivity
        until { test.pendingAdvance }
        test.onEnterAnimationComplete()
        var last: Fragment? = null
        try { while (true) {
            until { test.supportFragmentManager.findFragmentById(R.id.rl_course).let { it != null && it !== last && it.view != null } }
            val step = test.supportFragmentManager.findFragmentById(R.id.rl_course)!!
            if (step is T) return check(step)
            last = step
            answer(step)
        } } finally { test.stopTimer(); test.subscription.unsubscribe() }
    }

    @Test fun aSortSubmittedTwiceRightOnTheFirstTryKeepsItsFullScore() = atStep<CourseTestSortFragment> { step ->
        answer(step) // sorted, then submitted
        AppTestSupport.touch(step.submitView) // again, before the answer gives way to its explanation
        until { step.transView.isShown }
        assertEquals(100, step.test.score)
    }

    @Test fun aRecordTappedAsAWordHasGrownInKeepsItsAudioSilentAndTheWordOnScreen() = atStep<CourseStudyWordFragment> { word ->
        AppTestSupport.touch(word.recordLayout) // before the word's audio is due, a second after it has grown in
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20))
        assertTrue(word.parentFragmentManager.findFragmentById(R.id.rl_course) === word)
    }

    @Test fun aPlayTappedAgainAsASentenceHasEndedKeepsTheSentenceOnScreenWhileItPlays() = atStep<CourseStudySentenceFragment> { sentence ->
        until { sentence.imgPlay.drawable is android.graphics.drawable.AnimationDrawable }
        until { sentence.imgPlay.drawable !is android.graphics.drawable.AnimationDrawable } // played to its end
        AppTestSupport.touch(sentence.rlPlay)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertTrue(sentence.parentFragmentManager.findFragmentById(R.id.rl_course) === sentence)
        assertEquals(0f, sentence.llTotal.translationY)
    }

    @Test fun anOptionSentBackFromItsBlankAfterAWrongTryShowsItsWordAgain() = atStep<CourseTestInsertFragment> { step ->
        AppTestSupport.touch(step.flexAnswer, "Ann")
        until { step.wrongCount == 1 }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // the blank shakes, then its option goes back
        assertTrue(texts(step.flexAnswer).toString(), texts(step.flexAnswer).containsAll(listOf("Tom", "Ann")))
    }

    @Test fun anABCQuestionLeftBetweenTwoOfItsOptionsReadsOutNoFurtherOption() = atStep<CourseTestSelectTypeABCFragment> { step ->
        fun options(v: View): List<CourseSimpleEntity> = listOfNotNull(v.tag as? CourseSimpleEntity) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { options(g.getChildAt(it)) } } ?: emptyList())
        val left = options(step.requireView())
        until { left.any { it.isFinish } } // the question read out, then its first option
        until { unnamed.SharedClipPlayer.getInstance().mediaPlayer == null } // that option ended: the next one is half a second off
        val screen = step.requireActivity().window.decorView
        AppTestSupport.touch(screen, "设置")
        AppTestSupport.touch(screen, "继续") // the step starts over, so this one leaves
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, left.count { it.isFinish })
    }

    /** Answers a lesson step as its user does: study steps go on by themselves; the first question of type 200 is answered wrong once. */
    private fun answer(step: Fragment) {
        val root = step.requireView()
        fun tap(right: Boolean) { until { find(root) { (it.tag as? CourseSimpleEntity)?.isRight == right || it.tag == right } != null }
            AppTestSupport.touch(find(root) { (it.tag as? CourseSimpleEntity)?.isRight == right || it.tag == right }!!) }
        fun tapInOrder(flex: ViewGroup, words: List<String>) {
            val used = mutableSetOf<View>()
            for (w in words) (0 until flex.childCount).map { flex.getChildAt(it) }
                .first { it !in used && it.findViewById<TextView>(R.id.tv_content).text.toString() == w }.also { used += it }.let(AppTestSupport::touch)
        }
        when (step) {
            is CourseTestSelectType200Fragment -> { tap(false); until { step.finishedAnimations == 1 }; tap(true) }
            is CourseTestSelectTypeABCFragment, is CourseTestSelectType202Fragment, is CourseTestSelectType203Fragment, is CourseTestWordImageTwoFragment -> tap(true)
            is CourseTestSortFragment -> { // drags the lines into their order, then submits
                until { step.recyclerView.childCount == 3 }
                if (step.sortEntities[0].position_right != 0) step.adapter.run {
                    val (a, b) = (1..2).map { step.recyclerView.findViewHolderForAdapterPosition(it)!! }
                    onItemDragStart(a); onItemDragMoving(a, b); onItemDragEnd(a)
                }
                AppTestSupport.touch(step.submitView)
            }
            is CourseTestInsertFragment -> tapInOrder(step.flexAnswer, listOf("Tom"))
            is CourseTestCompareFragment -> tapInOrder(step.optionFlex, listOf("你好", "再见"))
            is CourseTestWordSpellFragment -> tapInOrder(step.flexLayout, listOf("h", "e", "l", "l", "o"))
            is CourseTestFollowFragment, is CourseTestFollowTextFragment -> { // reads aloud after the model, then taps to stop
                find(root) { it.id == R.id.fragment_intensive_type_input_tv_notice && it.isShown }?.let(AppTestSupport::touch)
                until { TencentRecordInstance.attach(step.lifecycle).isStarted }
                AppTestSupport.touch(root.findViewById(R.id.rl_record))
            }
        }
    }

    /** The screens the recorder's cases opened, kept to be closed at the end. */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Ends a screen the user left, as Android does once it is finished. */
    private fun leave(screen: android.app.Activity) {
        until { screen.isFinishing }
        screens.removeAt(screens.indexOfFirst { it.get() === screen }).pause().stop().destroy()
    }

    /**
     * Opens the recorder on a line of a playing program (the second by default), from the main screen as the app does; [beforeOpening]
     * runs once the program's subtitles are in, [onRecorder] gets the recorder, its second row and the next screen's opener.
     */
    private fun onTheRecorder(beforeOpening: (AudioService) -> Unit = {}, line: Int = 1, onRecorder: (ListeningRecordActivity, () -> View, () -> android.app.Activity) -> Unit) {
        AudioService.instance = null // the service of an earlier test ended with its application
        shadowOf(app).grantPermissions(*PermissionUtils.getMediaAudioPermissions().toTypedArray(), android.Manifest.permission.RECORD_AUDIO)
        fun next(): android.app.Activity { // the next screen the app starts, kept to be closed at the end
            var i: Intent? = null
            until { i = shadowOf(app).nextStartedActivity; i?.component != null }
            @Suppress("UNCHECKED_CAST")
            return Robolectric.buildActivity(Class.forName(i!!.component!!.className) as Class<android.app.Activity>, i).setup().also { screens += it }.get()
        }
        unnamed.RouteNavigator.openRenrabexMainWithTab(0, null)
        ProgramLauncher.openProgramList(next(), 0, ArrayList(ApiServiceProvider.createProgramApi().fetchByFilenames(mapOf("fileNameStr" to "bbc_6min_001")).blockingFirst().datas!!))
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == AudioService::class.java.name }
        val service = Robolectric.buildService(AudioService::class.java, start).create()
        try {
            service.get().onStartCommand(start, 0, 1)
            until { service.get().lrcEntity != null } // the program's subtitles, from the server
            shadowOf(app).clearNextStartedActivities() // the program's own player screen is not followed here
            beforeOpening(service.get())
            app.startActivity(Intent(app, ListeningRecordActivity::class.java).putExtra("Key_Intent_Position", line).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            val rec = next() as ListeningRecordActivity
            rows(rec.mRecyclerView)
            fun row() = rec.mRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView
            shows(row(), "Today we are talking about coffee.")
            onRecorder(rec, ::row, ::next)
        } finally {
            unnamed.SoundPlayer.getInstance().stop()
            screens.reversed().forEach { screen -> listOf({ screen.pause() }, { screen.stop() }, { screen.destroy() }).forEach { runCatching(it) } }
            runCatching { service.get().onDestroy() } // as the process ends (its player's clock is not run again)
        }
    }

    @Test fun aSentenceIsRecordedAndTheVipDemoPlaysItsSamplesUpToTheUpgradePageForAUserWithoutVip() = onTheRecorder { rec, row, next ->
        AppTestSupport.touch(row().findViewById(R.id.rl_record))
        until { rec.list_message[1].isRecording && row().findViewById<View>(R.id.ll_selected_2).isShown }
        assertTrue(rec.list_message[1].path_record.startsWith(unnamed.RecordAnalyzer.getInstance().recordDir))
        AppTestSupport.touch(row().findViewById(R.id.rl_close))
        until { rec.list_message[1].isRecorded && row().findViewById<View>(R.id.tv_play_back).isShown }
        assertEquals(View.VISIBLE, rec.rl_vip.visibility) // the VIP offer to a user without VIP
        AppTestSupport.touch(rec.tv_try)
        val vip = next() as ListeningRecordVipActivity
        assertEquals("/5", vip.tvNumTotal.text.toString())
        val word = vip.fragments[0] as com.zalravia.universal.ui.fragment.VipRecordWordFragment
        shows(word.requireView(), "climate")
        AppTestSupport.touch(word.playView) // the sample word's audio, from the app's assets
        until { unnamed.SoundPlayer.getInstance().isPlaying }
        vip.viewPager.currentItem = 2
        until { vip.tvTitle.text.toString() == "示例句子" && !unnamed.SoundPlayer.getInstance().isPlaying }
        has((vip.fragments[2] as com.zalravia.universal.ui.fragment.VipRecordSentFragment).requireView(), "Sorry I have to go now.")
        vip.viewPager.currentItem = 4
        until { vip.tvTitle.text.toString() == "升级购买" }
    }

    @Test fun aPlayTappedOnASentenceWhoseAudioThePlayerCannotOpenLeavesTheRecorderOpen() = onTheRecorder({ service ->
        // the device's player refuses the program's audio, as it does a lesson file removed from the phone
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(service.currentUrl), java.io.FileNotFoundException(service.currentUrl))
    }) { rec, row, _ ->
        AppTestSupport.touch(row().findViewById(R.id.rl_play))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(!rec.isFinishing && row().findViewById<View>(R.id.rl_play).isShown)
    }

    /** The device's recorder when stop comes before any audio was captured (the host captures none): stop throws. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder::class)
    open class RecorderWithNoAudio : org.robolectric.shadows.ShadowMediaRecorder() {
        @org.robolectric.annotation.Implementation override fun stop() = throw RuntimeException("stop failed.")
    }

    @Config(shadows = [RecorderWithNoAudio::class])
    @Test fun anotherSentenceTappedRightAfterARecordingStartsStopsItWithoutATake() = onTheRecorder { rec, row, _ ->
        AppTestSupport.touch(row().findViewById(R.id.rl_record))
        until { rec.list_message[1].isRecording }
        AppTestSupport.touch(rec.mRecyclerView.findViewHolderForAdapterPosition(2)!!.itemView)
        until { rec.list_message[2].isSelected && !rec.list_message[1].isRecording }
        assertTrue(!rec.list_message[1].isRecorded && !rec.isFinishing)
    }

    @Config(shadows = [RecorderWithNoAudio::class])
    @Test fun aRecordingStoppedRightAfterItStartsLetsGoOfTheRecorderWithoutATake() = onTheRecorder { rec, row, _ ->
        AppTestSupport.touch(row().findViewById(R.id.rl_record))
        until { rec.list_message[1].isRecording && row().findViewById<View>(R.id.ll_selected_2).isShown }
        val recorder = shadowOf(rec.mr)
        AppTestSupport.touch(row().findViewById(R.id.rl_close))
        until { !rec.list_message[1].isRecording && row().findViewById<View>(R.id.rl_record).isShown } // the row can record again
        assertTrue(!rec.list_message[1].isRecorded && recorder.state == org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED)
    }

    /** The device's recorder when the microphone cannot be had (its permission denied): start throws, and so does a stop after it. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder::class)
    class RecorderWithoutMicrophone : RecorderWithNoAudio() {
        @org.robolectric.annotation.Implementation override fun start() { last = this; throw RuntimeException("start failed.") }
        companion object { var last: RecorderWithoutMicrophone? = null }
    }

    @Config(shadows = [RecorderWithoutMicrophone::class])
    @Test fun aRecordingWhoseStartFailsLetsGoOfTheRecorder() = onTheRecorder { rec, row, _ ->
        AppTestSupport.touch(row().findViewById(R.id.rl_record))
        until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "录音失败" }
        assertTrue(!rec.list_message[1].isRecording && RecorderWithoutMicrophone.last!!.state == org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED)
    }

    @Test fun theRecorderLeftWhileASentenceIsRecordedLetsGoOfTheMicrophone() = onTheRecorder { rec, row, _ ->
        AppTestSupport.touch(row().findViewById(R.id.rl_record))
        until { rec.list_message[1].isRecording }
        val recorder = shadowOf(rec.mr)
        AppTestSupport.touch(rec.mRlLeft) // the title's back
        leave(rec)
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, recorder.state)
    }

    @Test fun theRecorderOpenedOnALineOutsideTheProgramClosesWithoutACrash() = onTheRecorder(line = 99) { rec, _, _ ->
        AppTestSupport.touch(rec.mRlLeft) // the title's back
        leave(rec)
        assertTrue(rec.isDestroyed)
    }

    @Test fun theBbcHomeShowsItsAdsAndProgramsRefreshesOnAPullAndOpensAnAdAndAProgram() {
        val bbc = open(Intent(app, BBCMainActivity::class.java))
        val root = bbc.window.decorView
        shows(root, "BBC 六分钟英语") // the category's first program heads the page
        shows(root, "30天口语速成")
        shows(root, "新概念英语第一册") // the course ads
        shows(root, "新概念英语") // the other programs in the list, the discover ad after them
        val list = bbc.findViewById<RecyclerView>(R.id.mRecy)
        val header = list.getChildAt(0)
        var rebuilt = 0 // the list is built anew on the refresh's ads and again on its programs, which may come after the spinner stopped: a row touched before goes, with its touch
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) { if (view === header) rebuilt++ }
            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        drag(list, 600f) // pulled down at the top: the spinner turns, and everything loads again once it has come down
        val refresh = bbc.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.mSwipeLayout)
        assertTrue(refresh.isRefreshing)
        val spinner = (0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it is android.widget.ImageView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner) // the end of its animation, which a drawn frame delivers (Robolectric draws none)
        until { OlderRoutes.asked().count { it == "ad/fetch" } == 2 && OlderRoutes.asked().count { it == "category/fetchCategories" } == 2 }
        until { !refresh.isRefreshing && rebuilt == 2 }
        shows(list, "新概念英语")
        var row: View = find(list) { it is TextView && it.text.toString() == "新概念英语" }!!
        while (row.parent !== list) row = row.parent as View
        AppTestSupport.touch(row.findViewById(R.id.rl_content)) // its cover
        shows((nextScreen() as ProgramDetailActivity).window.decorView, "Excuse me!")
        drag(list, -1200f) // on to the ad
        until { texts(list).contains("音标发音课") }
        row = find(list) { it is TextView && it.text.toString() == "音标发音课" }!!
        while (row.parent !== list) row = row.parent as View
        AppTestSupport.touch(row.findViewById(R.id.rl_content))
        until { shadowOf(app).nextStartedActivity?.getStringExtra(IntentExtras.url)?.endsWith("/files/system/prepare.html") == true }
    }

    /** Drags a finger from the middle of the view by dy pixels, as a user pulls a list down (dy > 0) or scrolls it on. */
    private fun drag(view: View, dy: Float) {
        val area = android.graphics.Rect().also { view.getGlobalVisibleRect(it) }
        val start = SystemClock.uptimeMillis()
        for (step in 0..11) {
            val action = if (step == 0) MotionEvent.ACTION_DOWN else if (step == 11) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            val event = MotionEvent.obtain(start, start + step * 16L, action, area.exactCenterX(), area.exactCenterY() + dy * minOf(step, 10) / 10, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test fun collectionsListProgramsDubbingsAndClipsAndAClipIsCancelledAndOpened() {
        MineRoutes.library(user).collections.add("bbc6min-001")
        post("ygone/dub/work/collect", "{\"workNo\":\"W1\"}")
        VideoStudyRoutes.study(user).stored.addAll(listOf("V101", "V102"))
        val collect = open(Intent(app, CollectNewActivity::class.java)) as CollectNewActivity
        shows(collect.window.decorView, "Is social media addictive?")
        val pager = collect.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_collect)
        pager.currentItem = 1
        shows(collect.window.decorView, "Lost Kite")
        pager.currentItem = 2
        val clips = collect.findViewById<RecyclerView>(R.id.rcv_collect_video_study)
        shows(clips, "Can I get a coffee , please ?")
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_edit))
        tapRow(clips)
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_delete))
        until { VideoStudyRoutes.study(user).stored == setOf("V102") }
        until { !texts(clips).contains("Can I get a coffee , please ?") }
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_edit))
        tapRow(clips)
        val clip = nextScreen() as CollectVideoStudyActivity
        assertTrue(texts(clip).isNotEmpty())
    }

    @Test fun aDubbingCheckedOnTheCollectionsDubbingTabIsDeleted() {
        post("ygone/dub/work/collect", "{\"workNo\":\"W1\"}")
        val collect = open(Intent(app, CollectNewActivity::class.java)) as CollectNewActivity
        AppTestSupport.touch(collect.window.decorView, "配音")
        shows(collect.window.decorView, "Lost Kite")
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_edit))
        val dubbings = listShowing(collect.window.decorView, "Lost Kite")
        tapRow(dubbings)
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_delete))
        until { !texts(dubbings).contains("Lost Kite") }
    }

    @Test fun aProgramCheckedOnTheCollectionsProgramTabIsDeleted() {
        MineRoutes.library(user).collections.add("bbc6min-001")
        val collect = open(Intent(app, CollectNewActivity::class.java)) as CollectNewActivity
        shows(collect.window.decorView, "Is social media addictive?")
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_edit))
        val programs = listShowing(collect.window.decorView, "Is social media addictive?")
        AppTestSupport.touch(rows(programs)[0].findViewById(R.id.cb_choose))
        AppTestSupport.touch(collect.findViewById(R.id.tv_collect_delete))
        until { !texts(programs).contains("Is social media addictive?") && MineRoutes.library(user).collections.isEmpty() }
    }

    @Test fun aDubbingListLeftWhileItLoadsLoadsOnReturn() {
        post("ygone/dub/work/collect", "{\"workNo\":\"W1\"}")
        val screen = Robolectric.buildActivity(CollectNewActivity::class.java, Intent(app, CollectNewActivity::class.java)).setup()
        AppTestSupport.touch(screen.get().window.decorView, "配音") // the tab asks the server for its first page
        screen.pause().stop() // home pressed before the answer is shown
        screen.restart().resume() // its restart starts it
        shows(screen.get().window.decorView, "Lost Kite")
    }

    /** The list that shows a row with this text (the collection tabs' lists share one id). */
    fun listShowing(root: View, text: String): RecyclerView { var v: View = find(root) { it is TextView && it.text.toString() == text }!!; while (v !is RecyclerView) v = v.parent as View; return v }

    /** Taps a swipe list's first row (its menu layout wraps the row the adapter listens on). */
    fun tapRow(list: RecyclerView) = AppTestSupport.touch(find(rows(list)[0]) { it.hasOnClickListeners() }!!)

    /** Waits for a text view showing text anywhere in the tree (rows further down a list too). */
    fun has(root: View, text: String) = until { find(root) { it is android.widget.TextView && it.isShown && it.text.toString() == text } != null }

    fun shows(root: View, text: String) = try { until { texts(root).contains(text) } } catch (e: AssertionError) { throw AssertionError("no \"$text\" in ${texts(root)}") }

    private fun post(path: String, json: String) {
        val c = URL(StubServer.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("Authorization", UserSession.currentUserTab()!!.accessToken)
        c.outputStream.write(json.toByteArray())
        assertTrue(c.inputStream.readBytes().toString(Charsets.UTF_8).contains("\"1001\""))
    }
}
