/*
 * Builds each quiz widget directly in a bare Activity from a Question made by question(), taps its
 * rows by their text, and calls its check method. Callbacks append to events in the order they
 * fire, so each assertion checks both which callbacks ran and their order. Answers come back as a
 * pair of the learner's words joined with "|" and a score of "100" or "0".
 */
package com.renrabex.video.course

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.widget.chat.DisorderView
import com.renrabex.video.course.widget.chat.FillBlankView
import com.renrabex.video.course.widget.chat.NewDisorderView
import com.renrabex.video.course.widget.chat.SingleChoiceQuestionView
import com.renrabex.video.course.widget.match.MatchQuestionView
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.zalravia.universal.AppTestSupport.touch
import unnamed.ViewUtils

/** How each quiz type checks and scores the learner's answer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920 px, the size layout() lays the screens out at
class QuizRulesTest {
    private lateinit var activity: Activity
    /**
     * JUnit makes a new instance for each test, so events starts empty in every test.
     */
    private val events = mutableListOf<String>()

    @Before fun host() {
        CourseTestSupport.quietMedia()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Maps the named arguments onto Question's positional constructor: answers first, right sixth,
     * stem ninth, type tenth, and left and rightStem last; the rest stay null.
     */
    private fun question(type: String, right: String? = null, answers: String? = null, stem: String? = null, left: String = "", rightStem: String = "") =
        Question(answers, null, null, null, null, right, null, null, stem, type, null, null, null, null, left, rightStem)

    /**
     * Lays the view out on a phone-sized screen right away, so its lists bind rows before the
     * first tap.
     */
    private fun <T : View> show(view: T): T = view.also { activity.setContentView(it); CourseTestSupport.layout(activity) }

    /** Taps the row of the list showing text (the rows are shuffled). */
    private fun tap(list: RecyclerView, text: String) {
        // Layout before the tap binds the rows to search; the one after binds what the tap
        // changed.
        CourseTestSupport.layout(activity)
        ViewUtils.lastDoubleClickTime = 0

        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).contains(text) }.let { touch(it) }
        CourseTestSupport.layout(activity)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Words are picked in tap order. The first wrong order only shows the notice; the second wrong
     * check calls showNext instead, and the right callback runs only for "that's all thanks" after
     * reset().
     */
    @Test fun disorderNeedsEveryWordInOrderAndLocksAfterTheSecondWrongTry() {
        val view = show(DisorderView(activity, question("2", right = "that's all thanks")))
        view.showNoticeDialog = { events += "notice" }
        view.showNext = { events += "next" }
        val select = view.findViewById<RecyclerView>(R.id.viewDisorderSelectRcv)
        listOf("all", "that's", "thanks").forEach { tap(select, it) }
        view.checkAnswer { events += "right" }
        assertEquals(listOf("notice"), events)
        // The answer keeps the wrong order as tapped, "all|that's|thanks", scored "0".
        assertEquals(Pair("all|that's|thanks", "0"), view.getUserAnswer())

        view.checkAnswer { events += "right" }
        assertEquals(listOf("notice", "next"), events)

        view.reset()
        listOf("that's", "all", "thanks").forEach { tap(select, it) }
        view.checkAnswer { events += "right" }
        assertEquals("right", events.last())
        assertEquals(Pair("that's|all|thanks", "100"), view.getUserAnswer())
    }

    @Test fun chosenWordsFillTheStemBlanksInOrder() {
        // Two blanks and the answers "would|large": each picked word fills the next blank, so
        // tapping "large" first gives a wrong answer.
        val view = show(NewDisorderView(activity, question("8", answers = "would|large", stem = "I _ like a _ coffee")))
        view.showNoticeDialog = { events += "notice" }
        val select = view.findViewById<RecyclerView>(R.id.viewDisorderSelectRcv)
        tap(select, "large")
        tap(select, "would")
        view.checkAnswers { events += "right" }
        assertEquals(listOf("notice"), events)
        assertEquals(Pair("large|would", "0"), view.getUserAnswer())

        view.reset()
        tap(select, "would")
        tap(select, "large")
        view.checkAnswers { events += "right" }
        assertEquals("right", events.last())
        assertEquals(Pair("would|large", "100"), view.getUserAnswer())
    }

    /**
     * The right answer is "get", so "Get" fails on case. The first check reports incomplete and
     * shows the notice; the second reports incomplete again, calls showNextBtn and disables the
     * input.
     */
    @Test fun aFillBlankAnswerMustMatchExactly() {
        val view = show(FillBlankView(activity, question("3", right = "get", stem = "What can I _ for you?")))
        view.allComplete = { events += "complete:$it" }
        view.showNoticeDialog = { events += "notice" }
        view.showNextBtn = { events += "next" }
        val input = view.findViewById<ViewGroup>(R.id.fillBlankViewFlex).let { flex ->
            (0 until flex.childCount).map { flex.getChildAt(it) }.filterIsInstance<AppCompatEditText>().single()
        }
        input.setText("Get")
        view.getAllInputAnswer()
        view.getAllInputAnswer()
        assertEquals(listOf("complete:false", "notice", "complete:false", "next"), events)
        assertFalse(input.isEnabled)
        assertEquals("0", view.getUserAnswer().second)

        // getUserAnswer reads the current text even with the input disabled, so "get" now scores
        // "100".
        input.setText("get")
        assertEquals(Pair("get|", "100"), view.getUserAnswer())
    }

    @Test fun aStemStartingWithTheBlankShowsItsInput() {
        // With the blank at the very start of the stem the input is still built; "Get" equals the
        // right answer exactly and completes.
        val view = show(FillBlankView(activity, question("3", right = "Get", stem = "_ me a coffee")))
        view.allComplete = { events += "complete:$it" }
        val input = view.findViewById<ViewGroup>(R.id.fillBlankViewFlex).let { flex ->
            (0 until flex.childCount).map { flex.getChildAt(it) }.filterIsInstance<AppCompatEditText>().single()
        }
        input.setText("Get")
        view.getAllInputAnswer()
        assertEquals(listOf("complete:true"), events)
        assertEquals("100", view.getUserAnswer().second)
    }

    /**
     * Submitting while a left item is unpaired only shows a toast and fires no callback. A full
     * wrong pairing shows the notice, with every item flagged ":0"; the right pairing calls
     * showNext with true and flags each ":1".
     */
    @Test fun matchPairsScoreOnlyWhenEveryPairIsRight() {
        val view = show(MatchQuestionView(activity, question("4", left = "latte|muffin", rightStem = "拿铁|松饼")))
        view.showNoticeDialog = { events += "notice" }
        view.showNext = { events += "next:$it" }
        val left = view.findViewById<RecyclerView>(R.id.viewMatchQuestionLeftRcv)
        val right = view.findViewById<RecyclerView>(R.id.viewMatchQuestionRightRcv)
        tap(left, "latte"); tap(right, "松饼"); tap(left, "muffin")
        view.submit()
        assertEquals(emptyList<String>(), events)
        assertEquals("请选择全部匹配项后再提交哦", ShadowToast.getTextOfLatestToast())
        tap(right, "拿铁")
        view.submit()
        assertEquals(listOf("notice"), events)
        assertEquals(Pair("latte:0|muffin:0&&松饼:0|拿铁:0", "0"), view.getSelected())

        view.reset()
        // A pair can be started from either column: 拿铁 is picked before latte.
        tap(right, "拿铁"); tap(left, "latte"); tap(left, "muffin"); tap(right, "松饼")
        view.submit()
        assertEquals("next:true", events.last())
        assertEquals(Pair("latte:1|muffin:1&&拿铁:1|松饼:1", "100"), view.getSelected())
    }

    /**
     * The right answer is "have": "has" gets the notice, "Have" counts as correct despite its case
     * and is reported as tapped, and later taps fire nothing.
     */
    @Test fun aSingleChoiceGivesTwoTriesAndIgnoresCase() {
        val view = show(SingleChoiceQuestionView(activity, question("1", right = "have", answers = "has|Have|having")))
        view.correct = { events += "correct:$it" }
        view.showNoticeDialog = { events += "notice" }
        view.showNextButton = { events += "next" }
        val options = view.findViewById<RecyclerView>(R.id.viewSelectRcv)
        tap(options, "has")
        tap(options, "Have")
        assertEquals(listOf("notice", "correct:Have"), events)
        tap(options, "having")
        assertEquals(listOf("notice", "correct:Have"), events)
    }
}
