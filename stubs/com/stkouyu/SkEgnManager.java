// Stand-in for the SkEgn speech evaluation SDK (not served): a plain engine. Start-up always
// succeeds. The host has no microphone, so a recording is silence: stopping it (or reaching the
// set duration) writes a silent WAV file where the setting asks and reports a result in the
// engine's JSON shape with every score 0.
package com.stkouyu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.stkouyu.listener.OnInitEngineListener;
import com.stkouyu.listener.OnPlayerListener;
import com.stkouyu.listener.OnRecorderListener;
import com.stkouyu.setting.EngineSetting;
import com.stkouyu.setting.RecordSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class SkEgnManager {
    private static SkEgnManager sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordSetting setting;
    private OnRecorderListener recorderListener;
    private OnPlayerListener playerListener;
    private String lastRecord;
    private long startedAt;
    private boolean recording;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorderListener == null) return;
            long elapsed = SystemClock.uptimeMillis() - startedAt;
            // The volume is always 0 because no microphone is read; the real engine reports the
            // level it measures.
            recorderListener.onRecording((int) elapsed, 0);
            if (setting.getDuration() > 0) recorderListener.onTick(Math.max(0, setting.getDuration() - elapsed), 0.0);
            handler.postDelayed(this, setting.getDurationInterval() > 0 ? setting.getDurationInterval() : 100);
        }
    };

    public static synchronized SkEgnManager getInstance(Context context) {
        if (sInstance == null) sInstance = new SkEgnManager();
        return sInstance;
    }

    public void initEngine(String appKey, String secretKey, String deviceId, EngineSetting engineSetting) {
        OnInitEngineListener listener = engineSetting == null ? null : engineSetting.getOnInitEngineListener();
        if (listener == null) return;
        listener.onStartInitEngine();
        // The keys and device id are ignored, and onInitEngineFailed is never called here, unlike
        // the real engine, which can report a failed start-up through it.
        listener.onInitEngineSuccess();
    }

    public void startRecord(RecordSetting setting, OnRecorderListener listener) {
        if (recording) {
            if (listener != null) listener.onStartRecordFail("recording in progress");
            return;
        }
        this.setting = setting;
        this.recorderListener = listener;
        recording = true;
        startedAt = SystemClock.uptimeMillis();
        if (listener != null) listener.onStart();
        handler.post(tick);
        if (setting.getDuration() > 0) handler.postDelayed(this::stopRecord, setting.getDuration());
    }

    public void stopRecord() {
        if (!recording) return;
        recording = false;
        handler.removeCallbacksAndMessages(null);
        long duration = SystemClock.uptimeMillis() - startedAt;
        lastRecord = writeSilence(setting, duration);
        OnRecorderListener listener = recorderListener;
        if (listener == null) return;
        listener.onRecordEnd();
        String result = result(setting, duration);
        handler.post(() -> listener.onScore(result));
    }

    public void cancel() {
        recording = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void playback() {
        OnPlayerListener listener = playerListener;
        if (listener == null) return;
        if (lastRecord == null) {
            listener.onPlayStartFail("no recording");
            return;
        }
        listener.onPlayStart();
        // No audio is played: onPlayEnd follows onPlayStart on the next turn of the main loop,
        // while the real SDK plays the recorded file.
        handler.post(listener::onPlayEnd);
    }

    public void stopPlay() {
        if (playerListener != null) playerListener.onPlayEnd();
    }

    public void setPlayerListener(OnPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void clearActivityListener() {
        recorderListener = null;
        playerListener = null;
    }

    private static String writeSilence(RecordSetting setting, long durationMs) {
        if (setting.getRecordFilePath() == null || setting.getRecordName() == null) return null;
        File file = new File(setting.getRecordFilePath(), setting.getRecordName());
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        return STRecorder.writeSilentWav(file, durationMs) ? file.getPath() : null;
    }

    private static String result(RecordSetting setting, long durationMs) {
        try {
            String refText = setting.getRefText() == null ? "" : setting.getRefText();
            JSONArray words = new JSONArray();
            int at = 0;
            for (String word : refText.trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                int start = refText.indexOf(word, at);
                at = start + word.length();
                words.put(new JSONObject().put("word", word).put("charType", 0)
                        .put("scores", new JSONObject().put("overall", 0).put("pronunciation", 0).put("prominence", 0))
                        .put("span", new JSONObject().put("start", start).put("end", at)));
            }
            JSONObject request = new JSONObject().put("coreType", setting.getCoreType()).put("refText", refText)
                    .put("dict_type", setting.getDict_type()).put("slack", setting.getSlack());
            JSONObject audio = new JSONObject().put("audioType", setting.getAudioType()).put("sampleRate", 16000)
                    .put("channel", 1).put("sampleBytes", 2);
            JSONObject result = new JSONObject().put("overall", 0).put("fluency", 0).put("integrity", 0)
                    .put("pronunciation", 0).put("rhythm", 0).put("speed", 0)
                    .put("duration", String.valueOf(durationMs / 1000.0)).put("words", words);
            return new JSONObject().put("recordId", UUID.randomUUID().toString()).put("refText", refText).put("eof", 1)
                    .put("audioUrl", "").put("params", new JSONObject().put("request", request).put("audio", audio))
                    .put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
