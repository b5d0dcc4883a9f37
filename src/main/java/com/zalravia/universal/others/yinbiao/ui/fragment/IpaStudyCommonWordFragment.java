/*
 * Runs a word practice screen: a grid of sentences taken from the "Key_Entity_Now" argument, a
 * sample-audio button for the selected word, a record button that plays a cue sound before
 * recording, and a button that plays the recording back. onCreateView injects the views, then sets
 * the title, binds the buttons, builds the grid and loads the avatar, in that order. Each button
 * tap goes through onClick, which first stops the shared clip player and pauses the sound player
 * before acting on the tapped id. The recorder and awaitingRecord track the recording state across
 * taps, the cue callback and onDestroyView.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.TeachSentence;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SharedClipPlayer;
import unnamed.CircleCropTransform;
import unnamed.EventBus;
import unnamed.IndexHolder;
import unnamed.IpaTextHelper;
import unnamed.RecordAnalyzer;
import unnamed.SoundPlayer;
import unnamed.UserDaoProvider;
import unnamed.WordAdapter;

@ContentView(R.layout.fragment_ipa_study_common_word)
public class IpaStudyCommonWordFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.gv_study)
    public GridView gridStudy;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView titleText;
    @ViewInject(R.id.tv_last)
    public TextView lastButton;
    @ViewInject(R.id.tv_next)
    public TextView nextButton;

    @ViewInject(R.id.tv_play)
    public TextView playButton;
    @ViewInject(R.id.tv_record)
    public TextView recordButton;
    @ViewInject(R.id.tv_playback)
    public TextView playbackButton;

    @ViewInject(R.id.imgv_playback)
    public ImageView playbackImage;

    /**
     * Assigned only in loadWords, and only when the arguments hold an entity.
     */
    public WordAdapter adapter;
    public Context context;

    /**
     * Non-null exactly while a recording is running; the record branch of onClick uses this to
     * choose between starting and stopping.
     */
    public MediaRecorder recorder = null;
    /**
     * Set once per view in loadWords to the record directory plus "/" plus the current
     * milliseconds, so each new recording in the same view overwrites the same file that playback
     * reads.
     */
    public String outputPath = null;
    /**
     * True from the moment the cue sound starts until its completion callback runs or the view is
     * destroyed; while true, record taps are ignored.
     */
    private boolean awaitingRecord = false;

    //开始录音
    private void startRecording(final MediaPlayer mp) {
        // Runs as the cue player's completion callback, so that player is stopped and released
        // first, even when the recording is then skipped.
        mp.stop();
        mp.release();
        // The view was destroyed during the cue: nothing would release a recorder started now.
        if (!awaitingRecord) return;
        // Clearing the flag here hands the recording state over to the recorder field.
        awaitingRecord = false;

        try {
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, and only after that prepare and start; any other order throws.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOnErrorListener(null);
            recorder.setOutputFile(outputPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the recorder is released and nulled, and the button image is reset,
            // so the next tap starts over from idle.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recordButton.setBackgroundResource(R.drawable.ipa_btn_record_start);
        }
    }

    public final void onStateReset() {}

    public final void loadWords() {
        Bundle bundle = getArguments();

        // Reads the serialized entity whose sentences feed the grid adapter; the record file path
        // is also set only when this entity is present.
        BaseIpaEntity.AEntity.BEntity.CEntity .DEntity entity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) bundle.getSerializable("Key_Entity_Now");
        if (entity != null) {
            adapter = new WordAdapter(context, entity);
            gridStudy.setAdapter(adapter);
            gridStudy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    View layoutRl = view.findViewById(R.id.rl_2);

                    //重置播放按钮
                    playButton.setBackgroundResource(R.drawable.ipa_btn_play_start);

                    //更新选中状态
                    int viewPos = (Integer) layoutRl.getTag();
                    // Leaves exactly one sentence selected and plays only that one, e.g. tapping
                    // index 2 of four clears 0, 1 and 3 and sets 2.
                    for (int i = 0; i < adapter.sentences.size(); i++) {
                        if (i == viewPos) {
                            //设置选中
                            adapter.sentences.get(i).setSelected(true);

                            //自动播放单词声音
                            SharedClipPlayer.getInstance().playNote(context, 1, IpaTextHelper.stripHash(adapter.sentences.get(i).getEnglish()), new SharedClipPlayer.PlaybackListener() {
                                //准备好了
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    //播放
                                    player.start();
                                }

                                // Auto-play on a grid tap leaves the play button image unchanged
                                // when the clip ends.
                                @Override
                                public void onFinished() { }
                            });
                        } else
                            adapter.sentences.get(i).setSelected(false);
                    }

                    //刷新UI
                    adapter.notifyDataSetChanged();
                }
            });
            // 录音文件路径
            outputPath = RecordAnalyzer.getInstance().getRecordDir() + "/"
                    + System.currentTimeMillis();
        }
    }

    public final void loadAvatar() {
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();

        // Without a stored user the playback image keeps whatever it already shows.
        if (user != null) {
            //Glide-圆形剪切
            Glide.with(context).load(user.getHeadPortrait())
                    .placeholder(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform())
                    .into(playbackImage);
        }
    }

    /**
     * All five buttons share onClick, which dispatches on the view id.
     */
    public final void bindListeners() {
        recordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playbackButton.setOnClickListener(this);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public final void showTitle() {
        titleText.setText("Practice-words");//单词练习
    }

    /**
     * The sound player is paused rather than stopped, so the playback branch can later resume it
     * with start.
     */
    public final void stopAllPlayback() {
        SharedClipPlayer.getInstance().stop();
        playButton.setBackgroundResource(R.drawable.ipa_btn_play_start);
        if (SoundPlayer.getInstance().isPlaying())
            SoundPlayer.getInstance().pause();
    }

    @Override
    public void onClick(View v) {
        // Read before stopAllPlayback pauses the player; if the recording was playing, the tap
        // leaves it paused, and if it was not, the playback branch resumes it.
        boolean wasPlaying = SoundPlayer.getInstance().isPlaying();
        //关闭所有播放源
        stopAllPlayback();

        switch (v.getId()) {
            case R.id.tv_play: {
                //播放示范音
                for (TeachSentence sentence : adapter.sentences) {
                    // Only the first selected sentence is played; the break ends the search there.
                    if (sentence.isSelected()) {
                        SharedClipPlayer.getInstance().playNote(context, 1, IpaTextHelper.stripHash(sentence.getEnglish()), new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                //播放
                                player.start();

                                //按钮
                                playButton.setBackgroundResource(R.drawable.ipa_btn_play_stop);

                                // Has no body, so this call changes nothing.
                                onStateReset();
                            }

                            @Override
                            public void onFinished() {
                                //播放结束-重置按钮
                                playButton.setBackgroundResource(R.drawable.ipa_btn_play_start);
                            }
                        });
                        break;
                    }
                }
            }
            break;
            case R.id.tv_record: {
                // Ignores taps while the cue is playing, so a second cue or recorder is never
                // started.
                if (awaitingRecord) break;
                if (recorder == null) {
                    recordButton.setBackgroundResource(R.drawable.ipa_btn_record_stop);

                    //播放引导音
                    final MediaPlayer mp = MediaPlayer.create(context, R.raw.course_di);
                    mp.setOnCompletionListener(player -> {
                        startRecording(player);
                    });
                    // Set before start, so the flag is already true when the completion callback
                    // checks it.
                    awaitingRecord = true;
                    mp.start();
                } else {
                    // Stopping shows the playback button only when stop succeeds.
                    recordButton.setBackgroundResource(R.drawable.ipa_btn_record_start);
                    try {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                        playbackButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        recorder.release();
                        recorder = null;
                    }
                }
            }
            break;
            case R.id.tv_playback: {
                //更新播放音源
                if (SoundPlayer.getInstance().isNewSource(outputPath)) {
                    SoundPlayer.getInstance().playUri(context, outputPath, new SoundPlayer.SoundListener() {
                        //准备好了
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            //开始播放
                            mp.start();

                            playbackButton.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        //播放开始
                        @Override
                        public void onStart() {
                            playbackButton.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        //播放暂停
                        @Override
                        public void onPause() {
                            playbackButton.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }

                        //播放结束
                        @Override
                        public void onFinished() {
                            playbackButton.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }
                    });
                } else if (SoundPlayer.getInstance().isPlaying())
                    SoundPlayer.getInstance().pause();
                else if (!wasPlaying)
                    SoundPlayer.getInstance().start();
            }
            break;

            // Posts 1 for the previous button here and 0 for the next button below; the fragment
            // does nothing else for either tap.
            case R.id.tv_last: {
                EventBus.getDefault().post(new IndexHolder(1));
            }
            break;

            case R.id.tv_next: {
                EventBus.getDefault().post(new IndexHolder(0));
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first: it inflates the layout and fills the injected fields that every later
        // step uses.
        View view = x.view().inject(this, inflater, container);

        // Set before loadWords and loadAvatar, which pass it to the adapter, the clip player and
        // Glide.
        context = getActivity();

        showTitle();

        bindListeners();

        loadWords();
        loadAvatar();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so a cue that finishes after the view is gone only releases its own
        // player and never starts a recorder.
        awaitingRecord = false;
        if (recorder != null) {
            // stop can throw, for example when almost nothing was recorded, but release still runs
            // afterwards.
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        super.onDestroyView();
    }
}
