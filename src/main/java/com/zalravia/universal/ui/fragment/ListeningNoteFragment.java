/*
 * Shows one word from a listening session as a bottom sheet, with actions to play its audio, copy
 * it, open a details dialog, close the sheet, or add it to or remove it from the user's word book.
 * The collect flow starts in toggleNote, which reads the local collected flag and picks the add or
 * remove request. The request runs on an IO scheduler, and handleCollectResponse then applies a
 * successful result on the main thread to local storage and to the note button through
 * updateCollectState. The same button state also follows "word_collect_state" events observed from
 * onCreateView. Views are injected in onCreateView, so click handling and state updates depend on
 * that having run first.
 */
package com.zalravia.universal.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalravia.library_model.base.CommonResponse;
import com.zalravia.library_model.bean.CollectWordDatas;
import com.zalravia.library_model.db.UnitWordsTab;
import com.zalravia.universal.R;
import com.zalravia.universal.ui.activity.ListeningActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.EventStatistics;
import unnamed.SchedulerProvider;
import unnamed.UserSession;
import io.reactivex.disposables.Disposable;
import unnamed.ApiService;
import unnamed.RequestHelper;
import unnamed.ApiServiceProvider;
import unnamed.NetworkState;
import unnamed.MediaEvent;
import io.reactivex.Observable;
import unnamed.ClipPlayer;
import unnamed.EventBus;
import unnamed.IoScheduler;
import unnamed.GuideManager;
import unnamed.ToastUtil;
import kotlin.Unit;
import unnamed.ViewUtils;
import unnamed.WordDetailsDialog;
import unnamed.EventTracker;

/**
 * The layout named here is inflated and its views are bound to the annotated fields by the
 * injection call in onCreateView.
 */
