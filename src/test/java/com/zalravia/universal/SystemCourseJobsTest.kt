/*
 * Robolectric tests walk the systematic courses, AI courses, check-in posts, share poster and unit
 * notes from their routes and screens against the server that AppTestSupport starts, reading the
 * results back through SystemRoutes. The helpers form a chain: started takes the next activity
 * intent, opened checks its class and opens it, and shows waits for texts because the server
 * answers on other threads. tap pauses before touching because the screens ignore a second tap
 * within a second. Before each test, signedIn signs in a new numbered user, initialises the router
 * and xUtils, clears the activity stack, grants permissions and gives every media source a 100 ms
 * length. A test's server-side progress therefore starts empty.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.OldSYSPartListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.OldSysCourseListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.OldSysTrainCampActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysTrainCampActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SYSPartListActivity
import com.zalravia.universal.ui.activity.CombineClassActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysPracticeActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionInfoActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysVideoPlayActivity
import com.zalravia.universal.others.flipped.activity.SysPrepareActivity
import com.zalravia.universal.others.flipped.activity.SysQuestionAskActivity
import com.zalravia.universal.others.flipped.activity.SysShareShowActivity
import com.zalravia.common.util.WechatUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import android.widget.EditText
import android.widget.CheckBox
import com.zalravia.universal.others.flipped.activity.DownloadResouceActivity
import com.zalravia.universal.others.flipped.activity.UnitVoiceActivity
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.mvp.view.activity.AICourseListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.AIPartListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.AIUnitListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.MyNotesActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UnitNotesActivity
import com.zalravia.universal.others.flipped.services.MediaService
import org.robolectric.Robolectric
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowMediaPlayer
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
import unnamed.RequestHelper
import unnamed.IntentExtras
import unnamed.RouteNavigator

/** The systematic courses' jobs, from the Course tab and the routes that reach them, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class SystemCourseJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Raised in signedIn for each test, and in one test a second time, so
         * "1390023%04d".format(1) gives 13900230001 and no two sign-ins share a number.
         */
        private var users = 0
    }

    private lateinit var user: String

    @Before fun signedIn() {
        ApiConfig.reset()
        user = signIn("1390023%04d".format(++users))
        ARouter.init(RuntimeEnvironment.getApplication())
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication()) // as the launcher's start does
        // Clears the app's activity stack so screens from an earlier test are not taken as open.
        unnamed.ActivityStack.activityStack?.clear()
        // Granted ahead so recording, images, audio and notifications go through without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO",
            "android.permission.POST_NOTIFICATIONS")
        // Every data source the shadow MediaPlayer meets reports a 100 ms duration and prepares
        // with no delay, so audio and video screens can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    /** The next activity the app starts (services and other intents are passed by). */
    private fun started(): Intent {
        var next: Intent? = null
        // Intents without a component are consumed and skipped; the loop ends at the first one
        // naming a class.
        until { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        return next!!
    }

    /**
     * Fails with a clear class mismatch before opening, and the cast gives the caller the typed
     * screen.
     */
    private fun <T : Activity> opened(cls: Class<T>): T {
        val intent = started()
        assertEquals(cls.name, intent.component!!.className)
        return cls.cast(open(intent))!!
    }

    /**
     * Each pair becomes a String extra of the bundle, e.g. route("/go/termDetail", key to "T1001")
     * puts "T1001" under the term-id key.
     */
    private fun route(path: String, vararg extras: Pair<String, String>) =
        RouteNavigator.navigateWithBundle(path, Bundle().apply { extras.forEach { putString(it.first, it.second) } })

    /** Waits for the screen to show all the texts (the server answers on other threads). */
    private fun shows(activity: Activity, vararg text: String) {
        // On timeout the error is rethrown with both the wanted texts and the texts the screen
        // had, to show what was on screen.
        try {
            until { texts(activity).containsAll(text.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("${text.toList()} not in ${texts(activity)}")
        }
    }

    /**
     * Used for every touch that follows another touch on the same screens, so the pause keeps the
     * second from being dropped.
     */
    private fun tap(root: View, text: String) {
        Thread.sleep(1100) // the screens ignore a second tap within a second
        AppTestSupport.touch(root, text)
    }

    @Test fun theCourseTabListsTheTermsAndOpensABannerAndATerm() {
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = opened(RenrabexMainActivity::class.java)
        // Switches the main screen to its systematic-course tab, whose plan heading, two terms and
        // finished count are awaited next.
        AppTestSupport.touch(main.findViewById(R.id.activity_main_renrabex_rl_systematics))
        until { texts(main).containsAll(listOf("今日学习计划", "零基础英语入门", "新概念英语第一册", "已学完（1）")) }

        // Touches the first visible banner image, which must open the web screen with the
        // course-introduction title and the image's URL.
        AppTestSupport.touch(find(main.window.decorView) { it.id == R.id.simple_image_view && it.isShown }!!)
        val web = started()
        assertEquals(FlipWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("系统学课程介绍", web.getStringExtra(IntentExtras.title))
        assertTrue(web.getStringExtra(IntentExtras.url)!!.endsWith("/files/ad-open.png"))

        // A term in the old list opens the old training-camp screen, which shows that term's
        // teacher id.
        tap(main.window.decorView, "零基础英语入门")
        val term = opened(OldSysTrainCampActivity::class.java)
        shows(term, "english-teacher-01")
    }

    @Test fun aCombinedClassListsItsTermsEachOpeningItsTrainingCamp() {
        // The combined class "T0901" lists two terms, and the second opens the new training-camp
        // screen with its own teacher.
        val combined = open(Intent(RuntimeEnvironment.getApplication(), CombineClassActivity::class.java).putExtra(IntentExtras.getParams(), "T0901"))
        shows(combined, "零基础英语入门", "新概念英语第一册")
        tap(combined.window.decorView, "新概念英语第一册")
        val term = opened(SysTrainCampActivity::class.java)
        shows(term, "新概念英语第一册", "english-teacher-02")
    }

    @Test fun aTermUnlocksOneDayADayCopiesTheTeacherAndListsItsLessons() {
        route("/go/termDetail", IntentExtras.getTermIdKey() to "T1001")
        val term = opened(OldSysTrainCampActivity::class.java)
        shows(term, "自我介绍", "零基础英语入门", "english-teacher-01", "坚持打卡 5 天领取学习礼包") // the days and the term's page answer apart
        assertTrue(texts(term).containsAll(listOf("今日课程", "2", "/5"))) // the day of 4, then the catalogue's card
        // The submit button copies the teacher id to the clipboard and shows a dialog; dismissing
        // it keeps it from covering later touches.
        AppTestSupport.touch(term.findViewById(R.id.tv_submmit))
        val clip = (term.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("english-teacher-01", clip.getItemAt(0).text.toString())
        assertTrue(texts(dialog()!!.window!!.decorView).contains("已复制老师微信号"))
        dialog()!!.dismiss()

        // A plain touch follows the earlier touch, so the one-second guard is waited out here by
        // hand.
        Thread.sleep(1100)
        AppTestSupport.touch(term.findViewById(R.id.iv_topbar_right))
        val lessons = opened(OldSysCourseListActivity::class.java)
        shows(lessons, "家人与朋友")
        // A day not yet unlocked shows the one-lesson-a-day toast and opens nothing, while "自我介绍"
        // below opens its stages.
        tap(lessons.window.decorView, "数字与时间")
        assertEquals("每日解锁1课，请耐心等待解锁哦～", ShadowToast.getTextOfLatestToast())
        tap(lessons.window.decorView, "自我介绍")
        val day = opened(OldSYSPartListActivity::class.java)
        assertEquals("自我介绍", day.findViewById<TextView>(R.id.tv_topbar_title).text.toString())
        shows(day, "课前预习")
    }

    /**
     * Three minutes' worth of reasoning aside, this test needs one reported minute on T1002 before
     * the screen opens, so the page shows "01" of "/20min"; the second user signed in at the end
     * has none and sees "00".
     */
    @Test fun theNewTermScreenShowsTheUsersStudyMinutesTowardsTheCheckInAndOpensTheDaysUnlockedPart() {
        // a minute the lesson page reports (its heartbeat posts one a minute) counts for this user alone
        ApiServiceProvider.createFlipApi().postUrlForResult(ApiConfig.instance.studyProgressReportUrl,
            RequestHelper.toJsonRequestBody(com.alibaba.fastjson.JSONObject(mapOf("termId" to "T1002")))).blockingFirst()
        // The new term route opens SysTrainCampActivity rather than the old camp screen.
        route("/go/termDetailNew", IntentExtras.getTermIdKey() to "T1002")
        val term = opened(SysTrainCampActivity::class.java)
        shows(term, "达到时长即可打卡", "新概念英语第一册", "01", "/20min", "Excuse me!")
        Thread.sleep(1100)
        AppTestSupport.touch(term.window.decorView, "Excuse me!")
        val day = opened(SYSPartListActivity::class.java)
        shows(day, "听一听", "listen", "说一说", "speak")
        Thread.sleep(1100)
        AppTestSupport.touch(day.window.decorView, "说一说")
        // The second part stays locked until the first is done, so touching it only shows the
        // toast.
        assertEquals("别急，你还有课程未完成，要循序渐进地学习哦", ShadowToast.getTextOfLatestToast())
        Thread.sleep(1100)
        AppTestSupport.touch(day.window.decorView, "听一听")
        val download = started()
        assertEquals(DownloadResouceActivity::class.java.name, download.component!!.className)
        // The download screen gets its data as one serializable map; the part number, joined
        // English part names and resource zip URL are checked from it.
        @Suppress("UNCHECKED_CAST") val params = download.getSerializableExtra(IntentExtras.mapParams) as Map<String, String>
        assertEquals("RP1", params[IntentExtras.partNo])
        assertEquals("Listen,Speak", params[IntentExtras.partNameEnAll]) // each part's name once
        assertTrue(params[IntentExtras.url]!!.endsWith("/files/fanzhuan/U201-1.zip"))

        // Signing in as a new user shows that the earlier minute is kept per user.
        signIn("1390023%04d".format(++users))
        route("/go/termDetailNew", IntentExtras.getTermIdKey() to "T1002")
        shows(opened(SysTrainCampActivity::class.java), "新概念英语第一册", "00", "/20min")
    }

    /** Opens a day's stages from its term's catalogue, as a user taps the day there. */
    private fun day(termId: String, title: String): OldSYSPartListActivity {
        route("/go/termDetail", IntentExtras.getTermIdKey() to termId)
        val term = opened(OldSysTrainCampActivity::class.java)
        shows(term, "english-teacher-01")
        AppTestSupport.touch(term.findViewById(R.id.iv_topbar_right))
        val lessons = opened(OldSysCourseListActivity::class.java)
        shows(lessons, title)
        tap(lessons.window.decorView, title)
        return opened(OldSYSPartListActivity::class.java)
    }

    /**
     * Several screens may hold a tv_submit, so the first one shown is touched after the double-tap
     * pause.
     */
    private fun submit(activity: Activity) {
        Thread.sleep(1100)
        AppTestSupport.touch(find(activity.window.decorView) { it.id == R.id.tv_submit && it.isShown }!!)
    }

    @Test fun aDaysStagesRunFromPreviewToVideoToAScoredPracticeAndTheCheckIn() {
        val day = day("T1001", "Hello 与问候")
        shows(day, "课前预习")
        tap(day.window.decorView, "课前预习")
        val prepare = opened(SysPrepareActivity::class.java)
        // The preview's button leads to the video, and the video's leads to the practice, each
        // checked by the screen opened.
        assertTrue(texts(prepare).contains("进入视频讲解"))
        submit(prepare)
        val video = opened(SysVideoPlayActivity::class.java)
        assertEquals("Hello 与问候", video.findViewById<TextView>(R.id.tv_video_title).text.toString())
        assertTrue(texts(video).contains("进入实战演练"))
        submit(video)
        val practice = opened(SysPracticeActivity::class.java)
        shows(practice, "Hello")

        // the selected sentence is read after the teacher and scored by the speech stand-in
        Thread.sleep(1100)
        // The first touch starts recording and the second stops it; the score view then appears
        // with "0".
        AppTestSupport.touch(find(practice.window.decorView) { it.id == R.id.iv_dub && it.isShown }!!)
        shows(practice, "点击水波纹，结束录音")
        Thread.sleep(1100)
        AppTestSupport.touch(find(practice.window.decorView) { it.id == R.id.iv_dub_gif && it.isShown }!!)
        until { find(practice.window.decorView) { it.id == R.id.tv_result_source && it.isShown } != null }
        assertEquals("0", (find(practice.window.decorView) { it.id == R.id.tv_result_source } as TextView).text.toString())

        // The check-in label appears only once the practice is scored; submitting then opens the
        // share screen for task K101, which the server records as done.
        until { texts(practice).contains("打卡") }
        submit(practice)
        val share = opened(SysShareShowActivity::class.java)
        assertEquals("K101", share.intent.getStringExtra(IntentExtras.taskId))
        assertEquals(setOf("K101"), SystemRoutes.progress(user).done)

        // the other term's open day lists its stages as well, each opening its screen
        route("/go/termDetail", IntentExtras.getTermIdKey() to "T1002")
        val term = opened(OldSysTrainCampActivity::class.java)
        shows(term, "Excuse me!")
        Thread.sleep(1100)
        AppTestSupport.touch(term.window.decorView, "Excuse me!")
        val excuse = opened(OldSYSPartListActivity::class.java)
        // Each stage's title is paired with the screen its row must open, in the order the rows
        // appear.
        val stages = listOf("课前预习" to SysPrepareActivity::class.java, "视频讲解" to SysVideoPlayActivity::class.java, "实战演练" to SysPracticeActivity::class.java)
        var last: Activity? = null
        for ((index, stageScreen) in stages.withIndex()) {
            val (stage, screen) = stageScreen
            // The previous stage's screen is finished before the next touch, so only one stage
            // screen stays open at a time.
            last?.finish()
            excuse.findViewById<RecyclerView>(R.id.rcvList).scrollToPosition(index + 1) // as a user scrolls to it, below the header
            shows(excuse, stage)
            Thread.sleep(1100)
            AppTestSupport.touch(excuse.window.decorView, stage)
            last = opened(screen)
        }
        // the practice's next stage is of a type no screen shows (1): its button leaves the practice open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as a device, which has no screen for an intent naming none
        shows(last!!, "进入课后测验")
        submit(last)
        // Because no activity resolves the next stage's intent, the practice stays open.
        assertTrue(!last.isFinishing)
    }

    @Test fun aCheckInPostIsRefusedEmptyThenListedAnsweredLikedAndDeleted() {
        val day = day("T1001", "自我介绍")
        shows(day, "课前预习")
        tap(day.window.decorView, "课前预习")
        val prepare = opened(SysPrepareActivity::class.java)
        // This day's preview shows a check-in button instead of the video button, so submitting
        // opens the question form.
        assertTrue(texts(prepare).contains("打卡"))
        submit(prepare) // this day asks for a recorded check-in
        val ask = opened(SysQuestionAskActivity::class.java)
        assertEquals("学习打卡", ask.findViewById<TextView>(R.id.tv_topbar_title).text.toString())
        shows(ask, "提问请写清楚题目和疑问，老师会在 24 小时内回复")
        // Posting with an empty field only shows the "please enter" toast and sends nothing.
        AppTestSupport.touch(ask.findViewById(R.id.tv_topbar_right))
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        (find(ask.window.decorView) { it is EditText }!! as EditText).setText("What does \"nice to meet you\" mean?")
        AppTestSupport.touch(ask.findViewById(R.id.tv_topbar_right))
        // The post reaches the server with this day's task K102, and the form then closes.
        until { SystemRoutes.records().isNotEmpty() }
        assertEquals("K102", SystemRoutes.records()[0].getString("taskId"))
        until { ask.isFinishing }

        // After posting, the share screen opens; its close button leads to the question list.
        val list = opened(SysShareShowActivity::class.java).let { share ->
            AppTestSupport.touch(share.findViewById(R.id.iv_close))
            opened(SysQuestionListActivity::class.java)
        }
        until { texts(list).contains("What does \"nice to meet you\" mean?") }
        val questions = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvList)
        assertTrue(questions.getChildAt(0).height < questions.height) // a question's row is as tall as its content
        tap(list.window.decorView, "What does \"nice to meet you\" mean?")
        val detail = opened(SysQuestionInfoActivity::class.java)
        shows(detail, "零基础英语入门")
        // The reply is posted and shown on the detail screen; the like raises the count to "1".
        detail.findViewById<EditText>(R.id.tv_reply).setText("It means 很高兴认识你.")
        AppTestSupport.touch(detail.findViewById(R.id.tv_send_reply_))
        shows(detail, "It means 很高兴认识你.")
        AppTestSupport.touch(detail.findViewById(R.id.iv_dianzan))
        until { detail.findViewById<TextView>(R.id.tv_dianzan_num).text.toString() == "1" }
        // Deleting the post closes the detail screen and removes the record on the server.
        AppTestSupport.touch(detail.findViewById(R.id.tv_parent_delete))
        until { detail.isFinishing }
        assertTrue(SystemRoutes.records().isEmpty())
    }

    @Test fun theSharePosterIsDrawnWithItsQrAndHandedToWeChat() {
        val sent = mutableListOf<BaseReq>()
        // A proxy stands in for the WeChat API interface: it records every sendReq argument and
        // answers true to boolean methods and 0 to int methods.
        val wechat = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent += args[0] as BaseReq
            if (method.returnType == Boolean::class.javaPrimitiveType) true else if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        }
        // WechatUtil keeps its API in a static field, so setting it with a null receiver makes the
        // share use the proxy.
        WechatUtil::class.java.getDeclaredField("wxApi").apply { isAccessible = true }.set(null, wechat)
        route("/go/SysShareShowActivity", IntentExtras.getTaskIdKey() to "K101")
        val share = opened(SysShareShowActivity::class.java)
        // The poster bitmap is drawn asynchronously, and sharing is touched only once it exists.
        until { share.shareBitmap != null }
        assertTrue(texts(share).containsAll(listOf("零基础英语入门", "已在《零基础英语入门》打卡0天", "林老师")))
        AppTestSupport.touch(share.findViewById(R.id.ll_share))
        tap(dialog()!!.window!!.decorView, "微信好友")
        // Exactly one request must be sent, carrying non-empty image bytes, and the server then
        // lists K101 as shared.
        val image = ((sent.single() as SendMessageToWX.Req).message.mediaObject as WXImageObject)
        assertTrue(image.imageData.isNotEmpty())
        until { SystemRoutes.progress(user).shares == listOf("K101") }
    }

    @Test fun aiCoursesListTheirUnitsLockMembersUnitsAndOpenAPartsLesson() {
        RouteNavigator.navigate("/go/aiCourseList")
        val courses = opened(AICourseListActivity::class.java)
        shows(courses, "日常口语互动课")
        // The first row must be shorter than the list, showing that rows are sized to their
        // content.
        courses.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvList).let { assertTrue(it.getChildAt(0).height < it.height) } // a course's row fits its content
        tap(courses.window.decorView, "日常口语互动课")
        val units = opened(AIUnitListActivity::class.java)
        shows(units, "Shopping")
        tap(units.window.decorView, "Shopping")
        // "Shopping" is a members-only unit here, so it opens the VIP page at the configured URL
        // instead of its parts.
        val vip = started()
        assertEquals(FlipWebViewActivity::class.java.name, vip.component!!.className)
        assertEquals(ApiConfig.instance.vipUrl, vip.getStringExtra(IntentExtras.url))
        // "At the cafe" is still locked behind unfinished units, so only a toast appears.
        tap(units.window.decorView, "At the cafe")
        assertEquals("别急，你还有课程未完成，要循序渐进地学习喔", ShadowToast.getTextOfLatestToast())

        tap(units.window.decorView, "Greetings")
        val parts = opened(AIPartListActivity::class.java)
        shows(parts, "1.\t 听一听", "2.\t 说一说")
        tap(parts.window.decorView, "2.\t 说一说")
        // The second part is locked until the first is done; the first then opens the download
        // screen with unit RU101's zip.
        assertEquals("别急，要耐心按解步骤锁学习喔！", ShadowToast.getTextOfLatestToast())
        tap(parts.window.decorView, "1.\t 听一听")
        val download = started()
        assertEquals(DownloadResouceActivity::class.java.name, download.component!!.className)
        @Suppress("UNCHECKED_CAST") val params = download.getSerializableExtra(IntentExtras.mapParams) as Map<String, String>
        assertEquals("RU101", params[IntentExtras.unitNo])
        assertTrue(params[IntentExtras.url]!!.endsWith("/files/fanzhuan/U201-1.zip"))
    }

    @Test fun aUnitsVoiceExplanationPlaysAndItsNotesAreSavedListedAndDeleted() {
        // The unit is built directly and passed as the params extra, skipping the list screens.
        val unit = UnitListBean().apply { unitNo = "RU101"; unitTitle = "Greetings"; unitResourceVersion = 1 }
        val parts = open(Intent(RuntimeEnvironment.getApplication(), AIPartListActivity::class.java).putExtra(IntentExtras.params, unit)) as AIPartListActivity
        until { find(parts.window.decorView) { it.id == R.id.cl_item_voice } != null }
        AppTestSupport.touch(find(parts.window.decorView) { it.id == R.id.cl_item_voice }!!)
        val voice = opened(UnitVoiceActivity::class.java)
        // The voice screen starts MediaService, and its studyDate extra carries the voice file
        // URL.
        val play = shadowOf(voice).nextStartedService
        assertTrue(play.getStringExtra(IntentExtras.studyDate)!!.endsWith("/files/fanzhuan/voice.wav"))
        // The service is built by hand from that intent, since Robolectric only records service
        // starts.
        val player = Robolectric.buildService(MediaService::class.java, play).create()
        player.get().onStartCommand(play, 0, 1) // as the system delivers it: the controller's startCommand also runs the main looper, where the short voice may already have ended
        assertTrue(voice.findViewById<CheckBox>(R.id.cb_paly).isChecked)
        voice.finish()
        player.destroy() // its player and progress timer would report into the next tests' screens

        Thread.sleep(1100)
        AppTestSupport.touch(parts.findViewById(R.id.iv_topbar_right))
        val notes = opened(UnitNotesActivity::class.java)
        // The saved note is stored on the server under unit RU101, with the typed text as
        // unitNoteSummarize.
        notes.findViewById<EditText>(R.id.et_content).setText("nice to meet you: 初次见面的问候")
        tap(notes.window.decorView, "保存")
        until { SystemRoutes.progress(user).notes["RU101"] != null }
        assertEquals("nice to meet you: 初次见面的问候", SystemRoutes.progress(user).notes["RU101"]!!.getString("unitNoteSummarize"))

        // A freshly opened notes screen for the same unit loads the saved text back.
        val again = open(Intent(RuntimeEnvironment.getApplication(), UnitNotesActivity::class.java).putExtra(IntentExtras.params, unit))
        until { again.findViewById<EditText>(R.id.et_content).text.toString() == "nice to meet you: 初次见面的问候" }

        // The note list counts one note titled with the unit's name.
        val mine = open(Intent(RuntimeEnvironment.getApplication(), MyNotesActivity::class.java))
        shows(mine, "共1个笔记")
        assertTrue(texts(mine).contains("Greetings"))
        mine.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvList).let { assertTrue(it.getChildAt(0).height < it.height) } // a note's row fits its content
        // Edit mode shows a checkbox per note; checking the one note and deleting it brings the
        // count to zero and empties the server's notes.
        AppTestSupport.touch(mine.findViewById(R.id.tv_edit))
        AppTestSupport.until { find(mine.window.decorView) { it.id == R.id.cb_choose && it.isShown } != null }
        AppTestSupport.touch(find(mine.window.decorView) { it.id == R.id.cb_choose && it.isShown }!!)
        AppTestSupport.touch(mine.findViewById(R.id.tv_delete))
        shows(mine, "共0个笔记")
        assertTrue(SystemRoutes.progress(user).notes.isEmpty())
    }
}
