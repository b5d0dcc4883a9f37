/*
 * Checks how RouteNavigator.navigateByRoute reads route strings. Tab routes switch the main
 * screen's pager. Browser routes leave through an ACTION_VIEW intent, and plain web links open the
 * in-app web screen. askDetail picks its activity by the link's scheme, radio routes pass on a
 * radio list, and unknown paths only raise a toast. Each test starts signed in with an empty
 * activity stack and reads what was started from Robolectric's queue of started intents.
 */
package com.zalravia.universal

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.fanzhuan.ui.activity.FlipQuestionInfoActivity
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.mvvm.activity.RadioPalyActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.SysQuestionInfoActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.ApiConfig
import unnamed.RouteNavigator

/** The rules of RouteNavigator.navigateByRoute: route URLs from the server, push and H5 pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class RoutesRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    @Before fun appStarted() {
        ApiConfig.reset()
        AppTestSupport.signIn("13900240002")
        ARouter.init(RuntimeEnvironment.getApplication())
        unnamed.ActivityStack.activityStack?.clear()
    }

    /**
     * Takes the oldest started intent not yet read; each call uses one up.
     */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun tabRoutesSwitchTheMainTabAndBrowserRoutesLeaveTheApp() {
        // The main screen is opened on tab 0 first, since the tab routes act on a running main
        // screen.
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen() as RenrabexMainActivity
        val pager = main.findViewById<ViewPager2>(R.id.activity_main_renrabex_nvp_scroll)
        // mineTab goes to page 3, planningStudyTab to 2 and systemStudyTab to 1, while an unknown
        // tab name falls back to 0. Each switch is awaited rather than read at once.
        for ((route, page) in listOf("renrabex:///tab/mineTab" to 3, "renrabex:///tab/planningStudyTab" to 2,
                "renrabex:///tab/systemStudyTab" to 1, "renrabex:///tab/other" to 0)) {
            RouteNavigator.navigateByRoute(route)
            AppTestSupport.until { pager.currentItem == page }
        }
        // The url query is taken whole, scheme included, and becomes the data of an ACTION_VIEW
        // intent.
        RouteNavigator.navigateByRoute("renrabex:///go/browser?url=https://www.example.com/a")
        val browser = started()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.example.com/a", browser.dataString)
        main.finish()
    }

    @Test fun askDetailOpensTheFlippedQuestionOnlyForFzLinks() {
        // With the fz scheme, the questionId arrives in the options bundle.
        RouteNavigator.navigateByRoute("fz:///go/askDetail?questionId=Q1")
        val flipped = started()
        assertEquals(FlipQuestionInfoActivity::class.java.name, flipped.component!!.className)
        assertEquals("Q1", flipped.getBundleExtra("options")!!.getString("questionId"))
        // The same path under the app's own scheme opens SysQuestionInfoActivity instead.
        RouteNavigator.navigateByRoute("renrabex:///go/askDetail?questionId=Q1")
        assertEquals(SysQuestionInfoActivity::class.java.name, started().component!!.className)
    }

    @Test fun webLinksRadioListsAndUnknownRoutes() {
        // A bare https URL opens the in-app web screen, with the URL as an extra.
        RouteNavigator.navigateByRoute("https://www.example.com/page")
        val web = started()
        assertEquals(FlipWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.example.com/page", web.getStringExtra(unnamed.url))

        // a single radio is its own list; a given list stays
        RouteNavigator.navigateByRoute("renrabex:///go/redioDetail?radioNo=R7")
        val radio = started()
        assertEquals(RadioPalyActivity::class.java.name, radio.component!!.className)
        // With only radioNo given, radioNoList becomes that one number.
        assertEquals("R7", radio.getBundleExtra("options")!!.getString("radioNoList"))
        RouteNavigator.navigateByRoute("renrabex:///go/redioDetail?radioNo=R7&radioNoList=R6,R7")
        assertEquals("R6,R7", started().getBundleExtra("options")!!.getString("radioNoList"))

        // An unknown path starts nothing and shows the update toast.
        RouteNavigator.navigateByRoute("renrabex:///go/noSuchPage")
        assertEquals("请更新新版本哦", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
