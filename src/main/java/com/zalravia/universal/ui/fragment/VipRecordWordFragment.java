/*
 * Shows one word record in a fragment: the English text, the Chinese gloss (toggled by a stored
 * preference), a play button for the source audio, a playback button for the recording, and a
 * locally computed score with a per-word bar chart. onCreateView injects the views, then loads
 * recordEntity from the arguments before any step that reads it. The play and playback buttons
 * share the SoundPlayer singleton, so tapping the current source toggles pause and resume, and a
 * new source starts fresh. For non-sample audio, only the clip between the record's start and end
 * times is played: playbackRunnable stops the player, and playbackIndex carries the paused
 * position between listener callbacks.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.ui.activity.ListeningRecordVipActivity;
import com.zalravia.universal.view.barchat.BarView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.CourseHelper;
import unnamed.CircleCropTransform;
import unnamed.UserDaoProvider;
import unnamed.SoundPlayer;
import unnamed.RecordAnalyzer;
import unnamed.SettingChangedEvent;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.TimeUtils;
import unnamed.AppPrefs;

@ContentView(R.layout.fragment_vip_record_word)
public class VipRecordWordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to the host activity in onCreateView and used for Glide, preferences and sound playback.
     */
    public Context context;

    @ViewInject(com.renrabex.video.course.R.id.tv_word)
    public TextView wordView;
    @ViewInject(R.id.tv_expl)
    public TextView explView;

    @ViewInject(R.id.tv_play)
    public TextView playView;
    @ViewInject(R.id.tv_record)
    public TextView recordView;
    @ViewInject(R.id.imgv_playback)
    public ImageView playbackImage;
    @ViewInject(R.id.tv_playback)
    public TextView playbackView;

    @ViewInject(R.id.tv_score)
    public TextView scoreView;
    @ViewInject(R.id.rl_score)
    public RelativeLayout scoreLayout;
    @ViewInject(R.id.showview)
    public BarView barView;

    /**
     * Read from the fragment arguments under "Key_Word_Entity"; scoring, visibility and both click
     * paths read it.
     */
    public ListeningRecordVipActivity.VipRecordEntity recordEntity;
    /**
     * Subscription to SettingChangedEvent, replaced in initListeners and released in onDestroy.
     */
    public Subscription subscription;

    /** 已播放的时长 */
    public int playbackIndex = -1;
    /**
     * Posted on playView with a delay equal to the time left in the clip, so the source stops at
     * the record's end time; soundListener removes it on pause and finish.
     */
    public Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (SoundPlayer.getInstance().isPlaying()) {
                SoundPlayer.getInstance().stop();
            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout and fills the @ViewInject fields, so every view reference is
        // usable only after this call.
        View rootView = x.view().inject(this, inflater, container);
        context = getActivity();
        initListeners();

        // Must run before requestScore and refreshWordVisibility, which both dereference
        // recordEntity.
        readArguments();

        /* 评分 */
        requestScore();

        loadHeadPortrait();
        /* 是否显示回放 */
        refreshWordVisibility();

        /* 是否显示中文 */
        updatePlaybackVisibility();

        return rootView;
    }
    /**
     * 读取单词数据
     */
    public final void readArguments() {
        Bundle data = getArguments();
        recordEntity = data.getParcelable("Key_Word_Entity");
        if (recordEntity != null) {
            wordView.setText(recordEntity.getEnglish());
            explView.setText(recordEntity.getChinese());
        }
    }
    /**
     * 是否显示中文
     */
    public final void updatePlaybackVisibility() {

        // INVISIBLE rather than GONE keeps the gloss's space, so the layout does not shift when
        // the preference changes.
        explView.setVisibility(AppPrefs.isRecordVipShowCn(context) ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * 设置监听
     */
    public final void initListeners() {
        playView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        playbackView.setOnClickListener(this);

        // Releases any subscription already held in the field before replacing it, so repeated
        // calls do not stack listeners.
        SubscriptionManager.unsubscribe(subscription);
        subscription = EventBus.getDefault().ofType(SettingChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<SettingChangedEvent>() {
                    @Override
                    public void call(SettingChangedEvent settingChangedEvent) {
                        // Runs on the main thread because of observeOn, so touching the view here
                        // is allowed.
                        updatePlaybackVisibility();
                    }
                });
        SubscriptionManager.add(subscription);
    }
    public final void loadHeadPortrait() {
        // If no user is stored, the image keeps whatever the layout set, and Glide is not called.
        UserEntity.DatasBean userEntity = UserDaoProvider.getInstance().getUserDao().getUser();
        if (userEntity != null) {
            Glide.with(context)
                    .load(userEntity.getHeadPortrait())
                    .placeholder(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform())
                    .into(playbackImage);
        }
    }
    /**
     * 有录音时显示回放按钮
     */
    public final void refreshWordVisibility() {
        // Keyed only on whether an audio path is present; an empty or null path hides the playback
        // button.
        if (TextUtils.isEmpty(recordEntity.getAudioPath())) {
            hidePlaybackButton();
        } else {
            showScoreView();
        }
    }

    /**
     * 隐藏回放按钮
     */
    public final void hidePlaybackButton() {

        playbackView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示回放按钮
     */
    public final void showScoreView() {

        playbackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_record) {
            resetPlayback();
        } else if (vId == R.id.tv_playback) {
            if (!TextUtils.isEmpty(recordEntity.getAudioPath())) {
                // The same path as the current source toggles pause or resume below, and a
                // different path starts a new playback whose listener swaps the playback button's
                // stop and start backgrounds.
                if (SoundPlayer.getInstance().isNewSource(recordEntity.getAudioPath())) {
                    SoundPlayer.getInstance().playUri(context, recordEntity.getAudioPath(), new SoundPlayer.SoundListener() {
                        @Override
                        public void onStart() {
                            playbackView.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onPause() {
                            playbackView.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }

                        @Override
                        public void onFinished() {
                            playbackView.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }

                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            playbackView.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }
                    });
                } else {
                    if (SoundPlayer.getInstance().isPlaying()) {
                        SoundPlayer.getInstance().pause();
                    } else {
                        SoundPlayer.getInstance().start();
                    }
                }
            }
        } else if (vId == R.id.tv_play) {
            // Sample records load from assets and others from a URI, and both use soundListener,
            // which clips non-sample audio.
            if (SoundPlayer.getInstance().isNewSource(recordEntity.getAudioPath())) {
                if (recordEntity.isSample()) {
                    SoundPlayer.getInstance().playAsset(context, recordEntity.getAudioPath(), soundListener);
                } else {
                    SoundPlayer.getInstance().playUri(context, recordEntity.getAudioPath(), soundListener);
                }
            } else {
                if (SoundPlayer.getInstance().isPlaying()) {
                    SoundPlayer.getInstance().pause();
                } else {
                    SoundPlayer.getInstance().start();
                }
            }
        }
    }
    private SoundPlayer.SoundListener soundListener = new SoundPlayer.SoundListener() {
        @Override
        public void onStart() {
            playView.setBackgroundResource(R.drawable.record_btn_play_stop);
            if (!recordEntity.isSample()) {
                playView.removeCallbacks(playbackRunnable);
                // Remaining clip time is the end time in milliseconds minus the position saved at
                // pause; for example, an end of 5000 and a pause at 3200 post the stop after 1800
                // ms.
                playView.postDelayed(playbackRunnable, TimeUtils.toMillis(recordEntity.getEndTime()) - playbackIndex);
            }
        }

        @Override
        public void onPause() {
            playView.setBackgroundResource(R.drawable.record_btn_play_start);
            if (!recordEntity.isSample()) {
                playView.removeCallbacks(playbackRunnable);
                // Saves the absolute player position in milliseconds so the next onStart can work
                // out how much of the clip is left.
                playbackIndex = SoundPlayer.getInstance().getCurrentPosition();
            }
        }

        @Override
        public void onFinished() {
            playView.setBackgroundResource(R.drawable.record_btn_play_start);
            if (!recordEntity.isSample()) {
                // Reset so a finished clip does not leave a stale position for the next start.
                playbackIndex = -1;
                playView.removeCallbacks(playbackRunnable);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
            playView.setBackgroundResource(R.drawable.record_btn_play_stop);
            if (!recordEntity.isSample()) {
                // The player starts, then jumps to the clip start; the stop is posted for the clip
                // length, so a start of 2000 and an end of 5000 stop it 3000 ms later.
                mediaPlayer.seekTo(TimeUtils.toMillis(recordEntity.getStartTime()));
                playView.postDelayed(playbackRunnable, TimeUtils.toMillis(recordEntity.getEndTime()) - TimeUtils.toMillis(recordEntity.getStartTime()));
            }
        }
    };


    /** 点击录音时暂停播放 */
    public final void resetPlayback() {
        stopPlayback();
    }

    /** 暂停播放 */
    public final void stopPlayback() {
        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause();
        }
    }
    /** 请求评分 */
    public final void requestScore() {

        // Scores only when a hint is present; otherwise the badge and bar chart keep their layout
        // state.
        if (!TextUtils.isEmpty(recordEntity.getHint())) {
            // 显示本地分数
            RecordAnalyzer.ScoreResult scoreResult = RecordAnalyzer.getInstance().evaluate(recordEntity.getEnglish(), recordEntity.getHint());
            showWordScores(scoreResult);
            // Passes false, so loading a stored score never plays the right or wrong sound.
            applyScore(false, scoreResult);
        }
    }
    /**
     * 显示单词评分
     */
    public final void showWordScores(RecordAnalyzer.ScoreResult scoreResult) {
        ArrayList<String> bottomTitles = new ArrayList<>();
        ArrayList<Integer> bottomValues = new ArrayList<>();
        // Titles and values are filled in the same order, so each bar lines up with its word; 100
        // is passed as the chart's top value.
        List<RecordAnalyzer.WordScore> wordScores = scoreResult.wordScores;
        if (wordScores != null) {
            for (RecordAnalyzer.WordScore entity : wordScores) {
                bottomTitles.add(entity.getWord());
                bottomValues.add(entity.getScore());
            }
            barView.setBottomTextList(bottomTitles);
            barView.setBarValues(bottomValues, 100);
        }
    }

    /**
     * 根据评分设置背景并做出相应的反馈
     *
     * @param isVip 是否播放提示音
     */
    public final void applyScore(boolean isVip, RecordAnalyzer.ScoreResult scoreResult) {
        // Bands: 80 and above is green, 60 to 79 is yellow, and below 60 is red; for example, 75
        // shows yellow and, when isVip is true, plays the wrong sound.
        int mInt = scoreResult.getAverageScore();
        if (80 <= mInt) {
            scoreLayout.setBackgroundResource(R.drawable.course_bg_score_green);
            if (isVip) {
                CourseHelper.getInstance().playRightSound(context);
            }
        } else if (60 <= mInt) {
            scoreLayout.setBackgroundResource(R.drawable.course_bg_score_yellow);
            if (isVip) {
                CourseHelper.getInstance().playWrongSound(context);
            }
        } else {
            scoreLayout.setBackgroundResource(R.drawable.course_bg_score_red);
            if (isVip) {
                CourseHelper.getInstance().playWrongSound(context);
            }
        }
        scoreLayout.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns the int into text, so setText is not given a
        // resource id by mistake.
        scoreView.setText("" + mInt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops setting events from reaching a destroyed fragment's views.
        SubscriptionManager.unsubscribe(subscription);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
