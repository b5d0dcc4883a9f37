/*
 * Exercises the program player against the test server. TimeUtils and LessonFiles turn SRT and LRC
 * subtitles into timed lines. ProgramLauncher filters a list and starts AudioService with the
 * queue. The service is then driven through next and previous, the sleep timer, an A-B segment and
 * media-button intents. The playing tests build a real AudioService from the intent
 * ProgramLauncher started, then wait until it has subtitles and reports playing. The service keeps
 * playState, timerMode and playbackSpeed in static fields, so setUp and closeApp set them to fixed
 * values around every test. The last test checks that LiveDataBus and EventTracker reach the same
 * observer.
 */
package com.zalravia.universal

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.AppTestSupport.until
import com.zalravia.universal.receiver.MediaButtonIntentReceiver
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.ListeningMediaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ApiConfig
import unnamed.ApiServiceProvider
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.LessonFiles
import unnamed.LiveDataBus
import unnamed.PermissionUtils
import unnamed.ProgramLauncher
import unnamed.TimeUtils
import java.io.File
import java.time.Duration

/** The rules the program player rests on: subtitle files and times, the play queue, A-B repeat and the sleep timer, media keys, the event bus. */
@RunWith(RobolectricTestRunner::class)
class ProgramRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = AppTestSupport.startServer()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /** The screen ProgramLauncher is called from (a program list). */
    private val caller by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before fun setUp() {
        ApiConfig.reset()
        org.xutils.x.Ext.init(app) // as the launcher's start does
        // Forgetting the previous test's instance makes the next play build a fresh service.
        AudioService.instance = null
        AudioService.playState = 257 // the service's modes are kept statically: as a new process has them
        AudioService.timerMode = 774
        // Granted ahead, so playback is not held up by a permission request.
        shadowOf(app).grantPermissions(*PermissionUtils.getMediaAudioPermissions().toTypedArray())
    }

    /** The process ends: the audio service goes (it would outlive this test's application). */
    @After fun closeApp() {
        // runCatching keeps a service that fails while being destroyed from failing the teardown.
        AudioService.getInstance()?.let { runCatching { it.onDestroy() } }
        AudioService.playState = 257; AudioService.timerMode = 774; AudioService.playbackSpeed = 1f // its static modes go too
    }

    /**
     * content_type and locked_flag are the fields openProgramList filters on, as the list test
     * shows.
     */
    private fun item(name: String, type: Int = 0, content: String = "PROGRAMITEM", locked: Int = 0) = CategoryProgramItemEntity.DatasBean().apply {
        filename = name; prefix = "rules"; program_type = type; content_type = content; locked_flag = locked; isSelected = false
    }

    /** The service playing the server's items, started as ProgramLauncher starts it. */
    private fun playing(vararg names: String): AudioService {
        // Fetches all the named items in one request, with the names joined by commas, and blocks
        // until the first emission.
        val items = ApiServiceProvider.createProgramApi().fetchByFilenames(mapOf("fileNameStr" to names.joinToString(","))).blockingFirst().datas!!
        // openProgramList only records a started service under Robolectric, so the intent is taken
        // from the shadow and handed to a service built here.
        ProgramLauncher.openProgramList(caller, 0, ArrayList(items))
        val intent = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(AudioService::class.java, intent).create().get()
        // onStartCommand is called explicitly, because create alone does not hand the intent's
        // queue to the service.
        service.onStartCommand(intent, 0, 1)
        // Returns only after subtitles are parsed and playback has begun, so callers act on a
        // service that is already playing.
        until { service.lrcEntity != null && service.isPlayingNow() }
        return service
    }

    /** Lets the clock run on; realTime lets the service's 100 ms progress ticks (a timer thread) keep pace with it. */
    private fun advance(millis: Long, realTime: Boolean = false) {
        // Each step idles the main looper by 100 ms and then sleeps. A 110 ms sleep lets the timer
        // thread tick once per step, while 2 ms only yields; advance(13_000), for example, takes
        // 130 steps.
        repeat((millis / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(if (realTime) 110 else 2) }
    }

    @Test fun subtitleTimesAndFilesReadAsTheirFormatsWriteThem() {
        // An empty time string reads as zero.
        assertEquals(0, TimeUtils.toMillis(""))
        // Four fields are read as hours, minutes, seconds and milliseconds, so 3 s and 500 ms give
        // 3500.
        assertEquals(3500, TimeUtils.toMillis("00:00:03:500")) // SRT "00:00:03,500"
        // Three colon fields are minutes, seconds and a fraction: 1 min 2 s is 62000, and the
        // fraction 34 adds 340, giving 62340.
        assertEquals(62340, TimeUtils.toMillis("01:02:34")) // LRC "[01:02.34]"
        assertEquals(12000, TimeUtils.toMillis("00:12:000")) // LRC "[00:12]" of a program marked dirty
        // A dot before the fraction reads the same way: 62 s plus 50 gives 62500.
        assertEquals(62500, TimeUtils.toMillis("01:02.50"))

        val dir = File(LessonFiles.getLessonDir("rules")).apply { mkdirs() }
        // The file has CRLF line ends, and its second cue has English wrapped over two lines and
        // no Chinese. The parser has to join the wrapped line with a space and leave the Chinese
        // empty.
        File(dir, "a.srt").writeText("1\r\n00:00:01,250 --> 00:00:02,000\r\nFirst line.\r\n第一句。\r\n\r\n2\r\n00:01:02,000 --> 00:01:04,000\r\nSecond\r\nline.\r\n")
        // parseSubtitle reads from the lesson folder of prefix rules, which is why the file is
        // written there first.
        val srt = LessonFiles.parseSubtitle(0, "rules", "a", "http://host/a.srt?v=1")!!.list_message
        assertEquals(listOf("First line.", "Second line."), srt.map { it.english })
        assertEquals(listOf("第一句。", ""), srt.map { it.chinese })
        // Start times are kept as strings, which toMillis turns back into 1250 and 62000.
        assertEquals(listOf(1250, 62000), srt.map { TimeUtils.toMillis(it.time_start) })
        assertEquals(2000, TimeUtils.toMillis(srt[0].time_end))

        // Each LRC line holds the English, a space, then the Chinese, and gives only a start time.
        File(dir, "b.lrc").writeText("[00:00.50]Where do you work? 你在哪里工作？\n[00:04.00]In a cafe. 在咖啡馆。\n")
        val lrc = LessonFiles.parseSubtitle(0, "rules", "b", "http://host/b.lrc?v=1")!!
        assertEquals(listOf("Where do you work?", "In a cafe."), lrc.list_message.map { it.english })
        assertEquals(listOf(500, 4000), lrc.list_message.map { TimeUtils.toMillis(it.time_start) })
        assertEquals(4000, TimeUtils.toMillis(lrc.list_message[0].time_end)) // a line ends where the next starts
        assertEquals(1002, lrc.ecStatus) // translated
    }

    @Test fun aProgramListDropsAdsAndLockedItemsAndPlaysTheSelectedOne() {
        ProgramLauncher.openProgramList(caller, 0, arrayListOf(item("ad", content = "AD"), item("locked", locked = 1), item("one"), item("two").apply { isSelected = true }))
        // The queue travels as INIT_LISTEN. The ad and the locked item are gone, and the selection
        // stays on two.
        val queue = shadowOf(app).nextStartedService.getParcelableArrayListExtra<CategoryProgramItemEntity.DatasBean>("INIT_LISTEN")!!
        assertEquals(listOf("one", "two"), queue.map { it.filename })
        assertEquals(listOf(false, true), queue.map { it.isSelected })

        // With nothing selected, the first item becomes the selected one.
        ProgramLauncher.openProgramList(caller, 0, arrayListOf(item("one"), item("two")))
        assertEquals(listOf(true, false), shadowOf(app).nextStartedService.getParcelableArrayListExtra<CategoryProgramItemEntity.DatasBean>("INIT_LISTEN")!!.map { it.isSelected })

        // A type 101 list opens ListeningMediaActivity instead of starting the service.
        ProgramLauncher.openProgramList(caller, 101, mutableListOf(item("video", type = 101)))
        assertEquals(ListeningMediaActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className) // the latest
    }

    @Test fun theQueueMovesOnAndBackAndStopsAtTheEndOfTheSleepTimer() {
        val service = playing("bbc_6min_001", "bbc_6min_002")
        // Previous at the head of the queue stays on the first item rather than wrapping to the
        // last.
        service.playPrevious() // the first item has none before it
        assertEquals("bbc_6min_001", service.currentProgram.filename)
        service.playNext()
        assertEquals("bbc_6min_002", service.currentProgram.filename)
        // Each change reloads subtitles and restarts playback, so the test waits before the next
        // step.
        until { service.lrcEntity != null && service.isPlayingNow() }
        service.playNext() // after the last comes the first
        assertEquals("bbc_6min_001", service.currentProgram.filename)
        until { service.lrcEntity != null && service.isPlayingNow() }

        // "stop after this program": at its end it stops, instead of going on to the next
        service.setTimerMode(773)
        // Runs the clock past the item's end. The service then stops on the same item instead of
        // moving on, and timerMode returns to 774.
        advance(13_000)
        until { !service.isPlayingNow() }
        assertEquals("bbc_6min_001", service.currentProgram.filename)
        assertEquals(774, AudioService.timerMode)
        // 770 puts the sleep end thirty minutes ahead, which is 1,800,000 ms, checked to within a
        // second.
        service.setTimerMode(770)
        assertTrue(Math.abs(30 * 60 * 1000L - (service.sleepEndTime - System.currentTimeMillis())) < 1000)
        // Going back to 774 clears the end time to zero.
        service.setTimerMode(774)
        assertEquals(0L, service.sleepEndTime)
    }

    @Test fun anABSegmentRepeatsAndKeepsSeeksInside() {
        val service = playing("bbc_6min_001")
        // Setting points at 3000 and 6000 puts playState at 259.
        service.setSeekPoints(arrayListOf(3000, 6000))
        assertEquals(259, AudioService.playState)
        var furthest = 0
        var looped = false
        // Fifty real-time steps of 100 ms cover five seconds, more than the three-second segment,
        // so playback has to wrap at least once. The 6700 bound leaves room for a tick to pass B
        // before the jump back.
        repeat(50) {
            advance(100, realTime = true)
            val at = service.currentPosition
            assertTrue("at $at", at in 3000..6700)
            if (at > furthest) furthest = at
            // A loop counts once the position has passed 5800 and then falls below 3500.
            if (furthest > 5800 && at < 3500) looped = true
        }
        assertTrue(looped)
        // A seek to 9000 lies past B and is ignored, so the position stays inside the segment.
        service.seekToLrcLine(3, 9000, true) // outside the segment: dropped
        assertTrue(service.currentPosition < 6700)
        service.setPlayState(257)
    }

    @Test fun mediaKeysBecomeServiceCommands() {
        // Sends one media-button intent to a new receiver and returns the COMMOND extra of the
        // service it started, or null when it started none.
        fun command(key: Int, action: Int = KeyEvent.ACTION_DOWN): Int? {
            MediaButtonIntentReceiver().onReceive(app, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, key)))
            return shadowOf(app).nextStartedService?.getIntExtra("COMMOND", 0)
        }
        // HEADSETHOOK and PLAY_PAUSE give the same command.
        assertEquals(257, command(KeyEvent.KEYCODE_HEADSETHOOK))
        assertEquals(257, command(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        assertEquals(264, command(KeyEvent.KEYCODE_MEDIA_PAUSE))
        assertEquals(259, command(KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        assertEquals(260, command(KeyEvent.KEYCODE_MEDIA_NEXT))
        assertEquals(272, command(KeyEvent.KEYCODE_MEDIA_STOP))
        // A key-up event, and a key that is not a media key, start no service.
        assertEquals(null, command(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP))
        assertEquals(null, command(KeyEvent.KEYCODE_VOLUME_UP))
    }

    @Test fun aScreenHearsAnEventUnderItsNameOnEitherBus() {
        // A hand-made owner that is already RESUMED, so the bus delivers without any activity.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
        }
        val heard = ArrayList<Any?>()
        LiveDataBus.observe(owner, "program_translation_type", Observer<Int> { heard.add(it) })
        // trackEvent under the same name reaches the LiveDataBus observer, so both sends land in
        // heard.
        EventTracker.trackEvent("program_translation_type", 2) // as the player screen sends it
        // Delivery goes through the main looper; idling after each send keeps the order 2 then 3.
        shadowOf(Looper.getMainLooper()).idle()
        LiveDataBus.post("program_translation_type", 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(2, 3), heard)
        owner.registry.currentState = Lifecycle.State.DESTROYED // the bus is static: its observer goes with this test
        AppPrefs.setPlayIndex(0)
    }
}
