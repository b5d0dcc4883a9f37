package com.zalravia.longvideo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import com.zalravia.universal.AppTestSupport
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Accounts
import server.LongVideoRoutes
import server.StubServer
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.UserSession

/** The long-video tests' stand-in server, routes, signed-in user and main-looper helpers. */
object LongVideoTestSupport {
    fun startServer() {
        System.setProperty("api.localHost", StubServer.start(0))
        unnamed.ApiServiceProvider.currentEnv = unnamed.ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
    }

    /** The app as its launcher leaves it: started (RenrabexApplication registers the route tables, ARouter starts as LogoActivity starts it), a user signed in who has learnt nothing yet. */
    fun start(): LongVideoRoutes.Progress {
        CommonApplication.appState = 1
        unnamed.ActivityStack.activityStack?.clear() // screens of earlier tests: routes open from the top one
        ARouter.init(RuntimeEnvironment.getApplication())
        // ARouter starts once per test JVM and keeps its first application: each test's application is handed to it
        for (holder in listOf("com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter")) {
            Class.forName(holder).getDeclaredField("mContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        }
        ApiConfig.reset()
        val api = ApiServiceProvider.createApiService()
        val mobile = "13900139001"
        api.sendSecurityCode(body("mobile" to mobile, "codeType" to "3")).blockingFirst()
        val login = api.loginByMobileOauth(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst()
        UserSession.saveLoginData(login.datas!!)
        return LongVideoRoutes.fresh(UserSession.currentUserNo())
    }

    private fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

    /** Runs the main looper until check holds (answers come from the server on other threads). */
    fun until(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The screen a route opened (ARouter may start it from its interceptor thread). */
    fun started(): Intent = nextScreen()

    /** Waits for the next screen the app opens (it may open after a delay on the main looper). */
    fun nextScreen(): Intent {
        var next: Intent? = null
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) return next!!
            Thread.sleep(10)
        }
        throw AssertionError("no screen opened")
    }

    /** A tap after a pause, so no tap is dropped as a double tap (the app ignores repeat taps within a second). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        AppTestSupport.touch(view)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main looper's clock run on, for animations and delays. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))

    /** The first view under root showing text, at any depth. */
    fun withText(root: View, text: String): View =
        find(root) { it is android.widget.TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\" on screen")

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The words a tag list (TagFlowLayout) shows, in order. */
    fun tags(flow: android.view.ViewGroup): List<String> = (0 until flow.childCount).map { texts(flow.getChildAt(it)).joinToString("") }

    fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the activity's views out on its screen, so lists bind their rows. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        val screen = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, screen.widthPixels, screen.heightPixels)
    }
}
