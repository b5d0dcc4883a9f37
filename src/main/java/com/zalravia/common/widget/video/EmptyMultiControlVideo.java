/*
 * Video player like the single-instance one, but each instance drives its own manager from
 * PlayerRegistry, looked up by a key built from the class name, mPlayPosition and mPlayTag. This
 * lets several players exist side by side. Small and fullscreen view ids, the back-from-fullscreen
 * check and release are all routed through the registry under that key. Besides resume and restart
 * at the stored speed, it can resume or restart at a fixed 1.0, or start at a speed the caller
 * chooses. mPlayPosition and mPlayTag should be set before any playback call, because the key
 * depends on them.
 */
package com.zalravia.common.widget.video;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.ybq.android.spinkit.SpinKitView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.zalravia.common.R;

import unnamed.MutedLog;
import unnamed.PlayerManager;
import unnamed.PlayerRegistry;
import unnamed.PreferenceHelper;

/**
 * 重写实现 继承StandardGSYVideoPlayer
 */
public class EmptyMultiControlVideo extends StandardGSYVideoPlayer {

    /**
     * Assigned in init from the layout and dereferenced without a null check by onPrepared and
     * onError.
     */
    public SpinKitView loadingView;

    public EmptyMultiControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyMultiControlVideo(Context context) {
        super(context);
    }


    @Override
    public void touchDoubleUp(MotionEvent event) {
        // do nothing
    }

    @Override
    public void init(Context context) {
        super.init(context);
        loadingView = findViewById(R.id.video_loading);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    @Override
    public void onAutoComplete() {
        // The state is set before the callback, which fires and logs only when this player is the
        // current media listener.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            MutedLog.INSTANCE.debug("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    /**
     * 不处理触摸
     */
    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // The flag is cleared after the parent's move logic, so dragging on the surface never
        // seeks.
        mChangePosition = false;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes the parent builds the fullscreen player as this same class; any other
        // type throws ClassCastException.
        EmptyMultiControlVideo sampleCoverVideo = (EmptyMultiControlVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        return sampleCoverVideo;
    }

    @Override
    public int getSmallId() {
        // The id comes from the registry rather than from the instance, so every instance reports
        // the same value.
        return PlayerRegistry.smallId;
    }

    @Override
    public int getFullId() {
        return PlayerRegistry.fullId;
    }

    @Override
    public boolean backFromFull(Context context) {
        // Whether returning from fullscreen is handled depends on the registry's cache check for
        // this instance's key.
        return PlayerRegistry.isCached(context, getKey());
    }

    @Override
    public PlayerManager getGSYVideoManager() {
        // Every access looks up the manager for this key and calls init on it with the application
        // context before returning it. Callers therefore always get a prepared manager, at the
        // cost of calling init on each use.
        PlayerRegistry.getPlayer(getKey()).init(getContext().getApplicationContext());
        return PlayerRegistry.getPlayer(getKey());
    }

    @Override
    public void releaseVideos() {
        // Releases only the manager under this instance's key, leaving other players running.
        PlayerRegistry.release(getKey());
    }


    public void resumeVideo() {
        try {
            //并且播放的东西不为空，可恢复播放
            if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {
                // Parsed from the stored string, where the default "1.0f" gives 1.0. A bad value
                // throws and is swallowed by the catch below.
                float fastRate = Float.parseFloat(PreferenceHelper.INSTANCE.getPrefs().getString("video_speed", "1.0f"));
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                // Resetting to 0 keeps the nonnegative gate open for the next resume.
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeWithDefaultSpeed() {
        try {
            //并且播放的东西不为空，可恢复播放
            if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {
                // The stored preference is ignored, and speed is forced to normal before start.
                float fastRate = 1.0f;
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartVideo() {
        try {
            //并且播放的东西不为空，可恢复播放
            if (getGSYVideoManager() != null) {
                float fastRate = Float.parseFloat(PreferenceHelper.INSTANCE.getPrefs().getString("video_speed", "1.0f"));
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                // Unlike resumeVideo, there is no check on mCurrentPosition, and the seek to 0
                // precedes start.
                getGSYVideoManager().seekTo(0);
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always restarts at 1.0 from 1 ms rather than 0, ignoring the stored speed and
     * mCurrentPosition.
     */
    public void restartFromOneMillisecond() {
        try {
            //并且播放的东西不为空，可恢复播放
            if (getGSYVideoManager() != null) {
                float fastRate = 1.0f;
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                getGSYVideoManager().seekTo(1);
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the rate from the caller, for example 2.0f, and like restartFromOneMillisecond it
     * seeks to 1 ms and ignores mCurrentPosition. The rate is not written back to the preference.
     */
    public void playWithSpeed(float fastRate) {
        try {
            //并且播放的东西不为空，可恢复播放
            if (getGSYVideoManager() != null) {
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                getGSYVideoManager().seekTo(1);
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKey() {
        // -22 is treated as the unset position. The error is only logged and the key is still
        // built.
        if (mPlayPosition == -22) {
            MutedLog.INSTANCE.error(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            MutedLog.INSTANCE.error(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }

        // For example, position 3 with tag "feed" gives "EmptyMultiControlVideo3feed". A null tag
        // is concatenated as "null".
        return "EmptyMultiControlVideo" + mPlayPosition + mPlayTag;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The spinner is hidden only after the parent has finished its preparation handling.
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        loadingView.setVisibility(GONE);
    }
}
