/*
 * Walks the long-video features through their real screens under Robolectric, against the local
 * StubServer that the companion object starts once for the class. These features are episode
 * collections, clip quizzes and drills, whole-episode viewing, spoken-practice parts and their
 * review, read-after and listening gaps, category browsing, and study-time reporting. Before each
 * test, LongVideoTestSupport.start hands back a server progress record. The tests assert the
 * record's maps (clipAnswers, spokenAnswers, minutes, …) as well as the screens. Screens are
 * opened through RouteNavigator and built from the started intent. The tests then move the looper
 * clock with until or advance, and lay screens out so lists and pagers bind.
 */
package com.zalravia.longvideo

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.Manifest
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.zalravia.longvideo.LongVideoTestSupport.tap
import com.zalravia.longvideo.LongVideoTestSupport.advance
import com.zalravia.longvideo.LongVideoTestSupport.withText
import com.zalravia.common.service.VOStudyReportService
import com.zalravia.longvideo.ui.category.CategoryFragment
import com.zalravia.longvideo.ui.intensive.IntensiveListeningActivity
import com.zalravia.longvideo.ui.listening.ListeningStudyActivity
import com.zalravia.longvideo.ui.video.VideoStudyActivity
import com.zalravia.longvideo.ui.readfollow.ReadFollowActivity
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import com.zalravia.longvideo.ui.spoken.answer.blank.SpokenBlankFragment
import com.zalravia.longvideo.ui.spoken.answer.choice.SpokenChoiceFragment
import com.zalravia.longvideo.ui.spoken.answer.input.SpokenInputFragment
import com.zalravia.longvideo.ui.spoken.answer.match.SpokenMatchFragment
import com.zalravia.longvideo.ui.spoken.answer.record.SpokenRecordFragment
import com.zalravia.longvideo.ui.spoken.answer.sentence.SpokenSentenceFragment
import com.zalravia.longvideo.ui.spoken.answer.translate.SpokenTranslateFragment
import com.zalravia.longvideo.ui.spoken.answer.video.SpokenVideoFragment
import com.zalravia.longvideo.ui.spoken.list.SpokenListActivity
import com.zalravia.longvideo.ui.spoken.report.SpokenReportActivity
import com.zalravia.longvideo.ui.spoken.review.start.SpokenReviewStartActivity
import com.zalravia.longvideo.ui.spoken.start.SpokenStartActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import com.zalravia.longvideo.LongVideoTestSupport.layout
import com.zalravia.longvideo.LongVideoTestSupport.nextScreen
import com.zalravia.longvideo.LongVideoTestSupport.tags
import com.zalravia.longvideo.ui.collection.learning.CollectionLearningActivity
import com.zalravia.longvideo.ui.collection.learning.CollectionNewLearningActivity
import com.zalravia.longvideo.ui.collection.synonym.SynonymActivity
import unnamed.PreferenceHelper
import unnamed.WordPopWindowManager
import com.zalravia.longvideo.LongVideoTestSupport.started
import com.zalravia.longvideo.LongVideoTestSupport.until
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.longvideo.ui.collection.CollectionActivity
import com.zalravia.longvideo.ui.collection.transit.LongTransitActivity
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import server.LongVideoRoutes
import server.StubServer
import unnamed.RouteNavigator
import unnamed.getStringParam

