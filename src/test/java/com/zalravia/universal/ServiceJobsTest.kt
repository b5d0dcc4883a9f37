/*
 * Drives the app's services, settings and web screens under Robolectric against a local server
 * started once for the class, then checks both what the screens show and what the server recorded.
 * Each test first signs in under a new mobile number in signedIn, so orders, reminder flags and
 * push flags stored on the server belong to that test alone. The companion's helpers act as a page
 * script calling the newer web bridge (pageCalls) and read the app's reply back from the last
 * JavaScript the web view evaluated (answer). A reply must therefore be read, often inside until,
 * before another script is evaluated. Screens behind the Mine tab are reached through mineTab and
 * mineItem, which wait for the signed-in user id to appear before tapping.
 */
package com.zalravia.universal

import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.elrivio.takephoto.model.Image
import com.previewlibrary.ZoomMediaLoader
import com.zalravia.common.receiver.NetBroadcastReceiver
import com.zalravia.fanzhuan.services.InitIntentService
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.fanzhuan.ui.activity.LearnRemindActivity
import com.zalravia.fanzhuan.ui.activity.SDKInfoActivity
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.longvideo.LongVideoTestSupport
import com.zalravia.longvideo.dialog.FeedbackDialog
import com.zalravia.longvideo.dialog.FeedbackReasonDialog
import com.zalravia.longvideo.ui.collection.learning.CollectionLearningActivity
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.activity.AboutActivity
import com.zalravia.universal.others.flipped.activity.TestWebViewActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.AgentWebActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.others.flipped.services.UpdateService
import com.zalravia.universal.pop.ItemSelectDialog
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.ErrorCorrectionActivity
import com.zalravia.universal.ui.activity.SettingActivity
import com.zalravia.universal.ui.activity.SettingReportActivity
import com.zhujiayi.lanrenenglish.R
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import server.Accounts
import server.ServiceRoutes
import server.StubServer
import unnamed.ActivityStack
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.AppPrefs
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.NetworkMonitor
import unnamed.PermissionUtils
import unnamed.PreferenceHelper
import unnamed.RequestHelper
import unnamed.RouteNavigator
import unnamed.UserSession
import unnamed.WebJsBridge
import java.io.File
import java.net.URL
import java.time.Duration

