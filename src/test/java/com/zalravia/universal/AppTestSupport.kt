package com.zalravia.universal

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Accounts
import server.StubServer
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.UserSession
import java.time.Duration

/** The app as Android runs it under Robolectric: the launcher from the manifest, each screen the app starts, its dialogs. */
object AppTestSupport {
    fun startServer() {
        System.setProperty("api.localHost", StubServer.start(0))
        ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
    }

    /** Signs a phone user in through the server, as the phone login page does; answers the user number. */
    fun signIn(mobile: String): String {
        val api = ApiServiceProvider.createApiService()
        fun body(vararg kv: Pair<String, String?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))
        api.sendSecurityCode(body("mobile" to mobile, "codeType" to "3")).blockingFirst()
        UserSession.saveLoginData(api.loginByMobileOauth(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst().datas!!)
        return UserSession.currentUserNo()
    }

    /** Starts the manifest's launcher activity with the launcher's intent. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Creates, starts and resumes the activity an intent names, as the system does for startActivity. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Waits for the app to start its next screen and opens it (system screens, such as permission requests, are passed by). */
    fun nextScreen(): Activity {
        var next: Intent? = null
        until { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        return open(next!!)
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

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts the user sees: shown text views inside the window's visible area. */
    fun texts(root: View): List<String> = when {
        !root.isShown || root.width > 0 && !root.getGlobalVisibleRect(Rect()) -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Taps the visible view showing text (or its nearest clickable parent). */
    fun click(root: View, text: String) {
        var view: View? = find(root) { it is TextView && it.isShown && it.text.toString().trim() == text }
            ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    /**
     * Taps as a finger does: a touch down and up at the centre of the view's visible part, sent to its window, which
     * hands it to whatever shows there (so a control with no size, hidden or covered by another view is not reached).
     */
    fun touch(view: View) {
        pause()
        val area = Rect()
        if (!view.isShown || !view.getGlobalVisibleRect(area) || area.isEmpty) throw AssertionError("not visible: $view")
        tap(view, area.exactCenterX(), area.exactCenterY())
    }

    /** Touches the point (x, y) of the view, in its own coordinates, as touch does: a marked word of a line of text, say. */
    fun touch(view: View, x: Float, y: Float) {
        pause()
        val area = Rect()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        if (!view.isShown || !view.getGlobalVisibleRect(area) || !area.contains((at[0] + x).toInt(), (at[1] + y).toInt())) throw AssertionError("not visible: $view at $x,$y")
        tap(view, at[0] + x, at[1] + y)
    }

    /** The wall time the last touch ended. */
    private var lastTouch = 0L

    /** Lets 600 ms of wall time pass since the last touch, the main looper running meanwhile as a phone's does. */
    private fun pause() {
        // the app's double-tap guards read the wall clock, which idleFor doesn't move: a finger's taps are never closer
        while (System.currentTimeMillis() < lastTouch + 600) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        lastTouch = System.currentTimeMillis()
    }

    /** Touches the visible view showing text (see touch). */
    fun touch(root: View, text: String) {
        pause() // before the look-up: the screen may change meanwhile
        touch(find(root) { it is TextView && it.isShown && it.text.toString().trim() == text } ?: throw AssertionError("no \"$text\" in ${texts(root)}"))
    }

    fun find(root: View, match: (View) -> Boolean): View? = when {
        match(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), match) }
        else -> null
    }
}
