/*
 * Drives the account and kids-home flows end to end under Robolectric: each test starts from a
 * route or screen, taps real views, and checks the app's saved session against the stub server's
 * records in Accounts. The companion holds the helpers that AccountRulesTest also imports.
 * freshApp clears the session and rebinds ARouter before every test, and signIn and signInByWx log
 * in straight through the API when a test only needs a signed-in user. wechatAnswers delivers a
 * WeChat auth answer through the SDK's own sender. nextScreen, nextIntent and until poll the main
 * looper, because answers arrive from other threads and screens open frames later.
 */
package com.zalravia.universal

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.fanzhuan.ui.activity.CustomizationForLoadingActivity
import com.zalravia.kidcourse.ui.detail.CourseDetailActivity
import com.zalravia.kidcourse.ui.note.CourseNoteListActivity
import com.zalravia.universal.mvvm.activity.KidsMainActivity
import com.zalravia.universal.mvvm.activity.UserSelectClassifyActivity
import com.zalravia.universal.others.flipped.activity.AboutActivity
import com.zalravia.universal.others.flipped.activity.BindAccountActivity
import com.zalravia.universal.others.flipped.activity.ModifyBindAccountActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.ModifyUserInfoActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.others.flipped.mvp.view.activity.PhoneLoginActivity
import com.zalravia.universal.mvvm.activity.KidsPhoneLoginActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UserInfoActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.KidsUserInfoActivity
import com.zalravia.universal.ui.activity.LogoActivity
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import server.Accounts
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.AppInfo
import unnamed.ClipboardRouteDialog
import unnamed.IntentExtras
import unnamed.getStringParam
import unnamed.RouteNavigator
import unnamed.UserSession
import unnamed.UserSession2
import java.time.Duration

