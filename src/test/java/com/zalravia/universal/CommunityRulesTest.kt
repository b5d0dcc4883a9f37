/*
 * Drives the community screens under Robolectric against the test server started once for the
 * class. Before each test it signs in a new user. Each test then opens activities, touches their
 * views and reads back toasts, counters, started intents and what the server recorded. The helpers
 * row and tap sit between the tests and the views: row resolves a list item from its visible text,
 * and tap waits for any pull-down header to settle first. The tests share only the sign-in counter
 * and the server.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.CommunityCommentActivity
import com.zalravia.universal.mvvm.activity.CommunityPostDetailActivity
import com.zalravia.universal.mvvm.activity.CommunityPostListActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.CommunityRoutes
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import java.io.File

/** The rules the community jobs rest on: the photo limit, the like toggle, deleting a post from its page, replies to replies. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class CommunityRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Lives in the companion, so it survives from one test instance to the next and each test
         * gets a new number.
         */
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun signedIn() {
        ApiConfig.reset()
        // The counter is bumped before formatting, so the first test signs in with "13500130001"
        // and the second with "13500130002". The four-digit pad keeps the string the same length
        // up to 9999 tests, and the prefix differs from the other test classes'.
        signIn("1350013%04d".format(++users))
        ARouter.init(app)
        // The stack is held statically rather than by the test instance, so it is emptied here
        // before any screen of this test opens.
        unnamed.ActivityStack.activityStack?.clear()
        // Granted on the shadow application before any screen opens, so permission checks made by
        // this test's activities find these granted.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES")
    }

    /** Touches the view once the page's pull-down header has closed (while it closes, the list under it takes no touch). */
    private fun tap(view: View) {
        // Polls until no SmartRefreshLayout in the view's window is in a state other than None. A
        // page with no such layout passes at once, because find then returns null.
        until { find(view.rootView) { it is SmartRefreshLayout && it.state != RefreshState.None } == null }
        touch(view)
    }

    private fun row(list: RecyclerView, text: String): View {
        // Only a TextView whose whole text equals text counts, so a partial match fails. A miss
        // fails with the list's visible texts in the message.
        var v: View = find(list) { it is TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\" in ${texts(list)}")
        // Climbs from the TextView to the list's direct child, which is the row view itself.
        // Callers can then look up sibling ids, such as the like button, within that one row.
        while (v.parent !== list) v = v.parent as View
        return v
    }

    @Test fun atMostFourPhotosAndAPickedPhotoCanBeTakenOut() {
        val write = open(Intent(app, CommunityCommentActivity::class.java).putExtra("type", 1)) as CommunityCommentActivity
        // An 8x8 PNG written to the cache gives each picker result a real file to point to. The
        // same file answers all four picks.
        val png = File(app.cacheDir, "p.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val add = write.findViewById<View>(R.id.rl_select_image).findViewById<View>(R.id.iv_select_image) // the picked photos' rows reuse its id
        tap(add)
        until { write.imageSelectDialog?.dialog?.isShowing == true }
        touch(write.imageSelectDialog!!.dialog!!.window!!.decorView, "从相册选择")
        // The album choice starts the picker for a result. Its intent is kept so the four results
        // below answer that exact request.
        val pick = shadowOf(write).nextStartedActivityForResult.intent
        repeat(4) { shadowOf(write).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png))) } // four photos picked
        val photos = write.findViewById<RecyclerView>(R.id.rv_select_image)
        assertEquals(4, photos.adapter!!.itemCount)
        // With the field cleared, a non-null dialog after the next tap could only come from
        // building the picker again, which the assertion below rules out.
        write.imageSelectDialog = null
        tap(add)
        assertEquals("最多只能上传四张图片", ShadowToast.getTextOfLatestToast())
        assertEquals("no picker for a fifth", null, write.imageSelectDialog)

        // Waiting for four laid-out children makes getChildAt(1) the second photo's row rather
        // than a slot not yet bound.
        until { photos.childCount == 4 } // side by side
        tap(photos.getChildAt(1).findViewById(R.id.iv_delete_image))
        assertEquals(3, photos.adapter!!.itemCount)
    }

    @Test fun aSecondLikeTakesTheFirstBack() {
        val forum = open(Intent(app, CommunityPostListActivity::class.java).putExtra("source", "bbc6min"))
        val list = forum.findViewById<RecyclerView>(R.id.rv_post_list)
        val text = "这期的 vocabulary 部分有人整理了吗？"
        until { texts(forum).contains(text) }
        // The row is found again by its text after each answer instead of being kept. A row
        // rebound after the count changes is still reached.
        tap(row(list, text).findViewById(R.id.ll_post_like))
        until { ShadowToast.getTextOfLatestToast() == "点赞成功" }
        // The count reads 4 after the like and 3 after the second tap: one up, then one down.
        assertEquals("4", row(list, text).findViewById<TextView>(R.id.tv_post_collect_count).text.toString())
        tap(row(list, text).findViewById(R.id.ll_post_like))
        until { ShadowToast.getTextOfLatestToast() == "取消点赞成功" }
        assertEquals("3", row(list, text).findViewById<TextView>(R.id.tv_post_collect_count).text.toString())
    }

    @Test fun deletingThePostOnItsPageClosesThePageForTheListToReload() {
        // The post is published through the API rather than the screens. datas carries its new id,
        // which both the reply and the detail page use.
        val id = ApiServiceProvider.createApiService().publishCommunityPost(RequestHelper.toJsonRequestBody(JSONObject(mapOf("text" to "马上删掉")))).blockingFirst().datas!!
        // A type 2 reply on that id gives the detail page a line to wait for. It shows the page
        // has loaded before the delete icon is tapped.
        ApiServiceProvider.createApiService().replyCommunityPost(RequestHelper.toJsonRequestBody(JSONObject(mapOf("text" to "沙发", "commentId" to id, "type" to 2)))).blockingFirst()
        val detail = open(Intent(app, CommunityPostDetailActivity::class.java).putExtra("commentId", id))
        until { texts(detail).contains("沙发") }
        tap(find(detail.window.decorView) { it.id == R.id.iv_delete_post }!!)
        until { dialog() != null }
        touch(dialog()!!.window!!.decorView, "确定")
        // The page closes itself after the confirm. The result code it leaves is what the test
        // checks.
        until { detail.isFinishing }
        assertEquals(97, shadowOf(detail).resultCode)
    }

    @Test fun aReplyToAReplyIsAddressedToItsAuthor() {
        val detail = open(Intent(app, CommunityPostDetailActivity::class.java).putExtra("commentId", "T1"))
        until { texts(detail).contains("已经坚持两周了，听力进步很明显") }
        assertTrue(texts(detail).contains("@英语爱好者"))
        val list = detail.findViewById<RecyclerView>(R.id.rv_post_detail)
        tap(row(list, "已经坚持两周了，听力进步很明显").findViewById(R.id.rl_post_comment))
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        // The intent names the reply's own id R1 and its author's nickname. The request sent
        // further down instead names the post T1 as parent and the author's number as toUserNo.
        assertEquals(listOf(3, "R1", "英语爱好者"), listOf(intent.getIntExtra("type", 0), intent.getStringExtra("commentId"), intent.getStringExtra("toNickname")))
        val reply = open(intent)
        assertEquals("@英语爱好者", reply.findViewById<TextView>(R.id.tv_replay_nickname).text.toString())
        reply.findViewById<android.widget.EditText>(R.id.et_comment).setText("一起加油")
        tap(reply.findViewById(R.id.rl_send))
        // Publishing is polled for, since sending goes through the server after the tap. last
        // takes the newest row with this text.
        until { CommunityRoutes.published().any { it.getString("text") == "一起加油" } }
        val sent = CommunityRoutes.published().last { it.getString("text") == "一起加油" }
        assertEquals(listOf("T1", "30000002", 3), listOf(sent.getString("parentCommentId"), sent.getString("toUserNo"), sent.getIntValue("type")))
    }
}
