/*
 * Runs one pronunciation-practice page for a single IPA entry passed in the fragment arguments.
 * The entry's text and category are shown, and the user can play a bundled asset clip for it,
 * record their own voice after a short cue sound, and play that recording back. Previous and next
 * taps post an IndexHolder on the EventBus. Every click first stops all audio through
 * stopAllAudio. Three players share fragment state: mediaPlayer for the asset clip, cuePlayer for
 * the cue, and mediaRecorder for the recording. All three are released in onDestroyView.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.CircleCropTransform;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.IndexHolder;
import unnamed.PermissionUtils;
import unnamed.RecordAnalyzer;
import unnamed.SoundPlayer;
import kotlin.Unit;
import unnamed.UserDaoProvider;

@ContentView(R.layout.fragment_ipa_study_try)
public class IpaStudyTryFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.activity_main_renrabex_tv_category)
    public TextView tv_category;

    @ViewInject(R.id.tv_pronunce)
    public TextView tv_pronunciation;

    @ViewInject(R.id.tv_next)
    public TextView tv_next;

    @ViewInject(R.id.tv_last)
    public TextView tv_last;

    @ViewInject(R.id.tv_play)
    public TextView tv_play;

    @ViewInject(R.id.tv_record)
    public TextView tv_record;

    @ViewInject(R.id.tv_playback)
    public TextView tv_playback;

    @ViewInject(R.id.imgv_playback)
    public ImageView imgv_playback;

    @ViewInject(R.id.tv_ipa)
    public TextView tv_ipa;


    /**
     * Holds the host activity, captured in onCreateView; Glide and the asset and raw-resource
     * players all use it.
     */
    public Context context;

    /**
     * Entry deserialized from the arguments; onClick reads its ID for the play button without a
     * null check.
     */
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity currentEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run first so the @ViewInject fields are bound before the listener,
        // argument and avatar steps touch them.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        init();
        bindClickListeners();
        loadArguments();
        loadAvatar();

        return view;
    }

    public final void init() {

    }

    /**
     * Loads the stored user's head portrait, circle-cropped, into the playback image, with a
     * fallback drawable on error. If no user is stored, the image is left untouched.
     */
    public final void loadAvatar() {
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        if (user != null) {
            Glide.with(context)
                    .load(user.getHeadPortrait())
                    .error(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform())
                    .into(imgv_playback);

        }
    }

    public final void loadArguments() {
        // getArguments() must be non-null here. If the key is absent, the labels and outputPath
        // stay unset, and later taps on play or record use those nulls.
        this.currentEntity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) getArguments().getSerializable("Key_Entity_Now");
        if (this.currentEntity != null) {
            // The IPA view and the pronunciation view both show getPronunciation().
            tv_ipa.setText(this.currentEntity.getPronunciation());
            tv_pronunciation.setText(this.currentEntity.getPronunciation());
            tv_category.setText(this.currentEntity.getProCategory().getCategoryLevelThree());

            // The name is fixed once per load, so every recording made in this view overwrites the
            // same file, and playback always reads the latest one.
            outputPath = RecordAnalyzer.getInstance().getRecordDir() + "/" + System.currentTimeMillis();// 录音输出文件

        }
    }


    public final void bindClickListeners() {
        tv_record.setOnClickListener(this);
        tv_play.setOnClickListener(this);
        tv_playback.setOnClickListener(this);

        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * Removes an ".mp3" suffix plus spaces, dots, commas, underscores, hyphens, apostrophes and
     * question marks. For example, "tea_1.mp3" becomes "tea1".
     */
    public final String stripPunctuation(String input) {
        String s = input.replace(".mp3", "")
                .replace(" ", "")
                .replace("?", "")
                .replace(".", "")
                .replace("’", "")
                .replace(",", "")
                .replace("？", "")
                .replace("_", "")
                .replace("?", "")
                .replace("-", "");
        return s;
    }

    public final String stripHashes(String input) {
        String s = input
                .replace("#", "")
                .replace(" ", "");
        return s;
    }

    /**
     * Halts the shared clip player and the asset player and pauses SoundPlayer if it is playing.
     * It does not touch the recorder or the cue player.
     */
    public final void stopAllAudio() {

        SharedClipPlayer.getInstance().stop();
        tv_play.setBackgroundResource(R.drawable.ipa_btn_play_start);


        // Pauses rather than releases, so a later playback tap can resume the same source through
        // SoundPlayer.start().
        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Player for asset clips, owned by playAssetAudio; it is null when no clip is loaded or after
     * a clip completes.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Lets callers react to the asset clip. start fires once playback begins after async prepare,
     * and finish fires after completion once the player has been released.
     */
    public interface PlayStateListener {
        void start();
        void finish();
    }



    public void playAssetAudio(Context context, String filename, PlayStateListener listener) {
        // Only one asset clip plays at a time; any earlier player is stopped and released before a
        // new one is built.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        try {
            // The ID is stripped before "_audio.mp3" is appended, so that suffix's underscore
            // survives. For example, ID "tea_1" opens "ipa/tea1_audio.mp3" after stripHashes
            // removes any '#' and spaces.
            AssetFileDescriptor afd = context.getAssets().openFd("ipa/" + stripHashes(stripPunctuation(filename) + "_audio.mp3"));
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed right after setDataSource.
                afd.close();
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    listener.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the field, not the callback argument, so stopAllAudio and
                    // onDestroyView later see null and skip it.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    listener.finish();

                }
            });

            // Async prepare keeps the UI thread free; playback and listener.start happen in
            // onPrepared.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        // Read before stopAllAudio, because that call pauses SoundPlayer. The playback branch
        // needs the state from before the click to decide whether to pause or resume.
        boolean wasPlaying = SoundPlayer.getInstance().isPlaying();
        stopAllAudio();

        switch (v.getId()) {

            case R.id.tv_last:
                // Previous posts index value 1 and next posts 0; subscribers elsewhere interpret
                // these values.
                EventBus.getInstance().post(new IndexHolder(1));
                break;

            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(0));
                break;

            case R.id.tv_play:
                playAssetAudio(context, this.currentEntity.getProID(), new PlayStateListener() {
                    @Override
                    public void start() {
                        tv_play.setBackgroundResource(R.drawable.ipa_btn_play_stop);
                    }

                    @Override
                    public void finish() {
                        tv_play.setBackgroundResource(R.drawable.ipa_btn_play_start);
                    }
                });

                break;
            case R.id.tv_record:
                // toggleRecord and onRecognized are handed over as Unit-returning callbacks,
                // together with the audio-record permissions.
                PermissionUtils.requestPermissions(requireContext(), this::toggleRecord, this::onRecognized, PermissionUtils.getAudioRecordPermissions());
                break;
            case R.id.tv_playback:
                // A new path starts fresh playback with UI callbacks. Otherwise the existing
                // source is paused or resumed according to wasPlaying.
                if (SoundPlayer.getInstance().isNewSource(outputPath)) {
                    SoundPlayer.getInstance().playUri(context, outputPath, new SoundPlayer.SoundListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onStart() {
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_stop);
                        }

                        @Override
                        public void onFinished() {
                            tv_playback.setBackgroundResource(R.drawable.record_btn_playback_start);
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
        }
    }


    /**
     * Non-null only while a recording is in progress; toggleRecord uses this to choose between
     * starting and stopping.
     */
    public MediaRecorder mediaRecorder = null;
    public String outputPath = null;
    /**
     * Non-null only while the cue sound is playing; record taps are ignored during that time.
     */
    private MediaPlayer cuePlayer = null;

    /**
     * A null mediaRecorder means idle, so this call starts recording unless the cue is still
     * playing; otherwise it stops and shows the playback button. It returns null to fit the Unit
     * callback.
     */
    private Unit toggleRecord() {
        if (cuePlayer != null) {
            return null;
        }
        if (mediaRecorder == null) {
            tv_record.setBackgroundResource(R.drawable.ipa_btn_record_stop);

            //提示频
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.course_di);
            // Kept in a field so repeated taps can be blocked and onDestroyView can release the
            // player if the cue is cut short.
            cuePlayer = mediaPlayer;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Cleared before recording starts. The next tap then finds mediaRecorder set
                    // and takes the stop branch.
                    cuePlayer = null;
                    //开始录音
                    startRecording(mediaPlayer);
                }
            });

            mediaPlayer.start();
        } else {
            tv_record.setBackgroundResource(R.drawable.ipa_btn_record_start);
            try {
                // MediaRecorder.stop throws a RuntimeException when little or no audio was
                // captured. In that case the catch only releases the recorder, and the playback
                // button stays hidden.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                // The playback button appears only after a successful stop, when the file at
                // outputPath is complete.
                tv_playback.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                releaseRecorder();
            }
        }

        return null;
    }

    private void startRecording(MediaPlayer mediaPlayer) {
        // The finished cue player is released here, since the field no longer refers to it.
        mediaPlayer.stop();
        mediaPlayer.release();
        try {
            mediaRecorder = new MediaRecorder();
            // The setters follow MediaRecorder's required order: source, then format, then file
            // and encoder, then prepare before start. A different order throws
            // IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is dropped and the button reset, so the next tap tries a
            // fresh start.
            e.printStackTrace();
            releaseRecorder();
            tv_record.setBackgroundResource(R.drawable.ipa_btn_record_start);
        }
    }

    /**
     * Shows whatever string the permission helper hands back as a toast.
     */
    private Unit onRecognized(String word) {
        showToast(word);
        return null;
    }

    /**
     * Safe to call repeatedly; it does nothing once the recorder is null.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onDestroyView() {
        // All three players are released before super, so no audio or recording continues after
        // the view is gone.
        if (cuePlayer != null) {
            cuePlayer.release();
            cuePlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseRecorder();
        super.onDestroyView();
    }


}
