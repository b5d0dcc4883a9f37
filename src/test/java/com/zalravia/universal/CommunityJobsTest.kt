/*
 * Exercises the community screens against the local server. It covers a program's forum list with
 * like, report, share and delete; a post opened by route with its replies and its author's
 * profile; a post written with photos, and a reply to it; and the prompt to bind a phone. Each
 * test signs in with a new phone number, so the posts and reports the server records under one
 * test's userNo are told apart from another test's. Screens are opened straight from intents or
 * routes. The assertions read both what the screens show and what CommunityRoutes has kept on the
 * server side.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.nextScreen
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
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainCommunityActivity
import com.zalravia.universal.others.flipped.activity.BindAccountActivity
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
import server.CommunityRoutes
import server.StubServer
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.UserSession
import java.io.File

/** Community posts: browse, read, write, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class CommunityJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Counts sign-ins across the class: the first test signs in 13700130001, the second
         * 13700130002.
         */
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: String

    /**
     * Before each test: a fresh user, ARouter set up on the application for route navigation, an
     * emptied activity stack, and camera and storage permissions granted for the photo picker.
     */
    @Before fun signedIn() {
        ApiConfig.reset()
        user = signIn("1370013%04d".format(++users))
        ARouter.init(app)
        unnamed.ActivityStack.activityStack?.clear()
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES")
    }

    /**
     * Publishes through the API directly and blocks for the answer, so the post exists before any
     * screen loads.
     */
    private fun publish(text: String, source: String) = ApiServiceProvider.createApiService()
        .publishCommunityPost(RequestHelper.toJsonRequestBody(JSONObject(mapOf("text" to text, "source" to source)))).blockingFirst()

    /** Touches the view once the page's pull-down header has closed (while it closes, the list under it takes no touch). */
    private fun tap(view: View) {
        // Any refresh layout in the window that is not back to None blocks the touch; the wait
        // ends once none is found.
        until { find(view.rootView) { it is SmartRefreshLayout && it.state != RefreshState.None } == null }
        touch(view)
    }

    /** The list row (a child of the RecyclerView) that shows text. */
    private fun row(list: RecyclerView, text: String): View {
        var v: View = find(list) { it is TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\" in ${texts(list)}")
        // Climbs from the matched text to the row. The text must lie inside list; otherwise the
        // walk reaches the window root, whose parent is not a View, and the cast throws.
        while (v.parent !== list) v = v.parent as View
        return v
    }

    private fun confirm() {
        until { dialog() != null }
        touch(dialog()!!.window!!.decorView, "确定")
    }

    @Test fun programForumListsItsTopicsWithLikeReportShareAndDeleteOfMine() {
        publish("我的第一帖", "bbc6min")
        // The source extra limits the list to topics tagged with that program.
        val forum = open(Intent(app, CommunityPostListActivity::class.java).putExtra("source", "bbc6min")) // as the program's forum icon
        val list = forum.findViewById<RecyclerView>(R.id.rv_post_list)
        until { texts(forum).contains("我的第一帖") }
        assertTrue(texts(forum).contains("每天听一期 6 Minute English，坚持一个月你会发现变化"))
        assertFalse("another program's topic", texts(forum).contains("咖啡馆的早晨第二集的口音好地道"))

        tap(row(list, "每天听一期 6 Minute English，坚持一个月你会发现变化").findViewById(R.id.ll_post_like))
        until { ShadowToast.getTextOfLatestToast() == "点赞成功" }
        // The row is looked up again after the toast, once the like's answer has reached the list.
        assertEquals("13", row(list, "每天听一期 6 Minute English，坚持一个月你会发现变化").findViewById<TextView>(R.id.tv_post_collect_count).text.toString())

        val others = row(list, "这期的 vocabulary 部分有人整理了吗？")
        // The delete icon stays in the row's layout but is invisible on another user's post.
        assertEquals("only my own posts can be deleted", View.INVISIBLE, others.findViewById<View>(R.id.iv_delete_post).visibility)
        tap(others.findViewById(R.id.rl_post_report))
        confirm()
        // The report reaches the server as a record carrying the topic's id as commentId and the
        // signed-in user's number.
        until { CommunityRoutes.reports().any { it.getString("commentId") == "T2" && it.getString("userNo") == user } }

        tap(row(list, "这期的 vocabulary 部分有人整理了吗？").findViewById(R.id.rl_post_share))
        until { dialog() != null }
        touch(dialog()!!.findViewById(R.id.ll_link))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.endsWith("commentId=T2"))
        // Closed by hand, so that confirm below waits for the delete dialog instead of touching
        // the share sheet, which would otherwise still be the latest dialog.
        dialog()!!.dismiss()

        tap(row(list, "我的第一帖").findViewById(R.id.iv_delete_post))
        confirm()
        // The delete is checked by its text leaving the list, not on the server.
        until { !texts(list).contains("我的第一帖") }

        // the community home: the hot topics first
        val home = open(Intent(app, RenrabexMainCommunityActivity::class.java))
        until { texts(home).contains("每天听一期 6 Minute English，坚持一个月你会发现变化") }
        assertTrue(texts(home).contains("Lily老师"))
    }

    @Test fun aPostOpensByRouteWithItsRepliesAndItsAuthorsProfile() {
        // Goes through the app's route handler with a topic id, the way an outside link would, and
        // takes whatever screen it starts.
        RouteNavigator.navigateByRoute("renrabex:///go/communityDetail?topicId=T1") // as a message or H5 link names it
        val detail = nextScreen() as CommunityPostDetailActivity
        until { texts(detail).contains("加油，记得跟读") }
        assertTrue(texts(detail).containsAll(listOf("每天听一期 6 Minute English，坚持一个月你会发现变化", "已经坚持两周了，听力进步很明显")))

        // find searches depth first, so the first nickname it meets is the post's own, above the
        // replies.
        tap(find(detail.window.decorView) { it.id == R.id.tv_post_nickname }!!) // the post's author, above the replies
        val profile = nextScreen() as CommunityProfileActivity
        assertEquals("30000001", profile.intent.getStringExtra("userNo"))
        until { texts(profile).contains("每天听一期 6 Minute English，坚持一个月你会发现变化") }
        assertFalse("only the author's topics", texts(profile).contains("这期的 vocabulary 部分有人整理了吗？"))
    }

    /** A PNG as the photo picker hands it over (a file the system's picker returns). */
    private fun photo(name: String = "pick.png"): File = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun post(screen: Activity) = tap(screen.findViewById(R.id.rl_send))

    @Test fun aPostWithAPhotoIsUploadedAndPublishedAndAReplyJoinsItsTopic() {
        val write = open(Intent(app, CommunityCommentActivity::class.java).putExtra("type", 1).putExtra("source", "cafe")) as CommunityCommentActivity
        post(write)
        assertEquals("an empty post is refused", "请添加内容", ShadowToast.getTextOfLatestToast())

        tap(write.findViewById<View>(R.id.rl_select_image).findViewById(R.id.iv_select_image))
        val sheet = write.imageSelectDialog!!
        until { sheet.dialog?.isShowing == true }
        touch(sheet.dialog!!.window!!.decorView, "从相册选择")
        // Choosing the album starts a content picker for a result; the test answers it itself with
        // a file Uri, as the system picker would.
        val pick = shadowOf(write).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
        assertEquals(1, write.findViewById<RecyclerView>(R.id.rv_select_image).adapter!!.itemCount)

        write.findViewById<EditText>(R.id.et_comment).setText("今天的节目太棒了")
        post(write)
        // Filters the server's published records down to this test's user, so posts from other
        // tests don't count.
        fun mine() = CommunityRoutes.published().filter { it.getString("userNo") == user }
        until { mine().isNotEmpty() }
        val topic = mine().single()
        assertEquals(listOf("今天的节目太棒了", "cafe", user), listOf(topic.getString("text"), topic.getString("source"), topic.getString("userNo")))
        val image = topic.getJSONArray("imageList").getString(0)
        // The photo is uploaded first, and the post carries the server's upload URL rather than
        // the local file.
        assertTrue(image, image.startsWith(StubServer.baseUrl() + "files/upload/"))
        until { write.isFinishing }
        // The write screen finishes with result code 99 after publishing.
        assertEquals(99, shadowOf(write).resultCode)

        // Type 2 with a commentId writes a reply to that topic instead of a new one.
        val reply = open(Intent(app, CommunityCommentActivity::class.java).putExtra("type", 2).putExtra("commentId", topic.getString("commentId")))
        reply.findViewById<EditText>(R.id.et_comment).setText("同意")
        post(reply)
        until { mine().size == 2 }
        // Replies are kept as published records too, so the reply is the user's second record and
        // it points back at the topic.
        assertEquals(topic.getString("commentId"), mine()[1].getString("parentCommentId"))

        for (n in listOf(2, 4)) { // every photo of a post is published with it
            val images = publishWithPhotos(n).getJSONArray("imageList").map { it.toString() }
            // Distinct URLs: n photos must give n separate uploads, none dropped or repeated.
            assertEquals(n, images.toSet().size)
            assertTrue(images.toString(), images.all { it.startsWith(StubServer.baseUrl() + "files/upload/") })
        }
    }

    /** Picks n photos from the album for a new post and publishes it, as a user does; answers the post the server keeps. */
    private fun publishWithPhotos(n: Int): JSONObject {
        val write = open(Intent(app, CommunityCommentActivity::class.java).putExtra("type", 1).putExtra("source", "cafe")) as CommunityCommentActivity
        val add = write.findViewById<View>(R.id.rl_select_image).findViewById<View>(R.id.iv_select_image) // the picked photos' rows reuse its id
        // Repeats the sheet and picker steps of the test above once per photo, each with its own
        // file name.
        for (i in 1..n) {
            AppTestSupport.touch(add)
            until { write.imageSelectDialog?.dialog?.isShowing == true }
            AppTestSupport.touch(write.imageSelectDialog!!.dialog!!.window!!.decorView, "从相册选择")
            val pick = shadowOf(write).nextStartedActivityForResult
            shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo("pick$i.png"))))
        }
        write.findViewById<EditText>(R.id.et_comment).setText("$n 张照片")
        AppTestSupport.touch(write.findViewById(R.id.rl_send))
        until { write.isFinishing } // published: the loading dialog closes with the screen
        // The text names the post uniquely (n is 2 or 4), so single finds it among all the
        // published records.
        return CommunityRoutes.published().single { it.getString("text") == "$n 张照片" }
    }

    @Test fun withoutABoundPhoneTheUserIsSentToBindOne() {
        UserSession.getUserInfo()!!.apply { mobile = "" }.let { UserSession.saveUserInfo(it) } // signed in by WeChat: no phone
        val write = open(Intent(app, CommunityCommentActivity::class.java).putExtra("type", 1))
        write.findViewById<EditText>(R.id.et_comment).setText("我也想发帖")
        // With an empty mobile, sending brings up a dialog offering to bind a phone.
        post(write)
        until { dialog() != null }
        touch(dialog()!!.window!!.decorView, "去绑定")
        var bind: Intent? = null
        // The bind screen is checked only by its class name; it is not opened.
        until { bind = shadowOf(app).nextStartedActivity; bind != null }
        assertEquals(BindAccountActivity::class.java.name, bind!!.component!!.className) // the accounts part's screen
        // The refusal comes before publishing, so the server has kept no post.
        assertTrue(CommunityRoutes.published().isEmpty())
    }
}
