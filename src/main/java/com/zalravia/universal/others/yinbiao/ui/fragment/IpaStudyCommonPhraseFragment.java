/*
 * Shows the list of practice sentences passed in the fragment arguments, plays a sentence when it
 * is tapped or when the play button is pressed, records the user's voice after a prompt tone, and
 * plays the recording back. The parts share three pieces of state: the selection flags in
 * adapter.sentences, the recorder field (null means idle) and recordPath. Every button tap first
 * calls stopAllPlayback, and it captures beforehand whether the recording was playing, so the
 * playback button can act as a toggle. The previous and next buttons do not change the list here;
 * they post an IndexHolder event (1 previous, 0 next) on the EventBus.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.TeachSentence;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.CircleCropTransform;
import unnamed.UserDaoProvider;
import unnamed.IndexHolder;
import unnamed.PhraseAdapter;
import unnamed.IpaTextHelper;
import unnamed.SoundPlayer;
import unnamed.SharedClipPlayer;
import unnamed.RecordAnalyzer;
import unnamed.EventBus;
import unnamed.ToastMaker;

/**
 * 音标-学习:常用短语和句型
 */
@ContentView(R.layout.fragment_ipa_study_common_phrase_and_sent)
public class IpaStudyCommonPhraseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are filled in by x.view().inject in onCreateView and are null until then.
     */
    @ViewInject(R.id.lv_study)  public ListView lvStudy;
    @ViewInject(R.id.tv_play)  public TextView tvPlay;
    @ViewInject(R.id.tv_record)    public TextView tvRecord;
    @ViewInject(R.id.tv_playback)    public TextView tvPlayback;
    @ViewInject(R.id.imgv_playback)    public ImageView imgvPlayback;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title) public TextView tvTitle;
    @ViewInject(R.id.tv_last)  public TextView tvLast;
    @ViewInject(R.id.tv_next)  public TextView tvNext;

    public Context mContext;
    public PhraseAdapter adapter;

    /**
     * This stays null unless initWordList finds an entity; it is then set once per view creation,
     * so each new recording in that view overwrites the same file.
     */
    public String recordPath = null;
    /**
     * This is non-null only while a recording is being started or is running; the record button
     * checks it to choose between start and stop.
     */
    public MediaRecorder recorder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注意绑定fragment！！！
        View rootView = x.view().inject(this, inflater, container);
        mContext= getActivity();
        initTitle();
        initUI();
        initWordList();

        loadAvatar();
        return rootView;
    }

    public final void initTitle() {
        String title = "Practice-phrases";
        tvTitle.setText(title);
    }

    public final void initUI() {
        tvPlay.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvPlayback.setOnClickListener(this);
        tvLast.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    public final void initWordList() {
        BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity;
        // The fragment must be created with arguments holding this key; a missing entity leaves
        // the list, the item clicks and recordPath unset.
        entity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) getArguments().getSerializable("Key_Entity_Now");
        if (entity != null) {
            adapter = new PhraseAdapter(mContext, entity);
            lvStudy.setAdapter(adapter);
            lvStudy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    View rl2 = view.findViewById(R.id.rl_2);
                    tvPlay.setBackgroundResource(R.drawable.ipa_btn_play_start);  //点击 item play 按钮变为可播放状态
                    // The row position is read from the Integer tag on the row's rl_2 view, not
                    // from the position parameter.
                    int index = (Integer) rl2.getTag();
                    // This keeps exactly one sentence selected and plays it with the hash marks
                    // stripped; tapping row 2 of 4 gives flags false, false, true, false.
                    for (int i = 0; i < adapter.sentences.size(); i++) {
                        if (i == index) {
                            adapter.sentences.get(i).setSelected(true);
                            SharedClipPlayer.getInstance().playNote(mContext, 1, IpaTextHelper.stripHash(adapter.sentences.get(i).getEnglish()), new SharedClipPlayer.PlaybackListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    player.start();
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        } else {
                            adapter.sentences.get(i).setSelected(false);
                        }
                    }
                    // The rows are refreshed so they show the new selection flags.
                    adapter.notifyDataSetChanged();
                }
            });

            String dir = RecordAnalyzer.getInstance().getRecordDir();

            // The name is the current time in milliseconds under the record directory, with no
            // file extension.
            recordPath = dir + "/" + System.currentTimeMillis();
        }
    }

    //加载头像
    public final void loadAvatar() {
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        // With no stored user, imgvPlayback keeps the image from its layout.
        if (user != null) {
            Glide.with(this)
                    .load(user.getHeadPortrait())
                    .placeholder(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform())
                    .into(imgvPlayback);
        }
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // MediaRecorder.stop throws if no valid data was recorded; catching it lets release
            // still run.
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    //统一收口：两个播放器状态的停止处理
    public final void stopAllPlayback() {
        // The clip player is stopped outright, but SoundPlayer is only paused, so the recording
        // can be resumed from the same point.
        SharedClipPlayer.getInstance().stop();
        tvPlay.setBackgroundResource(R.drawable.ipa_btn_play_start);   //让停止时的状态为可播放状态

        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause();
        }
    }

    @Override
    public void onClick(View v) {
        // This is read before stopAllPlayback pauses the player; the tv_playback case needs it to
        // tell a tap meant to pause from one meant to resume.
        boolean playbackWasPlaying = SoundPlayer.getInstance().isPlaying();
        stopAllPlayback();

        switch (v.getId()) {
            case R.id.tv_last:
                // 1: 上一个
                EventBus.getDefault().post(new IndexHolder(1));
                break;
            case R.id.tv_next:
                // 0: 下一个
                EventBus.getDefault().post(new IndexHolder(0));
                break;
            case R.id.tv_play:  //播放第一个选中的句子
                // Only the first selected sentence plays, because of the break; if none is
                // selected nothing plays and the button keeps its start icon.
                for (TeachSentence entity : adapter.sentences) {
                    if (entity.isSelected()) {
                        SharedClipPlayer.getInstance().playNote(mContext, 1, IpaTextHelper.stripHash(entity.getEnglish()), new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                                tvPlay.setBackgroundResource(R.drawable.ipa_btn_play_stop);
                                onPlaybackStarted();
                            }

                            @Override
                            public void onFinished() {
                                tvPlay.setBackgroundResource(R.drawable.ipa_btn_play_start);    //播放结束，恢复播放按钮状态
                            }
                        });
                        break;
                    }
                }
                break;
            case R.id.tv_record:
                // 录音
                if (recorder == null) {
                    // 开始录音
                    tvRecord.setBackgroundResource(R.drawable.ipa_btn_record_stop);
                    // 播放提示音，播完后开始录音
                    final MediaPlayer player = MediaPlayer.create(mContext, R.raw.course_di);
                    // The tone player is handed to startRecording so it can be released there.
                    player.setOnCompletionListener(mp -> startRecording(mp));
                    player.start();
                } else {
                    tvRecord.setBackgroundResource(R.drawable.ipa_btn_record_start);
                    // 结束录音
                    try {
                        // The playback button is shown only if stop succeeds; the finally block
                        // releases and clears the recorder either way, so the next tap starts a
                        // new recording.
                        recorder.stop();
                        // 显示回放按钮
                        tvPlayback.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        recorder.release();
                        recorder = null;
                    }
                }
                break;
            case R.id.tv_playback:
                // A path different from the player's current source is loaded and played; the same
                // path toggles instead.
                if (SoundPlayer.getInstance().isNewSource(recordPath)) {
                    SoundPlayer.getInstance().playUri(mContext, recordPath, new SoundPlayer.SoundListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onPause() {
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }

                        @Override
                        public void onStart() {
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onFinished() {
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }
                    });
                } else {
                    // stopAllPlayback has already paused the player, so this is normally false.
                    // Trace: playing when tapped, playbackWasPlaying is true, so it stays paused;
                    // paused when tapped, it is false, so start resumes it.
                    if (SoundPlayer.getInstance().isPlaying()) {
                        SoundPlayer.getInstance().pause();
                    } else if (!playbackWasPlaying) {
                        SoundPlayer.getInstance().start();
                    }
                }
                break;
        }
    }

    /**
     * 音频播放开始后的回调，目前不做任何处理。
     */
    public final void onPlaybackStarted() {

    }

    /**
     * The tone player is always stopped and released first; the null check then drops a second
     * start if recording is already running.
     */
    private void startRecording(MediaPlayer player) {
        player.stop();
        player.release();
        if (recorder != null) {
            return;
        }
        // 开始录音
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, output format, output file, encoder,
            // prepare, then start; an out-of-order setter throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOnErrorListener(null);
            recorder.setOutputFile(recordPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the recorder is released and cleared, the button is reset to
            // its start icon, and a toast asks the user to check the recording permission.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            tvRecord.setBackgroundResource(R.drawable.ipa_btn_record_start);
            ToastMaker.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
        }
    }
}
