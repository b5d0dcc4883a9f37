/*
 * Drives screens through Robolectric against the test server. Most tests cover the question page's
 * photo flow: camera and album through a bottom sheet, compression, cancelled and empty results,
 * and a post with a voice record. Others cover the photo preview's re-pick, the code login, a
 * unit's words and the word book, and screens opened directly by class name. Activities a test
 * opens are kept in opened and finished after it, and results of started activities are faked with
 * receiveResult. Several taps wait 1100 ms first, because the screens ignore a click that comes
 * too soon after the last.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elrivio.takephoto.ImageSelectActivity
import com.elrivio.takephoto.model.Image
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.others.flipped.activity.SysQuestionAskActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowToast
import server.Accounts
import unnamed.ApiConfig
import unnamed.IntentExtras
import unnamed.RouteNavigator
import java.io.File

/** Photos taken or picked for a question, and the screens no launcher path reaches. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class ScreensJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity a test opens, finished in close so none outlives its test.
     */
    private val opened = mutableListOf<Activity>()

    /**
     * Signs in and grants camera, microphone and storage permissions, so no screen stops to ask.
     */
    @Before fun appStarted() {
        ApiConfig.reset()
        AppTestSupport.signIn("13900240003")
        ARouter.init(app)
        org.xutils.x.Ext.init(app)
        com.zalravia.common.CommonApplication.appState = 1 // started from the launcher
        unnamed.ActivityStack.activityStack?.clear()
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO")
    }

    /** FileProvider keeps each authority's roots in a static cache: a new test's data directory needs them read again (a device's stays). */
    @Before fun freshFileProviderRoots() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @After fun close() = opened.forEach { it.finish() }

    /** Taps the question page's add-photo cell, then a choice of the photo sheet; answers the request the page starts for its result. */
    private fun choose(ask: SysQuestionAskActivity, choice: String): org.robolectric.shadows.ShadowActivity.IntentForResult {
        val cells = mutableListOf<View>() // the add-photo cell is the last one
        // find visits every view; returning false keeps it walking, so every shown iv_photo cell
        // is collected.
        find(ask.window.decorView) { if (it.id == R.id.iv_photo && it.isShown) cells += it; false }
        AppTestSupport.touch(cells.last())
        until { dialog() != null }
        // Taps the sheet row whose text is choice.
        AppTestSupport.touch(dialog()!!.window!!.decorView, choice)
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        until { request = shadowOf(ask).nextStartedActivityForResult; request != null } // a list row answers a moment after the finger lifts
        return request!!
    }

    /**
     * Counts the visible iv_btn_close views in the page's tree, which the tests read as the number
     * of photos shown.
     */
    private fun photos(ask: Activity): Int {
        var n = 0
        fun walk(v: View) { if (v.id == R.id.iv_btn_close && v.isShown) n++; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(ask.window.decorView)
        return n
    }

    /** A picture file of the given size: a real PNG, padded after its end. */
    private fun picture(size: Int): ByteArray = javaClass.getResourceAsStream("/kids-note.png")!!.readBytes().let { it + ByteArray(maxOf(0, size - it.size)) }

    @Suppress("UNCHECKED_CAST")
    private fun open(cls: String, vararg extras: Pair<String, String>): Activity {
        // Each pair becomes a String extra on an explicit intent for the named class.
        val intent = Intent().setClassName(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup().get().also { opened += it }
    }

    /**
     * Waits until every text is shown; on timeout the error names the screen and lists what it did
     * show.
     */
    private fun shows(screen: Activity, vararg texts: String) = try { until { AppTestSupport.texts(screen).containsAll(texts.toList()) } }
        catch (e: AssertionError) { throw AssertionError("${screen.javaClass.simpleName}: ${AppTestSupport.texts(screen)}") }

    @Test fun theLaunchPageOpensTheFlippedHomeAndTheOtherScreensShowTheirData() {
        val p = "com.zalravia.universal.others.flipped."
        // windowFocusChanged(true) is sent along with setup, before the launch page hands over to
        // its next screen.
        val launch = Robolectric.buildActivity(Class.forName(p + "activity.LaunchActivity") as Class<Activity>).setup().windowFocusChanged(true).get()
        opened += launch
        val home = nextScreen() // after the icon's roll-in, with the permissions held
        opened += home
        assertEquals(p + "mvp.view.activity.AIMainActivity", home.javaClass.name)
        shows(home, "日常口语互动课", "学习", "课程", "我的")
        // Each screen is opened directly and has to show its data from the server; TestActivity
        // only has to open.
        for ((screen, texts) in listOf(
            open("com.zalravia.universal.mvvm.activity.RenrabexMainCommunityActivity") to arrayOf("发帖", "咖啡馆的早晨第二集的口音好地道"),
            open("com.zalravia.longvideo.ui.listening.ListeningStudyActivity") to arrayOf("美剧", "电影", "Friends in the City"),
            open(p + "activity.ForgetPWDActivity") to arrayOf("获取验证码"),
            open(p + "mvp.view.activity.TestActivity") to arrayOf<String>())) shows(screen, *texts)
        val web = open(p + "activity.TestWebViewActivity", IntentExtras.getTitleKey() to "Test", IntentExtras.studyDate to "${server.StubServer.baseUrl()}user.html")
        // Waits until the WebView's last loaded URL contains user.html, the page passed under
        // studyDate.
        until { find(web.window.decorView) { it is android.webkit.WebView }?.let { shadowOf(it as android.webkit.WebView).lastLoadedUrl?.contains("user.html") } == true }
    }

    @Test fun aUnitsWordsShowFromTheServer() {
        val unit = open("com.zalravia.universal.others.flipped.mvp.view.activity.UnitWordsActivity", IntentExtras.unitNoKey to "U7", IntentExtras.unitNameKey to "Unit 7")
        shows(unit, "Unit 7", "meet", "/miːt/", "v. 遇见；认识", "friend", "weekend") // each word's row as tall as its content
        Thread.sleep(1100) // past the fast-click guard
        AppTestSupport.touch(find(unit.window.decorView) { it.id == R.id.iv_save }!!) // "meet" into the word book MyWordsActivity lists
        // Waits until the word is in the server's book for the signed-in user's number.
        until { server.ScreensRoutes.book(unnamed.UserSession.CurrentUser.userNo.toString()).containsKey("W701") }
        val book = open("com.zalravia.universal.others.flipped.mvp.view.activity.MyWordsActivity")
        shows(book, "共1个单词", "meet")
        // The first row has to be shorter than the list, so a row is not stretched to fill it.
        book.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvList).let { assertTrue(it.getChildAt(0).height < it.height) }
    }

    @Test fun thePhotoPreviewTakesAnotherPictureFromTheAlbumAndHandsItBack() {
        // picture(0) is the bare PNG with no padding.
        val shown = File(app.filesDir, "shown.png").apply { writeBytes(picture(0)) }
        val preview = open("com.elrivio.takephoto.ImageReChoseActivity", "image_url" to shown.path) as com.elrivio.takephoto.ImageReChoseActivity
        Thread.sleep(1100) // past the fast-click guard
        AppTestSupport.touch(preview.findViewById(R.id.btn_image_rechose))
        // The album row of the sheet opens the image picker.
        AppTestSupport.touch(dialog()!!.window!!.decorView, "从相册中选择")
        var album: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        until { album = shadowOf(preview).nextStartedActivityForResult; album != null }
        // The picker's limit is 1, because the preview swaps a single picture.
        assertEquals(1, album!!.intent.getIntExtra("iamge_select_limit", 0))
        val picked = File(app.filesDir, "picked.png").apply { writeBytes(picture(0)) }
        // Answers the picker with one Image pointing at the new file.
        shadowOf(preview).receiveResult(album!!.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("images_result", arrayListOf(Image(1, "picked", picked.path, true))))
        // result is set once the preview has taken the picked image.
        until { preview.result != null }
        Thread.sleep(1100)
        AppTestSupport.touch(preview.findViewById(R.id.btn_image_confirm))
        // Confirming returns RESULT_OK with the picked path as the PhotoItem's originalPath.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals(picked.path, (shadowOf(preview).resultIntent.getSerializableExtra("image_object") as unnamed.PhotoItem).originalPath)
    }

    @Test fun theCodePageSendsACodeAndLogsInWithIt() {
        // Stored users are removed, so this is a fresh login.
        unnamed.UserSession.deleteAllUserTab()
        val page = open("com.zalravia.universal.others.flipped.activity.VerifyCodeActivity", IntentExtras.getParams() to "13900240009")
        shows(page, "+86 13900240009")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60)) // the resend button waits out the countdown the page starts with
        Thread.sleep(1100) // past the fast-click guard
        // Once the countdown has run out, cv_countdown sends a new code.
        AppTestSupport.touch(page.findViewById(R.id.cv_countdown))
        until { Accounts.sentCode("13900240009") != null }
        val input = page.findViewById<android.widget.EditText>(R.id.et_code)
        // The code is typed one character at a time; the next screen opening shows the page logged
        // in with it.
        Accounts.sentCode("13900240009")!!.forEach { input.setText(it.toString()) }
        val next = nextScreen()
        opened += next
        assertEquals("13900240009", unnamed.UserSession.getUserInfo()!!.mobile)
        // Either screen counts as a finished login.
        assertTrue(next.javaClass.simpleName, next.javaClass.simpleName in setOf("UserLabelChooseActivity", "RenrabexMainActivity"))
    }

    @Test fun aPhotoTakenOrPickedIsCompressedAndShownOnTheQuestionPage() {
        RouteNavigator.openRenrabexQuestionAsk("M1", 0)
        val ask = nextScreen() as SysQuestionAskActivity
        opened += ask
        // camera: the photo is written where the camera was told, then compressed under the page's 800 KB
        val camera = choose(ask, "拍照")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // 900 KB written at the camera's output URI is over the 800 KB limit, so the page has to
        // compress it.
        app.contentResolver.openOutputStream(output)!!.use { it.write(picture(900 * 1024)) }
        shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_OK, null)
        until { photos(ask) == 1 }
        // Exactly one compressed copy sits in cacheDir/takephoto.
        val compressed = File(app.cacheDir, "takephoto").listFiles()!!.filter { it.name.startsWith("compress_") }
        assertEquals(1, compressed.size)
        assertTrue(compressed[0].length() <= 800 * 1024)

        // album: the picker allows the slots left; a small picture is kept as it is
        val album = choose(ask, "从相册中选择")
        assertEquals(ImageSelectActivity::class.java.name, album.intent.component!!.className)
        // With one photo already on the page, the picker allows 8, the slots left.
        assertEquals(8, album.intent.getIntExtra("iamge_select_limit", 0))
        val picked = File(app.filesDir, "picked.png").apply { writeBytes(picture(0)) }
        shadowOf(ask).receiveResult(album.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("images_result", arrayListOf(Image(1, "picked", picked.path, true))))
        until { photos(ask) == 2 }
        // The picked PNG is small, so no second compress_ file appears.
        assertEquals(1, File(app.cacheDir, "takephoto").listFiles()!!.count { it.name.startsWith("compress_") })
    }

    @Test fun aQuestionWithAPhotoAndAVoiceRecordReachesTheServerWithBoth() {
        // Every media file reports 100 ms, so the start and stop sounds end almost at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0) } // the start and stop sounds
        RouteNavigator.openRenrabexQuestionAsk("K102", 0)
        val ask = nextScreen() as SysQuestionAskActivity
        opened += ask
        val album = choose(ask, "从相册中选择")
        val picked = File(app.filesDir, "picked.png").apply { writeBytes(picture(0)) }
        shadowOf(ask).receiveResult(album.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("images_result", arrayListOf(Image(1, "picked", picked.path, true))))
        until { photos(ask) == 1 }

        AppTestSupport.touch(find(ask.window.decorView) { it.id == R.id.btn_small_record && it.isShown }!!)
        until { dialog()?.findViewById<View>(R.id.iv_record_audio) != null }
        val record = dialog()!!
        AppTestSupport.touch(record.findViewById(R.id.iv_record_audio)) // recording starts after the start sound
        // A second tap, on the recording view, ends the recording.
        AppTestSupport.touch(record.findViewById(R.id.iv_recording))
        // A record's label is the path the recorder was to write; the test waits for one that is
        // set.
        until { ask.audioRecords.any { !it.label.isNullOrEmpty() } }
        File(ask.audioRecords.first { !it.label.isNullOrEmpty() }.label).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(64)) // what the microphone wrote

        Thread.sleep(1100) // past the fast-click guard
        AppTestSupport.touch(ask.findViewById(R.id.tv_topbar_right))
        // Waits for a post with this task id that carries images, then checks that the latest such
        // post has one image and one audio.
        until { server.SystemRoutes.records().any { it.getString("taskId") == "K102" && it.getString("images") != "[]" } }
        val posted = server.SystemRoutes.records().last { it.getString("taskId") == "K102" }
        assertEquals(1, com.alibaba.fastjson.JSON.parseArray(posted.getString("images")).size)
        assertEquals(1, com.alibaba.fastjson.JSON.parseArray(posted.getString("audios")).size)
    }

    @Test fun aCancelledCameraAndAnEmptyPickAddNoPhoto() {
        RouteNavigator.openRenrabexQuestionAsk("M1", 0)
        val ask = nextScreen() as SysQuestionAskActivity
        opened += ask
        val camera = choose(ask, "拍照")
        // A cancelled camera shows a toast and adds nothing.
        shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertEquals("取消拍照", ShadowToast.getTextOfLatestToast())
        val album = choose(ask, "从相册中选择")
        // An OK result with no images also shows a toast, and the page still has no photo.
        shadowOf(ask).receiveResult(album.intent, Activity.RESULT_OK, Intent())
        assertEquals("没有图片", ShadowToast.getTextOfLatestToast())
        assertEquals(0, photos(ask))
    }
}
