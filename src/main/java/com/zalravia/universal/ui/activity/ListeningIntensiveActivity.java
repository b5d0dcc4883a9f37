/*
 * Runs a sentence-by-sentence listening drill on top of the shared AudioService instance: it sends
 * seek and play intents to the service and reacts to ModeChangedEvent, AnswerEvent and
 * PlayStateEvent posted on the event bus. onCreate takes the service, reads the start position
 * from the intent, wires clicks, subscribes to the bus and posts UI requests. After 800 ms,
 * autoPlay2 seeks to the chosen sentence and shows the fragment for the stored practice type. Type
 * 0 PlayStateEvents keep currentIndex, currentSentence, playPositionMs and the play button in step
 * with the service. onDestroy restores the static play state and drops the subscriptions.
 */
package com.zalravia.universal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zalravia.common.base.mvvm.CommonViewModel;
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog;
import com.zalravia.library_model.bean.WordsTranslateData;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.fragment.IntensiveTypeInputFragment;
import com.zalravia.universal.ui.fragment.IntensiveTypeNormalFragment;
import com.zalravia.universal.ui.fragment.IntensiveTypeSelectFragment;
import com.zalravia.universal.ui.fragment.IntensiveTypeWriteFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.Rx1SchedulerProvider;
import unnamed.ModeChangedEvent;
import unnamed.ContentResponse;
import unnamed.ModeSelectPopup;
import unnamed.SettingSelectPopup;
import unnamed.ProgramLauncher;
import unnamed.AnswerEvent;
import unnamed.PlayStateEvent;
import unnamed.PrefsHelper;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.TimeUtils;
import unnamed.AppPrefs;

/**
 * The ViewInject fields below are looked up in this layout; initView reads them in onCreate, so
 * they must already be bound by then.
 */
