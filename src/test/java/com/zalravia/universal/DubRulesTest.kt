/*
 * Pins the rules the dubbing screens keep. Tests seed the LitePal table of saved lines directly
 * with tab, then open the result, dubbing and older recorder screens. Their scores, rows and
 * requests are compared with what UserSession, LitePal and DubRoutes hold. Some rules are checked
 * in code alone, such as the presenter's average built from SRTBean lines. Each test signs in a
 * new user, so seeded and recorded lines are keyed to that user's id.
 */
package com.zalravia.universal

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.library_model.db.DubbingTab
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.dub.DubDetailActivity
import com.zalravia.universal.mvvm.activity.dub.DubResultActivity
import com.zalravia.universal.mvvm.activity.dub.DubbingActivity
import com.zalravia.universal.others.flipped.bean.SRTBean
import com.zalravia.universal.others.flipped.mvp.view.activity.DubMainActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.DubMaterialDetailActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionPublishActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.DubRecordActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.DubRoutes
import unnamed.ApiConfig
import unnamed.DubMainActPresenter
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.RouteNavigator
import unnamed.UserSession

/** The rules the dubbing jobs rest on: whose saved lines a screen reads, the ranking's requests, the score averages, the older recorder's draft. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class DubRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0
    }

    /**
     * Set by signedIn and used both as the userId of seeded rows and in the server's fan sets.
     */
    private lateinit var user: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun signedIn() {
        ApiConfig.reset()
        // The first test signs in as "13900210001". The last test takes a further number from the
        // same counter for its second user.
        user = signIn("1390021%04d".format(++users))
        ARouter.init(app)
        unnamed.ActivityStack.activityStack?.clear()
        // Every media source reports a 100 ms duration and no preparation delay, so the screens'
        // players get media info for any file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
    }

    private fun tap(view: View) {
        Thread.sleep(1100) // the app's double-tap guards
        AppTestSupport.touch(view)
    }

    /**
     * Saves one line of DM2 for userId and returns LitePal's save result. dubbingPosition is the
     * count of rows that user already has, so a user's first line gets 0 and the second 1; other
     * users' rows don't shift it. Every row gets a dubFile named after its English text, so it
     * reads as recorded.
     */
    private fun tab(english: String, userId: String, caption: String, result: String? = null) = DubbingTab().apply {
        materialNo = "DM2"; this.userId = userId; englishStr = english; materialCaptionText = caption; dubFile = "$english.mp3"; dubResult = result
        dubbingPosition = LitePal.where("userId = ?", userId).find(DubbingTab::class.java).size
    }.save()

    @Test fun aUsersLinesAreTheirOwnAndLinesOfAnOlderCaptionAreParsedAgain() {
        // A recorded line under an older caption for this user, and one for another user, set up
        // the two cases the assertions tell apart.
        tab("stale", user, "older caption")
        tab("someone else's", "30000002", "older caption")
        RouteNavigator.navigateByRoute("/go/dubMaterialDetail?materialNo=DM2")
        val detail = nextScreen() as DubDetailActivity
        until { detail.findViewById<TextView>(R.id.tv_dub_detail_title).text.isNotEmpty() }
        tap(detail.findViewById(R.id.btn_start_dub))
        val dubbing = nextScreen() as DubbingActivity
        until { dubbing.findViewById<View>(R.id.rl_dubbing_loading).visibility == View.INVISIBLE }
        val mine = UserSession.findDubbingByMaterial("DM2")
        // The stale row is gone, and the three lines come fresh from DM2's subtitles, none of them
        // recorded.
        assertEquals(listOf("This is our last chance.", "Then let's win it together.", "Go team!"), mine.map { it.englishStr })
        assertTrue(mine.all { it.dubFile == null && it.userId == user })
        // The other user's row survives untouched.
        assertEquals(listOf("someone else's"), LitePal.where("userId = ?", "30000002").find(DubbingTab::class.java).map { it.englishStr })
    }

    @Test fun unscoredLinesCountAsZeroInTheAverageThatIsPublished() {
        val caption = "the caption"
        // The rows with results hold 90 and 80. The third has no result at all.
        tab("first", user, caption, """{"errId":0,"result":{"overall":90,"pronunciation":90,"fluency":90,"integrity":90}}""")
        tab("second", user, caption, """{"errId":0,"result":{"overall":80,"pronunciation":80,"fluency":80,"integrity":80}}""")
        tab("third", user, caption)
        val result = AppTestSupport.open(Intent(app, DubResultActivity::class.java).putExtra(IntentExtras.materialNo, "DM2")
            .putExtra(IntentExtras.title, "The Big Match")) as DubResultActivity
        until { result.findViewById<TextView>(R.id.tv_dubbing_total_score).text.toString() == "56" } // (90 + 80 + 0) / 3
        java.io.File(FileStorage.getDubDir(result, "DM2") + "/dub_work.mp4").writeBytes(ByteArray(64) { 1 }) // the work the dubbing screen would have mixed
        tap(result.findViewById(R.id.btn_start_publish))
        until { DubRoutes.published().isNotEmpty() }
        // Both the score and the fluency carry the same 56 average.
        assertEquals(listOf(56, 56), DubRoutes.published().single().let { listOf(it.getInteger("workScore"), it.getInteger("workFluency")) })

        // the older recorder's average works the same way: 80, 60 and an unscored line give 46
        fun line(score: Int?) = SRTBean().apply {
            // A null score leaves stResult null, which is the unscored case.
            stResult = score?.let { JsonParser().fromJson("""{"result":{"overall":$it,"pronunciation":$it,"fluency":$it,"integrity":$it}}""", com.zalravia.common.bean.SentenceResult::class.java) }
        }
        val param = DubMainActPresenter().buildDubIntentParam(arrayListOf(line(80), line(60), line(null)), null, "")
        // The average truncates. 140 / 3 is 46.67 and gives 46, just as 170 / 3 gave 56 above
        // rather than 57.
        assertEquals(listOf(46, 46, 46, 46), listOf(param.score, param.pronAccuracy, param.pronFluency, param.pronCompletion))
    }

    @Test fun theResultOfAMaterialWithNoSavedLinesOpensWithAZeroScore() {
        val result = AppTestSupport.open(Intent(app, DubResultActivity::class.java).putExtra(IntentExtras.materialNo, "DM3")
            .putExtra(IntentExtras.title, "Rainy Day Friends").putExtra(IntentExtras.materialLevel, "B1")) as DubResultActivity
        until { result.findViewById<TextView>(R.id.tv_dubbing_total_score).text.toString() == "0" } // no line to average or to take the cover from
        // The title shown comes from the intent's extra, even with no lines saved.
        assertTrue(texts(result).contains("Rainy Day Friends"))
    }

    @Test fun theRankingsCancelActionsSendTheirOwnRequests() {
        RouteNavigator.navigateByRoute("/go/dubMaterialDetail?materialNo=DM1")
        val detail = nextScreen() as DubDetailActivity
        until { texts(detail).contains("Tom") }
        fun tom() = detail.findViewById<RecyclerView>(R.id.rv_dub_detail_ranking).layoutManager!!.findViewByPosition(1)!! // redrawn after each answer
        // Each triple gives a button, its success and cancel toasts, and whether fans reads likes
        // or collects. Both actions run the same add-then-cancel sequence on W2.
        for ((button, toasts, likes) in listOf(Triple(R.id.ll_dub_ranking_like, "点赞成功" to "取消点赞成功", true),
                Triple(R.id.ll_dub_ranking_collect, "收藏成功" to "取消收藏成功", false))) {
            tap(DubJobsTest.scrolledTo(tom().findViewById(button)))
            // Waits for both the toast and the server's fan set, so the cancel tap below follows
            // an add the server recorded.
            until { ShadowToast.getTextOfLatestToast() == toasts.first && DubRoutes.fans("W2", likes).contains(user) }
            tap(DubJobsTest.scrolledTo(tom().findViewById(button)))
            until { ShadowToast.getTextOfLatestToast() == toasts.second }
            // An empty set after the cancel shows it reached the server as its own request rather
            // than as another add.
            assertTrue(DubRoutes.fans("W2", likes).isEmpty())
        }
    }

    @Test fun theOlderDubbingHomeTitlesEachSectionAcrossTheGridAboveItsMaterialsTwoToARow() {
        val main = AppTestSupport.open(Intent(app, DubMainActivity::class.java)) as DubMainActivity
        until { texts(main).containsAll(listOf("精选素材", "Lost Kite", "The Big Match", "动画配音")) }
        val list = main.findViewById<RecyclerView>(R.id.rcvList)
        // Maps a text to the item view holding it, so the positions below compare whole grid
        // cells.
        fun item(text: String) = list.findContainingItemView(AppTestSupport.find(list) { it is TextView && it.text == text }!!)!!
        val (title, kite, match) = listOf(item("精选素材"), item("Lost Kite"), item("The Big Match")) // the first section's
        // A title spans the list's whole width and sits above the first material. The next
        // material shares the first one's row and starts at half the width: two to a row.
        assertEquals(list.width, title.width)
        assertTrue(title.bottom <= kite.top)
        assertEquals(listOf(kite.top, list.width / 2), listOf(match.top, match.left))
        // The same pause tap takes, since the cell is touched directly here.
        Thread.sleep(1100)
        AppTestSupport.touch(kite)
        val material = nextScreen() as DubMaterialDetailActivity
        until { texts(material).contains("Lost Kite ——《公园奇遇》") }
    }

    @Test fun theOlderRecorderKeepsItsLinesAsADraftForTheSameSubtitles() {
        fun recorder() = AppTestSupport.open(Intent(app, DubRecordActivity::class.java).putExtra(IntentExtras.materialNoKey, "DM4")) as DubRecordActivity
        val first = recorder()
        until { first.srtList.isNotEmpty() && first.loadingLive.value == false }
        tap(first.findViewById<RecyclerView>(R.id.rcvList).getChildAt(0).findViewById(R.id.iv_dub))
        until { first.srtList[0].stResult != null && first.loadingLive.value == false }
        // Finishing the first recorder leaves its recording saved for the next one to load.
        first.finish()

        val again = recorder()
        until { again.srtList.isNotEmpty() && again.loadingLive.value == false }
        assertEquals(first.srtList[0].dubFile, again.srtList[0].dubFile)
        assertNotNull(again.srtList[0].stResult)
        tap(again.findViewById(R.id.tv_commit)) // every line is recorded: on to publishing
        assertTrue(nextScreen() is DubProductionPublishActivity)

        // Signing in with the next counter value switches to a new user without restarting the
        // app.
        signIn("1390021%04d".format(++users)) // another user on the same phone starts from the subtitles
        val other = recorder()
        until { other.srtList.isNotEmpty() }
        assertNull(other.srtList[0].dubFile)
    }
}
