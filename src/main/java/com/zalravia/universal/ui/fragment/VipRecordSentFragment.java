/*
 * Shows one sentence entry (English text, explanation, score and radar chart) and plays the
 * entry's audio through two buttons that share the SoundPlayer singleton. onCreateView injects the
 * views, stores the context and reads the entry from the arguments before any step that uses it. A
 * new audio source starts from the beginning, while the same source toggles between pause and
 * resume. For non-sample entries, a delayed progressUpdater stops play at the entry's end time,
 * and playState keeps the pause position so the delay can be rescheduled. A settings-change
 * subscription updates the explanation's visibility and is released in onDestroy.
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

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.ui.activity.ListeningRecordVipActivity;
import com.zalravia.universal.view.raderchat.RadarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.AppPrefs;
import unnamed.CircleCropTransform;
import unnamed.CourseHelper;
import unnamed.EventBus;
import unnamed.RadarDataSet;
import unnamed.RecordAnalyzer;
import unnamed.Rx1SchedulerProvider;
import unnamed.SettingChangedEvent;
import unnamed.SoundPlayer;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.TimeUtils;
import unnamed.UserDaoProvider;

@ContentView(R.layout.fragment_vip_record_sent)
public class VipRecordSentFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_sent)
    public TextView sentView;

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

    @ViewInject(R.id.showView)
    public RadarView radarView;

    // 暂停时的播放位置，-1 表示未暂停
    public int playState = -1;
    /**
     * Hosting activity, set in onCreateView before any setup step, and used for SoundPlayer,
     * Glide, preferences and colour lookups.
     */
    public Context context;
    /**
     * Handle of the settings-change subscription, kept so bindEvents can drop the old one and
     * onDestroy can release it.
     */
    public Subscription subscription;
    /**
     * Entry read from the arguments. refreshScore, updatePlaybackVisibility and both play handlers
     * read it directly, so loadArguments must set it first.
     */
    public ListeningRecordVipActivity.VipRecordEntity recordEntity;
    /**
     * Data set currently shown on the radar, kept so drawRadar can remove it before adding a
     * replacement.
     */
    public RadarDataSet radarData;

    /**
     * 初始化事件对象
     */
    public final void bindEvents() {
        playView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        playbackView.setOnClickListener(this);
        // Dropping any earlier subscription first means a second bindEvents leaves one listener
        // rather than two.
        SubscriptionManager.unsubscribe(subscription);
        // Events are observed on the main thread because the handler changes a view's visibility.
        subscription = EventBus.getDefault()
                .toObservable(SettingChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<SettingChangedEvent>() {
                    @Override
                    public void call(SettingChangedEvent event) {
                        refreshExplVisibility();
                    }
                });
        SubscriptionManager.add(subscription);
    }

    @Override
    public void onClick(View v) {
        // The record button only pauses whatever is playing; nothing here starts a recording.
        switch (v.getId()) {
            case R.id.tv_play:
                handlePlay();
                break;

            case R.id.tv_record:
                pausePlayback();
                break;

            case R.id.tv_playback:
                handlePlayback();
                break;

            default:
                break;
        }
    }

    private void handlePlay() {
        // 如果播放新声音则重头开始播放
        if (SoundPlayer.getInstance().isNewSource(recordEntity.getAudioPath())) {
            // Each callback mirrors the player state on playView's background. For non-sample
            // entries it also limits play to the start–end window.
            SoundPlayer.SoundListener listener = new SoundPlayer.SoundListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    playView.setBackgroundResource(R.drawable.record_btn_play_stop);
                    if (!recordEntity.isSample()) {
                        // Seeks to the start time, then posts progressUpdater after the window's
                        // length. For example, a start of 2000 and an end of 5000 stop play 3000
                        // ms later.
                        player.seekTo(TimeUtils.parseTime(recordEntity.getStartTime()));
                        playView.postDelayed(progressUpdater, TimeUtils.parseTime(recordEntity.getEndTime()) - TimeUtils.parseTime(recordEntity.getStartTime()));
                    }
                }

                @Override
                public void onPause() {
                    playView.setBackgroundResource(R.drawable.record_btn_play_start);
                    if (!recordEntity.isSample()) {
                        playView.removeCallbacks(progressUpdater);
                        // The position at pause lets onStart work out how much of the window is
                        // left.
                        playState = SoundPlayer.getInstance().getCurrentPosition();
                    }
                }

                @Override
                public void onStart() {
                    playView.setBackgroundResource(R.drawable.record_btn_play_stop);
                    if (!recordEntity.isSample()) {
                        playView.removeCallbacks(progressUpdater);
                        // The delay is the remaining time up to the end. For example, an end of
                        // 5000 with a pause at 3500 reschedules the stop for 1500 ms.
                        playView.postDelayed(progressUpdater, TimeUtils.parseTime(recordEntity.getEndTime()) - playState);
                    }
                }

                @Override
                public void onFinished() {
                    playView.setBackgroundResource(R.drawable.record_btn_play_start);
                    if (!recordEntity.isSample()) {
                        // Resets to -1, the value meaning "not paused", once play has finished.
                        playState = -1;
                        playView.removeCallbacks(progressUpdater);
                    }
                }
            };
            // Sample entries play from bundled assets, and all others play from a URI.
            if (recordEntity.isSample()) {
                SoundPlayer.getInstance().playAsset(context, recordEntity.getAudioPath(), listener);
            } else {
                SoundPlayer.getInstance().playUri(context, recordEntity.getAudioPath(), listener);
            }
        } else {
            // 如果播放的是相同地址则判断是否在播放
            if (SoundPlayer.getInstance().isPlaying()) {
                SoundPlayer.getInstance().pause();
            } else {
                SoundPlayer.getInstance().start();
            }

        }
    }

    private void handlePlayback() {
        // 没有录音地址则忽略
        if (TextUtils.isEmpty(recordEntity.getAudioPath())) {
            return;
        }

        // 如果播放新声音则重头开始播放
        if (SoundPlayer.getInstance().isNewSource(recordEntity.getAudioPath())) {
            // Unlike handlePlay, this listener only swaps playbackView's drawables and applies no
            // time window.
            SoundPlayer.SoundListener listener = new SoundPlayer.SoundListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    playbackView.setBackgroundResource(R.drawable.record_btn_playback_stop);
                }

                @Override
                public void onPause() {
                    playbackView.setBackgroundResource(R.drawable.record_btn_playback_start);
                }

                @Override
                public void onStart() {
                    playbackView.setBackgroundResource(R.drawable.record_btn_playback_stop);
                }

                @Override
                public void onFinished() {
                    playbackView.setBackgroundResource(R.drawable.record_btn_playback_start);
                }
            };
            SoundPlayer.getInstance().playUri(context, recordEntity.getAudioPath(), listener);

        } else {
            // 如果播放的是相同地址则判断是否在播放
            if (SoundPlayer.getInstance().isPlaying()) {
                SoundPlayer.getInstance().pause();
            } else {
                SoundPlayer.getInstance().start();
            }
        }
    }

    /**
     * 加载用户头像
     */
    public final void loadAvatar() {
        // When no user is stored, the avatar view keeps whatever the layout gives it.
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        if (null == user) {
            return;
        }
        // Loads the user's head portrait, showing the placeholder while it loads, and crops it to
        // a circle.
        Glide.with(context)
                .load(user.getHeadPortrait())
                .placeholder(R.drawable.my_pic_favicon)
                .transform(new CircleCropTransform())
                .into(playbackImage);
    }

    public final void loadArguments() {
        // Expects arguments to be set and the entry to be stored under "Key_Sent_Entity".
        Bundle args = getArguments();
        recordEntity = args.getParcelable("Key_Sent_Entity");
        // The texts are filled only when the entry is present.
        if (null != recordEntity) {
            sentView.setText(recordEntity.getEnglish());
            explView.setText(recordEntity.getChinese());
        }
    }

    /**
     * 暂停复读
     */
    public final void pausePlayback() {
        // Pausing only while playing leaves an idle player untouched.
        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause();
        }
    }

    public final void refreshExplVisibility() {
        // The preference decides visibility. GONE also removes the view's space from the layout.
        int visibility = AppPrefs.isRecordVipShowCn(context) ? View.VISIBLE : View.GONE;
        explView.setVisibility(visibility);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every @ViewInject field before any later step touches a view.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        // Order matters here: loadArguments must precede refreshScore and
        // updatePlaybackVisibility, which read recordEntity.
        bindEvents();
        loadArguments();
        refreshScore();
        loadAvatar();
        updatePlaybackVisibility();
        refreshExplVisibility();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the settings subscription so events stop reaching this fragment once it is
        // destroyed.
        SubscriptionManager.unsubscribe(subscription);
    }

    public final void showScore(boolean firstTime, RecordAnalyzer.ScoreResult score) {

        // Bands are 80 and above green with the right sound, 60–79 yellow and below 60 red, both
        // with the wrong sound. For example, 75 gives yellow. Sounds play only when firstTime is
        // true.
        int averageScore = score.getAverageScore();

        if (80 <= averageScore) {
            scoreLayout.setBackgroundResource(R.drawable.course_bg_score_green);
            if (firstTime) {
                CourseHelper.getInstance().playRightSound(context);
            }
        } else if (60 <= averageScore) {
            scoreLayout.setBackgroundResource(R.drawable.course_bg_score_yellow);
            if (firstTime) {
                CourseHelper.getInstance().playWrongSound(context);
            }
        } else {
            scoreLayout.setBackgroundResource(R.drawable.course_bg_score_red);
            if (firstTime) {
                CourseHelper.getInstance().playWrongSound(context);
            }
        }

        scoreLayout.setVisibility(View.VISIBLE);

        // Concatenating with an empty string turns the int into its text.
        scoreView.setText(averageScore + "");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public final void showPlayback() {
        playbackView.setVisibility(View.VISIBLE);
    }

    public final void hidePlayback() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        playbackView.setVisibility(View.INVISIBLE);
    }

    public final void updatePlaybackVisibility() {

        // The playback button shows only when the entry has an audio path.
        if (TextUtils.isEmpty(recordEntity.getAudioPath())) {
            hidePlayback();
        } else {
            showPlayback();
        }
    }

    public final void drawRadar(boolean firstTime, RecordAnalyzer.ScoreResult score) {

        // Removing the previous set keeps successive calls from stacking charts on the view.
        if (null != radarData) {
            radarView.removeDataSet(radarData);
        }

        // Resets any rotation so the vertices sit in their default positions.
        radarView.setRotation(0);

        List<Integer> list = new ArrayList<Integer>();

        // Without a score, three zeros draw an empty placeholder chart.
        if (firstTime) {
            list.add(0);
            list.add(0);
            list.add(0);
        } else {
            // The values go in the order average, accuracy, fluency and are paired by index with
            // the three vertex captions set below.
            list.add(score.getAverageScore());
            list.add(score.getAccuracy());
            list.add(score.getFluency());
        }

        List<Float> values = new ArrayList<Float>();
        List<String> labels = new ArrayList<String>();

        // Each int becomes both a float value and a text label. For example, 85 gives 85.0f and
        // "85".
        for (int v : list) {
            values.add(v + 0f);
            labels.add(v + "");
        }

        radarData = new RadarDataSet(values);
        radarData.setColor(ContextCompat.getColor(context, R.color.skin_vip_record_show));
        radarData.setDrawFilled(false);
        radarData.setFillColor(ContextCompat.getColor(context, R.color.skin_vip_record_show));
        radarData.setLineWidth(14);
        radarData.setLabels(labels);

        radarView.setDataSet(radarData);

        // Three fixed vertex captions, one for each value in the list.
        String[] array = {"准确度", "流利度", "完整度"};
        List<String> vertexText = new ArrayList<String>(Arrays.asList(array));
        radarView.setVertexText(vertexText);
    }

    public final void refreshScore() {

        // A non-empty hint is evaluated against the English sentence to draw the score. Otherwise
        // only the zero chart is drawn, and the score layout is left as laid out.
        if (!TextUtils.isEmpty(recordEntity.getHint())) {
            RecordAnalyzer.ScoreResult score = RecordAnalyzer.getInstance().evaluate(recordEntity.getEnglish(), recordEntity.getHint());
            drawRadar(false, score);
            showScore(false, score);
        } else {
            drawRadar(true, null);
        }
    }

    /**
     * Stops play once the delay scheduled by handlePlay runs out. Because it is posted on
     * playView, the pause and finish callbacks can cancel it with removeCallbacks.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Checking isPlaying first avoids calling stop on a player that has already stopped.
            if (SoundPlayer.getInstance().isPlaying()) {
                SoundPlayer.getInstance().stop();
            }
        }
    };

}
