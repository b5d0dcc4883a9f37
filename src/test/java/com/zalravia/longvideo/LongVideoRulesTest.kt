/*
 * Robolectric tests that run the long-video screens against a stub server and check answer
 * checking, the synonym drill's scoring and how a part with no questions is handled. The server
 * starts once per class, and each test gets a fresh progress record of the answers the server
 * received. Helpers fetch a clip through the request queue and pack it as JSON into an intent.
 * Each test launches a screen, waits with until, taps or types, and then checks the views or the
 * answers the server recorded.
 */
package com.zalravia.longvideo

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.databinding.LayoutLearningVideoBinding
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.LongVideoTestSupport.tags
import com.zalravia.longvideo.LongVideoTestSupport.tap
import com.zalravia.longvideo.LongVideoTestSupport.until
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.longvideo.ui.collection.learning.CollectionLearningActivity
import com.zalravia.longvideo.ui.collection.synonym.SynonymActivity
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import com.zalravia.longvideo.ui.spoken.answer.translate.SpokenTranslateFragment
import com.zalravia.longvideo.ui.spoken.start.SpokenStartActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LongVideoRoutes
import server.StubServer
import unnamed.JsonUtils
import unnamed.LearningViewUtil
import unnamed.NetworkRequestManager
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.requestQueue

