/*
 * Drives the app's first screens under Robolectric against the local server that the companion
 * starts once for the class: launch from the manifest's launcher intent, the consent dialog, then
 * the server picker dialog. Each test follows the app from screen to screen by taking the next
 * started activity and opening it itself, so the order of touches and waits must match the order
 * in which the app shows its screens. The tests check where the flow ends: the launcher finishing
 * when consent is refused, and the mark info the main screen receives for a new phone user or for
 * a user already signed in.
 */
package com.zalravia.universal

import android.widget.EditText
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.launch
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.PhoneLoginActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Accounts
import unnamed.IntentExtras
import unnamed.PreferenceHelper
import unnamed.UserSession

/** The launcher from the manifest, the privacy consent, then the login or the open-screen ad, then the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStartTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    /**
     * Runs before every test, so a sign-in made earlier (the last test signs in before launch)
     * cannot skip the login screen that the phone test expects.
     */
    @Before fun firstStart() = UserSession.deleteAllUserTab()

    /** Agrees to the privacy policy and picks the local server, as a first start asks. */
    private fun consent() {
        until { dialog() != null }
        assertTrue(texts(dialog()!!.window!!.decorView).contains("温馨提示"))
        touch(dialog()!!.window!!.decorView, "同意")
        // The picker replaces the consent dialog, and both show up through dialog(); waiting on
        // the picker's own text keeps the next touch out of the consent dialog while that is still
        // the latest one.
        until { dialog()?.let { texts(it.window!!.decorView).contains("本地环境-Local") } == true }
        touch(dialog()!!.window!!.decorView, "本地环境-Local")
    }

    @Test fun refusingTheConsentClosesTheApp() {
        val logo = launch()
        until { dialog() != null }
        touch(dialog()!!.window!!.decorView, "不同意")
        assertTrue(logo.isFinishing)
        assertFalse(PreferenceHelper.getBoolean("hasAgreePolicy", false))
    }

    @Test fun aNewUserLogsInByPhoneAndReachesTheMainScreen() {
        launch()
        consent()
        val login = nextScreen()
        assertTrue(login is RenrabexLoginActivity)
        touch(login.window.decorView, "手机号登录")
        val phone = nextScreen() as PhoneLoginActivity
        phone.findViewById<EditText>(R.id.et_login_phone).setText("13800138000")
        // Ticks the agreement box before the code is requested and the login tapped.
        touch(phone.window.decorView, "《用户协议》和《隐私政策》")
        touch(phone.findViewById<android.view.View>(R.id.rl_verification_code))
        // The code goes out through the server on another thread; until keeps the main looper
        // running until the server has recorded a code for this number.
        until { Accounts.sentCode("13800138000") != null }
        phone.findViewById<EditText>(R.id.et_login_code).setText(Accounts.sentCode("13800138000"))
        touch(phone.window.decorView, "登录")
        val main = nextScreen() as RenrabexMainActivity
        // The login hands its result to the main screen in the intent's mark info extra; a fresh
        // number must arrive there as a new user whose number is the session's.
        val mark = main.getIntent().getSerializableExtra(IntentExtras.getMarkInfoKey()) as RenrabexMarkInfoDatas
        assertEquals(UserSession.currentUserNo(), mark.userNo)
        assertEquals(true, mark.isNewUser)
    }

    @Test fun aSignedInUserSeesTheOpenScreenAdCountDownThenTheMainScreen() {
        // Signing in before launch stores a session, so after consent the start screen shows the
        // ad countdown instead of the login.
        val user = signIn("13800138001")
        val logo = launch()
        consent()
        until { texts(logo).contains("A little progress every day.") }
        assertTrue(texts(logo).toString(), texts(logo).contains("每天进步一点点") && texts(logo).any { it.startsWith("跳过") })
        val main = nextScreen() as RenrabexMainActivity
        assertEquals(user, (main.getIntent().getSerializableExtra(IntentExtras.getMarkInfoKey()) as RenrabexMarkInfoDatas).userNo)
        assertTrue(logo.isFinishing)
    }
}
