/*
 * A fragment for a read-aloud exercise: it shows a sentence and its image, plays the sentence
 * audio, then brings up the record button and clicks it itself so recording begins. onCreateView
 * injects views, reads the CourseTypeEntity argument, subscribes to EventBus and shows either a
 * notice screen or the main screen, depending on an AppPrefs flag. The main screen runs a chain:
 * animateToPlay fades to the play panel, playAudio pulses the label while the clip plays, and on
 * completion animateRecordButton fades to the record panel and fires its click. The detached and
 * finished flags stop that chain between steps. onDetach and an EventBus event with index 2 set
 * detached and stop the shared player.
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
import unnamed.Rx1SchedulerProvider;
import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.CenterCropTransform;
import unnamed.LabelEntry;
import unnamed.DensityUtil;
import unnamed.SharedClipPlayer;
import unnamed.RoundedCornersTransform2;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.AppPrefs;
import unnamed.ViewAnimator;

/**
 * 跟读文字
 */
@ContentView(R.layout.fragment_course_follow_text)
public class CourseTestFollowTextFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_total)public RelativeLayout totalLayout;
    @ViewInject(R.id.rl_main)public RelativeLayout mainLayout;
    /**
     * Only showNoticeLayout and showMainLayout set these two visibilities, and each shows one
     * panel while hiding the other.
     */
    @ViewInject(R.id.rl_notice)public RelativeLayout noticeLayout;
    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)public TextView noticeText;


    /**
     * Set from the "Key_Entity" argument in loadArguments and left null when that argument is
     * absent.
     */
    public TestBean test;
    public String baseUrl;

    // 跟读模式
    @ViewInject(R.id.rl_record)public RelativeLayout recordLayout;
    @ViewInject(R.id.rl_play)public RelativeLayout playLayout;

    @ViewInject(R.id.tv_play_back)public TextView playBackText;
    @ViewInject(R.id.img)public ImageView image;
    @ViewInject(R.id.tv_sentence)public TextView sentenceText;

    /**
     * Holds the endless pulse started by animateSentence so that playAudio's onFinished can cancel
     * it; null while no pulse runs.
     */
    public ViewAnimator animator;
    public String text;
    /**
     * Full clip path built in loadArguments as baseUrl + audio name + ".mp3".
     */
    public String audioPath;
    public int status = 0;
    /**
     * Set in onDetach and by the index-2 event, and cleared in showMainLayout; checked before
     * audio starts and before the record step runs.
     */
    public boolean detached = false;
    public Subscription subscription;
    public boolean finished = false;
    public Context context;
    public String str="";
    /**
     * 显示提示界面
     */
    public final void showNoticeLayout(){
        noticeLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * 显示主界面
     */
    public final void showMainLayout(){
        noticeLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // Cleared so that a chain started here can run again after an index-2 event has halted an
        // earlier one.
        detached = false;
        fadeInImage();
        animateToPlay();
    }

    public final void loadImage() {
        // With baseUrl "/data/c/" and image "a1" this gives "/data/c/a1.png". It loads as a local
        // File, center-cropped and then rounded with a 5 dp radius converted to pixels.
        String image_path=baseUrl+test.getImage()+".png";
        Glide.with(context).load(new File(image_path)).transform(new CenterCropTransform(), new RoundedCornersTransform2(DensityUtil.dp2px(context,5.0f))).into(image);
    }

    public final void fadeInImage() {
        ViewAnimator
                .animate(totalLayout)
                .alpha(0.5f, 1f)
                .withLayer()
                .duration(300)
                .start();
    }

    /**
     * 切换到播放状态
     */
    public final void animateToPlay() {
        // Disabled before the record panel fades out so a tap during the switch cannot start
        // recording; it is enabled again only at the end of animateRecordButton.
        recordLayout.setClickable(false);
        ViewAnimator
                .animate(recordLayout)
                .alpha(1f, 0f)
                .withLayer()
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        recordLayout.setVisibility(View.GONE);
                    }
                })
                .duration(200)
                .thenAnimate(playLayout)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        playLayout.setVisibility(View.VISIBLE);
                        // The pulsing label stays hidden until playback really starts, because
                        // animateSentence makes it visible.
                        playBackText.setVisibility(View.GONE);
                    }
                })
                .alpha(0f, 1f)
                .withLayer()
                .duration(500)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // Checked when the 200 + 500 ms of fades end, because the fragment may
                        // have detached or the index-2 event may have arrived during them.
                        if (detached || finished) {
                            return;
                        }
                        // Control then goes playAudio → onPrepared (pulse) → onFinished → onDone →
                        // animateRecordButton.
                        startPlayAudio(CourseTestFollowTextFragment.this,new CourseTestFollowFragment.PlayCallback() {
                            @Override
                            public void onDone() {
                                triggerRecordAnimation(CourseTestFollowTextFragment.this);
                            }
                        });
                    }
                })
                .start();

    }

    /**
     * Scales from 0.8 to 2.0 and back every second with no end; only the cancel in playAudio's
     * onFinished stops it.
     */
    public final void animateSentence() {
        animator = ViewAnimator
                .animate(playBackText)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        playBackText.setVisibility(View.VISIBLE);
                    }
                })
                .scale(0.8f,2.0f)
                .withLayer()
                .repeatCount(ValueAnimator.INFINITE)
                .repeatMode(ValueAnimator.REVERSE)
                .duration(1000)
                .start();
    }

    public final void animateRecordButton() {
        // Same guard as in animateToPlay, since this runs from the playback-finished callback.
        if (detached || finished) {
            return;
        }
        ViewAnimator
                .animate(playLayout)
                .alpha(1f, 0f)
                .withLayer()
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        playLayout.setVisibility(View.GONE);
                    }
                })
                .duration(200)
                .thenAnimate(recordLayout)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        recordLayout.setClickable(false);
                        recordLayout.setVisibility(View.VISIBLE);
                    }
                })
                .alpha(0f, 1f)
                .withLayer()
                .duration(300)
                .thenAnimate(recordLayout)
                .alpha(1f, 1f)
                .startDelay(100)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // The button is made clickable, then performClick goes through onClick to
                        // CourseTestFollowFragment.record, the same path as a user tap.
                        recordLayout.setClickable(true);
                        // 自动触发录音按钮
                        recordLayout.performClick();
                    }
                })
                .start();
    }

    public final void playAudio(final CourseTestFollowFragment.PlayCallback callback) {
        SharedClipPlayer.getInstance().playFile(context, audioPath, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player starts only once prepared, so the label pulse begins together with
                // the sound.
                mp.start();
                triggerSentenceAnimation(CourseTestFollowTextFragment.this);
            }

            @Override
            public void onFinished() {
                // Cancelled and cleared so the next run starts a new pulse rather than finding a
                // stale one.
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

    public final void loadArguments() {
        CourseTypeEntity entity = (CourseTypeEntity) getArguments().getParcelable("Key_Entity");
        // With no entity, test, baseUrl, text and audioPath keep their earlier values.
        if (entity==null){return;}
        test = entity.getTest();
        baseUrl = entity.getBaseUrl();

        text = test.getText();
        sentenceText.setText(text);

        audioPath = baseUrl + test.getAudio()+ ".mp3";
        // Writes the full clip path into the TestBean that onClick later passes to
        // CourseTestFollowFragment.record.
        test.setPath_origin(audioPath);
    }

    /**
     * 初始化内容
     */
    public final void initContent() {
        loadImage();

        // 显示UI
        boolean isTodayFinish = AppPrefs.isCourseFollow400(context);
        if (isTodayFinish) {
            showMainLayout();
        } else {
            showNoticeLayout();
        }
    }

    public final void initListeners() {
        noticeText.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        // Any earlier subscription is dropped before a new one is made, so repeated onCreateView
        // calls do not stack handlers. Events are observed on the main thread because the handler
        // changes fields used by the animation callbacks.
        SubscriptionManager.unsubscribe(subscription);
        SubscriptionManager.add(subscription = EventBus.getDefault()
                .ofType(LabelEntry.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<LabelEntry>() {
                    @Override
                    public void call(LabelEntry event) {
                        // 索引为2时停止后续动画并停止播放
                        if (event.getIndex() == 2) {
                            // Setting detached makes pending animation ends skip the audio and
                            // record steps, and stop() ends the clip now playing.
                            detached = true;
                            SharedClipPlayer.getInstance().stop();
                        }
                    }
                })
        );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before loadArguments sets the sentence text. context must be
        // set before initContent uses it for the image and the preference.
        View view =x.view().inject(this,inflater,container);
        context=getActivity();
        loadArguments();
        initListeners();
        initContent();
        return view;
    }

    /**
     * These static forwarders are called from the anonymous callbacks; each one calls the matching
     * instance method on the given fragment.
     */
    public static void triggerRecordAnimation(final CourseTestFollowTextFragment fragment) {
        fragment.animateRecordButton();
    }


    public static void triggerSentenceAnimation(final CourseTestFollowTextFragment fragment) {
        fragment.animateSentence();
    }

    /**
     * 开始播放音频
     */
    public static void startPlayAudio(final CourseTestFollowTextFragment fragment,final CourseTestFollowFragment.PlayCallback callback) {
        fragment.playAudio(callback);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in initListeners.
        SubscriptionManager.unsubscribe(subscription);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Set before the player stops so that callbacks still pending see the flag. The player is
        // a shared instance, so stop() halts whatever it is playing.
        detached = true;

        SharedClipPlayer.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the notice opens the main screen and starts the play chain. A click on the
        // record panel, by the user or by performClick, hands test to record.
        if (id == R.id.fragment_intensive_type_input_tv_notice) {

            showMainLayout();
        } else if (id == R.id.rl_record) {
            CourseTestFollowFragment.record(this, test);
        }
    }
}
