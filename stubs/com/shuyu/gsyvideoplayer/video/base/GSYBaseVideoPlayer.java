// Stand-in for GSYVideoPlayer's player view base (not served; GSYVideoView, GSYVideoControlView and
// GSYBaseVideoPlayer in one class): a plain player view over the stand-in GSYVideoManager. It keeps
// the play state, shows it on the standard controls of the subclass layout, and handles full screen
// by adding a copy of itself to the activity's content view.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected int mPlayPosition = -22;
    /**
     * Nothing here reads this value, so the controls are never hidden on a timer, while the
     * library hides them after this many milliseconds.
     */
    protected int mDismissControlTime = 2500;
    protected long mCurrentPosition;
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1f;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected boolean mLooping, mCache, mHadPlay, mIfCurrentIsFullscreen, mChangePosition, mChangeVolume, mBrightness;
    protected boolean mTouchingProgressBar, mLockCurScreen, mNeedLockFull, mLockLand;
    protected boolean mReleaseWhenLossAudio = true, mShowFullAnimation = true, mRotateViewAuto = true;
    protected boolean mNeedOrientationUtils = true, mIsTouchWiget = true, mFullAnimEnd = true;
    protected AudioManager mAudioManager;
    protected OrientationUtils mOrientationUtils;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected com.shuyu.gsyvideoplayer.listener.LockClickListener mLockClickListener;
    protected View mStartButton, mThumbImageViewLayout, mTopContainer, mBottomContainer, mLoadingProgressBar;
    protected View mBottomProgressBar, mLockScreen;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected ImageView mBackButton, mFullscreenButton;
    protected SeekBar mProgressBar;
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mReleaseWhenLossAudio) releaseVideos();
    };
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING) return;
            long position = getCurrentPositionWhenPlaying(), duration = getDuration();
            // The buffered share is always passed as 0 here, while the library passes the buffered
            // percentage of the video.
            setProgressAndTime(duration > 0 ? position * 100 / duration : 0, 0, position, duration, false);
            postDelayed(this, 300);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTitleTextView = findViewById(R.id.title);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mLockScreen = findViewById(R.id.lock_screen);
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mLockScreen != null) mLockScreen.setOnClickListener(this);
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The activity context wraps, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static View contentOf(Context context) {
        Activity activity = scanForActivity(context);
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * The cache path is ignored here, while the library uses it as the folder for the cached
     * video.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /**
     * The cache path and the header map are both ignored here, while the library uses the folder
     * for caching and sends the headers with the media request.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> header, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYBaseVideoPlayer old = getGSYVideoManager().listener();
        if (old != null && old != this) old.onCompletion();
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        getGSYVideoManager().prepare(mUrl, mLooping, mSpeed);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        startAfterPrepared();
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
    }

    public void startAfterPrepared() {
        getGSYVideoManager().start();
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onAutoComplete() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mCurrentPosition = 0;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mCurrentPosition = 0;
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    public void onSeekComplete() {
    }

    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) return;
        if (getGSYVideoManager().isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            mCurrentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE || mCurrentPosition < 0) return;
        if (seek) getGSYVideoManager().seekTo(mCurrentPosition);
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mAudioManager != null && !mReleaseWhenLossAudio) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        mCurrentPosition = 0;
    }

    public void release() {
        if (isCurrentMediaListener()) releaseVideos();
    }

    protected void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL: changeUiToNormal(); break;
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); post(progressTask); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            default: break;
        }
        updateStartImage();
    }

    protected void changeUiToNormal() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (mGSYVideoProgressListener != null) mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        if (mProgressBar != null && !mTouchingProgressBar) mProgressBar.setProgress((int) progress);
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(formatTime(currentTime));
        if (mTotalTimeTextView != null && totalTime > 0) mTotalTimeTextView.setText(formatTime(totalTime));
    }

    /**
     * Here the text is always minutes and seconds, so 3,723,000 ms gives "62:03", while the
     * library's CommonUtil.stringForTime adds hours and would give "1:02:03".
     */
    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Start, pause or resume, as the start button does. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) clickStartIcon();
        if (v == mLockScreen) {
            // The lock button toggles whether touches may change the controls.
            mLockCurScreen = !mLockCurScreen;
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLockCurScreen);
        }
    }

    protected void onClickUiToggle(MotionEvent e) {
        if (mBottomContainer != null) setViewShowState(mBottomContainer, mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    protected void touchDoubleUp(MotionEvent e) {
        if (mHadPlay) clickStartIcon();
    }

    /**
     * Any drag at least as wide as it is tall seeks here, and every other drag changes the volume,
     * so brightness is never chosen, while the library picks brightness for drags that start on
     * the left side of the screen.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX >= absDeltaY;
        mChangeVolume = !mChangePosition;
        mBrightness = false;
    }

    protected void onSurfaceUpdated(Surface surface) {
    }

    protected void onSurfaceAvailable(Surface surface) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        long duration = getDuration();
        if (duration > 0) getGSYVideoManager().seekTo(seekBar.getProgress() * duration / 100);
    }

    public long getCurrentPositionWhenPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                ? getGSYVideoManager().getCurrentPosition() : 0;
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public void seekTo(long position) {
        getGSYVideoManager().seekTo(position);
    }

    public void setSpeed(float speed, boolean soundTouch) {
        mSpeed = speed;
        if (isCurrentMediaListener()) getGSYVideoManager().setSpeed(speed, soundTouch);
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= CURRENT_STATE_PREPAREING && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(com.shuyu.gsyvideoplayer.listener.LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public boolean isNeedOrientationUtils() {
        return mNeedOrientationUtils;
    }

    public void setNeedOrientationUtils(boolean needOrientationUtils) {
        mNeedOrientationUtils = needOrientationUtils;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getFullId() {
        return GSYVideoManager.FULLSCREEN_ID;
    }

    public int getSmallId() {
        return GSYVideoManager.SMALL_ID;
    }

    /** The full-screen copy while one is shown, else this view. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        View content = contentOf(getContext());
        View full = content == null ? null : content.findViewById(getFullId());
        return full instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) full : this;
    }

    /** Adds a copy of this player over the activity's content view and hands playback to it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup content = (ViewGroup) contentOf(context);
        View old = content.findViewById(getFullId());
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.setId(getFullId());
        full.mIfCurrentIsFullscreen = true;
        cloneParams(this, full);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        return full;
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mSpeed = from.mSpeed;
        to.mLooping = from.mLooping;
        to.mHadPlay = from.mHadPlay;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mCurrentState = from.mCurrentState;
    }

    protected boolean backFromFull(Context context) {
        return GSYVideoManager.backFromFull(context, getFullId());
    }

    /** Removes the full-screen copy and hands playback back to the player it was made from. */
    protected void clearFullscreenLayout() {
        if (!mFullAnimEnd) return;
        ViewGroup content = (ViewGroup) contentOf(getContext());
        View full = content == null ? null : content.findViewById(getFullId());
        if (full instanceof GSYBaseVideoPlayer) ((GSYBaseVideoPlayer) full).mIfCurrentIsFullscreen = false;
        mIfCurrentIsFullscreen = false;
        if (full != null) content.removeView(full);
        backToNormal();
    }

    protected void backToNormal() {
        GSYBaseVideoPlayer last = getGSYVideoManager().lastListener();
        if (last == null) return;
        GSYBaseVideoPlayer full = getGSYVideoManager().listener();
        getGSYVideoManager().setLastListener(null);
        getGSYVideoManager().setListener(last);
        if (full != null) {
            last.mCurrentState = full.mCurrentState;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, last);
        }
        last.setStateAndUi(last.mCurrentState);
    }

    /** Shows the view as the cover inside the thumb area of the layout. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout instanceof ViewGroup) {
            ((ViewGroup) mThumbImageViewLayout).removeAllViews();
            ((ViewGroup) mThumbImageViewLayout).addView(view);
        }
    }

    /** Follows a rotation: landscape opens the full-screen copy, portrait closes it. */
    public void onConfigurationChanged(Activity activity, android.content.res.Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (mIfCurrentIsFullscreen || getCurrentPlayer() != this) {
            backFromFull(activity);
        }
    }

    /** Grabs the frame on screen; the stand-in renders no video, so there is no frame to hand over. */
    public void taskShotPic(com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener listener) {
    }
}
