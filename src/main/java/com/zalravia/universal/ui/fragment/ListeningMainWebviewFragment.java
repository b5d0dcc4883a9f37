/*
 * Shows the current program's lyric page in a WebView and keeps it in step with audio playback.
 * The lesson's local lyric HTML is loaded with JsBridge exposed to page script as "elrivio". One
 * second later the page is asked for its lyric text, which comes back through the bridge, is
 * parsed into lrcEntity and is posted on the event bus. PlayStateEvent messages move the page
 * highlight through javascript seekTo. Sentence taps in the page call playSentence, which sends a
 * seek Intent to AudioService. A long press that barely moves starts polling the page's text
 * selection every 500 ms and passes each new selection to the activity's word lookup.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;
import com.zalravia.universal.view.NestedScrollWebViewExtend;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ToastUtil;
import unnamed.Rx1SchedulerProvider;
import unnamed.NetworkUtils;
import unnamed.DensityUtil;
import unnamed.LessonFiles;
import unnamed.ProgramCacheHolder;
import unnamed.ProgramLauncher;
import unnamed.AnswerEvent;
import unnamed.PlayStateEvent;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.TimeUtils;
import unnamed.AppPrefs;

/**
 * xUtils binds this layout and the ViewInject fields only when onCreateView calls x.view().inject,
 * so webView, mRlPrograme and mTvPrograme are null before that call.
 */
