/*
 * Robolectric tests of the Flutter page that runs an AI lesson, with a stub server behind the API.
 * open starts the activity with study arguments and a route map, and wraps its engine's Dart
 * executor in FakeDart. The tests drive the AI route channel as Dart would: recording and scoring
 * speech, posting part results and a unit report, showing toasts, and finishing into the share or
 * report page. They also check the study heartbeat, study-list refreshes and how the back key and
 * pause dialog interact.
 */
package com.example.module_flutter.flutterframework

import android.content.Intent
import android.view.KeyEvent
import com.example.module_flutter.FakeDart
import com.example.module_flutter.startRouter
import com.zalravia.universal.others.flipped.activity.ReportOneActivity
import com.zalravia.universal.others.flipped.activity.SysShareShowActivity
import com.zalravia.common.CommonApplication
import com.zalravia.library_model.eventbus.EventRefreshFgtStudyRcv
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.Subscribe
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.FlutterRoutes
import server.StubServer
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.ChannelNames
import unnamed.EventBusHelper
import unnamed.IntentExtras

@RunWith(RobolectricTestRunner::class)
class AIFlutterPageActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() {
            System.setProperty("api.localHost", StubServer.start(0))
            ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
        }
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
    }

    @Before fun urlsOfThisServer() = ApiConfig.reset()

    /**
     * Kept so tests can take the latest page through pause, stop and destroy as the system would.
     */
    private lateinit var screen: ActivityController<AIFlutterPageActivity>

    /**
     * termId, the completion flag, the task id and needRecord travel in the map extra. The route
     * map, with app id, unit U7 and parts P1 and P2, travels separately and is the first event the
     * page sends Dart.
     */
    private fun open(termId: String, completeFlag: String, needRecord: String = "0", taskId: String = "task9"): Pair<AIFlutterPageActivity, FakeDart> {
        val args = hashMapOf(IntentExtras.termId to termId, IntentExtras.topPicTotal() to completeFlag, IntentExtras.shareContent() to taskId, IntentExtras.needRecord to needRecord)
        val route = hashMapOf<String, Any>("appId" to "renrabex", "unitNo" to "U7", "partNoList" to listOf("P1", "P2"))
        val intent = Intent(CommonApplication.applicationContext, AIFlutterPageActivity::class.java)
            .putExtra(IntentExtras.mapParams, args).putExtra(IntentExtras.cachedValue, route)
        screen = Robolectric.buildActivity(AIFlutterPageActivity::class.java, intent).setup()
        val activity = screen.get()
        return activity to FakeDart(activity.flutterEngine!!.dartExecutor)
    }

    @Test fun aiLessonRecordsScoresPostsPartsAndReportThenOpensTheSharePage() {
        val (activity, dart) = open("T1", "0")
        val channel = ChannelNames.aiRouteChannel
        // The first event on these channels is the init-route event carrying the route map.
        dart.listen(ChannelNames.aiEventChannel)
        dart.listen(ChannelNames.yinbiaoMethodChannel, "evaluation")
        FakeDart.settle { dart.events.isNotEmpty() }
        assertEquals(ChannelNames.initRouteMethod, dart.events[0][ChannelNames.typeKey])
        assertEquals("U7", (dart.events[0][ChannelNames.dataKey] as Map<*, *>)["unitNo"])

        // The common headers Dart asks for declare JSON content.
        assertEquals("application/json", (dart.call(channel, "getCommonHeaders") as Map<*, *>)["Content-Type"])
        // The text to record goes as a list. After stop, events follow in the order start, stop,
        // evaluation, and the evaluation's words are the two words of that text.
        assertEquals(0, (dart.call(channel, "startRecord", listOf("Good morning")) as Map<*, *>)["code"])
        assertEquals(0, (dart.call(channel, "stopRecord") as Map<*, *>)["code"])
        FakeDart.settle { dart.events.any { it[ChannelNames.typeKey] == ChannelNames.onEvaluationMethod } }
        val types = dart.events.drop(1).map { it[ChannelNames.typeKey] }
        assertEquals(listOf(ChannelNames.startRecordMethod, ChannelNames.stopRecordMethod, ChannelNames.onEvaluationMethod), types)
        val scored = dart.events.last()[ChannelNames.dataKey] as Map<*, *>
        assertTrue(scored["audioPath"].toString().endsWith(".mp3"))
        assertEquals(listOf("Good", "morning"), ((scored["result"] as Map<*, *>)["words"] as List<*>).map { (it as Map<*, *>)["word"] })

        val part = mapOf("unitNo" to "U7", "partNo" to "P1", "partScore" to 92.5, "partElapsedTime" to 41.0, "partKey" to "read")
        assertEquals(0, (dart.call(channel, "performPart", part) as Map<*, *>)["code"])
        // The stub server recorded part P1 of unit U7 with its score.
        assertEquals(92.5, FlutterRoutes.performed("U7")["P1"]!!.getDoubleValue("partScore"), 0.0)
        val report = mapOf("unitNo" to "U7", "unitScore" to 88.0, "learnWordNum" to 12.0, "accuracy" to 90.0)
        assertEquals(0, (dart.call(channel, "generateRePort", report) as Map<*, *>)["code"])
        assertTrue(StubServer.lastBody().contains("\"unitScore\":88"))
        // One try only, because only the toast matters, not the reply.
        dart.call(channel, "showToast", "加油", tries = 1)
        assertEquals("加油", ShadowToast.getTextOfLatestToast())

        // studyComplete finishes the page and opens the share page, passing the task id as share
        // content.
        startRouter()
        dart.call(channel, "studyComplete", tries = 1)
        FakeDart.settle { activity.isFinishing }
        val share = shadowOf(CommonApplication.getInstance()).nextStartedActivity
        assertEquals(SysShareShowActivity::class.java.name, share.component!!.className)
        assertEquals("task9", share.getStringExtra(IntentExtras.shareContent()))
        assertTrue(activity.isFinishing)
    }

    @Test fun theReportJumpSendsTheReportAnswersFlutterAndThenOpensTheReportPage() {
        val (activity, _) = open("T4", "0")
        startRouter()
        var reply: Any? = null
        val report = mapOf("unitNo" to "U9", "unitScore" to 76.0, "learnWordNum" to 8.0, "accuracy" to 80.0)
        // Invoked directly rather than through FakeDart.call, so the reply can be awaited together
        // with the page's destruction.
        activity.flutterEngine!!.dartExecutor.invokeMethod(ChannelNames.aiRouteChannel, MethodCall("onJumpRenrabexReport", report), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error $errorCode" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // Once the page is finishing, the controller destroys it as the system would. settle polls
        // until that has happened and Dart has a reply; only then is the report page checked.
        fun gone() = activity.isFinishing.also { if (it && !activity.isDestroyed) screen.pause().stop().destroy() } // as Android ends a finished page
        gone()
        FakeDart.settle { gone() && reply != null }
        assertEquals(0, (reply as? Map<*, *>)?.get("code"))
        assertTrue(StubServer.lastBody().contains("\"unitScore\":76"))
        assertEquals(ReportOneActivity::class.java.name, shadowOf(CommonApplication.getInstance()).nextStartedActivity.component!!.className)
    }

    @Test fun theStudyHeartbeatRunsForTasksThatNeedRecordingAndReportsTheirTerm() {
        // needRecord 1 starts a heartbeat timer that reports term T5; needRecord 0 with task id 1
        // leaves no timer.
        val (recorded, _) = open("T5", "0", needRecord = "1")
        assertNotNull(recorded.heartbeatTimer)
        assertEquals("T5", recorded.buildTermJson().getString("termId"))
        // Each page is destroyed before the next opens, since screen holds only the latest
        // controller.
        screen.pause().stop().destroy()
        val (unrecorded, _) = open("T6", "0", needRecord = "0", taskId = "1")
        assertNull(unrecorded.heartbeatTimer)
        screen.pause().stop().destroy()
    }

    /**
     * Collects EventRefreshFgtStudyRcv events from the helper's default event bus.
     */
    class Refreshes { val seen = mutableListOf<Any>(); @Subscribe fun on(event: EventRefreshFgtStudyRcv) { seen += event } }

    @Test fun aPartRefreshesTheStudyListOnlyWhenTheServerTakesItAndRefusalsReachFlutterAsFailures() {
        val (_, dart) = open("T2", "0")
        val channel = ChannelNames.aiRouteChannel
        val refreshes = Refreshes().also { EventBusHelper.getDefault().register(it) }
        fun code(reply: Any?) = (reply as Map<*, *>)["code"]
        // A part without partNo is refused with code 1 and triggers no refresh; with partNo P2 it
        // is accepted with code 0, and the study list refreshes exactly once.
        assertEquals(1, code(dart.call(channel, "performPart", mapOf("unitNo" to "U8"))))
        assertTrue(refreshes.seen.isEmpty())
        assertEquals(0, code(dart.call(channel, "performPart", mapOf("unitNo" to "U8", "partNo" to "P2"))))
        assertEquals(1, refreshes.seen.size)
        // A report without unitNo is refused with code 1 and a missing-parameter message.
        val refused = dart.call(channel, "generateRePort", mapOf("unitScore" to 70.0)) as Map<*, *>
        assertEquals(hashMapOf("code" to 1, "message" to "缺少参数unitNo"), refused)
        // Unregistered so later tests do not feed this subscriber.
        EventBusHelper.getDefault().unregister(refreshes)
    }

    @Test fun backKeyAsksFlutterForThePauseDialogOnlyWhileNoneShowsAndOnlyOnCloseEndsThePage() {
        val (activity, dart) = open("T3", "0")
        val channel = ChannelNames.aiRouteChannel
        // Dart records every call on this channel and answers true.
        dart.answer(channel, true)
        // Both back presses are consumed, but only the first asks for the pause dialog while it is
        // still showing.
        repeat(2) { assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) }
        assertEquals(listOf(ChannelNames.showPauseDialogMethod), dart.calls.map { it.method })
        // After dismissDialog the next back press asks again, making two calls, and the page stays
        // open; only onClose finishes it.
        dart.call(channel, "dismissDialog")
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(2, dart.calls.size)
        assertFalse(activity.isFinishing)
        assertEquals(0, (dart.call(channel, "onClose") as Map<*, *>)["code"])
        assertTrue(activity.isFinishing)
    }
}
