package com.zalravia.universal

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.HomeTestSupport.route
import com.zalravia.universal.HomeTestSupport.shows
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.mvvm.activity.RadioPalyActivity
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.ui.activity.CategoryProgramItemDownloadActivity
import com.zalravia.universal.ui.activity.OfflineCenterActivity
import android.widget.TextView
import com.zalravia.common.record.TencentRecordInstance
import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.ProgramReadAfterActivity
import unnamed.ApiServiceProvider
import unnamed.FileStorage
import unnamed.PermissionUtils
import unnamed.UserSession
import unnamed.ProgramLauncher
import com.zalravia.universal.ui.activity.OfflineCourseListActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.ProgramRoutes
import unnamed.LessonFiles
import unnamed.RequestHelper
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.others.flipped.bean.LoginResponse
import server.Accounts
import unnamed.UserSession2
import java.time.Duration
import unnamed.ProgramItemRepositoryHolder
import java.io.File
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.zalravia.fanzhuan.ui.activity.FlipMajorPartListActivity
import com.zalravia.library_model.db.UnitCourseDownloadResource
import com.zalravia.universal.mvvm.activity.UnitVideoListActivity
import com.zalravia.universal.mvvm.activity.UnitVideoPlayActivity
import org.litepal.LitePal
import unnamed.DownloadFlags
import unnamed.ProgramCacheHolder

