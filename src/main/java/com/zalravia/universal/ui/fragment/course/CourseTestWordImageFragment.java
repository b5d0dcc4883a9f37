/*
 * Runs one picture-choice question: the test's image names become up to four tappable cards, and
 * the first name marks the right answer before the list is shuffled. After the cards slide in, the
 * question audio plays. A tap on a card is sent through its Boolean tag to onRightChoice or
 * onWrongChoice. Each finished wrong attempt raises countBoth, and the second one reveals the
 * right card automatically. The right card's animation leads to the explanation audio, then the
 * whole panel slides away and a LabelEntry(0) is posted on the EventBus once, guarded by answered,
 * which onDetach also sets so that pending delayed audio does nothing.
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
import unnamed.EventBus;
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.CourseHelper;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;
import unnamed.ViewAnimator;

/**
 * xUtils injects the layout views from these ids in onCreateView. rl1 to rl4 are the card
 * containers, img1 to img4 their images, and rlBack1 to rlBack4 the overlays tinted for a right or
 * wrong choice.
 */
@ContentView(R.layout.fragment_course_test_word_image)
public class CourseTestWordImageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView before loadData, because the Glide loads, the sounds
     * and audio playback all need it.
     */
    public Context context;

    @ViewInject(R.id.rl_1)
    public RelativeLayout rl1;

    @ViewInject(R.id.rl_2)
    public RelativeLayout rl2;

    @ViewInject(R.id.rl_3)
    public RelativeLayout rl3;

    @ViewInject(R.id.rl_4)
    public RelativeLayout rl4;

    @ViewInject(R.id.img_play)
    public ImageView imgPlay;

    @ViewInject(R.id.rl_total)
    public RelativeLayout rlTotal;

    @ViewInject(R.id.rl_back_1)
    public RelativeLayout rlBack1;

    @ViewInject(R.id.rl_back_2)
    public RelativeLayout rlBack2;

    @ViewInject(R.id.rl_back_3)
    public RelativeLayout rlBack3;

    @ViewInject(R.id.rl_back_4)
    public RelativeLayout rlBack4;

    @ViewInject(R.id.img_1)
    public ImageView img1;

    @ViewInject(R.id.img_2)
    public ImageView img2;

    @ViewInject(R.id.img_3)
    public ImageView img3;

    @ViewInject(R.id.img_4)
    public ImageView img4;

    /**
     * Null until loadData finds a CourseTypeEntity in the arguments; playAudio checks for this.
     */
    public TestBean testBean;

    /**
     * Prefix joined directly to the image and audio names before .png or .mp3 is appended; images
     * are opened as local Files from the result.
     */
    public String baseUrl;

    @ViewInject(R.id.tv_replace)
    public TextView tvReplace;

    /**
     * cards and cardBacks are index-aligned with each other and with entities: cards.get(i) shows
     * entities.get(i), and cardBacks.get(i) is its overlay.
     */
    public List<View> cards = new ArrayList<>();

    public List<View> cardBacks = new ArrayList<>();

    /**
     * Shuffled, so the right answer's position varies; only the first four entries are shown.
     */
    public List<CourseSimpleEntity> entities = new ArrayList<>();

    /**
     * Becomes true once the slide-out finishes or the fragment detaches. Delayed audio runnables
     * check it and then do nothing, and it limits the LabelEntry post to a single one.
     */
    public boolean answered;

    /**
     * Count of wrong attempts whose shake animation has finished; reaching 2 triggers the
     * automatic reveal.
     */
    public int countBoth;

    public CourseTestWordImageFragment() {
        // Start state: no wrong attempts counted and the question not yet finished.
        countBoth = 0;
        answered = false;
    }

    /**
     * Sets 100 only when the right card is chosen before any wrong attempt has finished. Every
     * other case sets 0, including the automatic reveal after two wrong attempts, which runs after
     * countBoth has already been raised.
     */
    public final void callbackTestBean() {
        if (countBoth == 0) {
            testBean.setScore(100);
        } else {
            testBean.setScore(0);
        }
    }

    public final void setClickListeners() {
        imgPlay.setOnClickListener(this);
    }

    public final void loadData() {
        // Without the entity the method returns before any card is wired or the entrance starts,
        // so only the play button responds, and playAudio guards it against a null testBean.
        CourseTypeEntity typeEntity = getArguments().getParcelable("Key_Entity");
        if (typeEntity == null) {
            return;
        }
        testBean = typeEntity.getTest();
        baseUrl = typeEntity.getBaseUrl();
        entities.clear();
        List<String> source = testBean.getImages();
        for (int i = 0; i < source.size(); i++) {
            CourseSimpleEntity entity = new CourseSimpleEntity();
            // The first image name is the right answer. It is marked before shuffling so the flag
            // moves with its entity. Example: names a, b, c make a.png right and b.png and c.png
            // wrong, in any order after the shuffle.
            entity.setUrl(baseUrl + source.get(i) + ".png");
            entity.setRight(i == 0);
            entities.add(entity);
        }
        entities = CourseHelper.shuffle(entities);

        cards.clear();
        cardBacks.clear();
        // Fewer than two entities leaves cards empty, so no card gets a listener.
        if (entities.size() >= 2) {
            cards.add(rl1);
            cards.add(rl2);
            cardBacks.add(rlBack1);
            cardBacks.add(rlBack2);

            Glide.with(context).asBitmap().load(new File(entities.get(0).getUrl())).placeholder(R.drawable.corner_course_type_1).transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(img1);
            Glide.with(context).asBitmap().load(new File(entities.get(1).getUrl())).placeholder(R.drawable.corner_course_type_1).transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(img2);
        }

        // Cards three and four are hidden first and shown only when their entities exist; any
        // entities beyond four are ignored.
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        if (entities.size() >= 3) {
            rl3.setVisibility(View.VISIBLE);
            cards.add(rl3);
            cardBacks.add(rlBack3);

            Glide.with(context).asBitmap().load(new File(entities.get(2).getUrl())).placeholder(R.drawable.corner_course_type_1).transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(img3);
        }

        if (entities.size() >= 4) {
            rl4.setVisibility(View.VISIBLE);
            cards.add(rl4);
            cardBacks.add(rlBack4);

            Glide.with(context).asBitmap().load(new File(entities.get(3).getUrl())).placeholder(R.drawable.corner_course_type_1).transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(img4);
        }

        // tvReplace is shown only in the three-card layout.
        if (entities.size() == 3) {
            tvReplace.setVisibility(View.VISIBLE);
        }

        // The Boolean tag stores whether card i holds the right answer; both this click handler
        // and onAttemptEnd read it back.
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            card.setTag(entities.get(i).isRight());
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isRight = (Boolean) view.getTag();
                    if (isRight) {
                        onRightChoice(view);
                    } else {
                        onWrongChoice(view);
                    }
                }
            });
        }

        animateEntrance();
    }

    /**
     * Slides the cards in from the right. A first step holds each card off-screen for 0, 100, 200
     * or 300 ms before its 500 ms slide. Only rl3's chain carries the stop listener. With its
     * extra 200 ms hold it ends at about 900 ms, after the others (rl4 ends at 800), so the
     * question audio starts about a second later unless the question is already finished.
     */
    public final void animateEntrance() {
        AnimationStopListener listener = new AnimationStopListener() {
            @Override
            public void onStop() {
                rlTotal.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (answered) {
                            return;
                        }
                        playAudio();
                    }
                }, 1000);
            }
        };
        ViewAnimator.animate(rl1).dp()
                .translationX(1000f, 0f)
                .decelerate().setDuration(500)
                .start();

        ViewAnimator.animate(rl2).dp()
                .translationX(1000f, 1000f).duration(100)
                .thenAnimate(rl2)
                .dp().translationX(1000f, 0f)
                .decelerate().setDuration(500)
                .start();

        ViewAnimator.animate(rl3).dp()
                .translationX(1000f, 1000f).duration(200)
                .thenAnimate(rl3)
                .dp().translationX(1000f, 0f)
                .decelerate().setDuration(500)
                .thenAnimate(rl3)
                .dp().translationX(0f, 0f).duration(200)
                .onStop(listener)
                .start();

        if (cards.size() == 4) {
            ViewAnimator.animate(rl4).dp()
                    .translationX(1000f, 1000f).duration(300)
                    .thenAnimate(rl4)
                    .dp().translationX(1000f, 0f)
                    .decelerate().setDuration(500)
                    .start();
        }
    }

    /**
     * Slides the play button up into place over 300 ms.
     */
    public final void animatePlayButton() {
        ViewAnimator.animate(imgPlay).dp()
                .translationY(100f, 0f).duration(300)
                .start();
    }

    /**
     * Waits one second, then plays the explanation audio unless answered is already set. When the
     * clip finishes, the panel slides out, which ends the question.
     */
    public final void playExplainAudio() {
        rlTotal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (answered) {
                    return;
                }
                String url = baseUrl + testBean.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        imgPlay.setImageResource(R.drawable.anim_course_play);
                        ((AnimationDrawable) imgPlay.getDrawable()).start();
                    }

                    @Override
                    public void onFinished() {
                        imgPlay.setImageResource(R.drawable.course_btn_play_n);
                        slideOutTotal();
                    }
                });
            }
        }, 1000);
    }

    /**
     * 播放音频问句
     */
    public final void playAudio() {
        // testBean is null when loadData returned early, and the play button can still call this
        // method.
        if (testBean == null) return;
        String url = baseUrl + testBean.getAudio() + ".mp3";
        // The player comes from getInstance(), the same one that onDetach stops.
        SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                // Shows the animated icon while the clip plays; the cast requires anim_course_play
                // to be an animation drawable, and onFinished restores the static icon.
                imgPlay.setImageResource(R.drawable.anim_course_play);
                ((AnimationDrawable) imgPlay.getDrawable()).start();
            }

            @Override
            public void onFinished() {
                imgPlay.setImageResource(R.drawable.course_btn_play_n);
            }
        });
    }

    /**
     * Shakes the tapped wrong card while its wrong overlay flashes, and dims the other cards to
     * half opacity. Every card is unclickable during the one-second animation, so a new attempt
     * cannot start before this one is counted.
     */
    public final void onWrongChoice(View wrongView) {
        for (int i=0; i<cards.size(); i++) {
            View card = cards.get(i);
            if (card == wrongView) {
                cardBacks.get(i).setBackgroundResource(R.drawable.corner_course_type_1_wrong_80);
                cardBacks.get(i).setVisibility(View.VISIBLE);
                // The offsets decay from ±30 to 0, giving a damped shake over 1000 ms, while the
                // overlay's alpha runs 0, 1, 1, 0 alongside it.
                ViewAnimator.animate(card)
                        .translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 0).duration(1000)
                        .andAnimate(cardBacks.get(i)).alpha(0f, 1f, 1f, 0f).decelerate().setDuration(1000)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                card.setClickable(false);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                // The wrong card is re-enabled and only then is the attempt
                                // counted. On the second attempt onAttemptEnd calls onRightChoice,
                                // which disables the card again.
                                card.setClickable(true);
                                onAttemptEnd();
                            }
                        })
                        .start();
            } else {
                ViewAnimator.animate(card)
                        .alpha(1f, 0.5f, 0.5f, 0.5f, 1f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                card.setClickable(false);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                // Read when the dimming ends: once two attempts are counted the
                                // cards stay disabled, because the right answer has been revealed.
                                card.setClickable(countBoth < 2);
                            }
                        })
                        .duration(1000)
                        .start();
            }
        }

        CourseHelper.getInstance().playWrongSound(context);
    }

    public final void onAttemptEnd() {
        // Example: the first wrong attempt makes countBoth 1 and nothing more happens. The second
        // makes it 2, so the right card is found by its tag and chosen as if tapped, which scores
        // 0.
        boolean isThreeWrong = (++countBoth) >= 2;
        if (isThreeWrong) {
            for (View card : cards) {
                boolean isRight = (Boolean) card.getTag();
                if (isRight) {
                    onRightChoice(card);
                    break;
                }
            }
        }
    }

    /**
     * Scores the question and locks every card and the play button. It pops the right card in with
     * its correct overlay and slides it by a dp offset chosen by card count and index, and fades
     * the other cards out. The end of that move starts the explanation audio.
     */
    public final void onRightChoice(View rightView) {
        callbackTestBean();

        imgPlay.setClickable(false);
        for (int i=0; i<cards.size(); i++){
            View card = cards.get(i);
            card.setClickable(false);
            if (card == rightView) {
                cardBacks.get(i).setBackgroundResource(R.drawable.corner_course_type_1_correct_80);
                cardBacks.get(i).setVisibility(View.VISIBLE);

                // Offset that slides the correct card towards the centre of the grid
                float toX = 0f;
                float toY = 0f;

                // Offsets are in dp, 87.5 horizontally and 72.5 vertically. Example: in a
                // four-card grid, index 3 moves by (-87.5, -72.5) and index 0 by (87.5, 72.5).
                // With three cards the third card moves only up, and with two cards the move is
                // only horizontal.
                if (cards.size() == 2) {
                    if (i == 0) {
                        toX = 87.5f;
                    } else if (i == 1) {
                        toX = -87.5f;
                    }
                } else if (cards.size() == 3) {
                    if (i == 0) {
                        toX = 87.5f;
                        toY = 72.5f;
                    } else if (i == 1) {
                        toX = -87.5f;
                        toY = 72.5f;
                    } else if (i == 2) {
                        toX = 0f;
                        toY = -72.5f;
                    }
                } else if (cards.size() == 4) {
                    if (i == 0) {
                        toX = 87.5f;
                        toY = 72.5f;
                    } else if (i == 1) {
                        toX = -87.5f;
                        toY = 72.5f;
                    } else if (i == 2) {
                        toX = 87.5f;
                        toY = -72.5f;
                    } else if (i == 3) {
                        toX = -87.5f;
                        toY = -72.5f;
                    }
                }

                // Scales the card from 0 to 1 over 400 ms, then moves it by the offset while the
                // overlay fades from 1 to 0 over 500 ms.
                ViewAnimator.animate(card)
                        .scale(0f, 1f)
                        .decelerate().setDuration(400)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                card.setClickable(false);
                            }
                        })
                        .thenAnimate(card)
                        .dp()
                        .translationX(toX).translationY(toY)
                        .andAnimate(cardBacks.get(i))
                        .alpha(1f,0f)
                        .decelerate().setDuration(500)
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                playExplainAudio();
                            }
                        })
                        .start();
            } else {
                // Hiding every other overlay clears a wrong tint left over from an earlier
                // attempt.
                cardBacks.get(i).setVisibility(View.GONE);
                ViewAnimator.animate(card)
                        .alpha(1f, 0f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                card.setClickable(false);
                            }
                        })
                        .duration(500)
                        .start();
            }
        }

        // The play button fades out with the cards; its clicks were disabled above.
        ViewAnimator.animate(imgPlay).alpha(1f, 0f).duration(500).start();

        CourseHelper.getInstance().playRightSound(context);
    }

    /**
     * Slides the whole panel 1000 units left, without the dp() conversion used for the cards, then
     * posts LabelEntry(0) on the EventBus the first time only.
     */
    public final void slideOutTotal() {
        ViewAnimator.animate(rlTotal)
                .translationX(0f, -1000f)
                .decelerate().setDuration(500)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        if (!answered) {
                            EventBus.getDefault().post(new LabelEntry(0));
                            answered = true;
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View view) {
        // Only the play button is registered with this listener, so only its id is handled; a tap
        // replays the question.
        switch (view.getId()) {
            case R.id.img_play:
                playAudio();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before loadData reads them, and context must be set before
        // loadData starts the Glide loads.
        View rootView = x.view().inject(this, inflater, container);
        context = getActivity();

        setClickListeners();
        loadData();
        animatePlayButton();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting answered makes any pending delayed runnable return without playing, and stopping
        // the shared player ends audio that is still running.
        answered = true;
        SharedClipPlayer.getInstance().stop();
    }
}
