/*
 * Exercises the dubbing features from end to end under Robolectric. It covers browsing materials,
 * categories and groups; liking, collecting and commenting; recording lines; and publishing the
 * mixed video. Each result is checked on screen and against what DubRoutes and the OSS routes
 * recorded. Screens are reached by route or by touch, and route, shows and tap wait for the screen
 * instead of a fixed time, except for tap's pause. The helpers dubbing and record, followed by
 * mixed, form the recording path: open the dubbing screen, record each line until UserSession
 * saves its file, then check the mixed work with ffmpeg and compare it with the bytes served after
 * publishing.
 */
package com.zalravia.universal

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.dub.DubCollectionListActivity
import com.zalravia.universal.mvvm.activity.dub.DubCollectionMaterialListActivity
import com.zalravia.universal.mvvm.activity.dub.DubDetailActivity
import com.zalravia.universal.mvvm.activity.dub.DubHomeActivity
import com.zalravia.universal.mvvm.activity.dub.DubMaterialListActivity
import com.zalravia.universal.mvvm.activity.dub.DubResultActivity
import com.zalravia.universal.mvvm.activity.dub.DubbingActivity
import com.zalravia.universal.mvvm.fragment.DubbingFragment
import com.zalravia.universal.others.flipped.mvp.view.activity.DubMateriaClassifyActivity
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.DubRoutes
import unnamed.ApiConfig
import unnamed.RouteNavigator
import unnamed.UserSession