/** Services, settings and web pages, and the web bridges, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class ServiceJobsTest {
    /**
     * Holds state shared by all tests in the class; the counters below are never reset by the
     * tests, so each test or call gets a new value.
     */
    companion object {
        /**
         * Starts the server once before any test runs; every test then talks to the same server,
         * which is why each test signs in as its own user.
         */
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Counts sign-ins; signedIn pre-increments it, so the first test uses 1 and no number
         * repeats within a run.
         */
        private var users = 0
        /**
         * Counts bridge calls so each page call gets its own callback id (cb1, cb2, and so on),
         * which answer uses to match replies.
         */
        private var calls = 0

        /** A web page's call of the new web view's bridge ("func"), as the page's script makes it; answers the call's id. */
        fun pageCalls(web: WebView, method: String, data: Any? = null): String {
            // The pre-increment makes the first id cb1; the id ties this request to the reply the
            // app later evaluates as JavaScript.
            val id = "cb" + ++calls
            // Fetches the object the web view exposes to scripts under this name; the test calls
            // it directly instead of running page JavaScript.
            val bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeAndroid")
            // Looks up send by reflection with three String parameters, makes it accessible and
            // invokes it with the handler name func, a JSON body holding method and data, and the
            // callback id, as the page script would pass them.
            bridge.javaClass.getMethod("send", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
                .invoke(bridge, "func", JSONObject(mapOf("method" to method, "data" to data)).toJSONString(), id)
            // Runs queued main-looper work so handlers that reply at once have answered before the
            // id is returned; handlers that go to the server still need until on answer.
            shadowOf(Looper.getMainLooper()).idle()
            return id
        }

        /** What the app answered the page's call id, if it has. */
        fun answer(web: WebView, id: String): String? {
            // Only the most recent evaluated script is read, so a reply can be found only while no
            // later script has been evaluated; null when none has been evaluated yet.
            val js = shadowOf(web).lastEvaluatedJavascript ?: return null
            // Takes the text between _handleResponse( and the final ), wraps it in brackets and
            // parses it as a JSON array; e.g. a script ending _handleResponse("cb3","{}") yields
            // ["cb3","{}"], the id at index 0 and the reply at index 1.
            val args = org.json.JSONArray("[" + js.substringAfter("_handleResponse(").removeSuffix(")") + "]")
            // A reply addressed to another id gives null, which until treats as not yet answered.
            return if (args.optString(0) == id) args.getString(1) else null
        }

        /** Scrolls the screen until view is in sight, as a user does before touching it. */
        fun scrolledTo(view: View) = view.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true); shadowOf(Looper.getMainLooper()).idle() }

        /**
         * Returns the first WebView under the activity's window; the cast throws if the screen has
         * none.
         */
        fun webOf(activity: Activity) = find(activity.window.decorView) { it is WebView } as WebView

        /** The page the server serves at url. */
        fun fetch(url: String) = String(URL(url).readBytes())

        /**
         * Makes the shadow connectivity service report a connected Wi-Fi network; the private
         * mTypeName field is written by reflection so the info's type name reads WIFI, which the
         * connectivity test compares against.
         */
        fun wifi() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                .also { NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(it, "WIFI") })
    }

    /**
     * Read on each access, so it always gives the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in signedIn; being lateinit, reading it before setup throws.
     */
    private lateinit var mobile: String
    /**
     * The user number signIn returns for mobile; tests match it against screen text and server
     * records.
     */
    private lateinit var user: String

    /**
     * Runs before every test; the API config is reset before signing in so the sign-in uses fresh
     * settings, and the router is set up afterwards with its context forced in, so route
     * navigation inside the test can start activities.
     */
    @Before fun signedIn() {
        org.xutils.x.Ext.init(app) // as the launcher does at start
        ApiConfig.reset()
        // %04d pads the counter to four digits; e.g. the fifth test signs in as 13900220005.
        mobile = "1390022%04d".format(++users)
        user = signIn(mobile)
        ARouter.init(app)
        // Writes the private static mContext of the router's internal class by reflection, passing
        // null as the receiver because the field is static, so navigation has a context to start
        // activities from.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // Empties the stack left by earlier tests so nextScreen starts fresh; the ?. skips the
        // clear when no stack exists.
        ActivityStack.activityStack?.clear()
    }

    /**
     * Asks the server for the signed-in user's info through the app's own API client and blocks on
     * the first emission; the !! throws if the response carries no data.
     */
    private fun serverUser() = ApiServiceProvider.createApiService().getUserInfo(RequestHelper.toJsonRequestBody(JSONObject())).blockingFirst().datas!!

    /**
     * Opens the main screen on tab 0, taps the Mine tab and waits until the user id is shown, so
     * callers get a screen whose user info has loaded.
     */
    private fun mineTab(): RenrabexMainActivity {
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen() as RenrabexMainActivity
        touch(main.findViewById(R.id.activity_main_renrabex_rl_my))
        until { texts(main).contains("ID: $user") }
        return main
    }

    /** Taps the Mine list's row showing text; answers the screen it opens. */
    private fun mineItem(text: String): Activity {
        // Searches only inside the Mine group list for a TextView whose text equals the label
        // exactly; !! throws if no row shows it.
        var row = find(mineTab().findViewById(R.id.mGroupListView3)) { it is TextView && it.text == text }!!
        // Climbs from the label to the enclosing view whose class name contains ListItemView,
        // because the row, not its label, handles the tap.
        while (!row.javaClass.simpleName.contains("ListItemView")) row = row.parent as View
        Thread.sleep(1100) // past the app's fast-click guard (wall clock)
        touch(row)
        return nextScreen()
    }

    /**
     * Taps the VIP card, checks the purchase page's URL and served content, then has the page
     * request a payment; nothing is paid, so the page hears payStatus 0, one unpaid order exists
     * and the user stays non-VIP.
     */
    @Test fun theVipCardOpensThePurchasePageWhosePayLeavesTheOrderUnpaidAndTellsThePage() {
        touch(mineTab().findViewById(R.id.rl_vip_info))
        val page = nextScreen() as FlipWebViewActivity
        val web = webOf(page)
        val url = shadowOf(web).lastLoadedUrl
        // The URL is passed as the failure message, so a mismatch shows what was loaded.
        assertTrue(url, url.startsWith(ApiConfig.getInstance().renrabexVipPurchaseUrl + "?sourceAd="))
        assertTrue(fetch(url).contains("年度会员"))

        val pay = pageCalls(web, "pay", mapOf("productId" to "VIP12", "payType" to "aliPay", "sourceAd" to "renrabex_app_vip_mine"))
        // The pay call goes through the server, so its reply arrives later and is polled.
        until { answer(web, pay) != null }
        assertEquals("0", JSONObject.parseObject(answer(web, pay)).getString("payStatus"))
        // single fails if the call created no order or more than one.
        val order = ServiceRoutes.orders(user).single()
        // The server keeps the product as goodsNo and the chosen pay type as "1".
        assertEquals("VIP12" to "1", order.goodsNo to order.payType)
        assertFalse(order.paid)
        assertEquals(0, serverUser().vipFlag)
    }

    /**
     * Opens the older web screen by route, passing the URL under the studyDate extra, and calls
     * the pay method of its app interface directly; the order reaches the server unpaid and the
     * screen shows a failure toast.
     */
    @Test fun theOlderWebPageOrdersThroughItsPresenterAndTheOrderStaysUnpaid() {
        ARouter.getInstance().build("/go/web").withString(IntentExtras.studyDate, ApiConfig.getInstance().renrabexVipPurchaseUrl)
            .withString(IntentExtras.title, "开通会员").navigation()
        val page = nextScreen() as AgentWebActivity
        (shadowOf(webOf(page)).getJavascriptInterface("app") as WebJsBridge).pay("""{"productId":"VIP1","payType":"aliPay"}""")
        // The toast appears only after the server round trip, hence until.
        until { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertEquals(listOf("VIP1" to false), ServiceRoutes.orders(user).map { it.goodsNo to it.paid })
    }

    /**
     * Starts with the app reminder on at the server, turns it off through its switch, then checks
     * the second switch stays off until the account is bound through a simulated sign-in answer.
     */
    @Test fun remindersFromMineReachTheServerAndTheWeChatSwitchBindsWeChatFirst() {
        // Sets the server's stored flag before the screen opens, so the switch must load it as on.
        Accounts.info(mobile).put("appRemind", 1)
        touch(mineTab().findViewById(R.id.ll_mine_study_warn))
        val remind = nextScreen() as LearnRemindActivity
        val appSwitch = remind.findViewById<Switch>(R.id.switch_btn_app)
        val wxSwitch = remind.findViewById<Switch>(R.id.switch_btn_weixin)
        // Waits for the screen to load its state from the server before tapping, so the tap acts
        // on the loaded state.
        until { appSwitch.isChecked }
        touch(appSwitch)
        // getString reads the stored flag as text, so "0" is compared.
        until { Accounts.info(mobile).getString("appRemind") == "0" }

        touch(wxSwitch) // not bound yet: the switch stays off and WeChat is asked to sign in
        assertFalse(wxSwitch.isChecked)
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast())
        // Feeds the app a sign-in answer carrying an auth code, as the login callback would;
        // binding follows and then the switch turns on.
        AccountJobsTest.wechatAnswers(AccountJobsTest.authCode("wxRemind01"))
        until { wxSwitch.isChecked }
        assertEquals("1", Accounts.info(mobile).getString("wxRemind"))
        assertEquals(1, Accounts.info(mobile).getIntValue("bindWxFlag"))

        EventBusHelper.post(EventRefreshUserInfo()) // the screen takes a user refresh and goes on
        assertFalse(remind.isFinishing)
    }

    /**
     * Walks the settings screen: local preferences flip in place, the sleep timer sets
     * AudioService's mode, dialogs set speed and scoring, the cache is cleared, the push switch
     * reaches the server and the share sheet closes after a choice.
     */
    @Test fun settingsLandInTheAppsPreferencesAndThePushSwitchOnTheServer() {
        RenrabexApplication.getInstance().initIpa() // the version check: an app the server does not hold under review shows the scoring row
        // initIpa's result arrives asynchronously; the test goes on only once the review flag
        // reads off.
        until { !AppPrefs.isUnderReview(app) }
        val settings = mineItem("设置") as SettingActivity
        // The current values are read first, so the test asserts a flip whatever the defaults are.
        val download = AppPrefs.isOnlyWifiDownload(app)
        val play = AppPrefs.isOnlyWifiPlay(app)
        val screenOn = AppPrefs.isMessageLight(app)
        touch(settings.findViewById(R.id.rl_download))
        touch(settings.findViewById(R.id.rl_play))
        touch(settings.findViewById(R.id.rl_light))
        assertEquals(listOf(!download, !play, !screenOn), listOf(AppPrefs.isOnlyWifiDownload(app), AppPrefs.isOnlyWifiPlay(app), AppPrefs.isMessageLight(app)))

        // Creates the service so a player is running when the timer is chosen.
        val player = Robolectric.buildService(AudioService::class.java).create().get() // a program playing
        touch(settings.findViewById(R.id.ll_play_close)) // the sleep timer
        // Waits until the dialog's list has bound rows; before that the label lookup would find
        // nothing.
        until { settings.supportFragmentManager.fragments.any { it is ItemSelectDialog && it.view?.findViewById<ListView>(R.id.lv_str)?.childCount ?: 0 > 0 } }
        val timer = settings.supportFragmentManager.fragments.first { it is ItemSelectDialog }.requireView().findViewById<ListView>(R.id.lv_str)
        // Climbs from the label to the list's direct child, the row whose tap the list handles.
        val half = find(timer) { it is TextView && it.text == "30分钟后" }!!.let { v -> var p: View = v; while (p.parent !== timer) p = p.parent as View; p }
        touch(half)
        // The mode changes only after the dialog's handling runs, so it is polled.
        until { AudioService.timerMode == 770 }
        // Destroys the service and restores its static instance and mode, so later tests start
        // from the same static state.
        player.onDestroy()
        AudioService.instance = null
        AudioService.timerMode = 774

        // Grants the overlay permission in the shadow so the desktop switch can turn on without
        // asking for it.
        ShadowSettings.setCanDrawOverlays(true)
        touch(settings.findViewById(R.id.rl_desktop)) // desktop subtitles
        until { AppPrefs.isDesktopShow(app) }

        touch(settings.findViewById(R.id.speedSetView))
        // Taps the text 1.4 inside the speed dialog's window.
        touch(dialog()!!.window!!.decorView, "1.4")
        assertEquals(1.4f, AppPrefs.getSpeed(app))
        assertEquals("1.4x", settings.findViewById<TextView>(R.id.speedText).text.toString())
        touch(scrolledTo(settings.findViewById(R.id.setting_score)))
        touch(dialog()!!.window!!.decorView, "严格模式")
        // The scoring choice is stored as -1 under score_slack; the 0 is only the default for a
        // missing key.
        assertEquals(-1, PreferenceHelper.getInt("score_slack", 0))

        // Marks external storage mounted so the external cache directory exists and the clear
        // reaches it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A file in the external cache; its deletion proves the confirm cleared that directory.
        val cached = File(app.externalCacheDir, "clip.mp3").apply { writeText("audio") }
        touch(scrolledTo(settings.findViewById(R.id.rl_cache)))
        touch(dialog()!!.window!!.decorView, "确定")
        assertFalse(cached.exists())

        val push = settings.findViewById<View>(R.id.tb_notification)
        // The push switch starts off, matching the server's "0", before it is tapped.
        until { ServiceRoutes.pushFlag(user, false) == "0" && !(push as android.widget.Checkable).isChecked }
        touch(scrolledTo(push))
        // The toggle is sent to the server; until polls until it stores "1".
        until { ServiceRoutes.pushFlag(user, false) == "1" }

        touch(scrolledTo(settings.findViewById(R.id.rl_recommend))) // share the app
        // The share sheet is found as the fragment whose view holds the share row, not by its
        // class.
        until { settings.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.rl_share_wechat) != null } }
        val sheet = settings.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.rl_share_wechat) != null }
        // Checks both rows are shown, not only present in the layout.
        assertTrue(listOf("QQ", "QQ空间").all { row -> find(sheet.requireView()) { it is TextView && it.text == row && it.isShown } != null })
        touch(sheet.requireView().findViewById(R.id.rl_share_qq))
        // Lets the dismissal run before checking the sheet is no longer visible.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.supportFragmentManager.fragments.none { it === sheet && it.isVisible })
    }

    /**
     * Opens the privacy page through a pass-through screen, checks the complaint link starts a
     * mail intent, and that the SDK list shows its entries.
     */
    @Test fun aboutOpensTheAgreementsFromTheServerTheComplaintMailAndTheSdkList() {
        val about = mineItem("关于我们") as AboutActivity
        // Waits out the fast-click guard again, since mineItem's tap was just made.
        Thread.sleep(1100)
        touch(about.findViewById(R.id.tv_xieyi_yinsi))
        // That screen finishes as soon as it starts, so the web page is the screen after it.
        assertTrue(nextScreen().isFinishing) // the pass-through screen hands on to the web page
        val page = nextScreen() as FlipWebViewActivity
        val url = shadowOf(webOf(page)).lastLoadedUrl
        assertEquals(ApiConfig.getInstance().privacyPolicyUrl, url)
        assertTrue(fetch(url).contains("隐私政策"))
        // The title is the app name followed by the policy string.
        assertEquals(app.getString(R.string.app_name) + app.getString(R.string.policydialog_private), page.findViewById<TextView>(R.id.tv_topbar_title).text.toString())

        touch(about.findViewById(R.id.aboutUsReport))
        val report = nextScreen() as SettingReportActivity
        touch(report.window.decorView, "举报邮箱：report@service.example")
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the mail
        // intent is read from there.
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Checks both the mailto data and that the address list holds exactly one entry.
        assertEquals("mailto:" to "report@service.example", mail.data.toString() to mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        // Opened directly rather than from the about screen.
        val sdk = open(Intent(app, SDKInfoActivity::class.java))
        until { texts(sdk).containsAll(listOf("微信开放平台SDK", "使用目的：推送消息")) }
    }

    /**
     * Checks the newer version is flagged in settings, that the version row opens the store page,
     * and that the update dialog's download lands in the service's file and is handed to the
     * installer.
     */
    @Test fun aNewerVersionIsShownAndDownloadedFromTheServerAndHandedToTheInstaller() {
        RenrabexApplication.getInstance().initIpa() // the phonetics pages' version check
        // Waits until the newest version the server reports has been saved.
        until { AppPrefs.getNewestVersion(app) == "2.0.0" }
        val settings = mineItem("设置") as SettingActivity
        assertTrue(settings.findViewById<View>(R.id.tv_version_new).isShown)
        touch(scrolledTo(settings.findViewById(R.id.rl_version)))
        // A market: URI naming the app's own package.
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.data.toString())

        wifi()
        settings.checkAppVersion(true, true, true, null) // the flipped screens' newest-version check
        // dialog() is null until one shows, so the ?.let yields false meanwhile.
        until { dialog()?.let { texts(it.window!!.decorView).contains("发现新版本 v2.0.0") } == true }
        touch(dialog()!!.window!!.decorView, "马上更新")
        // Takes started services in order until the update service's intent; first throws if none
        // was started.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == UpdateService::class.java.name }
        // Builds the service with the very intent the dialog started.
        val service = Robolectric.buildService(UpdateService::class.java, start).create().get()
        service.onStartCommand(start, 0, 1) // as the system delivers it: the controller's startCommand also runs the main looper, where the small download may already have ended
        assertNotNull(shadowOf(service.notificationManager).getNotification(service.notificationId)) // its progress
        var install: Intent? = null
        // Polls for the installer intent, which is started once the download completes.
        until { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install!!.action to install!!.type)
        // The saved file must match byte for byte what the server serves at that path.
        assertArrayEquals(URL(StubServer.baseUrl() + "files/service/lanren-2.0.0.apk").readBytes(), service.apkFile.readBytes())
    }

    /**
     * Drives the newer bridge's methods in turn: token, user, token refresh, navbar, photo upload,
     * recording, call, native route and closing the page.
     */
    @Test fun theNewWebViewsBridgeDoesItsNativePartAndAnswersThePage() {
        RouteNavigator.openWeb(ApiConfig.getInstance().flippedSalesUrl)
        val page = nextScreen() as FlipWebViewActivity
        val web = webOf(page)
        // Captured before the refresh so the new token can be compared with it.
        val token = UserSession.getUserInfoTab()!!.accessToken
        val asked = pageCalls(web, "getAccessToken")
        // These two replies come back while pageCalls idles the looper, so they are read without
        // until.
        assertEquals(token, JSONObject.parseObject(answer(web, asked)).getString("accessToken"))
        val who = pageCalls(web, "getUser")
        assertEquals(user, JSONObject.parseObject(answer(web, who)).getString("userNo"))
        val refreshed = pageCalls(web, "getAccessTokenByRefreshToken")
        // The refresh goes through the server, so its reply is polled.
        until { answer(web, refreshed) != null }
        val newToken = JSONObject.parseObject(answer(web, refreshed)).getString("accessToken")
        assertNotEquals(token, newToken)
        // The server must hold the new token as live.
        assertTrue(Accounts.active(newToken))
        val colour = pageCalls(web, "setNavbarColor", mapOf("color" to "#123456", "title" to "会员中心", "titleColor" to "#ffffff"))
        // Compares the reply with the title set from the call's data.
        assertEquals("11111" to "会员中心", answer(web, colour) to page.findViewById<TextView>(R.id.tv_topbar_title).text.toString())

        // Grants the camera, storage, media and recording permissions up front so neither the
        // picker nor the recorder stops to ask.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES", *PermissionUtils.getAudioRecordPermissions().toTypedArray())
        Thread.sleep(1100) // past the app's fast-click guard (wall clock)
        val photo = pageCalls(web, "openAlbumCameraSelect")
        // Chooses the album option in the dialog the call opened.
        touch(dialog()!!.window!!.decorView, "从相册中选择")
        // A real 40x30 PNG, so the upload sends actual image bytes.
        val png = File(app.cacheDir, "pick.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK, // as the app's picker answers
            Intent().putParcelableArrayListExtra("images_result", arrayListOf(Image(1, png.name, png.path, true))))
        until { answer(web, photo) != null }
        // The reply's imageUrl must serve non-empty content, showing the upload reached the
        // server.
        assertTrue(URL(JSONObject.parseObject(answer(web, photo)).getString("imageUrl")).readBytes().isNotEmpty())
        val record = pageCalls(web, "onRecordTestEngineStart", mapOf("refText" to "hello"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the start tone
        // The start counts as done when the reply is exactly code 0.
        until { answer(web, record) == """{"code":0}""" }
        val scored = pageCalls(web, "onRecordTestEngineStop")
        until { answer(web, scored) != null }
        // The stop reply names a recorded audio file that must exist on disk.
        assertTrue(File(JSONObject.parseObject(answer(web, scored)).getJSONObject("data").getString("audioPath")).exists())

        pageCalls(web, "makeCall", mapOf("mobile" to "4000000000"))
        // makeCall starts a tel: intent for the given number.
        assertEquals("tel:4000000000", shadowOf(app).nextStartedActivity.data.toString())
        pageCalls(web, "goNativeRoute", mapOf("routePath" to "/go/messageCenter"))
        // The route leads to the message centre screen, checked by class name.
        assertEquals("com.zalravia.universal.ui.activity.MessageCenterActivity", nextScreen().javaClass.name)
        pageCalls(web, "closePage")
        // closePage finishes the web screen.
        assertTrue(page.isFinishing)
    }

    /**
     * Calls the older interface's methods directly; it answers token refreshes through an h5Sdk
     * callback named by the caller.
     */
    @Test fun theOlderWebViewsInterfaceAnswersAndPostsToItsScreen() {
        val page = open(Intent(app, TestWebViewActivity::class.java).putExtra(IntentExtras.studyDate, ApiConfig.getInstance().flippedSalesUrl))
        val bridge = shadowOf(webOf(page)).getJavascriptInterface("app") as WebJsBridge
        assertEquals(user, bridge.getUser())
        assertEquals(UserSession.getUserInfoTab()!!.accessToken, bridge.getAccessToken())
        // The argument names the page callback the new token is passed to.
        bridge.getAccessTokenByRefreshToken("tokenBack")
        shadowOf(Looper.getMainLooper()).idle()
        // Polls until the callback script, javascript:h5Sdk.tokenBack(…), has been evaluated.
        until { shadowOf(webOf(page)).lastEvaluatedJavascript?.startsWith("javascript:h5Sdk.tokenBack(") == true }
        // Extracts the token between (' and ') and checks the server holds it as active.
        assertTrue(Accounts.active(shadowOf(webOf(page)).lastEvaluatedJavascript.substringAfter("('").substringBefore("')")))
        bridge.pay("""{"productId":"VIP12","payType":"aliPay","goodsType":"1"}""")
        // The order reaches the server first; the failure toast follows.
        until { ServiceRoutes.orders(user).isNotEmpty() }
        until { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertFalse(ServiceRoutes.orders(user).single().paid)
        bridge.doUserLogin("{}")
        shadowOf(Looper.getMainLooper()).idle()
        // doUserLogin starts the login screen.
        assertEquals(RenrabexLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Hands the page a certificate error with a handler that records its calls, and checks the
     * dialog's positive button cancels the load instead of proceeding.
     */
    @Test fun aPageWhoseCertificateFailsTheCheckIsStoppedWhenTheUserAnswersTheDialog() {
        val url = ApiConfig.getInstance().flippedSalesUrl
        val web = webOf(open(Intent(app, TestWebViewActivity::class.java).putExtra(IntentExtras.studyDate, url)))
        // Collects handler calls in order, so any second call would show as a longer string.
        var answered = ""
        val handler = object : SslErrorHandler() { // as the web view hands it over
            override fun proceed() { answered += "proceed" }
            override fun cancel() { answered += "cancel" }
        }
        // An untrusted-certificate error for the page's own URL.
        shadowOf(web).webViewClient.onReceivedSslError(web, handler, SslError(SslError.SSL_UNTRUSTED, SslCertificate("page", "nobody", "", ""), url))
        shadowOf(Looper.getMainLooper()).idle()
        touch((dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        // Exactly one cancel and no proceed.
        assertEquals("cancel", answered)
    }

    /**
     * Submitting with nothing typed only toasts; with text the report carries the line, the
     * correction and the file fields, and the screen closes.
     */
    @Test fun aSubtitleCorrectionIsRefusedEmptyAndThenStored() {
        val correction = open(Intent(app, ErrorCorrectionActivity::class.java) // as the program page opens it for a line
            .putExtra("key_English", "How are you?").putExtra("key_Chinese", "你好吗？").putExtra("key_FileName", "cafe-001")
            .putExtra("Key_Prefix", "cafe").putExtra("Key_Position", 3))
        // The screen shows its title and both lines it was given.
        assertTrue(texts(correction).containsAll(listOf("纠错", "How are you?", "你好吗？")))
        touch(correction.window.decorView, "提交")
        assertEquals("请输入纠错内容", ShadowToast.getTextOfLatestToast())
        correction.findViewById<EditText>(R.id.edt_write).setText("How old are you?")
        touch(correction.window.decorView, "提交")
        until { ServiceRoutes.reports("errordata").isNotEmpty() }
        val stored = ServiceRoutes.reports("errordata").single()
        // The content joins the position extra, the original line and the typed correction; e.g.
        // position 3 gives the prefix 第3行:.
        assertEquals("第3行:How are you? \n纠错:How old are you?", stored.getString("content"))
        assertEquals("cafe-001" to "cafe", stored.getString("filename") to stored.getString("prefix"))
        // The screen closes only after the report is stored.
        until { correction.isFinishing }
    }

    /**
     * Opens a long-video collection, picks a reason in the feedback dialog, and checks an empty
     * contact is refused before the filled-in feedback reaches the long-video server.
     */
    @Test fun theLongVideoFeedbackNeedsAContactAndSendsItsKindAndReasons() {
        // Starts the long-video server support; watched records the feedback it receives.
        val watched = LongVideoTestSupport.start()
        PreferenceHelper.putInt("times", 3) // the free uses the home screen caches
        RouteNavigator.navigateByRoute("one:///longVideo/collectionVideo?lid=101")
        // Opens the screen the route started, then the learning screen it leads to.
        open(LongVideoTestSupport.started())
        val learning = open(LongVideoTestSupport.nextScreen()) as CollectionLearningActivity
        fun tap(view: View) { LongVideoTestSupport.advance(1100); touch(view) } // past the double-tap guards
        tap(learning.viewBinding.ivFeedback)
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        until { feedback.viewBinding.tabFeedback.tabCount == 3 } // the kinds the app ships
        tap(feedback.viewBinding.reasonLayout)
        val reasons = ShadowDialog.getLatestDialog() as FeedbackReasonDialog
        val screen = app.resources.displayMetrics // lays the sheet out, so its list binds its rows
        reasons.window!!.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY)); layout(0, 0, screen.widthPixels, screen.heightPixels) }
        // Finds the reason label, then climbs to its first clickable ancestor, the row that takes
        // the tap.
        var row = find(reasons.viewBinding.reasonList) { it is TextView && it.text == "中文翻译错误" }!!
        while (!row.isClickable) row = row.parent as View
        tap(row)
        // Confirming carries the chosen reason back to the feedback dialog.
        tap(reasons.viewBinding.confirm)

        tap(feedback.viewBinding.feedbackSure)
        // Submitting without a contact only toasts.
        assertEquals("邮箱或手机号不能为空", ShadowToast.getTextOfLatestToast())
        feedback.viewBinding.feedbackAddress.setText("13900000000")
        tap(feedback.viewBinding.feedbackSure)
        until { watched.feedbacks.isNotEmpty() }
        val sent = watched.feedbacks.single()
        // The kind sent is the tab the dialog starts on, with the contact and the single chosen
        // reason.
        assertEquals(listOf("字幕问题", "13900000000", "中文翻译错误"),
            listOf(sent.getString("classify"), sent.getString("emailOrPhoneNum"), sent.getJSONArray("selection").single()))
    }

    /**
     * Clears the Rx error handler and the image loader, then runs the service the INIT action
     * resolves to, and checks both are set again.
     */
    @Test fun theInitActionSetsTheRxErrorHandlerAndTheImageLoader() {
        RxJavaPlugins.reset()
        // The loader field is private, so it is cleared and read by reflection.
        val loader = ZoomMediaLoader::class.java.getDeclaredField("loader").apply { isAccessible = true }
        loader.set(ZoomMediaLoader.getInstance(), null)
        val intent = Intent("com.binfenyingyu.flipped.action.INIT").setPackage(app.packageName)
        // Resolves through the manifest, showing the action is declared for this service.
        val resolved = app.packageManager.resolveService(intent, 0)!!.serviceInfo
        assertEquals(InitIntentService::class.java.name, resolved.name)
        val service = Robolectric.buildIntentService(InitIntentService::class.java, intent).create().get()
        // onHandleIntent is protected, so it is invoked reflectively on the built service.
        InitIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
        assertNotNull(RxJavaPlugins.getErrorHandler())
        assertNotNull(loader.get(ZoomMediaLoader.getInstance()))
    }

    /**
     * Checks the app's receivers are registered for connectivity changes and that NetworkMonitor
     * reads NONE and then WIFI.
     */
    @Test fun aConnectivityChangeReachesTheAppsNetworkReceiversAndTheMonitorTracksIt() {
        val receivers = shadowOf(app).getReceiversForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(receivers.toString(), receivers.any { it is NetBroadcastReceiver })
        val receiver = receivers.first { it is NetworkMonitor.NetworkReceiver }
        // this$0 is the synthetic field an inner class holds for its outer instance; reading it
        // gives the monitor that owns the receiver.
        val monitor = receiver.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(receiver) as NetworkMonitor
        // With no active network the monitor must report NONE.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Delivers the broadcast before the monitor is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("NONE", monitor.networkType)
        wifi()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("WIFI", monitor.networkType)
    }

    /**
     * Places a widget, sends the refresh action straight to the provider and waits for its views
     * to be recreated showing the app name.
     */
    @Test fun theRefreshActionRedrawsThePlacedWidgetThroughItsWorker() {
        // Recreating views on every update yields a new view object, so the identity check below
        // detects the redraw.
        val widgets = shadowOf(AppWidgetManager.getInstance(app)).apply { setAlwaysRecreateViewsDuringUpdate(true) }
        val id = widgets.createWidget(RenrabexAppWidget::class.java, R.layout.renrabex_app_widget)
        val before = widgets.getViewFor(id)
        app.sendBroadcast(Intent("android.appwidget.action.REFRESH").setComponent(ComponentName(app, RenrabexAppWidget::class.java)))
        // Polls because the redraw happens through a worker, not within the broadcast.
        until { widgets.getViewFor(id) !== before }
        assertTrue(find(widgets.getViewFor(id)) { it is TextView && it.text == app.getString(R.string.app_name) } != null)
    }
}