/** The rules the long-video jobs rest on: answer checking, the synonym drill, and the figures of the reports. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class LongVideoRulesTest {
    /**
     * The stub server is started once before any test in the class and stopped after all of them
     * have run.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = LongVideoTestSupport.startServer()
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    private lateinit var server: LongVideoRoutes.Progress

    /**
     * A new progress record is taken before every test, so answers recorded by one test are not
     * seen by the next.
     */
    @Before fun start() {
        server = LongVideoTestSupport.start()
    }

    /**
     * Pairs become a JSON request body, and null values are allowed: a first clip is fetched with
     * a null vid.
     */
    private fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

    private val api get() = NetworkRequestManager.requestQueue

    /**
     * Blocks until the first emission, and the !! throws if the response carries no data; with
     * after set, that vid is sent, and "1011" returns the drill clip of videoType 0.
     */
    private fun clip(lid: Int, after: String? = null): VideoInfo =
        api.getVideoInfo(body("lid" to "$lid", "vid" to after)).blockingFirst().datas!!

    /**
     * The clip is passed as JSON under the "videoInfo" extra.
     */
    private fun screen(activity: Class<out AppCompatActivity>, clip: VideoInfo) =
        Intent(RuntimeEnvironment.getApplication(), activity).putExtra("videoInfo", JsonUtils.toJson(clip))

    @Test fun gapsFillLeftToRightAndOneWrongChipMarksTheClipWrongOnce() {
        // The question and options are overwritten before launch, so the quiz has exactly two gaps
        // and two chips.
        val clip = clip(101)
        clip.question!!.question = "Could you ___ me the ___ please?"
        clip.question!!.options = """[{"content": "pass"}, {"content": "sugar"}]"""
        val learning = Robolectric.buildActivity(CollectionLearningActivity::class.java, screen(CollectionLearningActivity::class.java, clip)).setup().get()
        val quiz = learning.viewBinding
        until { quiz.rlCollectionTopic.visibility == View.VISIBLE }
        // "sugar" belongs in the second gap, but a chip always fills the first open one
        touch(quiz.tflTopicAnswer.getChildAt(tags(quiz.tflTopicAnswer).indexOf("sugar")))
        // Putting "sugar" in the first gap is wrong, so the server records 0 for clip "1011".
        until { server.clipAnswers["1011"] == 0 }
        Thread.sleep(550) // chip taps closer than 500 ms apart are dropped
        touch(quiz.tflTopicAnswer.getChildAt(0))
        // Trace: "sugar" went into the first gap, and the one chip left, "pass", now at index 0,
        // fills the second.
        assertEquals(listOf("Could", "you", "sugar", "me", "the", "pass", "please?"), tags(quiz.tflTopicText))
        assertEquals(0, quiz.tflTopicAnswer.childCount)
        // the clip was marked once, when the wrong chip was tapped: filling the last gap sends nothing more
        Thread.sleep(300)
        // Runs pending scheduled work, so any late second submission would reach the server before
        // the check.
        LongVideoTestSupport.advance(100)
        assertEquals(0, server.clipAnswers["1011"])
    }

    @Test fun theSynonymDrillScoresTheSideHoldingTheMatchingLine() {
        val drill = clip(101, after = "1011")
        assertEquals(0, drill.videoType)
        val synonym = Robolectric.buildActivity(SynonymActivity::class.java, screen(SynonymActivity::class.java, drill)).setup().get()
        val binding: LayoutLearningVideoBinding = synonym.learningBinding
        // swapped: the matching line is on the left; not swapped: on the right; 3 is the time running out
        val cases = listOf(Triple(1, true, 1), Triple(1, false, 0), Triple(2, true, 0), Triple(2, false, 1), Triple(3, true, 0), Triple(3, false, 0))
        for ((side, swapped, expected) in cases) {
            var submitted: Int? = null
            // The side, swap flag and clip go in, and only the second callback's value is kept;
            // the loop then waits for it.
            LearningViewUtil.controlAnswerShow(synonym, binding, drill, side, swapped, {}, { submitted = it })
            until { submitted != null }
            assertEquals("side $side, swapped $swapped", expected, submitted)
        }
    }

    @Test fun aPartWithoutQuestionsSaysSoAndLeavesTheStartScreenFree() {
        // Part 31 has three words listed, but starting it must fail with a toast rather than open
        // the questions.
        RouteNavigator.navigateByRoute("one:///longVideo/spokenStart?partId=31")
        val start = Robolectric.buildActivity(SpokenStartActivity::class.java, LongVideoTestSupport.started()).setup().get()
        until { start.viewBinding.tvPartWords.text.toString() == "3个" }
        tap(start.viewBinding.tvSpokenStart)
        until { ShadowToast.getTextOfLatestToast() == "题目数据异常" }
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing) // the loading box is gone
    }

    @Test fun aTranslationIsCheckedWithoutCaseSpacesOrPunctuationAndAWrongOneComesBack() {
        val questions = api.getSpokenQuestions(body("id" to 11)).blockingFirst().datas!!.list!!
        val translation = questions.first { it.type == "trans" }
        val intent = Intent(RuntimeEnvironment.getApplication(), SpokenAnswerActivity::class.java)
            .putExtra("partId", 11).putExtra("questions_info", JsonUtils.toJson(listOf<SpokenQuestionInfo>(translation)))
        val answer = Robolectric.buildActivity(SpokenAnswerActivity::class.java, intent).setup().get()

        // Lays out, advances 500 ms and lays out again, so the pager creates the page tagged "f"
        // plus the current index, then types, taps continue and reads the result text from the
        // newest dialog.
        fun translate(text: String): String {
            LongVideoTestSupport.layout(answer)
            LongVideoTestSupport.advance(500)
            LongVideoTestSupport.layout(answer)
            val page = answer.supportFragmentManager.findFragmentByTag("f${answer.currentIndex}") as SpokenTranslateFragment
            page.viewBinding.etTranslate.setText(text)
            tap(page.viewBinding.tvContinue)
            val sheet = ShadowDialog.getLatestDialog()
            return sheet.findViewById<android.widget.TextView>(R.id.tv_answer_result).text.toString()
        }

        // "come" where "go" is expected makes the answer wrong, whatever the case or punctuation.
        assertEquals("不正确", translate("For here or to come?"))
        until { server.spokenAnswers[11]?.get(6) == 0 }
        // The wrong question is appended, so the list grows from one question to two.
        assertEquals(2, answer.questions.size) // asked again at the end
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_continue))
        until { answer.currentIndex == 1 }
        // Differs only in case, the comma and the missing question mark, so it counts as right.
        assertEquals("太棒啦", translate("for HERE, or to go"))
        // The value recorded for the first, wrong answer stays 0 after the retry is answered
        // correctly.
        assertEquals(0, server.spokenAnswers[11]!![6]) // the first answer is the one that counts
    }
}