/** Programs part 2: read after, radio, downloads and the offline centre, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class ProgramPart2JobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: ActivityController<RenrabexMainActivity>
    private lateinit var user: String

    @Before fun startApp() {
        AudioService.instance = null // the service of an earlier test ended with its application
        AudioService.playState = 257 // its modes are kept statically: as a new process has them
        AudioService.timerMode = 774
        val mobile = "1360018%04d".format(++users)
        main = HomeTestSupport.startApp(mobile)
        // the login kept as the phone login page keeps it (the player service reads this user's id)
        val api = ApiServiceProvider.createApiService()
        fun body(vararg kv: Pair<String, String?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))
        api.sendSecurityCode(body("mobile" to mobile, "codeType" to "3")).blockingFirst()
        UserSession2.saveLoginResponse(LoginResponse(api.loginByMobileOauth(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst().datas))
        user = UserSession2.getUserId()
    }

    @After fun stopAudio() {
        AudioService.getInstance()?.onDestroy() // the player service ends with the app
        AudioService.instance = null
    }

    /** The audio service as the system runs it: created for the first start, then handed each later start. */
    private fun service(): AudioService {
        var service = AudioService.getInstance()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return service!!
            if (intent.component?.className != AudioService::class.java.name) continue
            if (service == null) service = Robolectric.buildService(AudioService::class.java, intent).create().get()
            service!!.onStartCommand(intent, 0, 1)
        }
    }

    /**
     * A finger drawn leftwards across the list row showing text, as a user opens the row's swipe menu; answers the row.
     * A stroke that only closes the menu left open on another row is drawn again, as a user does.
     */
    private fun swipeLeft(list: View, text: String): View {
        var row: View = AppTestSupport.find(list) { it is TextView && it.isShown && it.text.toString() == text }!!
        while (row.parent !is RecyclerView) row = row.parent as View
        val area = Rect().also { assertTrue(row.getGlobalVisibleRect(it)) }
        for (stroke in 1..2) {
            val start = SystemClock.uptimeMillis()
            for (i in 0..10) {
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                val event = MotionEvent.obtain(start, start + i * 16L, action, area.right - 10 - i * (area.width() - 20) / 10f, area.exactCenterY(), 0)
                event.source = InputDevice.SOURCE_TOUCHSCREEN
                row.rootView.dispatchTouchEvent(event)
                event.recycle()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (row.scrollX > 0) break // the row has moved aside for its menu
        }
        return row
    }

    @Test fun aLineIsRecordedScoredColouredAndStillThereWhenTheScreenOpensAgain() {
        val items = ArrayList(ApiServiceProvider.createProgramApi().fetchByFilenames(mapOf("fileNameStr" to "bbc_6min_001")).blockingFirst().datas!!)
        AudioService.instance = null
        ProgramLauncher.openProgramList(main.get(), 0, items)
        val audio = service()
        val listening = nextScreen() as ListeningActivity
        until { audio.lrcEntity != null && audio.isPlayingNow() }
        Thread.sleep(600)
        touch(listening.findViewById<View>(R.id.rl_bar1_expand))
        Thread.sleep(600)
        touch(listening.findViewById<View>(R.id.rl_bar2_speak))
        val first = nextScreen() as ProgramReadAfterActivity
        shows(first, "第1题", "Hello")
        shadowOf(app).grantPermissions(*PermissionUtils.getAudioRecordPermissions().toTypedArray())
        fun row(screen: ProgramReadAfterActivity, id: Int) = screen.recyclerAdapter!!.getViewByPosition(screen.selectedIndex, id)!!
        Thread.sleep(600)
        touch(row(first, R.id.iv_dub))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the start tone (a resource: played for a minute here)
        until { TencentRecordInstance.attach(first.lifecycle).isStarted }
        Thread.sleep(600)
        touch(row(first, R.id.iv_dub_gif))
        until { (row(first, R.id.tv_result_source) as TextView).let { it.isShown && it.text.toString() == "0" } } // silence scores 0
        val words = AppTestSupport.find(row(first, R.id.tf_english)) { it is TextView && it.text.toString() == "Hello" } as TextView
        assertEquals(first.getColor(R.color.base_text_color_red), words.currentTextColor)
        assertTrue(File(FileStorage.getAppChildDir(first, "userReadAfterDub/bbc_6min_001" + UserSession.userNo), "dum_fragment_0.mp3").exists())
        first.finish()
        // opened again, the line shows its kept score
        Thread.sleep(600)
        touch(listening.findViewById<View>(R.id.rl_bar2_speak))
        val again = nextScreen() as ProgramReadAfterActivity
        until { (row(again, R.id.tv_result_source) as TextView).text.toString() == "0" }
        // its guide to the word colours
        touch(again.findViewById<View>(R.id.iv_topbar_right))
        shows(nextScreen(), "单词颜色说明")
    }

    @Config(shadows = [AudioTrackHost::class])
    @Test fun aRadioPlaysFromItsRouteListsItsStationsAndIsCollectedAndUncollected() {
        AudioService.instance = null // the service of an earlier test ended with its application
        val radio = route("renrabex:///go/redioDetail?radioNo=R2&radioNoList=R1,R2") as RadioPalyActivity
        shows(radio, "Voice of English", "欢迎收听Voice of English")
        val audio = service()
        until { audio.currentFm?.radioNo == "R2" }
        until { audio.player.isPlaying() } // its stream plays (ExoPlayer, heard through AudioTrackHost)
        assertEquals(listOf("R1", "R2"), radio.fmList.map { it.radioNo })
        val collect = radio.findViewById<View>(R.id.iv_topbar_right)
        Thread.sleep(1100) // taps on one view closer together count as one
        touch(collect)
        service()
        until { ProgramRoutes.collected(user).contains("R2") }
        until { audio.currentFm.collectFlag == 1 }
        Thread.sleep(1100)
        touch(collect)
        service()
        until { !ProgramRoutes.collected(user).contains("R2") }
        // the previous station
        Thread.sleep(600)
        touch(radio.findViewById<View>(R.id.iv_player_up))
        service()
        until { audio.currentFm?.radioNo == "R1" && radio.findViewById<ViewPager2>(R.id.rcv_list).currentItem == 0 }
        shows(radio, "BBC World Service", "全天候英语新闻电台")
        until { audio.player.isPlaying() }
    }

    @Test fun chosenItemsAreDownloadedThenListedPlayedAndDeletedInTheOfflineCentre() {
        val detail = route("renrabex:///go/programDetail?programNo=P100") as ProgramDetailActivity
        shows(detail, "Coffee culture")
        touch(detail.findViewById<View>(R.id.iv_topbar_right1))
        val download = nextScreen() as CategoryProgramItemDownloadActivity
        shows(download, "Coffee culture", "Why we sleep")
        touch(download.window.decorView, "Why we sleep")
        AppTestSupport.touch(download.window.decorView, "Coffee culture")
        touch(download.findViewById<View>(R.id.tv_download))
        val items = ProgramItemRepositoryHolder.getInstance().getRepository().findByPrefix("P100", "")
        val sleep = items.single { it.filename == "P100-2" }
        val coffee = items.single { it.filename == "P100-1" }
        until { LessonFiles.hasLessonFiles(sleep) && LessonFiles.hasLessonFiles(coffee) }
        // each item keeps its own audio and subtitles, named with the extensions of their links
        assertEquals(setOf("P100-1.wav", "P100-1.srt", "P100-2.wav", "P100-2.lrc"), File(LessonFiles.getLessonDir("P100")).list()!!.toSet())
        assertTrue(File(LessonFiles.getLessonPath("P100", "P100-2", sleep.lrc)).readText().contains("Where do you work?"))
        assertTrue(File(LessonFiles.getLessonPath("P100", "P100-1", coffee.lrc)).readText().contains("Hello and welcome"))
        assertTrue(download.isFinishing)

        val centre = route("renrabex:///go/offlineCenter") as OfflineCenterActivity
        shows(centre, "BBC 六分钟英语", "已下载：2")
        touch(centre.window.decorView, "BBC 六分钟英语")
        val list = nextScreen() as OfflineCourseListActivity
        shows(list, "共2个资源", "Why we sleep", "Coffee culture")
        // it plays from its downloaded file
        Thread.sleep(600) // taps closer together count as one
        touch(list.window.decorView, "Why we sleep")
        val audio = service()
        until { shadowOf(app).peekNextStartedActivity()?.component?.className == ListeningActivity::class.java.name }
        until { audio.currentUrl == LessonFiles.getLessonPath("P100", "P100-2", sleep.mp3) }
        // deleting one leaves the other's files; deleting both removes their files, and the centre no longer lists the program
        fun top(name: String) = IntArray(2).also { AppTestSupport.find(list.window.decorView) { v -> v is TextView && v.text.toString() == name }!!.getLocationOnScreen(it) }[1]
        val (first, second) = listOf(sleep to "Why we sleep", coffee to "Coffee culture").sortedBy { top(it.second) }
        touch(swipeLeft(list.window.decorView, first.second), "删除")
        assertTrue(LessonFiles.hasLessonFiles(sleep) != LessonFiles.hasLessonFiles(coffee))
        // the row left moves up without being bound again: a tap on it plays it
        while (shadowOf(app).nextStartedActivity != null) Unit
        Thread.sleep(600) // taps closer together count as one
        touch(list.window.decorView, second.second)
        until { shadowOf(app).peekNextStartedActivity()?.component?.className == ListeningActivity::class.java.name }
        until { audio.currentUrl == LessonFiles.getLessonPath("P100", second.first.filename, second.first.mp3) }
        touch(swipeLeft(list.window.decorView, second.second), "删除")
        assertFalse(LessonFiles.hasLessonFiles(sleep))
        assertFalse(File(LessonFiles.getLessonPath("P100", "P100-2", sleep.lrc)).exists())
        val again = route("renrabex:///go/offlineCenter") as OfflineCenterActivity
        until { again.findViewById<View>(R.id.mEmptyView).isShown }
    }

    @Test fun aFlippedUnitsDownloadedVideosAreListedPlayedAndDeletedInTheOfflineCentre() {
        DownloadFlags.mobileDataAllowed = false // as a new process has it
        val unit = route("renrabex:///flip/unitDetail/major?unitNo=U101") as FlipMajorPartListActivity
        val state = unit.findViewById<TextView>(R.id.tv_download_state)
        until { unit.findViewById<TextView>(R.id.tv_topbar_title).text.toString() == "Excuse me" }
        touch(state)
        touch(AppTestSupport.dialog()!!.window!!.decorView, "确定") // on mobile data
        until { state.text.toString() == "已下载" }
        val videos = File(FileStorage.getAppChildDir(app, "unitResource/U101") + "/2")
        // the unit opened again records its download for the offline centre
        route("renrabex:///flip/unitDetail/major?unitNo=U101")
        until { ProgramCacheHolder.getInstance().getCache().findByPrefix("U101") != null }

        // the download centre, from the Plan tab
        AppTestSupport.touch(main.get().findViewById(R.id.activity_main_renrabex_rl_category))
        shows(main.get(), "下载中心")
        AppTestSupport.touch(main.get().window.decorView, "下载中心") // the first tap passes the tab's one-time guide
        AppTestSupport.touch(main.get().window.decorView, "下载中心")
        val centre = nextScreen() as OfflineCenterActivity
        shows(centre, "新概念英语第一册", "已下载：1")
        touch(centre.window.decorView, "新概念英语第一册")
        val list = nextScreen() as UnitVideoListActivity
        shows(list, "共1个资源", "新概念英语第一册-1")
        touch(list.window.decorView, "新概念英语第一册-1")
        val play = nextScreen() as UnitVideoPlayActivity
        assertEquals(videos.listFiles()!!.single { it.name.endsWith(".mp4") }.path, play.videoInfo.filePath)
        until { play.findViewById<GSYBaseVideoPlayer>(R.id.unit_video_player).currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING }
        touch(play.findViewById<View>(R.id.iv_unit_video_back)) // stops it and leaves
        assertTrue(play.isFinishing)
        // deleting it removes its files and records
        touch(AppTestSupport.find(swipeLeft(centre.window.decorView, "新概念英语第一册")) { it.tag is SwipeMenuBridge }!!)
        until { centre.findViewById<View>(R.id.mEmptyView).isShown }
        assertFalse(videos.exists())
        assertTrue(LitePal.where("unitNo = ?", "U101").find(UnitCourseDownloadResource::class.java).isEmpty())
        assertEquals(null, ProgramCacheHolder.getInstance().getCache().findByPrefix("U101"))
    }
}
