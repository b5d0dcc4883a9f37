/*
 * Shows one NCE word card: the word, phonetic, translation and example sentence come from a
 * CourseTypeEntity in the arguments, then the content fades in and, a second later, the sentence
 * audio starts on MusicPlayer. Word pronunciation plays on SharedClipPlayer, and each player's
 * callbacks swap play icons and call resetPlayButton. Leaving the card (back, or next after a
 * record tap) fades the content out and posts a LabelEntry on EventBus. The detached flag is
 * shared by the fade-out listener, the delayed sentence task and onDetach; it keeps the event from
 * being posted twice and stops playback from starting after detach.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.CourseCommonNceEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimationStopListener;
import unnamed.LabelEntry;
import unnamed.MusicPlayer;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.TimeFormatter;
import unnamed.ViewAnimator;

/**
 * NCE 课程 单词学习 页面（第二种）
 */
@ContentView(R.layout.fragment_course_nce_word_2)
public class CourseNceStudyWordTwoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(com.renrabex.video.course.R.id.tv_word)
    private TextView tv_word;

    @ViewInject(R.id.tv_ipa)
    private TextView tv_ipa;

    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    private TextView translate;

    /**返回*/
    @ViewInject(com.zalravia.common.R.id.rl_back)
    private RelativeLayout rl_back;

    /**播放*/
    @ViewInject(R.id.rl_play)
    private RelativeLayout rl_play;

    /**录音*/
    @ViewInject(R.id.rl_record)
    private RelativeLayout rl_record;

    /**下一步*/
    @ViewInject(R.id.rl_next)
    private RelativeLayout rl_next;

    @ViewInject(R.id.img_play)
    private ImageView img_play;

    @ViewInject(R.id.tv_score)
    private TextView tv_score;

    @ViewInject(R.id.seekbar)
    private SeekBar seekbar;

    @ViewInject(R.id.tv_seek_start)
    private TextView tv_seek_start;

    @ViewInject(R.id.tv_seek_end)
    private TextView tv_seek_end;

    @ViewInject(R.id.rl_explain_play)
    private RelativeLayout rl_explain_play;

    @ViewInject(R.id.tv_explain_play)
    private TextView tv_explain_play;

    @ViewInject(R.id.tv_media_explain)
    private TextView tv_media_explain;

    @ViewInject(R.id.ll_total)
    private LinearLayout ll_total;

    /**未录音，暂不允许下一步框*/
    @ViewInject(R.id.rl_notice)
    private RelativeLayout rl_notice;

    /**
     * Set from getActivity() in onCreateView and passed to both players.
     */
    private Context activity;

    /**
     * Null when the arguments carry no "Key_Entity"; the play and record clicks check it before
     * setting flags on it.
     */
    private CourseTypeEntity courseType;

    private CourseCommonNceEntity nceEntity;

    /**
     * Prefix for audio names; the code appends the name and ".mp3" with no separator.
     */
    private String baseUrl;

    /**
     * Clip that audioPlayTask plays before it chains into the word audio.
     */
    private String audioUrl;

    /**
     * Seek target computed while the user drags, in the same units as duration; it is applied only
     * when the touch is released.
     */
    private long position;

    /**
     * Last total length reported by onProgress. It stays 0 until the first report, so a drag
     * before then yields position 0.
     */
    private long duration;

    /**
     * set when the fragment is detached or once the event has been posted;
     * prevents the AnimationStopListener from posting the event again
     * and the delayed task from starting playback after detach
     */
    private boolean detached = false;

    /**
     * Set only by the record tap; rl_next needs it before it lets the user leave the card.
     */
    private boolean recording = false;

    /**设置点击事件*/
    private void bindClickListeners() {
        rl_back.setOnClickListener(this);
        rl_play.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_next.setOnClickListener(this);
        rl_explain_play.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only on release avoids a seek for every drag step.
                MusicPlayer.getInstance().seekTo((int) position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the setProgress calls made from onProgress, so playback updates are not
                // fed back as seeks.
                if (!fromUser) {
                    return;
                }
                // The seek bar works on a 0 to 10000 scale: progress 2500 with duration 8000 gives
                // 2500 * 8000 / 10000 = 2000. duration is a long, so the product does not overflow
                // int.
                position = progress * duration / 10000;
                tv_seek_start.setText(TimeFormatter.formatDuration(position));
            }
        });
    }

    private void loadCourseData() {
        Bundle arguments = getArguments();
        courseType = arguments.getParcelable("Key_Entity");

        // Without an entity, the views keep their layout defaults and nceEntity stays null.
        if (courseType == null) {
            return;
        }

        baseUrl = courseType.getBaseUrl();
        nceEntity = courseType.getNceEntity();

        tv_word.setText(nceEntity.getWord());
        tv_ipa.setText(nceEntity.getYinbiao());
        translate.setText(nceEntity.getExplain());
        // The score is hidden until something else reveals it.
        tv_score.setVisibility(View.INVISIBLE);
        // An empty sentence translation leaves the layout's text in place.
        if (!TextUtils.isEmpty(nceEntity.getSentence_cn())) {
            tv_media_explain.setText(nceEntity.getSentence_cn());
        }
    }

    /**重置播放按钮*/
    private void resetPlayButton() {
        // Replaces the animated drawable set in playWordAudio. The translation fades back in only
        // while it is INVISIBLE, so repeated calls don't restart the animation.
        img_play.setImageResource(R.drawable.course_btn_play_n);
        if (translate.getVisibility() == View.INVISIBLE) {
            translate.setVisibility(View.VISIBLE);
            ViewAnimator.animate(translate).alpha(0.7F, 1.0F).accelerate().duration(300L).start();
        }
    }

    /**
     *
     * @param slideIn true 淡入，false 淡出
     * @param startAudioTask 淡出后随事件发送的标记
     */
    private void fadeContent(boolean slideIn, final boolean startAudioTask) {
        // After the 300 ms fade-in, delayedPlayTask is posted on ll_total for one second later.
        // onClick removes it from ll_total, so any tap in that window cancels the automatic
        // sentence playback.
        if (slideIn) {
            ViewAnimator.animate(ll_total)
                    .alpha(0F, 1F)
                    .decelerate()
                    .duration(300L)
                    .onStop(new AnimationStopListener() {

                        @Override
                        public void onStop() {
                            // 音频执行任务
                            ll_total.postDelayed(delayedPlayTask, 1000L);
                        }

                    }).start();
        } else {
            ViewAnimator.animate(ll_total)
                    .alpha(1F, 0F)
                    .accelerate()
                    .duration(300L)
                    .start()
                    .onStop(new AnimationStopListener() {

                        @Override
                        public void onStop() {
                            // Posts the event at most once, even if back and next both fade the
                            // card out. Setting detached also stops a pending delayedPlayTask from
                            // playing.
                            if (!detached) {
                                // The payload is 1 for back (startAudioTask true) and 0 for next.
                                EventBus.getDefault().post(new LabelEntry(
                                        startAudioTask ? 1 : 0));
                                detached = true;
                            }
                        }

                    });
        }
    }

    /**动画*/
    private void setContentVisible(boolean visible, boolean type) {
        // Delegates to fadeContent; type only matters on fade-out.
        fadeContent(visible, type);
    }

    /**播放音频-单词*/
    private void playWordAudio() {
        // For example, baseUrl "a/" and word_audio "b" give "a/b.mp3".
        String audioUrl = this.baseUrl + nceEntity.getWord_audio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(activity,
                audioUrl,
                new SharedClipPlayer.PlaybackListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // Swaps in the frame animation and starts it; the cast needs
                        // anim_course_play to be an AnimationDrawable.
                        img_play.setImageResource(R.drawable.anim_course_play);
                        ((AnimationDrawable) img_play.getDrawable()).start();
                    }

                    @Override
                    public void onFinished() {
                        resetPlayButton();
                    }

                });
    }

    /**播放音频-例句*/
    private void playSentenceAudio() {
        // Guards the case where loadCourseData returned early.
        if (nceEntity == null) {
            return;
        }
        String audioUrl = this.baseUrl + nceEntity.getSentence_audio() + ".mp3";
        // The sentence uses MusicPlayer while the word uses SharedClipPlayer, which is why each
        // click handler pauses or stops the other player.
        MusicPlayer.getInstance().play(activity,
                audioUrl,
                new MusicPlayer.PlaybackListener() {

                    @Override
                    public void onPrepared() {
                        MusicPlayer.getInstance().start();
                    }

                    @Override
                    public void onProgress(long position, long duration) {
                        // Kept for the seek bar's drag mapping.
                        CourseNceStudyWordTwoFragment.this.duration = duration;
                        //例句的当前时间
                        tv_seek_start.setText(TimeFormatter.formatDuration(position));
                        //例句的总时间
                        tv_seek_end.setText(TimeFormatter.formatDuration(duration));

                        if (CourseNceStudyWordTwoFragment.this.duration > 0) {
                            // For example, position 3000 of 12000 gives progress 2500 of 10000.
                            long curPosition = position * 10000 / duration;
                            seekbar.setProgress((int) curPosition);
                        }
                    }

                    @Override
                    public void onStart() {
                        tv_explain_play.setBackgroundResource(R.drawable.course_btn_explain_stop);
                    }

                    @Override
                    public void onPause() {
                        tv_explain_play.setBackgroundResource(R.drawable.course_btn_explain_start);
                    }

                    @Override
                    public void onFinished() {
                        // Rewinds the bar and restores both play buttons.
                        seekbar.setProgress(0);
                        resetPlayButton();
                        tv_explain_play.setBackgroundResource(R.drawable.course_btn_explain_start);
                    }

            }
        );
    }

    /**播放音频的任务*/
    private Runnable audioPlayTask = new Runnable() {

        // Pauses the sentence, plays audioUrl, and when that clip finishes starts the word
        // pronunciation.
        @Override
        public void run() {
            // 暂停音乐播放器
            MusicPlayer.getInstance().pause();
            // 开启音频播放器
            SharedClipPlayer.getInstance().playFile(activity,
                    audioUrl,
                    new SharedClipPlayer.PlaybackListener() {

                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }

                        @Override
                        public void onFinished() {
                            CourseNceStudyWordTwoFragment.this.playWordAudio();
                        }

                    });
        }

    };

    /**播放例句的任务*/
    private Runnable delayedPlayTask = new Runnable() {

        // Posted on ll_total one second after the fade-in. It plays nothing once the fragment has
        // detached or has posted its leave event.
        @Override
        public void run() {
            // 检测fragment是否被移除
            if (!detached) {
                // 播放例句音频
                CourseNceStudyWordTwoFragment.this.playSentenceAudio();
            }
        }

    };

    private void cancelAudioTask() {
        // Removes only audioPlayTask posts queued on translate.
        CourseNceStudyWordTwoFragment.this.translate.removeCallbacks(audioPlayTask);
    }

    @Override
    public void onClick(View v) {
        // Any click cancels the pending automatic sentence playback.
        ll_total.removeCallbacks(delayedPlayTask);

        switch (v.getId()) {
            /**返回*/
            case com.zalravia.common.R.id.rl_back:
                // Back fades the card out and posts LabelEntry(1).
                setContentVisible(false, true);
                break;

            /**单词发音 - > 音频播放*/
            case R.id.rl_play:
                if (courseType == null) {
                    break;
                }
                // Marks the shared entity as having had its word played.
                courseType.setActivePlay(true);
                // Pauses the sentence so the two players don't overlap.
                MusicPlayer.getInstance().pause();
                playWordAudio();
                break;

            /**录音*/
            case R.id.rl_record:
                // Unlocks next, hides the notice and silences both players. It sets flags only and
                // starts no recorder.
                recording = true;
                rl_notice.setVisibility(View.INVISIBLE);
                MusicPlayer.getInstance().pause();
                SharedClipPlayer.getInstance().stop();
                resetPlayButton();
                if (courseType != null) {
                    courseType.setActiveRecord(true);
                }
                cancelAudioTask();
                resetPlayButton();
                break;

            /**点击播放例句*/
            case R.id.rl_explain_play:
                SharedClipPlayer.getInstance().stop();
                resetPlayButton();

                // A null player means the sentence was never loaded, so playback starts. Otherwise
                // the tap toggles pause and resume.
                MediaPlayer mediaPlayer = MusicPlayer.getInstance().getMediaPlayer();

                if (mediaPlayer == null) {
                    playSentenceAudio();
                } else if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().start();
                }
                break;

            /**下一步*/
            case R.id.rl_next:
                // Without a prior record tap, rl_next only shows the notice.
                if (recording) {
                    setContentVisible(false, false);
                } else {
                    // 未录音时显示提示，暂不允许进行下一步
                    rl_notice.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields; this must run
        // before listeners are bound and data is loaded.
        View v = x.view().inject(this, inflater, container);

        activity = getActivity();

        bindClickListeners();

        loadCourseData();

        // Fades the card in, which then schedules the automatic sentence playback.
        setContentVisible(true, false);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Set before the players stop, so a queued delayedPlayTask or a fade-out listener does
        // nothing afterwards.
        detached = true;
        SharedClipPlayer.getInstance().stop();
        MusicPlayer.getInstance().stop();
    }
}
