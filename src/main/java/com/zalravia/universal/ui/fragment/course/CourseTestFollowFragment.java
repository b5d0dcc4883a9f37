/*
 * Shows a course test's picture, plays its follow-along audio, then switches to a record button
 * that clicks itself, so the learner's reading is recorded and scored. onCreateView injects the
 * views, reads the entity from the arguments, subscribes to the event bus and picks the notice or
 * the follow panel from a preference. Playback runs animateToPlay, then playAudio and startPulse;
 * the finish callback cancels the pulse and calls animateToRecord, whose last animation clicks the
 * record button and so reaches record. The detached flag, set by onDetach or by a LabelEntry with
 * index 2, stops this chain at its checks.
 */
package com.zalravia.universal.ui.fragment.course;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.AppPrefs;
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.DensityUtil;
import unnamed.EventBus;
import com.bumptech.glide.RequestBuilder;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform2;
import unnamed.Rx1SchedulerProvider;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.ViewAnimator;

/**
 * Follow-along page for a course test.
 *
 * Flow: play the test audio while the play-back text pulses -> when the audio ends,
 * show the record button and click it.
 */
@ContentView(R.layout.fragment_course_follow)
public class CourseTestFollowFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.img)
    public ImageView imageView;
    @ViewInject(R.id.tv_play_back)
    public TextView playBackText;

    @ViewInject(R.id.rl_main)
    public RelativeLayout mainLayout;
    @ViewInject(R.id.rl_notice)
    public RelativeLayout noticeLayout;
    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)
    public TextView noticeText;
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;
    @ViewInject(R.id.rl_record)
    public RelativeLayout recordLayout;
    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;

    /**
     * Test bean loaded from the CourseTypeEntity
     */
    public TestBean testBean;

    /**
     * Resolved local path of the follow audio
     */
    public String audioPath;

    /**
     * Base path of the current course's files
     */
    public String baseUrl;

    /**
     * Held so subscribeEvents and onDestroy can unsubscribe the event bus listener.
     */
    public Subscription subscription;

    public String localPath = "";

    /**
     * Set true by onDetach and by an index-2 event, reset by showFollowPanel; animateToPlay's end
     * and animateToRecord both check it.
     */
    public boolean detached = false;

    /**
     * When true, animateToRecord returns without animating.
     */
    public boolean playing = false;

    /**
     * Handle of the endless pulse animation, kept so playback's end can cancel it.
     */
    public ViewAnimator animator;

    /**
     * Context captured in onCreateView and used for Glide, the preference check and the audio
     * player.
     */
    public Context activity;

    public int status = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to come first, because every later step uses the injected views.
        View root = x.view().inject(this, inflater, container);
        activity = getActivity();
        // Must run before setupPanel, since loadImage and playback need baseUrl, testBean and
        // audioPath.
        loadEntity();
        subscribeEvents();
        setupPanel();

        return root;
    }


    /**
     * Reads the test entity from the arguments and builds the audio path
     */
    public final void loadEntity() {
        CourseTypeEntity entity = (CourseTypeEntity) getArguments().getParcelable("Key_Entity");
        if (entity == null) {
            return;
        }
        testBean = entity.getTest();
        baseUrl = entity.getBaseUrl();
        // Path is the base path, the audio name and ".mp3", e.g. "/c1/" and "a" give "/c1/a.mp3".
        audioPath = baseUrl + testBean.getAudio() + ".mp3";
        testBean.setPath_origin(audioPath);
    }

    /**
     * Determine which panel to show
     */
    public final void setupPanel() {
        loadImage(true);
        // When AppPrefs.isCourseFollow401 returns true the follow panel starts at once; otherwise
        // the notice stays until its text is tapped.
        boolean isFirstShow = AppPrefs.isCourseFollow401(activity);

        if (isFirstShow) {
            showFollowPanel();
        } else {
            showNotice();
        }
    }

    /**
     * Show follow panel
     */
    public final void showFollowPanel() {
        noticeLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        // Cleared so a panel shown again after an index-2 event can still play and record.
        detached = false;
        animateImageIn();
        // Starts the play, pulse and record chain.
        animateToPlay();
    }

    /**
     * Show notice panel
     */
    public final void showNotice() {
        noticeLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Bind event handlers
     */
    public final void subscribeEvents() {
        noticeText.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        // Drops any earlier subscription first, so calling this again does not stack listeners.
        SubscriptionManager.unsubscribe(subscription);
        SubscriptionManager.add(subscription = EventBus.getDefault().ofType(LabelEntry.class)
                .subscribeOn(Rx1SchedulerProvider.io())
                .subscribe(new Action1<LabelEntry>() {
                    @Override
                    public void call(LabelEntry entry) {
                        // index 2 stops all playback
                        if (entry.getIndex() == 2) {
                            // With detached set, the pending fade and record steps stop at their
                            // checks.
                            detached = true;
                            SharedClipPlayer.getInstance().stop();
                        }
                    }
                }));

    }

    /**
     * Load image
     */
    public final void loadImage(boolean isCenterCrop) {
        // Image path follows the audio rule, e.g. "/c1/" and "p" give "/c1/p.png".
        String local = baseUrl + testBean.getImage() + ".png";
        // Skips Glide when the fragment is not attached, since it needs a live context.
        if (isAdded() && !isDetached()) {
            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(activity)
                    .load(new File(local))
                    .dontAnimate();
            // Using the current drawable as placeholder keeps the old image shown while the new
            // one loads.
            requestBuilder = (RequestBuilder) requestBuilder.placeholder(imageView.getDrawable());
            // Transforms apply in order: center crop first, then corners rounded by 5 dp.
            requestBuilder = (RequestBuilder) requestBuilder
                    .transform(new CenterCropTransform(),
                            new RoundedCornersTransform2(DensityUtil.dp2px(activity, 5.0f)));
            requestBuilder.into(imageView);
        }
    }

    /**
     * Animate image to enter the page
     */
    public final void animateImageIn() {
        // Scales the whole panel from 80% to full size in 300 ms.
        ViewAnimator.animate(totalLayout)
                .scale(0.8f, 1f)
                .withLayer()
                .duration(300)
                .start();
    }

    /**
     * Animate to record button
     * Anim:
     * 1. Fade out the play panel
     * 2. Fade in the record button, then click it after a delay
     */
    public final void animateToRecord() {
        if (detached || playing) {
            return;
        }

        // Three steps run in turn: the play panel fades out over 200 ms and is hidden, the record
        // button fades in over 300 ms, then an alpha step from 1 to 1 after a 500 ms delay serves
        // only as a timer before the click.
        ViewAnimator.animate(playLayout)
                .alpha(1, 0)
                .withLayer()
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        playLayout.setVisibility(View.GONE);
                    }
                }).duration(200)
                .andAnimate(recordLayout)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        // Kept unclickable while fading in, so a tap cannot start recording before
                        // the timed click.
                        recordLayout.setClickable(false);
                        recordLayout.setVisibility(View.VISIBLE);
                    }
                }).alpha(0, 1)
                .withLayer()
                .duration(300)
                .andAnimate(recordLayout)
                .alpha(1, 1)
                .startDelay(500)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        recordLayout.setClickable(true);
                        // performClick goes through onClick to record, which starts recording.
                        recordLayout.performClick();
                    }
                })
                .start();
    }

    /**
     * Fade out the record button, fade in the play panel, then play the audio
     */
    public final void animateToPlay() {
        // Reverse of animateToRecord: the record button fades out over 200 ms, then the play panel
        // fades in over 500 ms.
        ViewAnimator.animate(recordLayout)
                .alpha(1, 0)
                .withLayer()
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        recordLayout.setVisibility(View.GONE);
                    }
                }).duration(200).andAnimate(playLayout)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        playLayout.setVisibility(View.VISIBLE);
                        // The pulse text stays hidden until startPulse shows it once audio starts.
                        playBackText.setVisibility(View.GONE);
                    }
                }).alpha(0, 1)
                .withLayer()
                .duration(500)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // Rechecked here because the fragment may have been left during the fade.
                        if (detached) {
                            return;
                        }
                        playAudio(new PlayCallback() {
                            @Override
                            public void onDone() {
                                animateToRecord();
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * Start pulse animation, and change visibility to show it.
     */
    public final void startPulse() {
        // Scales the text between 0.8 and 2 every 1000 ms, back and forth, with repeat count -1 so
        // it never stops by itself; only playback's end cancels it.
        animator = ViewAnimator.animate(playBackText)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        playBackText.setVisibility(View.VISIBLE);
                    }
                }).scale(0.8f, 2f)
                .withLayer()
                .repeatCount(-1)
                .repeatMode(ValueAnimator.REVERSE)
                .duration(1000)
                .start();
    }

    /**
     * Play audio, and notify the callback when playback finishes
     *
     * @param callback called when playback finishes
     */
    public final void playAudio(final PlayCallback callback) {
        // Uses the shared player instance, the same one onDetach and index-2 events stop.
        SharedClipPlayer.getInstance()
                .playFile(activity, audioPath, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Audio starts only once the file is prepared, and the pulse starts with
                        // it.
                        mediaPlayer.start();
                        startPulse();
                    }

                    @Override
                    public void onFinished() {
                        // animator is set only by startPulse, so it is null when the pulse never
                        // started or was already cancelled.
                        if (animator != null) {
                            animator.cancel();
                            animator = null;
                        }
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Tapping the notice opens the follow panel; the record button, tapped or clicked by
        // animateToRecord, goes to record.
        if (v.getId() == R.id.fragment_intensive_type_input_tv_notice) {
            showFollowPanel();
        } else if (v.getId() == R.id.rl_record) {
            record(this, testBean);
        }
    }

    /**
     * The record button: the first tap records the reading through the speech engine, the next
     * stops it; the engine's overall score is the test's, then the next step follows.
     */
    public static void record(final androidx.fragment.app.Fragment fragment, final TestBean test) {
        // The recorder is tied to the fragment's lifecycle, and its started state makes this
        // method a toggle.
        com.zalravia.common.record.TencentRecordInstance recorder = com.zalravia.common.record.TencentRecordInstance.attach(fragment.getLifecycle());
        // A second call stops recording; the score then comes through the listener added on the
        // first call.
        if (recorder.isStarted()) {
            recorder.stopRecord();
            return;
        }
        // File name is the current time in milliseconds plus ".wav", and the same name goes to
        // startRecord.
        String name = System.currentTimeMillis() + ".wav";
        // The learner's recording path is the record directory, "/" and that name.
        test.setPath_own(unnamed.RecordAnalyzer.getInstance().getRecordDir() + "/" + name);
        recorder.addListener(new unnamed.SpeechRecordListener() {
            @Override
            public void onScore(com.stkouyu.setting.RecordSetting setting, String result) {
                // Reads the integer "overall" inside the "result" object, e.g.
                // {"result":{"overall":85}} sets the score to 85.
                test.setScore(com.alibaba.fastjson.JSON.parseObject(result).getJSONObject("result").getIntValue("overall"));
                // The follow-up event is posted only while the fragment is still added.
                if (fragment.isAdded()) {
                    EventBus.getDefault().post(new LabelEntry(0));
                }
            }
        });
        // Recording gets the test text, the file name and the directory that path_own points to.
        recorder.startRecord(test.getText(), name, unnamed.RecordAnalyzer.getInstance().getRecordDir());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event bus subscription along with the fragment.
        SubscriptionManager.unsubscribe(subscription);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting detached and stopping the shared player keeps playback and the animation chain
        // from carrying on after detach.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }

    /**
     * One-method callback through which playAudio hands control back when the audio finishes.
     */
    public interface PlayCallback {
        void onDone();
    }

}
