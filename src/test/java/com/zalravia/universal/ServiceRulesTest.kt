/*
 * Robolectric tests drive the VIP purchase web page, the settings version check, the
 * error-correction form and the agreement screen against the server that AppTestSupport starts
 * once for the class. Before each test, signedIn signs in a new numbered user, so the orders and
 * reports ServiceRoutes holds belong to that test alone. The purchase tests call the page's bridge
 * methods through pageCalls and wait with until for the page's JSON answer. They then compare the
 * page's payStatus with the paid flag of the server's orders and with the user's vipFlag.
 */
package com.zalravia.universal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.ServiceJobsTest.Companion.answer
import com.zalravia.universal.ServiceJobsTest.Companion.pageCalls
import com.zalravia.universal.ServiceJobsTest.Companion.scrolledTo
import com.zalravia.universal.ServiceJobsTest.Companion.webOf
import com.zalravia.universal.ui.activity.ErrorCorrectionActivity
import com.zalravia.universal.ui.activity.PrivateWebActivity
import com.zalravia.universal.ui.activity.SettingActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.ServiceRoutes
import unnamed.ActivityStack
import unnamed.ApiConfig
import unnamed.AppInfo
import unnamed.AppPrefs
import unnamed.RouteNavigator
import unnamed.UserSession

