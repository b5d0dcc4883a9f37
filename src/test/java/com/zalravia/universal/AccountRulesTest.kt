/*
 * Checks the rules beneath the account flows in AccountJobsTest and reuses its companion helpers.
 * It checks which screen each kind of login leads to, that a kids login opens the kids home only
 * once, what phone binding and nickname editing refuse, and what photo results do on the label and
 * profile screens. Every test starts signed out through AccountJobsTest.freshApp, against a stub
 * server started once for the class. Results are read from the screens started, the toasts, the
 * saved session and the stub's Accounts records.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.yalantis.ucrop.UCrop
import com.zalravia.fanzhuan.ui.activity.CustomizationForLabelActivity
import com.zalravia.universal.AccountJobsTest.Companion.authCode
import com.zalravia.universal.AccountJobsTest.Companion.newMobile
import com.zalravia.universal.AccountJobsTest.Companion.nextIntent
import com.zalravia.universal.AccountJobsTest.Companion.profile
import com.zalravia.universal.AccountJobsTest.Companion.route
import com.zalravia.universal.AccountJobsTest.Companion.serverUser
import com.zalravia.universal.AccountJobsTest.Companion.signIn
import com.zalravia.universal.AccountJobsTest.Companion.signInByWx
import com.zalravia.universal.AccountJobsTest.Companion.wechatAnswers
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.KidsMainActivity
import com.zalravia.universal.mvvm.activity.KidsPhoneLoginActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.others.flipped.activity.BindAccountActivity
import com.zalravia.universal.pop.RoundHeadPortraitSelectDialog
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import server.Accounts
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.UserSession
import java.io.File
import java.time.Duration

/** The rules the account jobs rest on: where each login goes next, what binding and editing refuse, the photo results. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AccountRulesTest {
    companion object {
        /**
         * Runs once for the class, before freshApp runs for the first test.
         */
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    @Before fun fresh() = AccountJobsTest.freshApp()

    @Test fun aReturningWeChatUserGoesStraightToTheMainScreen() {
        // Registers the WeChat account first, then drops only the local session, so the next login
        // from the screen comes from an account the server already knows.
        signInByWx("wx-back")
        UserSession.deleteAllUserTab()
        route("/go/login")
        wechatAnswers(authCode("wx-back"))
        assertTrue(nextScreen() is RenrabexMainActivity)
    }

    @Test fun kidsTouristLoginReachesTheKidsHome() {
        route("/go/kidsLogin")
        val phone = nextScreen() as KidsPhoneLoginActivity
        touch(phone.window.decorView, "游客登录")
        assertTrue(nextScreen() is KidsMainActivity)
        assertTrue(UserSession.isLogin())
        // A tourist is signed in, but with an empty mobile in the saved user info.
        assertEquals("", UserSession.getUserInfo()!!.mobile)
    }

    @Test fun aKidsLoginOpensOneKidsHome() {
        route("/go/kidsLogin")
        val phone = nextScreen() as KidsPhoneLoginActivity
        touch(phone.window.decorView, "游客登录")
        assertTrue(nextScreen() is KidsMainActivity)
        until { phone.isFinishing } // the route to the kids home has arrived
        // Drains every other started screen. A second KidsMainActivity among them would mean the
        // home was opened twice.
        val more = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(more.toString(), more.contains(KidsMainActivity::class.java.name))
    }

    @Test fun kidsWeChatAnswerIsHandledOnceAndReachesTheKidsHome() {
        route("/go/kidsLogin")
        nextScreen() as KidsPhoneLoginActivity
        wechatAnswers(authCode("wx-kid")) // handling it posts no new event: one answer, one login
        assertTrue(nextScreen() is KidsMainActivity)
        assertEquals(1, UserSession.getUserInfo()!!.bindWxFlag)
    }

    /**
     * Reaches the label choice as a new WeChat user. Each caller passes its own code.
     */
    private fun labels(code: String): UserLabelChooseActivity {
        route("/go/login")
        wechatAnswers(authCode(code))
        return nextScreen() as UserLabelChooseActivity
    }

    @Test fun aPhotoResultOnTheProfileLabelsIsPassedOver() {
        val labels = labels("wx-photo")
        labels.onActivityResult(6000, Activity.RESULT_OK, null) // the identity page holds no photo dialog
        // The labels screen must stay open after a result it has no use for.
        assertFalse(labels.isFinishing)
    }

    @Test fun notKnowingTheLevelLeadsToTheLabelBasedPlan() {
        val labels = labels("wx-unsure")
        // Setting currentItem starts the scroll to the level page, and levelPage then draws frames
        // until the page arrives.
        labels.viewPager.currentItem = 1
        val level = AccountJobsTest.levelPage(labels)
        until { AppTestSupport.find(level) { it is TextView && it.text.startsWith("我不知道") } != null }
        // The tap needs the option's full text, while the wait above only checked how it begins.
        touch(level, "我不知道（马上进入5分钟英语测评）")
        touch(level.findViewById(R.id.btn_complete))
        assertEquals(CustomizationForLabelActivity::class.java.name, nextIntent().component!!.className)
    }

    @Test fun bindingAPhoneNeedsItsCodeAndANumberNoOtherAccountHolds() {
        val taken = newMobile()
        signIn(taken)
        // The first account holds the taken number. The WeChat account signed in after it has no
        // number, and it is the one that binds.
        signInByWx("wx-bind")
        touch(profile().findViewById(R.id.ll_bind_phone))
        val bind = nextScreen() as BindAccountActivity
        // Types a number, asks for its code, waits until the stub has recorded it, then types what
        // the code function answers for that code and submits.
        fun submit(mobile: String, code: (String) -> String) {
            bind.findViewById<EditText>(R.id.et_phone).setText(mobile)
            touch(bind.findViewById(R.id.tv_btn_code))
            until { Accounts.sentCode(mobile) != null }
            bind.findViewById<EditText>(R.id.et_verify_code).setText(code(Accounts.sentCode(mobile)!!))
            touch(bind.findViewById(R.id.btn_bind_account))
        }
        val mobile = newMobile()
        // Sends a wrong code: 1111 if the real code is 0000, otherwise 0000.
        submit(mobile) { if (it == "0000") "1111" else "0000" }
        until { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)) // the get-code button comes back after its minute's countdown
        // The right code, but for the number the first account already holds.
        submit(taken) { it }
        until { ShadowToast.getTextOfLatestToast() == "该手机号已绑定其他账号" }
        // Neither refusal left a number bound to the WeChat account.
        assertEquals("", serverUser().mobile)
        bind.findViewById<EditText>(R.id.et_phone).setText(mobile) // the code sent before is still good
        bind.findViewById<EditText>(R.id.et_verify_code).setText(Accounts.sentCode(mobile))
        touch(bind.findViewById(R.id.btn_bind_account))
        until { bind.isFinishing }
        assertEquals(mobile, serverUser().mobile)
    }

    @Test fun anEmptyNicknameCannotBeCommitted() {
        signIn(newMobile())
        touch(profile().findViewById(R.id.ll_name))
        val edit = dialog()!!
        edit.findViewById<EditText>(R.id.et_content).setText("")
        // With empty text the commit button is disabled, so an empty name cannot be sent.
        assertFalse(edit.findViewById<View>(R.id.tv_commit).isEnabled)
        edit.findViewById<EditText>(R.id.et_content).setText("新名字")
        assertTrue(edit.findViewById<View>(R.id.tv_commit).isEnabled)
    }

    @Test fun anAlbumPhotoIsCroppedUploadedAndSavedAsTheHeadPortrait() {
        val mobile = newMobile()
        signIn(mobile)
        val info = profile()
        // Grants the image and camera permissions first, so no permission request comes between
        // the tap and the sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtils.imageCameraPermissions.toTypedArray())
        touch(info.findViewById(R.id.iv_headview))
        var sheet: DialogFragment? = null
        // The sheet is a DialogFragment, and the test waits until its view exists before tapping
        // inside it.
        until { sheet = info.supportFragmentManager.fragments.firstOrNull { it is RoundHeadPortraitSelectDialog } as DialogFragment?; sheet?.view != null }
        touch(sheet!!.requireView(), "从相册选择")
        val pick = shadowOf(info).nextStartedActivityForResult
        // The album choice asks the document picker for a file.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // Answers the picker with a content uri as the chosen photo, which leads the profile to
        // start the crop.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        val crop = shadowOf(info).nextStartedActivityForResult
        // UCrop's output uri is the path where the crop screen would write its image.
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // Writes an 8x8 PNG to that path, so the upload that follows has a real file to read.
        File(out.path!!).outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        // The upload and the save finish asynchronously, so the test waits until the server's
        // headPortrait field is filled.
        until { Accounts.info(mobile)!!.getString("headPortrait").isNotEmpty() }
        val head = Accounts.info(mobile)!!.getString("headPortrait")
        assertEquals(head, UserSession.getUserInfo()!!.headPortrait)
        // The same address must be the one Glide loaded into the profile's head view.
        assertEquals(head, loaded(info.findViewById(R.id.iv_headview)))
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the picker and the crop, answered above
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen()
        touch(main.findViewById(R.id.activity_main_renrabex_rl_my))
        until { main.findViewById<View>(R.id.ic_head)?.isShown == true }
        // The main screen's Mine header must load the same address as the profile did.
        assertEquals(head, loaded(main.findViewById(R.id.ic_head)))
    }

    /** The address of the image a view shows, once Glide has loaded it. */
    private fun loaded(view: View): Any? {
        // The Glide request is found among the view's keyed tags. mKeyedTags is read by reflection
        // because View does not expose it.
        val tags = View::class.java.getDeclaredField("mKeyedTags").apply { isAccessible = true }.get(view) as android.util.SparseArray<*>
        val request = (0 until tags.size()).map { tags.valueAt(it) }.first { it is com.bumptech.glide.request.Request } as com.bumptech.glide.request.Request
        // Waits until the request completes or stops running, so the assertion below can tell a
        // failed load from a finished one.
        until { request.isComplete || !request.isRunning }
        assertTrue("the image loads", request.isComplete)
        // model is the source the request was built from, here the address of the image.
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    @Test fun anUnpaidKidSeesTheOfferInsteadOfAValidity() {
        signIn(newMobile())
        val main = route("/go/kidsMain") as KidsMainActivity
        touch(main.findViewById(R.id.iv_kids_mine))
        // The coins and the ID fill from their own requests, and the test waits for both before
        // checking the visibilities.
        until { main.findViewById<TextView>(R.id.tv_kids_mine_coin).text.isNotEmpty() && main.findViewById<TextView>(R.id.tv_id).text.isNotEmpty() }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_kids_open_vip).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_kids_validity_period).visibility)
        // Without the paid fields, the page shows the not-activated string where a paid user sees
        // the validity.
        assertTrue(texts(main).contains(main.getString(R.string.activity_user_info_nonactivaty)))
    }
}
