package com.renrabex.video.course

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.renrabex.video.course.bean.SaveReportBean
import com.renrabex.video.course.bean.SaveReportQuestion
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiServiceProvider
import unnamed.ConverterFactories
import unnamed.RequestHelper
import unnamed.ShortMovieApi
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import server.StubServer
import unnamed.ApiConfig

/** The course tests' stand-in server, routes, media and main-looper helpers. */
object CourseTestSupport {
    /** The Application's start (ApiUrl.configure) may have loaded ApiServiceProvider in an earlier class: its env is chosen again. */
    fun startServer() {
        System.setProperty("api.localHost", StubServer.start(0))
        ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_LOCAL
    }

    /** The app as its launcher leaves it: RenrabexApplication has registered its route tables, ARouter is started (as LogoActivity does). */
    fun routes() {
        unnamed.ActivityStack.activityStack?.clear()
        ApiConfig.reset()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    val api: ShortMovieApi get() = Retrofit.Builder().baseUrl(ApiServiceProvider.getFlippedBaseUrl()).client(ApiServiceProvider.getOkHttpClient())
        .addConverterFactory(ConverterFactories.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ShortMovieApi::class.java)

    fun body(vararg kv: Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))

    /** Saves the answers of one lesson step as the lesson screens do. */
    fun save(course: String, lesson: String, index: Int, status: Int, vararg answers: SaveReportQuestion) {
        val bean = SaveReportBean(lesson, index, answers.toList(), course, "quiz", status)
        api.saveShortMovieReport(RequestHelper.toJsonRequestBody(JSON.toJSON(bean) as JSONObject)).blockingFirst()
    }

    /** The host plays no media: every source "plays" 100 ms of silence. */
    fun quietMedia() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }

    /** Runs the main looper, 50 ms of its clock at a time, until check holds (answers come from the server on other threads). */
    fun until(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Lays the activity's views out on a phone-sized screen, so lists bind their rows. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }
}
