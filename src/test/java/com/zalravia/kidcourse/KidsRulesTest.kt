/*
 * Checks the rules behind the kids' screens one at a time, by building a single screen, player or
 * adapter directly instead of walking a full flow. The StubServer is started once for the class,
 * and only the lecture and reward checks use it, to fetch unit 1002. The answer checks drive
 * CourseVideoActivity's methods and fields directly and read the request the server last received.
 * The other checks inspect the seek cap and note points of CourseLectureVideo, the unit row states
 * and taps of CourseUnitAdapter, and TopicFinishDialog's text for given scores.
 */
package com.zalravia.kidcourse

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zalravia.kidcourse.KidsTestSupport.api
import com.zalravia.kidcourse.KidsTestSupport.body
import com.zalravia.kidcourse.KidsTestSupport.layout
import com.zalravia.kidcourse.KidsTestSupport.started
import com.zalravia.kidcourse.KidsTestSupport.until
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.kidcourse.adapter.CourseUnitAdapter
import com.zalravia.kidcourse.player.CourseLectureVideo
import com.zalravia.kidcourse.ui.unit.CourseUnitDetailActivity
import com.zalravia.kidcourse.ui.video.CourseVideoActivity
import com.zalravia.library_model.bean.CourseTopicData
import com.zalravia.library_model.bean.CourseUnitData
import com.zalravia.library_model.bean.FinishUnitData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.StubServer
import unnamed.JsonUtils
import unnamed.TopicFinishDialog