/** The dubbing jobs, from their routes and screens, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class DubJobsTest {
    /**
     * Holds the once-per-class server start, the sign-in counter and scrolledTo. DubRulesTest also
     * calls scrolledTo through DubJobsTest, so it stays public here.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0

        /** Scrolls the screen until view is in sight, as a user does before touching it. */
        fun scrolledTo(view: View) = view.also { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true); shadowOf(android.os.Looper.getMainLooper()).idle() }
    }

    /**
     * Set by signedIn from signIn's return. It is compared with the userNo and fan sets the server
     * records for this test's actions.
     */
    private lateinit var user: String

    /** A signed-in user whose app has started (routes ready), with the recording and storage permissions granted. */
    @Before fun signedIn() {
        ApiConfig.reset()
        // The first test signs in as "13900200001". The prefix keeps these users apart from the
        // community and rules tests' users on the same server.
        user = signIn("1390020%04d".format(++users))
        ARouter.init(RuntimeEnvironment.getApplication())
        unnamed.ActivityStack.activityStack?.clear()
        // Every media source then reports a 100 ms duration and no preparation delay. Players
        // given clips or recordings therefore get media info without registering each file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"
        )
    }

    /**
     * The screen is whichever activity started next after the route. The cast to T is unchecked
     * here, so a different screen surfaces as a ClassCastException where the caller stores the
     * result.
     */
    private fun <T : Activity> route(url: String): T {
        RouteNavigator.navigateByRoute(url)
        @Suppress("UNCHECKED_CAST") return nextScreen() as T
    }

    /**
     * Waits for all the words at once. If the wait fails, its AssertionError is replaced by one
     * listing the words and every text the screen shows, which is what a failing test then
     * reports.
     */
    private fun shows(activity: Activity, vararg words: String) = try {
        until { texts(activity).containsAll(words.toList()) }
    } catch (e: AssertionError) {
        throw AssertionError("${words.toList()} not all in ${texts(activity)}")
    }

    /** Taps a view after the app's double-tap guards (up to a second) have passed. */
    private fun tap(view: View) {
        Thread.sleep(1100)
        touch(view)
    }

    @Test fun browseMaterialsCategoriesAndGroupsAndCollectAGroup() {
        val home = route<DubHomeActivity>("/go/dubHome")
        shows(home, "精选素材", "Lost Kite", "配音合辑", "周末电影配音")
        home.findViewById<RecyclerView>(R.id.rv_dub_home).let { list -> assertTrue((0 until list.childCount).all { list.getChildAt(it).height < list.height }) } // titles and materials fit their content

        touch(home.findViewById(R.id.iv_dub_home_category))
        val classify = nextScreen() as DubMateriaClassifyActivity
        shows(classify, "Lost Kite", "A Trip to the Moon")
        fun choose(filter: Int, option: String) { // the options lie three to a row
            // Each choice taps the filter, waits until the popup's content shows option, then
            // touches it. The same filter can therefore be reopened for a second choice.
            tap(classify.findViewById(filter))
            until { texts(classify.classifyPopup!!.contentView).contains(option) }
            touch(classify.classifyPopup!!.contentView, option)
        }
        choose(R.id.ll_calssify_difficulty, "中级")
        // The middle level keeps Rainy Day Friends and drops Lost Kite, which shows the list
        // reloaded under that filter.
        until { texts(classify).contains("Rainy Day Friends") && !texts(classify).contains("Lost Kite") }
        // The level is set back to all before the type is chosen, so the documentary filter below
        // is judged alone.
        choose(R.id.ll_calssify_difficulty, "全部难度")
        choose(R.id.ll_calssify_type, "纪录片")
        until { texts(classify).contains("A Trip to the Moon") && !texts(classify).contains("Rainy Day Friends") }

        // The route's query carries the category number and name. The list then holds that
        // category's materials and not The Big Match.
        val animations = route<DubMaterialListActivity>("/go/modelDubMaterialList?classifyNo=C1&classifyName=动画配音")
        shows(animations, "动画配音", "Lost Kite", "Rainy Day Friends")
        assertFalse(texts(animations).contains("The Big Match"))

        val groups = route<DubCollectionListActivity>("/go/dubGroupList")
        shows(groups, "周末电影配音", "雨天合辑", "共2个")
        touch(groups.window.decorView, "雨天合辑")
        val group = nextScreen() as DubCollectionMaterialListActivity
        shows(group, "雨天合辑", "Rainy Day Friends", "A Trip to the Moon")
        // The first tap collects the group. The toast is the sign that the server answered.
        tap(group.findViewById(R.id.iv_dub_collection_material_collect))
        until { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        val again = route<DubCollectionMaterialListActivity>("/go/dubGroupDetail?gid=2") // the group comes back collected: a tap cancels it
        shows(again, "雨天合辑", "Rainy Day Friends")
        tap(again.findViewById(R.id.iv_dub_collection_material_collect))
        until { ShadowToast.getTextOfLatestToast() == "取消收藏成功" }
    }

    @Test fun aDifficultyFilterClosedWithoutAChoiceFiltersByNoLevel() {
        val classify = route<DubMateriaClassifyActivity>("/go/dubMaterialList")
        shows(classify, "Lost Kite", "A Trip to the Moon")
        tap(classify.findViewById(R.id.ll_calssify_difficulty))
        until { classify.classifyPopup!!.isShowing }
        // The second tap on the same filter closes the popup without a choice.
        tap(classify.findViewById(R.id.ll_calssify_difficulty)) // a second tap closes it, nothing chosen
        tap(classify.findViewById(R.id.ll_calssify_type))
        until { texts(classify.classifyPopup!!.contentView).contains("纪录片") }
        touch(classify.classifyPopup!!.contentView, "纪录片")
        // Losing Lost Kite shows the type filter took effect. The assertion that A Trip to the
        // Moon remains checks that no level was carried over from the closed popup.
        until { !texts(classify).contains("Lost Kite") }
        assertTrue(texts(classify).toString(), texts(classify).contains("A Trip to the Moon"))
    }

    @Test fun aWorksShareSheetOnTheHomeScreenIsRestoredWhenTheScreenIsRecreated() {
        RouteNavigator.navigateByRoute("/go/dubHome")
        var intent: android.content.Intent? = null
        // The started intent is taken by hand instead of through nextScreen, because recreate
        // needs the controller that buildActivity returns.
        until { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent?.component != null }
        val screen = org.robolectric.Robolectric.buildActivity(DubHomeActivity::class.java, intent).setup() // kept, to turn the phone
        shows(screen.get(), "佳作欣赏")
        var share: View? = null
        // isShown drops matches that are attached but not visible. The loop waits until the works
        // section offers a visible share button.
        until { share = AppTestSupport.find(screen.get().window.decorView) { it.id == R.id.rl_dub_share_work && it.isShown }; share != null }
        tap(scrolledTo(share!!))
        // The sheet counts as open once a dialog shows the QQ choice.
        until { AppTestSupport.dialog()?.let { texts(it.window!!.decorView).contains("QQ") } == true }
        screen.recreate() // the phone turns: the screen is built again from its saved state, the sheet with it
        // The same check after recreate passes only if the rebuilt screen brought the sheet back.
        until { AppTestSupport.dialog()?.let { texts(it.window!!.decorView).contains("QQ") } == true }
        touch(AppTestSupport.dialog()!!.window!!.decorView, "QQ")
        var sent: android.content.Intent? = null
        // Started activities are drained until one with ACTION_SEND appears, skipping any other
        // intents started before it.
        until { sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; sent?.action == android.content.Intent.ACTION_SEND }
        // contains with the W prefix lets any work number starting with W pass.
        assertTrue(sent!!.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains("#/share/peiyin?workNo=W"))
    }

    @Test fun aMaterialsRankingIsLikedAndCollected() {
        val detail = route<DubDetailActivity>("/go/dubMaterialDetail?materialNo=DM1")
        shows(detail, "Lost Kite", "公园奇遇", "A1", "动画", "Tom")
        val preview = detail.findViewById<com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer>(R.id.video_player)
        until { preview.currentState == com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING } // the clip previews
        fun tom() = detail.findViewById<RecyclerView>(R.id.rv_dub_detail_ranking).layoutManager!!.findViewByPosition(1)!! // W1 has a like, so W2 ranks second; redrawn after each answer
        tap(scrolledTo(tom().findViewById(R.id.ll_dub_ranking_like)))
        until { ShadowToast.getTextOfLatestToast() == "点赞成功" }
        // With true, fans reads a work's likers; with false, its collectors. The exact set checks
        // that only this user's like reached W2.
        assertEquals(setOf(user), DubRoutes.fans("W2", true))
        tap(scrolledTo(tom().findViewById(R.id.ll_dub_ranking_collect)))
        until { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals(setOf(user), DubRoutes.fans("W2", false))
    }

    /** Opens the dubbing screen from the material's detail page ("dub it"), once the clip and the lines are ready. */
    private fun dubbing(materialNo: String): DubbingActivity {
        val detail = route<DubDetailActivity>("/go/dubMaterialDetail?materialNo=$materialNo")
        // The start button is tapped only after the title fills in, that is, after the material's
        // details have arrived.
        until { detail.findViewById<android.widget.TextView>(R.id.tv_dub_detail_title).text.isNotEmpty() }
        tap(detail.findViewById(R.id.btn_start_dub))
        val dubbing = nextScreen() as DubbingActivity
        // The loading layer going invisible marks the clip and lines as ready. Callers then read
        // the lines from UserSession.
        until { dubbing.findViewById<View>(R.id.rl_dubbing_loading).visibility == View.INVISIBLE }
        return dubbing
    }

    /** Records a line on its page with the record button; the engine stops at the line's length. */
    private fun record(dubbing: DubbingActivity, line: Int, materialNo: String) {
        // fragments is indexed by line. line therefore picks both the page whose record button is
        // tapped and the saved row waited on.
        tap(dubbing.fragments[line].requireView().findViewById(R.id.iv_dubbing_record))
        // The wait ends when that line's saved row gets a dubFile, not when any sound plays.
        until { UserSession.findDubbingByMaterial(materialNo)[line].dubFile != null }
    }

    /** The work ffmpeg mixed from the material's clip and the recordings: a media file ffmpeg reads through. */
    private fun mixed(path: String) = java.io.File(path).also {
        // The file's bytes, returned after the checks, are what the tests compare with the served
        // copy. An empty file fails before ffmpeg runs.
        assertTrue(it.length() > 0)
        // ffmpeg decodes every stream to the null muxer, printing only errors, with stderr merged
        // into stdout. This needs an ffmpeg on the PATH of the machine running the tests.
        val read = ProcessBuilder("ffmpeg", "-v", "error", "-i", it.path, "-f", "null", "-").redirectErrorStream(true).start()
        // The output is read to the end before waitFor, so a full pipe cannot stall the process.
        // Any error text becomes the assertion's message, and a non-zero exit fails it.
        assertEquals(read.inputStream.bufferedReader().readText(), 0, read.waitFor())
    }.readBytes()

    /** The bytes served at a published work's address. */
    private fun served(url: String) = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().body!!.bytes()

    @Test fun eachLineIsRecordedScoredAndKeptBeforeTheResult() {
        val dubbing = dubbing("DM1")
        // The saved rows come back in line order. Indexes 0 and 1 below therefore match the pages
        // and the record calls.
        assertEquals(listOf("Where did my kite go?", "Look, it is in the tree!"), UserSession.findDubbingByMaterial("DM1").map { it.englishStr })
        val preview = dubbing.findViewById<View>(R.id.tv_preview_dub)
        assertFalse("the finish waits for every line", preview.isClickable)

        record(dubbing, 0, "DM1")
        val first = dubbing.fragments[0].requireView() // the first line is scored for everyone
        until { first.findViewById<android.widget.TextView>(R.id.tv_dubbing_total_score).text.toString() == "当前句子得分 0" }
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ll_dubbing_record_result).visibility)
        // The stored result is the scorer's JSON. An overall of 0 in it matches the score shown on
        // the page.
        assertTrue(UserSession.findDubbingByMaterial("DM1")[0].dubResult!!.contains("\"overall\":0"))
        assertFalse(preview.isClickable)
        // The next arrow moves to the second page, whose fragment record then uses.
        tap(dubbing.findViewById(R.id.iv_dubbing_next))
        record(dubbing, 1, "DM1")
        assertEquals("the other lines are only recorded for a non-VIP", null, UserSession.findDubbingByMaterial("DM1")[1].dubResult)
        // Preview turns clickable only once both lines have files.
        until { preview.isClickable }
        tap(preview)
        val result = nextScreen() as DubResultActivity
        shows(result, "Lost Kite", "Where did my kite go?", "Look, it is in the tree!")
    }

    @Test fun theResultIsUploadedAndPublishedThenShared() {
        val dubbing = dubbing("DM4")
        record(dubbing, 0, "DM4")
        until { dubbing.findViewById<View>(R.id.tv_preview_dub).isClickable }
        tap(dubbing.findViewById(R.id.tv_preview_dub))
        val result = nextScreen() as DubResultActivity
        shows(result, "A Trip to the Moon")
        // The mixed work is read before publishing. The comparison below then checks that exactly
        // these bytes were uploaded and served.
        val video = mixed(unnamed.FileStorage.getDubDir(result, "DM4") + "/dub_work.mp4")
        tap(result.findViewById(R.id.btn_start_publish))
        val share = nextScreen() as com.zalravia.universal.mvvm.activity.dub.DubShareActivity
        // single fails if this user published nothing or published more than once.
        val work = DubRoutes.published().single { it.getString("userNo") == user }
        assertEquals(listOf("DM4", user, 0), listOf(work.getString("materialNo"), work.getString("userNo"), work.getInteger("workScore")))
        assertTrue("the uploaded work is served at the published address", served(work.getString("workPlayVideoUrl")).contentEquals(video))
        shows(share, "A Trip to the Moon")
        // Going back from the share screen opens the work's detail page, titled with both names.
        share.onBackPressed()
        val detail = nextScreen() as com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity
        shows(detail, "A Trip to the Moon ——《月球旅行》")
    }

    @Test fun theResultIsUploadedWithATemporaryKeyFromTheStsServer() {
        val dubbing = dubbing("DM4")
        record(dubbing, 0, "DM4")
        until { dubbing.findViewById<View>(R.id.tv_preview_dub).isClickable }
        tap(dubbing.findViewById(R.id.tv_preview_dub))
        tap((nextScreen() as DubResultActivity).findViewById(R.id.btn_start_publish))
        // The next screen is waited for only so the publish has finished before the server is
        // asked.
        nextScreen()
        val url = DubRoutes.published().single { it.getString("userNo") == user }.getString("workPlayVideoUrl")
        // The object key is the part of the address after /oss/. signer returns the access key
        // that signed the upload.
        assertTrue("put with a temporary STS key, not the long-lived pair", server.OssRoutes.signer(url.substringAfter("/oss/"))!!.startsWith("STS."))
    }

    @Test fun aWorkIsLikedCollectedAndCommentedOnButAnEmptyCommentIsRefused() {
        val work = route<com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity>("/go/dubWork?workNo=W1")
        shows(work, "Lily", "Nice voice!", "评论(1)")
        work.findViewById<RecyclerView>(R.id.rcv_paihang).let { assertTrue(it.getChildAt(0).height < it.height) } // a comment's row fits its content
        tap(work.findViewById(R.id.tv_like))
        until { DubRoutes.fans("W1", true).contains(user) }
        tap(work.findViewById(R.id.tv_collect))
        until { DubRoutes.fans("W1", false).contains(user) }
        // After the like and the collect, the page shows 2 and 1.
        shows(work, "2", "1")

        fun comment(text: String) {
            // Each comment opens the input dialog from the comment bar, fills it and touches send.
            // The dialog is fetched afresh each time.
            tap(work.findViewById(R.id.ll_pinglun))
            val dialog = AppTestSupport.dialog()!!
            dialog.findViewById<android.widget.EditText>(R.id.et_comment_input).setText(text)
            touch(dialog.window!!.decorView, "发送")
        }
        // A text of spaces only is refused with a toast and never reaches the server, so the
        // server's comment list stays empty.
        comment("   ")
        until { ShadowToast.getTextOfLatestToast() == "评论内容不能为空" }
        assertTrue(DubRoutes.comments().isEmpty())
        comment("Well done!")
        shows(work, "Well done!", "评论(2)")
        // The delete link is touched by its text in the window and confirmed in the dialog that
        // follows. The count then drops back to 1.
        touch(work.window.decorView, "删除")
        touch(AppTestSupport.dialog()!!.window!!.decorView, "确定")
        shows(work, "评论(1)")
        assertFalse(texts(work).contains("Well done!"))

        tap(work.findViewById(R.id.tv_dub_work_share))
        touch(AppTestSupport.dialog()!!.window!!.decorView, "QQ")
        var sent: android.content.Intent? = null
        until { sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; sent?.action == android.content.Intent.ACTION_SEND }
        // endsWith pins the shared link to W1's own work number.
        assertTrue(sent!!.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.endsWith("#/share/peiyin?workNo=W1"))

        tap(work.findViewById(R.id.tv_dub_work_download))
        // For this user, the download tap ends in a dialog whose text the test matches.
        until { AppTestSupport.dialog()?.let { texts(it.window!!.decorView).contains("资源下载功能仅对VIP用户开放") } == true }
    }

    @Test fun myWorksFromThePlanTabTurnPrivateAndAreDeleted() {
        val api = unnamed.ApiServiceProvider.createApiService()
        // The work is published through the API first, so this new user's works list has a row to
        // act on.
        val published = api.publishDubWork(unnamed.RequestHelper.toJsonRequestBody(com.alibaba.fastjson.JSONObject(mapOf(
            "materialNo" to "DM3", "workScore" to 70, "workPlayVideoUrl" to "http://localhost/w.mp4")))).blockingFirst().datas!!.workNo!!
        // The main screen opens on tab 0. Touching the category entry then brings up the page that
        // holds the works entry.
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen() as com.zalravia.universal.mvvm.activity.RenrabexMainActivity
        touch(main.findViewById(R.id.activity_main_renrabex_rl_category))
        until { main.findViewById<View>(R.id.ll_dubbing_works)?.isShown == true }
        var guide: View? = null // the plan page's first-use guide lies over it: a tap puts it away
        until { guide = AppTestSupport.find(main.window.decorView) { it.javaClass.simpleName == "GuideOverlay" }; guide != null }
        touch(guide!!)
        touch(main.findViewById(R.id.ll_dubbing_works))
        val mine = nextScreen() as com.zalravia.universal.others.flipped.mvp.view.activity.DubUserProductionActivity
        shows(mine, "我的配音", "Rainy Day Friends")

        fun menu(item: String) {
            // Each menu call taps the first row's more icon and waits for the item in the dialog
            // before touching it.
            tap(mine.findViewById<RecyclerView>(R.id.rcvList).getChildAt(0).findViewById(R.id.iv_more))
            until { texts(AppTestSupport.dialog()!!.window!!.decorView).contains(item) }
            touch(AppTestSupport.dialog()!!.window!!.decorView, item)
        }
        menu("仅自己可见")
        // The server's status for the work reads 1 after it goes private and 0 after deletion.
        until { DubRoutes.status(published) == 1 }
        menu("删除")
        touch(AppTestSupport.dialog()!!.window!!.decorView, "确定")
        until { DubRoutes.status(published) == 0 && !texts(mine).contains("Rainy Day Friends") }
    }

    @Test fun theOlderRecorderScoresEachLineThenMixesAndOpensThePublishPage() {
        val work = route<com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity>("/go/dubWork?workNo=W1")
        shows(work, "Lily")
        tap(work.findViewById(R.id.ll_other_dub))
        val material = nextScreen() as com.zalravia.universal.others.flipped.mvp.view.activity.DubMaterialDetailActivity
        // The detail page counts two finished dubs of Lost Kite before the recorder opens.
        shows(material, "Lost Kite ——《公园奇遇》", "共有2人完成配音")
        tap(material.findViewById(R.id.btn_commit))
        val recorder = nextScreen() as com.zalravia.universal.others.flipped.mvp.view.activity.DubRecordActivity
        shows(recorder, "Lost Kite", "1/2", "Where did my kite go?", "2/2", "Look, it is in the tree!")
        // loadingLive turning false marks the recorder ready for its lines.
        until { recorder.loadingLive.value == false }

        tap(recorder.findViewById(R.id.tv_commit)) // no line recorded yet: the finish is held back
        until { AppTestSupport.dialog()?.let { texts(it.window!!.decorView).contains("还有句子没有配音，请全部配音后再完成") } == true }
        touch(AppTestSupport.dialog()!!.window!!.decorView, "确定")

        val rows = recorder.findViewById<RecyclerView>(R.id.rcvList)
        for (line in 0..1) {
            tap(rows.getChildAt(line).findViewById(R.id.iv_dub))
            // Each line waits for both its score and the end of loading, so the loop's next tap
            // starts from an idle recorder.
            until { recorder.srtList[line].stResult != null && recorder.loadingLive.value == false }
            assertTrue(java.io.File(recorder.srtList[line].dubFile!!).length() > 44)
        }
        // Only the first line's score is shown. The second shows the hide icon instead for this
        // non-VIP user.
        until { rows.getChildAt(0).findViewById<View>(R.id.tv_sorce).isShown && !rows.getChildAt(1).findViewById<View>(R.id.tv_sorce).isShown }
        assertTrue("a non-VIP sees the other lines' scores hidden", rows.getChildAt(1).findViewById<View>(R.id.iv_hide_score).isShown)

        tap(recorder.findViewById(R.id.tv_commit))
        val publish = nextScreen() as com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionPublishActivity
        shows(publish, "Lost Kite ——《公园奇遇》", "开通VIP查看得分")
        // record_work.mp4 is the older recorder's mix, kept apart from the dub_work.mp4 the newer
        // dubbing screen writes.
        val video = mixed(unnamed.FileStorage.getDubDir(publish, "DM1") + "/record_work.mp4")
        tap(publish.findViewById(R.id.tv_commit))
        val share = nextScreen() as com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionShareActivity
        val published = DubRoutes.published().single { it.getString("userNo") == user }
        assertEquals("DM1", published.getString("materialNo"))
        assertTrue(served(published.getString("workPlayVideoUrl")).contentEquals(video))
        // The share screen receives the publishing parameters in its params extra.
        assertTrue(share.intent.getSerializableExtra(unnamed.IntentExtras.params).toString().isNotEmpty())
    }
}
