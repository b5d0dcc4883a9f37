package com.zalravia.universal

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.zalravia.fanzhuan.ui.activity.FlipOfflineCourseListActivity
import com.zalravia.fanzhuan.ui.activity.LessonInterestAudioActivity
import com.zalravia.fanzhuan.ui.activity.LessonInterestVideoActivity
import com.zalravia.common.audio.AbstractAudioBroadcastReceiver
import com.zalravia.common.audio.CommAudioService
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.fragment.ProgramFragment
import com.zalravia.universal.mvvm.fragment.ReadModeFragment
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.pop.AudioListenListDialog
import com.zalravia.universal.pop.ItemSelectDialog
import com.zalravia.universal.pop.ListeningMoreSettingDialog
import com.zalravia.universal.pop.MediaListenProgramListDialog
import com.zalravia.universal.pop.MediaSetDialog
import com.zalravia.universal.pop.ShareDialog
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.ListeningIntensiveActivity
import com.zalravia.universal.ui.activity.ListeningMediaActivity
import com.zalravia.universal.ui.activity.SettingActivity
import com.zalravia.universal.ui.fragment.BottomPlayerFragment
import com.zalravia.universal.ui.fragment.IntensiveTypeNormalFragment
import com.zalravia.universal.ui.fragment.IntensiveTypeSelectFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import server.Accounts
import server.CourseRoutes
import server.ProgramRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.AppPrefs
import unnamed.AppUpdateChecker
import unnamed.AudioInfo
import unnamed.AudioPlayer
import unnamed.IntentExtras
import unnamed.LrcLoader
import unnamed.PermissionUtils
import unnamed.ProgramLauncher
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.TimeUtils
import unnamed.UserDaoProvider
import unnamed.UserSession
import unnamed.UserSession2
import java.io.File
import java.time.Duration

