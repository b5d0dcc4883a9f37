/*
 * Shows two IPA symbols side by side, a "self" one on the left and a "target" one on the right,
 * each with its compare guide text, and lets the user hear samples, record their own voice and
 * play the recording back. onCreateView injects the views, wires the click listeners, loads the
 * entry from the arguments and loads the user's avatar, in that order. onClick is the hub for all
 * interaction. It shares state across taps through the fields: the selected side, the sample
 * MediaPlayer, the MediaRecorder and the fixed recording path.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.others.yinbiao.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.CircleCropTransform;
import unnamed.UserDaoProvider;
import unnamed.SoundPlayer;
import unnamed.ToastMaker;

/**
 * 功能描述: 音标比较页面的左半部分
 */

@ContentView(R.layout.fragment_ipa_compare_left)
public class CompareFragmentLeft extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.ll_ipa_1eft)
    public LinearLayout llIpaLeft;
    @ViewInject(R.id.ll_ipa_right)
    public LinearLayout llIpaRight;
    @ViewInject(R.id.tv_ipa_left)
    public TextView tvIpaLeft;
    @ViewInject(R.id.tv_ipa_right)
    public TextView tvIpaRight;
    @ViewInject(R.id.tv_ipa_left_explain)
    public TextView tvIpaLeftExplain;
    @ViewInject(R.id.tv_ipa_right_explain)
    public TextView tvIpaRightExplain;

    @ViewInject(R.id.tv_play)
    public TextView tvPlay;
    @ViewInject(R.id.tv_record)
    public TextView tvRecord;
    @ViewInject(R.id.tv_playback)
    public TextView tvPlayback;
    @ViewInject(R.id.imgv_playback)
    public ImageView imgvPlayback;

    /**
     * Non-null only while a recording is set up or running; the record button uses it as its
     * on/off state.
     */
    public MediaRecorder recorder = null;
    /**
     * Player for the bundled sample audio; each playAudio call replaces it, and it is nulled again
     * when playback completes.
     */
    public MediaPlayer player = null;
    /**
     * Written by initCompareData and read both as the recorder's output file and as the playback
     * source, so playback always plays the latest recording.
     */
    public String recordPath = null;
    /**
     * Chooses which sample tv_play plays; it starts as true and changes when the user taps the
     * left or right panel.
     */
    public boolean selfSelected = true;//是否选了self？
    public CompareIpaEntity.ComparesEntity compareEntity;
    public Context context;


    /**
     * Fills the four text views from the "Key_Entity" argument; if that entry is null it returns
     * before recordPath is set, so recordPath stays null.
     */
    public final void initCompareData(){
        Bundle bundle;
        bundle = getArguments();
        compareEntity = (CompareIpaEntity.ComparesEntity)bundle.getSerializable("Key_Entity");
        if (compareEntity == null){
            return;
        }
        tvIpaLeft.setText(formatWord(compareEntity.getValue().getSelf().getProID()));
        tvIpaLeftExplain.setText(compareEntity.getValue().getSelf().getCompareGuide());
        tvIpaRight.setText(formatWord(compareEntity.getValue().getTarget().getProID()));
        tvIpaRightExplain.setText(compareEntity.getValue().getTarget().getCompareGuide());
        // A single fixed file in the external storage root, e.g. /storage/emulated/0 becomes
        // /storage/emulated/0/elrivio_example.3gp, so every recording overwrites the previous one.
        recordPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        recordPath += "/elrivio_example.3gp";
    }

    public final void setClickListeners(){
        llIpaLeft.setOnClickListener(this);
        llIpaRight.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        tvPlayback.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first: the @ViewInject fields are null until it runs, and the three
        // calls below all use them.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        setClickListeners();
        initCompareData();
        loadHeadPortriat();
        return view;
    }

    /**
     * 加载头像数据
     */
    public final void loadHeadPortriat(){
        // The avatar loads only when a user is stored; otherwise imgvPlayback keeps the image from
        // its layout.
        UserEntity.DatasBean datasBean = UserDaoProvider.getInstance().getUserDao().getUser();
        if(datasBean != null){
            Glide.with(context)
                    .load(datasBean.getHeadPortrait())
                    .placeholder(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform())
                    .into(imgvPlayback);
        }
    }
    /**
     * 播放音频
     *
     * @param word
     */
    public void playAudio(Context context, String word, final IpaStudyTryFragment.PlayStateListener listener) {
        // Stops and frees any sample that is still playing so two samples never overlap.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        try {
            // The asset is looked up under ipa/ by the formatted word plus "_audio.mp3", passed
            // through stripHash; a missing asset throws and lands in the catch below.
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("ipa/" + stripHash(BaseFragment.formatWord(word) + "_audio.mp3"));
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // setDataSource lets the caller close the descriptor as soon as it returns.
            assetFileDescriptor.close();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // The listener hears start only once async preparation finishes, so the play
                    // button changes icon only when sound actually begins.
                    listener.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing here and clearing the field means the next playAudio has nothing
                    // to stop.
                    player.release();
                    player = null;
                    listener.finish();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Highlights the tapped panel, clears the other one, records the choice for tv_play
            // and plays that side's sample at once.
            case R.id.ll_ipa_1eft:
                llIpaLeft.setBackgroundResource(R.drawable.round_coner_compare_grey_background);
                llIpaRight.setBackgroundResource(R.drawable.round_coner_null_background);
                selfSelected = true;
                playAudio(getActivity(),compareEntity.getValue().getSelf().getProID());
                break;
            case R.id.ll_ipa_right:
                llIpaRight.setBackgroundResource(R.drawable.round_coner_compare_grey_background);
                llIpaLeft.setBackgroundResource(R.drawable.round_coner_null_background);
                selfSelected = false;
                playAudio(getActivity(),compareEntity.getValue().getTarget().getProID());
                break;
            case R.id.tv_play://播放示范
                // Plays the sample for whichever side selfSelected names, and switches the button
                // to its stop icon during playback and back afterwards.
                playAudio(context,selfSelected?compareEntity.getValue().getSelf().getProID():compareEntity.getValue().getTarget().getProID(),
                        new IpaStudyTryFragment.PlayStateListener() {

                            @Override
                            public void start() {
                                tvPlay.setBackgroundResource(R.drawable.ipa_btn_play_stop);
                            }

                            @Override
                            public void finish() {
                                tvPlay.setBackgroundResource(R.drawable.ipa_btn_play_start);
                            }
                        });
                break;
            case R.id.tv_playback:
                // When SoundPlayer reports recordPath as a new source, playback starts fresh with
                // these callbacks; otherwise the tap toggles pause and resume on the current
                // playback.
                if (SoundPlayer.getInstance().isNewSource(this.recordPath)) {
                    SoundPlayer.getInstance().playUri(context, this.recordPath, new SoundPlayer.SoundListener() {
                        @Override
                        public void onStart() {
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onFinished() {
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }


                        @Override
                        public void onPause() {
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_start);
                        }

                        @Override
                        public void onPrepared(MediaPlayer player) {
                            // Starts playback itself once prepared and shows the stop icon.
                            player.start();
                            tvPlayback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }
                    });
                } else {
                    if (SoundPlayer.getInstance().isPlaying()) {
                        SoundPlayer.getInstance().pause();
                    } else {
                        SoundPlayer.getInstance().start();
                    }
                }
                break;
            case R.id.tv_record://录音
                // No recorder means no recording is in progress: the icon switches now, but
                // recording begins only after the beep finishes.
                if (recorder == null){
                    tvRecord.setBackgroundResource(R.drawable.ipa_btn_record_stop);

                    final MediaPlayer beepPlayer = MediaPlayer.create(context,R.raw.course_di);
                    beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            beepPlayer.stop();
                            beepPlayer.release();
                            // Two taps during the beep start two beeps; whichever finishes second
                            // sees the recorder already built and returns, so only one recorder
                            // exists.
                            if (recorder != null) {
                                return;
                            }
                            try {
                                recorder = new MediaRecorder();
                                // MediaRecorder needs this order: source, then output format, then
                                // output file and encoder, then prepare before start.
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                                recorder.setOnErrorListener(null);
                                recorder.setOutputFile(recordPath);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                recorder.prepare();
                                recorder.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Releases a half-built recorder and clears the field so the next
                                // tap starts over, then shows a toast asking the user to check the
                                // recording permission.
                                if (recorder != null) {
                                    recorder.release();
                                    recorder = null;
                                }
                                ToastMaker.makeText(context, "请检查录音权限是否开启",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    beepPlayer.start();
                }else{
                    // A second tap stops the recording; the playback button appears only when stop
                    // succeeds.
                    tvRecord.setBackgroundResource(R.drawable.ipa_btn_record_start);
                    try {
                        // stop throws when no audio has been captured yet, such as a stop right
                        // after start; the catch still releases the recorder and clears the field.
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                        tvPlayback.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        recorder.release();
                        recorder = null;
                    }
                }
                break;
            default:break;
        }
    }
}
