/*
 * Shows a tip panel with a subtitle and an audio clip, fading in on creation and fading out when
 * the user taps next. onCreateView injects the views, binds listeners, splits the entity's tip
 * target into caption, subtitle and audio name, and starts the fade-in. One second after the
 * fade-in ends, autoPlayTask plays the clip through the shared clip player unless the fragment has
 * detached. Tapping play plays the clip on demand, and tapping next fades out and posts
 * LabelEntry(0). Any click cancels a pending auto-play.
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

import unnamed.AnimationStopListener;
import unnamed.LabelEntry;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.ViewAnimator;

@ContentView(R.layout.fragment_course_nce_notice)
public class CourseNceStudyNoticeFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.imgv_play)
    public ImageView playImage;

    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    @ViewInject(R.id.tv_subtitle)
    public TextView subtitleText;

    @ViewInject(R.id.tv_next)
    public TextView nextText;

    /**
     * Set when the exit event is posted or on detach; it blocks both auto-play and a second exit
     * event.
     */
    public boolean detached = false;

    public String baseUrl;

    /**
     * Posted with a 1000 ms delay after the fade-in; checks detached at run time because the
     * fragment may be gone by then.
     */
    public Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!detached) {
                playAudio();
            }
        }
    };

    public CourseTypeEntity courseType;
    public Context context;
    /**
     * Stays null when the tip target does not split into three parts, which makes playAudio a
     * no-op.
     */
    public String audioName;

    public final void bindListeners() {
        this.nextText.setOnClickListener(this);
        this.playImage.setOnClickListener(this);
    }

    public final void readArguments() {
        this.courseType = getArguments().getParcelable("Key_Entity");
        if (this.courseType != null) {
            this.baseUrl = this.courseType.getBaseUrl();
            // Expected as three parts separated by '|'
            String[] split = this.courseType.getTip_target().split("\\|");
            // For example "a|b|c" splits into three parts; the pipe is escaped because split takes
            // a regex. Any other count shows a toast instead.
            if (split.length == 3) {
                String caption = split[0];
                String subtitle = split[1];
                this.audioName = split[2];
                // Only the subtitle part is shown in the UI.
                this.subtitleText.setText(subtitle);

            } else {
                this.showToast("参数不对哦~");
            }
        }
    }

    /**
     * Restores the static play icon once a clip finishes.
     */
    public final void showPlayIcon() {
        this.playImage.setImageResource(R.drawable.course_btn_tip_n);
    }

    public final void animatePanel(boolean show, boolean isBack) {
        if (show) {
            ViewAnimator.animate(totalLayout).alpha(0.0F, 1.0F).decelerate().duration(300L).onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    // Auto-play waits one second after the panel becomes fully visible.
                    totalLayout.postDelayed(autoPlayTask, 1000);
                }
            }).start();
        } else {
            ViewAnimator.animate(totalLayout).alpha(1.0F, 0.0F).accelerate().duration(300L).start().onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    // The event is posted at most once, and not after onDetach. LabelEntry carries
                    // 1 or 0 from isBack.
                    if (!detached) {
                        EventBus.getDefault().post(new LabelEntry(isBack?1:0));
                        detached = true;
                    }
                }
            });
        }
    }

    public final void togglePanel(boolean show, boolean isBack) {
        this.animatePanel(show, isBack);
    }

    public final void playAudio() {
        if (this.audioName == null) {
            return;
        }
        // URL is baseUrl plus the audio name plus ".mp3".
        String audioPath = this.baseUrl + this.audioName + ".mp3";
        // The player is a shared singleton, so playing here replaces whatever it was playing, and
        // onDetach stops it.
        SharedClipPlayer.getInstance().playFile(this.context, audioPath, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onFinished() {
                showPlayIcon();
            }


            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts once the file is prepared, and the icon switches to an
                // animation; the cast requires that resource to inflate as an AnimationDrawable.
                mediaPlayer.start();
                playImage.setImageResource(R.drawable.anim_course_nce_tartget_play);
                ((AnimationDrawable) playImage.getDrawable()).start();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Any click cancels the pending auto-play, so a manual play or exit is not followed by a
        // second automatic play.
        totalLayout.removeCallbacks(autoPlayTask);
        int i = view.getId();
        if (i == R.id.imgv_play) {
            playAudio();
        } else if (i == R.id.tv_next) {
            togglePanel(false, false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = x.view().inject(this, layoutInflater, viewGroup);
        this.context = getActivity();
        this.bindListeners();
        this.readArguments();
        // Starts the fade-in, which schedules auto-play when it ends.
        this.togglePanel(true, false);
        return inflate;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.detached = true;
        // Stops any clip still playing so audio does not outlive the fragment.
        SharedClipPlayer.getInstance().stop();
    }
}
