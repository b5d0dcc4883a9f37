/*
 * Checks that SpeechEvaluationBridge, driven by Flutter method calls, passes an evaluation
 * engine's score JSON to its result callback in the shape the Flutter side reads. The test starts
 * and then stops an evaluation through handleMethodCall and flushes the main looper so that queued
 * replies arrive. It then feeds a score string to the recorder listener that
 * TencentRecordInstance.attach gives for the same lifecycle, and checks the converted map field by
 * field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.record.TencentRecordInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SpeechEvaluationBridgeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void evaluationResultReachesFlutterWithScoresScaledAsItExpects() {
        // setup() takes the activity to resumed, so the lifecycle handed to the bridge is already
        // active.
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        ComponentActivity activity = controller.get();
        SpeechEvaluationBridge bridge = new SpeechEvaluationBridge(activity);
        List<Object> replies = new ArrayList<>();
        List<HashMap<String, Object>> results = new ArrayList<>();
        // The callback is a Kotlin function type seen from Java, so the lambda must return
        // Unit.INSTANCE.
        bridge.setResultCallback(map -> { results.add(map); return Unit.INSTANCE; });
        // error and notImplemented also add an entry, so a failed call still counts toward the
        // size checked below instead of going unseen.
        MethodChannel.Result reply = new MethodChannel.Result() {
            @Override public void success(Object result) { replies.add(result); }
            @Override public void error(String code, String message, Object details) { replies.add(code); }
            @Override public void notImplemented() { replies.add("none"); }
        };

        bridge.handleMethodCall(activity.getLifecycle(), new MethodCall("startEvaluation", Collections.singletonMap("text", "Good morning")), reply, true);
        bridge.handleMethodCall(activity.getLifecycle(), new MethodCall("stopEvaluation", null), reply, true);
        // Runs the tasks posted to the main looper; the two replies and the first result are
        // checked only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies.size());
        assertEquals(0, ((Map<String, Object>) replies.get(0)).get("code"));
        // The one result so far comes from start and stop alone, before any score arrives.
        assertEquals(1, results.size());

        // the engine's answer for "Good morning", as the evaluation SDK sends it
        TencentRecordInstance.attach(activity.getLifecycle()).getRecorderListener().onScore(
                "{\"recordId\":\"r1\",\"refText\":\"Good morning\",\"eof\":1,\"audioUrl\":\"http://a/r1.mp3\","
                        + "\"result\":{\"overall\":86,\"fluency\":90,\"integrity\":100,\"pronunciation\":80,\"words\":["
                        + "{\"word\":\"Good\",\"scores\":{\"overall\":95,\"pronunciation\":92},\"span\":{\"start\":0,\"end\":4}},"
                        + "{\"word\":\"morning\",\"scores\":{\"overall\":70,\"pronunciation\":65},\"span\":{\"start\":5,\"end\":12}}]}}");
        // No looper idle comes between onScore and this check, so the second result is delivered
        // during the onScore call itself.
        assertEquals(2, results.size());
        HashMap<String, Object> done = results.get(1);
        assertEquals(0, done.get("code"));
        Map<String, Object> data = (Map<String, Object>) done.get("data");
        assertEquals(86.0, (Double) data.get("score"), 0);
        String audioPath = (String) data.get("audioPath");
        // audioPath is a local file path; the engine's audioUrl is kept apart, in the detail map.
        assertTrue(audioPath, audioPath.contains("/userDubData/") && audioPath.endsWith(".mp3"));
        JSONObject detail = (JSONObject) data.get("data");
        // Sentence pronunciation stays on its 0 to 100 scale (80), while fluency 90 and integrity
        // 100 are divided by 100, giving 0.9 and 1.0.
        assertEquals(80.0, detail.getDoubleValue("pronAccuracy"), 0);
        assertEquals(0.9, detail.getDoubleValue("pronFluency"), 1e-9);
        assertEquals(1.0, detail.getDoubleValue("pronCompletion"), 1e-9);
        assertEquals("http://a/r1.mp3", detail.getString("audioUrl"));
        List<Map<String, Object>> words = (List<Map<String, Object>>) detail.get("words");
        assertEquals(2, words.size());
        Map<String, Object> morning = words.get(1);
        assertEquals("morning", morning.get("word"));
        // The span's start and end (5 and 12) pass through as integer begin and end times.
        assertEquals(5, morning.get("beginTime"));
        assertEquals(12, morning.get("endTime"));
        // Per word, pronunciation 65 stays as it is, and the word's overall score 70 becomes
        // pronFluency 0.7.
        assertEquals(65.0, (Double) morning.get("pronAccuracy"), 0);
        assertEquals(0.7, (Double) morning.get("pronFluency"), 1e-9);

        controller.destroy();
    }
}
