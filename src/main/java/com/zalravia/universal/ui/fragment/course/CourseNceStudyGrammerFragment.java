/*
 * Plays a grammar video for one course entry and reports when the learner leaves through back or
 * next. The entry is read from the arguments and the content area fades in. Only when that fade
 * ends does playback start, from the base URL plus the video name plus ".mp4". A Timer, restarted
 * on start and resume and cancelled on pause, posts a refresher to the player view every 250 ms to
 * move the seek bar, buffer bar, time labels and play icon. Leaving fades the area out and posts a
 * LabelEntry on the EventBus, 1 for back and 0 for next, and the released flag keeps that to a
 * single post.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.video.media.IjkPlayerView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimationStopListener;
import unnamed.LabelEntry;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.TimeFormatter;
import unnamed.ViewAnimator;

/**
 * 新概念课程语法 Fragment。
 */
@ContentView(R.layout.fragment_course_nce_grammer)
public class CourseNceStudyGrammerFragment extends BaseFragment implements View.OnClickListener {

    /* 上下文 */
    public Context context;

    /* 课程实体类 */
    public CourseTypeEntity courseEntity;

    /* 视频地址 */
    public String baseUrl;

    /* 返回 */
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;

    /* 下一步 */
    @ViewInject(R.id.rl_next)
    public RelativeLayout nextLayout;

    /* 内容区域 */
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    /* 播放控件 */
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    public IjkPlayerView playerView;

    /* 当前时间 */
    @ViewInject(R.id.tv_left)
    public TextView leftTimeText;

    /* 全部时间 */
    @ViewInject(R.id.tv_right)
    public TextView rightTimeText;

    /* 播放进度 */
    @ViewInject(R.id.seek)
    public SeekBar seekBar;

    /* 播放按钮 */
    @ViewInject(R.id.iv_play_circle)
    public ImageView playButton;

    /* 移动进度 */
    public long seekPosition;

    /* 计时器 */
    public Timer progressTimer;

    /* 是否释放 */
    public boolean released = false;

    /* 播放器已启动 */
    public boolean playerStarted = false;

    /* 初始化 UI */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        bindListeners(); // 绑定处理
        // Must come before switchControls, because the end of the fade-in starts playback, which
        // reads courseEntity and baseUrl set here.
        playVideo(); // 读取参数
        switchControls(true, false); // 设置可见

        return view;
    }

    /* 销毁 */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            playerView.release(); // 释放播放
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 脱离 */
    @Override
    public void onDetach() {
        super.onDetach();
        // Setting released here stops a fade-out that ends after detach from posting its
        // LabelEntry.
        released = true;
        SharedClipPlayer.getInstance().stop();
    }

    /* 暂停 */
    @Override
    public void onPause() {
        super.onPause();

        cancelProgressTimer();// 取消进度计时器

        // 暂停播放
        try {
            playerView.pausePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 恢复 */
    @Override
    public void onResume() {
        super.onResume();
        // onStart and onResume both start the timer; startProgressTimer cancels any earlier timer
        // first, so only one keeps running.
        startProgressTimer();
    }

    /* 启动 */
    @Override
    public void onStart() {
        super.onStart();
        startProgressTimer();
    }

    /* 取消进度计时器 */
    public final void cancelProgressTimer() {
        // The field is not cleared, and a cancelled Timer cannot be scheduled again, which is why
        // startProgressTimer creates a new one each time.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /* 绑定处理 */
    public final void bindListeners() {

        // 绑定点击
        backLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);

        // 滑动条设置监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic updates from progressUpdater also reach this listener and are
                // ignored, so only a drag changes seekPosition.
                if (!fromUser) {
                    return;
                }
                long duration = playerView.getDuration();
                // Progress is taken as parts of 10000 of the duration: with a duration of 120000
                // and progress 2500, seekPosition is 30000. The player only seeks when the drag
                // ends, in onStopTrackingTouch.
                seekPosition = (duration * progress) / 10000L;
                leftTimeText.setText(TimeFormatter.formatDuration(seekPosition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerView.seekTo((int) seekPosition);
            }
        });
    }

    /* 绑定点击 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and next both fade the content out; the second argument decides whether the
        // LabelEntry carries 1 or 0.
        if (id == com.zalravia.common.R.id.rl_back) {
            switchControls(false, true);
        } else if (id == R.id.rl_next) {
            switchControls(false, false);
        }
    }

    /* 读取参数 */
    public final void playVideo() {

        // 读取实体类
        Bundle bundle = getArguments();
        courseEntity = bundle.getParcelable("Key_Entity");

        // 读取URL
        if (courseEntity != null) {
            baseUrl = courseEntity.getBaseUrl();
        }
    }

    /* 切换控制区域 */
    public final void switchControls(boolean isVisible, boolean isTurnToPageList) {
        setControlsVisible(isVisible, isTurnToPageList);
    }

    /* 设置控制可见，isTurnToPageList=true 返回，false 下一步 */
    public final void setControlsVisible(boolean isVisible, final boolean isTurnToPageList) {
        if (isVisible) {
            // Playback waits for the fade-in to finish, and this is the only place startPlayback
            // is called.
            ViewAnimator.animate(totalLayout).alpha(0, 1).accelerate().duration(300).onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    startPlayback();
                }
            }).start();
        } else {
            ViewAnimator.animate(totalLayout).alpha(1, 0).decelerate().duration(300).start().onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    // Only the first fade-out to finish posts an event; later ones, and any after
                    // onDetach, are ignored.
                    if (!released) {
                        EventBus.getDefault().post(new LabelEntry(isTurnToPageList ? 1 : 0));
                        released = true;
                    }
                }
            });
        }
    }

    /**
     * 启动进度计时器
     */
    public final void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the refresh is posted to
                // the view's thread before it touches widgets.
                playerView.post(progressUpdater);
            }
        }, 0, 250);
    }

    /* 进度更新 */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            int currTime = playerView.getCurrTime();

            // 刷新滑动条
            int duration = playerView.getDuration();
            // A zero duration would divide by zero, so the bar is left as is then; otherwise
            // currTime 30000 of 120000 gives progress 2500.
            if (duration > 0) {
                long pos = 10000L * currTime / duration;
                seekBar.setProgress((int) pos);
            }

            // 刷新缓冲条
            int bufferPos = playerView.getBufferPosition();
            // The buffer position is multiplied by 10 and shown as secondary progress on the same
            // bar.
            seekBar.setSecondaryProgress(bufferPos * 10);

            // 刷新时间
            rightTimeText.setText(TimeFormatter.formatDuration(duration));
            leftTimeText.setText(TimeFormatter.formatDuration(currTime));

            // 刷新播放按钮
            if (playerView.getPlayOrPauseStatus()) {
                playButton.setImageResource(R.mipmap.course_btn_movie_start);
            } else {
                playButton.setImageResource(R.mipmap.course_btn_movie_stop);
            }
        }
    };

    /**
     * 播放视频文件
     */
    public final void startPlayback() {

        // 创建视频地址
        StringBuilder videoBuilder = new StringBuilder();
        // No separator is added between baseUrl and the video name, so baseUrl has to end with
        // one; courseEntity must be non-null here.
        String fullDir = videoBuilder.append(baseUrl).append(courseEntity.getVideo()).append(".mp4").toString();

        // 播放视频
        if (playerStarted) {
            playerView.setOtherUrlAndPlay(fullDir);
        } else {
            playerView.getPlayer().setDataSource(fullDir).prepare();
            playerStarted = true;
        }
    }
}