/** Accounts and the kids home, each from the screen or route that reaches it, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AccountJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Counter behind newMobile; it only counts up, so each call in a run gets a different
         * number.
         */
        private var users = 0

        /** WeChat's answer as WeChat delivers it: an intent to the app's wxapi callback, built by the SDK's own sender. */
        fun wechatAnswers(resp: BaseResp) {
            // The real application is used, so the answer reaches the app's own package and its
            // registered callback screen.
            val app = RuntimeEnvironment.getApplication()
            MMessageActV2.send(app, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                // The content carries the app id that AppInfo reads for this app, as WeChat's own
                // answers carry it.
                content = "weixin://sendresp?appid=" + AppInfo.getAppId(app)
                // toBundle writes the response fields into the bundle, and the wx_token_key entry
                // is added beside them as the SDK's sender expects.
                bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
            })
            // Takes the callback screen off the started list, so a test's next nextScreen call
            // sees what the callback opens rather than the callback itself.
            nextScreen()
        }

        /**
         * A null code stands for a refusal, with errCode ERR_AUTH_DENIED. Any other code comes
         * back with errCode 0, a granted answer carrying that code.
         */
        fun authCode(code: String?) = SendAuth.Resp().apply { this.code = code; errCode = if (code == null) BaseResp.ErrCode.ERR_AUTH_DENIED else 0 }

        /** A fresh app: nobody signed in. */
        fun freshApp() {
            // Clears the API configuration and every stored user tab, so no login survives from an
            // earlier test.
            ApiConfig.reset()
            UserSession.deleteAllUserTab()
            // init runs on every call, but it keeps its first context, which is why the holder
            // field is overwritten below.
            ARouter.init(RuntimeEnvironment.getApplication())
            // routes opened without a screen go through the context ARouter kept from its first init: this test's app
            Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        }

        /**
         * %04d pads the count to four digits: the first call answers 13700130001 and the second
         * 13700130002, so numbers stay eleven digits long up to the 9999th user.
         */
        fun newMobile() = "1370013%04d".format(++users)

        /**
         * The pairs become a fastjson object and then a JSON request body. Called with no pairs,
         * as serverUser does, it sends an empty object.
         */
        fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

        /** Signs a phone user in through the server and keeps the login as the login pages do; answers the user number. */
        fun signIn(mobile: String): String {
            // A fresh service is built on each call, so it picks up whatever the ApiConfig and
            // session hold at that moment.
            val api = ApiServiceProvider.createApiService()
            // The code must be sent first: Accounts.sentCode reads the code the stub recorded for
            // this number, and the login call below needs it.
            api.sendSecurityCode(body("mobile" to mobile, "codeType" to "3")).blockingFirst()
            // blockingFirst waits for the first answer, so the login has finished before the
            // session is saved.
            val login = api.loginByMobileOauth(body("mobile" to mobile, "securityCode" to Accounts.sentCode(mobile))).blockingFirst()
            // Saving through UserSession2 is what makes UserSession report the new user on the
            // next line.
            UserSession2.saveLoginResponse(LoginResponse(login.datas))
            return UserSession.currentUserNo()
        }

        /** The same for a WeChat user, by the code of WeChat's answer. */
        fun signInByWx(code: String) =
            UserSession2.saveLoginResponse(LoginResponse(ApiServiceProvider.createApiService().loginByWxRenrabex(body("code" to code)).blockingFirst().datas))

        /** The signed-in user as the server answers subverter/info. */
        fun serverUser() = ApiServiceProvider.createApiService().getUserInfo(body()).blockingFirst().datas!!

        /** The profile, as a signed-in user reaches it: the main screen's Mine tab, then its header. */
        fun profile(): UserInfoActivity {
            // Opens the main screen on tab 0, and the Mine tab is then tapped to reach the header.
            RouteNavigator.openRenrabexMainWithTab(0, null)
            val main = nextScreen() as RenrabexMainActivity
            touch(main.findViewById(R.id.activity_main_renrabex_rl_my))
            // The header is tapped only once it is shown, because the Mine tab's content may not
            // be visible right after the tap.
            until { main.findViewById<View>(R.id.ll_user_info)?.isShown == true }
            touch(main.findViewById(R.id.ll_user_info))
            return nextScreen() as UserInfoActivity
        }

        /** The labels' level page once the pager has scrolled to it (a device draws frames as time passes; the pager scrolls as it is drawn). */
        fun levelPage(labels: UserLabelChooseActivity): View {
            val screen = labels.window.decorView
            // An off-screen canvas the size of the window: drawing into it runs the frames the
            // pager needs to move.
            val frame = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
            // The wait ends when scrollX equals one page width, that is, when page 1 is fully in
            // view. On this 360dp xhdpi screen that is 720 px if the pager spans the width.
            until { screen.draw(frame); labels.viewPager.scrollX == labels.viewPager.width }
            // fragments[1] is the second page. requireView fails if the pager has not yet created
            // its view.
            return labels.fragments[1].requireView()
        }

        /** The next screen the app starts, without opening it. */
        fun nextIntent(): Intent {
            var next: Intent? = null
            // Intents without a component, such as implicit ones, are taken and dropped. Polling
            // goes on until one names a screen, which is returned without being started.
            until { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
            return next!!
        }

        /** Opens the screen of a route as the app's navigation does. */
        fun route(path: String): Activity {
            // The route goes through ARouter, whose context freshApp set to this test's
            // application, so the screen starts from it.
            RouteNavigator.navigate(path)
            // nextScreen starts the opened screen and answers it, so callers cast it to the
            // activity they expect.
            return nextScreen()
        }
    }

    /**
     * Runs before every test, so each test starts with nobody signed in.
     */
    @Before fun fresh() = freshApp()

    @Test fun aWeChatAnswerSignsANewUserInAndOpensTheProfileLabels() {
        val login = route("/go/login") as RenrabexLoginActivity
        // A refusal first: it only shows the failure toast, and the login screen must stay open,
        // as the last assertion checks.
        wechatAnswers(authCode(null))
        assertEquals("微信授权登录失败", ShadowToast.getTextOfLatestToast())
        wechatAnswers(authCode("wx-new"))
        // A WeChat user the server has not seen goes on to the label choice, already marked as
        // bound to WeChat and given the default nickname.
        assertTrue(nextScreen() is UserLabelChooseActivity)
        assertEquals(1, UserSession.getUserInfo()!!.bindWxFlag)
        assertEquals("微信用户", UserSession.getUserInfo()!!.nickname)
        assertFalse(login.isFinishing)
    }

    @Test fun aKidSignsInByPhoneAndCodeAndReachesTheKidsHome() {
        route("/go/kidsLogin") // the one-tap number login never signs in here: the app falls back to phone login
        val phone = nextScreen() as KidsPhoneLoginActivity
        val mobile = newMobile()
        phone.findViewById<EditText>(R.id.et_login_phone).setText(mobile)
        touch(phone.window.decorView, "获取")
        // The code exists only once the stub has received the request, so the test waits for it
        // before typing anything.
        until { Accounts.sentCode(mobile) != null }
        touch(phone.findViewById(R.id.login_fliepped_a_cb_agree))
        // Types a code that is sure to be wrong: 1111 when the sent code is 0000, otherwise 0000.
        // The wrong-code toast must then come.
        phone.findViewById<EditText>(R.id.et_login_code).setText(if (Accounts.sentCode(mobile) == "0000") "1111" else "0000")
        touch(phone.window.decorView, "登录")
        until { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // Now the right code, and then a second tap on the same button.
        phone.findViewById<EditText>(R.id.et_login_code).setText(Accounts.sentCode(mobile))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        touch(phone.window.decorView, "登录")
        assertTrue(nextScreen() is KidsMainActivity)
        // The saved user carries the number typed on the screen, so the login reached the session.
        assertEquals(mobile, UserSession.getUserInfo()!!.mobile)
    }

    @Test fun theKidsHomeListsTheCoursesAndMineShowsTheUser() {
        val mobile = newMobile()
        val userNo = signIn(mobile)
        // The long literal is kept as the test's own value for the deadline field.
        Accounts.info(mobile)!!.apply { put("xxyyVipFlag", 1); put("xxyyVipDeadline", 1893499200000L) } // paid, as a test's own call
        val main = route("/go/kidsMain") as KidsMainActivity
        // Waits until the course list's adapter holds exactly 2 rows, the count this test expects
        // from the stub server.
        until { main.findViewById<RecyclerView>(R.id.rv_course)?.adapter?.itemCount == 2 }
        touch(main.findViewById(R.id.iv_kids_mine))
        until { main.findViewById<TextView>(R.id.tv_id).text == "ID: $userNo" }
        // The default name is the prefix plus the number's last four digits. For 13700130001,
        // substring(7) is 0001.
        assertEquals("用户" + mobile.substring(7), main.findViewById<TextView>(R.id.tv_name).text)
        until { main.findViewById<TextView>(R.id.tv_kids_mine_coin).text == "0" } // the coins come by their own request
        // containsAll checks these texts together, including the validity line that comes from the
        // paid fields set above.
        assertTrue(texts(main).containsAll(listOf("ID: $userNo", "0", "有效期至\n2030.01.01")))
        touch(main.window.decorView, "我的笔记")
        assertTrue(nextScreen() is CourseNoteListActivity)
        touch(main.window.decorView, "关于我们")
        assertTrue(nextScreen() is AboutActivity)
    }

    @Test fun loggingOutRevokesTheTokenClearsTheUserAndOpensTheLogin() {
        signIn(newMobile())
        // The token is read before logout, so the server can be asked afterwards whether it was
        // revoked.
        val token = UserSession.currentUserTab()!!.accessToken
        val info = profile()
        touch(info.findViewById(R.id.tv_outlogin))
        touch(dialog()!!.window!!.decorView, "退出")
        until { !Accounts.active(token) && !UserSession.isLogin() } // the login screen, which clears the session as it opens, opens frames later
        assertTrue(nextScreen() is RenrabexLoginActivity)
        assertTrue(info.isFinishing)
        // Drains every stopped service in order. The study report service must be among them.
        val stopped = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService }.map { it.component!!.className }.toList()
        assertTrue(stopped.toString(), stopped.contains("com.zalravia.common.service.LoungerStudyReportService"))
    }

    @Test fun loggingOutOfTheKidsProfileRevokesTheTokenClearsTheUserAndRestartsTheApp() {
        signIn(newMobile())
        val token = UserSession.currentUserTab()!!.accessToken
        val main = route("/go/kidsMain") as KidsMainActivity
        touch(main.findViewById(R.id.iv_kids_mine))
        until { main.findViewById<View>(R.id.iv_head)?.isShown == true }
        touch(main.findViewById(R.id.iv_head))
        val info = nextScreen() as KidsUserInfoActivity
        touch(info.window.decorView, "退出登录")
        touch(dialog()!!.window!!.decorView, "退出")
        // The restart is checked through nextIntent, so LogoActivity is never actually started
        // here.
        assertEquals(LogoActivity::class.java.name, nextIntent().component!!.className)
        // ShadowProcess records that the app killed its own process id instead of ending it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        assertFalse(Accounts.active(token))
        assertFalse(UserSession.isLogin())
        // Both the profile and the kids home must be finishing, not just the screen that was
        // tapped.
        assertTrue(info.isFinishing && main.isFinishing)
    }

    @Test fun aNewUserPicksIdentityAndLevelAndGetsACustomPlan() {
        route("/go/login")
        wechatAnswers(authCode("wx-plan"))
        val labels = nextScreen() as UserLabelChooseActivity
        val identity = labels.fragments[0].requireView()
        // The identity options come from the server, so the test waits for them before tapping
        // one.
        until { texts(identity).contains("初中") }
        touch(identity, "初中")
        touch(identity.findViewById(R.id.btn_complete))
        until { labels.viewPager.currentItem == 1 }
        // The chosen stage is already on the server once the pager has moved on to the level page.
        assertEquals("初中", serverUser().stage)
        val level = levelPage(labels)
        // The level options are bound later than the page itself, so the test waits for the option
        // text first.
        until { AppTestSupport.find(level) { it is TextView && it.text == "初级" } != null }
        touch(level, "初级")
        touch(level.findViewById(R.id.btn_complete))
        val plan = nextIntent()
        assertEquals(CustomizationForLoadingActivity::class.java.name, plan.component!!.className)
        // The 初级 choice reaches the plan screen as level A2, stored under IntentExtras.levelKey().
        assertEquals("A2", plan.getStringExtra(IntentExtras.levelKey()))
    }

    @Test fun aNewPhoneUserPicksCategoriesThenColumns() {
        val mobile = newMobile()
        Accounts.marks(mobile)["jump1"] = 0 // the server asks this new user for interests first
        touch(route("/go/login").window.decorView, "手机号登录")
        val phone = nextScreen() as PhoneLoginActivity
        phone.findViewById<EditText>(R.id.et_login_phone).setText(mobile)
        touch(phone.window.decorView, "《用户协议》和《隐私政策》")
        // The tap that sends the code is made only after the number is typed and the agreement
        // text is tapped.
        touch(phone.findViewById(R.id.rl_verification_code))
        until { Accounts.sentCode(mobile) != null }
        phone.findViewById<EditText>(R.id.et_login_code).setText(Accounts.sentCode(mobile))
        touch(phone.window.decorView, "登录")
        // The jump1 mark set above sends this user to the category choice instead of the labels.
        val classify = nextScreen() as UserSelectClassifyActivity
        until { texts(classify).contains("英语听力") }
        touch(classify.window.decorView, "英语听力")
        touch(classify.findViewById(R.id.fragment_user_select_column_next))
        until { texts(classify).contains("BBC 6 Minute English") }
        touch(classify.window.decorView, "BBC 6 Minute English")
        touch(classify.findViewById(R.id.item_select_classify_done))
        assertEquals(UserLabelChooseActivity::class.java.name, nextIntent().component!!.className)
        // The picked category and column are stored together in the user's columns field,
        // separated by a bar.
        assertEquals("1|K1", Accounts.info(mobile)!!.getString("columns"))
    }

    @Test fun aPhoneUserChangesTheBoundNumberWithACode() {
        val mobile = newMobile()
        val other = newMobile()
        signIn(mobile)
        touch(profile().findViewById(R.id.ll_bind_phone))
        val bind = nextScreen() as BindAccountActivity
        // The bound-number page must show the current number. If it does not, the failure message
        // lists all the texts it found.
        assertTrue(texts(bind).toString(), texts(bind).contains(mobile))
        touch(bind.findViewById(R.id.btn_modify_phone))
        val modify = nextScreen() as ModifyBindAccountActivity
        modify.findViewById<EditText>(R.id.et_phone).setText(other)
        touch(modify.findViewById(R.id.tv_btn_code))
        until { Accounts.sentCode(other) != null }
        modify.findViewById<EditText>(R.id.et_verify_code).setText(Accounts.sentCode(other))
        touch(modify.findViewById(R.id.btn_bind_phone))
        // The modify page finishing marks the change as done: the server and the local session
        // must then both hold the new number.
        until { modify.isFinishing }
        assertEquals(other, serverUser().mobile)
        assertEquals(other, UserSession.getUserInfo()!!.mobile)
    }

    @Test fun theProfileTakesANicknameALevelAndAWeChatBinding() {
        val mobile = newMobile()
        signIn(mobile)
        val info = profile()
        touch(info.findViewById(R.id.ll_name))
        dialog()!!.findViewById<EditText>(R.id.et_content).setText("小明")
        touch(dialog()!!.findViewById(R.id.tv_commit))
        // Waits on the server record, not the screen, because the nickname is saved by its own
        // request.
        until { Accounts.info(mobile)!!.getString("nickname") == "小明" }
        assertEquals("小明", info.findViewById<TextView>(R.id.tv_name).text.toString())

        touch(info.findViewById(R.id.ll_level))
        // The level screen is not opened by nextIntent. AppTestSupport.open starts it from that
        // intent, so its result can be passed back by hand.
        val request = nextIntent()
        val levels = AppTestSupport.open(request) as ModifyUserInfoActivity
        until { texts(levels).contains("中级") }
        touch(levels.window.decorView, "中级")
        until { levels.isFinishing }
        // The level page's result code and data are handed to the profile by receiveResult, as the
        // system would do when the page returns.
        shadowOf(info).receiveResult(request, shadowOf(levels).resultCode, shadowOf(levels).resultIntent)
        assertEquals("中级", info.findViewById<TextView>(R.id.tv_level).text.toString())
        assertEquals("中级", Accounts.info(mobile)!!.getString("subverterLevelTitle"))

        wechatAnswers(authCode("wx-profile")) // the answer to the binding's auth request
        // The binding is done once the saved user shows bindWxFlag 1. The success toast and the
        // server flag are checked after that.
        until { UserSession.getUserInfo()?.bindWxFlag == 1 }
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, Accounts.info(mobile)!!.getIntValue("bindWxFlag"))
    }

    @Test fun aSavedLevelLeavesNoLoadingShownOnItsPage() {
        signIn(newMobile())
        touch(profile().findViewById(R.id.ll_level))
        val levels = AppTestSupport.open(nextIntent()) as ModifyUserInfoActivity
        until { texts(levels).contains("中级") }
        touch(levels.window.decorView, "中级")
        until { levels.isFinishing }
        // No dialog whose base context is the level page may still be showing once the page is
        // finishing.
        assertFalse(ShadowDialog.getShownDialogs().any { (it.context as? ContextWrapper)?.baseContext === levels && it.isShowing })
    }

    @Test fun aCopiedShareCodeOpensTheSharedItemAndClearsTheClipboard() {
        signIn(newMobile())
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Clipboard text holding a share code, placed before the main screen opens and reads it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "【懒人英语】魔法英语 Level 1，复制口令 LROR7K2M 打开"))
        RouteNavigator.openRenrabexMainWithTab(0, null)
        nextScreen()
        var shared: Dialog? = null
        // The dialog is looked up among all shown dialogs by type, because it appears only after
        // the main screen has read the code.
        until { shared = ShadowDialog.getShownDialogs().firstOrNull { it is ClipboardRouteDialog && it.isShowing }; shared != null }
        assertTrue(texts(shared!!.window!!.decorView).contains("魔法英语 Level 1"))
        // Once the dialog is showing, the clipboard's first item holds empty text.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        touch(shared!!.findViewById(R.id.dialogClipGoNext))
        val course = nextIntent()
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        // The shared course opens with magic1 as its prefix parameter.
        assertEquals("magic1", course.getStringParam("prefix"))
    }
}
