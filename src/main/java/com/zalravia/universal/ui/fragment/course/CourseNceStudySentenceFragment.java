/*
 * Shows one study card for a word and its sentence: the panel fades in, then one second later the
 * sentence audio plays while a seek bar tracks it on a 0 to 10000 scale. When the audio finishes,
 * the translation is revealed. Touching the sentence text maps the touch point to a character
 * offset and extracts the run of ASCII letters around it, which is posted on the event bus when
 * the finger lifts. Back and next fade the panel out once and post an event telling which was
 * chosen. The `released` flag is set on that exit or on detach, and it stops the delayed auto-play
 * from firing afterwards.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.CourseCommonNceEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimationStopListener;
import unnamed.LabelEntry;
import unnamed.MusicPlayer;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.TimeFormatter;
import unnamed.ViewAnimator;

@ContentView(R.layout.fragment_course_nce_sentence)
public class CourseNceStudySentenceFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    public Context context;
    /**
     * Set by the hide branch of animatePanel and by onDetach; once true, hideRunnable no longer
     * starts audio and a second hide request is ignored.
     */
    public boolean released = false; // 释放资源

    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView translateText;


    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;
    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;
    @ViewInject(R.id.rl_record)
    public RelativeLayout recordLayout;
    @ViewInject(R.id.rl_next)
    public RelativeLayout nextLayout;
    @ViewInject(R.id.img_play)
    public ImageView playImage;

    @ViewInject(R.id.tv_sentence)
    public TextView sentenceText;


    @ViewInject(R.id.tv_score)
    public TextView scoreText;
    @ViewInject(R.id.seekbar)
    public SeekBar seekBar;
    @ViewInject(R.id.tv_seek_start)
    public TextView seekStartText;
    @ViewInject(R.id.tv_seek_end)
    public TextView seekEndText;

    @ViewInject(R.id.rl_explain_play)
    public RelativeLayout explainPlayLayout;
    @ViewInject(R.id.tv_explain_play)
    public TextView explainPlayText;

    @ViewInject(R.id.tv_media_explain)
    public TextView mediaExplainText;

    @ViewInject(R.id.ll_total)
    public LinearLayout totalLayout;

    public CourseTypeEntity courseType;
    public String baseUrl;
    public CourseCommonNceEntity nceEntity;

    public String audioPath;
    /**
     * Seek target in the same units as the player's progress callbacks, written only while the
     * user drags the seek bar and applied when the drag ends.
     */
    public long position;
    /**
     * Last total length reported by the sentence player; stays 0 until the first progress
     * callback, so dragging before then computes position 0.
     */
    public long duration;

    public int[] rawTouchPoint;
    public int[] touchPoint;


    public String selectedWord; // 拖选位置
    /**
     * Reused as scratch: updateWordSelection first stores the touch x and y here, then overwrites
     * it with the start and end character offsets of the selected word.
     */
    public int[] wordRange = new int[2];


    /**
     * Posted one second after the panel finishes fading in; despite its name it starts sentence
     * playback, unless the panel has already been dismissed or the fragment detached.
     */
    public Runnable hideRunnable = new Runnable() {
        public void run() {
            if (!released) {
                playSentenceAudio();
            }
        }
    };

    /**
     * When run, pauses the sentence player, plays the clip at audioPath, and chains into
     * playWordAudio when that clip finishes.
     */
    public Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            MusicPlayer.getInstance().pause();
            SharedClipPlayer.getInstance().playFile(context, audioPath, new SharedClipPlayer.PlaybackListener() {
                @Override
                public void onFinished() {
                    playWordAudio();
                }

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        }
    };

    /**
     * Must run after view injection, since every listener target is an injected view.
     */
    public final void setListeners() {
        backLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        explainPlayLayout.setOnClickListener(this);
        sentenceText.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only on release keeps the player from jumping on every intermediate drag
                // step.
                MusicPlayer.getInstance().seekTo((int) position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic updates from playSentenceAudio's progress callback are ignored, so
                // position only reflects a user drag.
                if (!fromUser) {
                    return;
                }
                // Converts the 0 to 10000 bar value to time: with duration 20000 and progress
                // 2500, position is 20000 * 2500 / 10000 = 5000. Multiplying before dividing keeps
                // the fraction.
                position = duration * progress / 10000;
                seekStartText.setText(TimeFormatter.formatDuration(position));
            }
        });

    }

    public final void loadEntity() {
        // If no entity was passed, the texts stay empty and nceEntity stays null, which
        // playSentenceAudio checks for.
        courseType = getArguments().getParcelable("Key_Entity");
        if (courseType != null) {
            baseUrl = courseType.getBaseUrl();
            nceEntity = courseType.getNceEntity();
            sentenceText.setText(nceEntity.getWord());
            translateText.setText(nceEntity.getExplain());

            scoreText.setVisibility(View.INVISIBLE);
            mediaExplainText.setText(nceEntity.getSentence_cn());
        }
    }

    /**
     * Called when word or sentence audio ends and on record or explain taps; it resets the play
     * icon to its static image, and fades in the translation only the first time, while it is
     * still invisible.
     */
    public final void showTranslation() {
        playImage.setImageResource(R.drawable.course_btn_play_n);

        if (translateText.getVisibility() == View.INVISIBLE) {
            translateText.setVisibility(View.VISIBLE);
            ViewAnimator
                    .animate(translateText)
                    .alpha(0.7f, 1f)
                    .withLayer()
                    .duration(300)
                    .start();
        }
    }

    /**
     * Maps the latest touch point to a character offset in the sentence, then widens it to the
     * surrounding run of ASCII letters, storing the text in selectedWord and its offsets in
     * wordRange.
     */
    public final void updateWordSelection() {
        int[] obj = wordRange;
        TextView sentenceTextView;
        if (touchPoint[1] < sentenceText.getHeight()) {
            sentenceTextView = sentenceText;
            obj[0] = touchPoint[0];
            obj[1] = touchPoint[1];
        } else {
            sentenceTextView = sentenceText;
            obj[0] = touchPoint[0];
            obj[1] = touchPoint[1];
        }
        Layout layout = sentenceTextView.getLayout();
        if (layout != null) {
            // Finds the line under the touch y, then the offset nearest the touch x on that line;
            // it steps back one and is clamped so it never goes below 0.
            int practisePosition = layout.getOffsetForHorizontal(layout.getLineForVertical(wordRange[1]), wordRange[0]) - 1;
            if (practisePosition < 0) {
                practisePosition = 0;
            }
            String sentence = sentenceTextView.getText().toString();
            // 选择30个字符区域
            int startIndex = practisePosition - 30; // 选择区域开始
            int endIndex = practisePosition + 30; // 选择区域结束
            int startPosition = 30;
            int endPosition = 31;
            // Near the start of the text the window begins at 0 and the touched offset itself
            // becomes the default end.
            if (startIndex < 0) {
                endPosition = practisePosition;
                startIndex = 0;
                startPosition = startIndex;
            }
            if (endIndex >= sentence.length()) {
                endPosition = sentence.length();
                endIndex = sentence.length();
            }
            // Example: "Hello world" with touched offset 8 gives the window 0 to 11 and
            // choicePosition 8. The forward scan hits the text end, leaving endPosition at 11; the
            // backward scan stops at the space at 5, so startPosition is 6, giving "world".
            String tempSentence = sentence.substring(startIndex, endIndex);
            int choicePosition = practisePosition - startIndex; // 点击终点index
            int i = choicePosition + 1;
            // Scans right for the first character that is not an ASCII letter; that index becomes
            // the exclusive end of the word.
            while (i < tempSentence.length()) {
                if ((tempSentence.charAt(i) < 'a' || tempSentence.charAt(i) > 'z') && (tempSentence.charAt(i) < 'A' || tempSentence.charAt(i) > 'Z')) {
                    endPosition = i;
                    break;
                }
                i++;
            }
            i = choicePosition;
            // Scans left from the touched character; the character after the first non-letter
            // becomes the word start. If the touched character is itself a non-letter, start and
            // end can coincide, giving an empty word.
            while (i >= 0) {
                if ((tempSentence.charAt(i) < 'a' || tempSentence.charAt(i) > 'z') && (tempSentence.charAt(i) < 'A' || tempSentence.charAt(i) > 'Z')) {
                    startPosition = i + 1;
                    break;
                }
                i--;
            }
            if (startIndex == 0) {
                selectedWord = sentence.substring(startPosition, endPosition);
                wordRange[0] = startPosition;
                wordRange[1] = endPosition;
            } else {
                int wordEnd = endPosition + (practisePosition - 30);
                if (wordEnd >= sentenceText.getText().length()) {
                    wordEnd = sentenceText.getText().length();
                }
                selectedWord = sentence.substring(startPosition + (practisePosition - 30), wordEnd);
                wordRange[0] = startPosition + (practisePosition - 30);
                wordRange[1] = wordEnd;
            }
            if (startPosition < endPosition) {
                if (startIndex == 0) {
                    selectedWord = sentence.substring(startPosition, endPosition);
                    wordRange[0] = startPosition;
                    wordRange[1] = endPosition;
                    return;
                }
                int wordEnd = endPosition + (practisePosition - 30);
                if (wordEnd >= sentenceText.getText().length()) {
                    wordEnd = sentenceText.getText().length();
                }
                selectedWord = sentence.substring(startPosition + (practisePosition - 30), wordEnd);
                wordRange[0] = startPosition + (practisePosition - 30);
                wordRange[1] = wordEnd;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.tv_sentence) {
            if (rawTouchPoint == null) {
                rawTouchPoint = new int[2];
                touchPoint = new int[2];
            }
            touchPoint[0] = (int) event.getX();
            touchPoint[1] = (int) event.getY();
            rawTouchPoint[0] = (int) event.getRawX();
            rawTouchPoint[1] = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Exceptions from the offset lookup or the substrings are caught and printed,
                    // so one bad touch does not end the gesture handling.
                    try {
                        updateWordSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        updateWordSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a non-empty selection is published when the finger lifts, so touches on
                    // spaces or punctuation post nothing.
                    if (!TextUtils.isEmpty(selectedWord)) {
                        LabelEntry wordEvent = new LabelEntry(3);
                        wordEvent.setLabel(this.selectedWord);
                        EventBus.getInstance().post(wordEvent);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * With show true it fades the panel in and schedules auto-play; otherwise it fades the panel
     * out exactly once, guarded and latched by released.
     */
    public final void animatePanel(boolean show, final boolean isBack) {
        if (show) {
            ViewAnimator
                    .animate(totalLayout)
                    .alpha(0f, 1f)
                    .accelerate()
                    .duration(300)
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            // The one-second delay is counted from the end of the fade-in; any
                            // click cancels it through onClick.
                            totalLayout.postDelayed(hideRunnable, 1000);

                        }
                    })
                    .start();
        } else if (!released) {
            // Setting released before the fade starts blocks a repeated back or next tap and any
            // still-pending auto-play.
            released = true;
            ViewAnimator
                    .animate(totalLayout)
                    .alpha(1f, 0f)
                    .withLayer()
                    .duration(300)
                    .start()
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            // Reports which button dismissed the panel: 1 for back, 0 for next.
                            EventBus.getInstance().post(new LabelEntry(isBack ? 1 : 0));
                        }
                    });
        }
    }

    public final void setPanelVisible(boolean showPanel, final boolean isBack) {
        animatePanel(showPanel, isBack);
    }

    public final void playWordAudio() {
        // The URL is plain concatenation: base URL, then the word audio name, then ".mp3".
        String wordPlayUrl = baseUrl + nceEntity.getWord_audio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, wordPlayUrl, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onFinished() {
                showTranslation();
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // Swaps in the animated play icon while the word plays; showTranslation restores
                // the static icon when playback finishes.
                playImage.setImageResource(R.drawable.anim_course_play);
                ((AnimationDrawable) playImage.getDrawable()).start();
            }
        });
    }

    public final void playSentenceAudio() {
        // Guards the case where loadEntity found no course entity.
        if (nceEntity == null) {
            return;
        }
        String sentencePlayUrl = baseUrl + nceEntity.getSentence_audio() + ".mp3";
        MusicPlayer.getInstance().play(context, sentencePlayUrl, new MusicPlayer.PlaybackListener() {
            @Override
            public void onStart() {
                explainPlayText.setBackgroundResource(R.drawable.course_btn_explain_stop);
            }

            @Override
            public void onProgress(long progress, long duration2) {
                duration = duration2;
                seekStartText.setText(TimeFormatter.formatDuration(progress));
                seekEndText.setText(TimeFormatter.formatDuration(duration2));
                // Skips the bar update while the length is still unknown, avoiding division by
                // zero. For example, progress 5000 of 20000 gives bar value 2500.
                if (duration > 0) {
                    long pos = progress * 10000 / duration2;
                    seekBar.setProgress((int) pos);
                }
            }

            @Override
            public void onFinished() {
                // Resets the bar and restores the start icon when playback ends.
                seekBar.setProgress(0);
                showTranslation();
                explainPlayText.setBackgroundResource(R.drawable.course_btn_explain_start);
            }

            @Override
            public void onPrepared() {
                MusicPlayer.getInstance().start();

            }

            @Override
            public void onPause() {
                explainPlayText.setBackgroundResource(R.drawable.course_btn_explain_start);
            }

        });
    }

    public final void cancelPlayDelay() {
        translateText.removeCallbacks(playRunnable);
    }

    @Override
    public void onClick(View view) {
        // Any tap cancels the pending delayed auto-play, so the user's choice wins over the timer.
        totalLayout.removeCallbacks(hideRunnable);
        switch (view.getId()) {
            case com.zalravia.common.R.id.rl_back:
                setPanelVisible(false, true);
                break;
            case R.id.rl_play:
                if (courseType == null) {
                    break;
                }
                // The course entity's play flag is set, and sentence audio is paused so it does
                // not overlap the word clip.
                courseType.setActivePlay(true);
                MusicPlayer.getInstance().pause();
                playWordAudio();
                break;
            case R.id.rl_record:
                // Both players are silenced before the course entity's record flag is set; any
                // pending playRunnable is also removed.
                MusicPlayer.getInstance().pause();
                SharedClipPlayer.getInstance().stop();
                showTranslation();
                if (courseType != null) {
                    courseType.setActiveRecord(true);
                }
                cancelPlayDelay();
                showTranslation();
                break;
            case R.id.rl_next:
                setPanelVisible(false, false);
                break;
            case R.id.rl_explain_play:
                SharedClipPlayer.getInstance().stop();
                showTranslation();
                // With no media player yet, this starts sentence playback from scratch; otherwise
                // it toggles between pause and resume.
                if (MusicPlayer.getInstance().getMediaPlayer() == null) {
                    playSentenceAudio();
                }else {
                    if (MusicPlayer.getInstance().isPlaying()){
                        MusicPlayer.getInstance().pause();
                    }else {
                        MusicPlayer.getInstance().start();
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Injection must come first, since setListeners and loadEntity dereference the injected
        // views. The players are handed the activity as their context.
        View view = x.view().inject(this, layoutInflater, viewGroup);

        context = getActivity();
        setListeners();
        loadEntity();
        setPanelVisible(true, false);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Marking released makes any still-queued hideRunnable do nothing, and both players are
        // stopped so audio does not outlive the fragment.
        released = true;
        SharedClipPlayer.getInstance().stop();
        MusicPlayer.getInstance().stop();
    }

}
