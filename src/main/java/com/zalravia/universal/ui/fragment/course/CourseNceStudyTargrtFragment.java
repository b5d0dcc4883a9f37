/*
 * Shows a study-target panel. It reads a CourseTypeEntity from the arguments and splits its target
 * tip into a title, a subtitle and an audio name, then fades the panel in. One second after the
 * fade ends it plays baseUrl plus the audio name plus ".mp3" through the shared clip player.
 * Tapping play replays the clip, and tapping next fades the panel out and posts a LabelEntry
 * event. The detached flag is shared by onDetach, the delayed task and the hide listener, so
 * neither audio nor the event fires after detaching, and the event fires at most once.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.ViewAnimator;

@ContentView(R.layout.fragment_course_nce_target)
public class CourseNceStudyTargrtFragment extends BaseFragment implements View.OnClickListener {

    public Context context;
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;
    @ViewInject(R.id.imgv_play)
    public ImageView playImage;
    @ViewInject(R.id.tv_next)
    public TextView nextTextView;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView titleTextView;
    @ViewInject(R.id.tv_subtitle)
    public TextView subtitleTextView;

    public CourseTypeEntity typeEntity;
    public String baseUrl;
    public String audioName;

    /**
     * Set by onDetach and right after the hide event is posted, and never reset, so once true it
     * blocks both auto-play and any further events for this instance.
     */
    public boolean detached = false;
    /**
     * Posted on totalLayout 1000 ms after the fade-in ends, and removed by onClick.
     */
    public Runnable delayedPlayTask = () -> {
        if (!detached) playAudio();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        // 视图注解注入
        View view = x.view().inject(this, inflater, container);
        // 获取Context对象
        context = getActivity();
        bindClickListeners();
        // Arguments are loaded before the panel is shown, so audioName is already set by the time
        // the delayed task runs.
        loadArguments();
        setTipVisible(true, false); // 显示面板
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any delayed task still queued now sees this flag and skips playback.
        detached = true;
        // 停止播放
        SharedClipPlayer.getInstance().stop();
    }

    public final void bindClickListeners() {
        nextTextView.setOnClickListener(this);
        playImage.setOnClickListener(this);
    }

    public final void loadArguments() {
        // A missing entity leaves audioName null, so playAudio later returns without playing
        // anything.
        typeEntity = getArguments().getParcelable("Key_Entity");
        if (null == typeEntity) return;
        baseUrl = typeEntity.getBaseUrl();
        // 分离文案
        String[] sArray = typeEntity.getTip_target().split("\\|");
        if (sArray.length == 3) {
            String s_title = sArray[0];
            String s_subtitle = sArray[1];
            audioName = sArray[2];
            titleTextView.setText(s_title);
            subtitleTextView.setText(s_subtitle);
        } else {
            showToast3("参数不对哦~");
        }
    }

    public final void showTipIcon() {
        playImage.setImageResource(R.drawable.course_btn_tip_n);
    }

    /**
     * Showing fades alpha 0 to 1 over 300 ms and then schedules auto-play. Hiding fades 1 to 0 and
     * then posts LabelEntry(1) when isForce is true, or LabelEntry(0) otherwise.
     */
    public final void animateVisibility(final boolean show, final boolean isForce) {
        if (show) {
            ViewAnimator.animate(totalLayout) // 显示
                    .alpha(0f, 1f)
                    .interpolator(new android.view.animation.LinearInterpolator())
                    .duration(300)
                    .addStopListener(() -> totalLayout.postDelayed(delayedPlayTask, 1000))
                    .start();
        } else {
            ViewAnimator.animate(totalLayout) // 隐藏
                    .alpha(1f, 0f)
                    .ease()
                    .duration(300)
                    .addStopListener(() -> {
                        if (!detached) {
                            EventBus.getDefault().post(new LabelEntry(isForce ? 1 : 0));
                            detached = true;
                        }
                    })
                    .start();
        }
    }

    public final void setTipVisible(boolean isVisible, boolean isForce) {
        animateVisibility(isVisible, isForce);
    }

    public final void playAudio() {
        if (audioName == null) return;
        // Plain concatenation, so baseUrl must carry its own trailing separator; for example "/d/"
        // plus "c1" gives "/d/c1.mp3".
        String audioUrl = baseUrl + audioName + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, audioUrl, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // The icon swaps to an animation drawable before it is started; the cast requires
                // that resource to be an AnimationDrawable.
                playImage.setImageResource(R.drawable.anim_course_nce_tartget_play);
                ((AnimationDrawable) playImage.getDrawable()).start();
            }

            @Override
            public void onFinished() {
                // 播放完毕时显示提示icon
                showTipIcon();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any tap cancels pending auto-play, so it cannot overlap a manual replay or start while
        // the panel fades out.
        totalLayout.removeCallbacks(delayedPlayTask); // 移除延时任务
        switch (view.getId()) {
            case R.id.imgv_play:
                playAudio();
                break;
            case R.id.tv_next:
                // A non-forced hide, so the event carries 0.
                setTipVisible(false, false);
                break;
        }
    }
}
