package com.zalravia.universal

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.common.persistence.database.CommonDatabase
import com.zalravia.common.service.EventStatisticsService
import com.zalravia.common.service.LoungerStudyReportService
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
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
import server.AppRoutes
import server.FanzhuanRoutes
import unnamed.ApiConfig
import unnamed.AnalyticsTracker
import unnamed.RouteNavigator
import java.time.LocalDate

/** The main screen's tabs and the reports it starts (events, study time), against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MainScreenTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        private var users = 0
    }

    private lateinit var user: String

    /** A signed-in user opens the main screen by its route, with the mark info fetched from the server (as the launcher does). */
    @Before fun openMain() {
        ApiConfig.reset() // this class's server, as the launcher's server choice does (URLs kept from an earlier class name its port)
        user = signIn("1390013%04d".format(++users))
        ARouter.init(RuntimeEnvironment.getApplication())
        unnamed.ActivityStack.activityStack?.clear() // earlier tests' screens: routes open from the top one
        RouteNavigator.openRenrabexMainWithTab(0, null)
    }

    private fun tab(main: RenrabexMainActivity, id: Int, shows: String): List<String> {
        touch(main.findViewById<android.view.View>(id))
        until { texts(main).contains(shows) }
        return texts(main)
    }

    @Test fun theTabsShowTheServersDataForTheUser() {
        val main = nextScreen() as RenrabexMainActivity
        until { texts(main).containsAll(listOf("学习计划", "咖啡馆的早晨", "BBC 6 Minute English", "短剧课")) } // the floors answer in any order
        assertNull("no loading dialog left over the answered requests", dialog())
        // systemFlag 1 from the server: the course tab holds the systematic courses
        assertTrue(tab(main, R.id.activity_main_renrabex_rl_systematics, "零基础英语入门").contains("已学完（1）"))
        FanzhuanRoutes.progress(user).minutes[LocalDate.now()] = 7
        tab(main, R.id.activity_main_renrabex_rl_category, "7/20分钟")
        until { texts(main).contains("您还没有订阅过节目哦～") } // the subscription list may answer after the study figures
        touch(main.window.decorView, "我的发布") // the plan page's first visit lays its upload guide over the screen: a tap moves it on
        assertTrue(tab(main, R.id.activity_main_renrabex_rl_my, "ID: $user").contains("我的笔记"))
        tab(main, R.id.activity_main_renrabex_rl_discover, "咖啡馆的早晨")
    }

    @Test fun theStartedServicesPostEventsAndStudyTime() {
        nextScreen()
        val app = RuntimeEnvironment.getApplication()
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        val events = started.first { it.component!!.className == EventStatisticsService::class.java.name }
        val study = started.first { it.component!!.className == LoungerStudyReportService::class.java.name }
        Robolectric.buildService(EventStatisticsService::class.java, events).create().startCommand(0, 1)

        // lessons record enter/leave events; the 17th starts an upload at once, which posts all and deletes them
        CommonDatabase.database.clearAllTables() // events queued by earlier tests: the Room instance outlives their app
        repeat(17) { AnalyticsTracker.trackModuleEvent("1000", "SHORTMOVIE", "$it") }
        val upload = shadowOf(app).nextStartedService
        assertTrue(upload.getBooleanExtra("reset_event", false))
        Robolectric.buildService(EventStatisticsService::class.java, upload).create().startCommand(0, 2)
        until { AppRoutes.events(user).size == 17 }
        assertEquals(List(17) { "$it" }, AppRoutes.events(user).map { it.getString("itemId") })
        until { CommonDatabase.dao.getCount() == 0 }

        // with the main screen in front, each minute's tick reports a minute of study
        val controller = Robolectric.buildService(LoungerStudyReportService::class.java, study).create().startCommand(0, 3)
        LoungerStudyReportService::class.java.getDeclaredMethod("reportIfReady").apply { isAccessible = true }.invoke(controller.get())
        until { FanzhuanRoutes.progress(user).minutes[LocalDate.now()] == 1 }
        controller.destroy() // its minute timer would go on reporting into later tests' requests
    }
}
