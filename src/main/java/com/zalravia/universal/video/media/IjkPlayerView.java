/*
 * Wraps one IjkMediaPlayer behind a FrameLayout that shows a title; initPlayer creates the player
 * lazily and release drops it. Callers set a url and then call prepare or start, and the prepared
 * listener applies the stored speed and starts playback when autoPlay or the one-shot playOnce
 * flag is set. Url, speed and the completion listener sit in fields, so they outlast a release and
 * carry over to the next player. Several methods are aliases that return this or forward to
 * another member.
 */
package com.zalravia.universal.video.media;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video player view of the listening screens: a title over an IjkMediaPlayer that plays the
 * url it is given.
 */
public class IjkPlayerView extends FrameLayout {
    private final TextView titleView;
    private IjkMediaPlayer player;
    private IMediaPlayer.OnCompletionListener completionListener;
    private String url;
    private float speed = 1f;
    private boolean autoPlay = true;
    private boolean playOnce;
    /**
     * Starts at -1 until setAbRepeatPoint is called; this class only stores and returns it.
     */
    private int abRepeatPoint = -1;
    /**
     * The last percent the buffering listener reported; release does not clear it.
     */
    private int bufferPercent;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public IjkPlayerView init() {
        initPlayer();
        return this;
    }

    public void initPlayer() {
        // Several entry points call this, so later calls keep the existing player and its
        // listeners.
        if (player != null) return;
        player = new IjkMediaPlayer();
        // The lambdas read speed, autoPlay and playOnce when preparation finishes, not when they
        // are registered, so setter calls made in between still apply.
        player.setOnPreparedListener(mp -> {
            player.setSpeed(speed);
            if (autoPlay || playOnce) mp.start();
            // playOnce is cleared after every preparation, so it covers one load only.
            playOnce = false;
        });
        // Forwarding through the field lets setOnCompletionListener be called before or after the
        // player exists.
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(mp);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
    }

    public IjkPlayerView createPlayer() {
        initPlayer();
        return this;
    }

    public IjkPlayerView getVideoView() {
        return this;
    }

    public IjkPlayerView getPlayerManager() {
        return this;
    }

    public IjkPlayerView setTag(String tag) {
        super.setTag(tag);
        return this;
    }

    public IjkPlayerView setUrl(String url) {
        this.url = url;
        return this;
    }

    public IjkPlayerView setDataSource(String path) {
        return setUrl(path);
    }

    public void prepareAsync() {
        prepare();
    }

    public void setMediaPath(String path) {
        setUrl(path);
    }

    /** Loads the url set last; playback starts once prepared when auto play is on. */
    public void prepare() {
        initPlayer();
        playOnce = false;
        // reset clears any earlier source so setDataSource can run again; with no url the player
        // stays reset and idle.
        player.reset();
        if (url == null || url.isEmpty()) return;
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A url that fails here leaves the player reset, with only the stack trace printed.
            e.printStackTrace();
        }
    }

    public void setOtherUrlAndPlay(String url) {
        setUrl(url);
        prepare();
        // Set after prepare because prepare clears it. prepareAsync returns before preparation
        // finishes, so the prepared listener still sees true and starts playback even with
        // autoPlay off.
        playOnce = true;
    }

    public void start() {
        // Turns autoPlay on for this and every later prepare, then loads the url again from the
        // start.
        autoPlay = true;
        prepare();
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title == null ? "" : title);
        return this;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Before a player exists the speed is only stored, and the prepared listener applies it
        // later.
        if (player != null) player.setSpeed(speed);
    }

    /** A speed of 0 or less keeps the current one. */
    public void setSpeed(int speed) {
        if (speed > 0) setSpeed((float) speed);
    }

    public void setAbRepeatPoint(int seconds) {
        abRepeatPoint = seconds;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public boolean isPlaying() {
        // With no player this reports not playing, as the position and duration getters report 0.
        return player != null && player.isPlaying();
    }

    public void startPlaying() {
        if (player != null) player.start();
    }

    public void pausePlayer() {
        if (player != null) player.pause();
    }

    /** True while nothing plays (paused or not started). */
    public boolean getPlayOrPauseStatus() {
        return !isPlaying();
    }

    /** How much of the media is loaded, in percent. */
    public int getBufferPosition() {
        return bufferPercent;
    }

    public IjkPlayerView getPlayer() {
        return this;
    }

    public void resume() {
        startPlaying();
    }

    public void resumePlayback() {
        startPlaying();
    }

    public void seekTo(int millis) {
        if (player != null) player.seekTo(millis);
    }

    public int getAbRepeatPoint() {
        return abRepeatPoint;
    }

    public int getCurrentPosition() {
        // The player's long millisecond value is cast to int.
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getCurrTime() {
        return getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    /** Redraws for the current state; the player keeps its position. */
    public void refreshState() {
        invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    public void release() {
        if (player != null) {
            // Nulling the field lets the next initPlayer build a fresh player, and since url and
            // speed are kept, prepare or start can reload the same url.
            player.release();
            player = null;
        }
    }
}
