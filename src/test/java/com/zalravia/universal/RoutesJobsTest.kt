/*
 * Reads ARouter's route table by reflection, after the app's start has registered it. It then
 * opens each activity route through RouteNavigator, checks which activity was started, and checks
 * that the activity gets through setup without throwing. Most paths open as bare routes, and the
 * screens that need a query, extras or a special opener use their entry in openers. Failures are
 * collected rather than thrown, so one run lists every broken route. The final count pins the
 * table at 87 entries.
 */
package com.zalravia.universal

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.common.bean.LrcBean
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.universal.mvvm.activity.upload_program.MyProgramActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ApiConfig
import unnamed.IntentExtras
import unnamed.RouteNavigator
import java.time.Duration

/** Every route the app registers at start opens its screen through RouteNavigator. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class RoutesJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    /**
     * Each test begins signed in, with ARouter and xUtils set up for the new application.
     */
    @Before fun appStarted() {
        ApiConfig.reset()
        AppTestSupport.signIn("13900240001")
        ARouter.init(RuntimeEnvironment.getApplication())
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication()) // as the launcher's start does
        com.zalravia.common.CommonApplication.appState = 1 // started from the launcher
    }

    /** The activity routes ARouter holds after the app's start registered its tables. */
    @Suppress("UNCHECKED_CAST")
    private fun registered() = (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
        .apply { isAccessible = true }.get(null) as Map<String, RouteMeta>).filterValues { it.type == RouteType.ACTIVITY }.toSortedMap()

    /**
     * Packs the pairs into one serializable HashMap under IntentExtras.mapParams, which is the
     * bundle shape navigateTo is given here.
     */
    private fun map(vararg kv: Pair<String, String>) = Bundle().apply { putSerializable(IntentExtras.mapParams, hashMapOf(*kv)) }
    /**
     * Shared by both Flutter routes: the map params plus a second map under cachedValue.
     */
    private val flutter = map(IntentExtras.topPicPosition() to "T1", IntentExtras.topPicTotal() to "0", IntentExtras.shareContent() to "K101")
        .apply { putSerializable(IntentExtras.cachedValue, hashMapOf<String, Any>("appId" to "renrabex", "unitNo" to "U7")) }

    /** Screens that read more than a route URL carries open as their callers open them: with a query, extras, or RouteNavigator's own opener. */
    private val openers = mapOf<String, () -> Unit>(
        "/go/programDetail" to { RouteNavigator.navigate("/go/programDetail?programNo=P100") },
        "/go/communityDetail" to { RouteNavigator.navigate("/go/communityDetail?topicId=T1") },
        "/longVideo/collectionVideoV2" to { RouteNavigator.navigate("/longVideo/collectionVideoV2?lid=101") },
        "/flip/repeatRead" to { RouteNavigator.openRepeatRead(LrcBean().apply {
            // A single subtitle line and an empty ProgramInfoTable are what openRepeatRead is
            // given here.
            programInfo = ProgramInfoTable()
            list_message = listOf(LrcBean.MessageBean().apply { english = "Hello"; chinese = "你好"; time_start = "00:00:00,000"; time_end = "00:00:02,000" })
        }) },
        "/flip/resourceDownload" to { RouteNavigator.navigateTo("/flip/resourceDownload", map(IntentExtras.unitNoKey to "U7"), null) },
        "/flutter/AiFlutterpage" to { RouteNavigator.navigateTo("/flutter/AiFlutterpage", flutter, null) },
        "/flutter/flutterpage" to { RouteNavigator.navigateTo("/flutter/flutterpage", flutter, null) },
        "/go/my_program" to { RouteNavigator.navigate("go/my_program") }, // written without its leading "/"
    )

    @Test fun everyRegisteredRouteOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val failed = mutableListOf<String>()
        val routes = registered()
        for ((path, meta) in routes) {
            // The activity stack is cleared so one route's screen cannot affect the next.
            unnamed.ActivityStack.activityStack?.clear()
            // An entry in openers is used when present; every other path opens by its plain route.
            openers[path]?.invoke() ?: RouteNavigator.navigate(path)
            val started = shadowOf(app).nextStartedActivity
            // "/go/web" is sent to the app's own web page (resolveWebPath)
            val expected = if (path == "/go/web") FlipWebViewActivity::class.java else meta.destination
            // A missing or wrong start is recorded, and that screen is not built.
            if (started?.component?.className != expected.name) { failed += "$path started ${started?.component}"; continue }
            if (path == "/app/scheme") continue // it reads the deep link's URI (intent data), which no route carries
            try {
                @Suppress("UNCHECKED_CAST")
                val screen = Robolectric.buildActivity(expected as Class<Activity>, started).setup()
                // Half a second of looper time lets the screen's start-up work run before
                // teardown.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                // Taken down in order, so one screen's lifecycle does not run into the next.
                screen.pause().stop().destroy()
            } catch (e: Throwable) {
                // The first four stack frames are kept to show where the screen failed.
                failed += "$path: $e @ ${e.stackTrace.take(4).joinToString()}"
            }
        }
        assertEquals(listOf<String>(), failed)
        // go/my_program is registered without its slash, yet it still resolves to
        // MyProgramActivity.
        assertEquals(MyProgramActivity::class.java, routes["/go/my_program"]!!.destination)
        assertEquals(87, routes.size) // 86 table paths and go/my_program
    }
}
