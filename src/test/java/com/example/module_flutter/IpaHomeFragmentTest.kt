/*
 * Robolectric tests of the phonetics home fragment, which hosts a Flutter fragment in its
 * container. show attaches the fragment to a bare activity and wraps the cached engine's Dart
 * executor in FakeDart. Tests can then call the yinbiao method channel as Dart would: reading the
 * home configuration, running a speech evaluation, sending requests to a stub server, hiding the
 * tab bar and opening a web page.
 */
package com.example.module_flutter

import androidx.fragment.app.FragmentActivity
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.common.CommonApplication
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.ChannelNames
import unnamed.EventTracker

@RunWith(RobolectricTestRunner::class)
class IpaHomeFragmentTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() {
            // Starts the stub server and publishes its address under api.localHost for the local
            // API environment.
            System.setProperty("api.localHost", StubServer.start(0))
            ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
        }
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()
        val channel: String = ChannelNames.yinbiaoMethodChannel

        /** The fragment in a screen, and the Dart side of its engine. */
        fun show(fragment: IpaHomeFragment): Pair<FragmentActivity, FakeDart> {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            // The fragment places a FlutterFragment in ipaContainer; its cached engine id finds
            // the engine whose Dart side the test plays.
            val flutter = fragment.childFragmentManager.findFragmentById(R.id.ipaContainer) as FlutterFragment
            return activity to FakeDart(FlutterEngineCache.getInstance().get(flutter.cachedEngineId)!!.dartExecutor)
        }
    }

    @Before fun urlsOfThisServer() = ApiConfig.reset()

    @Test fun phoneticsHomeEvaluatesSpeechRequestsTheServerAndTogglesTheTabBar() {
        val (activity, dart) = show(IpaHomeFragment.newInstance(isShowClose = true, isShowTitle = false, isShowBanner = null))
        // Every call the app makes to Dart on this channel is recorded and answered with null.
        dart.answer(channel, null)
        // An isShowBanner of null comes back as true, while the explicit close and title flags
        // pass through as given.
        assertEquals(hashMapOf("env" to "release", "showHomeClose" to true, "showHomeTitle" to false, "showHomeBanner" to true), dart.call(channel, "commonConfig"))

        // Start and stop each answer code 0. The score arrives later as an onEvaluation call to
        // Dart, whose data holds an mp3 path and two scored words for the two-word text.
        assertEquals(0, (dart.call(channel, "startEvaluation", mapOf("text" to "Good morning")) as Map<*, *>)["code"])
        assertEquals(0, (dart.call(channel, "stopEvaluation") as Map<*, *>)["code"])
        FakeDart.settle { dart.calls.isNotEmpty() }
        assertEquals("onEvaluation", dart.calls.single().method)
        val evaluation = dart.calls.single().arguments as Map<*, *>
        val data = evaluation["data"] as Map<*, *>
        assertEquals(0, evaluation["code"])
        assertTrue(data["audioPath"].toString().endsWith(".mp3"))
        assertEquals(2, ((data["data"] as Map<*, *>)["words"] as List<*>).size)

        val reply = dart.call(channel, "request", mapOf("url" to "app/queryConfig", "method" to "POST", "params" to mapOf("lesson" to "ipa-3"))) as Map<*, *>
        // The stub's status 1001 reaches Dart, and the stub received the lesson parameter in the
        // request body.
        assertEquals(1001, reply["status"])
        assertTrue(StubServer.lastBody().contains("ipa-3"))

        val tabBar = mutableListOf<Any?>()
        EventTracker.observe<Any?>(activity, "hidden_tab_bar") { tabBar += "hidden" }
        EventTracker.observe<Any?>(activity, "flutter_can_back") { tabBar += it }
        // With one try only, the effect is read from tracked events rather than the reply: hiding
        // sends hidden_tab_bar and then flutter_can_back with false.
        dart.call(channel, "hideTabBar", tries = 1)
        FakeDart.settle { tabBar.size == 2 }
        assertEquals(listOf("hidden", false), tabBar)

        // Starts the router so the navigation triggered by openWebView can resolve to
        // FlipWebViewActivity.
        startRouter()
        dart.call(channel, "openWebView", mapOf("url" to "https://example.com/ipa", "title" to "音标"), tries = 1)
        var web: android.content.Intent? = null
        FakeDart.settle { shadowOf(CommonApplication.getInstance()).nextStartedActivity?.also { web = it } != null }
        assertEquals(FlipWebViewActivity::class.java.name, web!!.component!!.className)
        assertTrue(web!!.extras!!.keySet().map { web!!.extras!!.get(it) }.containsAll(listOf("https://example.com/ipa", "音标")))
    }

    @Test fun homeFlagsFallBackToDefaultsAndOnlyGetOrPostRequestsAreAnswered() {
        fun config(flags: Any?) = hashMapOf("env" to "release", "showHomeClose" to flags, "showHomeTitle" to flags, "showHomeBanner" to flags)
        // A fragment built without newInstance leaves all three flags null; newInstance with no
        // arguments gives false for close and title and true for banner.
        assertEquals(config(null), show(IpaHomeFragment()).second.call(channel, "commonConfig"))
        val (_, dart) = show(IpaHomeFragment.newInstance())
        assertEquals(config(false).apply { put("showHomeBanner", true) }, dart.call(channel, "commonConfig"))

        val get = mapOf("url" to "app/queryConfig", "method" to "Get", "params" to mapOf("lesson" to 3))
        // A method written "Get" is still served, answering code 0 with "success"; PUT gets no
        // reply within five tries.
        assertEquals(hashMapOf("code" to 0, "message" to "success"), dart.call(channel, "request", get))
        assertNull(dart.call(channel, "request", get + ("method" to "PUT"), tries = 5))
    }
}