@ContentView(R.layout.fragment_listening_note)
public class ListeningNoteFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    @ViewInject(R.id.rl_close)
    public ImageView rlClose;
    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView tvTranslate;
    @ViewInject(R.id.rl_detail)
    public RelativeLayout rlDetail;
    @ViewInject(R.id.rl_copy)
    public RelativeLayout rlCopy;
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_note)
    public RelativeLayout rlNote;
    @ViewInject(R.id.tv_note)
    public TextView tvNote;
    @ViewInject(com.renrabex.video.course.R.id.tv_word)
    public TextView tvWord;
    @ViewInject(R.id.tv_note_img)
    public TextView tvNoteImg;
    /**
     * Assigned from getActivity() in observeCollectState and later used by the copy action to
     * reach the clipboard service.
     */
    public Context context;
    /**
     * Chooses which MediaEvent code the close button posts, and is reset after one use.
     */
    public boolean sendCloseEvent = false;
    /**
     * Used by the details action when word is null or its text is empty.
     */
    public String fallbackWord;
    /**
     * Holds at most one player at a time: playWordAudio releases the previous one before replacing
     * it, and onDestroyView releases the current one.
     */
    public ClipPlayer audioPlayer;
    public UnitWordsTab word;
    public Disposable collectDisposable;
    /**
     * Tracks the pending collect or remove request so a new toggle or view destruction can cancel
     * it.
     */
    public Disposable lookupDisposable;
    public ApiService noteRepository = ApiServiceProvider.INSTANCE.createCommonApi();

    /**
     * The body is {"wordNos": [wordNo]}, a one-item list, while the add request sends a single
     * "wordNo" string.
     */
    public final Observable<CommonResponse<Object>> removeWordRequest(String wordNo) {
        JSONObject params = new JSONObject();
        List<String> list = new ArrayList<>();
        list.add(wordNo);
        params.put("wordNos", list);
        return noteRepository.cancelWordBookCollect(RequestHelper.INSTANCE.toJsonRequestBody(params));
    }

    /**
     * Maps the local flag to the request that flips it: true removes the word and false adds it.
     * The wildcard return type lets both response types pass through flatMap.
     */
    private Observable<? extends CommonResponse> chooseCollectAction(UnitWordsTab word, Boolean collected) throws Exception {
        String wordNo = word.getWordNo();
        if (collected) {
            return removeWordRequest(wordNo);
        }
        return collectWordRequest(wordNo);
    }

    /**
     * collected is the state before the request, so it tells whether the response answers a
     * removal or an addition. A failed response changes nothing locally and only shows a toast.
     */
    private void handleCollectResponse(boolean collected, UnitWordsTab word, CommonResponse response) throws Exception {
        if (response.isSuccess()) {
            if (collected) {
                Class<UnitWordsTab> clazz = UnitWordsTab.class;
                UserSession userInfo = UserSession.CurrentUser;
                // The local delete filters by both word number and current user number. Only a
                // non-zero result switches the UI back to "not collected".
                int deleted = userInfo.delete(clazz, "wordNo = ? and userNo = ? ", word.getWordNo(), userInfo.getUserNo());
                if (deleted != 0) {
                    updateCollectState(false);
                }
                String msg = deleted != 0 ? "已从生词本移除" : "移除单词失败";
                ViewUtils.showToast(msg);
            } else {
                // The update time is copied only when the response data is a CollectWordDatas, so
                // other data leaves the word's time as it was before it is saved.
                if (response.getDatas() instanceof CollectWordDatas) {
                    word.setUpdateTime(((CollectWordDatas) response.getDatas()).getUpdateTime());
                }
                boolean saved = UserSession.CurrentUser.saveWord(word);
                if (saved) {
                    updateCollectState(true);
                }
                String msg = saved ? "已收藏至生词本" : "收藏失败";
                ViewUtils.showToast(msg);
            }
        } else {
            String msg;
            // A server message is preferred; only a null or empty one falls back to a text that
            // depends on the attempted action.
            if (TextUtils.isEmpty(response.getMessage())) {
                msg = collected ? "取消收藏失败" : "收藏失败";
            } else {
                msg = response.getMessage();
            }
            ViewUtils.showToast(msg);
        }
    }

    public final Observable<CommonResponse<CollectWordDatas>> collectWordRequest(String wordNo) {
        JSONObject params = new JSONObject();
        params.put("wordNo", wordNo);
        return noteRepository.collectWordBook(RequestHelper.INSTANCE.toJsonRequestBody(params));
    }

    /**
     * Static so it can act as the error consumer of the collect subscription; a null or empty
     * exception message becomes a generic retry hint.
     */
    public static void showRequestError(Throwable error) throws Exception {
        String message = error.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = "请求数据失败,请稍后重试~";
        }
        ViewUtils.showToast(message);
    }

    /**
     * Hides the sheet rather than removing it, so the fragment stays in the manager. Without a
     * host activity nothing happens. commitAllowingStateLoss lets the hide go through even after
     * the activity state has been saved.
     */
    public void dismissSheet() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_out_to_bottom, 0, 0, R.anim.slide_out_to_bottom);
        transaction.hide(this);
        transaction.commitAllowingStateLoss();
    }

    /**
     * true shows the saved icon and "已收藏". false shows "收藏" and enables the button only when a
     * usable translation is shown. For example, translation "苹果" with a word whose number is "w1"
     * gives an enabled button, while a translation equal to listening_word_error gives a disabled
     * one.
     */
    public final void updateCollectState(boolean on) {
        if (on) {
            tvNoteImg.setBackgroundResource(R.drawable.icon_word_saved);
            tvNote.setText("已收藏");
        } else {
            String content = tvTranslate.getText().toString();
            tvNote.setText("收藏");
            if (!TextUtils.isEmpty(content) && !TextUtils.equals(content, getString(R.string.listening_word_error))) {
                boolean hasWord = word != null;
                // a word without a number cannot be collected
                if (!(hasWord && TextUtils.isEmpty(word.getWordNo()))) {
                    rlNote.setEnabled(true);
                    tvNoteImg.setBackgroundResource(R.drawable.icon_word_save);
                    return;
                }
            }
            // Reached for an empty translation, the error translation, or a word that has no
            // number.
            rlNote.setEnabled(false);
            tvNoteImg.setBackgroundResource(R.drawable.icon_word_save);
        }
    }

    /**
     * One listener serves all five views, and onClick dispatches on the view id.
     */
    public final void bindClickListeners() {
        rlDetail.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlNote.setOnClickListener(this);
        rlClose.setOnClickListener(this);
        tvWord.setOnClickListener(this);
    }

    /**
     * Event value 1 marks the word as collected and 2 as not collected; any other value is
     * ignored.
     */
    public final void observeCollectState() {
        context = getActivity();
        EventTracker.INSTANCE.observe(this, "word_collect_state", false,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer state) {
                        if (state == 1) {
                            ListeningNoteFragment.this.updateCollectState(true);
                        } else if (state == 2) {
                            ListeningNoteFragment.this.updateCollectState(false);
                        }
                    }
                });
    }

    public boolean isListeningActivity() {
        // This is true only in the night skin and when the host is a ListeningActivity.
        return GuideManager.getInstance().isNightMode()
                && getActivity() instanceof ListeningActivity;
    }

    /**
     * Passed to ClipPlayer.play as its callback; it does nothing with the player.
     */
    public static Unit onPlayerReady(MediaPlayer player) {
        return null;
    }

    /**
     * Counts the statistics event whenever a word is present, even if its audio URL then turns out
     * to be null.
     */
    public final void playWordAudio() {
        if (word == null) {
            ToastUtil.showToast("播音出了点问题 您可以尝试重新添加该笔记~");
        } else {
            EventStatistics.onEvent(getActivity(), getActivity().getString(R.string.count_note_prun));

            if(word.getWordAudioUrl() != null) {
                if (audioPlayer != null) {
                    audioPlayer.release();
                }
                ClipPlayer audioPlayer3 = new ClipPlayer();
                audioPlayer = audioPlayer3;
                audioPlayer3.play(word.getWordAudioUrl(),player -> onPlayerReady(player));
            }else {
                ToastUtil.showToast("音频资源为空~");
            }
        }
    }

    /**
     * Any pending request is cancelled first so only the latest toggle reaches
     * handleCollectResponse. Offline, it shows a toast and stops, and a null word or word number
     * does nothing at all.
     */
    public final void toggleNote(UnitWordsTab word) {
        if (lookupDisposable != null && !lookupDisposable.isDisposed()) {
            lookupDisposable.dispose();
            lookupDisposable = null;
        }

        if (!NetworkState.INSTANCE.isNetworkOnline()) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }

        if (word != null && word.getWordNo() != null) {
            boolean collected = UserSession.CurrentUser.isWordCollected(word.getWordNo());
            StringBuilder sb = new StringBuilder();
            sb.append("是否已经收藏单词：").append(collected).append(" , wordNo: ").append(word.getWordNo()).append("  ,word: ").append(word.getWord());
            // Wrapping the flag in just and choosing the call inside flatMap builds the network
            // request within the chain, so it runs on the IO scheduler.
            Observable<Boolean> source = Observable.just(collected);

            // observeOn(main) is needed because handleCollectResponse changes views and shows
            // toasts.
            lookupDisposable = source.flatMap(flag -> this.chooseCollectAction(word, flag))
                    .subscribeOn(IoScheduler.io()).observeOn(SchedulerProvider.main())
                    .subscribe(resp -> this.handleCollectResponse(collected, word, resp), err -> showRequestError(err));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_copy:
                // 复制
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The trimmed word serves as both the clip label and the copied text.
                String content = tvWord.getText().toString().trim();
                ClipData mClipData = ClipData.newPlainText(content, content);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast("已复制");
                break;
            case R.id.rl_detail:
                // 详情
                String str;
                // Prefers the word's own text over fallbackWord; for example, a word with empty
                // text and fallbackWord "apple" opens details for "apple".
                if (word != null) {
                    if (!TextUtils.isEmpty(word.getWord())) {
                        str = word.getWord();
                    } else {
                        str = fallbackWord;
                    }
                } else {
                    str = fallbackWord;
                }
                if (str == null || TextUtils.isEmpty(str)) {
                    ToastUtil.showToast("单词有误无法查询");
                } else {
                    WordDetailsDialog detailDialog = new WordDetailsDialog(requireActivity(), str, R.style.FullScreenDialogStyle);
                    detailDialog.show();
                }
                break;
            case R.id.rl_close:
                dismissSheet();
                // Only the first close after sendCloseEvent is set posts code 4; it then clears
                // the flag, so later closes post code 3.
                if (sendCloseEvent) {
                    EventBus.getDefault().post(new MediaEvent(4));
                    sendCloseEvent = false;
                } else {
                    EventBus.getDefault().post(new MediaEvent(3));
                }
                break;
            case com.zhujiayi.lanrenenglish.R.id.rl_note:
                // 笔记
                if (word == null) {
                    ToastUtil.showToast(getString(R.string.listening_word_error));
                    return;
                }
                toggleNote(word);
                break;
            case com.renrabex.video.course.R.id.tv_word:
                playWordAudio();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injection must come first because observeCollectState and bindClickListeners use the
        // injected views.
        View view = x.view().inject(this, inflater, container);
        observeCollectState();
        bindClickListeners();
        // The skin is applied to the inflated view only in night mode under a ListeningActivity
        // host.
        if (isListeningActivity()) {
            GuideManager.getInstance().applySkin(view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing both subscriptions keeps late responses from updating views that no longer
        // exist, and releasing the player stops its audio.
        if (lookupDisposable != null && !lookupDisposable.isDisposed()) {
            lookupDisposable.dispose();
            lookupDisposable = null;
        }
        if (collectDisposable != null && !collectDisposable.isDisposed()) {
            collectDisposable.dispose();
            collectDisposable = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroyView();
    }
}
