/*
 * Robolectric tests that drive the phonetics screens against the stub server started once per
 * class, checking what each screen shows and which screen a tap starts. Before each test,
 * appStarted resets the API config, sets up ARouter and xUtils, empties the app's activity stack
 * and grants the recording and storage permissions, so every test begins from the same app state.
 * A test starts a screen either by route or by an explicit intent. After that, opened takes the
 * next activity the app starts, checks its class and brings it up through AppTestSupport.open. The
 * until helper polls because the server's answers and the screens' updates arrive asynchronously.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.universal.AppTestSupport.find
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.IpaActivity
import com.zalravia.universal.others.ipa.IpaMainActivity
import com.zalravia.universal.others.yinbiao.ui.activity.IpaCompareActivity
import com.zalravia.universal.others.yinbiao.ui.activity.IpaComparePreActivity
import com.zalravia.universal.others.yinbiao.ui.activity.IpaIntroduceActivity
import com.zalravia.universal.others.yinbiao.ui.activity.IpaStudyActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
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
import unnamed.ApiConfig
import unnamed.PermissionUtils
import unnamed.RouteNavigator

/** Native phonetics: the home feed's phonetics page, a sound's study steps and test, the sound comparisons, the legacy phonetics home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class IpaJobsTest {
    /**
     * The stub server is started once for the whole class rather than before each test.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    /**
     * ApiConfig is reset before any request so that URLs point at this class's server, and ARouter
     * is set up before the route calls the tests make. The aPermission test later denies the audio
     * permissions granted here.
     */
    @Before fun appStarted() {
        ApiConfig.reset()
        ARouter.init(RuntimeEnvironment.getApplication())
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication()) // as the launcher's start does
        unnamed.ActivityStack.activityStack?.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES")
    }

    /**
     * Pops started intents until one names a component: component-less intents, such as a
     * permission request, are consumed and skipped. It then fails unless the class is cls, so a
     * different screen starting first breaks the test here rather than later.
     */
    private fun <T : Activity> opened(cls: Class<T>): T {
        var next: Intent? = null
        until { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        assertEquals(cls.name, next!!.component!!.className)
        return cls.cast(open(next!!))!!
    }

    /**
     * Walks one sound, /iː/, from the home grid through its nine steps and its test, then opens
     * the pair list, one comparison and the introduction from the same home screen.
     */
    @Test fun thePhoneticsPageShowsThe48SoundsAndStudiesOneStepByStep() {
        RouteNavigator.navigateWithBundle("/go/yinbiaoHome")
        val home = opened(IpaActivity::class.java)
        until { texts(home).contains("48个音标") }
        assertTrue(texts(home).toString(), texts(home).containsAll(listOf("单元音", "/iː/", "/ɪ/", "/æ/")))

        touch(home.window.decorView, "/iː/")
        val study = opened(IpaStudyActivity::class.java)
        until { texts(study).contains("看见") }
        assertTrue(texts(study).toString(), texts(study).containsAll(listOf("/iː/", "单元音", "/siː/", "1/9")))
        // each step shows its part of the sound, "下一步" moves on: video, try, spellings, words, phrases, sentences, test
        for ((step, shown) in listOf("2/9" to "舌尖抵下齿，嘴角向两边展开，发长音", "3/9" to "/iː/", "4/9" to "/iː/", "5/9" to "看见",
                "6/9" to "再见", "7/9" to "很高兴认识你。", "8/9" to "sit")) {
            // Each tap waits over a second of wall-clock time so the app does not drop consecutive
            // "下一步" taps as repeated clicks.
            Thread.sleep(1100)
            touch(study.window.decorView, "下一步")
            // The failure is rethrown naming the step and what the screen held instead, since a
            // bare until timeout would not say which step stalled.
            try { until { texts(study).containsAll(listOf(step, shown)) } } catch (e: AssertionError) { throw AssertionError("$step $shown: ${texts(study)}") }
        }
        // the test: the options holding the sound are right
        val options = find(study.window.decorView) { it is ListView && it.isShown } as ListView
        assertEquals(listOf("see", "sit", "meat"), (0 until options.childCount).map { texts(options.getChildAt(it)).first() })
        // Rows 0 and 2 ("see" and "meat") are the options containing the sound; row 1 ("sit") is
        // left unchecked.
        listOf(0, 2).forEach { touch(options.getChildAt(it).findViewById(R.id.tv_ipa_learn_4_button)) }
        touch(study.window.decorView, "提交")
        until { texts(study).containsAll(listOf("9/9", "完美")) }

        // The home activity is still alive under the study screen, so its top-right icon can be
        // tapped directly.
        touch(home.findViewById(R.id.iv_top_right))
        val pairs = opened(IpaComparePreActivity::class.java)
        val list = pairs.findViewById<ListView>(R.id.lv_compare)
        until { texts(pairs).contains("/iː/ - /ɪ/") }
        assertEquals(12, list.adapter.count)
        // Row 1 is the second pair, which the next check expects to be /e/ against /æ/, starting
        // at 1 of 6.
        touch(list.getChildAt(1))
        val compare = opened(IpaCompareActivity::class.java)
        assertTrue(texts(compare).toString(), texts(compare).containsAll(listOf("/e/发音", "/æ/发音", "1/6")))

        touch(home.findViewById(R.id.iv_top_left))
        opened(IpaIntroduceActivity::class.java)
    }

    /**
     * With the audio permissions denied, opening the comparisons first shows the app's own consent
     * dialog, whose accept button triggers the system request.
     */
    @Test fun aPermissionRequestTheSystemBreaksOffOpensNoComparisonsAndSaysWhy() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*PermissionUtils.audioPermissions.toTypedArray())
        RouteNavigator.navigateWithBundle("/go/yinbiaoHome")
        val home = opened(IpaActivity::class.java)
        until { texts(home).contains("48个音标") }
        touch(home.findViewById(R.id.iv_top_right))
        touch(AppTestSupport.dialog()!!.window!!.decorView, "接受授权")
        // the system's permission dialog is interrupted: it answers with no permissions and no results
        home.onRequestPermissionsResult(shadowOf(home).lastRequestedPermission.requestCode, emptyArray(), IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every started intent; generateSequence stops at the first null.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        // Component-less intents are compared by action, so the list shows that only the system
        // permission request was started and no comparison screen.
        assertEquals(listOf("android.content.pm.action.REQUEST_PERMISSIONS"), started.map { it.component?.className ?: it.action }) // the system's dialog only
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("需要请求您的录音权限"))
    }

    /**
     * Opens the older phonetics home by explicit intent and checks its sound grid, its first-learn
     * entry and its category tab.
     */
    @Test fun theLegacyPhoneticsHomeListsTheSounds() {
        val main = open(Intent(RuntimeEnvironment.getApplication(), IpaMainActivity::class.java))
        until { texts(main).containsAll(listOf("单元音", "/iː/", "/ɪ/")) }
        Thread.sleep(1100) // past the fast-click guard
        touch(main.window.decorView, "/iː/")
        // The study screen opened from this home must reach the /siː/ example, as in the first
        // test.
        until { texts(opened(IpaStudyActivity::class.java)).contains("/siː/") }
        touch(main.findViewById(R.id.rl_ipa_first_learn))
        opened(IpaIntroduceActivity::class.java)
        touch(main.findViewById(R.id.activity_main_renrabex_rl_category))
        until { texts(main).containsAll(listOf("口语", "BBC 六分钟英语")) }
        touch(main.window.decorView, "BBC 六分钟英语")
        opened(com.zalravia.universal.mvvm.activity.ProgramDetailActivity::class.java)
    }

    @Test fun aSoundsTestAsksForAChoiceAndTellsPartlyRightFromWrong() {
        // Uses the first sound of the first group in the application's list, building that list
        // first if baseIpaEntity is still null.
        val sound = RenrabexApplication.getInstance().apply { if (baseIpaEntity == null) initIpa() }.ipaList[0].d[0]
        val study = open(Intent(RuntimeEnvironment.getApplication(), IpaStudyActivity::class.java).putExtra("Key_Entity_Now", sound))
        // Seven IndexHolder(0) posts, each followed by idling the main looper, take the screen
        // from 1/9 to 8/9 without the taps and waits the first test needs.
        repeat(7) { unnamed.EventBus.getDefault().post(unnamed.IndexHolder(0)); shadowOf(Looper.getMainLooper()).idle() }
        until { texts(study).containsAll(listOf("8/9", "see", "sit", "meat")) }
        // Checks the given option rows on the visible list and submits; with no rows it submits an
        // empty choice.
        fun choose(vararg rows: Int) {
            val options = find(study.window.decorView) { it is ListView && it.isShown } as ListView
            rows.forEach { touch(options.getChildAt(it).findViewById(R.id.tv_ipa_learn_4_button)) }
            touch(study.window.decorView, "提交")
        }
        choose()
        assertEquals("请选择答案", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Only one of the two right options is picked, so the answer is partly right.
        choose(0) // one of the two right options
        until { texts(study).containsAll(listOf("很棒", "跳过", "重新选择")) }
        touch(study.window.decorView, "重新选择")
        until { texts(study).contains("提交") }
        // Row 1, "sit", is wrong, so this choice must show the wrong notice and no praise.
        choose(0, 1) // a wrong option among them
        until { texts(study).contains("重新选择") }
        assertTrue(study.findViewById<View>(R.id.tv_notice_wrong).isShown)
        assertTrue(!texts(study).contains("很棒"))
    }
}
