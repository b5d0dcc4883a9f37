package com.zalravia.universal

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.nextScreen
import com.zalravia.universal.AppTestSupport.signIn
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.touch
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.mvvm.activity.RenrabexMainActivity
import com.zalravia.universal.service.AudioService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.ApiConfig
import unnamed.PermissionUtils
import unnamed.RouteNavigator

/** The home part's tests: a signed-in user starts the app from its launcher; waits for what a screen shows. */
object HomeTestSupport {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Signs mobile in (storage and camera access granted earlier) and runs the launcher as the user does: consent, the
     * local server, the open-screen ad, then the main screen with its home; answers the main screen's controller.
     */
    fun startApp(mobile: String): ActivityController<RenrabexMainActivity> {
        ApiConfig.reset()
        signIn(mobile)
        unnamed.ActivityStack.activityStack?.clear()
        shadowOf(app).grantPermissions(*(PermissionUtils.mediaAudioPermissions + PermissionUtils.cameraPermissions).toTypedArray())
        AppTestSupport.launch()
        until { dialog() != null }
        touch(dialog()!!.window!!.decorView, "同意")
        until { dialog()?.let { texts(it.window!!.decorView).contains("本地环境-Local") } == true }
        touch(dialog()!!.window!!.decorView, "本地环境-Local")
        var next: Intent? = null
        until { next = shadowOf(app).nextStartedActivity; next?.component != null }
        return Robolectric.buildActivity(RenrabexMainActivity::class.java, next).setup().also { shows(it.get(), "全部分类") }
    }

    /** Follows a route link as the app's screens do, and opens the screen it starts. */
    fun route(url: String): Activity {
        RouteNavigator.navigateByRoute(url)
        return nextScreen()
    }

    /** Waits until the screen shows all texts; a timeout tells what it showed. */
    fun shows(activity: Activity, vararg wanted: String) = shows(activity.window.decorView, *wanted)

    fun shows(root: View, vararg wanted: String) {
        try {
            until { texts(root).containsAll(wanted.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("no ${wanted.toList()} in ${texts(root)}")
        }
    }

    /** The program items the player service was last started with. */
    fun playerQueue(): List<CategoryProgramItemEntity.DatasBean> {
        val started = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == AudioService::class.java.name }
        @Suppress("DEPRECATION")
        return started.getParcelableArrayListExtra<CategoryProgramItemEntity.DatasBean>("INIT_LISTEN")!!
    }
}
