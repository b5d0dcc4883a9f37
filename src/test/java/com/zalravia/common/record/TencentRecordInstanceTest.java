/*
 * Checks that TencentRecordInstance, attached to an activity's lifecycle, runs one recording at a
 * time and hands listeners the RecordSetting it built. Raw engine results with an errId become
 * error messages, each followed by "received" and "finished". Destroying the activity drops the
 * shared instance, so a later attach builds a new one.
 */
package com.zalravia.common.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.stkouyu.setting.RecordSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PreferenceHelper;
import unnamed.SpeechRecordListener;

@RunWith(RobolectricTestRunner.class)
public class TencentRecordInstanceTest {
    /**
     * Gives the recorder a fresh output directory that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void oneRecordingAtATimeAndEngineErrorsBecomeMessages() {
        // The slack preference is stored before recording and must reach the RecordSetting as 2.
        PreferenceHelper.INSTANCE.putInt("score_slack", 2);
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener keep the setting it receives.
        RecordSetting[] setting = new RecordSetting[1];
        SpeechRecordListener listener = new SpeechRecordListener() {
            @Override public void onRecordStart() { events.add("start"); }
            @Override public void onScore(RecordSetting s, String result) { setting[0] = s; events.add("score"); }
            @Override public void onScoreError(String error) { events.add("error:" + error); }
            @Override public void onResultReceived() { events.add("received"); }
            @Override public void onRecordingFinished() { events.add("finished"); }
            @Override public void onRecordError(String error) { events.add("fail:" + error); }
        };
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        TencentRecordInstance recorder = TencentRecordInstance.attach(controller.get().getLifecycle());
        recorder.addListener(listener);

        recorder.startRecord("Good morning", "r1.mp3", tmp.getRoot().getPath());
        // A second start while recording is ignored: one "start" event, and the setting still
        // names "r1.mp3".
        recorder.startRecord("Good morning", "r2.mp3", tmp.getRoot().getPath());
        assertTrue(recorder.isStarted());
        recorder.stopRecord();
        // Running the main looper delivers the callbacks the stop posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("start", "score", "received", "finished"), events);
        assertFalse(recorder.isStarted());
        assertEquals("Good morning", setting[0].getRefText());
        assertEquals("sent.eval", setting[0].getCoreType());
        assertEquals("r1.mp3", setting[0].getRecordName());
        assertEquals(2, setting[0].getSlack());

        events.clear();
        // errId 20009 becomes the "无网络" message; 53001 becomes a message carrying its code.
        recorder.getRecorderListener().onScore("{\"eof\":1,\"errId\":20009,\"error\":\"no network\"}");
        recorder.getRecorderListener().onScore("{\"eof\":1,\"errId\":53001,\"error\":\"engine\"}");
        assertEquals(Arrays.asList("error:无网络", "received", "finished",
                "error:录音发生异常,异常状态码53001", "received", "finished"), events);

        // the activity's end releases the shared recorder, so the next screen starts afresh
        controller.destroy();
        assertTrue(recorder != TencentRecordInstance.attach(controller.get().getLifecycle()));
        // Releases the instance attached just above, so it is not left for later tests.
        TencentRecordInstance.release();
    }
}