@ContentView(R.layout.activity_listening_intensive)
public class ListeningIntensiveActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.rl_title_back)
    public RelativeLayout rl_title_back;

    @ViewInject(R.id.rl_title_type_select)
    public RelativeLayout rl_title_type_select;

    @ViewInject(R.id.rl_title_more)
    public RelativeLayout rl_title_more;

    @ViewInject(R.id.rl_play_left)
    public RelativeLayout rl_play_left;

    @ViewInject(R.id.rl_play)
    public RelativeLayout rl_play;

    @ViewInject(R.id.rl_play_right)
    public RelativeLayout rl_play_right;

    @ViewInject(R.id.tv_intensive_num)
    public TextView tv_intensive_num;


    @ViewInject(R.id.tv_intensive_tip)
    public TextView tv_intensive_tip;

    @ViewInject(R.id.tv_play)
    public TextView tv_play;

    /**
     * This id comes from a different module's R class than the other views.
     */
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tv_title;

    @ViewInject(R.id.rl_notice_total)
    public RelativeLayout rl_notice_total;

    @ViewInject(R.id.rl_notice)
    public RelativeLayout rl_notice;


    /**
     * Taken from the AudioService singleton in onCreate; when it is null the activity finishes at
     * once, so the click and event handlers use it without a null check.
     */
    public AudioService mService;

    /**
     * First child of the content frame, passed as the anchor view to the mode and settings popups.
     */
    public View view;

    public CommonViewModel viewModel;

    @Override
    public String getPageTitle() {
        return "听力-听写";
    }
    /**
     * The subscriptions are kept so initObserver can drop an earlier one before subscribing again,
     * and so onDestroy can release all three.
     */
    public Subscription modeSubscription;
    public Subscription stopSubscription;

    public Subscription playbackSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        mService = AudioService.getInstance();

        if(mService == null) {
            finish();
            return;
        }
        view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        
        // The default of 0 replaces the field's initial -1, so currentIndex starts at the sentence
        // that was picked on entry.
        currentIndex = getIntent().getIntExtra("Key_Position", 0);
        
        initView();
        initObserver();

        // Posts the bus requests before autoplay is scheduled.
        requestUiUpdates();
        // The static playState is forced to 258 while this page is open, and onDestroy sets it
        // back to 257.
        mService.playWhenPrepared = true;
        if (AudioService.playState != 258) {
            AudioService.playState = 258;
        }
        // 延迟播放
        runDelayed(this::autoPlay2, 800L);
    }

    private void onWordTranslate(WordsTranslateData translateData) {
        showWordTranslateDialog(translateData);
    }

    /**
     * Only modes 0 and 1 rebuild the fragment here; other values, such as the 3 and 4 this
     * activity posts, do nothing in this handler.
     */
    private void onModeChanged(ModeChangedEvent event) {
        int mode = event.getMode();
        if (mode == 0 || mode == 1) {
            showModeFragment();
        }
    }

    private void onStopRequested(AnswerEvent event) {
        // Status 0 replays the current sentence through autoNextFlag.
        if (event.getStatus() == 0) {
            autoNextFlag();
        }
    }

    private void onPlaybackUpdate(PlayStateEvent studyMessageResponse) {
        if (studyMessageResponse.getType() == 0) {
            handlePlaybackEvent(studyMessageResponse);
        }
    }

    public final boolean isAutoPlayEnabled() {
        // Read again on each call, so a changed setting applies to the next seek and to the next
        // notifyPlayState.
        return AppPrefs.isIntensiveAutoplay(this);
    }

    public LrcEntity.BaseMessageEntity currentSentence;
    /**
     * Zero-based position in the service's sentence list. It is changed mainly by
     * handlePlaybackEvent, not by the prev and next methods.
     */
    public int currentIndex = -1;
    /**
     * Last position reported by the service; playAudio sends it back as SEEK_TIME after casting it
     * to int.
     */
    public long playPositionMs;

    public LrcEntity.BaseMessageEntity getCurrentSentence() {
        return currentSentence;
    }

    /**
     * 回退
     */
    public final void playPrevious() {
        // currentIndex is not moved here. For example, at currentIndex 3 the service is told to
        // seek to sentence 2's start with SEEK_POSITION 2, and the index becomes 2 only when a
        // PlayStateEvent reports it.
        if (currentIndex <= 0) {
            showToast5("已经是第一句了~");
            return;
        }

        if(mService.getLrcEntity() == null || mService.getLrcEntity().getList_message() == null) {
            return;
        }
        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("COMMOND", 258);
        intent.putExtra("SEEK_TIME", TimeUtils.toSeekTime(mService.getLrcEntity().getList_message().get(currentIndex - 1).getTime_start()));
        intent.putExtra("SEEK_POSITION", currentIndex - 1);
        intent.putExtra("PLAY", isAutoPlayEnabled());
        ProgramLauncher.startAudioService(context, intent);
    }

    /**
     * 播放下一句
     */
    public final void playNext() {
        if(mService.getLrcEntity() == null || mService.getLrcEntity().getList_message() == null) {
            return;
        }

        // With 10 sentences, currentIndex 9 shows the toast, while 8 seeks to sentence 9.
        if (currentIndex >= mService.getLrcEntity().getList_message().size() - 1) {
            showToast5("已经是最后一句了~");
            return;
        }

        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("COMMOND", 258);
        intent.putExtra("SEEK_TIME", TimeUtils.toSeekTime(mService.getLrcEntity().getList_message().get(currentIndex + 1).getTime_start()));
        intent.putExtra("SEEK_POSITION",currentIndex + 1);
        intent.putExtra("PLAY", isAutoPlayEnabled());
        ProgramLauncher.startAudioService(context, intent);
    }

    /**
     * 隐藏 tip 提示
     */
    public final void hideTipView() {
        tv_intensive_tip.setVisibility(View.INVISIBLE);
    }

    /**
     * 注册观察者
     */
    public final void initObserver() {
        viewModel.getWordsTranslateLiveData().observe(this, this::onWordTranslate);
        // Dropping the previous subscription first keeps a repeated initObserver call from
        // delivering each event twice.
        SubscriptionManager.unsubscribe(modeSubscription);
        modeSubscription =EventBus.getDefault().ofType(ModeChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(this::onModeChanged);
        SubscriptionManager.add(modeSubscription);

        SubscriptionManager.unsubscribe(stopSubscription);
        stopSubscription = EventBus.getDefault().ofType(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(this::onStopRequested);
        SubscriptionManager.add(stopSubscription);
        SubscriptionManager.unsubscribe(playbackSubscription);
        playbackSubscription = EventBus.getDefault().ofType(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(this::onPlaybackUpdate);
        SubscriptionManager.add(playbackSubscription);
    }


    /**
     * 显示 fragment
     *
     * @param fragment 需要展示的fragment
     */
    public final void showFragment(Fragment fragment) {
        // Each call replaces whatever is in rl_content with a new instance, and commit runs the
        // transaction asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    public final void initView() {
        rl_title_back.setOnClickListener(this);
        rl_title_type_select.setOnClickListener(this);
        rl_play.setOnClickListener(this);
        rl_play_left.setOnClickListener(this);
        rl_play_right.setOnClickListener(this);
        tv_intensive_tip.setOnClickListener(this);
        rl_title_more.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        rl_notice_total.setOnClickListener(this);
    }

    /**
     * 显示 模式 fragment
     */
    public final void showModeFragment() {

        // Types 1 to 4 pick the fragment, title and tip visibility; any other value leaves the
        // screen as it is but still posts the play-state event.
        int type = AppPrefs.getIntensiveType(this);

        switch (type) {
            case 1:
                tv_title.setText("选择模式");
                showFragment(new IntensiveTypeSelectFragment());
                showTipView();
                break;
            case 2:
                showFragment(new IntensiveTypeInputFragment());
                tv_title.setText("输入模式");
                showTipView();
                break;
            case 3:
                showFragment(new IntensiveTypeWriteFragment());
                tv_title.setText("纸笔模式");
                hideTipView();
                break;
            case 4:
                showFragment(new IntensiveTypeNormalFragment());
                tv_title.setText("点显模式");
                hideTipView();
                break;
            default:
                break;
        }

        notifyPlayState();

    }

    /**
     * 播放、暂停
     */
    public void playAudio() {
        Intent intent = new Intent(this, AudioService.class);
        // Unlike prev and next, this command carries only the last reported position, with no
        // sentence index.
        intent.putExtra("COMMOND", 257);
        intent.putExtra("SEEK_TIME", (int) playPositionMs);
        ProgramLauncher.startAudioService(context, intent);
    }

    public final void notifyPlayState() {
        if (isAutoPlayEnabled()) {
            EventBus.getDefault().post(new PlayStateEvent(3));
        } else {
            EventBus.getDefault().post(new PlayStateEvent(4));
        }
    }

    public void setCurrentSentence(LrcEntity.BaseMessageEntity sentence) {
        this.currentSentence = sentence;
    }

    public final void updateProgressText() {
        // For example, currentIndex 4 with 12 sentences shows "5/12", and -1 shows "1/12". Without
        // a sentence list the text is left unchanged.
        String current = String.valueOf(currentIndex + 1);
        if (currentIndex == -1) {
            current = "1";
        }

        if (mService.getLrcEntity() != null && mService.getLrcEntity().getList_message() != null) {
            current += "/" + mService.getLrcEntity().getList_message().size();

            tv_intensive_num.setText(current);
        }
    }

    public final void handlePlaybackEvent(PlayStateEvent message) {
        // The position is stored on every event, but the index, progress text and sentence change
        // only when the service reports a real index (not -1) that differs from the current one.
        playPositionMs = message.getPosition();
        int index = message.getLrcIndex();
        if (index != -1 && currentIndex != index) {
            currentIndex = index;
            updateProgressText();
            currentSentence = message.getCurrentMessage();
            // The sentence is forwarded only when it has English text.
            if (currentSentence != null && currentSentence.getEnglish() != null) {
                EventBus.getDefault().post(new ContentResponse(currentSentence));
            }
        }

        // The button icon is refreshed on every event, even when the index did not change.
        tv_play.setBackgroundResource(message.isPlaying() ? R.drawable.play_bar1_btn_pause : R.drawable.play_bar1_btn_play);
    }

    /**
     * 显示提示
     */
    public final void showNoticeTip() {

        // A stored counter counts prev and next taps across launches: empty becomes "1", then "2",
        // then "3". The notice is shown only on the step from "2" to "3", and after that no value
        // matches, so it never shows again.
        String notice = PrefsHelper.getValue("intensive_notice", this);

        if (TextUtils.isEmpty(notice)) {
            PrefsHelper.putValue("intensive_notice", this, "1");
        } else if ("1".equals(notice)) {
            PrefsHelper.putValue("intensive_notice", this, "2");
        } else if ("2".equals(notice)) {
            PrefsHelper.putValue("intensive_notice", this, "3");
            rl_notice.setVisibility(View.VISIBLE);
        }
    }

    public final void showTipView() {
        tv_intensive_tip.setVisibility(View.VISIBLE);
    }

    public void showMessage4(String message) {

        // Playback is paused before the tapped word is looked up; the result arrives through
        // the view model's word live data. A null word is looked up as an empty string.
        if(mService.isPlayingNow()) {
            mService.pausePlayback();
        }

        if (message == null) {
            message = "";
        }

        viewModel.translateWord(message);
    }

    /**
     * 弹出翻译 dialog
     * @param data translateData
     */
    public final void showWordTranslateDialog(WordsTranslateData data) {
        // A null result shows nothing; otherwise a new bottom dialog is shown under a fixed tag.
        if (data != null) {
            WordTranslateBottomFragmentDialog hiddenDialogFragment = WordTranslateBottomFragmentDialog.Factory.newInstance(data, false);
            FragmentManager fm = getSupportFragmentManager();
            hiddenDialogFragment.show(fm, "wordTranslateBottomFragmentDialog");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.rl_title_back:
                finish();
                break;
            // 选择播放模式
            case R.id.rl_title_type_select:
                new ModeSelectPopup(this, view).show();
                break;
            // 更多页面
            case R.id.rl_title_more:
                new SettingSelectPopup(this, view).show();
                break;
            // 暂停、播放
            case R.id.rl_play:
                playAudio();
                break;
            // 回退
            case R.id.rl_play_left:
                // The notice counter advances even when playPrevious only shows its boundary
                // toast.
                playPrevious();
                showNoticeTip();
                break;
            // 前进
            case R.id.rl_play_right:
                playNext();
                showNoticeTip();
                break;
            case R.id.tv_intensive_tip:
                EventBus.getDefault().post(new ModeChangedEvent(3));
                break;
            case R.id.rl_notice:
                rl_notice.setVisibility(View.GONE);
                break;
            case R.id.rl_notice_total:
                // 判断当前句子是否为null
                if (currentSentence != null) {
                    EventBus.getDefault().post(new ModeChangedEvent(4));
                } else {
                    showToast5("请耐心等待加载");
                }
                break;
            default:
                break;
        }
    }

    // 播放进入页面时选中的句子
    private void autoPlay2() {
        // The extra is read again instead of using currentIndex, so playback events that arrive
        // during the 800 ms delay do not change which sentence is started.
        int index = getIntent().getIntExtra("Key_Position", 0);

        if (mService.getLrcEntity() == null || mService.getLrcEntity().getList_message() == null) {
            return;
        }

        // A start index past the end of the list shows the toast, and no fragment is shown.
        if (index >= mService.getLrcEntity().getList_message().size()) {
            showToast5("已经是最后一句了~");
            return;
        }
        if (currentIndex < 0) {
            currentIndex = 1;
        }

        // The sentence is set before showModeFragment, so the fragment and the notice button can
        // see it at once.
        setCurrentSentence(mService.getLrcEntity().getList_message().get(index));
        showModeFragment();


        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("COMMOND", 258);
        intent.putExtra("SEEK_TIME", TimeUtils.toSeekTime(mService.getLrcEntity().getList_message().get(index).getTime_start()));
        intent.putExtra("SEEK_POSITION", index);
        intent.putExtra("PLAY", isAutoPlayEnabled());
        // The progress text is drawn from currentIndex before the service starts reporting
        // positions.
        updateProgressText();
        ProgramLauncher.startAudioService(context, intent);
    }

    // 回退一位后播放下一句，即重播当前句
    public final void autoNextFlag() {
        // Stepping back one and then calling playNext seeks to the same sentence again. For
        // example, at index 5 the index becomes 4 and playNext seeks to sentence 5. At the last
        // sentence this also passes playNext's end check.
        mService.playWhenPrepared = true;
        if (currentIndex < 0) {
            return;
        }
        currentIndex = currentIndex - 1;
        playNext();
    }

    @Override
    public void onDestroy() {
        // onDestroy can run after onCreate finished early with no service, which is why mService
        // is checked here.
        AudioService.playState = 257;
        if (mService != null) {
            mService.playWhenPrepared = false;
        }
        // AnswerEvent(0) is posted before this activity's own subscriptions are released.
        EventBus.getDefault().post(new AnswerEvent(0));
        SubscriptionManager.unsubscribe(modeSubscription);
        SubscriptionManager.unsubscribe(stopSubscription);
        SubscriptionManager.unsubscribe(playbackSubscription);
        super.onDestroy();
    }

    public final void requestUiUpdates() {
        // Posts type 2 and then type 3 as separate events, in that order.
        EventBus.getDefault().post(new PlayStateEvent(2));
        EventBus.getDefault().post(new PlayStateEvent(3));
    }
}