/** The rules the kids' jobs rest on: answer building and grading marks, the lecture's seek cap, unit states, rewards. */
@RunWith(RobolectricTestRunner::class)
class KidsRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = KidsTestSupport.startServer()
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    /**
     * Fetches unit 1002, serialises its data to JSON and hands it to CourseVideoActivity under the
     * "unitInfo" extra, so the screen starts with that unit's questions.
     */
    private fun lecture(): CourseVideoActivity {
        val unit = JsonUtils.toJson(api.queryUnitDetail(body("unitId" to 1002)).blockingFirst().datas)
        return Robolectric.buildActivity(CourseVideoActivity::class.java, Intent().putExtra("unitInfo", unit)).setup().get()
    }

    /**
     * Turns the last request body into one string per answer: selected followed by rightFlag. For
     * example {"selected":"F","rightFlag":0} becomes "F0".
     */
    private fun sentAnswers() = JSON.parseObject(StubServer.lastBody()).getJSONArray("answers").map { (it as JSONObject).let { a -> a.getString("selected") + a.getIntValue("rightFlag") } }

    @Test fun answersAreSentOnlyWhenEveryItemIsAnsweredEachWithItsRightFlagAndAreThenRevealed() {
        val video = lecture()
        video.showCurrentTopic()
        // Marks only the first judgment item as answered (state 2); submitting must be refused
        // with a toast, and no request is made.
        video.topicContents[0].state = 2
        video.submitAnswers()
        assertEquals("请做完全部题目再进行提交", ShadowToast.getTextOfLatestToast())
        video.topicContents[1].state = 2
        video.submitAnswers()
        // After a full submit the position moves on to the next topic; the server reply arrives
        // asynchronously.
        until { video.currentTopicPosition == 1 }
        // Both items were answered "F", and the first is expected to carry rightFlag 0 and the
        // second rightFlag 1.
        assertEquals(listOf("F0", "F1"), sentAnswers())
        // After grading every item shows state 3 and is disabled, so it can no longer be changed.
        assertEquals(listOf(3, 3), video.topicContents.map { it.state })
        assertEquals(true, video.topicContents.all { it.isDisable })

        // Hides the panel so showCurrentTopic shows the next topic, a choice question.
        video.findViewById<View>(R.id.rl_course_topic).visibility = View.GONE
        video.showCurrentTopic()
        // Selects option 1 (state 1); the request then carries "B0", a wrong answer.
        video.topicContents[0].options[1].state = 1
        video.submitAnswers()
        until { video.currentTopicPosition == 2 }
        assertEquals(listOf("B0"), sentAnswers())
        // After grading both options are expected in state 2.
        assertEquals(listOf(2, 2), video.topicContents[0].options.map { it.state })
    }

    @Test fun aSeekIsCappedAtTheNextQuestionAndNotePointsAreKeptInMilliseconds() {
        val player = CourseLectureVideo(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        player.addTopics(arrayListOf(CourseTopicData("[]", 1, "", 1, 30, 1)))
        // The only question sits at 30 s, so a seek to 45000 ms stops at 30000 ms, while a seek to
        // 20000 ms is kept as asked.
        player.seekBeforeTopic(45000)
        assertEquals(30000L, GSYVideoManager.instance().currentPosition)
        player.seekBeforeTopic(20000)
        assertEquals(20000L, GSYVideoManager.instance().currentPosition)
        // Note points arrive in seconds and are kept in milliseconds: 12 and 95 become 12000 and
        // 95000.
        player.setNodePositions(0, arrayListOf(12, 95))
        assertEquals(listOf(12000, 95000), player.nodePositions)
    }

    /**
     * Builds a CourseUnitData with its arguments in the constructor's order; lock 1 means locked
     * in the rows below, and buy 0 stands for a unit that has not been bought.
     */
    private fun unit(id: Int, lock: Int, finish: Int, type: Int, note: Int, buy: Int = 1, alert: String? = null) =
        CourseUnitData(buy, "101", finish, lock, alert, note, id, "U$id", id, "第${id}节", type, "")

    @Test fun unitRowsShowLockWatchAndNoteStatesAndOnlyUnlockedUnitsOpen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // Four rows: unlocked and unfinished of type 3; unlocked, finished and with a note; locked
        // with an alert; and locked but not bought.
        list.adapter = CourseUnitAdapter(activity, listOf(unit(1, 0, 0, 3, 0), unit(2, 0, 1, 2, 1), unit(3, 1, 0, 1, 0, alert = "请先学完上一节课哦"), unit(4, 1, 0, 1, 0, buy = 0)), "/kids/kidsCourseDetail?prefix=magic1", "magic1")
        layout(activity)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun texts(i: Int) = listOf(R.id.tv_unit_lock_state, R.id.tv_unit_watch_state, R.id.tv_unit_note_state).map { row(i).findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("已解锁", "未完成", "去练习"), texts(0))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.tv_unit_type).visibility)
        assertEquals(listOf("已解锁", "已观看", "笔记已上传"), texts(1))
        assertEquals("未解锁", texts(2)[0])
        // A locked unit hides its watch state but keeps its space.
        assertEquals(View.INVISIBLE, row(2).findViewById<View>(R.id.tv_unit_watch_state).visibility)

        // A locked unit does not open; it shows its alert text as a toast.
        touch(row(2))
        assertEquals("请先学完上一节课哦", ShadowToast.getTextOfLatestToast())
        touch(row(0))
        val opened = started()
        assertEquals(CourseUnitDetailActivity::class.java.name, opened.component!!.className)
        // The adapter passes unitId as an int extra, 1 here.
        assertEquals(1, opened.getIntExtra("unitId", 0))
    }

    @Test fun thePracticeRewardPraisesFromSixtyPercentAndHidesAZeroCoin() {
        val video = lecture()
        // Builds and shows a reward dialog for the given coin count and rate string.
        fun shown(rate: String, coin: Int) = TopicFinishDialog(video, FinishUnitData(coin, rate)).apply { show() }
        val good = shown("60%", 10)
        assertEquals("恭喜你完成练习课\r\n表现非常棒 再接再厉哦!", good.findViewById<TextView>(R.id.tv_topic_finish_tip).text.toString())
        assertEquals("10个", good.findViewById<TextView>(R.id.tv_topic_finish_coin).text.toString())
        // 60% is the lowest rate that still gets the praising text; 59% gets the other text, and 0
        // coins hides the coin row entirely.
        val weak = shown("59%", 0)
        assertEquals("恭喜你完成练习课  要继续加油哦!", weak.findViewById<TextView>(R.id.tv_topic_finish_tip).text.toString())
        assertEquals(View.GONE, weak.findViewById<View>(R.id.ll_topic_finish_coin).visibility)
    }
}
