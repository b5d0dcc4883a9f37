/*
 * Robolectric tests of the Mine screen's rules, run against the stub server that is started once
 * for the class. Each test signs in a new phone user and resets the API config and router state.
 * It then drives screens through the AppTestSupport helpers and checks views, toasts or the user's
 * read-message set on the server.
 */
package com.zalravia.universal

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.MineHistoryActivity
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.mvvm.fragment.RenrabexMainMineFragment
import com.zalravia.universal.ui.activity.MessageCenterActivity
import com.zhujiayi.lanrenenglish.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.FanzhuanRoutes
import unnamed.ApiConfig
import unnamed.RouteNavigator

/** The rules the Mine and Plan jobs rest on: the unread badge, "all read", the history's clear button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MineRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
        /**
         * Counts sign-ins so that each test gets its own number: the third test signs in as
         * 13400130003.
         */
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: String

    @Before fun signedIn() {
        ApiConfig.reset()
        // The counter is incremented before formatting, so the first user ends in 0001.
        user = signIn("1340013%04d".format(++users))
        ARouter.init(app)
        // Empties any activity stack left by an earlier test; the ?. skips this when the stack is
        // null.
        unnamed.ActivityStack.activityStack?.clear()
    }

    @Test fun theUnreadBadgeShowsUpToNineThenADotAndNothingAtZero() {
        RouteNavigator.openRenrabexMainWithTab(0, null)
        val main = nextScreen() as RenrabexMainActivity
        touch(main.findViewById(R.id.activity_main_renrabex_rl_my))
        // Waiting for this user's ID ensures the Mine fragment has loaded before it is looked up.
        until { texts(main).contains("ID: $user") }
        val mine = main.supportFragmentManager.fragments.first { it is RenrabexMainMineFragment } as RenrabexMainMineFragment
        val count = main.findViewById<TextView>(R.id.tv_message_count)
        val dot = mine.requireView().findViewById<View>(R.id.activity_main_renrabex_tv_message_dot)
        // Nine is the largest count shown as a number.
        mine.setMessageCount(9)
        assertEquals(listOf(View.VISIBLE, "9", View.GONE), listOf(count.visibility, count.text.toString(), dot.visibility))
        // Twelve hides the number and shows the dot instead.
        mine.setMessageCount(12)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(count.visibility, dot.visibility))
        mine.setMessageCount(0)
        assertEquals(listOf(View.GONE, View.GONE), listOf(count.visibility, dot.visibility))
    }

    @Test fun onceEveryMessageIsReadAllReadAsksTheServerNoMore() {
        FanzhuanRoutes.progress(user).readMessages.addAll(listOf(1, 2, 3))
        val centre = open(Intent(app, MessageCenterActivity::class.java)) as MessageCenterActivity
        until { texts(centre).contains("学习提醒") }
        // The read ids 1, 2 and 3 make the centre open already all read.
        assertEquals(true, centre.allRead)
        FanzhuanRoutes.progress(user).readMessages.clear() // a read now would show on the server
        touch(centre.window.decorView, "全部已读")
        assertEquals("消息已全读", ShadowToast.getTextOfLatestToast())
        // Gives any request from the tap time to reach the server before the read set is checked
        // to still be empty.
        Thread.sleep(300)
        assertEquals(emptySet<Int>(), FanzhuanRoutes.progress(user).readMessages)
    }

    @Test fun withNoHistoryTheClearButtonIsOff() {
        val history = open(Intent(app, MineHistoryActivity::class.java))
        until { texts(history).contains("暂无播放历史") }
        // With no history, the title's right button stays disabled.
        assertFalse(history.findViewById<View>(R.id.tv_title_right).isEnabled)
    }
}