/** The long-video jobs and their study time reports, through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class LongVideoJobsTest {
    /**
     * One server for the class; it must be up before any screen creates an API client.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = LongVideoTestSupport.startServer()
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    /**
     * The server-side record of what the user did, fresh from start() before each test; assertions
     * on answers, words, finishes and minutes read it.
     */
    private lateinit var server: LongVideoRoutes.Progress

    @Before fun start() {
        server = LongVideoTestSupport.start()
    }

    private fun android.view.View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A collection screen, opened by its gid, lists its episodes and routes a tapped one to the
     * transit screen.
     */
    @Test fun aCollectionListsItsEpisodesAndATapOpensOne() {
        RouteNavigator.navigateByRoute("one:///longVideo/collectionDetailV2?gid=1")
        val activity = Robolectric.buildActivity(CollectionActivity::class.java, started()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_collection)
        // Waits for the two episodes of collection 1 to reach the adapter, then lays out so row 0
        // binds.
        until { list.adapter?.itemCount == 2 }
        layout(activity)
        val root = activity.window.decorView
        assertEquals("Friends in the City", root.text(R.id.tv_collection_title))
        assertEquals("更新至02期", root.text(R.id.tv_collection_updated))
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Each row shows title, duration as mm:ss and level.
        assertEquals(listOf("The One with the Coffee", "01:35", "初级"), listOf(first.text(R.id.tv_title), first.text(R.id.tv_duration), first.text(R.id.tv_level)))

        touch(first.findViewById(R.id.ll_item_collection))
        val episode = started()
        // The tapped episode is handed on as the "lid" route parameter.
        assertEquals(LongTransitActivity::class.java.name, episode.component!!.className)
        assertEquals("101", episode.getStringParam("lid"))
    }

    @Test fun anEpisodeIsWatchedWithQuizzesDrillsAndWordPopups() {
        PreferenceHelper.putInt("times", 3) // the free uses the home screen caches
        RouteNavigator.navigateByRoute("one:///longVideo/collectionVideo?lid=101")
        // The transit screen starts the episode's first clip only after a server reply, so
        // nextScreen waits for it.
        Robolectric.buildActivity(LongTransitActivity::class.java, started()).setup()
        val first = nextScreen()
        assertEquals(CollectionLearningActivity::class.java.name, first.component!!.className)

        // clip 1: a gap to fill while the clip plays
        val learning = Robolectric.buildActivity(CollectionLearningActivity::class.java, first).setup().get()
        val quiz = learning.viewBinding
        // The gap question appears while the clip plays; the progress label counts questions
        // across the episode's three clips.
        until { quiz.rlCollectionTopic.visibility == View.VISIBLE }
        assertEquals("1/3", quiz.tvTopicProgress.text.toString())
        assertEquals(listOf("Could", "you", "pass", "me", "the", "", "please?"), tags(quiz.tflTopicText)) // the gap is an empty slot
        assertEquals(listOf("sugar"), tags(quiz.tflTopicAnswer))
        // Touches the only answer chip; the server must then record clip 1011 answered right (1),
        // and the gap at word 5 fills with it.
        touch(quiz.tflTopicAnswer.getChildAt(0))
        until { server.clipAnswers["1011"] == 1 }
        assertEquals("sugar", tags(quiz.tflTopicText)[5])

        // the subtitle costs a free use; a tapped word pops up and is collected
        touch(quiz.ivShowSubtitle)
        // Showing the subtitle costs a free use: the stored count goes from 3 to 2.
        until { PreferenceHelper.getInt("times") == 2 }
        assertEquals(View.VISIBLE, quiz.rlCollectionSubtitle.visibility)
        assertEquals("你能把糖递给我吗？", quiz.tvSubtitleChinese.text.toString())
        // Child 5 of the English subtitle is "sugar"; touching it pops up the word window, which
        // the loop waits on.
        touch(quiz.tbSubtitleEnglish.getChildAt(5))
        until { WordPopWindowManager.tvWordExplain.text.toString() == "n. 糖" }
        // Collecting the word in the popup sends it to the server, which keeps it under the key
        // checked next.
        touch(WordPopWindowManager.ivWordCollectState)
        until { server.words.containsKey("w-sugar") }

        // clip 2: the synonym drill, answered with the line that means the same
        until { learning.viewModel.loadState.value == 2 }
        touch(quiz.ivNext)
        val second = nextScreen()
        assertEquals(SynonymActivity::class.java.name, second.component!!.className)
        val synonym = Robolectric.buildActivity(SynonymActivity::class.java, second).setup().get()
        val drill = synonym.learningBinding
        until { drill.llChoiceSubtitle.visibility == View.VISIBLE }
        touch(drill.tvNotOpenSubtitle)
        until { tags(drill.tbLeftAnswerResult).isNotEmpty() && tags(drill.tbRightAnswerResult).isNotEmpty() }
        // The two lines are paired with the side that shows them, so the test does not rely on
        // which side holds the right line.
        val sides = mapOf(drill.rlLeftAnswer to tags(drill.tbLeftAnswerResult).joinToString(" "), drill.rlRightAnswer to tags(drill.tbRightAnswerResult).joinToString(" "))
        assertEquals(setOf("I am very hungry.", "I am very angry."), sides.values.toSet())
        val right = sides.entries.first { it.value == "I am very hungry." }.key
        touch(right)
        // Choosing the line that means the same records clip 1012 as right.
        until { server.clipAnswers["1012"] == 1 }

        // clip 3 has no question: opening it saves it, and as the last clip it finishes the episode
        until { synonym.viewModel.loadState.value == 2 }
        touch(drill.ivNext)
        val third = nextScreen()
        Robolectric.buildActivity(CollectionLearningActivity::class.java, third).setup()
        // Opening the third clip, which has no question, records it and marks episode 101
        // finished.
        until { server.finished[101] == 1 }
        // Every clip of the episode is recorded right, clip 1013 included even though it asked
        // nothing.
        assertEquals(mapOf("1011" to 1, "1012" to 1, "1013" to 1), server.clipAnswers.toMap())
    }

    @Test fun theWholeEpisodeScreenStopsAfterEachSubtitleLine() {
        // The screen is expected to need the recording and audio permissions, granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)
        RouteNavigator.navigateByRoute("one:///longVideo/collectionVideoV2?lid=101")
        val episode = Robolectric.buildActivity(CollectionNewLearningActivity::class.java, started()).setup().get()
        val screen = episode.viewBinding
        // the video plays to the end of the first line (0:03) and waits there with the line shown
        until { advance(300); screen.tvTopicProgress.text.toString() == "1/3" }
        assertEquals(listOf("Could", "you", "pass", "me", "the", "sugar", "please?"), tags(screen.tbSubtitleEnglish))
        assertEquals("你能把糖递给我吗？", screen.tvSubtitleChinese.text.toString())
        assertEquals(View.VISIBLE, screen.ivNext.visibility)
        // next: the second line plays to its end (0:06)
        tap(screen.ivNext)
        // After next the second line plays, and the screen stops again with it shown.
        until { advance(300); screen.tvTopicProgress.text.toString() == "2/3" }
        assertEquals("我简直饿坏了。", screen.tvSubtitleChinese.text.toString())
    }

    /** The question page the spoken-practice screen shows now (its pager keeps pages under tags "f<position>"). */
    private fun question(answer: SpokenAnswerActivity): Fragment {
        // Lays out, lets 500 ms run so the pager's pending page and its animation settle, then
        // lays out again so the new page's lists bind their rows.
        layout(answer)
        advance(500)
        layout(answer)
        // Throws if the pager has not attached the current page yet.
        return answer.supportFragmentManager.findFragmentByTag("f${answer.currentIndex}")!!
    }

    /** Continues from the result sheet of an answered question, once the server has the answer. */
    private fun continueAfterResult(answer: SpokenAnswerActivity, partId: Int, sort: Int) {
        // The result sheet is read only after the server holds the answer under this part and sort
        // number.
        until { server.spokenAnswers[partId]?.containsKey(sort) == true }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(true, sheet.isShowing)
        // Remembers the position so the wait below can tell the pager has moved on.
        val at = answer.currentIndex
        tap(sheet.findViewById(R.id.rl_continue))
        // The last question finishes the activity instead of moving on, so either outcome ends the
        // wait.
        until { answer.currentIndex > at || answer.isFinishing }
    }

    @Test fun aSpokenPartIsPractisedThroughEveryQuestionTypeToItsReport() {
        PreferenceHelper.putInt("times", 3) // free uses: the reading score is shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)
        RouteNavigator.navigateByRoute("one:///longVideo/spokenList")
        val list = Robolectric.buildActivity(SpokenListActivity::class.java, started()).setup().get()
        // The server's three spoken units are expected; row 0 is laid out and tapped.
        until { list.viewBinding.rvSpoken.adapter?.itemCount == 3 }
        layout(list)
        val unit = list.viewBinding.rvSpoken.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("Unit1", "At the Cafe"), listOf(unit.text(R.id.tv_unit_sort), unit.text(R.id.tv_unit_title)))
        tap(unit.findViewById(R.id.btn_part_first))

        val start = Robolectric.buildActivity(SpokenStartActivity::class.java, started()).setup().get()
        until { start.viewBinding.tvPartWords.text.toString() == "12个" }
        assertEquals("2句", start.viewBinding.tvPartSentences.text.toString())
        tap(start.viewBinding.tvSpokenStart)
        val answer = Robolectric.buildActivity(SpokenAnswerActivity::class.java, nextScreen()).setup().get()
        // The part's eight questions come in this order, which is why each block below casts
        // question() to that type's fragment.
        assertEquals(listOf("choice", "sort", "blank", "input", "match", "trans", "video", "reading"), answer.questions.map { it.type })

        // choice: pick the fitting reply
        val choice = question(answer) as SpokenChoiceFragment
        tap(withText(choice.viewBinding.rvChoiceOption, "Sure, here you are."))
        tap(choice.viewBinding.tvContinue)
        // The choice is answer 1 of part 11.
        continueAfterResult(answer, 11, 1)

        // sort: the words in sentence order
        val sort = question(answer) as SpokenSentenceFragment
        // Taps each word's chip, the view holding its text, in sentence order.
        for (word in listOf("Can", "I", "have", "coffee")) tap(withText(sort.viewBinding.flOptions, word).parent as View)
        tap(sort.viewBinding.tvContinue)
        continueAfterResult(answer, 11, 2)

        // blank: the gaps filled left to right
        val blank = question(answer) as SpokenBlankFragment
        // Gaps show as empty slots, here at positions 1 and 4.
        assertEquals(listOf("For", "", "or", "to", "", "?"), tags(blank.viewBinding.tflText))
        for (word in listOf("here", "go")) {
            Thread.sleep(250) // taps on the options closer than 200 ms apart are dropped
            touch(blank.viewBinding.tflOption.getChildAt(tags(blank.viewBinding.tflOption).indexOf(word)))
        }
        assertEquals(listOf("For", "here", "or", "to", "go", "?"), tags(blank.viewBinding.tflText))
        tap(blank.viewBinding.tvContinue)
        continueAfterResult(answer, 11, 3)

        // input: the missing word typed in
        val input = question(answer) as SpokenInputFragment
        // Position 4 of the content list is the EditText for the missing word.
        input.viewBinding.rvContent.findViewHolderForAdapterPosition(4)!!.itemView.let { (it as EditText).setText("Large") }
        tap(input.viewBinding.tvContinue)
        continueAfterResult(answer, 11, 4)

        // match: each word to its meaning; the part moves on by itself
        val match = question(answer) as SpokenMatchFragment
        for ((en, cn) in listOf("coffee" to "咖啡", "tea" to "茶")) {
            tap(withText(match.viewBinding.rvEnglishOption, en))
            tap(withText(match.viewBinding.rvChineseOption, cn))
            // A second of clock between pairs lets each match settle before the next word is
            // picked.
            advance(1000)
        }
        tap(match.viewBinding.tvContinue)
        // No result sheet is continued here: after the server records match answer 5 as right, the
        // part moves to index 5, the translation, by itself.
        until { server.spokenAnswers[11]?.get(5) == 1 }
        advance(1000)
        until { answer.currentIndex == 5 }

        // translate: the sentence written in English
        val translate = question(answer) as SpokenTranslateFragment
        translate.viewBinding.etTranslate.setText("for here or to go")
        tap(translate.viewBinding.tvContinue)
        continueAfterResult(answer, 11, 6)

        // video: watched with its subtitles; once played, its play control starts it again from the start; then continued
        val video = question(answer) as SpokenVideoFragment
        assertEquals(2, video.viewBinding.rvSubtitle.adapter!!.itemCount)
        val player = video.viewBinding.videoPlayer
        player.onAutoComplete() // the video has played to its end
        assertEquals(View.VISIBLE, video.viewBinding.llVideoControl.visibility)
        tap(video.viewBinding.ivVideoState)
        until { player.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING }
        // Replaying hides the controls and restarts from position 0.
        assertEquals(listOf(View.INVISIBLE, 0L), listOf(video.viewBinding.llVideoControl.visibility, player.currentPositionWhenPlaying))
        tap(video.viewBinding.tvContinue)
        // The video question is recorded as -1, not scored as right or wrong, and the pager moves
        // to the reading question at index 7.
        until { answer.currentIndex == 7 && server.spokenAnswers[11]?.get(7) == -1 }

        // reading: recorded and scored; the stand-in engine hears silence, so after three takes the part goes on
        val record = question(answer) as SpokenRecordFragment
        // Each take is two taps on the record control, one to start and one to stop, followed by
        // the score sheet.
        repeat(3) { take ->
            tap(record.viewBinding.ivRecord)
            tap(record.viewBinding.ivRecord)
            until { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_record_fluency_score) != null }
            val sheet = ShadowDialog.getLatestDialog()
            assertEquals("0", (sheet.findViewById<TextView>(R.id.tv_record_fluency_score)).text.toString())
            tap(sheet.findViewById(R.id.rl_continue))
            // After the first two takes, continue closes the sheet for another try; after the
            // third, the part goes on.
            if (take < 2) assertEquals(false, sheet.isShowing)
        }
        until { server.spokenAnswers[11]?.get(8) == 0 }
        // Seven answers are scored and one, the video, is recorded as -1.
        assertEquals(mapOf(1 to 1, 2 to 1, 3 to 1, 4 to 1, 5 to 1, 6 to 1, 7 to -1, 8 to 0), server.spokenAnswers[11]!!.toMap())
        assertEquals(true, server.spokenFinished.contains(11))

        val report = Robolectric.buildActivity(SpokenReportActivity::class.java, nextScreen()).setup().get()
        until { report.viewBinding.tvReportTitle.text.toString() == "学习报告" }
        // 6 out of 7 is 85.7%, and the rate label shows 85%.
        assertEquals("85%", report.viewBinding.rate.text.toString()) // 6 of the 7 scored answers right
        // The report lists the part's two sentences.
        assertEquals(2, report.viewBinding.rvReportSentences.adapter!!.itemCount)
    }

    @Test fun theReviewAsksTheUnitsQuestionsAgainAndReports() {
        // Part 21 is learned first with a right answer, so the review of part 22 has a question
        // from it to ask again.
        RouteNavigator.navigateByRoute("one:///longVideo/spokenStart?partId=21")
        val start = Robolectric.buildActivity(SpokenStartActivity::class.java, started()).setup().get()
        until { start.viewBinding.tvPartWords.text.toString() == "5个" }
        tap(start.viewBinding.tvSpokenStart)
        val learn = Robolectric.buildActivity(SpokenAnswerActivity::class.java, nextScreen()).setup().get()
        val first = question(learn) as SpokenChoiceFragment
        tap(withText(first.viewBinding.rvChoiceOption, "Single, please."))
        tap(first.viewBinding.tvContinue)
        continueAfterResult(learn, 21, 1)
        Robolectric.buildActivity(SpokenReportActivity::class.java, nextScreen()).setup()

        RouteNavigator.navigateByRoute("one:///longVideo/spokenReview?partId=22")
        val review = Robolectric.buildActivity(SpokenReviewStartActivity::class.java, started()).setup().get()
        tap(review.viewBinding.tvStartReview)
        val answer = Robolectric.buildActivity(SpokenAnswerActivity::class.java, nextScreen()).setup().get()
        // The review asks the learned question again, found by its question text.
        assertEquals(listOf("Single or return?"), answer.questions.map { JSONObject.parseObject(it.content).getString("question") })
        val again = question(answer) as SpokenChoiceFragment
        tap(withText(again.viewBinding.rvChoiceOption, "London, please."))
        tap(again.viewBinding.tvContinue)
        // The wrong choice is recorded as 0 for review part 22, answer 1.
        until { server.spokenAnswers[22]?.get(1) == 0 }
        // a wrong answer comes back at the end of the review
        assertEquals(2, answer.questions.size)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_continue))
        until { answer.currentIndex == 1 }
        val retry = question(answer) as SpokenChoiceFragment
        tap(withText(retry.viewBinding.rvChoiceOption, "Single, please."))
        tap(retry.viewBinding.tvContinue)
        // The retried question is right, and the list stays at two.
        until { answer.questions.size == 2 && ShadowDialog.getLatestDialog().isShowing }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_continue))

        val report = Robolectric.buildActivity(SpokenReportActivity::class.java, nextScreen()).setup().get()
        until { report.viewBinding.tvReportTitle.text.toString() == "复习报告" }
        assertEquals("0%", report.viewBinding.rate.text.toString()) // the first answer counts
        // One sentence is listed in the review's report.
        assertEquals(1, report.viewBinding.rvReportReviewSentences.adapter!!.itemCount)
    }

    /** The clip screen practiceSheet opened: its quiz countdown runs on the wall clock and, left open, answers clip 1011 wrong 15 s on, in a later test. */
    private var clip: ActivityController<CollectionLearningActivity>? = null

    /**
     * Pauses, stops and destroys the clip screen opened by practiceSheet in lifecycle order;
     * nothing happens when the test opened none.
     */
    @After fun leaveClip() {
        clip?.pause()?.stop()?.destroy()
    }

    /** Opens episode 101's first clip and its practice sheet. */
    private fun practiceSheet(): android.app.Dialog {
        RouteNavigator.navigateByRoute("one:///longVideo/collectionVideo?lid=101")
        Robolectric.buildActivity(LongTransitActivity::class.java, started()).setup()
        // Kept in clip so leaveClip can close it after the test.
        clip = Robolectric.buildActivity(CollectionLearningActivity::class.java, nextScreen()).setup()
        val learning = clip!!.get()
        tap(learning.viewBinding.ivPractice)
        // The practice button's dialog is the latest one shown.
        return ShadowDialog.getLatestDialog()
    }

    @Test fun aLineIsReadAfterTheVideoAndScored() {
        PreferenceHelper.putInt("times", 3)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)
        // The read-after entry in the practice sheet starts ReadFollowActivity.
        tap(practiceSheet().findViewById(R.id.iv_read_flow))
        val read = Robolectric.buildActivity(ReadFollowActivity::class.java, started()).setup().get()
        val screen = read.viewBinding
        until { screen.ivReadFollowPlayState.isClickable } // the video is ready
        assertEquals(listOf("Could", "you", "pass", "me", "the", "sugar", "please?"), tags(screen.tbSubtitle))
        assertEquals("你能把糖递给我吗？", screen.tvChineseSubtitle.text.toString())

        tap(screen.ivReadFollowRecordState)
        // While recording, the wave view shows; tapping it stops the take.
        assertEquals(View.VISIBLE, screen.waveLineView.visibility)
        tap(screen.waveLineView) // stop: the stand-in engine scores the take (silence scores 0)
        until { screen.llReadFollowRecordResult.visibility == View.VISIBLE }
        // Total, fluency, integrity and completion all show 0 for the silent take.
        assertEquals(listOf("0", "0", "0", "0"), listOf(screen.tvReadFollowTotalScore, screen.tvFluency, screen.tvIntegrity, screen.tvCompletion).map { it.text.toString() })
        // a scored take uses up a free use
        until { PreferenceHelper.getInt("times") == 2 }
    }

    @Test fun theGapsOfALineAreFilledAfterListening() {
        tap(practiceSheet().findViewById(R.id.iv_intensive_listening))
        val listen = Robolectric.buildActivity(IntensiveListeningActivity::class.java, started()).setup().get()
        val screen = listen.viewBinding
        advance(500)
        screen.videoPlayer.onAutoComplete() // the clip has played to its end
        // Answer chips only appear after the clip has ended.
        until { screen.tflTopicAnswer.childCount > 0 }
        assertEquals(View.VISIBLE, screen.nslIntensiveListeningTopic.visibility)
        assertEquals("你能把糖递给我吗？", screen.tvTopicChinese.text.toString())
        val words = tags(screen.tflTopicText)
        assertEquals(listOf("Could", "you", "pass", "me", "the", "sugar", "please?"), words)
        // Positions of the words whose text is hidden, meaning the open gaps.
        fun hidden() = (0 until screen.tflTopicText.childCount).filter { screen.tflTopicText.getChildAt(it).findViewById<View>(R.id.tv_content).visibility != View.VISIBLE }
        val gaps = hidden()
        // 7 × 0.6 is 4.2, and four gaps are expected.
        assertEquals(4, gaps.size) // 60% of the seven words
        val wrong = tags(screen.tflTopicAnswer).indexOfFirst { it != words[gaps[0]] } // gaps fill left to right
        val chip = screen.tflTopicAnswer.getChildAt(wrong).findViewById<View>(R.id.rl_topic_answer)
        // Drawables are compared through their constant state by identity, which tells whether the
        // chip shows the red background.
        val red = listen.getDrawable(R.drawable.red_round10_bg)!!.constantState
        ShadowChoreographer.setPaused(true) // frames on demand would run the chip's swing, and the flash with it, to its end within the touch
        touch(screen.tflTopicAnswer.getChildAt(wrong))
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // The red background may already be on after the touch, so it is checked before any task
        // runs.
        var flashed = chip.background.constantState === red
        while (!flashed && !looper.isIdle) { looper.runOneTask(); flashed = chip.background.constantState === red } // the chip flashes red for a while
        assertTrue(flashed)
        ShadowChoreographer.setPaused(false)
        // Two seconds let the flash and swing finish; the wrong chip must leave every gap open.
        advance(2000)
        assertEquals(gaps, hidden())
        for (gap in gaps) {
            Thread.sleep(550) // taps on the chips closer than 500 ms apart are dropped
            touch(screen.tflTopicAnswer.getChildAt(tags(screen.tflTopicAnswer).indexOf(words[gap])))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // With every gap filled, no word is hidden and no chip is left.
        assertEquals(emptyList<Int>(), hidden())
        assertEquals(0, screen.tflTopicAnswer.childCount)
        // Finishing sends one report to the server and sets the local report flag.
        until { server.intensiveReports == 1 && PreferenceHelper.get("report_intensive_listening", false) }
    }

    /** The album titles the category page at a tab shows. */
    private fun albums(activity: androidx.fragment.app.FragmentActivity, tab: Int): List<String> {
        // Filled by the last poll and returned once at least one title is shown.
        var titles = emptyList<String>()
        until {
            layout(activity)
            // The pager keeps each category page under the tag "f<position>"; it is null until
            // that page has been created.
            val page = activity.supportFragmentManager.findFragmentByTag("f$tab") as CategoryFragment?
            val list = page?.viewBinding?.rcvAlbum
            // Reads the rows attached right now (childCount), so only laid-out rows count, not the
            // adapter's full size.
            titles = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it).text(R.id.tv_category_title) }
            titles.isNotEmpty()
        }
        return titles
    }

    @Test fun videosAndListeningAreBrowsedByCategory() {
        val video = Robolectric.buildActivity(VideoStudyActivity::class.java).setup().get()
        // Waits for the three categories and the two entries of today's updates.
        until { video.viewBinding.tabCategory.tabCount == 3 && video.viewBinding.rvVideoTodayUpdate.adapter?.itemCount == 2 }
        assertEquals(listOf("美剧", "电影", "生活"), (0 until 3).map { video.viewBinding.tabCategory.getTabAt(it)!!.customView!!.text(com.zalravia.common.R.id.tv_tab_category) })
        assertEquals(listOf("Friends in the City", "Kitchen Stories"), albums(video, 0))
        // Tab 1 shows only the albums of its category.
        tap(video.viewBinding.tabCategory.getTabAt(1)!!.view)
        assertEquals(listOf("Kitchen Stories"), albums(video, 1))
        // an album opens its collection
        tap(video.supportFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById(R.id.cv_category))
        val collection = started()
        assertEquals(CollectionActivity::class.java.name, collection.component!!.className)
        // The album opens its collection with gid 2 as a route parameter.
        assertEquals("2", collection.getStringParam("gid"))

        // The listening screen is built the same way; its tabs list a different set of albums.
        val listening = Robolectric.buildActivity(ListeningStudyActivity::class.java).setup().get()
        until { listening.viewBinding.tabCategory.tabCount == 3 }
        assertEquals(listOf("Friends in the City"), albums(listening, 0))
        tap(listening.viewBinding.tabCategory.getTabAt(2)!!.view)
        // Tab 2 is expected to list both albums.
        assertEquals(listOf("Friends in the City", "Kitchen Stories"), albums(listening, 2))
    }

    /** One tick of the report service's one-minute timer (a real-time timer thread: the test ticks it itself). */
    private fun minute(service: VOStudyReportService) =
        VOStudyReportService::class.java.getDeclaredMethod("reportIfReady").apply { isAccessible = true }.invoke(service)

    @Test fun studyTimeIsReportedEveryMinuteWhileLearning() {
        val app = RuntimeEnvironment.getApplication()
        // an episode: the transit screen starts the report for its lid
        RouteNavigator.navigateByRoute("one:///longVideo/collectionVideo?lid=101")
        Robolectric.buildActivity(LongTransitActivity::class.java, started()).setup()
        var episode: android.content.Intent? = null
        // The transit screen starts the report service; its intent is captured as soon as it
        // appears.
        until { shadowOf(app).nextStartedService?.also { episode = it } != null }
        nextScreen() // the episode's first clip
        // The intent carries the episode's lid and permission to report study time.
        assertEquals(listOf(101, true), listOf(episode!!.getIntExtra("lid", 0), episode!!.getBooleanExtra("can_report_study", false)))
        // Builds the service from that intent and delivers start command 1.
        val service = Robolectric.buildService(VOStudyReportService::class.java, episode).create().startCommand(0, 1)
        // The service's interval, read by reflection, is one minute.
        assertEquals(60_000L, VOStudyReportService::class.java.getDeclaredField("intervalMillis").apply { isAccessible = true }.get(service.get()))
        // Two timer ticks must bring the server's count for lid 101 to 2.
        repeat(2) { minute(service.get()) }
        until { server.minutes["lid:101"] == 2 }

        // a spoken part: its question screen reports while it is in front, and stops when it is left
        RouteNavigator.navigateByRoute("one:///longVideo/spokenStart?partId=21")
        val start = Robolectric.buildActivity(SpokenStartActivity::class.java, started()).setup().get()
        until { start.viewBinding.tvPartWords.text.toString() == "5个" }
        tap(start.viewBinding.tvSpokenStart)
        val questions = Robolectric.buildActivity(SpokenAnswerActivity::class.java, nextScreen()).setup()
        // Bringing the question screen to the front starts the service again, now for part 21.
        val inFront = shadowOf(app).nextStartedService
        assertEquals(listOf(21, true), listOf(inFront.getIntExtra("partId", 0), inFront.getBooleanExtra("can_report_study", false)))
        // The same service instance receives the part's intent, so later ticks count toward part
        // 21.
        service.withIntent(inFront).startCommand(0, 2)
        minute(service.get())
        until { server.minutes["part:21"] == 1 }
        // Pausing the question screen starts the service again; that intent is delivered before
        // the next tick.
        questions.pause()
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        minute(service.get()) // nothing while away
        questions.resume()
        // Resuming starts it once more, handed over as start command 4.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 4)

        // the part's report shows the minute
        val answer = questions.get()
        val choice = question(answer) as SpokenChoiceFragment
        tap(withText(choice.viewBinding.rvChoiceOption, "Single, please."))
        tap(choice.viewBinding.tvContinue)
        continueAfterResult(answer, 21, 1)
        val report = Robolectric.buildActivity(SpokenReportActivity::class.java, nextScreen()).setup().get()
        // The part report shows the one minute counted while the questions were in front.
        until { report.viewBinding.tvStudyDuration.text.toString() == "1 min" }
        // The tick while away added nothing: lid 101 stays at 2 and part 21 at 1.
        assertEquals(mapOf("lid:101" to 2, "part:21" to 1), server.minutes.toMap())
        assertEquals("100%", report.viewBinding.rate.text.toString())
    }
}
