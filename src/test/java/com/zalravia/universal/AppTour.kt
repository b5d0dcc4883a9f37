/*
 * Walks the whole app once as a user would: launch, consent, server choice, phone login and the
 * main screen's tabs, then a second launch while signed in that reaches the open-screen ad. At
 * each stop, screen prints the activity's visible texts and those of a dialog it owns. It then
 * renders the decor view into a numbered PNG, with any such dialog drawn dimmed over it. The
 * server starts inside the test rather than in a class hook. The phone steps are the same touches
 * AppStartTest makes.
 */
package com.zalravia.universal

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.EditText
import com.zalravia.universal.AppTestSupport.click
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.launch
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zhujiayi.lanrenenglish.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.Accounts
import java.io.File
import java.io.PrintStream

/**
 * The README's start command (`mvn -q test -Dtest=AppTour`): the app started as Android starts it, with the stand-in
 * server, through its own flow; each screen's activity and texts are printed and drawn to <build dir>/screens/NN-name.png.
 * Not part of the test suite (the class name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTour {
    /**
     * The parent of the test class path root gets a screens folder, which holds the PNGs and the
     * error log.
     */
    private val dir = File(File(javaClass.getResource("/")!!.toURI()).parentFile, "screens").apply { mkdirs() }
    private var shots = 0

    /** Prints the screen (and the dialog over it) and writes it as a PNG. */
    private fun screen(name: String, activity: Activity) {
        // The latest dialog can belong to an earlier screen; only one whose context unwraps to
        // this activity is drawn over it.
        val d = dialog()?.takeIf { owner(it.context) === activity }
        println("\n== ${activity.javaClass.simpleName}${if (d != null) " + dialog" else ""}\n   ${texts(activity)}")
        if (d != null) println("   dialog: ${texts(d.window!!.decorView)}")
        val root = activity.window.decorView
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (d != null) {
            val top = d.window!!.decorView
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            // Centres the dialog's window over the screen; for example, a 600-pixel-wide dialog on
            // the 720-pixel-wide screen is shifted right by 60.
            canvas.translate((root.width - top.width) / 2f, (root.height - top.height) / 2f)
            top.draw(canvas)
        }
        // The counter numbers the files in tour order, so the fifth shot, home, becomes
        // 05-home.png.
        File(dir, "%02d-%s.png".format(++shots, name)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Strips wrappers such as a theme wrapper until it reaches an activity or a plain context; the
     * Activity check is needed because an activity is itself a ContextWrapper.
     */
    private fun owner(c: Context): Context = if (c is ContextWrapper && c !is Activity) owner(c.baseContext) else c

    /**
     * Touches a bottom tab, then waits for a text that only that page shows, so the shot is not
     * taken of a page still loading.
     */
    private fun tab(main: Activity, id: Int, name: String, shows: String) {
        touch(main.findViewById<View>(id))
        until { texts(main).contains(shows) }
        screen(name, main)
    }

    @Test fun tour() {
        // Errors go to a file in the screens folder, leaving the console to the printed tour.
        System.setErr(PrintStream(File(dir, "stderr.log")))
        AppTestSupport.startServer()
        val logo = launch()
        until { dialog() != null }
        screen("consent", logo)
        touch(dialog()!!.window!!.decorView, "同意")
        until { dialog()?.let { texts(it.window!!.decorView).contains("本地环境-Local") } == true }
        screen("server", logo)
        touch(dialog()!!.window!!.decorView, "本地环境-Local")

        val login = nextScreen()
        screen("login", login)
        touch(login.window.decorView, "手机号登录")
        val phone = nextScreen()
        phone.findViewById<EditText>(R.id.et_login_phone).setText("13800138000")
        click(phone.window.decorView, "《用户协议》和《隐私政策》") // the box's square: drawn with real fonts, its label's centre is the privacy link
        touch(phone.findViewById<View>(R.id.rl_verification_code))
        until { Accounts.sentCode("13800138000") != null }
        phone.findViewById<EditText>(R.id.et_login_code).setText(Accounts.sentCode("13800138000"))
        screen("phone-login", phone)
        touch(phone.window.decorView, "登录")

        val main = nextScreen()
        until { texts(main).contains("咖啡馆的早晨") }
        screen("home", main)
        tab(main, R.id.activity_main_renrabex_rl_systematics, "course", "零基础英语入门")
        tab(main, R.id.activity_main_renrabex_rl_category, "plan", "您还没有订阅过节目哦～")
        touch(main.window.decorView, "我的发布") // the upload guide laid over the plan page's first visit
        tab(main, R.id.activity_main_renrabex_rl_my, "mine", "我的笔记")

        println("\n-- the app started again, signed in --")
        val again = launch()
        // Only the server picker is waited for this time; the test expects no consent dialog on
        // the second start.
        until { dialog()?.let { texts(it.window!!.decorView).contains("本地环境-Local") } == true }
        touch(dialog()!!.window!!.decorView, "本地环境-Local")
        until { texts(again).contains("A little progress every day.") }
        screen("open-screen-ad", again)
        val main2 = nextScreen()
        until { texts(main2).contains("咖啡馆的早晨") }
        screen("home-again", main2)
        println("\nscreens: ${dir.absolutePath}")
    }
}