/** The rules the payment, version and report jobs rest on: the server says whether an order is paid, an update is offered only to an older app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class ServiceRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Shared by every test in the class and raised in signedIn, so the first test signs in as
         * "1390033%04d".format(1) = 13900330001 and the next as 13900330002.
         */
        private var users = 0
    }

    /**
     * A getter, so each use reads the application Robolectric built for the current test rather
     * than one kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: String

    /**
     * xUtils, ApiConfig and the sign-in come before ARouter and any screen, since the screens
     * opened later read the user and the configured URLs.
     */
    @Before fun signedIn() {
        org.xutils.x.Ext.init(app)
        ApiConfig.reset()
        user = signIn("1390033%04d".format(++users))
        ARouter.init(app)
        // Overwrites ARouter's static context by reflection, because a route started without an
        // activity starts from that context, and it would otherwise keep the Application from the
        // first test that initialised the router.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // Empties the app's own activity stack so screens left by an earlier test are not counted
        // as open.
        ActivityStack.activityStack?.clear()
    }

    /**
     * Routes to the purchase page with a source tag; the cast throws if the route opens any other
     * screen.
     */
    private fun purchasePage(): FlipWebViewActivity {
        RouteNavigator.openVipPurchase("renrabex_app_vip_rules")
        return nextScreen() as FlipWebViewActivity
    }

    /**
     * Polls until the page has answered the given call, then parses that answer with fastjson and
     * returns its payStatus, or null when the answer has no such key.
     */
    private fun payStatus(page: FlipWebViewActivity, call: String): String? {
        until { answer(webOf(page), call) != null }
        return JSONObject.parseObject(answer(webOf(page), call)).getString("payStatus")
    }

    /** WeChat Pay's answer as WeChat delivers it: an intent to the app's pay callback. */
    private fun wechatPayAnswers(errCode: Int) {
        // The response goes through the WeChat SDK's own message sender to the app's
        // WXPayEntryActivity, carrying a PayResp with the given errCode in its bundle.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + ".wxapi.WXPayEntryActivity"
            content = "weixin://sendresp?appid=" + AppInfo.getAppId(app)
            bundle = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // Opens the activity the send started, so its handler receives the response and tells the
        // page.
        nextScreen()
    }

    /**
     * The client reports success, yet the page answers "0" because it asks the server, which has
     * the single order unpaid; single() also fails if more or fewer than one order was made.
     */
    @Test fun anAlipayAnswerOfPaidLeavesThePageUnpaidWhileTheServerHasTheOrderUnpaid() {
        val page = purchasePage()
        PayTask.answerNext("9000")
        val pay = pageCalls(webOf(page), "pay", mapOf("productId" to "VIP1", "payType" to "aliPay"))
        assertEquals("0", payStatus(page, pay))
        assertFalse(ServiceRoutes.orders(user).single().paid)
        assertEquals(0, UserSession.getUserInfoData()!!.vipFlag)
    }

    @Test fun aWeChatPayAnswerMakesThePageAskTheServerAndOnlyAPaidOrderMakesTheUserVip() {
        val page = purchasePage()
        val pay = pageCalls(webOf(page), "flippedpay", mapOf("goodsNo" to "VIP12", "payType" to "weChatPay"))
        // Waits for the first order to reach the server before WeChat answers, so the cancel
        // refers to an order that exists.
        until { ServiceRoutes.orders(user).isNotEmpty() }
        wechatPayAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("0", payStatus(page, pay))

        // A second pay call makes a second order, and last() picks that newer one.
        val again = pageCalls(webOf(page), "flippedpay", mapOf("goodsNo" to "VIP12", "payType" to "weChatPay"))
        until { ServiceRoutes.orders(user).size == 2 }
        val order = ServiceRoutes.orders(user).last()
        // Reads the page's private orderIdText by reflection, so that the paid report below is
        // sent only once the page holds the new order's id.
        val ordered = FlipWebViewActivity::class.java.getDeclaredField("orderIdText").apply { isAccessible = true }
        until { ordered.get(page) == order.orderId.toString() } // the page holds the new order
        ServiceRoutes.paid(order.orderId) // the payment provider reports it paid
        wechatPayAnswers(BaseResp.ErrCode.ERR_OK)
        assertEquals("1", payStatus(page, again))
        // The VIP flag is refreshed after the paid answer on another thread, so it is polled.
        until { UserSession.getUserInfoData()?.vipFlag == 1 }
    }

    /**
     * "unionPay" is not a type the page handles, so it shows the type-error toast and sends
     * nothing.
     */
    @Test fun aPayTypeThePageDoesNotKnowMakesNoOrder() {
        val page = purchasePage()
        pageCalls(webOf(page), "pay", mapOf("productId" to "VIP1", "payType" to "unionPay"))
        assertEquals("支付类型错误", ShadowToast.getTextOfLatestToast())
        // A wait-until cannot prove that no request arrives, so a fixed pause gives a stray order
        // request time to reach the server before the empty check.
        Thread.sleep(300)
        assertTrue(ServiceRoutes.orders(user).isEmpty())
    }

    @Test fun anAppAsNewAsTheNewestVersionIsToldItIsUpToDate() {
        // Sets the installed versionName equal to the stored newest version, so the app is neither
        // older nor newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.0.0"
        AppPrefs.setNewestVersion(app, "2.0.0")
        val settings = open(Intent(app, SettingActivity::class.java)) as SettingActivity
        // With equal versions the new-version badge stays hidden, and the touch below shows the
        // up-to-date toast locally.
        assertFalse(settings.findViewById<View>(R.id.tv_version_new).isShown)
        touch(scrolledTo(settings.findViewById(R.id.rl_version)))
        assertEquals("当前已是最新版本!", ShadowToast.getTextOfLatestToast())
        // An explicit check asks the server too; the expected result is an up-to-date toast and no
        // update dialog.
        settings.checkAppVersion(true, true, true, null)
        until { ShadowToast.getTextOfLatestToast() == "您目前使用的是最新版" }
        assertNull(AppTestSupport.dialog())
    }

    @Test fun aCorrectionOfAQuestionSendsOnlyTheTypedTextWithTheQuestion() {
        // The order id is put as the Int 7 and read back from the stored report as the string "7",
        // next to the typed text.
        val correction = open(Intent(app, ErrorCorrectionActivity::class.java)
            .putExtra("key_English", "Which is right?").putExtra("key_FileName", "cafe-001").putExtra("Key_Prefix", "cafe").putExtra("Key_Question_OrderID", 7))
        correction.findViewById<EditText>(R.id.edt_write).setText("答案应为 B")
        touch(correction.window.decorView, "提交")
        until { ServiceRoutes.reports("errordata").isNotEmpty() }
        val stored = ServiceRoutes.reports("errordata").single()
        assertEquals("答案应为 B" to "7", stored.getString("content") to stored.getString("question_order_id"))
    }

    @Test fun anAgreementOfNoKnownKindOpensNothing() {
        // WEB_TITLE 5 is a value the activity has no page for, so it finishes at once and starts
        // no other screen.
        val pass = open(Intent(app, PrivateWebActivity::class.java).putExtra(PrivateWebActivity.WEB_TITLE, 5))
        assertTrue(pass.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
