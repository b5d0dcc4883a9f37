/*
 * Robolectric tests that drive the word lookup card, the word book, reading-mode notes, sentence
 * collection and video study screens as a user would, against the server that AppTestSupport
 * starts once per class. Each test signs in a new numbered user on a network marked validated,
 * opens screens through RouteNavigator and uses nextScreen for the activity that results. Waiting
 * helpers cover views that only appear later, such as dialog fragments, pop-ups and list rows, and
 * layout forces a full-size layout so that lists bind their rows. Results are checked both on
 * screen and in the per-user records of the Fanzhuan, Word, LongVideo and VideoStudy routes. Tests
 * that play audio feed started-service intents to AudioService through service, and stopAudio
 * clears that service after every test.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.common.translate.WordsTranslateItemFragment
import com.zalravia.fanzhuan.ui.activity.FlipMyWordsActivity
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.KnowledgeCenterActivity
import com.zalravia.universal.mvvm.activity.SentenceListActivity
import com.zalravia.universal.mvvm.activity.VideoLearningActivity
import com.zalravia.universal.mvvm.activity.VideoStudyActivity
import com.zalravia.universal.mvvm.activity.WordPlayActivity
import com.zalravia.universal.mvvm.activity.readmode.AddOrEditNoteActivity
import com.zalravia.universal.mvvm.activity.readmode.AllNoteActivity
import com.zalravia.universal.ui.activity.WordTranslateInfoActivity
import com.zalravia.longvideo.ui.word.LandWordPlayActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.FanzhuanRoutes
import server.LongVideoRoutes
import server.VideoStudyRoutes
import server.WordRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.ProgramLauncher
import com.google.android.material.tabs.TabLayout
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.ListeningActivity
import unnamed.RouteNavigator
import unnamed.UserSession

/** Words, notes and video learning, through their screens against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class WordJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Pre-incremented in signedIn, so the tests sign in as 13700130001, 13700130002 and so on,
         * each with its own server records.
         */
        private var users = 0
    }

    private lateinit var user: String

    /**
     * Runs before every test: app state, network, media info and sign-in are set before ARouter is
     * initialised and the activity stack is cleared.
     */
    @Before fun signedIn() {
        ApiConfig.reset()
        com.zalravia.common.CommonApplication.appState = 1 // started from the launcher
        val net = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java) // online
        // The active network gets capabilities that include NET_CAPABILITY_VALIDATED, so code that
        // checks connectivity sees the device as online.
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Every media source the shadow player opens reports a 100 ms duration and no preparation
        // delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0) } // word audio
        user = signIn("1370013%04d".format(++users))
        ARouter.init(RuntimeEnvironment.getApplication())
        unnamed.ActivityStack.activityStack?.clear()
    }

    /** The word card the screen shows (its WordTranslateBottomFragmentDialog). */
    private fun card(screen: FragmentActivity): View {
        var card: View? = null
        // The last attached WordTranslateBottomFragmentDialog is taken; its view is null until the
        // fragment has created it, so the loop polls for it.
        until { card = screen.supportFragmentManager.fragments.filterIsInstance<WordTranslateBottomFragmentDialog>().lastOrNull()?.view; card != null }
        return card!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Drags the card up by its top as a finger does: the sheet opens and shows its content. */
    private fun dragUp(card: View) {
        // Waits until the card has a non-empty on-screen rectangle, which the gesture coordinates
        // are taken from.
        val area = android.graphics.Rect().also { until { card.getGlobalVisibleRect(it) && !it.isEmpty } }
        val x = area.exactCenterX()
        // The press starts 10 px below the card's top edge, on the sheet's upper part.
        var y = area.top + 10f
        // Every event of the gesture shares this down time, so the views read them as a single
        // drag.
        val down = android.os.SystemClock.uptimeMillis()
        fun send(action: Int) = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0).let {
            it.source = android.view.InputDevice.SOURCE_TOUCHSCREEN
            card.rootView.dispatchTouchEvent(it)
            it.recycle()
        }
        send(android.view.MotionEvent.ACTION_DOWN)
        // Eight moves of 60 px, 480 px upward in all, each after 16 ms of main-looper time, so the
        // drag has a realistic pace.
        repeat(8) {
            y -= 60f
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            send(android.view.MotionEvent.ACTION_MOVE)
        }
        send(android.view.MotionEvent.ACTION_UP)
        // The collect button is shown only once the sheet has opened.
        until { card.findViewById<View>(R.id.wordTranslateCollect).isShown }
    }

    /** Touches the card's tab of that title, the tab strip scrolled to it as a finger does. */
    private fun cardTab(card: View, title: String) {
        val tabs = card.findViewById<TabLayout>(R.id.wordTranslateTab)
        // first throws if no tab has that title.
        val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }
        // Scrolls the strip to the tab's left edge so the tab is on screen before it is touched.
        tabs.scrollTo(tab.view.left, 0)
        touch(tab.view)
    }

    /** Touches the view once the screen shows it (a view just shown is laid out on the next frame). */
    private fun tap(view: View) {
        // Polls until the view is shown and has a visible rectangle, then touches it.
        until { view.isShown && view.getGlobalVisibleRect(android.graphics.Rect()) }
        touch(view)
    }

    /** Scrolls the page until the view shows whole, as a user does before tapping it; answers the view. */
    private fun seen(view: View) = view.also {
        // With immediate set to true, the parents scroll to bring the whole view on screen; idling
        // the main looper runs any work posted by that scroll.
        it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The card's texts, shown or not: a card shows its guide and keeps its content hidden until it is dragged up. */
    private fun allTexts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { allTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun aWordIsLookedUpOnItsPageAndCollected() {
        // The word page opens from a route that carries the word.
        RouteNavigator.navigate("/go/wordTranslateInfo?words=hello")
        val page = nextScreen() as WordTranslateInfoActivity
        val card = card(page)
        assertEquals(listOf("hello", "/həˈloʊ/", "/həˈləʊ/", "int.你好；喂"),
            listOf(R.id.wordTranslateName, R.id.wordTranslateUSPronounce, R.id.wordTranslateUkPronounce, R.id.wordTranslateDesc).map { card.text(it) })
        // The example sentence sits in the card's hidden content, so allTexts is used instead of
        // the shown texts.
        until { allTexts(card).contains("Hello, Trish.\n你好，特里丝。") } // the dictionary page: its example

        dragUp(card)
        touch(card.findViewById(R.id.wordTranslateCollect))
        // The server files the collected word under W5, and the app's session then marks it as
        // collected too.
        until { FanzhuanRoutes.progress(user).words.containsKey("W5") }
        until { UserSession.isWordCollected("W5") }

        // For a word the dictionary lacks, the card shows the word, hides the collect button and
        // shows the no-data text.
        RouteNavigator.navigate("/go/wordTranslateInfo?words=qwzx")
        val unknown = card(nextScreen() as WordTranslateInfoActivity)
        assertEquals("qwzx", unknown.text(R.id.wordTranslateName))
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.wordTranslateCollect).visibility)
        until { allTexts(unknown).contains("暂无数据") }
    }

    @Test fun aWordsClipsPlayAtTheChosenSpeedAndTheWordIsCollected() {
        RouteNavigator.navigate("/go/wordTranslateInfo?words=hello")
        val page = nextScreen() as WordTranslateInfoActivity
        val card = card(page)
        dragUp(card)
        cardTab(card, "视频")
        var videos: WordsTranslateItemFragment? = null
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<WordTranslateBottomFragmentDialog>().last()
        // Among the dialog's child fragments, the video list is the one whose tabPosition argument
        // is 6 and whose view exists.
        until { videos = dialog.childFragmentManager.fragments.filterIsInstance<WordsTranslateItemFragment>().firstOrNull { it.arguments?.getInt("tabPosition") == 6 && it.view != null }; videos != null }
        val list = videos!!.requireView().findViewById<RecyclerView>(R.id.wordsTranslateFragmentRcv)
        // Clip 0 and clip 1, each with the Chinese subtitle its play screen should show.
        for ((clip, subtitle) in listOf("喂，家里有人吗？", "哟，你好啊，陌生人。").withIndex()) {
            list.scrollToPosition(clip)
            // Scrolls the row into view and waits for its holder to be shown before touching it.
            until { list.findViewHolderForAdapterPosition(clip)?.itemView?.isShown == true }
            touch(list.findViewHolderForAdapterPosition(clip)!!.itemView)
            val play = nextScreen() as WordPlayActivity
            assertEquals(subtitle, play.window.decorView.text(R.id.tv_video_study_subtitle_chines))
            val player = play.findViewById<com.zalravia.common.widget.video.EmptyMultiControlVideo>(R.id.video_word_detail_player)
            until { player.isInPlayingState }
            player.onAutoComplete() // played to its end: the speed buttons show
            // The low-speed button shows only after playback completes; tapping it sets speed 0.8.
            tap(play.findViewById(R.id.iv_speed_low))
            assertEquals(0.8f, player.speed)
            // Only the second clip also collects a word, from its second subtitle tag.
            if (clip == 1) {
                touch(play.findViewById<com.zalravia.common.widget.flowlayout.TagFlowLayout>(R.id.tf_subtitle).getChildAt(1)) // "hello"
                val word = card(play)
                dragUp(word)
                touch(word.findViewById(R.id.wordTranslateCollect))
                until { FanzhuanRoutes.progress(user).words.containsKey("W5") }
            }
            // The play screen is finished before the next clip opens another.
            play.finish()
        }
    }

    @Test fun aWordsClipPlaysInTheLandscapePlayerAndTheWordIsCollected() {
        // The clip's word, video URL, texts and phonetic are passed as a JSON videoInfo query
        // parameter.
        RouteNavigator.navigate("one:///longVideo/wordPlay?videoInfo={\"word\":\"sugar\",\"videoUrl\":\"http://clip/sugar.mp4\",\"entext\":\"Pass the sugar please\",\"cntext\":\"请把糖递给我\",\"ukphone\":\"ˈʃʊɡə\"}")
        val play = nextScreen() as LandWordPlayActivity
        val player = play.viewBinding.videoPlayer
        until { player.isInPlayingState }
        // The quick button sets the landscape player's speed to 1.3.
        touch(play.viewBinding.ivWordSpeedQuick)
        assertEquals(1.3f, player.speed)
        // Subtitle tag 2 is touched; the word it yields is checked on the server as w-sugar.
        touch(play.viewBinding.tbSubtitle.getChildAt(2))
        // The word pop-up's views are read through WordPopWindowManager; a non-empty explanation
        // and a laid-out collect icon show it has appeared.
        until { unnamed.WordPopWindowManager.tvWordExplain.text.isNotEmpty() }
        until { unnamed.WordPopWindowManager.ivWordCollectState.width > 0 } // the pop-up has shown
        touch(unnamed.WordPopWindowManager.ivWordCollectState)
        until { LongVideoRoutes.progress(user).words.containsKey("w-sugar") }
    }

    /**
     * A JSON request body built from the pairs, for calling the API directly.
     */
    private fun body(vararg kv: Pair<String, Any?>) = unnamed.RequestHelper.toJsonRequestBody(com.alibaba.fastjson.JSONObject(mapOf(*kv)))

    /**
     * Lays the screen out first so the list has attached rows; only rows that are laid out are
     * returned, not every item.
     */
    private fun rows(list: RecyclerView, activity: Activity): List<View> {
        layout(activity)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Lays the screen out on a phone-sized window, so lists bind their rows. */
    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        // 720 × 1520 px at xhdpi (2×) is 360 × 760 dp, the size the test's qualifiers declare.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1520)
    }

    @Test fun theWordBookListsSortsPlaysAndDeletes() {
        val flip = unnamed.ApiServiceProvider.createFlipApi()
        // D101 is collected before W1, with a pause between, so their collect times differ.
        flip.collectWordBook(body("wordNo" to "D101")).blockingFirst() // from the dictionary
        Thread.sleep(5)
        flip.collectWordBook(body("wordNo" to "W1")).blockingFirst() // from a flipped unit
        RouteNavigator.navigate("/flip/myWords")
        val book = nextScreen() as FlipMyWordsActivity
        val list = book.findViewById<RecyclerView>(R.id.rcvList)
        // Lays the screen out on each poll until the count and both words show.
        until { layout(book); texts(book).containsAll(listOf("共2个单词", "coffee", "excuse")) }
        // Default order is by initial: coffee (D101) before excuse (W1).
        assertEquals(listOf("coffee", "excuse"), rows(list, book).map { it.text(R.id.tv_word) }) // by initial

        touch(book.findViewById(R.id.iv_topbar_right))
        // The sort menu is the latest pop-up window, and its content is a ListView.
        val sort = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView as android.widget.ListView
        until { sort.childCount > 0 && sort.getChildAt(0).width > 0 } // the menu has shown
        touch(sort.getChildAt(0)) // by time
        // By time, newest first: excuse (W1, collected later) comes before coffee.
        until { rows(list, book).map { it.text(R.id.tv_word) } == listOf("excuse", "coffee") } // newest first (a list item's click follows its press)

        touch(book.findViewById(R.id.ll_play_all)) // the words play one after another (WordPlayer)
        // Play-all marks the player switch as selected once playback starts.
        until { book.findViewById<View>(R.id.iv_player_switch).isSelected }
        touch(book.findViewById(R.id.iv_loop_switch))
        assertTrue(book.findViewById<View>(R.id.iv_loop_switch).isSelected)

        // In edit mode each row has a checkbox; excuse is checked and deleted after confirming the
        // dialog.
        touch(book.findViewById(R.id.tv_edit))
        touch(rows(list, book).first { it.text(R.id.tv_word) == "excuse" }.findViewById<CheckBox>(R.id.cb_choose))
        touch(book.findViewById(R.id.tv_delete))
        touch(dialog()!!.window!!.decorView, "确定")
        // Deleting excuse removes W1 on the server and leaves one word listed.
        until { !FanzhuanRoutes.progress(user).words.containsKey("W1") }
        until { layout(book); texts(book).contains("共1个单词") }

        // Tapping the remaining row opens its word page.
        touch(rows(list, book).first { it.text(R.id.tv_word) == "coffee" })
        val page = nextScreen() as WordTranslateInfoActivity
        assertEquals("coffee", card(page).text(R.id.wordTranslateName))
    }

    /** The audio service as the system runs it: created for the first start, then handed each later start. */
    private fun service(): AudioService {
        // Drains the started-service queue: intents for other services are skipped, the service is
        // built from the first AudioService intent if no instance exists, and every AudioService
        // intent is delivered with start id 1. Returns when the queue is empty, and throws if no
        // instance was ever made.
        var service = AudioService.getInstance()
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return service!!
            if (intent.component?.className != AudioService::class.java.name) continue
            if (service == null) service = Robolectric.buildService(AudioService::class.java, intent).create().get()
            service!!.onStartCommand(intent, 0, 1)
        }
    }

    @After fun stopAudio() {
        // Errors from onDestroy are swallowed so that teardown still clears the instance, and the
        // next test begins with no service.
        AudioService.getInstance()?.let { runCatching { it.onDestroy() } } // the player service ends with the app
        AudioService.instance = null
    }

    @Test fun notesAndSentencesOfALessonAreKeptAndListed() {
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication()) // as the launcher's start does
        AudioService.instance = null
        AudioService.playState = 257; AudioService.timerMode = 774 // as a new process has them
        // The media audio permissions are granted before the main screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*unnamed.PermissionUtils.getMediaAudioPermissions().toTypedArray()) // granted earlier
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen() as RenrabexMainActivity
        // the lesson plays
        ProgramLauncher.openProgramList(main, 0, ArrayList(ApiServiceProvider.createProgramApi().fetchByFilenames(mapOf("fileNameStr" to "bbc_6min_001")).blockingFirst().datas!!))
        // Opening the program list starts the audio service, which service now builds and starts;
        // the listening screen follows.
        val audio = service()
        val listening = nextScreen() as ListeningActivity
        // Playback counts as under way once lyrics are loaded and the service reports playing.
        until { audio.lrcEntity != null && audio.isPlayingNow() }
        val tabs = listening.findViewById<TabLayout>(R.id.tab_program)
        // Touches the tab whose title matches; first throws if none does.
        fun tab(title: String) = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }.let { touch(tabs.getTabAt(it)!!.view) }

        // a line of the reading page, tapped and edited, becomes a new note
        tab("阅读")
        // Casts whatever find returns, so it throws when no TextView has that text.
        fun lineOf(text: String) = AppTestSupport.find(listening.window.decorView) { it is TextView && it.text.toString() == text } as TextView
        until { AppTestSupport.find(listening.window.decorView) { it is TextView && it.text.toString() == "Today we are talking about coffee." } != null }
        val guide = listening.findViewById<View>(R.id.read_mode_guide_view) // the reading page's guide over the lines: two taps close it
        repeat(2) { AppTestSupport.touch(guide) }
        assertEquals(View.GONE, guide.visibility)
        AppTestSupport.touch(listening.findViewById(R.id.rl_bar1_play)) // the lesson pauses while notes are taken (its end would rebuild the lines)
        // service runs on each poll so the pause command, started as a new service intent, reaches
        // the service.
        until { service(); !audio.isPlayingNow() } // the system hands the service the command
        var drawn: View? = null
        var still = 0
        // Passes once the same TextView instance is found on ten polls in a row; a different
        // instance resets the count, so the lines are known to have stopped being redrawn.
        until { val now = lineOf("Today we are talking about coffee."); if (now === drawn) still++ else { drawn = now; still = 0 }; still >= 10 } // the lines stay as last drawn (each end of the lesson drew them anew)
        fun menuEdit() {
            // The edit entry of the line menu, taken from the latest pop-up window.
            val edit = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.read_mode_pop_edit)
            until { edit.width > 0 } // the menu has shown
            AppTestSupport.touch(edit)
        }
        touch(lineOf("Today we are talking about coffee."))
        menuEdit()
        val add = nextScreen() as AddOrEditNoteActivity
        touch(add.findViewById(R.id.addNoteDone))
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()) // an empty note is refused
        add.findViewById<EditText>(R.id.addNoteEdit).setText("点单的说法")
        touch(add.findViewById(R.id.addNoteDone))
        // One note on the server, tagged with the line it was made on.
        until { WordRoutes.book(user).notes.size == 1 }
        assertEquals("Today we are talking about coffee.", WordRoutes.book(user).notes[0].getString("tagWords"))
        add.finish()

        // a second line becomes a second note; each line shows its note's mark, and a touch on a mark opens its note
        fun marked(text: String) = (lineOf(text).text as? android.text.Spanned)?.let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).isNotEmpty() } == true
        // A line counts as marked when its text holds any ClickableSpan.
        AppTestSupport.touch(lineOf("Do you drink coffee every day?"))
        menuEdit()
        val add2 = nextScreen() as AddOrEditNoteActivity
        add2.findViewById<EditText>(R.id.addNoteEdit).setText("问习惯")
        AppTestSupport.touch(add2.findViewById(R.id.addNoteDone))
        until { WordRoutes.book(user).notes.size == 2 }
        add2.finish()
        until { marked("Today we are talking about coffee.") && marked("Do you drink coffee every day?") }
        val marked1 = lineOf("Today we are talking about coffee.") // a touch on its marked words (the note covers the line)
        // x is the position of the middle character and y the middle of the first line, both
        // offset by the text's padding, so the touch lands on the span.
        AppTestSupport.touch(marked1, marked1.totalPaddingLeft + marked1.layout.getPrimaryHorizontal(marked1.length() / 2), marked1.totalPaddingTop + marked1.layout.getLineBottom(0) / 2f)
        menuEdit() // the note's menu
        val opened = nextScreen() as AddOrEditNoteActivity
        assertEquals(listOf("编辑笔记", "点单的说法"), listOf(opened.window.decorView.text(R.id.addNoteTitle), opened.findViewById<EditText>(R.id.addNoteEdit).text.toString()))
        opened.finish()

        // a line collected on the subtitle page goes into the sentence book
        tab("精听")
        val page = listening.findViewById<android.webkit.WebView>(R.id.web_program)
        // The shadow WebView does not finish loading on its own, so onPageFinished is called for
        // the last loaded URL.
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl) // the bundled page has loaded
        // The page is ready once a setHighlightedIndex script has been run on it.
        until { shadowOf(page).lastEvaluatedJavascript?.startsWith("javascript:setHighlightedIndex") == true }
        (shadowOf(page).getJavascriptInterface("JSObject") as com.zalravia.universal.mvvm.fragment.ProgramFragment.JSBridge)
            .postMessage("""{"func":"onSentenceCollect","params":{"index":2,"isCollect":true}}""")
        // A collect message for sentence index 2 through the JSObject bridge adds one entry to the
        // sentence book.
        until { WordRoutes.book(user).sentences.size == 1 }

        // The note button opens the knowledge centre, where the collected sentence is listed
        // first.
        touch(listening.findViewById(R.id.rl_note))
        val center = nextScreen() as KnowledgeCenterActivity
        until { layout(center); texts(center).contains("Do you drink coffee every day?") }
        touch(center.window.decorView, "笔记")
        until { layout(center); texts(center).contains("点单的说法") }
        touch(center.window.decorView, "点单的说法")
        val edit = nextScreen() as AddOrEditNoteActivity
        assertEquals("编辑笔记", edit.window.decorView.text(R.id.addNoteTitle))
        // Editing the note from the knowledge centre replaces its detail on the server.
        edit.findViewById<EditText>(R.id.addNoteEdit).setText("点咖啡")
        touch(edit.findViewById(R.id.addNoteDone))
        until { WordRoutes.book(user).notes[0].getString("noteDetail") == "点咖啡" }

        // a note deleted on the knowledge page loses its mark on the reading page
        until { layout(center); texts(center).contains("问习惯") }
        // The second note is opened and deleted; the server keeps one note, and only the first
        // line keeps its mark.
        AppTestSupport.touch(center.window.decorView, "问习惯")
        val delete = nextScreen() as AddOrEditNoteActivity
        AppTestSupport.touch(delete.findViewById(R.id.addNoteDel))
        AppTestSupport.touch(dialog()!!.window!!.decorView, "确定")
        until { WordRoutes.book(user).notes.size == 1 }
        until { !marked("Do you drink coffee every day?") && marked("Today we are talking about coffee.") }

        // all notes and sentences, from the Plan tab
        touch(main.findViewById(R.id.activity_main_renrabex_rl_category))
        until { main.findViewById<View>(R.id.planning_note)?.isShown == true }
        val content = main.findViewById<android.view.ViewGroup>(android.R.id.content) // a user first taps away the tab's one-time guide
        // If the last child of the content view is a GuideOverlay, it is touched away first.
        content.getChildAt(content.childCount - 1).takeIf { it.javaClass.simpleName == "GuideOverlay" }?.let { touch(it) }
        touch(seen(main.findViewById(R.id.planning_note)))
        val all = nextScreen() as AllNoteActivity
        until { layout(all); texts(all).contains("点咖啡") }
        touch(seen(main.findViewById(R.id.planning_sentence)))
        val sentences = nextScreen() as SentenceListActivity
        until { layout(sentences); texts(sentences).contains("Do you drink coffee every day?") }
    }

    @Test fun theVideoStudyGroupsAreBrowsedByLabel() {
        RouteNavigator.navigate("/go/videoCategory")
        val groups = nextScreen() as VideoStudyActivity
        // Layout is forced on each poll until the page title, both labels and the clip title show.
        until { layout(groups); texts(groups).containsAll(listOf("视频学", "生活", "旅行", "咖啡馆里的对话")) }
        touch(groups.window.decorView, "咖啡馆里的对话")
        val clip = nextScreen() as VideoLearningActivity
        // Opening the clip records V101 as the user's current video.
        until { VideoStudyRoutes.study(user).current == "V101" }
    }

    @Test fun aClipIsWatchedAnsweredExplainedCollectedAndShared() {
        RouteNavigator.navigate("one:///go/videoNext?vid=V101")
        val clip = nextScreen() as VideoLearningActivity
        until { clip.window.decorView.text(R.id.tv_video_study_subtitle_chines) == "请给我来杯咖啡好吗？" }
        GSYVideoManager.instance().listener()!!.onAutoComplete() // watched: the answers show
        val rowA = clip.findViewById<com.zalravia.common.widget.flowlayout.TagFlowLayout>(R.id.tf_answer_a)
        // Picks the answer row that lacks "copy"; choosing it records 0 for V101 and gives the row
        // the red background.
        val wrong = if (texts(rowA).contains("copy")) R.id.rl_video_study_answer_a else R.id.rl_video_study_answer_b
        tap(clip.findViewById(wrong))
        until { VideoStudyRoutes.study(user).answers["V101"] == 0 }
        assertEquals(R.drawable.red12_round_bg, shadowOf(clip.findViewById<View>(wrong).background).createdFromResId)

        touch(clip.findViewById(R.id.iv_video_study_analysis))
        val web = dialog()!!.findViewById<android.webkit.WebView>(R.id.web_analysis)
        // The analysis dialog loads its HTML with loadDataWithBaseURL; the check waits for the
        // word explanation in that data.
        until { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("copy /ˈkɒpi/ 复印件") == true }
        dialog()!!.dismiss()

        touch(clip.findViewById(R.id.iv_video_study_setting))
        // The settings menu is the latest pop-up; collect stores V101, and share opens a
        // ShareDialog.
        val more = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        until { more.contentView.width > 0 } // the menu has shown
        touch(more.contentView.findViewById(R.id.iv_video_study_collect))
        until { VideoStudyRoutes.study(user).stored.contains("V101") }
        touch(more.contentView.findViewById(R.id.iv_video_study_share))
        var share: com.zalravia.universal.pop.ShareDialog? = null
        until { share = clip.supportFragmentManager.fragments.filterIsInstance<com.zalravia.universal.pop.ShareDialog>().firstOrNull { it.view != null }; share != null }
        touch(share!!.requireView().findViewById(R.id.rl_share_qq))
        var sent: Intent? = null
        // Polls past any other started intents until an ACTION_SEND appears, then checks that its
        // text holds the clip's subtitle.
        until { sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; sent?.action == Intent.ACTION_SEND }
        assertTrue(sent!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Can I get a coffee , please ?"))

        touch(clip.findViewById(R.id.iv_feedback))
        val feedback = dialog()!!
        feedback.findViewById<EditText>(R.id.et_reason).setText("字幕有误")
        // Confirming the feedback dialog stores one feedback for the user.
        touch(feedback.findViewById(R.id.iv_feedback_confirm))
        until { VideoStudyRoutes.study(user).feedbacks.size == 1 }

        // Next opens a new VideoLearningActivity, which shows the following clip's subtitle.
        touch(clip.findViewById(R.id.iv_video_study_next))
        val next = nextScreen() as VideoLearningActivity
        until { next.window.decorView.text(R.id.tv_video_study_subtitle_chines) == "你好，很高兴再见到你。" }
    }
}
