/*
 * Drives the flipped-course screens end to end under Robolectric. Each test signs in or records
 * progress through the stub server's API, reaches a screen by a route or an explicit intent, and
 * polls with until while data loads. It then taps views and checks texts, toasts, dialogs, the
 * clipboard, and the started intents and services. A screen the app starts is not run by itself:
 * the test takes its intent from nextScreen and builds it with open, which first checks that the
 * intent names the expected class. The stub server runs once for the whole class, and
 * FlipTestSupport.routes() is called again before every test.
 */
package com.zalravia.fanzhuan

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import com.alibaba.fastjson.JSON
import com.example.module_flutter.FlipFlutterPageActivity
import android.content.ClipboardManager
import com.zalravia.fanzhuan.ui.fragment.FlipMainStudyFragment
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.fragment.RenrabexMainCourseFragment
import com.zalravia.common.bean.LrcBean
import com.zalravia.fanzhuan.services.FlipMediaService
import com.zalravia.fanzhuan.services.FlipUpdateService
import com.zalravia.fanzhuan.ui.activity.CustomizationForLabelActivity
import com.zalravia.fanzhuan.ui.activity.CustomizationForLoadingActivity
import com.zalravia.fanzhuan.ui.activity.CustomizationForTestActivity
import com.zalravia.fanzhuan.ui.activity.CustomizationResultActivity
import com.zalravia.fanzhuan.ui.activity.FlipAboutActivity
import com.zalravia.fanzhuan.ui.activity.FlipDownloadResouceActivity
import com.zalravia.fanzhuan.ui.activity.FlipLaunchActivity
import com.zalravia.fanzhuan.ui.activity.FlipLoginForPhoneActivity
import com.zalravia.fanzhuan.ui.activity.FlipMessageCenterActivity
import com.zalravia.fanzhuan.ui.activity.FlipProgramReadAfterActivity
import com.zalravia.fanzhuan.ui.activity.FlipQuestionAskActivity
import com.zalravia.fanzhuan.ui.activity.FlipQuestionInfoActivity
import com.zalravia.fanzhuan.ui.activity.FlipQuestionListActivity
import com.zalravia.fanzhuan.ui.activity.FlipUnitVoiceActivity
import com.zalravia.fanzhuan.ui.activity.FlipUserInfoActivity
import com.zalravia.fanzhuan.ui.activity.FlipVideoPlayActivity
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.fanzhuan.ui.activity.LessonInterestAudioActivity
import com.zalravia.common.util.player.LandLayoutVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.library_model.bean.PartInfoBean
import com.zalravia.fanzhuan.ui.fragment.TestReadFragment
import com.zalravia.library_model.bean.UnitVoiceBean
import server.Accounts
import server.FanzhuanRoutes
import unnamed.CommonPageJsonBean
import unnamed.TakePhotoResult
import unnamed.PhotoItem
import unnamed.UserSession
import java.io.File
import com.zalravia.fanzhuan.FlipTestSupport.api
import com.zalravia.fanzhuan.FlipTestSupport.body
import com.zalravia.fanzhuan.FlipTestSupport.layout
import com.zalravia.fanzhuan.FlipTestSupport.nextScreen
import com.zalravia.fanzhuan.FlipTestSupport.perform
import com.zalravia.fanzhuan.FlipTestSupport.signIn
import com.zalravia.fanzhuan.FlipTestSupport.tap
import com.zalravia.fanzhuan.FlipTestSupport.texts
import com.zalravia.fanzhuan.FlipTestSupport.until
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity
import com.zalravia.fanzhuan.ui.activity.FlipCourseActivity
import com.zalravia.fanzhuan.ui.activity.FlipMainActivity
import com.zalravia.fanzhuan.ui.activity.FlipMajorPartListActivity
import com.zalravia.fanzhuan.ui.activity.FlipMajorPartPrepareActivity
import com.zalravia.fanzhuan.ui.activity.FlipMyWordsActivity
import com.zalravia.fanzhuan.ui.activity.FlipPartListActivity
import com.zalravia.fanzhuan.ui.activity.FlipShareReportActivity
import com.zalravia.fanzhuan.ui.activity.FlipStudyReportActivity
import com.zalravia.fanzhuan.ui.activity.FlipUnitListActivity
import com.zalravia.fanzhuan.ui.activity.FlipUnitWordsActivity
import com.zalravia.common.service.LoungerStudyReportService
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.StubServer
import unnamed.IntentExtras
import unnamed.RouteNavigator

