/*
 * Shows a list of teaching sentences, plays the spoken clip of the selected one, records the
 * learner's voice to a file and plays that file back. onCreateView injects the views, then sets
 * the title, click handlers, list and avatar. setupList fixes outputPath, which the record and
 * playback buttons share. Each button click first stops the shared clip player and pauses
 * SoundPlayer, noting beforehand whether it was playing so the playback button can toggle. The
 * previous and next buttons only post IndexHolder events on EventBus.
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
import unnamed.SentenceAdapter;
import unnamed.IpaTextHelper;
import unnamed.SoundPlayer;
import unnamed.SharedClipPlayer;
import unnamed.RecordAnalyzer;
import unnamed.EventBus;

@ContentView(R.layout.fragment_ipa_study_common_phrase_and_sent)
public class IpaStudyCommonSentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Non-null only between a successful start and the next stop click; the record button tests it
     * to choose between starting and stopping, and onDestroy releases it.
     */
    public MediaRecorder recorder = null;

    @ViewInject(R.id.lv_study)
    public ListView lv_study;

    @ViewInject(R.id.tv_play)
    public TextView tv_play;
    @ViewInject(R.id.tv_record)
    public TextView tv_record;
    @ViewInject(R.id.tv_playback)
    public TextView tv_playback;
    @ViewInject(R.id.imgv_playback)
    public ImageView imgv_playback;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.tv_last)
    public TextView tv_last;
    @ViewInject(R.id.tv_next)
    public TextView tv_next;

    public SentenceAdapter adapter;
    public Context context;
    /**
     * Set only by setupList, so it stays null when the arguments carry no entity; one path is
     * reused for every recording made while this fragment lives.
     */
    public String outputPath = null;

    /**
     * Stops and releases the cue player before the recorder takes the microphone. The setup order
     * is required by MediaRecorder: source, then output format, then output file and encoder, then
     * prepare, then start. Any failure is logged, and the recorder is released and cleared.
     */
    private void startRecording(MediaPlayer player) {
        player.stop();
        player.release();
        // The cue player is already released at this point, so an extra completion callback cannot
        // create a second recorder over an active one.
        if (recorder != null) {
            return;
        }
        try {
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
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            // No recording is running after a failure, so the button goes back to its start image
            // and the next click tries again.
            tv_record.setBackgroundResource(R.drawable.ipa_btn_record_start);
        }
    }

    public final void setupList() {
        // Needs arguments holding a Serializable under "Key_Entity_Now"; a fragment created
        // without arguments would fail here with a NullPointerException.
        BaseIpaEntity.AEntity.BEntity.CEntity.DEntity dEntity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) getArguments().getSerializable("Key_Entity_Now");
        if (dEntity != null) {
            adapter = new SentenceAdapter(context, dEntity);
            lv_study.setAdapter(adapter);
            lv_study.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    View relativeLayout2 = view.findViewById(R.id.rl_2);
                    tv_play.setBackgroundResource(R.drawable.ipa_btn_play_start);
                    // The sentence index comes from the Integer tag on the row's rl_2 child, not
                    // from the click position.
                    int currId = (int) relativeLayout2.getTag();
                    // Marks exactly the tapped index as selected and clears every other one, so
                    // the play button later finds a single selected sentence. For example, tapping
                    // the row tagged 2 of four leaves 0, 1 and 3 unselected, and only sentence 2's
                    // clip starts.
                    for (int i = 0; i < adapter.sentences.size(); i++) {
                        if (i == currId) {
                            adapter.sentences.get(i).setSelected(true);
                            // The English text is passed through IpaTextHelper.stripHash before it
                            // is handed to the shared clip player.
                            SharedClipPlayer.getInstance().playNote(context, 1, IpaTextHelper.stripHash(adapter.sentences.get(i).getEnglish()), new SharedClipPlayer.PlaybackListener() {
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
                    // Redraws the rows so the new selection state shows.
                    adapter.notifyDataSetChanged();
                }
            });
            // Names the recording file after the current time in milliseconds, inside the
            // directory RecordAnalyzer reports.
            outputPath = RecordAnalyzer.getInstance().getRecordDir() + "/" + System.currentTimeMillis();
        }
    }

    public final void loadAvatar() {
        UserEntity.DatasBean userEntity = UserDaoProvider.getInstance().getUserDao().getUser();
        // With no stored user the image view keeps whatever its layout shows; a failed load falls
        // back to my_pic_favicon, cropped to a circle.
        if (userEntity != null) {
            Glide.with(this)
                    .load(userEntity.getHeadPortrait())
                    .error(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform())
                    .into(imgv_playback);
        }
    }

    public final void bindClickListeners() {
        tv_play.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        tv_playback.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    public final void setTitleText() {
        tv_title.setText("Practice-sententces");
    }

    /**
     * Resets the play button image even when nothing was playing, and pauses SoundPlayer only if
     * it is playing.
     */
    public final void stopPlayback() {
        SharedClipPlayer.getInstance().stop();
        tv_play.setBackgroundResource(R.drawable.ipa_btn_play_start);

        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause();
        }
    }

    @Override
    public void onClick(View v) {
        // Must be read before stopPlayback, which pauses SoundPlayer; read afterwards it would
        // always be false and the playback button could never pause.
        boolean wasPlaying = SoundPlayer.getInstance().isPlaying();
        stopPlayback();

        switch (v.getId()) {
            case R.id.tv_play:
                // Plays only the first selected sentence; before any row has been tapped nothing
                // is selected and this button does nothing.
                for (TeachSentence sentence : adapter.sentences) {
                    if (sentence.isSelected()) {
                        SharedClipPlayer.getInstance().playNote(context, 1, IpaTextHelper.stripHash(sentence.getEnglish()), new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                                tv_play.setBackgroundResource(R.drawable.ipa_btn_play_stop);
                                onPlaybackDone();
                            }

                            @Override
                            public void onFinished() {
                                tv_play.setBackgroundResource(R.drawable.ipa_btn_play_start);
                            }
                        });
                        break;
                    }
                }
                break;
            case R.id.tv_record:
                // No recorder means no recording is running, so this click starts one and the next
                // click stops it.
                if (null == recorder) {
                    tv_record.setBackgroundResource(R.drawable.ipa_btn_record_stop);
                    // Play a cue sound first; recording starts once it completes
                    final MediaPlayer player = MediaPlayer.create(context, R.raw.course_di);
                    player.setOnCompletionListener(mp -> startRecording(mp));
                    player.start();

                } else {
                    tv_record.setBackgroundResource(R.drawable.ipa_btn_record_start);
                    // MediaRecorder.stop throws when stopped with no valid data, for example right
                    // after starting; then the playback button stays hidden, but the recorder is
                    // still released and cleared.
                    try {
                        recorder.stop();
                        tv_playback.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recorder.release();
                    recorder = null;
                }
                break;
            case R.id.tv_playback:
                // A path not yet loaded into SoundPlayer is opened with playUri. For the same
                // path, a click while it was playing leaves it paused, and a click while it was
                // paused resumes it.
                if (SoundPlayer.getInstance().isNewSource(outputPath)) {
                    SoundPlayer.getInstance().playUri(context, outputPath, new SoundPlayer.SoundListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onFinished() {
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }

                        @Override
                        public void onStart() {
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onPause() {
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }
                    });
                } else {
                    if (wasPlaying) {
                        SoundPlayer.getInstance().pause();
                    } else {
                        SoundPlayer.getInstance().start();
                    }
                }
                break;
            case R.id.tv_last:
                // Posts an IndexHolder with 1 for the previous button and 0 for the next one.
                EventBus.getInstance().post(new IndexHolder(1));
                break;
            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(0));
                break;
        }
    }

    public final void onPlaybackDone() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and frees a recording that is still running when the fragment is destroyed; a
        // failing stop is only logged so release still runs.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first because every @ViewInject field is null until then; context is
        // set before setupList because the adapter and click callbacks use it.
        View rootView = x.view().inject(this, inflater, container);

        context = getActivity();
        setTitleText();
        bindClickListeners();
        setupList();
        loadAvatar();

        return rootView;
    }
}
