package com.zalravia.kidcourse

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Accounts
import server.StubServer
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.UserSession

/** The kids tests' stand-in server, routes, signed-in user and main-looper helpers. */
object KidsTestSupport {
    const val MOBILE = "13900139000"

    fun startServer() {
        System.setProperty("api.localHost", StubServer.start(0))
        unnamed.ApiServiceProvider.currentEnv = unnamed.ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
    }

    val api get() = ApiServiceProvider.createApiService()

    fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

    /** The app as its launcher leaves it: RenrabexApplication has registered its route tables, ARouter is started (as LogoActivity does). */
    fun routes() {
        unnamed.ActivityStack.activityStack?.clear()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    /** Signs in by mobile and security code; returns the user number. */
    fun signIn(): String {
        ApiConfig.reset()
        api.sendSecurityCode(body("mobile" to MOBILE, "codeType" to "3")).blockingFirst()
        val login = api.loginByMobileOauth(body("mobile" to MOBILE, "securityCode" to Accounts.sentCode(MOBILE))).blockingFirst()
        UserSession.saveLoginData(login.datas!!)
        return UserSession.currentUserNo()
    }

    /** Runs the main looper until check holds (answers come from the server on other threads). */
    fun until(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Lays the activity's views out on a phone-sized screen, so lists bind their rows. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }
}
