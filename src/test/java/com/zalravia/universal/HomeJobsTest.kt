/*
 * Drives the home and discovery screens end to end under Robolectric, against the stub server.
 * Before each test a new numbered user is signed in through HomeTestSupport.startApp, and its main
 * controller and user number are kept. Each test then taps views, follows route links or feeds
 * scan results, and uses until to wait for texts, dialogs, started activities and the state
 * HomeRoutes recorded. Screens opened later come from nextScreen, or from started when only their
 * class matters. Player starts are checked through the service intents that playerQueue reads.
 */
package com.zalravia.universal

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.renrabex.video.course.activity.ShortMovieHomeActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.HomeTestSupport.playerQueue
import com.zalravia.universal.HomeTestSupport.route
import com.zalravia.universal.HomeTestSupport.shows
import com.zalravia.universal.mvvm.activity.ClassifyActivity
import com.zalravia.universal.mvvm.activity.HomeMoudleActivity
import com.zalravia.universal.mvvm.activity.LongVideoListActivity
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.mvvm.activity.ProgramItemListActivity
import com.zalravia.universal.mvvm.activity.ProgramLatestActivity
import com.zalravia.universal.mvvm.activity.ProgramListActivity
import com.zalravia.universal.mvvm.activity.ProgramListenPlaceActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.activity.TodayMorningReadingActivity
import com.zalravia.universal.mvvm.activity.TodayUpdateActivity
import com.zalravia.universal.mvvm.activity.qrscan.QRCodeScanActivity
import com.zalravia.universal.mvvm.activity.upload_program.AuthProgramWebActivity
import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.SearchHotActivity
import com.zalravia.universal.ui.activity.SearchNewActivity
import com.zalravia.universal.view.SearchTopView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.HomeRoutes
import unnamed.SubscribeCallback
import unnamed.UserProgramSync
import unnamed.UserSession

