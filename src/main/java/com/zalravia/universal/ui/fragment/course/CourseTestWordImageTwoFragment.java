/*
 * Runs a two-image quiz card: it reads a test from the fragment arguments and builds two options,
 * the first listed image being the correct one. It shuffles them, shows them on two cards, slides
 * the cards in and then plays the question audio. Each card stores its correctness in its view
 * tag, and cardViews, backViews and entities share the same index order. A wrong tap shakes the
 * card, dims the other one and counts the miss in flipCount, and a second miss selects the correct
 * card automatically. A correct answer sets the score, plays the explanation audio after a delay,
 * slides everything out and posts a LabelEntry(0) event; the detached flag keeps later callbacks
 * from acting after the fragment is gone.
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

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseSimpleEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.CourseHelper;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;
import unnamed.ViewAnimator;

@ContentView(R.layout.fragment_course_test_word_image_two)
public class CourseTestWordImageTwoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;
    @ViewInject(R.id.img_play)
    public ImageView playButton;

    @ViewInject(R.id.rl_1)
    public RelativeLayout optionOneLayout;
    @ViewInject(R.id.rl_2)
    public RelativeLayout optionTwoLayout;
    @ViewInject(R.id.rl_back_1)
    public RelativeLayout optionOneBack;
    @ViewInject(R.id.rl_back_2)
    public RelativeLayout optionTwoBack;
    @ViewInject(R.id.img_1)
    public ImageView optionOneImage;
    @ViewInject(R.id.img_2)
    public ImageView optionTwoImage;


    public Context context;

    public TestBean test;
    public String baseUrl;
    /**
     * Parallel lists: index i in cardViews, backViews and entities refers to the same option; the
     * back view is the colored overlay shown over card i.
     */
    public List<View> cardViews = new ArrayList<>();
    public List<View> backViews = new ArrayList<>();
    public List<CourseSimpleEntity> entities = new ArrayList<>();

    /**
     * Set in onDetach and in slideOutCards; the delayed explanation audio and the end-of-slide
     * event both check it.
     */
    public boolean detached = false;

    /**
     * Read by updateScore and by the wrong-answer animations; it only goes up when a wrong card's
     * shake animation stops.
     */
    public int flipCount = 0; // 答错的次数


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run before the next calls, since they use the injected views.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        bindPlayButton();
        loadCourseData();
        fadeInPlayButton();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
        // Stops the shared player so no question or explanation audio keeps playing after detach.
        SharedClipPlayer.getInstance().stop();
    }

    public final void bindPlayButton() {
        playButton.setOnClickListener(this);
    }

    /**
     * If the arguments hold no entity under "Key_Entity", it returns early, so the cards get no
     * images or listeners and never slide in. It reads the first two entries after the shuffle, so
     * the test is expected to have at least two images.
     */
    public final void loadCourseData() {
        CourseTypeEntity entity = getArguments().getParcelable("Key_Entity");
        if (entity == null) return;
        this.test = entity.getTest();
        this.baseUrl = entity.getBaseUrl();

        entities.clear();

        // 第一张图片是正确答案
        for (int i = 0; i < test.getImages().size(); i++) {
            CourseSimpleEntity imageEntity = new CourseSimpleEntity();
            // The name is turned into a path by adding baseUrl in front and ".png" after it; Glide
            // later loads it as a local File, not as a URL.
            imageEntity.setUrl(baseUrl + test.getImages().get(i) + ".png");
            imageEntity.setRight(i == 0 ? true : false);
            entities.add(imageEntity);
        }

        // The result is reassigned because CourseHelper.shuffle returns a list; the correct option
        // lands on either card.
        entities = CourseHelper.shuffle(entities);

        // Cleared first so that loading again does not add duplicate views and break the index
        // pairing.
        cardViews.clear();
        backViews.clear();
        cardViews.add(optionOneLayout);
        cardViews.add(optionTwoLayout);

        backViews.add(optionOneBack);
        backViews.add(optionTwoBack);

        Glide.with(this).load(new File(entities.get(0).getUrl())).placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(optionOneImage);
        Glide.with(this).load(new File(entities.get(1).getUrl())).placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(optionTwoImage);

        for (int r = 0; r < cardViews.size(); r++) {
            View cardView = cardViews.get(r);
            // The tag is the only link from a tapped view back to its answer; the click listener
            // and checkPendingAnswer both read it as a Boolean.
            cardView.setTag(entities.get(r).isRight());
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean ok = (Boolean) v.getTag();
                    if (ok) {
                        CourseTestWordImageTwoFragment.this.onCorrectAnswer(v);
                    } else
                        CourseTestWordImageTwoFragment.this.onWrongAnswer(v);
                }
            });
        }

        slideInCards();
    }

    /**
     * Full marks only when no wrong answer came first: flipCount 0 gives 100, while one miss
     * followed by the right card gives 0.
     */
    public final void updateScore() {
        // 没有答错过时给满分, 否则为零分.
        test.setScore((flipCount == 0) ? 100 : 0);
    }

    /**
     * The first card slides from x=1000 to 0 in 500 ms. The second is held at 1000 for 100 ms and
     * then slides, so the two arrive staggered.
     */
    public final void slideInCards() {

        ViewAnimator.animate(optionOneLayout).withLayer()
                .translationX(1000f, 0f)
                .withLayer()
                .duration(500)
                .start();

        // The question audio starts only when the second card's slide stops, so it plays once both
        // cards are in place.
        ViewAnimator
                .animate(optionTwoLayout).withLayer()
                .translationX(1000f, 1000f)
                .duration(100)
                .thenAnimate(optionTwoLayout).withLayer()
                .translationX(1000f, 0f)
                .withLayer()
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        playAudio();
                    }
                })
                .duration(500)
                .start();

    }

    /**
     * Starts the explanation audio 1000 ms after the correct-answer animation ends. When it
     * finishes, the play icon is reset and the whole layout slides out.
     */
    public final void playWordAudio() {
        //延时播放
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the one-second delay; without this
                // check, audio would start for a screen that is gone.
                if (detached) return;
                String audioUrl = baseUrl + test.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context, audioUrl, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onFinished() {
                        playButton.setImageResource(R.drawable.course_btn_play_n);
                        slideOutCards();
                    }

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.anim_course_play);
                        ((AnimationDrawable) playButton.getDrawable()).start();
                    }
                });
            }
        }, 1000);

    }

    //滑入播放按钮
    public final void fadeInPlayButton() {
        // Moves the play button up from a 100 px offset to its place in 300 ms.
        ViewAnimator.animate(playButton).withLayer().translationY(100f, 0f)
                .duration(300).start();
    }

    /**
     * Shared by the automatic start after the slide-in and by the play button. On prepare it
     * starts playback and swaps in the animated play icon; on finish it restores the static icon.
     */
    public final void playAudio() {

        // Guards the case where loadCourseData returned early and test is still null.
        if (test == null) return;
        String audioUrl = baseUrl + test.getAudio() + ".mp3";

        SharedClipPlayer.getInstance().playFile(context, audioUrl, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onFinished() {
                playButton.setImageResource(R.drawable.course_btn_play_n);
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.anim_course_play);
                ((AnimationDrawable) playButton.getDrawable()).start();
            }
        });

    }

    /**
     * Handles a tap on a wrong card. The tapped card shakes with shrinking X offsets (30, 20, 10,
     * 5 px) for 1000 ms while its red overlay fades in and out. The other card dims to half
     * opacity, and both stay unclickable while they animate.
     */
    public final void onWrongAnswer(final View card) {
        for (int i = 0; i < cardViews.size(); i++) {
            final View cardView = cardViews.get(i);
            if (cardView == card) {
                backViews.get(i).setBackgroundResource(R.drawable.corner_course_type_1_wrong_80);
                backViews.get(i).setVisibility(View.VISIBLE);
                ViewAnimator
                        .animate(cardView)
                        .translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 0)
                        .duration(1000)
                        .andAnimate(backViews.get(i))
                        .alpha(0f, 1f, 1f, 0f)
                        .withLayer()
                        .duration(1000)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                cardView.setClickable(false);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                cardView.setClickable(true);
                                // The miss is counted only after the shake ends. So the first
                                // wrong tap makes flipCount 1, and the second makes it 2, which
                                // selects the correct card.
                                checkPendingAnswer();
                            }
                        })
                        .start();
            } else {
                ViewAnimator.animate(cardView)
                        .alpha(1f, 0.5f, 0.5f, 0.5f, 1f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                cardView.setClickable(false);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                // After the second miss, the other card stays unclickable, because
                                // checkPendingAnswer picks the answer instead of the user.
                                if (flipCount < 2) cardView.setClickable(true);
                            }
                        })
                        .duration(1000)
                        .start();
            }
        }

        // Plays at once, alongside the animations, not after them.
        CourseHelper.getInstance().playWrongSound(context);
    }

    // 答错两次后自动选中正确答案
    public final void checkPendingAnswer() {
        // It scans for the card whose tag is true and calls onCorrectAnswer on it, as if the user
        // had tapped it; updateScore then sees flipCount 2 and gives 0.
        flipCount++;
        if (flipCount >= 2) {
            for (View cardView : cardViews) {
                Boolean ok = (Boolean) cardView.getTag();
                if (ok) {
                    onCorrectAnswer(cardView);
                    break;
                }
            }
        }
    }

    /**
     * Called for a tap on the right card or by checkPendingAnswer. It scores first, then locks the
     * play button and every card so no further taps change the result.
     */
    public final void onCorrectAnswer(final View card) {

        updateScore();

        playButton.setClickable(false);

        for (int i = 0; i < cardViews.size(); i++) {
            final View cardView = cardViews.get(i);
            cardView.setClickable(false);
            if (cardView == card) {
                backViews.get(i).setBackgroundResource(R.drawable.corner_course_type_1_correct_80);
                backViews.get(i).setVisibility(View.VISIBLE);
                // With exactly two cards, index 0 moves down by 80 and index 1 moves up by 80; any
                // other card count leaves the Y offset at 0.
                float translateY = 0;
                if (cardViews.size() == 2) {
                    if (i == 0) {
                        translateY = 80;
                    } else if (i == 1) {
                        translateY = -80;
                    }
                }
                // The green overlay fades out while the card scales in. When it stops,
                // playWordAudio starts, and that in turn leads to slideOutCards.
                ViewAnimator.animate(cardView)
                        .scale(0f, 1f)
                        .withLayer()
                        .duration(400)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                cardView.setClickable(false);
                            }
                        })
                        .andAnimate(cardView).withLayer().translationX(0).translationY(translateY)
                        .andAnimate(backViews.get(i))
                        .alpha(1f, 0f)
                        .withLayer()
                        .duration(500)
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                playWordAudio();
                            }
                        })
                        .start();
            } else {
                // The wrong card's overlay is hidden and the card fades out completely in 500 ms.
                backViews.get(i).setVisibility(View.GONE);
                ViewAnimator.animate(cardView).alpha(1f, 0f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                cardView.setClickable(false);
                            }
                        })
                        .duration(500)
                        .start();
            }
        }

        // The play button fades out too, since it is no longer clickable after a correct answer.
        ViewAnimator.animate(playButton).alpha(1f, 0f).duration(500).start();
        CourseHelper.getInstance().playRightSound(context);

    }

    public final void slideOutCards() {
        // Slides the whole quiz layout 1000 px to the left. When the slide stops and the fragment
        // is still attached, it posts LabelEntry(0) on the EventBus.
        ViewAnimator.animate(totalLayout).translationX(0f, -1000f)
                .withLayer()
                .duration(500)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        if (!detached) {
                            LabelEntry entity = new LabelEntry(0);
                            EventBus.getDefault().post(entity);
                            // Setting detached here means the event is posted only once, even if
                            // the slide stops again. It also stops any later delayed callback that
                            // checks the flag.
                            detached = true;
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        // Only the play button is registered with this listener, so any other id falls to the
        // default case.
        switch (v.getId()) {
            case R.id.img_play: {
                playAudio();
                break;
            }

            default: {
                // Nothing to do
                break;
            }
        }
    }

}
