/*
 * Shows the host activity's current sentence as a flow of word tiles, hides a random share of the
 * word tiles for the learner to recall, and shows the Chinese translation when the preference
 * allows it. When the view is created, the fragment subscribes to two event-bus streams and then
 * draws the sentence the activity already holds. A ContentResponse event swaps in a new sentence
 * and rebuilds the tiles. A ModeChangedEvent either reveals the hidden words or re-applies the
 * translation preference. The message field and the selectEntities list are shared by showWords,
 * revealHidden and the adapter's per-tile click handlers.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.LessonFiles;
import unnamed.ModeChangedEvent;
import unnamed.ContentResponse;
import unnamed.IndexPicker;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.AppPrefs;

/**
 * 听力精听
 * 输入模式
 */
@ContentView(R.layout.fragment_intensive_type_write)
public class IntensiveTypeWriteFragment extends BaseFragment {
    @ViewInject(R.id.fragment_intensive_type_input_tfl_flow)
    public TagFlowLayout flowLayout;
    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)
    public TextView noticeView;
    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView translateView;
    public LayoutInflater layoutInflater;
    /**
     * Both subscriptions are kept so they can be dropped before resubscribing and again in
     * onDestroy.
     */
    public Subscription loadSubscription, statusSubscription;
    public Context context;
    /**
     * Holds one entry per tile in display order. showWords clears and refills it, the adapter and
     * click handlers read it by position, and revealHidden changes its entries in place.
     */
    public List<IntensiveSelectEntity> selectEntities = new ArrayList<>();
    /**
     * The current sentence. showWords reads the Chinese text from this field rather than from its
     * argument, so the field must be set before showWords runs.
     */
    public LrcEntity.BaseMessageEntity message;

    /**
     * Assumes the host is a ListeningIntensiveActivity. When there is no sentence or its English
     * is empty, the tiles are left as they were.
     */
    public final void loadMessage() {
        message = ((ListeningIntensiveActivity) getActivity()).getCurrentSentence();
        if (message != null && !TextUtils.isEmpty(message.getEnglish()))
            showWords(message.getEnglish());
    }


    public final void subscribeData() {
        // Dropping the old subscription first means a second call does not stack duplicate
        // listeners.
        SubscriptionManager.unsubscribe(loadSubscription);
        SubscriptionManager.add(
                loadSubscription = EventBus.getInstance()
                        .toObservable(ContentResponse.class)
                        .subscribeOn(Rx1SchedulerProvider.io())
                        .subscribe(new Action1<ContentResponse>() {
                            @Override
                            public void call(ContentResponse oo) {
                                // The field is replaced before showWords, because showWords takes
                                // the translation from it.
                                message = oo.getData();
                                showWords(message.getEnglish());
                            }
                        }));
        SubscriptionManager.unsubscribe(statusSubscription);
        SubscriptionManager.add(
                statusSubscription = EventBus.getInstance()
                        .toObservable(ModeChangedEvent.class)
                        .subscribeOn(Rx1SchedulerProvider.io())
                        .subscribe(new Action1<ModeChangedEvent>() {
                            @Override
                            public void call(ModeChangedEvent ms) {
                                // Mode 4 reveals every hidden tile and mode 5 re-reads the
                                // translation preference. Any other mode is ignored.
                                switch (ms.getMode()) {
                                    case 4:
                                        revealHiddenFor(IntensiveTypeWriteFragment.this);
                                        break;
                                    case 5:
                                        translateView.setVisibility(AppPrefs.isIntensiveCn(getContextOf(IntensiveTypeWriteFragment.this)) ? View.VISIBLE : View.GONE);
                                        break;
                                }
                            }
                        }));
    }


    /**
     * 显示单词
     */
    public final void showWords(String text) {
        // Despite its name, this holds the number of tiles picked for hiding.
        int chineseShowCount = 0;

        if (!TextUtils.isEmpty(message.getChinese())) {
            translateView.setText(message.getChinese());
        } else {
            translateView.setText("");
        }
        // The preference is applied again on every rebuild, which undoes a reveal from
        // revealHidden.
        translateView.setVisibility(AppPrefs.isIntensiveCn(context) ? View.VISIBLE : View.GONE);
        // Splitting on single spaces turns runs of spaces into empty pieces, and the loop skips
        // those.
        String[] arr = text.split(" ");
        selectEntities.clear();
        for (String str : arr) {
            //跳过空白片段
            if (TextUtils.isEmpty(str.trim())) continue;
            //是否为英文
            boolean isEnglish = LessonFiles.isAsciiLetters(str);
            // A token that is all ASCII letters becomes one tile that can be hidden.
            if (isEnglish) {
                //英文
                IntensiveSelectEntity entity = new IntensiveSelectEntity();
                entity.setContent(str);
                entity.setIsWord(true);
                entity.setTrueHide(true);
                selectEntities.add(entity);
            } else {
                String[] strings = LessonFiles.splitAsciiPrefix(str);
                for (int i = 0; i < strings.length; i++) {
                    if (TextUtils.isEmpty(strings[i])) continue;
                    IntensiveSelectEntity entity = new IntensiveSelectEntity();
                    entity.setContent(strings[i]);
                    // Only the first piece returned by splitAsciiPrefix counts as a word. Later
                    // pieces in the token can never be hidden.
                    entity.setIsWord(i == 0);
                    entity.setTrueHide(true);
                    selectEntities.add(entity);
                }
            }
        }

        //需要隐藏的单词数量
        chineseShowCount = (int) (selectEntities.size() * AppPrefs.getIntensiveSpeed(getActivity()));

        int[] nums = IndexPicker.pickIndices(0, selectEntities.size() - 1, chineseShowCount); // 互不重复的下标
        // A picked index that lands on a non-word tile is skipped, so fewer tiles than the count
        // may end up hidden.
        if (null != nums) {
            for (int i : nums) {
                if (selectEntities.get(i).isWord()) {
                    selectEntities.get(i).setShouldHide(true);
                }
            }
        }

        // A new adapter is set on every call, so all tiles are rebuilt from selectEntities.
        flowLayout.setAdapter(new TagAdapter<IntensiveSelectEntity>(selectEntities) {
            @Override
            public View getView(FlowLayout parent, final int position, IntensiveSelectEntity entity) {
                RelativeLayout tv_view;
                final TextView textView;
                // A tile chosen for hiding uses the select layout. INVISIBLE keeps the word's
                // space in the flow while the text is hidden.
                if (entity.isShouldHide()) {
                    tv_view = (RelativeLayout) getInflaterOf(IntensiveTypeWriteFragment.this).inflate(R.layout.intensive_tv_select, flowLayout, false);
                    textView = (TextView) tv_view.findViewById(R.id.tv_content);
                    textView.setVisibility(selectEntities.get(position).isTrueHide() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    tv_view = (RelativeLayout) getInflaterOf(IntensiveTypeWriteFragment.this).inflate(R.layout.intensive_tv_normal, flowLayout, false);
                    textView = (TextView) tv_view.findViewById(R.id.tv_content);
                    textView.setVisibility(View.VISIBLE);
                }
                // The position is stored as the tag so the click handler can find its entry.
                tv_view.setTag(position);
                tv_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // Text is passed to the activity only for a tile that is not currently
                        // hidden, meaning it was never chosen or has already been revealed.
                        if (!selectEntities.get(pos).isShouldHide() || !selectEntities.get(pos).isTrueHide()) {
                            // This local shadows the message field.
                            String message = textView.getText().toString();
                            if (getActivity() instanceof ListeningIntensiveActivity)
                                ((ListeningIntensiveActivity) getActivity()).showMessage4(message);
                        }
                    }
                });

                textView.setText(entity.getContent());

                return tv_view;
            }
        });
        noticeView.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复
     */
    public final void revealHidden() {
        // Clears trueHide only on tiles chosen for hiding. onChanged then redraws them, and
        // getView now shows their text.
        for (int x = 0; x < selectEntities.size(); x++) {
            if (selectEntities.get(x).isShouldHide() && selectEntities.get(x).isTrueHide())
                selectEntities.get(x).setTrueHide(false);
        }

        flowLayout.onChanged();
        // The translation is shown here whatever the preference says.
        translateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields. This must
        // happen before loadMessage, which writes to those views.
        View view = x.view().inject(this, inflater, container);
        this.layoutInflater = inflater;
        // The context is stored here because showWords uses it for the translation preference. It
        // stays null until this point.
        context = getActivity();
        // The bus listeners are registered before the first sentence is drawn.
        subscribeData();
        loadMessage();
        return view;
    }

    @Override
    public void onDestroy() {
        SubscriptionManager.unsubscribe(loadSubscription);
        SubscriptionManager.unsubscribe(statusSubscription);
        super.onDestroy();
    }

    /**
     * These static accessors let the anonymous inner classes reach the fragment's fields and
     * methods.
     */
    public static Context getContextOf(IntensiveTypeWriteFragment fragment) {
        return fragment.context;
    }

    public static LayoutInflater getInflaterOf(IntensiveTypeWriteFragment fragment) {
        return fragment.layoutInflater;
    }

    public static LrcEntity.BaseMessageEntity getMessage(IntensiveTypeWriteFragment fragment) {
        return fragment.message;
    }

    public static void setMessageOf(IntensiveTypeWriteFragment fragment, LrcEntity.BaseMessageEntity message) {
        fragment.message = message;
    }

    public static void showWordsFor(IntensiveTypeWriteFragment fragment, String text) {
        fragment.showWords(text);
    }

    public static void revealHiddenFor(IntensiveTypeWriteFragment fragment) {
        fragment.revealHidden();
    }
}