/** The program player jobs, the audio services and ProgramLauncher, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class ProgramJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<out Activity>>()
    private lateinit var main: RenrabexMainActivity
    private lateinit var userId: String

    /** A signed-in user on the main screen, who let the app keep media files earlier. */
    @Before fun openMain() {
        ApiConfig.reset()
        signIn("1390017%04d".format(++users))
        ARouter.init(app)
        org.xutils.x.Ext.init(app) // as the launcher's start does (LogoActivity.initServices)
        unnamed.ActivityStack.activityStack?.clear()
        AudioService.instance = null // the service of an earlier test ended with its application
        AudioService.playState = 257 // its modes are kept statically: as a new process has them
        AudioService.timerMode = 774
        shadowOf(app).grantPermissions(*PermissionUtils.getMediaAudioPermissions().toTypedArray())
        RouteNavigator.openRenrabexMainWithTab(0, null)
        main = next() as RenrabexMainActivity
    }

    /** The process ends: its screens and its audio service go (they would outlive this test's application). */
    @After fun closeApp() {
        screens.reversed().forEach { screen -> listOf({ screen.pause() }, { screen.stop() }, { screen.destroy() }).forEach { runCatching(it) } }
        AudioService.getInstance()?.let { runCatching { it.onDestroy() } }
        AudioService.playState = 257; AudioService.timerMode = 774; AudioService.playbackSpeed = 1f // its static modes go too
    }

    /** Signs a phone user in through the server and keeps the login as the phone login page does. */
    private fun signIn(mobile: String) {
        val api = ApiServiceProvider.createApiService()
        fun body(vararg kv: Pair<String, String?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))
        api.sendSecurityCode(body("mobile" to mobile, "codeType" to "3")).blockingFirst()
        UserSession2.saveLoginResponse(LoginResponse(api.loginByMobileOauth(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst().datas))
        userId = UserDaoProvider.getInstance().getUserDao().user!!.id!!
    }

    /** The next screen the app starts, opened as the system does (its controller kept for pausing and stopping). */
    private fun next(): Activity {
        var intent: Intent? = null
        until { intent = shadowOf(app).nextStartedActivity; intent?.component != null }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup()
        screens.add(controller)
        return controller.get()
    }

    /** The program items the server has under these file names, as a program's page lists them. */
    private fun items(vararg names: String): ArrayList<CategoryProgramItemEntity.DatasBean> =
        ArrayList(ApiServiceProvider.createProgramApi().fetchByFilenames(mapOf("fileNameStr" to names.joinToString(","))).blockingFirst().datas!!)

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

    /** A touch after a pause (the screens drop a second tap within half a second). */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        AppTestSupport.touch(view)
    }

    private fun tap(root: View, text: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        AppTestSupport.touch(root, text)
    }

    /** A notification's button, pressed as the system's notification shade does: it sends the button's PendingIntent. */
    private fun press(notificationButton: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        notificationButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun js(page: WebView) = shadowOf(page).lastEvaluatedJavascript

    /** A finger laid on the seek bar's thumb, drawn along the bar to the position to (in the bar's units), and lifted. */
    private fun drag(bar: SeekBar, to: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(bar.isShown)
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        fun x(progress: Int) = at[0] + bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress.toFloat() / bar.max
        val from = x(bar.progress)
        val start = SystemClock.uptimeMillis()
        for (i in 0..5) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 5 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(start, start + i * 16L, action, from + (x(to) - from) * i / 5, at[1] + bar.height / 2f, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            bar.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The subtitle page of a player screen, loaded. */
    private fun subtitlePage(screen: Activity): WebView {
        screen.findViewById<TabLayout>(R.id.tab_program)?.let { tabs ->
            (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "精听" }.let { tabs.getTabAt(it)!!.select() }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val page = screen.findViewById<WebView>(R.id.web_program)
        assertEquals("file:///android_asset/program/index.html", shadowOf(page).lastLoadedUrl)
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl) // the bundled page has loaded
        return page
    }

    /** A program's audio from its list: the service plays it and the player screen opens. */
    private fun play(vararg names: String): Pair<AudioService, ListeningActivity> {
        ProgramLauncher.openProgramList(main, 0, items(*names))
        val audio = service()
        val listening = next() as ListeningActivity
        until { audio.lrcEntity != null && audio.isPlayingNow() }
        return audio to listening
    }

    /** A program's page as Home opens it, and one of its items touched there (played over mobile data, as the user agrees). */
    private fun openFromProgramPage(programNo: String, title: String) {
        RouteNavigator.navigateByRoute("renrabex:///go/programDetail?programNo=$programNo")
        val detail = next() as ProgramDetailActivity
        until { texts(detail).contains(title) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        AppTestSupport.touch(detail.window.decorView, title)
        until { AppTestSupport.dialog() != null }
        AppTestSupport.touch(AppTestSupport.dialog()!!.window!!.decorView, "继续播放")
    }

    @Test fun aProgramPlaysWithItsSubtitlesFollowingThePositionAndItsHistoryReachesTheServer() {
        AppUpdateChecker.getInstance().checkUpdate(app) // the app's version check, as the phonetics pages ran it earlier: out of review, the player offers sharing
        until { !AppPrefs.isUnderReview(app) }
        openFromProgramPage("P100", "Coffee culture")
        val audio = service()
        val listening = next() as ListeningActivity
        until { audio.currentProgram.filename == "P100-1" && audio.lrcEntity != null && audio.isPlayingNow() }
        // the lecture notes (the first page) come from the server
        val notes = listening.findViewById<WebView>(R.id.web_program_lecture)
        shadowOf(notes).webViewClient.onPageFinished(notes, shadowOf(notes).lastLoadedUrl)
        until { js(notes)?.contains("drink coffee") == true }
        val lines = audio.lrcEntity.list_message // from the item's SRT file on the server
        assertEquals(listOf("Hello and welcome to 6 Minute English.", "Today we are talking about coffee.", "Do you drink coffee every day?", "See you next time."), lines.map { it.english })
        assertEquals("今天我们来聊聊咖啡。", lines[1].chinese)
        assertEquals(listOf(500, 3000, 6000, 9000), lines.map { TimeUtils.toMillis(it.time_start) })
        val page = subtitlePage(listening)
        until { js(page) == "javascript:setHighlightedIndex(1)" }
        assertTrue(audio.currentPosition in 3000 until 6000)

        // a tap on the last line of the page plays from there
        (shadowOf(page).getJavascriptInterface("JSObject") as ProgramFragment.JSBridge).postMessage("""{"func":"onSentenceClick","params":{"index":3}}""")
        until { js(page) == "javascript:setHighlightedIndex(3)" }
        assertTrue(audio.currentPosition >= 9000)

        // subtitles: English only
        tap(listening.findViewById(R.id.rl_bar1_expand))
        tap(listening.findViewById(R.id.rl_bar2_ce))
        until { js(page) == "javascript: setTranslationType(1)" }

        // the reading page lists the lines
        listening.findViewById<TabLayout>(R.id.tab_program).let { tabs -> (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "阅读" }.let { tabs.getTabAt(it)!!.select() } }
        val reading = listening.supportFragmentManager.fragments.filterIsInstance<ReadModeFragment>().single()
        until { reading.view?.let { texts(it).containsAll(lines.map { it.english }) } == true }
        repeat(2) { // its first-time guide, tapped away
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            AppTestSupport.touch(listening.findViewById(R.id.read_mode_guide_view))
        }

        // the next item from the play list, in the more-settings sheet
        AppTestSupport.touch(listening.findViewById(R.id.rl_set))
        val more = listening.supportFragmentManager.fragments.filterIsInstance<ListeningMoreSettingDialog>().single().requireView()
        assertTrue(texts(more).containsAll(listOf("列表", "导出文本", "收藏", "下载", "笔记", "取消")))
        AppTestSupport.touch(more, "列表")
        val list = listening.supportFragmentManager.fragments.filterIsInstance<AudioListenListDialog>().single().requireView().findViewById<ListView>(R.id.lv_programe_list)
        until { texts(list).contains("Why we sleep") }
        AppTestSupport.touch(list, "Why we sleep")
        until { service(); audio.currentProgram.filename == "P100-2" && audio.lrcEntity != null && audio.isPlayingNow() }
        assertEquals("Where do you work?", audio.lrcEntity.list_message[0].english) // from its own LRC file
        until { texts(listening).contains("Why we sleep") }
        until { ProgramRoutes.history(userId) == listOf("P100-1", "P100-2") }

        // a speed from the bar's list, a share code for the program, an A-B segment set on the bar
        tap(listening.findViewById(R.id.rl_bar2_speed))
        tap(shadowOf(app).latestPopupWindow.contentView, "1.4x")
        assertEquals(1.4f, AudioService.playbackSpeed)
        tap(listening.findViewById(R.id.rl_share))
        tap(listening.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().single().requireView().findViewById(R.id.rl_share_code_view))
        fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()
        until { clip() != null }
        assertEquals("P100-2", CourseRoutes.sharedBy(clip())!!.getString("id"))
        tap(listening.findViewById(R.id.rl_bar2_ab))
        tap(listening.findViewById(R.id.rl_ab_set_a))
        val a = audio.currentPosition
        until { audio.currentPosition > a + 1500 }
        tap(listening.findViewById(R.id.rl_ab_set_b))
        assertEquals(259, AudioService.playState)
        assertTrue(audio.seekPoints.size == 2 && audio.seekPoints[1] - audio.seekPoints[0] >= 1000)
    }

    @Test fun aProgramVideoPlaysWithItsSubtitlesAndItsHistoryReachesTheServer() {
        openFromProgramPage("P300", "Friends: The one with the coffee")
        val media = next() as ListeningMediaActivity
        val page = subtitlePage(media) // the page loads as the screen opens, before the video reaches its second line
        until { media.lrcEntries != null && media.playerView!!.isPlaying() }
        assertEquals("Today we are talking about coffee.", media.lrcEntries!![1].english)
        until { js(page) == "javascript:setHighlightedIndex(1)" }
        until { ProgramRoutes.history(userId) == listOf("P300-1") }

        // an A-B segment set on the bar: the video goes back to A each time it passes B
        tap(media.findViewById(R.id.rl_bar1_expand))
        tap(media.findViewById(R.id.rl_bar2_ab))
        tap(media.findViewById(R.id.rl_ab_set_a))
        until { media.playerView!!.getCurrentPosition() > media.pendingPositions[0] + 1500 }
        until { tap(media.findViewById(R.id.rl_ab_set_b)); media.pendingPositions.size == 2 } // B once the screen's time is past A
        val (a, b) = media.pendingPositions
        var furthest = 0
        repeat((b - a) / 50 + 40) { // past B once; the screen's progress ticks run on a timer thread: real time keeps pace with the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(60)
            val at = media.playerView!!.getCurrentPosition()
            assertTrue("at $at of $a..$b", at in a - 600..b + 1200)
            furthest = maxOf(furthest, at)
        }
        assertTrue("$furthest of $a..$b", furthest > b - 500)

        // the video's settings open its play list
        tap(media.findViewById(R.id.rl_set))
        tap(media.supportFragmentManager.fragments.filterIsInstance<MediaSetDialog>().single().requireView().findViewById(R.id.tv_list))
        val list = media.supportFragmentManager.fragments.filterIsInstance<MediaListenProgramListDialog>().single().requireView()
        until { texts(list).contains("Friends: The one with the sleep") }
    }

    @Test fun aSeekWhileALineRepeatsLandsInsideTheLine() {
        openFromProgramPage("P300", "Friends: The one with the coffee")
        val media = next() as ListeningMediaActivity
        until { media.lrcEntries != null && media.playerView!!.isPlaying() && media.mediaSeekBar.max > 6000 }
        drag(media.mediaSeekBar, 4000) // the video goes on from where the program's audio had got to: back to the line of 3 to 6 s
        until { Thread.sleep(40); media.currentPosition == 1 } // the screen's progress ticks run on a timer thread: real time keeps pace with the clock
        tap(media.findViewById(R.id.rl_bar1_circulate)) // repeat this line
        drag(media.mediaSeekBar, 5500)
        assertTrue(media.playerView!!.getCurrentPosition() in 5400..5600) // where the finger left it (a pixel is 90 ms)
    }

    @Test fun aProgramPageWhoseProgramIsGoneOpensAndClosesItsSearchBar() {
        RouteNavigator.navigateByRoute("renrabex:///go/programDetail?programNo=P999") // no longer on the server
        val detail = next() as ProgramDetailActivity
        until { ShadowToast.getTextOfLatestToast() == "节目不存在" }
        tap(detail.findViewById(R.id.iv_topbar_search))
        tap(detail.findViewById(R.id.tv_program_cancel_search))
        assertTrue(detail.findViewById<View>(R.id.cl_program_common_title).isShown && !detail.isFinishing)
    }

    /** The intensive screen, opened from the expanded bar of a program playing its second line. */
    private fun intensive(): Pair<AudioService, ListeningIntensiveActivity> {
        val (audio, listening) = play("bbc_6min_001")
        until { audio.lrcIndex == 1 }
        tap(listening.findViewById(R.id.rl_bar1_expand))
        tap(listening.findViewById(R.id.rl_bar2_intensive))
        val intensive = next() as ListeningIntensiveActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the screen plays its line after a moment
        service()
        return audio to intensive
    }

    @Test fun dictationChecksATypedWordAgainstTheSubtitle() {
        val (audio, intensive) = intensive()
        // choose mode (the first): at a line's end its hidden words are offered; a wrong pick flashes, the right one fills its blank
        assertEquals("选择模式", intensive.tv_title.text.toString())
        val choose = intensive.supportFragmentManager.findFragmentById(R.id.rl_content) as IntensiveTypeSelectFragment
        for (n in 0..1) {
            val sentence = choose.currentSentence.english
            until { texts(choose.mFlowLayout_answer).size > 1 }
            val blank = choose.mList.indexOfFirst { it.isShouldHide && it.isTrueHide }
            val word = choose.mList[blank].content
            fun answer(right: Boolean) = (0 until choose.mFlowLayout_answer.childCount).map { choose.mFlowLayout_answer.getChildAt(it) }
                .first { (it.findViewById<TextView>(R.id.tv_content).text.toString() == word) == right }
            fun filled() = choose.mFlowLayout_input.getChildAt(blank).findViewById<TextView>(R.id.tv_content)
            assertFalse(filled().isShown)
            val wrong = answer(false)
            AppTestSupport.touch(wrong)
            assertEquals(intensive.getColor(R.color.white), wrong.findViewById<TextView>(R.id.tv_content).currentTextColor)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            AppTestSupport.touch(answer(true))
            assertTrue(filled().isShown && filled().text.toString() == word)
            if (n == 0) { // the next line
                AppTestSupport.touch(intensive.findViewById(R.id.rl_play_right))
                service()
                until { choose.currentSentence.english != sentence }
            }
        }
        tap(intensive.findViewById(R.id.rl_title_type_select))
        tap(shadowOf(app).latestPopupWindow.contentView, "输入模式")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("输入模式", intensive.tv_title.text.toString())
        val line = intensive.currentSentence.english
        assertTrue(audio.lrcEntity.list_message.any { it.english == line })
        val words = intensive.supportFragmentManager.findFragmentById(R.id.rl_content)!!.requireView()
        val input = AppTestSupport.find(words) { it is EditText } as EditText // a hidden word of the line
        val answer = (input.parent as View).findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(line.split(" ").any { it.startsWith(answer) })
        fun typed(text: String): Int {
            input.setText(text)
            input.onFocusChangeListener.onFocusChange(input, false)
            return input.currentTextColor
        }
        assertEquals(intensive.getColor(R.color.ranran_orange), typed(answer + "x"))
        assertEquals(intensive.getColor(R.color.ranran_blue), typed(answer.uppercase()))
        tap(intensive.findViewById(R.id.rl_title_type_select)) // the mode list marks the mode in use
        val marked = AppTestSupport.find(shadowOf(app).latestPopupWindow.contentView) { it.id == R.id.tv_select && it.isShown }!!
        assertEquals("输入模式", (marked.parent as View).findViewById<TextView>(R.id.tv_str).text.toString())
    }

    @Test fun theRevealModeShowsTheWordsOfTheNextLine() {
        val (_, intensive) = intensive()
        tap(intensive.findViewById(R.id.rl_title_type_select))
        tap(shadowOf(app).latestPopupWindow.contentView, "点显模式")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("点显模式", intensive.tv_title.text.toString())
        val reveal = intensive.supportFragmentManager.findFragmentById(R.id.rl_content) as IntensiveTypeNormalFragment
        val sentence = intensive.currentSentence.english
        AppTestSupport.touch(intensive.findViewById(R.id.rl_play_right))
        service()
        until { intensive.currentSentence.english != sentence }
        fun words() = (0 until reveal.flowLayout.childCount).joinToString("") { reveal.flowLayout.getChildAt(it).findViewById<TextView>(R.id.tv_content).text.toString() }
        val line = intensive.currentSentence.english.replace(" ", "") // its words and marks, each in a box
        try { until { words() == line } } catch (e: AssertionError) { throw AssertionError("\"${words()}\" for \"$line\"") }
    }

    @Test fun theMiniPlayerTheNotificationTheMediaButtonsAndTheDesktopSubtitlesControlPlayback() {
        // the desktop subtitles, turned on in Settings before anything plays
        ShadowSettings.setCanDrawOverlays(true)
        main.startActivity(Intent(main, SettingActivity::class.java))
        val settings = next() as SettingActivity
        AppTestSupport.touch(settings.tb_desktop)
        assertTrue(settings.tb_desktop.isChecked)
        settings.finish()
        screens.removeAt(screens.lastIndex).pause().stop().destroy()

        val (audio, listening) = play("bbc_6min_001", "bbc_6min_002")
        // back on the main screen: its page and tabs show, the mini player below the page shows the program
        screens.first().pause().stop()
        listening.finish()
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        screens.first().restart().resume() // its restart starts it
        shadowOf(Looper.getMainLooper()).idle()
        val mini = main.bottomFragment as BottomPlayerFragment
        assertTrue(mini.isVisible)
        assertEquals("Coffee every day", mini.tvTitle.text.toString())
        fun area(view: View) = Rect().also { assertTrue(view.getGlobalVisibleRect(it)) }
        val page = area(main.findViewById(R.id.activity_main_renrabex_nvp_scroll))
        val tabs = main.findViewById<View>(R.id.activity_main_renrabex_rl_bottom)
        assertTrue(page.height() > 0 && area(tabs).height() == tabs.height && tabs.height > 0)
        assertTrue(area(mini.requireView()).top >= page.bottom)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        AppTestSupport.touch(mini.rlPlay)
        service()
        until { !audio.isPlayingNow() }

        // the notification's play button and the headset's next button
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(5)
        val views = notification.contentView.apply(app, FrameLayout(app))
        press(views.findViewById(R.id.rl_play))
        service()
        until { audio.isPlayingNow() }
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)))
        shadowOf(Looper.getMainLooper()).idle()
        service()
        until { audio.currentProgram.filename == "bbc_6min_002" && audio.isPlayingNow() }

        // the app in the background: the window shows the line playing; in front again, it hides
        fun showsLines(audio: AudioService) {
            screens.reversed().forEach { it.pause().stop() }
            val window = (app as RenrabexApplication).floatWindow.floatView
            assertEquals(View.VISIBLE, window.visibility)
            fun line() = audio.lrcEntity.list_message.getOrNull(audio.lrcIndex)?.english
            until { line() != null && AppTestSupport.find(window) { it is TextView && it.text.toString() == line() } != null }
            screens.first().restart().resume() // its restart starts it
            assertEquals(View.GONE, window.visibility)
        }
        showsLines(audio)

        // after a restart (the screens and the service end, the switch stays on), a program played shows its lines again
        closeApp()
        screens.clear()
        RouteNavigator.openRenrabexMainWithTab(0, null)
        main = next() as RenrabexMainActivity
        showsLines(play("bbc_6min_001").first)
    }

    @Test fun theAudioServicePlaysInTheForegroundWithASleepTimerAndCollectsTheProgram() {
        val (audio, listening) = play("bbc_6min_001")
        assertTrue(shadowOf(audio).isForegroundStopped.not())
        assertEquals(5, shadowOf(audio).lastForegroundNotificationId)
        tap(listening.findViewById(R.id.rl_set)) // more settings: stop after 15 minutes
        tap(listening.supportFragmentManager.fragments.filterIsInstance<ListeningMoreSettingDialog>().single().requireView().findViewById(R.id.ll_play_close))
        tap(listening.supportFragmentManager.fragments.filterIsInstance<ItemSelectDialog>().single().listView, "15分钟后")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // a list row's tap acts once its press has shown
        assertEquals(769, AudioService.timerMode)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        until { !audio.isPlayingNow() }
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(5)
        press(notification.contentView.apply(app, FrameLayout(app)).findViewById(R.id.rl_collect)) // the notification's collect button
        service()
        until { audio.isCollected }
        assertTrue(ProgramRoutes.collected(userId).contains("bbc_6min_001"))
    }

    @Test fun anOfflineInterestLessonPlaysAndItsNotificationsButtonsControlIt() {
        // a flipped unit's audio and video lessons, downloaded earlier (the rows the lesson page's download keeps)
        for (unit in listOf("U301", "U302")) download(unit)
        val audio = LessonAudio().also { AbstractAudioBroadcastReceiver.register(app, it) }
        AudioPlayer.getInstance().release() // the player outlives an application: as a new process has it
        main.startActivity(Intent(main, FlipOfflineCourseListActivity::class.java).putExtra(IntentExtras.courseNo, "FC3"))
        val list = next()
        until { texts(list).containsAll(listOf("Unit 1: Yesterday", "Unit 2: Yesterday (MV)")) }
        AppTestSupport.touch(list.window.decorView, "Unit 1: Yesterday")
        val lesson = next() as LessonInterestAudioActivity
        until { audio.heard.contains("prepared") && AudioPlayer.getInstance().state == AudioPlayer.PlayerState.STARTED }
        assertTrue(texts(lesson).contains("Oh, I believe in yesterday"))

        // its notification, from the audio service the lesson started; its buttons pressed as the system does
        val press = lessonButtons()
        press("暂停")
        until { audio.heard.last() == "PAUSED" }
        press("播放")
        until { audio.heard.last() == "STARTED" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(AudioPlayer.getInstance().currentPosition >= 1500)
        press("下一首") // the lesson is the list's only item: it plays again from its start
        // (read as it restarts: each frame the screen draws moves the host's clock on, and the lesson's redraws may take
        // more than its 2 s within one idle)
        until { audio.heard.takeLast(2) == listOf("STARTED", "prepared") && audio.preparedAt < 1500 }
        press("停止")
        until { audio.heard.last() == "STOPPED" }
        lesson.finish() // leaving the lesson ends its audio service
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        assertTrue(generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == CommAudioService::class.java.name })

        // the video lesson opens and plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppTestSupport.touch(list.window.decorView, "Unit 2: Yesterday (MV)")
        val video = next() as LessonInterestVideoActivity
        until { texts(video).containsAll(listOf("Unit 2: Yesterday (MV)", "Oh, I believe in yesterday")) }
        until { video.findViewById<GSYBaseVideoPlayer>(R.id.lesson_video_player).currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING }
    }

    @Test fun stopWhilePausedMakesTheNextPlayStartTheLessonAgain() {
        download("U301")
        val audio = LessonAudio().also { AbstractAudioBroadcastReceiver.register(app, it) }
        AudioPlayer.getInstance().release()
        main.startActivity(Intent(main, FlipOfflineCourseListActivity::class.java).putExtra(IntentExtras.courseNo, "FC3"))
        val list = next()
        until { texts(list).contains("Unit 1: Yesterday") }
        AppTestSupport.touch(list.window.decorView, "Unit 1: Yesterday")
        next() as LessonInterestAudioActivity
        until { audio.heard.contains("prepared") && AudioPlayer.getInstance().state == AudioPlayer.PlayerState.STARTED }
        val press = lessonButtons()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        press("暂停")
        until { audio.heard.last() == "PAUSED" }
        press("停止") // stopped while paused
        until { audio.heard.last() == "STOPPED" }
        press("播放") // plays the lesson from its start, not on from where it was paused
        until { audio.heard.takeLast(2) == listOf("STARTED", "prepared") && audio.preparedAt < 1500 }
    }

    /** A flipped unit's lesson, downloaded earlier (the rows the lesson page's download keeps). */
    private fun download(unit: String) {
        val lesson = ApiServiceProvider.createFlipApi().queryProgramInfo(RequestHelper.toJsonRequestBody(JSONObject(mapOf("unitNo" to unit)))).blockingFirst().datas!!
        lesson.userNo = UserSession.getUserNo()
        lesson.mediaFilePath = LrcLoader.buildFilePath(unit, true).also { File(it).writeBytes(java.net.URL(lesson.resourceUrl).readBytes()) }
        lesson.save()
    }

    /** What the lesson's audio reports: its states, and where the player is as its prepared news arrives. */
    private class LessonAudio : AbstractAudioBroadcastReceiver() {
        val heard = ArrayList<String>()
        var preparedAt = -1L
        override fun onInitSource(source: AudioInfo?) {}
        override fun onPrepared() { heard.add("prepared"); preparedAt = AudioPlayer.getInstance().currentPosition }
        override fun onAudioStatus() { heard.add(AudioPlayer.getInstance().state.name) }
        override fun onBufferingUpdate(percent: Int) {}
        override fun onCompletion() {}
        override fun onError(what: Int, extra: Int) {}
    }

    /** The lesson's notification, from the audio service the lesson started; its buttons pressed as the system does. */
    private fun lessonButtons(): (String) -> Unit {
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == CommAudioService::class.java.name }
        val service = Robolectric.buildService(CommAudioService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single { it.extras.getString("android.title") == "Yesterday" }
        return { button ->
            notification.actions.single { it.title.toString() == button }.actionIntent.send()
            service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        }
    }

    @Test fun theLauncherOpensTheProgramPageAndCommandsTheService() {
        ProgramLauncher.openProgramDetail(main, CategoryProgramContentEntity.DatasBean().apply { type = 0; title = "BBC 六分钟英语" }, false)
        assertEquals(ProgramDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val (audio, _) = play("bbc_6min_001")
        ProgramLauncher.sendPauseCommand(main)
        service()
        until { !audio.isPlayingNow() }
        ProgramLauncher.sendPlayCommand(main)
        service()
        until { audio.isPlayingNow() }
    }
}
