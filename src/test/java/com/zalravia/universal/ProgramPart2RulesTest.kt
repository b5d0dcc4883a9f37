/*
 * Checks four rules under Robolectric against the test server. The batch download screen splits a
 * 61-item subcategory into ranges of thirty. With no user signed in, choosing download raises the
 * batch-download-authority dialog instead. A lesson counts as offline only when both its subtitle
 * and audio files exist, and until then the mobile-data check asks first. The offline centre
 * leaves out a program that has only a subtitle file. A radio route without a number closes its
 * screen with a toast. Each test writes files at the lesson paths LessonFiles derives.
 */
package com.zalravia.universal

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramItemSubcategoryEntity
import com.zalravia.universal.AppTestSupport.dialog
import com.zalravia.universal.AppTestSupport.open
import com.zalravia.universal.AppTestSupport.texts
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.HomeTestSupport.shows
import com.zalravia.universal.ui.activity.CategoryProgramItemDownloadActivity
import com.zalravia.universal.ui.activity.OfflineCenterActivity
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
import unnamed.LessonFiles
import unnamed.NetworkChecker
import unnamed.PermissionUtils
import unnamed.ProgramCacheHolder
import unnamed.ProgramItemRepositoryHolder
import unnamed.RouteNavigator
import java.io.File

/** The rules downloads, offline content and the radio screen rest on: pages and sign-in for downloads, complete lessons, mobile data, a radio without a number. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class ProgramPart2RulesTest {
    /**
     * Runs once for the class, before any test, so every test's requests reach the same server.
     */
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    /**
     * Read on each access, since Robolectric makes a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so routing and xUtils have the current application before any screen
     * opens.
     */
    @Before fun start() {
        ARouter.init(app)
        org.xutils.x.Ext.init(app) // as the launcher's start does (LogoActivity.initServices)
    }

    /** A lesson of program P100 whose files are at these URLs. */
    private fun lesson(filename: String) = CategoryProgramItemEntity.DatasBean().apply {
        // mp3 and lrc are the two URLs that getLessonPath and hasLessonFiles work from; the tests
        // write a file at the path derived from one or both.
        prefix = "P100"; this.filename = filename; title = filename
        mp3 = "http://127.0.0.1/$filename.wav?v=1"; lrc = "http://127.0.0.1/$filename.lrc?v=1"
    }

    /**
     * Writes a single character, because only whether the file exists matters here; mkdirs creates
     * the lesson folder first.
     */
    private fun write(path: String) = File(path).apply { parentFile!!.mkdirs(); writeText("x") }

    /**
     * With num 61 the subcategory spans three ranges: 1-30, 31-60 and 61-61, the last holding the
     * one leftover item.
     */
    @Test fun theDownloadScreenSplitsItsItemsIntoPagesOfThirtyAndAsksASignedOutUserToBuy() {
        val intent = Intent(app, CategoryProgramItemDownloadActivity::class.java)
            .putExtra("Key_Program_Prefix", "P100").putExtra("Key_Program_Type", 0)
            .putExtra("Key_Program_Subcategory", ProgramItemSubcategoryEntity().apply { title = "全部"; num = 61 })
        // The audio permission is granted before opening, so no permission request comes between
        // the screen and its list.
        shadowOf(app).grantPermissions(*PermissionUtils.getMediaAudioPermissions().toTypedArray())
        val screen = open(intent)
        // ll_select opens the range chooser, whose labels are expected next beside an item title
        // from the server.
        AppTestSupport.touch(screen.findViewById<View>(R.id.ll_select))
        shows(screen, "1-30", "31-60", "61-61", "Coffee culture")
        // Selecting all and then pressing download, with nobody signed in, has to end in a dialog
        // rather than a download.
        AppTestSupport.touch(screen.findViewById<View>(R.id.rl_all_select))
        AppTestSupport.touch(screen.findViewById<View>(R.id.tv_download))
        until { dialog() != null }
        assertTrue(texts(dialog()!!.window!!.decorView).toString(), texts(dialog()!!.window!!.decorView).contains(app.getString(R.string.activity_cpid_has_batch_download_authority)))
        // The screen stays open behind the dialog.
        assertFalse(screen.isFinishing)
    }

    @Test fun aLessonIsOfflineOnlyWithBothFilesAndOnlyThenSkipsTheMobileDataQuestion() {
        val lesson = lesson("P100-9")
        // Only the subtitle exists at first, so hasLessonFiles has to report false.
        write(LessonFiles.getLessonPath("P100", "P100-9", lesson.lrc))
        assertFalse(LessonFiles.hasLessonFiles(lesson))
        var continued = false
        val screen = open(Intent(app, OfflineCenterActivity::class.java))
        // Returns false and shows a question because the lesson is incomplete; the callback runs
        // only after continue is tapped.
        assertFalse(NetworkChecker.checkNetworkForDownload(screen, lesson) { continued = true }) // on mobile data, "Wi-Fi only" is on
        shadowOf(android.os.Looper.getMainLooper()).idle() // the dialog lays out
        AppTestSupport.touch(dialog()!!.findViewById<View>(R.id.btn_continue))
        assertTrue(continued)
        // With the audio written as well, the lesson is complete, so the check returns true at
        // once and never calls the throwing callback.
        write(LessonFiles.getLessonPath("P100", "P100-9", lesson.mp3))
        assertTrue(LessonFiles.hasLessonFiles(lesson))
        assertTrue(NetworkChecker.checkNetworkForDownload(screen, lesson) { throw AssertionError("asked") })
        // deleteLesson removes both files, leaving the program's folder empty.
        LessonFiles.deleteLesson(lesson)
        assertFalse(File(LessonFiles.getLessonDir("P100")).listFiles()!!.any())
    }

    @Test fun theOfflineCentreLeavesOutAProgramWhoseFolderHoldsOnlySubtitles() {
        // The program is cached and its one lesson is stored, so only the files on disk decide
        // whether the centre lists it.
        ProgramCacheHolder.getInstance().getCache().saveAll(listOf(CategoryProgramContentEntity.DatasBean().apply { id = "P200"; prefix = "P200"; title = "新概念英语"; description = "经典教材"; type = 0 }))
        val lesson = lesson("P200-1").apply { prefix = "P200" }
        ProgramItemRepositoryHolder.getInstance().getRepository().saveAll(listOf(lesson))
        write(LessonFiles.getLessonPath("P200", "P200-1", lesson.lrc))
        val centre = open(Intent(app, OfflineCenterActivity::class.java))
        // With only the subtitle on disk, the centre shows its empty view.
        until { centre.findViewById<View>(R.id.mEmptyView).isShown }
        write(LessonFiles.getLessonPath("P200", "P200-1", lesson.mp3))
        // A new centre reads the disk again and now lists the program with one downloaded lesson.
        val again = open(Intent(app, OfflineCenterActivity::class.java))
        shows(again, "新概念英语", "已下载：1")
    }

    @Test fun aRadioLinkWithoutANumberClosesWhenNothingPlays() {
        // With no service instance nothing is playing, which is the case this rule covers.
        com.zalravia.universal.service.AudioService.instance = null
        // The route carries no radioNo query; the screen finishes by itself and leaves its toast
        // as the latest one.
        RouteNavigator.navigate("renrabex:///go/redioDetail")
        val radio = AppTestSupport.nextScreen()
        until { radio.isFinishing }
        assertEquals("电台唯一标识不能为空！", ShadowToast.getTextOfLatestToast())
    }
}
