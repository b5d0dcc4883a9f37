/*
 * Runs a listening fill-in-the-blank exercise: it splits the current English sentence into tokens,
 * blanks a random share of the word tokens, and offers the blanked words as tappable answer tags.
 * Tapping the tag that matches the first still-blank word reveals that word and drops the tag, so
 * the blanks fill in sentence order. Sentences come from the host activity at creation and later
 * from ContentResponse events. ModeChangedEvent codes reveal answers, toast the next blank, reset
 * the sentence or toggle the translation. mList and mSelectList are shared by both flow adapters
 * and are refreshed through onChanged after each change.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.renrabex_entity.IntensiveSelectEntity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.ui.activity.ListeningIntensiveActivity;
import com.zalravia.common.widget.flowlayout.FlowLayout;
import com.zalravia.common.widget.flowlayout.TagAdapter;
import com.zalravia.common.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.Rx1SchedulerProvider;
import unnamed.LessonFiles;
import unnamed.ModeChangedEvent;
import unnamed.ContentResponse;
import unnamed.IndexPicker;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ToastUtils;
import unnamed.AppPrefs;

@ContentView(R.layout.fragment_intensive_type_select)
public class IntensiveTypeSelectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView, and later used for preference lookups.
     */
    public Context context;
    /**
     * Kept so the adapters' getView can inflate tag views through getInflater, which returns null
     * until onCreateView has run.
     */
    public LayoutInflater inflater;

    @ViewInject(R.id.fragment_intensive_type_input_tfl_flow)
    public TagFlowLayout mFlowLayout_input;

    @Override
    public void onClick(View v) {

    }

    //提示
    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)
    public TextView mTvNotice;

    //预览的答案
    @ViewInject(R.id.flow_answer)
    public TagFlowLayout mFlowLayout_answer;

    //中文翻译
    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView mTvTranslate;
    /**
     * Every token of the current sentence in order, both words and punctuation pieces, backing the
     * input flow.
     */
    public List<IntensiveSelectEntity> mList = new ArrayList<>();
    /**
     * Blanked words not yet placed, backing the answer flow; a matched tag is removed from it.
     */
    public List<IntensiveSelectEntity> mSelectList = new ArrayList<>();
    public Subscription sentenceSubscription;
    public Subscription statusSubscription;
    public LrcEntity.BaseMessageEntity currentSentence;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater and the subscriptions are set up before initData, because showSentence
        // builds adapters whose getView needs the inflater.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        this.inflater = inflater;
        subscribeEvents();
        initData();
        return view;
    }

    public final void initData() {
        //处理句子
        currentSentence = ((ListeningIntensiveActivity) getActivity()).getCurrentSentence();
        if (currentSentence != null && !TextUtils.isEmpty(currentSentence.getEnglish())) {
            showSentence(currentSentence.getEnglish());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        SubscriptionManager.unsubscribe(sentenceSubscription);
        SubscriptionManager.unsubscribe(statusSubscription);
        super.onDestroy();
    }

    /**
     * 绑定事件
     */
    public final void subscribeEvents() {
        // Any earlier subscription is dropped first, so running onCreateView again does not
        // deliver each event twice.
        SubscriptionManager.unsubscribe(sentenceSubscription);
        sentenceSubscription = EventBus.getDefault()
                .ofType(ContentResponse.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(
                        this::onSentenceLoaded,
                        IntensiveTypeSelectFragment::logSentenceError
                );
        SubscriptionManager.add(sentenceSubscription);

        SubscriptionManager.unsubscribe(statusSubscription);
        statusSubscription = EventBus.getDefault()
                .ofType(ModeChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(
                        this::onStatusChanged,
                        IntensiveTypeSelectFragment::logStatusError
                );
        SubscriptionManager.add(statusSubscription);
    }

    private void onStatusChanged(ModeChangedEvent modeChangedEvent) {
        // Catching here keeps a failing event from reaching the Rx error path, which would end the
        // subscription and stop later mode events.
        try {
            handleStatusChanged(modeChangedEvent);
        } catch (RuntimeException e) {
            logStatusError(e);
        }
    }

    private void handleStatusChanged(ModeChangedEvent modeChangedEvent) {
        // Codes 2 to 5 are handled and any other code is ignored; code 4 shows every word and the
        // translation again.
        switch (modeChangedEvent.getMode()) {
            case 2:
                mTvNotice.setVisibility(View.GONE);
                setAnswer();
                break;
            case 3: //播放答案
                playHiddenWord();
                break;
            case 4://显示句子
                resetData();
                break;
            case 5: //是否显示中文翻译
                mTvTranslate.setVisibility(AppPrefs.isIntensiveCn(context) ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public final void playHiddenWord() {
        // Toasts only the first word that is still blank, which is the one the answer flow will
        // accept next.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isShouldHide() && mList.get(i).isTrueHide()) {
                ToastUtils.showToast(mList.get(i).getContent());
                break;
            }
        }
    }

    private void onSentenceLoaded(ContentResponse event) {
        try {
            // Errors are caught for the same reason as in onStatusChanged; a null English text
            // leaves the previous sentence on screen.
            currentSentence = event.getMessage();
            String text = currentSentence.getEnglish();
            if (text != null) {
                showSentence(text);
            }
        } catch (RuntimeException e) {
            logSentenceError(e);
        }
    }

    //填充所有的单词,并随机取出一些填在flow
    public final void showSentence(String text) {
        String chinese = currentSentence.getChinese();
        if (!TextUtils.isEmpty(chinese)) {
            mTvTranslate.setText(chinese);
        } else {
            mTvTranslate.setText("");
        }
        // Visibility follows the stored preference each time a new sentence is shown.
        mTvTranslate.setVisibility(AppPrefs.isIntensiveCn(context) ? View.VISIBLE : View.GONE);
        String[] split = text.split(" ");

        // 每次显示新句子时，先清除旧数据
        mList.clear();
        mSelectList.clear();
        // The answer flow is rebound to the cleared list before the new blanks are added.
        setAnswer();

        //parse every word
        for (String s : split) {
            if (!TextUtils.isEmpty(s.trim())) {
                // A token of plain ASCII letters becomes one word; any other token is split, and
                // only its first non-empty piece counts as a word.
                if (LessonFiles.isAsciiLetters(s)) {
                    IntensiveSelectEntity tempBean = new IntensiveSelectEntity();
                    tempBean.setContent(s);
                    tempBean.setIsWord(true);
                    // All tokens start marked hidden, but only those later flagged shouldHide are
                    // drawn as blanks, so the flag matters only for them.
                    tempBean.setTrueHide(true);   //初始都加上隐藏样式,取一个出来显示
                    mList.add(tempBean);
                } else {
                    String[] punSplitArray = LessonFiles.splitAsciiPrefix(s);
                    for (int i = 0; i < punSplitArray.length; i++) {
                        if (!TextUtils.isEmpty(punSplitArray[i])) {
                            IntensiveSelectEntity tempBean = new IntensiveSelectEntity();
                            tempBean.setContent(punSplitArray[i]);
                            tempBean.setIsWord(i == 0);   //只有第0个元素算单词
                            tempBean.setTrueHide(true);   //初始都加上隐藏样式,取一个出来显示
                            mList.add(tempBean);
                        }
                    }
                }
            }
        }
        // The count is truncated: for example, 7 tokens at a speed of 0.5 gives 3.5, so 3 indices
        // are picked from the range 0 to 6.
        int intensiveNumber = (int) ((mList.size()) * (AppPrefs.getIntensiveSpeed(getActivity())));
        int[] index = IndexPicker.pickIndices(0, mList.size() - 1, intensiveNumber);

        //随机选出的单词加入答案并设为需要隐藏
        if (index != null) {
            // Picks that land on punctuation are skipped, so there can be fewer blanks than
            // intensiveNumber; answers are added in the order pickIndices returns them.
            for (int choice : index) {
                if (mList.get(choice).isWord()) {
                    mSelectList.add(mList.get(choice));
                    mList.get(choice).setShouldHide(true);
                }
            }
        }

        mFlowLayout_input.setAdapter(new TagAdapter<IntensiveSelectEntity>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, IntensiveSelectEntity mCurrentSentenceBean) {


                RelativeLayout rlContainer;
                TextView mTvContent;
                // A blank uses the select layout and keeps its text invisible until revealed,
                // while its view still takes up the word's space.
                if (mCurrentSentenceBean.isShouldHide()) {
                    rlContainer = (RelativeLayout) getInflater(IntensiveTypeSelectFragment.this).inflate(R.layout.intensive_tv_select, mFlowLayout_input, false);
                    mTvContent = rlContainer.findViewById(R.id.tv_content);
                    //填空
                    if (mList.get(position).isTrueHide()) {
                        mTvContent.setVisibility(View.INVISIBLE);
                    } else {
                        mTvContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlContainer = (RelativeLayout) getInflater(IntensiveTypeSelectFragment.this).inflate(R.layout.intensive_tv_normal, mFlowLayout_input, false);
                    mTvContent = rlContainer.findViewById(R.id.tv_content);
                    mTvContent.setVisibility(View.VISIBLE);
                }
                // The position is stored as a tag because the shared click listener reads it back
                // to find the entry.
                rlContainer.setTag(position);
                final TextView finalMTvContent = mTvContent;
                rlContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        // Taps on a blank that is still unrevealed are ignored; any other token
                        // passes its text to the activity.
                        if (mList.get(pos).isShouldHide() && mList.get(pos).isTrueHide()) return;

                        String content = finalMTvContent.getText().toString();
                        if (getActivity() instanceof ListeningIntensiveActivity) {
                            ((ListeningIntensiveActivity) getActivity()).showMessage4(content);
                        }
                    }
                });
                mTvContent.setText(mCurrentSentenceBean.getContent());
                return rlContainer;
            }
        });
        mTvNotice.setVisibility(View.VISIBLE);
    }


    public final void setAnswer() {
        // The adapter wraps mSelectList itself, so removals made in the tag click show up after
        // onChanged.
        mFlowLayout_answer.setAdapter(new TagAdapter<IntensiveSelectEntity>(mSelectList) {
            @Override
            public View getView(FlowLayout parent, int i, IntensiveSelectEntity a) {
                RelativeLayout rlContainer = (RelativeLayout) getInflater(IntensiveTypeSelectFragment.this)
                        .inflate(R.layout.intensive_tv_answer, mFlowLayout_input, false);
                TextView mTvContent = rlContainer.findViewById(R.id.tv_content);

                if (mTvContent != null) {
                    mTvContent.setVisibility(View.VISIBLE);
                    mTvContent.setText(a.getContent());
                }
                return rlContainer;
            }
        });


        mFlowLayout_answer.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                //先找到目前需要块出来的单词是哪一个
                int shouldhideindex = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isShouldHide() && mList.get(i).isTrueHide()) {
                        shouldhideindex = i;
                        break;
                    }
                }
                // Only the tag whose text equals the earliest unrevealed blank counts; tapping the
                // right word out of sentence order is treated as wrong.
                if ((mSelectList.get(position)).getContent().equals(mList.get(shouldhideindex).getContent())) {
                    mSelectList.remove(position);
                    mList.get(shouldhideindex).setTrueHide(false);

                    mFlowLayout_input.onChanged();
                    mFlowLayout_answer.onChanged();
                } else {
                    // A wrong tap gets a different background with white text as feedback.
                    final RelativeLayout rl_answer = (RelativeLayout) view.findViewById(R.id.rl_answer);
                    final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    rl_answer.setBackgroundResource(R.drawable.corner_intensive_answer_3dp);
                    tv_content.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    // 主线程延时执行
                    rl_answer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The revert runs one second later, so it checks that the activity and
                            // the fragment are still alive before touching resources.
                            if (getActivity() != null && !getActivity().isDestroyed() && !isDetached()) {
                                rl_answer.setBackgroundResource(R.drawable.play_pic_btn_bg);
                                tv_content.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                            }
                        }
                    }, 1000);
                }


                return false;
            }
        });
    }

    public final void resetData() {
        mSelectList.clear();
        mFlowLayout_answer.onChanged();
        //重置显示状态
        for (int i = 0; i < mList.size(); i++) {
            // Clearing the flag on every token reveals all blanks, and mSelectList is emptied so
            // no answers remain.
            mList.get(i).setTrueHide(false);
        }
        mFlowLayout_input.onChanged();
        // Shows the translation no matter what the preference says, unlike the check used for code
        // 5.
        mTvTranslate.setVisibility(View.VISIBLE);
    }

    public static LayoutInflater getInflater(IntensiveTypeSelectFragment f) {
        return f.inflater;
    }

    public static void logSentenceError(Throwable throwable) {
        Log.e("IntensiveTypeSelect", "sentence event failed", throwable);
    }

    public static void logStatusError(Throwable throwable) {
        Log.e("IntensiveTypeSelect", "mode event failed", throwable);
    }
}
