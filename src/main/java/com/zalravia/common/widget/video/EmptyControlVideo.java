/*
 * Video player that loads the empty_control_video layout and shows a loading spinner until the
 * parent reports the video prepared or failed. It swallows double taps and keeps finger drags from
 * changing the play position. It offers resume and restart calls that reapply the playback speed
 * stored under the "video_speed" preference. init must run before onPrepared or onError, because
 * only init assigns the spinner that both of them hide.
 */
package com.zalravia.common.widget.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.ybq.android.spinkit.SpinKitView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zalravia.common.R;

import unnamed.PreferenceHelper;

/**
 * 重写实现 继承StandardGSYVideoPlayer
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    /**
     * Null until init looks it up in the layout; onPrepared and onError dereference it without a
     * check.
     */
    public SpinKitView loadingView;

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    /**
     * Replaces the parent's double-tap handling with nothing.
     */
    @Override
    public void touchDoubleUp(MotionEvent event) {
        // do nothing
    }

    @Override
    public void onAutoComplete() {
        // Completion is handled here without calling super. The state is set first, and the
        // callback fires only when this player is the current media listener.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }
    /**
     * 不处理触摸
     */
    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // The parent runs first and the flag is cleared afterwards, so a horizontal drag never
        // turns into a seek.
        mChangePosition = false;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The id must exist in the layout that getLayoutId returns, or the field stays null.
        loadingView = findViewById(R.id.video_loading);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    /**
     * Resumes only when mCurrentPosition is not negative, then resets it to 0. The stored speed
     * is applied before start so playback never begins at the old rate.
     */
    public void resumeVideo() {
        try {
            //并且播放的东西不为空，可恢复播放
            if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {
                // The preference holds a string, and the default "1.0f" parses to 1.0 because
                // Float.parseFloat accepts a trailing f. A non-numeric stored value throws
                // NumberFormatException, which the catch swallows, so nothing starts.
                float fastRate = Float.parseFloat(PreferenceHelper.INSTANCE.getPrefs().getString("video_speed", "1.0f"));
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    // Transient focus is requested only when mReleaseWhenLossAudio is false.
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                // Resetting to 0 keeps the nonnegative check passing on the next resume.
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            // Any failure is only logged, so steps after the throwing call are skipped and no
            // state is rolled back.
            e.printStackTrace();
        }
    }

    /**
     * Unlike resumeVideo, this ignores mCurrentPosition and always seeks to 0 at the stored
     * speed.
     */
    public void restartVideo() {
        try {
            //并且播放的东西不为空，可恢复播放
            if (getGSYVideoManager() != null) {
                float fastRate = Float.parseFloat(PreferenceHelper.INSTANCE.getPrefs().getString("video_speed", "1.0f"));
                getGSYVideoManager().setSpeedPlaying(fastRate, true);
                // The seek comes before start, so playback begins at the start rather than
                // wherever it was.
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

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The spinner is hidden only after the parent has handled preparation.
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        loadingView.setVisibility(GONE);
    }
}