@ContentView(value = R.layout.fragment_listening_webview)
public class ListeningMainWebviewFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(value = R.id.webview)
    public NestedScrollWebViewExtend webView;
    @ViewInject(value = R.id.rl_programe)
    public RelativeLayout mRlPrograme;
    @ViewInject(value = R.id.tv_programe)
    public TextView mTvPrograme;

    public Context activityContext;
    /**
     * Index of the sentence last highlighted through seekTo. At -1 nothing has been highlighted
     * yet, and seekToSavedIndex does nothing.
     */
    public int seekIndex = -1;
    public AudioService audioService;
    /**
     * Sentence position last sent to AudioService by playSentence. seekToSentence compares
     * incoming indexes with playingIndex + 1 to see that playback has moved past that sentence.
     */
    public int playingIndex;
    public Subscription statusSubscription;
    // 消息监听
    public Subscription messageSubscription;
    // 最后一条笔记
    public String lastNoteText = "";
    /**
     * True after playSentenceWithStop. When the next sentence is reached, seekToSentence seeks
     * back and pauses, so only one sentence plays.
     */
    public boolean autoPlayNext = false;

    /**
     * Null until the first long press ends. stopProgressTimer cancels it but leaves the reference
     * in place.
     */
    public Timer progressTimer;

    /**
     * The three arrays are allocated together on the first touch that gets past the gesture
     * detector. rawLocation holds screen coordinates of the latest event, downRawLocation those of
     * ACTION_DOWN, and localLocation view-relative ones.
     */
    public int[] rawLocation;
    public int[] downRawLocation;
    public int[] localLocation;
    private static final int LONG_PRESS_CHECK_TIME = 400;	//long press check time
    /**
     * Measured in dp and converted to pixels on each check, so the tolerance scales with screen
     * density.
     */
    private static final int OFFSET_TO_CONSIDERED_AS_MOVING = 15;	//dp threshold
    private static final int TOUCH_STATE_INIT = 0;
    private static final int TOUCH_STATE_LONGPRESS_APPEARED = 1;
    /**
     * Set to LONGPRESS_APPEARED only by longPressChecker, and reset to INIT on ACTION_UP and
     * ACTION_CANCEL.
     */
    public int touchState = TOUCH_STATE_INIT;
    /**
     * longPressChecker is posted here on ACTION_DOWN and removed on UP or CANCEL, so it runs only
     * if the finger stays down for 400 ms.
     */
    public final Handler handler = new Handler();
    // 按下后位置基本未移动则视为长按
    public Runnable longPressChecker = new Runnable() {
        @Override public void run() {
            // Guards against the checker running before any touch has allocated the arrays.
            if (downRawLocation == null || rawLocation == null) {
                return;
            }
            // Both axes must stay under the threshold. If it comes to 45 px, a drift of 30 px
            // across and 10 px down still counts as a press, while 50 px across cancels it.
            if (Math.abs(downRawLocation[0] - rawLocation[0]) < DensityUtil.dip2px(activityContext, OFFSET_TO_CONSIDERED_AS_MOVING)
                    && Math.abs(downRawLocation[1] - rawLocation[1]) < DensityUtil.dip2px(activityContext, OFFSET_TO_CONSIDERED_AS_MOVING)) {
            } else {
                return;
            }
            // From here on, moves skip the gesture detector and ACTION_UP starts selection polling
            // instead of re-enabling scrolling.
            touchState = TOUCH_STATE_LONGPRESS_APPEARED;
            updateTouchLocation();
        }
    };

    /**
     * Page script calls these methods off the main thread, so each one posts its work to webView
     * to run on the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void playSentenceWithStop(final String time) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Despite its name, time carries a sentence index. autoPlay is true here,
                        // so playback stops after this sentence. A non-numeric value is printed
                        // and ignored.
                        playSentence(true, Integer.parseInt(time), true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void fetchLrc(final String fileContent) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the lyrics that playSentence indexes into. Type 5 is not handled by
                    // this fragment's own onPlayerMessage.
                    lrcEntity = LessonFiles.parseLrcText(0, fileContent);
                    EventBus.getDefault().post(new PlayStateEvent(5, lrcEntity));
                }
            });
        }

        @JavascriptInterface
        public void getElrivioSelection(final String elrivio) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Polling returns the same selection every 500 ms, so only non-empty text that
                    // differs from the last accepted one is handled. lastNoteText is never
                    // cleared, so selecting the same text again later is ignored.
                    if (!TextUtils.isEmpty(elrivio) && !lastNoteText.equals(elrivio)) {

                        lastNoteText = elrivio;

                        // The word lookup happens only when the host is a ListeningActivity, and
                        // the text is trimmed first.
                        if (activityContext instanceof ListeningActivity) {
                            ((ListeningActivity) activityContext).handleWordQuery(elrivio.trim());
                        } else {
                            Toast.makeText(activityContext, "是时候显示笔记了 然而不匹配", Toast.LENGTH_SHORT).show();
                        }

                        // This toast is shown in both branches.
                        ToastUtil.show(activityContext, activityContext.getString(R.string.count_note_seek));

                    }
                }
            });
        }

        @JavascriptInterface
        public void sentenceClick(final String time) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same as playSentenceWithStop, but autoPlay is false, so playback carries
                        // on past the sentence.
                        playSentence(false, Integer.parseInt(time), true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the detector consumes the event in the INIT state. Otherwise it
     * returns false, so the WebView still scrolls and selects text. Because onDoubleTap returns
     * true, the second down of a double tap is consumed: the page never sees it and no long-press
     * check starts.
     */
    private boolean onWebTouch(View v, MotionEvent event) {
        if (touchState == TOUCH_STATE_INIT) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
        }
        if (rawLocation == null) {
            rawLocation = new int[2];
            downRawLocation = new int[2];
            localLocation = new int[2];
        }
        localLocation[0] = (int) event.getX();
        localLocation[1] = (int) event.getY();
        rawLocation[0] = (int) event.getRawX();
        rawLocation[1] = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawLocation[0] = (int) event.getRawX();
                downRawLocation[1] = (int) event.getRawY();
                // If UP or CANCEL arrives within 400 ms, the check is removed before it runs.
                handler.postDelayed(longPressChecker, LONG_PRESS_CHECK_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                // Wrapped so that a failure while reading the view position does not break touch
                // handling.
                try {
                    updateTouchLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a long press, normal scrolling is restored. After a long press, the
                // selection is read once now, and then polling starts.
                if (touchState != TOUCH_STATE_LONGPRESS_APPEARED) {
                    webView.setScrollingEnabled(true);
                    webView.requestDisallowInterceptTouchEvent(false);
                } else {
                    callGetSelection();
                    startProgressTimer();
                }
                touchState = TOUCH_STATE_INIT;
                handler.removeCallbacks(longPressChecker);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_INIT;
                handler.removeCallbacks(longPressChecker);
                webView.setScrollingEnabled(true);
                webView.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    /**
     * Created in initGestureDetector. It must exist before the first touch, which is why
     * onCreateView builds it before installing the touch listener.
     */
    public GestureDetector gestureDetector;

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    public final void initGestureDetector() {
        // Needs activityContext, so it must run after onCreateView has assigned it.
        gestureDetector = new GestureDetector(activityContext, new GestureListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later step in this method uses the injected views, so injection must come first.
        View rootView = x.view().inject(this, inflater, container);

        activityContext = getActivity();

        audioService = AudioService.getInstance();

        initGestureDetector();

        initTouchListener();

        // Subscriptions are in place before the page loads, so events posted during loading are
        // not missed.
        subscribeEvents();

        loadLyricsPage();

        showProgramTitle();

        postShowModeEvent();

        return rootView;
    }

    @Override
    public void onDestroy() {
        SubscriptionManager.unsubscribe(statusSubscription);
        SubscriptionManager.unsubscribe(messageSubscription);
        stopProgressTimer();
        super.onDestroy();
    }

    /**
     * Each existing subscription is dropped before a new one is made, so calling this twice does
     * not double-handle events. Both streams are observed on the main thread because the handlers
     * touch webView.
     */
    public final void subscribeEvents() {
        SubscriptionManager.unsubscribe(statusSubscription);
        statusSubscription = EventBus.getDefault().toObservable(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(answerEvent -> onShowModeEvent(answerEvent));
        SubscriptionManager.add(statusSubscription);

        SubscriptionManager.unsubscribe(messageSubscription);

        messageSubscription = EventBus.getDefault().toObservable(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(playingEvent -> onPlayerMessage(playingEvent));
        SubscriptionManager.add(messageSubscription);

        mRlPrograme.setOnClickListener(this);
    }

    /**
     * Only type 2 is acted on; every other answer event is ignored.
     */
    private void onShowModeEvent(AnswerEvent answerEvent) {
        int event = answerEvent.getType();

        switch (event) {
            case 2:
                applyDisplayMode();
                break;
        }
    }

    /**
     * Type 0 carries the lyric index of the playing position, and -1 means no sentence. Type 1
     * means the program changed, so the page and title are rebuilt. Other types are ignored.
     */
    private void onPlayerMessage(PlayStateEvent playingEvent) {
        switch (playingEvent.getType()) {
            case 0:
                int index = playingEvent.getLrcIndex();

                if (-1 == index) {
                    break;
                }
                seekToSentence(index);
                break;
            case 1:
                loadLyricsPage();
                showProgramTitle();
                break;
        }
    }

    public LrcEntity lrcEntity;

    /**
     * Repeats of the current seekIndex are ignored. In single-sentence mode, reaching playingIndex
     * + 1 seeks back to seekIndex without playing and then pauses; playSentence also clears
     * autoPlayNext. Otherwise the highlight moves only while audio is playing.
     */
    public final void seekToSentence(int newIndex) {
        if (newIndex != seekIndex) {
            if (autoPlayNext && newIndex == playingIndex + 1) {
                playSentence(false, seekIndex, false);
                audioService.pausePlayback();
            } else {
                if (audioService.isPlayingNow()) {
                    seekIndex = newIndex;
                    webView.loadUrl("javascript:seekTo(" + newIndex + ")");
                }
            }
        }
    }

    /**
     * Stored values 0 to 3 map to the same mode, and any other value falls back to 0: a stored 5
     * gives show(0). After 200 ms the highlight at seekIndex is applied again.
     */
    public final void applyDisplayMode() {
        int mode = 0;
        int scheme = AppPrefs.getPlayIndex();
        switch (scheme) {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 3;
                break;
        }
        webView.loadUrl("javascript:show(" + mode + ")");
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToSavedIndex();
            }
        }, 200);
    }

    public final void callFetchLrc() {
        webView.loadUrl("javascript:fetchLrc()");
    }

    public final void callGetSelection() {
        webView.loadUrl("javascript:getElrivioSelection()");
    }

    /**
     * Only reads the WebView's window position while a long press is active, and the result stays
     * in a local array.
     */
    public final void updateTouchLocation() {
        if (touchState == TOUCH_STATE_LONGPRESS_APPEARED) {
            int[] loc = new int[2];
            webView.getLocationInWindow(loc);
        }
    }

    private void seekToSavedIndex() {
        if (seekIndex != -1) {
            webView.loadUrl("javascript:seekTo(" + seekIndex + ")");
        }
    }

    /**
     * Nothing loads if there is no current program or the lyric file is missing, and the page
     * keeps its previous content. The base URL is the file's own path, so relative references in
     * the HTML resolve beside it. The bridge is added before loading so page script can reach it.
     */
    public final void loadLyricsPage() {
        CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();

        if (currentProgram != null) {
            File lrcFile = new File(LessonFiles.getLessonPath(currentProgram.getPrefix(), currentProgram.getFilename(), currentProgram.getLrc()));

            if (lrcFile.exists()) {
                if (webView != null) {
                    String baseUrl = "file://" + lrcFile.getAbsolutePath();
                    String htmlData = NetworkUtils.readFile(lrcFile);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    // Page script reaches JsBridge under the name "elrivio".
                    webView.addJavascriptInterface(new JsBridge(), "elrivio");
                    webView.loadDataWithBaseURL(baseUrl, htmlData, "text/html", "utf-8", null);
                    webView.setWebViewClient(new WebViewClient());
                    // One second after loading, the page is asked for its lyric text.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callFetchLrc();
                        }
                    }, 1000);
                }
            }
        }
    }

    public final void initTouchListener() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onWebTouch(v, event);
            }
        });
    }

    /**
     * Clears the title when no program is current.
     */
    public final void showProgramTitle() {
        CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();

        String programTitle = "";

        if (currentProgram != null) {
            programTitle = currentProgram.getProgram_title();
        }
        mTvPrograme.setText(programTitle);
    }

    /**
     * Returns silently while lyrics are unloaded or the position is out of range: with 10
     * sentences, position 10 is rejected. The state fields change only after the Intent has been
     * sent.
     */
    public final void playSentence(boolean autoPlay, int position, boolean play) {
        if (lrcEntity == null || lrcEntity.getList_message() == null || position < 0 || position >= lrcEntity.getList_message().size()) {
            return;
        }

        String time = lrcEntity.getList_message().get(position).getTime_start();
        // A sentence without a start time cannot be seeked to, so the user gets a toast instead.
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(getActivity(), "该文章暂不支持该操作 ", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activityContext, AudioService.class);
        // Command 258 carries the sentence position, its start time parsed by TimeUtils, and
        // whether to play.
        intent.putExtra("COMMOND", 258);
        intent.putExtra("SEEK_POSITION", position);
        intent.putExtra("SEEK_TIME", TimeUtils.parseTime(time));
        intent.putExtra("PLAY", play);
        ProgramLauncher.startAudioService(activityContext, intent);

        autoPlayNext = autoPlay;
        playingIndex = position;
    }

    /**
     * Cancels any previous timer first, so only one poll runs at a time. TimerTask runs on the
     * timer's own thread, hence the post to webView. The first poll comes after 500 ms, and
     * polling repeats every 500 ms until the next long press replaces the timer or onDestroy stops
     * it.
     */
    public final void startProgressTimer() {
        stopProgressTimer();

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        callGetSelection();
                    }
                });
            }
        }, 500, 500);
    }

    /**
     * Timer.cancel may be called repeatedly, so calling this again after a stop is harmless.
     */
    public final void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * PlayStateEvent type 2 goes to other subscribers; this fragment's onPlayerMessage ignores it.
     */
    public final void postShowModeEvent() {
        EventBus.getDefault().post(new PlayStateEvent(2));
    }

    @Override
    public void onClick(View v) {
        // Looks up the program's content entry in the cache by prefix. Nothing happens if either
        // the current program or the cache entry is missing.
        switch (v.getId()) {
            case R.id.rl_programe://节目单
                CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();

                if (currentProgram != null) {
                    CategoryProgramContentEntity.DatasBean categoryProgramContentEntity = ProgramCacheHolder.getInstance().getCache().findByPrefix(currentProgram.getPrefix());

                    if (categoryProgramContentEntity == null) {
                        return;
                    }

                    ProgramLauncher.openProgramDetail(activityContext, categoryProgramContentEntity, true);
                    ToastUtil.show(activityContext, activityContext.getString(R.string.count_listening_programe));
                }
                break;
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }
}
