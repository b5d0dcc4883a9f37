// Stand-in for GSYVideoPlayer's GSYVideoManager (not served): a plain player engine that decodes
// nothing; it keeps play state, speed and position (advanced by the clock while playing) and
// reports prepare to its listening player view.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

public class GSYVideoManager {
    public static final int SMALL_ID = R.id.custom_small_id;
    public static final int FULLSCREEN_ID = R.id.custom_full_id;

    private static GSYVideoManager sInstance;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected GSYBaseVideoPlayer listener;
    protected GSYBaseVideoPlayer lastListener;
    protected String playTag = "";
    protected int playPosition = -22;
    protected boolean needMute;
    protected boolean playing;
    protected float speed = 1f;
    protected long position;
    protected long startedAt;
    protected List<?> optionModelList;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    public static void releaseAllVideos() {
        if (instance().listener() != null) instance().listener().onCompletion();
        instance().releaseMediaPlayer();
    }

    public static void onPause() {
        if (instance().listener() != null) instance().listener().onVideoPause();
    }

    public static void onResume() {
        if (instance().listener() != null) instance().listener().onVideoResume();
    }

    /** Leaves the full-screen player in the activity's content view, if there is one. */
    public static boolean backFromWindowFull(Context context) {
        return backFromFull(context, FULLSCREEN_ID);
    }

    public static boolean backFromFull(Context context, int fullId) {
        Activity activity = GSYBaseVideoPlayer.scanForActivity(context);
        View full = activity == null ? null : activity.findViewById(fullId);
        if (!(full instanceof GSYBaseVideoPlayer)) return false;
        ((GSYBaseVideoPlayer) full).onBackFullscreen();
        return true;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * The url and looping flag are ignored and nothing is loaded, unlike GSYVideoPlayer;
     * onPrepared is posted to the main thread for whichever listener is set when it runs.
     */
    public void prepare(String url, boolean looping, float speed) {
        playing = false;
        position = 0;
        this.speed = speed;
        handler.post(() -> {
            if (listener != null) listener.onPrepared();
        });
    }

    public void start() {
        if (playing) return;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void stop() {
        pause();
    }

    public void seekTo(long time) {
        position = Math.max(0, time);
        startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        return playing ? position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed) : position;
    }

    /** The length is unknown without decoding, so it reads 0. */
    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * soundTouch is ignored here, since no audio is decoded.
     */
    public void setSpeed(float speed, boolean soundTouch) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
    }

    public void releaseMediaPlayer() {
        playing = false;
        position = 0;
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    public GSYBaseVideoPlayer lastListener() {
        return lastListener;
    }

    public void setLastListener(GSYBaseVideoPlayer lastListener) {
        this.lastListener = lastListener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public List<?> getOptionModelList() {
        return optionModelList;
    }

    public void setOptionModelList(List<?> optionModelList) {
        this.optionModelList = optionModelList;
    }
}
