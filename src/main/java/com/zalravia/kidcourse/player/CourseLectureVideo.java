/*
 * Shows a course lecture video and pauses it when playback reaches the current topic's node time;
 * drag-seeking is also held back so it cannot pass that node. The base player's progress callbacks
 * drive setProgressAndTime. On the first callback it sets up the SignSeekBar range and markers
 * from the total duration. On each playing tick after that it copies the position into the bar and
 * checks the topic threshold. Callers fill topics, node markers and the current index, which the
 * seek listener and the progress check both read. Entering fullscreen copies these into the new
 * player and reloads its thumbnail or cover.
 */
package com.zalravia.kidcourse.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.zalravia.kidcourse.R;
import com.zalravia.kidcourse.view.seekbar.SignSeekBar;
import com.zalravia.library_model.bean.CourseTopicData;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.DebugLog;
import unnamed.EventTracker;
import unnamed.SignConfigBuilder;

public class CourseLectureVideo extends StandardGSYVideoPlayer {

    public ImageView thumbImage;
    public SignSeekBar seekBar;

    public String url;
    public int sourceType;

    /**
     * Set true when the user touches the seek bar or taps to toggle controls, and reset in
     * changeUiToNormal. While it is true, the playing and buffering UI changes leave the bottom
     * controls visible.
     */
    public boolean userSeeking;
    public long seekPosition;

    /* 每间隔 500ms 再发出一次 seek，避免原地拖拽时太过频繁。 */
    public final int seekThrottleMs = 500;
    /**
     * Zero means no drag-seek has happened yet, so the first drag event seeks at once without
     * throttling.
     */
    public Long lastSeekTime = 0L;

    /**
     * Index of the next topic not yet shown. Once it reaches topics.size(), playback and seeking
     * are no longer limited.
     */
    public int topicIndex = 0;
    public ArrayList<CourseTopicData> topics = new ArrayList<>();

    /**
     * Marker positions in milliseconds, filled by setNodePositions. The bar is built with them on
     * the first progress callback.
     */
    public ArrayList<Integer> nodePositions = new ArrayList<>();

    /* 首次收到进度回调时，按视频总时长初始化进度条配置 */
    public boolean topicPending = true;

    /**
     * Zero means no cover was set, which startWindowFullscreen uses to skip copying a cover.
     */
    public int coverResId = 0;

    public float speed = 1.0f;

