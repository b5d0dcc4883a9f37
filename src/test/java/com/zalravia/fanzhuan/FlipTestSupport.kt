package com.zalravia.fanzhuan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.example.module_flutter.FakeDart
import com.example.module_flutter.FlipFlutterPageActivity
import com.zalravia.common.CommonApplication
import com.zalravia.universal.AppTestSupport
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import server.Accounts
import server.FanzhuanRoutes
import server.StubServer
import unnamed.ApiConfig
import unnamed.ApiService
import unnamed.ApiServiceProvider
import unnamed.ChannelNames
import unnamed.IntentExtras
import unnamed.RequestHelper
import unnamed.UserSession
import java.time.Duration

/** The flipped-course tests' stand-in server, routes, signed-in user and main-looper helpers. */
object FlipTestSupport {
    fun startServer() {
        System.setProperty("api.localHost", StubServer.start(0))
        unnamed.ApiServiceProvider.currentEnv = unnamed.ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
    }

    val api: ApiService get() = ApiServiceProvider.createFlipApi()

    fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

    /** The app as its launcher leaves it: started (RenrabexApplication registers the route tables, ARouter starts as LogoActivity starts it), permissions granted. */
    fun routes() {
        CommonApplication.appState = 1
        ApiConfig.reset()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO",
            "android.permission.POST_NOTIFICATIONS"
        )
        unnamed.ActivityStack.activityStack?.clear() // earlier tests' screens: routes open from the top one
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    private var users = 0

    /** Signs a new phone user in through the server, as the phone login page does; answers what the user did on the server. */
    fun signIn(mobile: String = "139001%05d".format(++users)): FanzhuanRoutes.Progress {
        val api = ApiServiceProvider.createApiService()
        api.sendSecurityCode(body("mobile" to mobile, "codeType" to "1")).blockingFirst()
        val login = api.loginByMobile(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst()
        UserSession.saveLoginData(login.datas!!)
        return FanzhuanRoutes.progress(UserSession.currentUserNo())
    }

    /** What the signed-in user did, as the server keeps it. */
    fun progress(): FanzhuanRoutes.Progress = FanzhuanRoutes.progress(UserSession.currentUserNo())

    /** Finishes a step of a unit with a score in the flipped Flutter lesson, as its Dart side reports it (performPart); answers the reply's code. */
    fun perform(lesson: FlipFlutterPageActivity, unitNo: String, partNo: String, score: Int): Any? {
        val part = mapOf("unitNo" to unitNo, "partNo" to partNo, "partScore" to score.toDouble(), "partElapsedTime" to 30.0, "partKey" to "read")
        return (FakeDart(lesson.flutterEngine!!.dartExecutor).call(ChannelNames.aiRouteChannel, "performPart", part) as Map<*, *>)["code"]
    }

    /** Opens the unit's lesson as the download screen opens it, finishes a step in it, and leaves. */
    fun perform(unitNo: String, partNo: String, score: Int) {
        val intent = Intent(RuntimeEnvironment.getApplication(), FlipFlutterPageActivity::class.java)
            .putExtra(IntentExtras.mapParams, hashMapOf(IntentExtras.unitNo to unitNo))
            .putExtra(IntentExtras.cachedValue, hashMapOf<String, Any>("appId" to "flipped", "unitNo" to unitNo, "partNo" to partNo))
        val lesson = Robolectric.buildActivity(FlipFlutterPageActivity::class.java, intent).setup()
        org.junit.Assert.assertEquals(0, perform(lesson.get(), unitNo, partNo, score))
        lesson.pause().stop().destroy()
    }

    /** Runs the main looper, 50 ms of its clock at a time, until check holds (answers come from the server on other threads). */
    fun until(check: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the next screen the app opens. */
    fun nextScreen(): Intent {
        var next: Intent? = null
        until { next = started(); next != null }
        return next!!
    }

    /** Touches the view (AppTestSupport.touch) after the app's double-tap guards (up to a second) have passed and the screen has laid out what changed. */
    fun tap(view: View) {
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idle()
        AppTestSupport.touch(view)
    }

    /** Touches the shown view under root showing text (AppTestSupport.touch), as tap does. */
    fun click(root: View, text: String) {
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idle()
        AppTestSupport.touch(root, text)
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the activity's views out on a phone-sized screen, so lists bind their rows. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }
}
