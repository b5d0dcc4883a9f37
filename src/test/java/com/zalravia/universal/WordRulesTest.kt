/*
 * Robolectric tests that drive the app's screens against a stub server started once for the class.
 * Before each test the API config is reset, the app is marked as launched, the network is faked as
 * validated, media files report a fixed duration, ARouter is initialised and the activity stack is
 * cleared. Each test then signs in a new numbered phone user, so counts held by the server (clips,
 * notes, look-ups) start from nothing. Tests use up a quota through the API or the view model,
 * open a screen by route or start(), wait with until for the asynchronous result, and check dialog
 * texts, view visibility or the book the server keeps for the user.
 */
package com.zalravia.universal

import android.content.Intent
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.dialog.BottomAnalysisDialog
import com.zalravia.universal.mvvm.activity.KnowledgeCenterActivity
import com.zalravia.universal.mvvm.activity.VideoLearningActivity
import com.zalravia.universal.mvvm.activity.readmode.AddOrEditNoteActivity
import com.zalravia.universal.mvvm.viewmodel.AddOrEditNodeViewModel
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.WordRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.RouteNavigator

/** The rules the word, note and video-study jobs rest on: daily clips and VIP, the end of a group, note capacity and highlights. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class WordRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Kept in the companion because JUnit builds a new instance for every test; the first test
         * signs in 13600130001, the second 13600130002, and so on.
         */
        private var users = 0
    }

    private lateinit var user: String

    @Before fun signedIn() {
        ApiConfig.reset()
        com.zalravia.common.CommonApplication.appState = 1 // started from the launcher
        val net = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java) // online
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Every data source reports a 100 ms duration and prepares with no delay, so word audio
        // can finish inside a test.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0) } // word audio
        user = signIn("1360013%04d".format(++users))
        ARouter.init(RuntimeEnvironment.getApplication())
        // Drops activities recorded by an earlier test; the safe call skips this when no stack
        // exists yet.
        unnamed.ActivityStack.activityStack?.clear()
    }

    /**
     * Turns key/value pairs into a JSON request body, e.g. body("vid" to "V101", "answer" to 1).
     */
    private fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

    @Test fun withTheDaysClipsUsedUpTheNextClipAndTheAnalysesOfferVip() {
        val api = ApiServiceProvider.createApiService()
        // Three answered clips are what this test takes as the user's free clips for the day.
        for (vid in listOf("V101", "V102", "V103")) api.submitVideoAnswer(body("vid" to vid, "answer" to 1)).blockingFirst()
        RouteNavigator.navigate("one:///go/videoNext?vid=V101")
        val clip = nextScreen() as VideoLearningActivity
        // Polls until a dialog is up whose texts include the membership offer; the let yields null
        // while no dialog shows.
        until { dialog()?.let { texts(it.window!!.decorView).contains("开通会员") } == true }
        assertTrue(texts(dialog()!!.window!!.decorView).contains("今天的免费次数已用完！\n明天再来或开通VIP获取更多视频上限。"))
        dialog()!!.dismiss()

        // An analysis sheet for a clip the user already answered; with the quota gone it should
        // show the buy-VIP panel in place of the web analysis.
        val analysis = BottomAnalysisDialog(clip, "V101").apply { show() }
        until { analysis.findViewById<View>(R.id.ll_analysis_buy_vip)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, analysis.findViewById<View>(R.id.web_analysis)!!.visibility)
    }

    @Test fun pastAGroupsLastClipTheGroupIsDoneAndCanBeReviewed() {
        // The test treats V103 as the last clip of its group, so asking for the next one ends the
        // group.
        RouteNavigator.navigate("one:///go/videoNext?vid=V103")
        val last = nextScreen() as VideoLearningActivity
        until { dialog()?.let { texts(it.window!!.decorView).contains("超赞，您已刷完本专辑") } == true }
        // Pressing the review button opens a new study screen and finishes the one that ended the
        // group.
        touch(dialog()!!.window!!.decorView, "复习")
        val review = nextScreen() as VideoLearningActivity
        // Review starts again from the group's first clip, recognised by its Chinese subtitle.
        until { review.findViewById<TextView>(R.id.tv_video_study_subtitle_chines).text.toString() == "请给我来杯咖啡好吗？" }
        assertTrue(last.isFinishing)
    }

    /** The lesson's knowledge page, from which notes are opened. */
    private fun lesson() = Robolectric.buildActivity(KnowledgeCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), KnowledgeCenterActivity::class.java).putExtra("fileName", "cafe-morning")).setup().get()

    /**
     * The tag serves as both the marked text and the English content, and its length is the first
     * argument, so "a coffee" gives 8.
     */
    private fun note(file: String, tag: String, detail: String) =
        AddNoteRequestBean(tag.length, file, detail, 0, 0, tag, enContent = tag)

    @Test fun pastTheNoteCapacityANewNoteOffersVipWhileEditsStillSave() {
        val model = AddOrEditNodeViewModel()
        // Three notes on the same file fill the capacity this test expects; until then waits for
        // the server to hold all three.
        for (i in 1..3) model.addNote(note("cafe-morning", "line $i", "note $i"))
        until { WordRoutes.book(user).notes.size == 3 }
        val launcher = lesson()

        AddOrEditNoteActivity.start(launcher, note("cafe-morning", "line 4", ""))
        val add = nextScreen() as AddOrEditNoteActivity
        // The counter reads used/limit; it shows 3/3 once the screen has loaded the user's notes.
        until { add.findViewById<TextView>(R.id.addNoteLimitNum).text.toString() == "3/3" }
        add.findViewById<EditText>(R.id.addNoteEdit).setText("note 4")
        touch(add.findViewById(R.id.addNoteDone))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("您已添加3笔记\n购买升级无限量容量"))
        // The refused note never reaches the server.
        assertEquals(3, WordRoutes.book(user).notes.size)

        val saved = WordRoutes.book(user).notes[0]
        // Carries the stored note's id and passes true for editing, so the save targets that note
        // rather than adding a fourth.
        AddOrEditNoteActivity.start(launcher, note("cafe-morning", "line 1", "note 1").apply { id = saved.getInteger("id") }, true)
        val edit = nextScreen() as AddOrEditNoteActivity
        until { edit.findViewById<TextView>(R.id.addNoteLimitNum).text.toString() == "3/3" }
        edit.findViewById<EditText>(R.id.addNoteEdit).setText("note 1, edited")
        touch(edit.findViewById(R.id.addNoteDone))
        // The edit goes through while the book is full.
        until { WordRoutes.book(user).notes[0].getString("noteDetail") == "note 1, edited" }
    }

    @Test fun aNotesMarkedWordsAreHighlightedWholeAndANoteWithoutThemOpens() {
        val launcher = lesson()
        AddOrEditNoteActivity.start(launcher, note("cafe-morning", "a coffee", "点单"), true)
        val marked = (nextScreen() as AddOrEditNoteActivity).findViewById<TextView>(R.id.addNoteSelectText).text as Spanned
        // single() requires exactly one highlight span, so the marked words come out as one run
        // and not one span per word.
        val span = marked.getSpans(0, marked.length, BackgroundColorSpan::class.java).single()
        // The span covers all 8 characters of "a coffee", from 0 to the tag's length.
        assertEquals(0 to 8, marked.getSpanStart(span) to marked.getSpanEnd(span))

        // An empty tag marks no words; the screen still opens and shows the note's text.
        AddOrEditNoteActivity.start(launcher, note("cafe-morning", "", "整句的笔记"), true)
        val whole = nextScreen() as AddOrEditNoteActivity
        assertEquals("整句的笔记", whole.findViewById<EditText>(R.id.addNoteEdit).text.toString())
    }

    @Test fun withTheDaysFreeLookUpsUsedUpTheCardOffersVipAndMasksTheDictionary() {
        val api = ApiServiceProvider.createApiService()
        // Twenty look-ups of the same word are what this test takes as the day's free look-ups.
        repeat(20) { api.queryWordTranslate(body("word" to "coffee")).blockingFirst() }
        RouteNavigator.navigate("/go/wordTranslateInfo?words=coffee")
        val page = nextScreen() as com.zalravia.universal.ui.activity.WordTranslateInfoActivity
        var card: View? = null
        // The assignment inside the lambda stores the newest translation sheet's view, and the
        // loop ends once that sheet has been laid out.
        until { card = page.supportFragmentManager.fragments.filterIsInstance<com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog>().lastOrNull()?.view; card != null }
        assertEquals("开通VIP", card!!.findViewById<TextView>(R.id.wordTranslateTryText).text.toString())
        assertEquals(View.VISIBLE, card!!.findViewById<View>(R.id.wordTranslateVipCount).visibility)
    }

    @Test fun theWordBookByTimeShowsOneEarlierHeaderOverAllOlderWords() {
        // One day in milliseconds: 24 × 3600 × 1000 = 86 400 000.
        val day = 24L * 3600 * 1000
        val now = System.currentTimeMillis()
        fun word(text: String, daysAgo: Long) = com.zalravia.common.bean.db.UnitWordsData().apply { word = text; updateTime = now - daysAgo * day }
        val words = mutableListOf(word("a", 0), word("b", 9), word("c", 30), word("d", 40), word("e", 60))
        // The list is changed in place, setting needshowTitle and updateTimeTitle on the words
        // that start a group.
        unnamed.WordListPresenter().arrangeWords(words, 1)
        // Ages 0, 9, 30, 40 and 60 days give the headers today, one week ago and earlier on a, b
        // and c; d and e fall under c's earlier header and get none.
        assertEquals(listOf("今天", "1周前", "早些时候", null, null), words.map { if (it.needshowTitle == true) it.updateTimeTitle else null })
    }
}
