// Stand-in for the SkEgn SDK's plain recorder (not served): the host has no microphone, so a
// recording is silence, written as a WAV file to the given path when it stops.
package com.stkouyu;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class STRecorder {
    public interface OnRecordListener {
        void onRecord(boolean success, String path);
    }

    private static STRecorder sInstance;
    private Handler handler;
    private String mp3Path;
    private String path;
    private OnRecordListener listener;
    private long startedAt;

    public static synchronized STRecorder getInstance(Context context, String audioType) {
        // The context and audioType arguments are ignored here, and every call returns the same
        // recorder.
        if (sInstance == null) sInstance = new STRecorder();
        return sInstance;
    }

    public static synchronized STRecorder getInstance() {
        return getInstance(null, null);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public void start(String path, OnRecordListener listener) {
        this.path = path;
        this.listener = listener;
        // No audio is captured here, unlike the real recorder. Only the start time is kept, so
        // that stop() can size the silent file.
        startedAt = SystemClock.uptimeMillis();
    }

    public void stop() {
        if (path == null) return;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        boolean written = writeSilentWav(file, SystemClock.uptimeMillis() - startedAt);
        if (listener != null) listener.onRecord(written, path);
        path = null;
    }

    @Override
    public void finalize() {
        path = null;
        listener = null;
        handler = null;
    }

    /** 16 kHz mono 16-bit PCM of zeros, durationMs long. */
    static boolean writeSilentWav(File file, long durationMs) {
        int dataSize = (int) (Math.max(0, durationMs) * 32);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
