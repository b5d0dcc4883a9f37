/*
 * Runs one listen-and-choose round over the CompareTestEntity list passed in the arguments under
 * "Key_Entity_Now". On creation it injects views, wires every click to onClick, then shows the
 * first entity not yet marked shown, marks it shown and randomly picks whether the top or bottom
 * pronunciation is the one played. The play button hands the chosen string to SharedClipPlayer and
 * starts a 100-step Timer whose ticks reach the views through progressHandler, with the fragment
 * instance as the shared lock. Picking a row records the answer, submit posts an IndexHolder of 6
 * for a match and 7 otherwise, and the back button unmarks entities before posting 1 or 8.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.CompareTestEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.others.yinbiao.view.RoundProgressBar;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SharedClipPlayer;
import unnamed.ClickUtils;
import unnamed.EventBus;
import unnamed.IndexHolder;

//音标对比测试：随机播放上方或下方的音标，由用户选择听到的是哪一个
@ContentView(R.layout.fragment_ipa_compare_test)
public class IpaCompareTestFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_top)
    public TextView topText;
    @ViewInject(R.id.tv_bottom)
    public TextView bottomText;

    @ViewInject(R.id.tv_last)
    public TextView tv_last;
    @ViewInject(R.id.tv_next)
    public TextView tv_next;
    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;
    @ViewInject(R.id.bar)
    public RoundProgressBar progressBar;

    @ViewInject(R.id.tv_play)
    public TextView playText;

    public Context context;


    /**
     * Cleaned top and bottom pronunciations as displayed; playAudio plays whichever side
     * topIsCorrect selects.
     */
    public String topString, bottomString;
    public List<CompareTestEntity> entities;

    public CompareTestEntity currentEntity;
    /**
     * Set by either row click; submit refuses to post a result while it is false.
     */
    public boolean answered = false;

    public Random random = new Random();
    /**
     * Drawn in showCurrentEntity with nextInt(2) == 0, so each side is played with even odds.
     */
    public boolean topIsCorrect;
    /**
     * Only read on submit, and submit requires answered, so the default true never decides a
     * result by itself.
     */
    public boolean topSelected = true;

    /**
     * Tick counter shared between onPrepared on the player callback and the Timer thread; both
     * touch it only while holding the fragment's monitor.
     */
    public int progressCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages sent from the Timer thread update the views on that thread.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the tick number 0 to 99, set by the timer task before it increments the
            // counter.
            if (msg.what == 1) {//进度条开始走动
                progressBar.setProgress(msg.arg1);
                playText.setBackgroundResource(R.drawable.contrast_play_p);
            }
            // Sent once after the hundredth tick to force a full bar and restore the idle play
            // icon.
            if (msg.what == 2) {//进度条走完
                progressBar.setProgress(100);
                playText.setBackgroundResource(R.drawable.contrast_play);
            }
        }
    };
    /**
     * Null when no progress animation is running; onPrepared creates it and the task clears it
     * after its hundredth tick.
     */
    public Timer progressTimer;

    @ViewInject(R.id.rl_top)
    public RelativeLayout topLayout;
    @ViewInject(R.id.activity_main_renrabex_rl_bottom)
    public RelativeLayout bottomLayout;
    @ViewInject(R.id.tv_top_icon)
    public TextView tv_top_icon;
    @ViewInject(R.id.tv_bottom_icon)
    public TextView tv_bottom_icon;

    /**
     * Removes every '#' and space, so "a #b" becomes "ab"; null becomes an empty string.
     */
    public final String cleanPronunciation(String raw) {
        return raw != null ? raw.replace("#", "").replace(" ", "") : "";
    }

    public final void playAudio() {
        playText.setBackgroundResource(R.drawable.contrast_play_p);
        // topString and bottomString are already cleaned, so cleaning again leaves them unchanged.
        String audioCode = cleanPronunciation(topIsCorrect ? topString : bottomString);
        SharedClipPlayer.getInstance()
                .playNote(context,
                        1, audioCode,
                        new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onFinished() {
                                // Playback end resets the bar and re-enables the play area that
                                // onPrepared disabled.
                                progressBar.setProgress(0);
                                playLayout.setClickable(true);
                                playText.setBackgroundResource(R.drawable.contrast_play);
                            }

                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // Blocks further play clicks until onFinished runs.
                                playLayout.setClickable(false);
                                playText.setBackgroundResource(R.drawable.contrast_play_p);
                                mediaPlayer.start();
                                // Spreads 100 ticks over the clip: a 2500 ms duration gives a tick
                                // every 25 ms; any clip under 100 ms divides to 0 and is raised to
                                // 1 ms, since Timer.schedule rejects a zero period.
                                long progressInterval = mediaPlayer.getDuration() / 100;
                                if (progressInterval <= 0)
                                    progressInterval = 1;
                                // Holding the same lock as the timer task keeps the null check,
                                // creation and counter reset from interleaving with a tick.
                                synchronized (IpaCompareTestFragment.this) {
                                if (progressTimer == null) {
                                    progressCount = 0;
                                    progressTimer = new Timer();
                                    progressTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            synchronized (IpaCompareTestFragment.this) {
                                            Message message = progressHandler.obtainMessage();
                                            message.what = 1;
                                            message.arg1 = progressCount;
                                            progressCount++;
                                            progressHandler.sendMessage(message);
                                            // After the tick that sent arg1 99, the bar is forced
                                            // to 100 and the timer is cancelled and nulled so the
                                            // next play creates a fresh one.
                                            if (progressCount == 100) {
                                                progressHandler.sendEmptyMessage(2);
                                                progressTimer.cancel();
                                                progressTimer = null;
                                            }
                                            }
                                        }
                                    }, progressInterval, progressInterval);
                                } else {
                                    // A timer is still running, so instead of starting a second
                                    // one the counter is rewound and the existing timer restarts
                                    // the bar from 0.
                                    progressCount = 0;
                                }
                                }
                            }
                        });
    }

    /**
     * Reads the list from the arguments on every call and shows the first entity whose shown flag
     * is false. If every entity is already shown, currentEntity ends as the last element and no
     * labels or texts change.
     */
    public final void showCurrentEntity() {
        Bundle bundle_entity = this.getArguments();
        entities = bundle_entity.getParcelableArrayList("Key_Entity_Now");
        // A missing list returns before topIsCorrect is drawn and the icons are reset.
        if (entities == null) return;
        for (int i = 0; i < entities.size(); i++) {
            currentEntity = entities.get(i);
            if (!currentEntity.isShow()) {
                // The first entity gets the "last" label and later ones "last_group"; onClick
                // compares this label text to choose how the back button behaves.
                if (i == 0) {
                    tv_last.setText(getString(R.string.last));
                    tv_next.setText(getString(R.string.submit));
                } else {
                    tv_last.setText(getString(R.string.last_group));
                    tv_next.setText(getString(R.string.submit));
                }

                topString = cleanPronunciation(currentEntity.getStr_top());
                topText.setText(topString);

                bottomString = cleanPronunciation(currentEntity.getStr_bottom());
                bottomText.setText(bottomString);

                // Marking it shown is what makes the next call move on to the following entity.
                currentEntity.setShow(true);
                break;
            }
        }
        topIsCorrect = random.nextInt(2) == 0;
        // Both choice icons are cleared so no answer appears selected for the new round.
        tv_top_icon.setBackgroundResource(R.drawable.ipa_ipa_seventh_empty);
        tv_bottom_icon.setBackgroundResource(R.drawable.ipa_ipa_seventh_empty);

    }

    public final void setupViews() {
    }

    public final void bindClickListeners() {
        bottomLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        playLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_play://播放音频
                // isFastClick debounces the play area so rapid taps do not start overlapping
                // playback.
                if (ClickUtils.isFastClick()) return;
                playAudio();
                break;
            case R.id.rl_top://上
                answered = true;
                topSelected = true;
                tv_top_icon.setBackgroundResource(R.drawable.ipa_ipa_seventh_choose);
                tv_bottom_icon.setBackgroundResource(R.drawable.ipa_ipa_seventh_empty);
                break;
            case R.id.activity_main_renrabex_rl_bottom://底
                answered = true;
                topSelected = false;
                tv_top_icon.setBackgroundResource(R.drawable.ipa_ipa_seventh_empty);
                tv_bottom_icon.setBackgroundResource(R.drawable.ipa_ipa_seventh_choose);
                break;
            case R.id.tv_last:

                if (getString(R.string.last).equals(tv_last.getText())) {//上一步
                    //上一个动作
                    currentEntity.setShow(false);
                    EventBus.getInstance().post(new IndexHolder(1));
                } else if (getString(R.string.last_group).equals(tv_last.getText())) {//上一组
                    //上一组
                    currentEntity.setShow(false);
                    // Scans from the end for the last entity still shown and unmarks it too. With
                    // three entities and index 2 on screen, index 2 is unmarked first, the scan
                    // then finds index 1, and the next showCurrentEntity displays index 1.
                    for (int i = entities.size() - 1; i >= 0; i--) {
                        CompareTestEntity compareTestEntity = entities.get(i);
                        if (compareTestEntity.isShow()) {
                            compareTestEntity.setShow(false);
                            break;
                        }
                    }
                    EventBus.getInstance().post(new IndexHolder(8));

                }
                break;
            case R.id.tv_next://提交
                // Acts only while the forward label is the submit text, which showCurrentEntity
                // sets whenever it finds an entity.
                if (getString(R.string.submit).equals(tv_next.getText())) {//提交
                    if (answered) {
                        // A match between the randomly played side and the chosen side posts 6; a
                        // mismatch posts 7.
                        EventBus.getInstance().post(new IndexHolder(topIsCorrect == topSelected ? 6 : 7));
                    } else {
                        showToast3("请先选择选项");
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection must run first; the later steps dereference the injected views and would fail
        // on nulls otherwise.
        View root = x.view().inject(this, inflater, container);
        // Stored for playAudio, which passes it to SharedClipPlayer.
        this.context = getActivity();
        setupViews();
        bindClickListeners();
        showCurrentEntity();
        return root;
    }
}
