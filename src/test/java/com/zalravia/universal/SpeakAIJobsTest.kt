package com.zalravia.universal

import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.UniActivity
import com.zalravia.universal.others.flipped.activity.SchemeActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.PhoneLoginActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import server.StubServer
import unnamed.ApiConfig
import unnamed.IntentExtras
import unnamed.RouteNavigator

/** The AI speaking mini-program and its events, through the uni-app SDK stand-in, and deep links. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class SpeakAIJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    /**
     * The SDK object is a singleton kept across tests, which is why signedIn empties its
     * sentEvents, so counts start at zero each test.
     */
    private val sdk = DCUniMPSDK.getInstance()

    @Before fun signedIn() {
        ApiConfig.reset()
        signIn("13900240001")
        ARouter.init(RuntimeEnvironment.getApplication())
        // routes opened without a screen start from the Application the router was started with: this test's
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        unnamed.ActivityStack.activityStack?.clear()
        // Granted up front so recording and image saving reach their work instead of stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES")
        sdk.sentEvents.clear()
    }

    /**
     * Polls the started-activity queue, dropping intents without a component, and returns the
     * first that names one.
     */
    private fun started(): Intent {
        var next: Intent? = null
        until { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        return next!!
    }

    /** An event from the mini program; answers what the app replied through the event's callback. */
    private fun event(name: String, data: Any? = null): MutableList<JSONObject> {
        val answers = mutableListOf<JSONObject>()
        // receiveEvent returns whether the event was taken, and the assertion fails on any
        // unhandled name; answers may be appended later from other threads, so callers that need
        // one wait for it.
        assertTrue(sdk.receiveEvent("__UNI__YOUR_APP_ID", name, data) { answers += it as JSONObject })
        return answers
    }

    @Test fun theMiniProgramsEventsRunRecognitionLoginVipAndImageSavingThenClose() {
        RouteNavigator.navigate("/go/speakAI")
        val start = started()
        assertEquals(UniActivity::class.java.name, start.component!!.className)
        val uni = open(start) as UniActivity
        assertTrue(uni.getUniMP()!!.isRuning())

        // Starting recognition replies at once through the callback with code 0.
        assertEquals(0, event("START_RECOGNIZE").single().getInt("code"))
        event("STOP_RECOGNIZE")
        // Stopping makes the app send RECOGNIZE_FINISH back, where element 0 is the event name and
        // element 1 its JSON payload; single fails if there is not exactly one.
        val finish = sdk.sentEvents.single { it[0] == "RECOGNIZE_FINISH" }[1] as JSONObject
        assertEquals("", finish.getString("text")) // the recognition stand-in hears nothing
        assertTrue(finish.getString("audioPath").endsWith(".wav"))
        // A start followed by a cancel must send no second RECOGNIZE_FINISH, so the count below
        // stays at 1.
        event("START_RECOGNIZE")
        event("CANCEL_RECOGNIZE")
        assertEquals(1, sdk.sentEvents.count { it[0] == "RECOGNIZE_FINISH" })

        event("doLogin")
        val login = started()
        assertEquals(PhoneLoginActivity::class.java.name, login.component!!.className)
        // The isUni extra marks the login as started from the mini-program.
        assertTrue(login.getBooleanExtra("isUni", false))
        event("openVip")
        val vip = started()
        assertEquals(FlipWebViewActivity::class.java.name, vip.component!!.className)
        // The purchase URL is the configured one with the source parameter sourceAd=speak
        // appended.
        assertEquals(ApiConfig.instance.renrabexVipPurchaseUrl + "?sourceAd=speak", vip.getStringExtra(IntentExtras.url))

        // The image path points at a file on the test server, and saving replies through the
        // callback on another thread, hence the wait below.
        val saved = event("RENDER_SCREEN_TO_IMAGE", JSONObject().put("imgPath", StubServer.baseUrl() + "files/ad-open.png").toString())
        until { saved.isNotEmpty() }
        assertEquals(0, saved.single().getInt("code"))

        // Closing stops the mini-program and finishes its host activity.
        event("CLOSE_UNIMP")
        assertFalse(uni.getUniMP()!!.isRuning())
        assertTrue(uni.isFinishing)
    }

    @Test fun anAppDeepLinkReachesTheSchemeScreenWhichParsesIt() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage restricts resolution to this app's own activities.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("app:///flutter/pageView?route=lesson")).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(SchemeActivity::class.java.name, target.name)
        // setClassName makes the link explicit for the resolved class; setup runs the screen
        // through create, start and resume, where it parses the link.
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, link.setClassName(app, target.name)).setup().get()
        assertEquals("lesson", scheme.intent.data!!.getQueryParameter("route"))
        assertNull(shadowOf(app).nextStartedActivity) // its one branch, /flutter/pageView, opens nothing in the sources
    }
}
