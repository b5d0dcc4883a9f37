/*
 * Robolectric tests of how a push message reaches the user and where tapping it leads. The first
 * test registers for pushes, delivers a notification through the message intent service and forces
 * the recorded toast to show so its card can be tapped. It then checks that both that tap and a
 * vendor click through PopupPushActivity open the route's screen with its query as options. The
 * second test checks that only messages naming a route open a page.
 */
package com.elrivio.alipush

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import com.alibaba.sdk.android.push.PushChannel
import com.example.module_flutter.FakeDart
import com.example.module_flutter.routedScreen
import com.example.module_flutter.startRouter
import com.zalravia.universal.AppTestSupport.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PushRegistrar

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The query tab=2 is expected to arrive as the "tab" entry of the "options" bundle of the
     * started activity.
     */
    private val route = "renrabex://app/go/yinbiaoHome?tab=2"

    /**
     * Each test starts from a freshly initialised router, so routes open from a screen of this
     * test's application.
     */
    @Before fun routes() = startRouter()

    /** The activity the next navigation starts, waiting for ARouter's interceptor thread. */
    private fun opened(tries: Int = 50): Intent? {
        var intent: Intent? = null
        // The lambda polls until an activity start is recorded; nextStartedActivity consumes it,
        // so the found intent is kept in intent rather than read again.
        FakeDart.settle(tries) { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    /** The toast's card in the window the system shows a toast in (Robolectric's toast service only records it). */
    private fun shown(toast: Toast): android.view.View {
        // Uses reflection on Toast's private handler to set the view it will show and call its
        // show with a dummy window token, so the card is attached and can take touches; idling the
        // main looper lets the queued work run.
        val tn = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }.get(toast)
        tn.javaClass.getDeclaredField("mNextView").apply { isAccessible = true }.set(tn, toast.view)
        tn.javaClass.getDeclaredMethod("show", IBinder::class.java).apply { isAccessible = true }.invoke(tn, Binder())
        shadowOf(Looper.getMainLooper()).idle()
        return toast.view!!
    }

    @Test fun pushShowsTheInAppToastWhoseClickOpensItsRouteAsAVendorClickDoes() {
        val ids = mutableListOf<String>()
        PushRegistrar.init(app) { ids += it }
        FakeDart.settle { ids.isNotEmpty() }
        assertEquals(listOf(PushRegistrar.deviceId), ids)

        val push = PushChannel.notification(app, "今日学习", "去练习音标吧", mapOf("route" to route))
        // Delivering the push must start the app's message service; the test then runs that
        // service itself with the same intent.
        assertEquals(ElriVioMessageIntentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Robolectric.buildService(ElriVioMessageIntentService::class.java, push).create().startCommand(0, 1)
        FakeDart.settle { ShadowToast.getLatestToast() != null }
        val card = shown(ShadowToast.getLatestToast())
        // The card's title, time and description views hold the push's title, a time label and its
        // body, in that order.
        assertEquals(listOf("今日学习", "现在", "去练习音标吧"), listOf(R.id.tv_title, R.id.tv_time, R.id.tv_dec).map { card.findViewById<TextView>(it).text.toString() })
        touch(card)
        val target = opened()!!
        assertEquals(routedScreen("/go/yinbiaoHome"), target.component!!.className) // the phonetics home the app's table maps
        assertEquals("2", target.getBundleExtra("options")!!.getString("tab"))

        // A vendor click opens PopupPushActivity, which opens the same route and finishes itself.
        val popup = Robolectric.buildActivity(PopupPushActivity::class.java,
            PushChannel.vendorClick(app, PopupPushActivity::class.java, "今日学习", "去练习音标吧", mapOf("route" to route))).setup().get()
        assertEquals("2", opened()!!.getBundleExtra("options")!!.getString("tab"))
        assertTrue(popup.isFinishing)
    }

    @Test fun onlyAPushNamingARouteOpensAPageAndATrayClickOpensItToo() {
        fun run(intent: Intent) = Robolectric.buildService(ElriVioMessageIntentService::class.java, intent).create().startCommand(0, 1)
        PushRegistrar.init(app, null)
        run(PushChannel.opened(app, "t", "s", mapOf("from" to "console")))
        run(PushChannel.clickedWithNoAction(app, "t", "s", null))
        // A push with extras but no route and a click with no action both open nothing; five tries
        // are enough to show that.
        assertNull(opened(tries = 5))
        run(PushChannel.opened(app, "t", "s", mapOf("route" to route)))
        assertEquals("2", opened()!!.getBundleExtra("options")!!.getString("tab"))

        val popup = Robolectric.buildActivity(PopupPushActivity::class.java,
            PushChannel.vendorClick(app, PopupPushActivity::class.java, "t", "s", emptyMap())).setup().get()
        assertTrue(popup.isFinishing)
        assertNull(opened(tries = 5))
    }
}
