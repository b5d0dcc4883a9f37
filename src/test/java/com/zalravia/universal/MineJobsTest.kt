/*
 * Robolectric tests for the Mine and Plan tabs and the screens they open, run against a stub
 * server whose per-user state the tests seed through MineRoutes, FanzhuanRoutes and WordRoutes
 * before opening a screen. Each test signs in a fresh user, and the user field must be set before
 * the mine getter or any seeding is used. The main helper opens the main screen and switches to a
 * tab. The opens helper then taps an entry and reports the class of the screen started, leaving
 * that intent's url extra in lastUrl for the test to check next. Other helpers scroll a view into
 * place, gather every text under a view and read the image a view requested from Glide.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.fanzhuan.ui.activity.FlipCalendarActivity
import com.zalravia.fanzhuan.ui.activity.FlipMessageCenterActivity
import com.zalravia.fanzhuan.ui.activity.FlipMyWordsActivity
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.CourseFeeActivity
import com.zalravia.universal.mvvm.activity.CourseFeeDetailsActivity
import com.zalravia.universal.mvvm.activity.HomeMoudleActivity
import com.zalravia.universal.mvvm.activity.MineAchievementActivity
import com.zalravia.universal.mvvm.activity.MineHistoryActivity
import com.zalravia.universal.mvvm.activity.MineSubscribeActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.activity.SentenceListActivity
import com.zalravia.universal.mvvm.activity.dub.DubCollectionMaterialListActivity
import com.zalravia.universal.mvvm.activity.myspace.MySpaceActivity
import com.zalravia.universal.mvvm.activity.readmode.AllNoteActivity
import com.zalravia.universal.mvvm.activity.upload_program.MyProgramActivity
import com.zalravia.universal.mvvm.activity.upload_program.UploadUserHomeActivity
import com.zalravia.universal.mvvm.viewmodel.AddOrEditNodeViewModel
import com.zalravia.universal.mvvm.viewmodel.ProgramViewModel
import com.zalravia.universal.others.flipped.mvp.view.activity.DubUserProductionActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UserInfoActivity
import com.zalravia.universal.pop.PurposeBottomDialog
import com.zalravia.universal.ui.activity.CollectNewActivity
import com.zalravia.universal.ui.activity.MessageCenterActivity
import com.zalravia.universal.ui.activity.OfflineCenterActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import server.FanzhuanRoutes
import server.MineRoutes
import server.StubServer
import server.WordRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.UserSession
import unnamed.url
import java.time.Duration
import java.time.LocalDate

/** My uploads, my small world, the Plan and Mine tabs and what they open, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MineJobsTest {
    /**
     * users counts sign-ins across the class, so each test gets its own account: the first is
     * 13600130001, the second 13600130002.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0
    }

    /**
     * Read on each use, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: String
    /**
     * Evaluated on each access, so it reads the server library of whichever user signedIn last
     * set.
     */
    private val mine get() = MineRoutes.library(user)

    /**
     * ApiConfig is reset before signIn so the sign-in request reaches this class's server.
     */
    @Before fun signedIn() {
        org.xutils.x.Ext.init(app) // as the launcher does at start
        ApiConfig.reset()
        user = signIn("1360013%04d".format(++users))
        ARouter.init(app)
        unnamed.ActivityStack.activityStack?.clear()
    }

    /** The player's reports: items played, oldest first. */
    private fun played(vararg filenames: String) = filenames.forEachIndexed { i, f -> mine.history[f] = System.currentTimeMillis() - 1000L * (filenames.size - i) }

    /**
     * The route always opens tab 0 first; the wanted tab is then tapped and the helper waits for
     * its expected text to appear.
     */
    private fun main(tab: Int, shows: String): RenrabexMainActivity {
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen() as RenrabexMainActivity
        touch(main.findViewById(tab))
        until { texts(main).contains(shows) }
        val content = main.findViewById<ViewGroup>(android.R.id.content) // a user first taps away the tab's one-time guide
        content.getChildAt(content.childCount - 1).takeIf { it.javaClass.simpleName == "GuideOverlay" }?.let { touch(it) }
        return main
    }

    /** Scrolls the page until the view shows whole, as a user does before tapping it; answers the view. */
    private fun seen(view: View) = view.also {
        // The true flag asks the enclosing scrolling parents to bring the whole rectangle into
        // view at once, and idling lets the resulting layout pass run before the tap.
        it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the view and answers the class of the screen the app starts. */
    private fun opens(view: View): String {
        // Empties the queue of screens started earlier, so the intent read afterwards can only
        // come from this tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        touch(seen(view))
        var next: Intent? = null
        until { next = shadowOf(app).nextStartedActivity; next != null }
        // The started intent must name a component. Its url extra, or null when absent, replaces
        // lastUrl.
        return next!!.component!!.className.also { lastUrl = next!!.getStringExtra(url) }
    }

    /**
     * Holds the url of the most recent opens call only, so a check against it must come right
     * after the tap it belongs to.
     */
    private var lastUrl: String? = null

    /** Every text under view, shown on screen or further down the page. */
    private fun all(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Seeds 12 study minutes, one collected word, one note and one sentence, plus two played
     * items, then checks the Plan tab's figures and the screen each entry starts.
     */
    @Test fun thePlanTabShowsTodaysStudyAndTheWordsAndOpensEachList() {
        FanzhuanRoutes.progress(user).minutes[LocalDate.now()] = 12
        // blockingFirst makes the collect request finish before the tab is opened.
        ApiServiceProvider.createApiService().collectWord(RequestHelper.toJsonRequestBody(com.alibaba.fastjson.JSONObject(mapOf("wordNo" to "W2")))).blockingFirst()
        AddOrEditNodeViewModel().addNote(AddNoteRequestBean(16, "cafe-morning", "点单的说法", 2, 8, "a coffee")) // a note, as the note page saves it
        ProgramViewModel().addNote(AddNoteRequestBean(fileName = "cafe-morning", srtIndex = 2, enContent = "Can I get a coffee, please?")) {} // a sentence
        // The note and the sentence are saved asynchronously, so the test waits until the server
        // holds one of each.
        until { WordRoutes.book(user).notes.size == 1 && WordRoutes.book(user).sentences.size == 1 }
        played("cafe-001", "bbc6min-001")
        val plan = main(R.id.activity_main_renrabex_rl_category, "12/20分钟")
        // 12 minutes divided by 60 gives 0.2, shown with one decimal.
        assertEquals("0.2小时", plan.findViewById<TextView>(R.id.tv_total_study_duration).text.toString()) // the 12 minutes in the unit it names
        until { texts(plan).contains("Is social media addictive?") }
        until { plan.findViewById<TextView>(R.id.tv_glossary_count).text.toString() == "1个" } // the word collected
        assertEquals("1个", plan.findViewById<TextView>(R.id.planing_note_count).text.toString())
        assertEquals("1个", plan.findViewById<TextView>(R.id.planning_sentence_count).text.toString())
        assertTrue(texts(plan).contains("点一杯拿铁"))

        // Each link call drains older intents itself, so the entries can be checked one after
        // another.
        fun link(id: Int) = opens(plan.findViewById(id))
        assertEquals(HomeMoudleActivity::class.java.name, link(R.id.rl_mine_course))
        assertEquals(AllNoteActivity::class.java.name, link(R.id.planning_note))
        assertEquals(SentenceListActivity::class.java.name, link(R.id.planning_sentence))
        assertEquals(CollectNewActivity::class.java.name, link(R.id.ll_mine_collect))
        assertEquals(FlipMyWordsActivity::class.java.name, link(R.id.rl_glossary))
        assertEquals(OfflineCenterActivity::class.java.name, link(R.id.ll_mine_download))
        assertEquals(MyProgramActivity::class.java.name, link(R.id.my_upload))
        assertEquals(DubUserProductionActivity::class.java.name, link(R.id.ll_dubbing_works))
        assertEquals(FlipCalendarActivity::class.java.name, link(R.id.ll_study_info))
        assertEquals(MineHistoryActivity::class.java.name, link(R.id.currentReadMore))
        assertEquals(FlipWebViewActivity::class.java.name, link(R.id.rl_ranking))
        assertEquals(ApiConfig.getInstance().rankingUrl, lastUrl)
    }

    /**
     * Seeds two played items, checks the order and the type labels, then clears everything through
     * the confirmation dialog.
     */
    @Test fun playHistoryListsVideoAndAudioAndClearsOnTheServer() {
        // played spaces the times by a second, oldest first: "bbc6min-001" gets now minus 2000 ms
        // and "cafe-001" now minus 1000 ms, so the café item is the newer one.
        played("bbc6min-001", "cafe-001")
        val history = open(Intent(app, MineHistoryActivity::class.java))
        until { texts(history).contains("点一杯拿铁") }
        val rows = texts(history)
        assertTrue(rows.toString(), rows.indexOf("点一杯拿铁") < rows.indexOf("Is social media addictive?")) // newest first
        assertTrue(rows.any { it.contains("视频·") } && rows.any { it.contains("音频·") })
        touch(history.window.decorView, "全部清除")
        touch(dialog()!!.window!!.decorView, "确认")
        until { texts(history).contains("暂无播放历史") }
        // The empty text on screen is not enough; the server's history must be emptied as well.
        until { mine.history.isEmpty() }
    }

    /**
     * Seeds two subscriptions and collects a dubbing group, checks both on the Plan tab, then
     * removes one subscription in edit mode.
     */
    @Test fun subscriptionsListOnThePlanTabAndUnsubscribeOnTheServer() {
        mine.subscriptions.addAll(listOf("bbc6min", "cafe"))
        RouteNavigator.navigateByRoute("/go/dubGroupDetail?gid=2") // a group collected in the dubbing screens
        val group = nextScreen() as DubCollectionMaterialListActivity
        until { texts(group).contains("雨天合辑") }
        touch(group.findViewById(R.id.iv_dub_collection_material_collect))
        until { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        val plan = main(R.id.activity_main_renrabex_rl_category, "BBC 6 Minute English")
        assertTrue(texts(plan).contains("咖啡馆的早晨"))
        // The "配音合集" label is searched for inside tab_planning only and scrolled into view before
        // it is tapped.
        touch(seen(find(plan.findViewById(R.id.tab_planning)) { it is TextView && it.text == "配音合集" }!!))
        until { texts(plan).contains("雨天合辑") }

        val list = open(Intent(app, MineSubscribeActivity::class.java))
        until { texts(list).contains("咖啡馆的早晨") }
        touch(list.findViewById(R.id.tv_edit))
        val rows = list.findViewById<RecyclerView>(R.id.rcv_list)
        // Only rows that are laid out are children of the RecyclerView, so the café row must be
        // among those visible.
        val cafe = (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("咖啡馆的早晨") }
        touch(cafe.findViewById<CheckBox>(R.id.cb_choose))
        touch(list.findViewById(R.id.tv_delete))
        touch(dialog()!!.window!!.decorView, "确定")
        // Waits for the server to drop one entry, then checks that exactly "bbc6min" remains.
        until { mine.subscriptions.size < 2 }
        assertEquals(setOf("bbc6min"), mine.subscriptions)
        until { !texts(list).contains("咖啡馆的早晨") }
    }

    /**
     * Checks the user id and the unread count of 3, then each entry's screen and, for web entries,
     * the URL passed to it.
     */
    @Test fun theMineTabShowsTheUserAndOpensEachEntry() {
        val mineTab = main(R.id.activity_main_renrabex_rl_my, "ID: $user")
        until { mineTab.findViewById<TextView>(R.id.tv_message_count).text.toString() == "3" } // unread messages
        fun entry(id: Int) = opens(mineTab.findViewById(id))
        assertEquals(UserInfoActivity::class.java.name, entry(R.id.ll_user_info))
        assertEquals(FlipWebViewActivity::class.java.name, entry(R.id.rl_vip_info))
        assertEquals(MessageCenterActivity::class.java.name, entry(R.id.rl_message))
        assertEquals(CourseFeeActivity::class.java.name, entry(R.id.ll_mine_course_fee))
        assertEquals(MineAchievementActivity::class.java.name, entry(R.id.ll_mine_achievement))
        assertEquals(FlipWebViewActivity::class.java.name, entry(R.id.cl_item_level))
        assertEquals(ApiConfig.getInstance().levelTestUrl, lastUrl)
        assertEquals(FlipWebViewActivity::class.java.name, entry(R.id.ll_mine_study_group))
        assertEquals(ApiConfig.getInstance().studyGroupUrl, lastUrl)
        // The text itself is not what gets tapped: the helper climbs parents until the enclosing
        // ListItemView and opens from there.
        fun item(text: String) = find(mineTab.findViewById(R.id.mGroupListView3)) { it is TextView && it.text == text }!!.let { v ->
            var p: View = v
            while (!p.javaClass.simpleName.contains("ListItemView")) p = p.parent as View
            Thread.sleep(1100) // the list items share one id: the app's fast-click guard (on the wall clock) spaces their taps
            opens(p)
        }
        assertEquals(FlipWebViewActivity::class.java.name, item("我的金币"))
        assertEquals(ApiConfig.getInstance().coinUrl, lastUrl)
        assertEquals(FlipWebViewActivity::class.java.name, item("意见反馈"))
        assertEquals(ApiConfig.getInstance().feedbackUrl, lastUrl)
        // The copy button must put the user id on the system clipboard as the first clip item.
        touch(seen(mineTab.findViewById(R.id.tv_btn_copy_id)))
        assertEquals(user, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
    }

    /**
     * Seeds one upload and one published column, checks both tabs of the program list, then opens
     * an uploader's home by deep link.
     */
    @Test fun myUploadsAndPublishedProgramsAndAnUploadersHome() {
        mine.uploads.add(com.alibaba.fastjson.JSONObject(mapOf("id" to 1, "title" to "我的朗读练习", "fileName" to "read.mp3", "status" to 0, "fileType" to 1, "duration" to 30)))
        mine.columns.add(com.alibaba.fastjson.JSONObject(mapOf("id" to "MC1", "name" to "我的第一个专栏", "desc" to "朗读", "filesCount" to "1", "cover" to "",
            "routeUrl" to StubServer.baseUrl() + "files/mine/cover.png")))
        val programs = open(Intent(app, MyProgramActivity::class.java))
        until { texts(programs).contains("我的第一个专栏") }
        // Climbs from the title to the row that is a direct child of the RecyclerView and taps
        // that row.
        assertEquals("a published column opens on the web", FlipWebViewActivity::class.java.name,
            opens(find(programs.window.decorView) { it is TextView && it.text == "我的第一个专栏" }!!.let { v -> var p: View = v; while (p.parent !is RecyclerView) p = p.parent as View; p }))
        touch(programs.window.decorView, "已上传")
        until { texts(programs).contains("我的朗读练习") }

        // The uploader is chosen by the userNo query parameter.
        RouteNavigator.navigateByRoute("renrabex:///upload/home?userNo=30000001")
        val home = nextScreen() as UploadUserHomeActivity
        // the uploader's profile and their works answer in separate requests, in any order
        until { texts(home).containsAll(listOf("Lily老师", "Lily 的发音课", "旅行英语 30 句")) }
    }

    /**
     * Seeds one played item and one subscription, checks the small-world page's sections, then
     * answers the purpose sheet.
     */
    @Test fun mySmallWorldShowsWhatIAmLearningAndFollowAndAsksMyPurpose() {
        played("bbc6min-001")
        mine.subscriptions.add("cafe")
        val world = open(Intent(app, MySpaceActivity::class.java)) as MySpaceActivity
        // what I am learning, what comes next, the program I follow, what I read
        until { all(world.window.decorView).containsAll(listOf("BBC 6 Minute English", "VOA Learning English", "咖啡馆的早晨", "Is social media addictive?")) }
        until { world.supportFragmentManager.fragments.any { it is PurposeBottomDialog && it.view != null } } // asked once a day until a purpose is saved
        // requireView throws if the sheet has no view, which the preceding wait rules out.
        val sheet = world.supportFragmentManager.fragments.first { it is PurposeBottomDialog }.requireView()
        touch(sheet, "职场英语")
        touch(sheet.findViewById(R.id.dialog_purpose_confirm))
        // The chosen purpose must be saved on the server as "work".
        until { mine.purposes?.contains("work") == true }
    }

    /**
     * Grants coupon CF50, checks the 50.00元 balance and the rules dialog, then checks the details
     * list after one spending entry is added.
     */
    @Test fun courseFeeShowsTheBalanceItsCardsAndItsHistory() {
        MineRoutes.grantCoupon(user, "CF50")
        val fee = open(Intent(app, CourseFeeActivity::class.java))
        until { texts(fee).contains("年度会员购课金") }
        assertTrue(texts(fee).contains("50.00元"))
        touch(fee.findViewById(R.id.tv_course_fee_rules))
        assertTrue(dialog()!!.isShowing)
        dialog()!!.dismiss()
        assertEquals(CourseFeeDetailsActivity::class.java.name, opens(fee.findViewById(R.id.rl_course_fee_details)))
        mine.fees.add(com.alibaba.fastjson.JSONObject(mapOf("fee" to -50, "time" to System.currentTimeMillis(), "title" to "购课抵扣"))) // 0.5 yuan spent
        val details = open(Intent(app, CourseFeeDetailsActivity::class.java))
        until { texts(details).containsAll(listOf("年度会员购课金", "购课抵扣")) }
        // The spent entry of -50 is listed as -0.5元, which matches a fee stored in hundredths of a
        // yuan.
        assertTrue(texts(details).toString(), texts(details).containsAll(listOf("+50元", "-0.5元")))
    }

    /**
     * Without any course fee the details entry leads to the web page instead of the details
     * screen.
     */
    @Test fun withNoCourseFeeTheDetailsOpenTheVipPage() {
        val fee = open(Intent(app, CourseFeeActivity::class.java))
        until { texts(fee).contains("去获得购课金") }
        assertEquals(FlipWebViewActivity::class.java.name, opens(fee.findViewById(R.id.rl_course_fee_details)))
    }

    /** The image a medal's view asked Glide for. */
    private fun requested(view: View): Any? {
        // Reads the view's private keyed-tag array through reflection and takes the first Glide
        // Request stored there; it throws if no request was attached.
        val tags = View::class.java.getDeclaredField("mKeyedTags").apply { isAccessible = true }.get(view) as android.util.SparseArray<*>
        val request = (0 until tags.size()).map { tags.valueAt(it) }.first { it is com.bumptech.glide.request.Request }
        // The request's private model field holds whatever was passed to Glide for loading, here a
        // URL string.
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    /**
     * Five study minutes are seeded; the check expects an earned medal's image to end in medal.png
     * and an unearned one's in medal-gray.png.
     */
    @Test fun achievementsShowEarnedMedalsInColourAndTheRestInGrey() {
        FanzhuanRoutes.progress(user).minutes[LocalDate.now()] = 5
        RouteNavigator.navigate("/go/achievement")
        val medals = nextScreen() as MineAchievementActivity
        until { texts(medals).containsAll(listOf("初来乍到", "单词收藏家", "坚持一周")) }
        val grid = medals.findViewById<RecyclerView>(R.id.rv_medal)
        val images = (0 until grid.childCount).associate { i ->
            val cell = grid.getChildAt(i)
            cell.findViewById<TextView>(R.id.tv_medal).text.toString() to requested(cell.findViewById(R.id.iv_medal)).toString()
        }
        assertTrue(images.toString(), images["初来乍到"]!!.endsWith("/medal.png"))
        assertTrue(images.toString(), images["坚持一周"]!!.endsWith("/medal-gray.png"))
    }

    @Test fun theMessageCentreReadsMessagesAndTheUnreadCountFalls() {
        RouteNavigator.navigate("/go/messageCenter")
        val centre = nextScreen() as MessageCenterActivity
        until { texts(centre).contains("老师回复了你") }
        // Each call sends a fresh count request and blocks for the answer, so it reflects the
        // server's state at that moment.
        val unread = { ApiServiceProvider.createApiService().countUnreadMessages(RequestHelper.toJsonRequestBody(com.alibaba.fastjson.JSONObject())).blockingFirst().datas!!["count"].let { (it as Number).toInt() } }
        assertEquals(3, unread())
        touch(centre.window.decorView, "新课上线")
        // Opening one message must mark message 3 as read on the server, bringing the count from 3
        // to 2.
        until { FanzhuanRoutes.progress(user).readMessages == setOf(3) }
        assertEquals(2, unread())
        Thread.sleep(1100) // past the double-tap guard
        touch(centre.window.decorView, "全部已读")
        until { unread() == 0 }

        // The flipped message centre is opened separately, only to check that its list shows.
        val flipped = open(Intent(app, FlipMessageCenterActivity::class.java))
        until { texts(flipped).contains("学习提醒") }
    }
}