/** The flipped courses' jobs, from their routes or screens, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone of 1080 x 1920 px, the size FlipTestSupport.layout lays screens out at
class FlipJobsTest {
    companion object {
        /**
         * Runs once, before the first test's setUp, so every test in the class talks to the same
         * server process.
         */
        @JvmStatic @BeforeClass fun startServer() = FlipTestSupport.startServer()
        /**
         * Stops the shared server after the last test in the class has run.
         */
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    /**
     * Runs before every test, after startServer, so each test gets the routes set up anew rather
     * than whatever the previous test left.
     */
    @Before fun setUp() = FlipTestSupport.routes()

    /**
     * The component check comes first, so a test that reaches the wrong screen fails at that
     * navigation step rather than later at a view lookup. setup() takes the activity through
     * create, start and resume before it is laid out at the configured phone size.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { layout(it) }
    }

    /**
     * Builds an explicit intent whose extras are all strings. Pairs are put in order, so a
     * repeated key keeps its last value because putExtra replaces it.
     */
    private fun intent(cls: Class<*>, vararg extras: Pair<String, String>) =
        Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } }

    /**
     * The layout pass comes first so that newly bound rows are attached. Only the RecyclerView's
     * attached children are returned, so rows that do not fit in the 1920 px screen are not in the
     * list.
     */
    private fun rows(list: RecyclerView, activity: Activity): List<View> {
        layout(activity)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Checks that a user with a flipped level and 25 reported minutes sees those minutes, one
     * check-in day and the courses on the course tab, and the same day and minutes on the
     * calendar.
     */
    @Test fun theCourseTabShowsTheFlippedStudyHomeWithCheckInDaysCoursesAndLiveClasses() {
        signIn()
        api.alterUserLevel(body("flippedUserLevel" to "A1")).blockingFirst() // a user with a flipped plan: the server's mark info says so
        // These 25 minutes are what the home shows as "25min" and what the calendar shows as
        // "学习25分钟".
        api.reportStudySituation(body("studyDuration" to 25)).blockingFirst()
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = open(RenrabexMainActivity::class.java, nextScreen())
        tap(main.findViewById(R.id.activity_main_renrabex_rl_systematics))
        // Walks from the course fragment into its child fragment manager. It returns null until
        // both fragments exist and the study fragment has a view, so until can keep polling
        // without throwing.
        fun home() = main.supportFragmentManager.fragments.filterIsInstance<RenrabexMainCourseFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.firstOrNull { it is FlipMainStudyFragment }?.view
        // Each poll lays the screen out again, so rows bound after the data arrives get views
        // before their texts are read.
        until { layout(main); home()?.let { texts(it).contains("发音公开课") } == true }
        val home = home()!!
        // The full text list is the failure message, so a failing run shows what the home actually
        // displayed.
        assertTrue(texts(home).toString(), texts(home).containsAll(listOf("25min", "您已累计打卡1天", "新概念英语第一册", "日常口语 100 句", "英文歌曲欣赏")))

        tap(home.findViewById(R.id.qll_study_bar))
        val calendar = open(FlipCalendarActivity::class.java, nextScreen())
        // The calendar is expected to count the same single check-in day that the home shows as
        // 您已累计打卡1天.
        until { calendar.findViewById<TextView>(R.id.tv_clock_in_day).text.toString() == "本月打卡1天" }
        assertEquals("学习25分钟", calendar.findViewById<TextView>(R.id.tv_longtime).text.toString())
    }

    @Test fun theCatalogueListsACourseTypeAndOpensItsUnits() {
        RouteNavigator.navigate("/flip/courseList")
        val catalogue = open(FlipCourseActivity::class.java, nextScreen())
        // The catalogue's list lives in the activity's first fragment, not in the activity's own
        // layout.
        val majors = catalogue.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rcvList)
        // layout runs as a side effect of the first check on every poll, so the contains check
        // sees rows measured after the data arrived.
        until { texts(majors).isNotEmpty().also { layout(catalogue) } && texts(majors).contains("新概念英语第一册") }
        // The catalogue is for one course type: the spoken-English course shown on the home must
        // not appear here.
        assertTrue(!texts(majors).contains("日常口语 100 句"))
        tap(rows(majors, catalogue).first())
        // The unit list is not opened here; the test only checks that the first course's tap
        // targets it with course number FC1.
        val units = nextScreen()
        assertEquals(FlipUnitListActivity::class.java.name, units.component!!.className)
        assertEquals("FC1", units.getStringExtra(IntentExtras.courseNo))
    }

    @Test fun unitsOpenInOrderAndCopyTheTeachersWechat() {
        signIn()
        // A score of 50 on P1 of U101 is below the 60 the toast below asks for, so the second unit
        // is expected to stay locked.
        perform("U101", "P1", 50)
        val list = open(FlipUnitListActivity::class.java, intent(FlipUnitListActivity::class.java, IntentExtras.courseNo to "FC1"))
        val units = list.findViewById<RecyclerView>(R.id.rcvList)
        until { layout(list); texts(units).contains("Sorry, sir") }
        // Keeps only the rows whose texts start with "Unit", so rows[0] and rows[1] are the first
        // two units and header rows are skipped.
        val rows = rows(units, list).filter { texts(it).any { t -> t.startsWith("Unit") } }
        tap(rows[1])
        assertEquals("完成上一单元并达到60分即可解锁", ShadowToast.getTextOfLatestToast())
        // Tapping the teacher row is expected both to show a dialog and to put the teacher's
        // WeChat ID on the clipboard.
        tap(list.findViewById(R.id.tv_add_teacher))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val clipboard = list.getSystemService(ClipboardManager::class.java)
        assertEquals("lily_nce1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The first unit opens even though its score is below 60; only the unit after it is gated.
        tap(rows[0])
        val unit = nextScreen()
        assertEquals(FlipMajorPartListActivity::class.java.name, unit.component!!.className)
        assertEquals("U101", unit.getStringExtra(IntentExtras.unitNo))
    }

    /**
     * Checks that opening a unit starts the study-report service, that a later step refuses a tap
     * with a toast, and that the lecture page and a second unit's step list load.
     */
    @Test fun aUnitsStepsUnlockInTurnWithItsLectureAndStudyTimeReported() {
        signIn()
        perform("U101", "P1", 80)
        val major = open(FlipMajorPartListActivity::class.java, intent(FlipMajorPartListActivity::class.java, IntentExtras.unitNo to "U101"))
        val steps = major.findViewById<RecyclerView>(R.id.rcvList)
        until { layout(major); texts(steps).contains("Practice") }
        // The report service is started when the step list opens, so it is the first service the
        // shadow recorded for this activity.
        assertEquals(LoungerStudyReportService::class.java.name, shadowOf(major).nextStartedService.component!!.className)
        val parts = major.findViewById<RecyclerView>(R.id.rcv_headview)
        tap(rows(parts, major).last { texts(it).contains("练习") }.findViewById(R.id.tv_item_dec)) // its name: the keys' row below takes its own taps
        assertEquals("别急，要耐心按解步骤锁学习喔！", ShadowToast.getTextOfLatestToast())

        // The top bar's right icon opens the unit's lecture page.
        tap(major.findViewById(R.id.iv_topbar_right1))
        val lecture = open(FlipMajorPartPrepareActivity::class.java, nextScreen())
        until { layout(lecture); texts(lecture.window.decorView).containsAll(listOf("课文精讲", "语法要点")) }

        // Opened directly for U201, whose steps the Flutter test below also uses.
        val minor = open(FlipPartListActivity::class.java, intent(FlipPartListActivity::class.java, IntentExtras.unitNo to "U201"))
        until { layout(minor); texts(minor.window.decorView).containsAll(listOf("Repeat", "Dialogue")) }
    }

    @Test fun aUnitsWordsGoIntoTheWordBook() {
        signIn()
        val words = open(FlipUnitWordsActivity::class.java, intent(FlipUnitWordsActivity::class.java, IntentExtras.unitNo to "U101"))
        val list = words.findViewById<RecyclerView>(R.id.rcvList)
        until { layout(words); texts(list).contains("handbag") }
        // The save icon is looked up inside the "excuse" row, so the tap saves that word and no
        // other.
        tap(rows(list, words).first { texts(it).contains("excuse") }.findViewById(R.id.iv_save))
        // The save is checked on the server side: the stub's progress must hold W1 before the word
        // book is opened.
        until { FlipTestSupport.progress().words.containsKey("W1") }

        val book = open(FlipMyWordsActivity::class.java, intent(FlipMyWordsActivity::class.java))
        // The word book counts only the one word saved above.
        until { layout(book); texts(book.window.decorView).containsAll(listOf("共1个单词", "excuse")) }
    }

    @Test fun aFinishedUnitsReportGivesStarsAndASharePoster() {
        signIn()
        // Three scores whose average is 80 ((80 + 70 + 90) / 3), the score the report waits for
        // below. In FlipRulesTest, 80 falls in the 70–89 band, which gives 3 stars.
        listOf("P1" to 80, "P2" to 70, "P3" to 90).forEach { perform("U101", it.first, it.second) }
        RouteNavigator.navigateFlipReport("U101", false)
        val report = open(FlipStudyReportActivity::class.java, nextScreen())
        until { report.findViewById<TextView>(R.id.tv_score_current).text.toString() == "80" }
        assertEquals("3", report.findViewById<TextView>(R.id.tv_star_num).text.toString())
        assertEquals("出类拔萃", report.findViewById<TextView>(R.id.tv_result_desc).text.toString())

        // Sharing opens a poster page titled with the unit and naming its course.
        tap(report.findViewById(R.id.tv_result_share))
        val share = open(FlipShareReportActivity::class.java, nextScreen())
        until { share.findViewById<TextView>(R.id.tv_title).text.toString() == "Unit 1 Excuse me" }
        assertTrue(texts(share.window.decorView).contains("坚持学习课程《新概念英语第一册》"))
    }

    @Test fun aStepDownloadsTheUnitsFilesAndItsResultInTheFlutterLessonUnlocksTheNextStep() {
        signIn()
        // The controller is kept so the test can later pause and resume the step list as if
        // returning from the lesson.
        val controller = Robolectric.buildActivity(FlipPartListActivity::class.java, intent(FlipPartListActivity::class.java, IntentExtras.unitNo to "U201")).setup()
        val minor = controller.get()
        val steps = minor.findViewById<RecyclerView>(R.id.rcvList)
        // Waits for the unit's title as well as its rows, so the step data and the unit data have
        // both loaded.
        until { layout(minor); texts(steps).contains("Repeat") && minor.findViewById<TextView>(R.id.tv_topbar_title).text.toString() == "Greetings" }
        // Dialogue is the second step and Repeat is not yet done, so the tap only shows the lock
        // toast.
        tap(rows(steps, minor).first { texts(it).contains("Dialogue") })
        assertEquals("别急，要耐心按解步骤锁学习喔！", ShadowToast.getTextOfLatestToast())
        tap(rows(steps, minor).first { texts(it).contains("Repeat") })
        // Tapping the open step goes through the download screen, which then starts the Flutter
        // page itself.
        val download = open(FlipDownloadResouceActivity::class.java, nextScreen())
        val next = nextScreen()
        assertEquals(FlipFlutterPageActivity::class.java.name, next.component!!.className)
        // The Flutter page receives its route as a serializable map: the app ID, the unit and part
        // numbers, and the local folder of the downloaded files.
        val route = next.getSerializableExtra(IntentExtras.cachedValue) as Map<*, *>
        assertEquals(listOf("flipped", "U201", "P1"), listOf(route["appId"], route["unitNo"], route["partNo"]))
        // The download must have written the part's JSON into that folder before the lesson was
        // started.
        assertTrue(File(route["path"] as String, "P1.json").isFile)
        // The download screen finishes once it has handed over to the lesson, so Back does not
        // return to it.
        assertTrue(download.isFinishing)

        val lesson = Robolectric.buildActivity(FlipFlutterPageActivity::class.java, next).setup()
        // This overload takes the running lesson and submits 85 for P1 from inside it. It is
        // expected to return 0.
        assertEquals(0, FlipTestSupport.perform(lesson.get(), "U201", "P1", 85))
        lesson.pause().stop().destroy()
        // Pausing and resuming the step list is the return it sees after the lesson closes. The
        // wait below expects P2 to then have status 1, which FlipRulesTest shows as the continue
        // icon.
        controller.pause().resume()
        until { layout(minor); minor.partAdapter!!.data.any { (it as PartInfoBean).partNo == "P2" && it.status == 1 } }
        tap(rows(steps, minor).first { texts(it).contains("Dialogue") })
        assertEquals(FlipDownloadResouceActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test fun aUnitsVoiceExplanationPlaysInTheMediaService() {
        signIn()
        // The voice data is fetched straight from the API because the page takes it as an extra,
        // not by unit number.
        val voice = api.queryVoiceExplain(body("unitNo" to "U101")).blockingFirst().datas!!
        val page = open(FlipUnitVoiceActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FlipUnitVoiceActivity::class.java).putExtra(IntentExtras.params, voice))
        // The end time is set from the data before anything has played.
        assertEquals("00:02", page.findViewById<TextView>(R.id.tv_endtime).text.toString())
        val play = shadowOf(page).nextStartedService
        // The page passes the voice URL to the media service under the studyDate key.
        assertEquals(voice.explainVoiceUrl, play.getStringExtra(IntentExtras.studyDate))
        // Robolectric records started services without running them, so the service is built from
        // the same intent to play and report back to the page's checkbox.
        Robolectric.buildService(FlipMediaService::class.java, play).create().startCommand(0, 1)
        until { page.findViewById<CheckBox>(R.id.cb_paly).isChecked }
    }

    @Test fun aUnitsDiscussionListDetailReplyAndAskWithPhotoAndVoice() {
        signIn()
        val list = open(FlipQuestionListActivity::class.java, intent(FlipQuestionListActivity::class.java, IntentExtras.unitNo to "U101"))
        until { layout(list); texts(list.window.decorView).contains("handbag 的发音我总是读不准") }

        // The detail page is opened directly for question R1 under the classifyNoExtra key.
        val detail = open(FlipQuestionInfoActivity::class.java, intent(FlipQuestionInfoActivity::class.java, IntentExtras.classifyNoExtra to "R1"))
        until { layout(detail); texts(detail.window.decorView).contains("Excuse me 和 Sorry 有什么区别？") }
        // The reply box is a dialog, so its views are found through the latest dialog rather than
        // the activity.
        tap(detail.findViewById(R.id.tv_reply))
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_reply).setText("谢谢老师")
        tap(sheet.findViewById(R.id.tv_send_reply))
        until { layout(detail); texts(detail.window.decorView).contains("谢谢老师") }

        // The ask button on the list opens the question form as the next screen.
        tap(list.findViewById(R.id.btn_go_anwser))
        val ask = open(FlipQuestionAskActivity::class.java, nextScreen())
        ask.findViewById<EditText>(R.id.edit_question).setText("handbag 怎么读？")
        // A 64-byte file in the cache folder gives the camera result a real, non-empty file to
        // point at.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Calls the photo callback directly with a camera result; compressPath is set to the same
        // path, so the compressed file is the written one.
        ask.onSuccess(TakePhotoResult.of(arrayListOf(PhotoItem.of(photo.path, PhotoItem.Type.CAMERA).apply { compressPath = photo.path })))
        tap(ask.findViewById(R.id.btn_small_record))
        val recorder = ShadowDialog.getLatestDialog()
        // The recorder dialog's first tap starts recording and the second stops it. Each step
        // waits for the activity's own state to follow.
        tap(recorder.findViewById(R.id.iv_record_audio))
        until { ask.recorder?.isRecording() == true }
        tap(recorder.findViewById(R.id.iv_recording))
        until { ask.recordList.any { !it.path_own.isNullOrEmpty() } }
        // The host has no microphone: the recorder's file gets a few bytes, as a short recording would.
        ask.recordList.mapNotNull { it.path_own }.forEach { File(it).apply { parentFile?.mkdirs() }.writeBytes(ByteArray(32)) }
        tap(ask.findViewById(R.id.tv_topbar_right))
        // The post is checked as the server received it: one question with its text, one image and
        // one audio.
        until { FanzhuanRoutes.asked().isNotEmpty() }
        val posted = FanzhuanRoutes.asked().single()
        assertEquals("handbag 怎么读？", posted.getString("text"))
        assertEquals(1, posted.getJSONArray("imagesList").size)
        assertEquals(1, posted.getJSONArray("audioList").size)
    }

    @Test fun leavingTheDiscussionListIdleOrAfterAStopKeepsItsPlayerForTheNextVoice() {
        signIn()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) } // a minute's voice: still playing when the page is left
        // The player is static on the activity class, so it outlives every pause, stop and restart
        // of the page driven below.
        val player = FlipQuestionListActivity.mSYSQAAudiosPlayer
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT) // as a device's, the player refuses what its state forbids
        try {
            val page = Robolectric.buildActivity(FlipQuestionListActivity::class.java, intent(FlipQuestionListActivity::class.java, IntentExtras.unitNo to "U101")).setup()
            val list = page.get()
            until { layout(list); texts(list.window.decorView).contains("handbag 的发音我总是读不准") }
            // The first stop comes before any voice has played, which is the case the loop's first
            // restart begins from.
            page.pause().stop() // left before any voice played
            for (play in listOf(true, false, true)) { // back to play a voice, back to leave at once after that stop, back to play again
                // The page was stopped, so it must restart before it resumes.
                page.restart().resume()
                if (play) {
                    tap(rows(list.findViewById(R.id.rcvList), list).first { texts(it).contains("handbag 的发音我总是读不准") }.findViewById(R.id.ll_item_audios))
                    until { player.isPlaying }
                }
                page.pause().stop()
                // After every stop, the player must be stopped and the static playingView cleared,
                // whether a voice played or not.
                assertTrue(!player.isPlaying && FlipQuestionListActivity.playingView == null)
            }
        } finally {
            // Restores SILENT because the player is static: ASSERT would otherwise carry over into
            // other tests that use it.
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT)
        }
    }

    /**
     * Checks that picking a study frequency and then a level makes the plan: the level is saved
     * for the user and the result page is shown.
     */
    @Test fun theCustomisationTakesAFrequencyAndALevelAndMakesThePlan() {
        signIn()
        RouteNavigator.navigate("/flip/CustomizationForLabel")
        val labels = open(CustomizationForLabelActivity::class.java, nextScreen())
        val choices = labels.findViewById<ListView>(R.id.lv_labels)
        // The first list holds three frequency choices.
        until { choices.adapter?.count == 3 }
        layout(labels)
        // The second row stores frequency "2". The same list then refills with four level rows, so
        // the layout is redone before the next tap.
        tap(choices.getChildAt(1))
        until { FlipTestSupport.progress().studyFrequency == "2" && choices.adapter?.count == 4 }
        layout(labels)
        // The third of the four levels gives B1, the level checked on the user below.
        tap(choices.getChildAt(2))
        val loading = open(CustomizationForLoadingActivity::class.java, nextScreen())
        // The loading screen starts the web view with the result page, then finishes.
        val result = nextScreen()
        assertEquals(FlipWebViewActivity::class.java.name, result.component!!.className)
        assertEquals(CommonPageJsonBean.CustomizationResult, result.getSerializableExtra(unnamed.webviewTag))
        assertEquals("B1", UserSession.getUserInfo()?.flippedUserLevel)
        assertTrue(loading.isFinishing)
    }

    @Test fun theCustomisationTestAsksItsQuestionsAndMakesThePlanForItsScore() {
        signIn()
        RouteNavigator.navigate("/flip/CustomizationForLabel")
        val labels = open(CustomizationForLabelActivity::class.java, nextScreen())
        until { labels.findViewById<ListView>(R.id.lv_labels).adapter?.count == 3 }
        tap(labels.findViewById(R.id.tv_test))
        // Holds the last request the label page started, so answer can send a section's result
        // back to that same request.
        var asked: Intent? = null
        // Each section is started by the label page for a result, so it is taken from the shadow's
        // for-result list, not from nextScreen.
        fun section(): CustomizationForTestActivity {
            asked = shadowOf(labels).nextStartedActivityForResult.intent
            return Robolectric.buildActivity(CustomizationForTestActivity::class.java, asked).setup().get().also { layout(it) }
        }
        // Feeds the section's result code and intent back to the label page, which then starts the
        // next section or the plan.
        fun answer(test: Activity) = shadowOf(labels).receiveResult(asked, shadowOf(test).resultCode, shadowOf(test).resultIntent)

        // the retell question plays its audio; the host records silence, so both tries score 0
        val retell = section()
        until { layout(retell); texts(retell.window.decorView).contains("请复述出录音中听到的句子") }
        val read = retell.supportFragmentManager.fragments.filterIsInstance<TestReadFragment>().single()
        // attempt is 0 and then 1, so each pass waits for the fragment to count that try before it
        // taps record and then stop.
        repeat(2) { attempt ->
            until { read.attemptCount == attempt + 1 && retell.findViewById<View>(R.id.tv_dub_start).visibility == View.VISIBLE }
            tap(retell.findViewById(R.id.tv_dub_start))
            until { retell.findViewById<View>(R.id.ll_record).visibility == View.VISIBLE }
            tap(retell.findViewById(R.id.iv_dub_gif))
        }
        // After its second try the retell section finishes by itself.
        until { retell.isFinishing }
        answer(retell)

        val select = section()
        val options = select.findViewById<ListView>(R.id.lv_options)
        until { options.adapter?.count == 3 }
        layout(select)
        tap(options.getChildAt(0))
        until { select.isFinishing } // the list clicks its row once the pressed state has shown
        answer(select)
        var plan = nextScreen()
        // Other screens the label page starts along the way are skipped until the loading screen's
        // intent is found.
        while (plan.component!!.className != CustomizationForLoadingActivity::class.java.name) plan = nextScreen()
        assertEquals("B1", plan.getStringExtra(IntentExtras.userLevelKey)) // half the points: the third of four levels
        assertTrue(labels.isFinishing)

        // The result page is opened with the plan page's URL on the stub server; Submit is
        // expected to close it.
        val result = Robolectric.buildActivity(CustomizationResultActivity::class.java,
            intent(CustomizationResultActivity::class.java, unnamed.EXTRA_URL to StubServer.baseUrl() + "files/fanzhuan/plan.html")).setup().get()
        tap(result.findViewById(R.id.tv_submit))
        assertTrue(result.isFinishing)
    }

    @Test fun readAfterALessonLineIsScored() {
        signIn()
        val lesson = open(LessonInterestAudioActivity::class.java, intent(LessonInterestAudioActivity::class.java, IntentExtras.unitNo to "U301"))
        until { layout(lesson); texts(lesson.window.decorView).contains("Oh, I believe in yesterday") }
        // Once the tabs are open, the repeat tab opens read-after for the lesson's lines.
        tap(lesson.findViewById(R.id.iv_btn_menus)) // the controller opens its tabs
        layout(lesson)
        tap(lesson.findViewById(R.id.tv_btn_repeat))
        val read = open(FlipProgramReadAfterActivity::class.java, nextScreen())
        val lines = read.findViewById<RecyclerView>(R.id.rcvList)
        until { layout(read); texts(lines).contains("Now it looks as though they're here to stay") }
        // The record icon shows a GIF while recording, and tapping the GIF stops it. The host
        // records silence, so the line scores "0", as in the retell section.
        tap(rows(lines, read).first().findViewById(R.id.iv_dub))
        until { rows(lines, read).first().findViewById<View>(R.id.iv_dub_gif).visibility == View.VISIBLE }
        tap(rows(lines, read).first().findViewById(R.id.iv_dub_gif))
        until { rows(lines, read).first().findViewById<TextView>(R.id.tv_result_source).text.toString() == "0" }
    }

    @Test fun aFlippedVideoPlaysUnderItsTitle() {
        val url = StubServer.baseUrl() + "files/fanzhuan/voice.wav"
        // The route passes the media URL under taskId and the title under workNo.
        RouteNavigator.navigateByRoute("fz://app/flip/video?taskId=$url&workNo=发音公开课")
        val video = open(FlipVideoPlayActivity::class.java, nextScreen())
        assertEquals("发音公开课", video.findViewById<TextView>(R.id.tv_flip_video_title).text.toString())
        val player = video.findViewById<LandLayoutVideo>(R.id.flip_video_player)
        // The page shows its own title above the player, so the player's title view stays hidden.
        assertEquals(View.GONE, player.titleTextView.visibility)
        // Any state other than normal means playback has begun without a tap.
        assertTrue(player.currentState != LandLayoutVideo.CURRENT_STATE_NORMAL)
    }

    @Test fun backInFullScreenLeavesFullScreenAndTheVideoPlaysOn() {
        val url = StubServer.baseUrl() + "files/fanzhuan/voice.wav"
        RouteNavigator.navigateByRoute("fz://app/flip/video?taskId=$url&workNo=发音公开课")
        val video = open(FlipVideoPlayActivity::class.java, nextScreen())
        val player = video.findViewById<LandLayoutVideo>(R.id.flip_video_player)
        // Full screen is entered only once playback is under way.
        until { player.currentState == LandLayoutVideo.CURRENT_STATE_PLAYING }
        tap(player.fullscreenButton)
        // Full screen plays in a separate player instance, so currentPlayer no longer equals the
        // one in the layout.
        assertTrue(player.currentPlayer != player)
        // Back is sent as a down and an up event, the pair a key press produces.
        video.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        video.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(player.currentPlayer == player)
        assertTrue(!video.isFinishing)
        assertTrue(GSYVideoManager.instance().isPlaying)
    }

    @Test fun theAppShellSignsInByPhoneAndShowsTheMinePages() {
        // The launch screen shows a dialog first. Its positive button leads to a second dialog,
        // where the local environment is chosen before login.
        Robolectric.buildActivity(FlipLaunchActivity::class.java, Intent()).setup()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton))
        FlipTestSupport.click(ShadowDialog.getLatestDialog().window!!.decorView, "本地环境")
        val login = open(FlipLoginForPhoneActivity::class.java, nextScreen())
        // The number's last four digits, 8001, are what the nickname "用户8001" checked below ends
        // in.
        val mobile = "13900188001"
        login.findViewById<EditText>(R.id.et_login_phone).setText(mobile)
        tap(login.findViewById(R.id.login_flip_a_cb_agree)) // agreed after the number: ticking the box enables the code button
        tap(login.findViewById(R.id.cv_send_code))
        // Polls until the stub has recorded a code for this number; that code is then typed in.
        until { Accounts.sentCode(mobile) != null }
        login.findViewById<EditText>(R.id.et_login_code).setText(Accounts.sentCode(mobile))
        tap(login.findViewById(R.id.btn_request_login))
        // Right after login the user is sent to the customisation labels.
        assertEquals(CustomizationForLabelActivity::class.java.name, nextScreen().component!!.className)
        assertEquals(mobile, UserSession.getUserInfo()?.mobile)

        val main = Robolectric.buildActivity(FlipMainActivity::class.java, Intent()).setup().get()
        // The Mine fragment is found by class simple name among the main activity's fragments.
        val mine = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "FlipMineFragment" }.requireView()
        until { layout(main); texts(mine).contains("翻转ID：" + UserSession.getUserInfo()?.userNo) }
        // The badge shows three messages, which is why marking all read below leaves three read
        // messages.
        until { mine.findViewById<TextView>(R.id.tv_topbar_message).text.toString() == "3" }
        FlipTestSupport.click(main.findViewById(R.id.navigation), "我的") // the Mine tab
        tap(mine.findViewById(R.id.cl_userinfo))
        val info = open(FlipUserInfoActivity::class.java, nextScreen())
        assertTrue(texts(info.window.decorView).containsAll(listOf("用户8001", "已绑定")))
        val messages = open(FlipMessageCenterActivity::class.java, intent(FlipMessageCenterActivity::class.java))
        until { layout(messages); texts(messages.window.decorView).contains("老师回复了你") }
        // The top bar's right action marks every message read, and the stub's progress must then
        // hold all three.
        tap(messages.findViewById(R.id.tv_topbar_right))
        until { FlipTestSupport.progress().readMessages.size == 3 }

        val about = open(FlipAboutActivity::class.java, intent(FlipAboutActivity::class.java))
        assertTrue(about.findViewById<TextView>(R.id.tv_xieyi_user).text.endsWith("用户协议》"))
        // The calendar share page takes today's date as a string under the position() key.
        val day = open(com.zalravia.fanzhuan.ui.activity.FlipShareFromCalendarActivity::class.java, intent(
            com.zalravia.fanzhuan.ui.activity.FlipShareFromCalendarActivity::class.java, IntentExtras.position() to java.time.LocalDate.now().toString()))
        until { layout(day); texts(day.window.decorView).contains("用户用户8001") }
        // The course list is fetched from the API and passed in as an extra, the way the page
        // receives it.
        val home = api.queryCourseSubverterList(body()).blockingFirst().datas!!
        val mine2 = open(com.zalravia.fanzhuan.ui.activity.MyCourseListActivity::class.java,
            intent(com.zalravia.fanzhuan.ui.activity.MyCourseListActivity::class.java).putExtra(IntentExtras.params, home))
        until { layout(mine2); texts(mine2.window.decorView).contains("新概念英语第一册") }
        // Saving U301's program info is what the offline center is expected to count as one
        // download.
        api.queryProgramInfo(body("unitNo" to "U301")).blockingFirst().datas!!.save()
        val offline = open(com.zalravia.fanzhuan.ui.activity.FlipOfflineCenterActivity::class.java, intent(com.zalravia.fanzhuan.ui.activity.FlipOfflineCenterActivity::class.java))
        until { layout(offline); texts(offline.window.decorView).containsAll(listOf("英文歌曲欣赏", "已下载：1")) }
    }

    @Test fun voiceExplanationsPlayWithANotification() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FlipMediaService::class.java)
            .putExtra("type", FlipMediaService.getTypePlay()).putExtra(IntentExtras.studyDate, StubServer.baseUrl() + "files/fanzhuan/voice.wav")
        // Starting with the play type must put the service in the foreground with a notification.
        val service = Robolectric.buildService(FlipMediaService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // A copy of the same intent with the stop type, sent to the running service, must make it
        // stop itself.
        service.onStartCommand(Intent(intent).putExtra("type", FlipMediaService.getStopAction()), 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test fun anUpdateDownloadsTheApkAndAsksToInstallIt() {
        // External storage is marked mounted before the service starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val version = api.getNewestVersion(body()).blockingFirst().datas!!
        val intent = Intent(RuntimeEnvironment.getApplication(), FlipUpdateService::class.java).putExtra(IntentExtras.studyDate, version.appDownloadUrl)
        val service = Robolectric.buildService(FlipUpdateService::class.java, intent).create().startCommand(0, 1).get()
        // After downloading, the service asks to install by starting a view intent with the APK
        // MIME type.
        val install = nextScreen()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(service.apkFile!!.length() > 0)
    }

    @Test fun onADeviceWithNoAppStoreTheUpdateRowOpensNothingAndTheAppRuns() {
        signIn()
        val main = Robolectric.buildActivity(FlipMainActivity::class.java, Intent()).setup().get()
        FlipTestSupport.click(main.findViewById(R.id.navigation), "我的")
        val mine = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "FlipMineFragment" }.requireView()
        until { layout(main); texts(mine).contains("检查更新") }
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent. The test then requires the main screen to still be running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as a device, which has no app for market links
        FlipTestSupport.click(mine, "检查更新")
        assertTrue(!main.isFinishing)
    }
}