/** Home feed, pop-ups, QR scan, search, lists, program detail, program resource, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class HomeJobsTest {
    /**
     * Runs once per class, before any test, so every test's app talks to the same server.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() {
            AppTestSupport.startServer()
            System.setProperty("api.localAliases", "scan-host.example") // the QR codes' host is this server
        }
        private var users = 0
    }

    /**
     * Read only after startApp has signed in, so it is this test's user; it is the key for the
     * server's recorded choices, subscriptions and web logins.
     */
    private lateinit var user: String
    private lateinit var mainController: ActivityController<RenrabexMainActivity>
    /**
     * Getters read the value again on every use, so they never hold a stale activity or
     * application.
     */
    private val main get() = mainController.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun startApp() {
        // Starts the app first, because currentUserNo only returns the new user once the sign-in
        // inside startApp has run.
        mainController = HomeTestSupport.startApp("1370013%04d".format(++users))
        user = UserSession.currentUserNo()
    }

    /** Scrolls the list down until text shows (the feed's floors arrive one request after another, as fast as the server answers). */
    private fun seek(list: RecyclerView, text: String) = try {
        // On each pass the text is checked first. Only when it is absent does the list scroll 300
        // px, and false.also makes the pass fail so until tries again. No scroll happens once the
        // text shows.
        until { texts(main).contains(text) || false.also { list.scrollBy(0, 300) } }
    } catch (e: AssertionError) {
        // Rethrows with every text on screen, so a timeout shows what the feed held instead of a
        // bare failure.
        throw AssertionError("no \"$text\" in ${texts(main)}")
    }

    /** The screen a tap started (not opened). */
    private fun started(): String {
        var next: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue, so the loop keeps what it
        // got; no activity is built, unlike nextScreen.
        until { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!.component!!.className
    }

    /**
     * Looked up again on every call, because the feed is found by its layout manager and not by an
     * id.
     */
    private fun feed() = find(main.window.decorView) { it is RecyclerView && it.layoutManager is VirtualLayoutManager } as RecyclerView

    @Test fun theHomeFeedShowsItsFloorsLoadsMoreAndFollowsATappedAlbum() {
        shows(main, "全部分类", "BBC 6 Minute English", "咖啡馆的早晨")
        val refresh = find(main.window.decorView) { it is SmartRefreshLayout && it.id == R.id.spl_refresh } as SmartRefreshLayout
        // Keeps every state the refresh layout passes through, so a load that started and already
        // ended can still be seen later.
        val states = mutableListOf<RefreshState>()
        refresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(layout: RefreshLayout, old: RefreshState, new: RefreshState) { states += new }
        })
        seek(feed(), "猜你喜欢") // the guess-you-like item (a trial course shows its title) opens its course, then the modules
        touch(main.window.decorView, "猜你喜欢")
        assertTrue(nextScreen() is ShortMovieHomeActivity)
        seek(feed(), "新概念英语")
        assertTrue(texts(main).contains("精选节目"))

        // the next page of modules is empty: the footer ends instead of loading for good
        until { // the user pulls up until the footer loads (the first answers may still be coming in)
            // Pulls up only while no load has been seen and the layout is idle, so one load is not
            // started over another.
            if (RefreshState.Loading !in states && refresh.state == RefreshState.None) refresh.autoLoadMore()
            // Done when a Loading state was recorded and the layout is back to None: the load
            // ended without leaving the footer loading.
            RefreshState.Loading in states && refresh.state == RefreshState.None
        }

        seek(feed(), "新概念英语") // a late answer may have rebuilt the feed from its top
        touch(main.window.decorView, "新概念英语")
        shows(nextScreen() as ProgramDetailActivity, "Excuse me!")
    }

    @Test fun theTrialCourseOfferedAfterAnEmptyAnswerIsShownAndTheChoiceRecorded() {
        // the first resume asked for a pop-up: there was none; the user leaves the app and comes back
        HomeRoutes.offerDialog("D1")
        // Leaving and coming back runs the main screen's resume again, which asks for the pop-up
        // that offerDialog has just queued.
        mainController.pause().stop().restart().start().resume()
        until { dialog() != null }
        shows(dialog()!!.window!!.decorView, "零基础英语入门", "第 1 单元 问候")
        touch(dialog()!!.window!!.decorView, "免费体验")
        // Waits for the server to record the D1 choice before it checks the screen the tap opened.
        until { HomeRoutes.choices(user).any { it.getString("additionId") == "D1" } }
        assertTrue(nextScreen() is ProgramDetailActivity)
    }

    @Test fun aScannedWebLoginCodeOpensTheAuthorisationThatSignsThePortalIn() {
        touch(main.findViewById<View>(R.id.iv_home_scan))
        val scanner = nextScreen() as QRCodeScanActivity
        val code = HomeRoutes.webLoginCode()
        // The scanner's callback gets a decoded text directly; the three nulls are zxing's raw
        // bytes, result points and format. The host is the alias set in startServer.
        scanner.onScanResultCallback(AnalyzeResult(Result("http://scan-host.example/qr/scan?code=$code", null, null, null)))
        val auth = nextScreen() as AuthProgramWebActivity
        // The scanner closes once it has handed the code on.
        assertTrue(scanner.isFinishing)
        assertTrue(texts(auth).contains("授权 web 页登录"))
        touch(auth.window.decorView, "确认授权")
        until { auth.isFinishing }
        // The server records this user as the one who confirmed that code.
        assertEquals(user, HomeRoutes.webLogin(code))
    }

    @Test fun searchShowsHotWordsKeepsTheHistoryAndOpensATappedResult() {
        touch(main.findViewById<View>(R.id.iv_home_search))
        val hot = nextScreen() as SearchHotActivity
        shows(hot, "热门搜索", "新概念英语")
        val edit = hot.findViewById<SearchTopView>(R.id.mSearchTopView).editText!!
        touch(edit)
        edit.setText("coffee")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // the soft keyboard's search key: an action without a KeyEvent
        val results = nextScreen() as SearchNewActivity
        shows(results, "文章", "Coffee culture", "Friends: The one with the coffee")
        // The search screen behind the results already lists the searched word in its history.
        assertTrue(texts(hot).containsAll(listOf("搜索历史", "coffee")))
        touch(results.window.decorView, "Coffee culture")
        val place = nextScreen() as ProgramListenPlaceActivity
        until { place.isFinishing }
        // The list screen starts the player and finishes itself, so its own started activity is
        // the player.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className == ListeningActivity::class.java.name)
        // The player queue holds only the tapped item.
        assertEquals(listOf("P100-1"), playerQueue().map { it.filename })
        touch(hot.window.decorView, "清除")
        assertTrue(!texts(hot).contains("搜索历史"))
    }

    @Test fun moduleListsShowTheirItemsAndFollowATap() {
        seek(feed(), "精选节目") // the module title's 更多 opens its list
        // Several modules share the ll_more id; the one picked has a title sibling reading "精选节目".
        touch(find(feed()) { it.id == R.id.ll_more && ((it.parent as ViewGroup).findViewById<View>(R.id.tv_item_title) as? TextView)?.text == "精选节目" }!!)
        val albums = nextScreen() as HomeMoudleActivity
        shows(albums, "精选节目", "BBC 六分钟英语", "新概念英语")
        touch(albums.window.decorView, "BBC 六分钟英语")
        assertTrue(nextScreen() is ProgramDetailActivity)

        // The module number and name travel as query parameters of the route link.
        val items = route("renrabex:///go/modelItemList?moduleNo=M2&moduleName=口语训练") as ProgramItemListActivity
        shows(items, "口语训练", "Friends: The one with the coffee", "Friends: The one with the sleep")
        touch(items.window.decorView, "Friends: The one with the sleep")
        assertTrue(nextScreen() is ProgramListenPlaceActivity)
    }

    @Test fun theCategoriesOpenACategorysProgramsInTabs() {
        val classify = route("renrabex:///go/albumClassify") as ClassifyActivity
        shows(classify, "BBC", "教材", "美剧")
        touch(classify.window.decorView, "教材")
        val programs = nextScreen() as ProgramListActivity
        shows(programs, "听力", "BBC", "教材", "新概念英语")
        touch(programs.window.decorView, "新概念英语")
        assertTrue(nextScreen() is ProgramDetailActivity)
    }

    @Test fun theUpdateReadingAndVideoListsShowTheirItems() {
        val reading = route("renrabex:///go/dailyMoringReading") as TodayMorningReadingActivity
        shows(reading, "BBC 六分钟英语", "Coffee culture", "新概念英语")
        touch(reading.window.decorView, "Coffee culture")
        // Only the started screen's class is checked, so started is used and the screen is not
        // built.
        assertEquals(ProgramListenPlaceActivity::class.java.name, started())
        val videos = route("renrabex:///go/longVideoList") as LongVideoListActivity
        shows(videos, "The One with the Coffee")
        touch(videos.window.decorView, "The One with the Coffee")
        assertTrue(started().startsWith("com.zalravia.longvideo."))
        val latest = route("renrabex:///go/recentUpdate") as ProgramLatestActivity
        shows(latest, "Coffee culture", "Why we sleep")
        touch(latest.window.decorView, "Why we sleep")
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className == ListeningActivity::class.java.name)
        // The latest list starts the player with a queue in which only the tapped item is
        // selected: "Why we sleep" is P100-2.
        assertEquals("P100-2", playerQueue().single { it.isSelected == true }.filename)

        seek(feed(), "今日更新")
        // Today's module is told apart from the other floors' ll_more by its tv_today_module_name
        // sibling.
        touch(find(feed()) { it.id == R.id.ll_more && (it.parent as ViewGroup).findViewById<View>(R.id.tv_today_module_name) != null }!!)
        val today = nextScreen() as TodayUpdateActivity
        shows(today, "Coffee culture", "Excuse me!")
        // Of the several refresh layouts, the one taken is shown with a visible rectangle on
        // screen.
        val list = find(today.window.decorView) { it is SmartRefreshLayout && it.isShown && it.getGlobalVisibleRect(Rect()) } as SmartRefreshLayout
        until { list.state == RefreshState.None } // the list takes touches once its refresh header has gone back
        touch(today.window.decorView, "Coffee culture")
        assertEquals(ProgramDetailActivity::class.java.name, started())
    }

    @Test fun aProgramShowsItsItemsAndLastStudySubscribesAndOpensAnItemsPlayer() {
        var played = false // earlier, the player recorded P100-2 as the user's history
        // Waits for the server to confirm this record, so the detail screen loads with it present.
        UserProgramSync.getInstance().subscribe("", UserSession.userId, 2, "P100-2", true, null, object : SubscribeCallback {
            override fun onSuccess() { played = true }
            override fun onFailure() {}
        })
        until { played }
        val detail = route("renrabex:///go/programDetail?programNo=P100") as ProgramDetailActivity
        // "Why we sleep" is P100-2, the item recorded above, so it is the last study shown.
        shows(detail, "BBC 六分钟英语", "上次学到：Why we sleep", "Coffee culture")
        val subscribe = detail.findViewById<View>(R.id.iv_topbar_right)
        touch(subscribe)
        // Both the server and the screen's flag must show the subscription before the second tap,
        // or that tap would undo a request still in flight.
        until { HomeRoutes.subscriptions(user) == setOf("P100") }
        until { detail.subscribeFlag == 1 }
        Thread.sleep(1000) // taps closer together count as one
        touch(subscribe)
        until { HomeRoutes.subscriptions(user).isEmpty() }
        touch(detail.window.decorView, "Coffee culture")
        until { dialog()?.isShowing == true } // not on Wi-Fi: the user agrees to play over mobile data
        touch(dialog()!!.window!!.decorView, "继续播放")
        assertEquals(ListeningActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Tapping "Coffee culture" selects P100-1 in the queue the player is started with.
        assertEquals("P100-1", playerQueue().single { it.isSelected == true }.filename)
    }

    @Test fun aProgramResourceLinkOpensThePlayerOnThatItem() {
        // A resource link with no type names one item by its file name.
        val place = route("renrabex:///go/programResource?fileNameStr=P300-2")
        until { place.isFinishing }
        val player: Intent = shadowOf(app).nextStartedActivity
        assertEquals("com.zalravia.universal.ui.activity.ListeningMediaActivity", player.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(listOf("P300-2"), player.getParcelableArrayListExtra<CategoryProgramItemEntity.DatasBean>("Key_Need_Entity")!!.map { it.filename })
    }
}
