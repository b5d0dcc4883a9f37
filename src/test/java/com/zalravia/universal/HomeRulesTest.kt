/*
 * Checks the rules the home and discovery screens follow: which scanned texts are fetched, how
 * each pop-up kind is shown and recorded, how search tabs and a program's keyword narrow results,
 * and how bad resource links end. A test starts the app only when it needs to, either directly or
 * through popUp. popUp queues an offer on the server and resumes the main screen again, so that
 * the offer is shown. Results are read from the started-activity queue, toasts, dialogs and what
 * HomeRoutes recorded, and until waits for each of them.
 */
package com.zalravia.universal

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.HomeTestSupport.route
import com.zalravia.universal.HomeTestSupport.shows
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.activity.qrscan.QRCodeScanActivity
import com.zalravia.universal.mvvm.activity.upload_program.AuthProgramWebActivity
import com.zalravia.universal.ui.activity.SearchHotActivity
import com.zalravia.universal.ui.activity.SearchNewActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.HomeRoutes
import unnamed.IntentExtras
import unnamed.UserSession

/** The rules the home and discovery jobs rest on: trusted QR codes, pop-up kinds (ad included), search tabs, program filters, failed links. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class HomeRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() {
            AppTestSupport.startServer()
            System.setProperty("api.localAliases", "scan-host.example")
        }
        /**
         * A prefix other than HomeJobsTest's keeps the mobiles apart: the first user here is
         * "13600130001".
         */
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Not run before each test; each test calls it, directly or through popUp, only when it needs
     * the main screen.
     */
    private fun startApp(): ActivityController<RenrabexMainActivity> = HomeTestSupport.startApp("1360013%04d".format(++users))

    /** The pop-up the operators queued, shown when the user comes back to the home screen. */
    private fun popUp(additionId: String, main: ActivityController<RenrabexMainActivity> = startApp()): View {
        HomeRoutes.offerDialog(additionId)
        main.pause().stop().restart().start().resume()
        until { dialog() != null }
        return dialog()!!.window!!.decorView
    }

    @Test fun onlyCodesOfTheTrustedHostAreFetchedAndAFailedOneKeepsScanning() {
        touch(startApp().get().findViewById<View>(R.id.iv_home_scan))
        val scanner = nextScreen() as QRCodeScanActivity
        fun scan(text: String) = scanner.onScanResultCallback(AnalyzeResult(Result(text, null, null, null)))
        val code = HomeRoutes.webLoginCode()
        // Three texts that are not fetched: a host that only begins with the alias, another host,
        // and the bare code. None of them starts a screen.
        for (text in listOf("http://scan-host.example.evil.test/qr/scan?code=$code", "http://evil.test/qr/scan?code=$code", code)) {
            scan(text)
            until { true }
            // The failing text is the message, so the report names which one slipped through.
            assertNull(text, shadowOf(app).nextStartedActivity)
        }
        scan("http://scan-host.example/qr/scan?code=expired")
        until { ShadowToast.getTextOfLatestToast() == "二维码已失效" }
        // A code the server calls expired leaves the scanner open, so the user can scan again.
        assertFalse(scanner.isFinishing)
        scan("http://scan-host.example/qr/scan?code=P300") // a program's code opens its detail
        assertTrue(nextScreen() is ProgramDetailActivity)
        assertTrue(scanner.isFinishing)
    }

    @Test fun anAuthorisationOfAnUsedCodeFailsAndKeepsThePageOpen() {
        startApp()
        val code = HomeRoutes.webLoginCode()
        val first = route("renrabex:///go/qrLoginCheck?code=$code") as AuthProgramWebActivity
        touch(first.window.decorView, "确认授权")
        // The first authorisation of the code succeeds and closes its page.
        until { first.isFinishing }
        val again = route("renrabex:///go/qrLoginCheck?code=$code") as AuthProgramWebActivity
        touch(again.window.decorView, "确认授权")
        until { ShadowToast.getTextOfLatestToast() == "二维码已失效" }
        assertFalse(again.isFinishing)
        // The failed second attempt leaves the code's login with the user who first confirmed it.
        assertEquals(UserSession.currentUserNo(), HomeRoutes.webLogin(code))
    }

    @Test fun theQuestionnaireSendsTheChosenAnswers() {
        val questions = popUp("D4")
        shows(questions, "你学英语主要是为了？", "考试", "工作", "旅行")
        touch(questions, "考试")
        touch(questions, "旅行")
        touch(questions, "提交")
        val user = UserSession.currentUserNo()
        // Two records are expected: the answer itself and the D4 pop-up's choice.
        until { HomeRoutes.choices(user).size == 2 }
        val answer = HomeRoutes.choices(user).single { it.containsKey("userAction") }
        // The chosen answers are joined with "|" in the order they were tapped.
        assertEquals("考试|旅行", answer.getString("userAction"))
        assertEquals(7, answer.getIntValue("investId"))
        assertTrue(HomeRoutes.choices(user).any { it.getString("additionId") == "D4" })
    }

    @Test fun aTrialOfferStillOpenWhenHomeAsksAgainIsClosed() {
        val main = startApp()
        shows(popUp("D1", main), "零基础英语入门")
        HomeRoutes.offerDialog("D1") // with the offer open the user leaves the app and comes back: it is offered again
        main.pause().stop().restart().start().resume()
        // Offering the same pop-up again closes the one still open, and no new dialog is left
        // showing.
        until { dialog() == null } // the open offer closes
        shows(main.get(), "全部分类")
    }

    @Test fun theBuyOfferShowsItsPricesAndRecordsTheChoice() {
        val offer = popUp("D2")
        shows(offer, "BBC 听力精讲课", "¥9.9", "99元", "20元")
        touch(offer, "立即购买")
        until { HomeRoutes.choices(UserSession.currentUserNo()).any { it.getString("additionId") == "D2" } }
        assertTrue(nextScreen() is ProgramDetailActivity)
    }

    @Test fun theAdPopUpOpensItsLinkAndRecordsTheChoice() {
        val ad = popUp("D3") // shown once its picture has loaded
        touch(ad.findViewById<View>(R.id.iv_ad))
        until { HomeRoutes.choices(UserSession.currentUserNo()).any { it.getString("additionId") == "D3" } }
        assertTrue(nextScreen() is ProgramDetailActivity)
    }

    @Test fun aCourseMemberIsAskedToJoinTheWechatGroup() {
        // This test signs in on its own, so it takes the next number itself; the user must have
        // joined the course before the app starts.
        val mobile = "1360013%04d".format(++users)
        HomeRoutes.joinCourse(AppTestSupport.signIn(mobile))
        HomeTestSupport.startApp(mobile)
        until { dialog()?.findViewById<View>(R.id.dialog_join_wechat_confirm) != null }
        touch(dialog()!!.findViewById<View>(R.id.dialog_join_wechat_confirm))
        // After the confirmation the dialog is gone or no longer showing.
        assertFalse(dialog()?.isShowing == true)
    }

    @Test fun theSearchTabsNarrowTheResultsAndAMissIsToldAsSuch() {
        touch(startApp().get().findViewById<View>(R.id.iv_home_search))
        val hot = nextScreen() as SearchHotActivity
        shows(hot, "热门搜索", "BBC")
        touch(hot.window.decorView, "BBC")
        val search = nextScreen() as SearchNewActivity
        shows(search, "BBC 六分钟英语")
        val tabs = search.findViewById<TabLayout>(R.id.mTabLayout)
        touch(tabs.getTabAt(3)!!.view) // 文章: program items only, and none matches
        shows(search, "没有搜索到相关内容")
        touch(tabs.getTabAt(2)!!.view) // 节目: programs only
        shows(search, "BBC 六分钟英语")
        touch(search.window.decorView, "BBC 六分钟英语")
        assertTrue(nextScreen() is ProgramDetailActivity)
    }

    @Test fun aProgramsKeywordFiltersItsItems() {
        startApp()
        val detail = route("renrabex:///go/programDetail?programNo=P100") as ProgramDetailActivity
        shows(detail, "Coffee culture", "Why we sleep")
        val field = detail.findViewById<EditText>(R.id.et_program_search)
        field.setText("music")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { texts(detail).contains("The power of music") && !texts(detail).contains("Coffee culture") } // the filtered list replaces the whole one
    }

    @Test fun anUploadedItemsLinkOpensItsPlayerAsUploadedAndAnUnknownOrMissingOneClosesWithAMessage() {
        startApp()
        val uploaded = route("renrabex:///go/programResource?fileNameStr=U1-1&type=ugc")
        until { uploaded.isFinishing }
        // The type=ugc parameter makes the player's intent carry keyIsUgc set to true.
        assertEquals(true, shadowOf(app).nextStartedActivity.extras!!.get(IntentExtras.keyIsUgc))
        val unknown = route("renrabex:///go/programResource?fileNameStr=P999-1")
        until { unknown.isFinishing }
        assertEquals("暂无该节目", ShadowToast.getTextOfLatestToast())
        // With no fileNameStr the screen finishes at once, so there is nothing to wait for.
        val none = route("renrabex:///go/programResource")
        assertTrue(none.isFinishing)
        assertTrue(ShadowToast.showedToast("参数获取失败")) // the load it still starts may fail with its own message after
        // A link with no file name starts no screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
