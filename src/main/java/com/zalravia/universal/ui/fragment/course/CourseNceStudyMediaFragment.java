/*
 * Plays a course video inside a panel that fades in on creation and fades out when the user taps
 * back or next, at which point it posts a LabelEntry event. onCreateView injects the views, binds
 * listeners, reads the course entity from the arguments and starts the fade-in, whose end builds
 * the video URL and starts playback. While the fragment is between onStart/onResume and onPause, a
 * Timer fires every 250 ms and posts progressUpdater to the UI thread, which keeps the seek bar,
 * time labels and play icon in step with the player. Dragging the seek bar stores a target
 * position in seekTarget, and releasing it seeks there.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.video.media.IjkPlayerView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimationStopListener;
import unnamed.LabelEntry;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.TimeFormatter;
import unnamed.ViewAnimator;

@ContentView(R.layout.fragment_course_nce_media)
public class CourseNceStudyMediaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Prefix for the video URL, copied from the entity; it stays null when the arguments hold no
     * entity.
     */
    public String baseUrl;
    public Context context;
    public CourseTypeEntity courseType;
    /**
     * Set once the exit event is posted or the fragment detaches, so the LabelEntry is posted at
     * most once.
     */
    public boolean detached = false;
    /**
     * False until the first playVideo initialises the player; later calls reuse the initialised
     * player.
     */
    public boolean prepared = false;
    public Timer progressTimer;
    /**
     * Position picked by the last drag, in the same units as getDuration, applied when the touch
     * is released.
     */
    public long seekTarget;

    /**
     * The cancelled Timer stays in the field and cannot be rescheduled, so startProgressTimer
     * creates a new one.
     */
    public final void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    public final void bindListeners() {
        backLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Only user drags move the target; progress set by progressUpdater arrives with fromUser
                // false and is ignored here.
                long duration = playerView.getDuration();
                // The seek bar runs from 0 to 10000
                seekTarget = (duration * ((long) progress)) / 10000;
                // Previews the dragged position while the finger is down; the next progressUpdater
                // tick overwrites it with the real time.
                leftTimeText.setText(TimeFormatter.formatDuration(seekTarget));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The long target is narrowed to int for seekTo.
                playerView.seekTo((int) seekTarget);
            }
        });
    }

    public final void readArguments() {
        // Requires an arguments bundle; with no parcelable under "Key_Entity", courseType and
        // baseUrl stay null.
        this.courseType = getArguments().getParcelable("Key_Entity");
        if (this.courseType != null) {
            this.baseUrl = this.courseType.getBaseUrl();
        }
    }

    public final void animatePanel(boolean show, boolean isBack) {
        if (show) {
            // Playback starts only after the 300 ms fade-in has finished.
            ViewAnimator.animate(totalLayout).alpha(0.0F, 1.0F).decelerate().duration(300L).onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    playVideo();
                }
            }).start();
        } else {
            ViewAnimator.animate(totalLayout).alpha(1.0F, 0.0F).accelerate().duration(300L).start().onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    if (!detached) {
                        // Posts 1 for back and 0 for next.
                        EventBus.getDefault().post(new LabelEntry(isBack?1:0));
                        detached = true;
                    }
                }
            });
        }
    }

    public final void startProgressTimer() {
        // Cancelling first means calls from both onStart and onResume leave only one timer
        // running.
        cancelTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the view updates are
                // posted to the player view's UI thread.
                playerView.post(progressUpdater);
            }
        }, 0, 250);
    }

    /**
     * Scales the current time onto the seek bar's 0 to 10000 range, e.g. currTime 30000 with
     * duration 120000 gives 30000 * 10000 / 120000 = 2500.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int currTime = playerView.getCurrTime();
            int duration = playerView.getDuration();
            // Skips the division until the player reports a positive duration; the long cast keeps
            // currTime * 10000 from overflowing int.
            if (duration > 0) {
                seekBar.setProgress((int) (((long) currTime * 10000) / duration));
            }
            int bufferPosition = playerView.getBufferPosition();
            seekBar.setSecondaryProgress(bufferPosition * 10);
            rightTimeText.setText(TimeFormatter.formatDuration(duration));
            leftTimeText.setText(TimeFormatter.formatDuration(currTime));
            if (playerView.getPlayOrPauseStatus()) {
                playCircleIcon.setImageResource(R.mipmap.course_btn_movie_start);
            } else {
                playCircleIcon.setImageResource(R.mipmap.course_btn_movie_stop);
            }
        }
    };

    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;

    @ViewInject(R.id.rl_next)
    public RelativeLayout nextLayout;

    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    public IjkPlayerView playerView;
    @ViewInject(R.id.tv_left)
    public TextView leftTimeText;

    @ViewInject(R.id.tv_right)
    public TextView rightTimeText;

    @ViewInject(R.id.seek)
    public SeekBar seekBar;

    @ViewInject(R.id.iv_play_circle)
    public ImageView playCircleIcon;


    public final void togglePanel(boolean show, boolean isBack) {
        this.animatePanel(show, isBack);
    }

    public final void playVideo() {
        // URL is baseUrl plus the entity's video name plus ".mp4".
        String videoPath = this.baseUrl + this.courseType.getVideo() + ".mp4";
        if (this.prepared) {
            this.playerView.setOtherUrlAndPlay(videoPath);
        } else {
            this.playerView.init().setUrl(videoPath).start();
            this.prepared = true;
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons fade the panel out; isBack tells the listener which one was tapped.
        int i = view.getId();
        if(i == com.zalravia.common.R.id.rl_back) {
            togglePanel(false, true);
        } else if(i == R.id.rl_next) {
            togglePanel(false, false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are injected here, so bindListeners must come after this call; the arguments are
        // read before the fade-in whose end needs baseUrl and courseType.
        View inflate = x.view().inject(this, layoutInflater, viewGroup);
        this.context = this.getActivity();
        this.bindListeners();
        this.readArguments();
        this.togglePanel(true, false);
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from release are printed and not rethrown, so destruction continues.
            this.playerView.release();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment detached so a fade-out that finishes later posts no event, and stops
        // the shared audio player.
        this.detached = true;
        SharedClipPlayer.getInstance().stop();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The timer restarts in onResume.
        this.cancelTimer();
        try {
            // Pause errors are printed and swallowed so onPause always completes.
            this.playerView.pausePlayer();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        this.startProgressTimer();
    }


    @Override
    public void onStart() {
        super.onStart();
        this.startProgressTimer();
    }
}