    public CourseLectureVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseLectureVideo(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        thumbImage = findViewById(R.id.thumbImage);
        seekBar = findViewById(R.id.seekBar);
        mDismissControlTime = 5000;

        AppCompatTextView tv_speed = findViewById(R.id.tv_speed);
        // Each tap moves to the next step in the playback speed cycle.
        tv_speed.setOnClickListener((view) -> changeSpeed(tv_speed, view));

        seekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // Serialises drag handling by locking on the Context object.
                synchronized (context) {
                    // Drags are ignored while the state is CURRENT_STATE_PLAYING_BUFFERING_START.
                    if (mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
                        mTouchingProgressBar = true;

                        // A drag seeks at once on the first event, then at most once per
                        // seekThrottleMs. For example, a seek at 1000 ms drops an event at 1300 ms
                        // and lets one at 1500 ms through.
                        if (lastSeekTime == 0) {
                            // 判断是不是拖动在题目时间之前,只能拖动到题目之前。
                            if (topics.size() > 0 && topicIndex < topics.size()) {
                                // 有知识点
                                seekBeforeTopic(progress);
                            } else {
                                getGSYVideoManager().seekTo(progress);
                            }
                            lastSeekTime = Long.valueOf(System.currentTimeMillis());
                        } else {
                            long currentTime = System.currentTimeMillis();
                            if ((currentTime - lastSeekTime) >= seekThrottleMs) {
                                // 判断是不是拖动在题目时间之前,只能拖动到题目之前。
                                if (topics.size() > 0 && topicIndex < topics.size()) {
                                    // 有知识点
                                    seekBeforeTopic(progress);
                                } else {
                                    getGSYVideoManager().seekTo(progress);
                                }
                                lastSeekTime = currentTime;
                            }
                        }

                        // Reset after the seek call, so the flag is only true while the seek is
                        // being issued.
                        mTouchingProgressBar = false;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // The view is shown initially only when the state is -1, CURRENT_STATE_NORMAL or
        // CURRENT_STATE_ERROR.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }

        setDismissControlTime(5000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_course_lecture;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Fills the bar to the full duration so it does not stop just short of the end.
        seekBar.setProgress(getDuration());
    }

    @Override
    public void onAutoComplete() {
        // Replaces the base completion handling: the player pauses and enters the pause state
        // instead, then notifies the callback if this player is the active listener.
        onVideoPause();
        setStateAndUi(CURRENT_STATE_PAUSE);

        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }

        // 播放结束时进度条拉满
        seekBar.setProgress(getDuration());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set before super so the UI updates it triggers already see the user as seeking.
        userSeeking = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();

        DebugLog.debug("Sample startAfterPrepared");
        // Once playback starts, the bottom controls and start button are hidden and only the thin
        // bottom progress bar is shown.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();

        userSeeking = false;
        // The thumbnail is shown again whenever the player returns to the normal state.
        thumbImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();

        // If the user is interacting, the controls stay as they are. Otherwise buffering hides
        // them.
        if (!userSeeking) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

        DebugLog.debug("Sample changeUiToPlayingShow");
        if (!userSeeking) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    /**
     * 准备中
     */
    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();

        DebugLog.debug("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void onClickUiToggle(MotionEvent event) {
        // In a locked fullscreen player a tap only reveals the lock button and does not toggle the
        // other controls.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, View.VISIBLE);
            return;
        }
        userSeeking = true;
        super.onClickUiToggle(event);
    }

    @Override
    public void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);

        // Runs once, on the first progress callback, because the total duration is not known
        // before then.
        if (topicPending) {
            topicPending = false;
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
            SignConfigBuilder configBuilder = seekBar.getConfigBuilder();
            // The bar range is 0 to the total time, on the same scale as currentTime. For example,
            // a 90000 ms video gives a range of 0 to 90000, with markers placed at the same
            // values.
            configBuilder.min(0.0F).max(totalTime).progress(0.0F)
                    .touchToSeek()
                    .sectionTextColor(ContextCompat.getColor(getContext(),
                            com.zalravia.common.R.color.base_text_color_white));
            // Markers are shown only when node positions were supplied. Otherwise the bar is built
            // without signs.
            if (nodePositions.size() > 0) {
                configBuilder.showSign(true).signPositions(nodePositions).build();
            } else {
                configBuilder.showSign(false).build();
            }
        }

        // Position, bar progress and elapsed time are updated only while the state is
        // CURRENT_STATE_PLAYING.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            seekPosition = currentTime;
            seekBar.setProgress(currentTime);
            // 播放到当前题目的时间点时展示题目
            if (topics.size() > 0 && topicIndex < topics.size()
                    && currentTime >= topics.get(topicIndex).getNodePosition() * 1000) {
                onVideoPause();
                EventTracker.trackEvent("show_topic_info", "\u5c55\u793a\u9898\u76ee");
            }
            // A zero position leaves the elapsed-time text as it was.
            if (currentTime > 0L) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
            }
        }
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Requests to hide the thumbnail layout through this method are ignored. It is hidden only
        // by the direct setVisibility calls in the surface callbacks.
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void touchSurfaceMoveFullLogic(float seekTime, float seekTimePosition) {
        super.touchSurfaceMoveFullLogic(seekTime, seekTimePosition);

        // Cleared after the base handles a full-surface move, so the gesture is not kept as a
        // position change.
        mChangePosition = false;
    }

    @Override
    public void clearFullscreenLayout() {
        // Does nothing until the fullscreen animation has finished.
        if (mFullAnimEnd) {
            mIfCurrentIsFullscreen = false;
            int delay = 0;
            if (mOrientationUtils != null) {
                // The exit delay comes from the orientation helper, which is then disabled,
                // released and dropped.
                delay = mOrientationUtils.getExitDelay();
                mOrientationUtils.setEnabled(false);
                if (mOrientationUtils != null) {
                    mOrientationUtils.release();
                    mOrientationUtils = null;
                }
            }
            // Without the fullscreen animation, the return to normal is immediate.
            if (!mShowFullAnimation) {
                delay = 0;
            }

            // Finds the fullscreen player by its id in the activity's content view and clears its
            // fullscreen flag. The cast expects that view to be a CourseLectureVideo.
            ViewGroup vp = (ViewGroup) (GSYBaseVideoPlayer.scanForActivity(getContext())).findViewById(android.R.id.content);
            View old = vp.findViewById(getFullId());
            if (old != null) {
                ((CourseLectureVideo) old).mIfCurrentIsFullscreen = false;
            }
            if (delay == 0) {
                backToNormal();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backToNormal();
                    }
                }, delay);
            }
        }
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        CourseLectureVideo fromPlayer = (CourseLectureVideo) from;
        CourseLectureVideo toPlayer = (CourseLectureVideo) to;

        toPlayer.mShowFullAnimation = fromPlayer.mShowFullAnimation;
        // The fullscreen copy always gets a 5000 ms auto-hide delay, whatever the source player
        // has.
        toPlayer.mDismissControlTime = 5000;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean fullFlag, boolean tiny) {
        GSYBaseVideoPlayer fullscreenPlayer = super.startWindowFullscreen(context, fullFlag, tiny);
        CourseLectureVideo player = (CourseLectureVideo) fullscreenPlayer;
        // Copies of the lists are passed, so later changes on either player do not affect the
        // other's topics or markers.
        player.topics = new ArrayList<>(topics);
        player.topicIndex = topicIndex;
        player.nodePositions = new ArrayList<>(nodePositions);
        // A video URL takes precedence; the cover resource is applied only when no URL was loaded.
        if (url != null) {

            player.loadVideo(url, sourceType);

        } else {
            if (coverResId != 0) {
                player.setCoverResource(coverResId, sourceType);
            }
        }
        return fullscreenPlayer;
    }

    @Override
    public void updateStartImage() {
        // Chooses the start button icon from the current state: pause while playing, the library's
        // error selector on error, and play otherwise.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mStartButton.setBackgroundResource(R.drawable.icon_course_video_pause);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mStartButton.setBackgroundResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_error_selector);
        } else {
            mStartButton.setBackgroundResource(R.drawable.icon_course_video_play);
        }
    }

    public void setNodePositions(int sourceType, ArrayList<Integer> positions) {
        // Each position is multiplied by 1000, the same scale the progress check applies to topic
        // node positions. For example, 12 becomes 12000.
        ArrayList<Integer> millis = new ArrayList<>();
        for (Integer position : positions) {
            millis.add(new BigDecimal(position).multiply(new BigDecimal(1000)).intValue());
        }

        nodePositions = millis;
    }

    public void addTopics(ArrayList<CourseTopicData> topics) {
        // Appends to the existing topics, so calling it twice keeps both batches in order.
        this.topics.addAll(topics);
    }

    public void loadVideo(String videoUrl, int sourceType) {
        this.url = videoUrl;
        this.sourceType = sourceType;

        // Uses the video frame at 1,000,000 microseconds (one second in) as the thumbnail.
        // sourceType is passed to Glide as the drawable resource for the placeholder and error
        // image.
        RequestOptions options = new RequestOptions()
                .frame(1000000L)
                .centerCrop()
                .error(sourceType)
                .placeholder(sourceType);

        // Loads through the application context, so the request follows the application's
        // lifecycle rather than an activity's.
        Glide.with(getContext().getApplicationContext()).setDefaultRequestOptions(options)
                .load(videoUrl)
                .into(thumbImage);
    }

    public void setCoverResource(int coverResId, int sourceType) {
        this.coverResId = coverResId;
        this.sourceType = sourceType;
        thumbImage.setImageResource(coverResId);
    }

    private void changeSpeed(AppCompatTextView tv_speed, View view) {
        // The speed steps through 1.0, 1.25, 1.5 and 0.8, then back to 1.0. Exact float comparison
        // works because only these literals are ever assigned. Any other value leaves the speed
        // unchanged.
        if (this.speed == 1.f) {
            this.speed = 1.25f;
            setSpeedPlaying(1.25f, true);
            tv_speed.setText("1.25X");
        } else if (this.speed == 1.25f) {
            this.speed = 1.5f;
            setSpeedPlaying(1.5f, true);
            tv_speed.setText("1.5X");
        } else if (this.speed == 1.5f) {
            this.speed = 0.8f;
            setSpeedPlaying(0.8f, true);
            tv_speed.setText("0.8X");
        } else if (this.speed == 0.8f) {
            this.speed = 1.f;
            setSpeedPlaying(1.0f, true);
            tv_speed.setText("1.0X");
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // The view is hidden when the surface becomes available only when the render mode is
        // non-zero. On surface update below it is hidden regardless.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            // The thumbnail is hidden only if it is currently visible.
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
                mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);

        // Any surface update hides the thumbnail, whatever the render type.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void seekBeforeTopic(int progress) {
        // Requires topicIndex < topics.size(). With a topic node of 45, a drag to 60000 seeks to
        // 45000, while a drag to 20000 seeks to 20000.
        int seekPosition = topics.get(topicIndex).getNodePosition() * 1000;
        int limitedPosition = Math.min(progress, seekPosition);
        getGSYVideoManager().seekTo(limitedPosition);
    }

    public void setCurrentTopicPosition(int currentTopicPosition) {
        // Advancing this after a topic has been answered moves the pause and seek limit on to the
        // next topic.
        this.topicIndex = currentTopicPosition;
    }

    @Override
    public void setDismissControlTime(int dismissControlTime) {
        // Only stores the value, which the base player uses as the delay before hiding the
        // controls.
        this.mDismissControlTime = dismissControlTime;
    }
}
