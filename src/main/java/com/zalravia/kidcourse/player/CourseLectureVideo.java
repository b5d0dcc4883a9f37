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
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.zalravia.kidcourse.R;
import com.zalravia.kidcourse.view.seekbar.SignSeekBar;
import com.zalravia.library_model.bean.CourseTopicData;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.DebugLog;
import unnamed.EventReporter;
import unnamed.ImageLoadOptions;
import unnamed.PlayerUtils;
import unnamed.RenderSettings;
import unnamed.SignConfigBuilder;

public class CourseLectureVideo extends StandardGSYVideoPlayer {

    public ImageView thumbImage;
    public SignSeekBar seekBar;

    public String url;
    public int sourceType;

    public boolean userSeeking;
    public long seekPosition;

    /* 每间隔 500ms 再发出一次 seek，避免原地拖拽时太过频繁。 */
    public final int seekThrottleMs = 500;
    public Long lastSeekTime = 0L;

    public int topicIndex = 0;
    public ArrayList<CourseTopicData> topics = new ArrayList<>();

    public ArrayList<Integer> nodePositions = new ArrayList<>();

    /* 首次收到进度回调时，按视频总时长初始化进度条配置 */
    public boolean topicPending = true;

    public int coverResId = 0;

    public float speed = 1.0f;

    public CourseLectureVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseLectureVideo(Context context) {
        super(context);
    }

    @Override
    public void O000O0O0O00OOOO0O0O(Context context) {
        super.O000O0O0O00OOOO0O0O(context);

        thumbImage = findViewById(R.id.thumbImage);
        seekBar = findViewById(R.id.seekBar);
        O000O0O0OO00OOO0O0O = 5000;

        AppCompatTextView tv_speed = findViewById(R.id.tv_speed);
        tv_speed.setOnClickListener((view) -> changeSpeed(tv_speed, view));

        seekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat) {
                synchronized (context) {
                    // Drags are ignored while the state is 3.
                    if (O000O0O00OOO0OOO0O0 != 3) {
                        O000O0O0OOO0O00OO0O = true;

                        // A lastSeekTime of 0 means no seek has happened yet, so the first drag
                        // seeks at once. Later moves seek only when at least seekThrottleMs have
                        // passed since the last seek. Moves inside that window are dropped, not
                        // queued.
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

                        // The flag set above stays true only around the seek call.
                        O000O0O0OOO0O00OO0O = false;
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

        // The view is shown initially only when the state is -1, 0 or 7.
        if (O000O0OO0O0OO0O0OO0 != null && (O000O0O00OOO0OOO0O0 == -1 || O000O0O00OOO0OOO0O0 == 0 || O000O0O00OOO0OOO0O0 == 7)) {
            O000O0OO0O0OO0O0OO0.setVisibility(View.VISIBLE);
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
        // The bar is filled to the full duration when playback completes, so it ends at its
        // maximum rather than at the last reported position.
        seekBar.setProgress(getDuration());
    }

    @Override
    public void O000O0O00OO0OOO0O0O() {
        O000O0O00OO0O0OOOO0();
        setStateAndUi(5);

        if (O000O0O0O0OOO00OO0O != null && O000O0O0O0O0O0OOOO0()) {
            O000O0O0O0OOO00OO0O.O000O0O0O0O0O0OOO0O(O000O0O0O0OO0O0OOO0, O000O0O0O0OO0OO0O0O, this);
        }

        // 播放结束时进度条拉满
        seekBar.setProgress(getDuration());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void O000O0O0O0OOO00OOO0() {
        super.O000O0O0O0OOO00OOO0();

        DebugLog.print("Sample startAfterPrepared");
        O000O0O0OOO0O0O0O0O(O000O0OO0O0OO0O0O0O, INVISIBLE);
        O000O0O0OOO0O0O0O0O(O000O0OO00O0O0OOO0O, INVISIBLE);
        O000O0O0OOO0O0O0O0O(O000O0OO0O0OOO00O0O, View.VISIBLE);
    }

    @Override
    public void O000O0O0OO00OO0OOO0() {
        super.O000O0O0OO00OO0OOO0();

        userSeeking = false;
        thumbImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void O000O0O0OO00OOO0OO0() {
        super.O000O0O0OO00OOO0OO0();

        // userSeeking is set by touch start and by the touch handler, and cleared only by the
        // method above. While it is set, these two views keep their visibility.
        if (!userSeeking) {
            O000O0O0OOO0O0O0O0O(O000O0OO0O0OO0O0O0O, INVISIBLE);
            O000O0O0OOO0O0O0O0O(O000O0OO00O0O0OOO0O, INVISIBLE);
        }
    }

    @Override
    public void O000O0O0OO0O00OO0OO() {
        super.O000O0O0OO0O00OO0OO();

        DebugLog.print("Sample changeUiToPlayingShow");
        if (!userSeeking) {
            O000O0O0OOO0O0O0O0O(O000O0OO0O0OO0O0O0O, INVISIBLE);
            O000O0O0OOO0O0O0O0O(O000O0OO00O0O0OOO0O, INVISIBLE);
        }
    }

    /**
     * 准备中
     */
    @Override
    public void O000O0O0OO0O00OOO0O() {
        super.O000O0O0OO0O00OOO0O();

        DebugLog.print("Sample changeUiToPreparingShow");
        O000O0O0OOO0O0O0O0O(O000O0OO0O0OO0O0O0O, INVISIBLE);
        O000O0O0OOO0O0O0O0O(O000O0OO00O0O0OOO0O, INVISIBLE);
    }

    @Override
    public void O000O0O0OO0OO0O0O0O(MotionEvent event) {
        if (O000O0O0O0O0OO0O0OO && O000O0O0OO0OOO0O00O && O000O0O0OOO00OO0O0O) {
            O000O0O0OOO0O0O0O0O(O000O0OO0O0O0O0OO0O, View.VISIBLE);
            return;
        }
        userSeeking = true;
        super.O000O0O0OO0OO0O0O0O(event);
    }

    @Override
    public void O000O0O0OO0OOO0O00O(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        super.O000O0O0OO0OOO0O00O(progress, secProgress, currentTime, totalTime, forceChange);

        // Runs once, on the first progress callback, because that is the first point where
        // totalTime is known. The bar range is 0 to totalTime in milliseconds, the same unit as
        // nodePositions.
        if (topicPending) {
            topicPending = false;
            O000O0OO0O0O0OO0O0O.setText(PlayerUtils.formatTime(totalTime));
            SignConfigBuilder configBuilder = seekBar.getConfigBuilder();
            configBuilder.min(0.0F).max(totalTime).progress(0.0F)
                    .touchToSeek()
                    .sectionTextColor(ContextCompat.getColor(getContext(),
                            com.zalravia.common.R.color.base_text_color_white));
            // Sign marks are drawn only when setNodePositions supplied at least one position.
            if (nodePositions.size() > 0) {
                configBuilder.showSign(true).signPositions(nodePositions).build();
            } else {
                configBuilder.showSign(false).build();
            }
        }

        // Position, bar progress and elapsed time are updated only while the state is 2.
        if (O000O0O00OOO0OOO0O0 == 2) {
            seekPosition = currentTime;
            seekBar.setProgress(currentTime);
            // 播放到当前题目的时间点时展示题目
            if (topics.size() > 0 && topicIndex < topics.size()
                    && currentTime >= topics.get(topicIndex).getNodePosition() * 1000) {
                O000O0O00OO0O0OOOO0();
                EventReporter.onEvent("show_topic_info", "\u5c55\u793a\u9898\u76ee");
            }
            if (currentTime > 0L) {
                O000O0OO0O0O0O0OOO0.setText(PlayerUtils.formatTime(currentTime));
            }
        }
    }

    @Override
    public void O000O0O0OOO0O0O0O0O(View view, int visibility) {
        // Hide requests for this view are dropped here, so it can only be shown through this
        // method. Other code hides it with setVisibility directly.
        if (view == O000O0OO0O0OO0O0OO0 && visibility != View.VISIBLE) {
            return;
        }
        super.O000O0O0OOO0O0O0O0O(view, visibility);
    }

    @Override
    public void O000O0OO0O0O0OO0OO0(float seekTime, float seekTimePosition) {
        super.O000O0OO0O0O0OO0OO0(seekTime, seekTimePosition);

        O000O0O0OO0O0OO0O0O = false;
    }

    @Override
    public void O000O0OO0OO00O0O0OO() {
        if (O000O0OOO00O0O0O0OO) {
            O000O0O0O0O0OO0O0OO = false;
            int delay = 0;
            if (O000O0OOO00O0O0OOO0 != null) {
                delay = O000O0OOO00O0O0OOO0.getExitDelay();
                O000O0OOO00O0O0OOO0.setEnabled(false);
                if (O000O0OOO00O0O0OOO0 != null) {
                    O000O0OOO00O0O0OOO0.release();
                    O000O0OOO00O0O0OOO0 = null;
                }
            }
            // If this flag is false, the exit delay taken from the animation helper is ignored and
            // the exit runs at once.
            if (!O000O0OO0OOO00O0O0O) {
                delay = 0;
            }

            // The content view is searched for a player with the full-screen id. Its flag is
            // cleared before the exit runs.
            ViewGroup vp = (ViewGroup) (PlayerUtils.findActivity(getContext())).findViewById(android.R.id.content);
            View old = vp.findViewById(getFullId());
            if (old != null) {
                ((CourseLectureVideo) old).O000O0O0O0O0OO0O0OO = false;
            }
            if (delay == 0) {
                O000O0OO0O0OO0O0OO0();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        O000O0OO0O0OO0O0OO0();
                    }
                }, delay);
            }
        }
    }

    @Override
    public void O000O0OO0OO00O0OO0O(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.O000O0OO0OO00O0OO0O(from, to);
        CourseLectureVideo player = (CourseLectureVideo) from;
        CourseLectureVideo frome = (CourseLectureVideo) to;

        // The flag is carried over from the source player, and the target's hide delay is reset to
        // 5000 ms.
        frome.O000O0OO0OOO00O0O0O = player.O000O0OO0OOO00O0O0O;
        frome.O000O0O0OO00OOO0O0O = 5000;
    }

    @Override
    public GSYBaseVideoPlayer O000O0OOO00O0O0OOO0(Context context, boolean fullFlag, boolean tiny) {
        GSYBaseVideoPlayer _super = super.O000O0OOO00O0O0OOO0(context, fullFlag, tiny);
        GSYBaseVideoPlayer t = _super;
        CourseLectureVideo player = (CourseLectureVideo) t;
        // A URL takes precedence. The cover resource is applied only when no URL is set and
        // coverResId is non-zero.
        if (url != null) {

            player.loadVideo(url, sourceType);

        } else {
            if (coverResId != 0) {
                player.setCoverResource(coverResId, sourceType);
            }
        }
        return _super;
    }

    @Override
    public void O000O0OOO0OO00O0OO0() {
        if (O000O0O00OOO0OOO0O0 == 2) {
            O000O0OO00O0O0OOO0O.setBackgroundResource(R.drawable.icon_course_video_pause);
        } else if (O000O0O00OOO0OOO0O0 == 7) {
            O000O0OO00O0O0OOO0O.setBackgroundResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_error_selector);
        } else {
            O000O0OO00O0O0OOO0O.setBackgroundResource(R.drawable.icon_course_video_play);
        }
    }

    /**
     * Positions arrive in seconds and are stored in milliseconds, so 12 becomes 12000. sourceType
     * is not used. The list is replaced, not appended to.
     */
    public void setNodePositions(int sourceType, ArrayList<Integer> positions) {
        ArrayList<Integer> us = new ArrayList<>();
        for (Integer position : positions) {
            us.add(new BigDecimal(position).multiply(new BigDecimal(1000)).intValue());
        }

        nodePositions = us;
    }

    /**
     * Topics are appended, and duplicates are kept. topicIndex is not reset.
     */
    public void addTopics(ArrayList<CourseTopicData> topics) {
        this.topics.addAll(topics);
    }

    public void loadVideo(String videoUrl, int sourceType) {
        this.url = videoUrl;
        this.sourceType = sourceType;

        ImageLoadOptions options = new ImageLoadOptions()
                .frame(1000000L)
                .centerCrop()
                .error(sourceType)
                .placeholder(sourceType);

        Glide.with(getContext().getApplicationContext()).O000O0O0O0O0O0OOO0O(options)
                .load(videoUrl)
                .into(thumbImage);
    }

    public void setCoverResource(int coverResId, int sourceType) {
        this.coverResId = coverResId;
        this.sourceType = sourceType;
        thumbImage.setImageResource(coverResId);
    }

    private void changeSpeed(AppCompatTextView tv_speed, View view) {
        // Cycles 1.0 → 1.25 → 1.5 → 0.8 → 1.0. The exact float comparisons match because only
        // these literals are assigned here. Any other speed value makes a click do nothing.
        if (this.speed == 1.f) {
            this.speed = 1.25f;
            O000O0O0O0OO0OO0OO0(1.25f, true);
            tv_speed.setText("1.25X");
        } else if (this.speed == 1.25f) {
            this.speed = 1.5f;
            O000O0O0O0OO0OO0OO0(1.5f, true);
            tv_speed.setText("1.5X");
        } else if (this.speed == 1.5f) {
            this.speed = 0.8f;
            O000O0O0O0OO0OO0OO0(0.8f, true);
            tv_speed.setText("0.8X");
        } else if (this.speed == 0.8f) {
            this.speed = 1.f;
            O000O0O0O0OO0OO0OO0(1.0f, true);
            tv_speed.setText("1.0X");
        }
    }

    @Override
    public void O000O0O00OO0O0OOO0O(Surface surface) {
        super.O000O0O00OO0O0OOO0O(surface);
        // The view is hidden on surface update only when the render mode is non-zero. On the other
        // surface callback below it is hidden regardless.
        if (RenderSettings.getRenderMode() != 0) {
            if (O000O0OO0O0OO0O0OO0 != null && O000O0OO0O0OO0O0OO0.getVisibility() == View.VISIBLE) {
                O000O0OO0O0OO0O0OO0.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void O000O0O00OO0OO0OOO0(Surface surface) {
        super.O000O0O00OO0OO0OOO0(surface);

        if (O000O0OO0O0OO0O0OO0 != null && O000O0OO0O0OO0O0OO0.getVisibility() == View.VISIBLE) {
            O000O0OO0O0OO0O0OO0.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The seek is capped at the current topic's node time, in milliseconds. With a topic at 30, a
     * drag to 45000 seeks to 30000, while a drag to 20000 is kept.
     */
    public final void seekBeforeTopic(int progress) {
        int seekPosition = topics.get(topicIndex).getNodePosition() * 1000;
        int limitedPosition = Math.min(progress, seekPosition);
        getGSYVideoManager().seekTo(limitedPosition);
    }

    /**
     * No bounds check is made here. An index at or past topics.size() turns off both the seek cap
     * and the topic display.
     */
    public void setCurrentTopicPosition(int currentTopicPosition) {
        this.topicIndex = currentTopicPosition;
    }

    @Override
    public void setDismissControlTime(int dismissControlTime) {
        this.O000O0O0OO00OOO0O0O = dismissControlTime;
    }
}
