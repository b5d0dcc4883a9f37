/*
 * Shows one sentence as a fill-in-the-blank exercise: the English text becomes a row of tags in a
 * flow layout, some of which are drawn blank, and a Chinese line is shown above it. The sentence
 * arrives either from the host activity when the view is created or from a ContentResponse event.
 * A ModeChangedEvent with mode 4 reveals all blanks, and mode 5 re-reads the Chinese visibility
 * preference. A long press on a revealed blank sends the word to the view model, whose LiveData
 * result opens a translation bottom sheet.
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

import androidx.lifecycle.ViewModelProvider;

import com.zalravia.common.base.mvvm.CommonViewModel;
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog;
import com.zalravia.library_model.bean.WordsTranslateData;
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

@ContentView(R.layout.fragment_intensive_type_normal)
public class IntensiveTypeNormalFragment extends BaseFragment {

    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView translateView;

    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)
    public TextView noticeView;

    @ViewInject(R.id.fragment_intensive_type_input_tfl_flow)
    public TagFlowLayout flowLayout;

    /**
     * Backs the tag adapter and is cleared and refilled for each sentence; click handlers mutate
     * these entries in place and then call flowLayout.onChanged to redraw.
     */
    public List<IntensiveSelectEntity> entities = new ArrayList<>();
    public CommonViewModel viewModel;
    /**
     * Current sentence, read by showEnglish for its Chinese text, so it must be assigned before
     * showEnglish runs.
     */
    public LrcEntity.BaseMessageEntity entity;
    public LayoutInflater layoutInflater;
    public Context context;
    /**
     * Both subscriptions are kept so bindObservers can drop an earlier one before subscribing
     * again, and so onDestroy can release them.
     */
    public Subscription statusSubscription;
    public Subscription translateSubscription;

    private void onTranslateData(WordsTranslateData data) {
        showTranslateDialog(data);
    }

    /**
     * Modes other than 4 and 5 fall through the switch and are ignored.
     */
    private void onStatusChanged(ModeChangedEvent event) {
        switch (event.getMode()) {
            case 4:
                revealHiddenWords();
                break;
            case 5:
                translateView.setVisibility(AppPrefs.isIntensiveCn(context) ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public final void loadEntityFromActivity() {
        // Requires the host to be ListeningIntensiveActivity, otherwise the cast throws; a null
        // sentence or empty English leaves the tags untouched.
        entity = ((ListeningIntensiveActivity) getActivity()).getCurrentSentence();
        if (entity != null && !TextUtils.isEmpty(entity.getEnglish())) {
            showEnglish(entity.getEnglish());
        }
    }

    public final void bindObservers() {
        viewModel.getWordsTranslateLiveData().observe(getViewLifecycleOwner(), this::onTranslateData);

        // Unsubscribing first means that a second onCreateView replaces the old event stream
        // instead of stacking another one that would render the sentence twice.
        SubscriptionManager.unsubscribe(translateSubscription);
        translateSubscription = EventBus.getDefault()
                .toObservable(ContentResponse.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<ContentResponse>() {
                    @Override
                    public void call(ContentResponse response) {
                        // The field is set before showEnglish because showEnglish reads the
                        // Chinese text from it, not from its argument.
                        entity = response.getEntity();
                        showEnglish(entity.getEnglish());
                    }
                });
        SubscriptionManager.add(translateSubscription);

        SubscriptionManager.unsubscribe(statusSubscription);
        statusSubscription = EventBus.getDefault()
                .toObservable(ModeChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(this::onStatusChanged);
        SubscriptionManager.add(statusSubscription);
    }

    public final void showEnglish(String englishText) {
        String chinese = entity.getChinese();
        if (!TextUtils.isEmpty(chinese)) {
            translateView.setText(chinese);
        } else {
            translateView.setText("");
        }

        translateView.setVisibility(AppPrefs.isIntensiveCn(context) ? View.VISIBLE : View.GONE);

        // Splitting on single spaces leaves empty tokens for repeated spaces, so "I  ran" gives
        // "I", "" and "ran"; the empty middle token is skipped below.
        String[] words = englishText.split(" ");
        entities.clear();

        for (String word : words) {
            if (TextUtils.isEmpty(word.trim())) {
                continue;
            }
            if (LessonFiles.isAsciiLetters(word)) {
                IntensiveSelectEntity selectEntity = new IntensiveSelectEntity();
                selectEntity.setContent(word);
                selectEntity.setIsWord(true);
                selectEntity.setTrueHide(true);
                entities.add(selectEntity);
            } else {
                // Only the first part of a split token counts as a word
                String[] parts = LessonFiles.splitAsciiPrefix(word);
                for (int i = 0; i < parts.length; i++) {
                    if (TextUtils.isEmpty(parts[i])) {
                        continue;
                    }
                    IntensiveSelectEntity selectEntity = new IntensiveSelectEntity();
                    selectEntity.setContent(parts[i]);
                    // If parts[0] is empty it is skipped, so no tag from that token is marked as a
                    // word and none of them can become a blank.
                    selectEntity.setIsWord(i == 0);
                    selectEntity.setTrueHide(true);
                    entities.add(selectEntity);
                }
            }
        }

        // Pick indices and mark the words among them as hidden
        int shuffleCount = entities.size();
        int[] indices = IndexPicker.pickIndices(0, entities.size() - 1, shuffleCount);
        if (indices != null) {
            for (int index : indices) {
                if (entities.get(index).isWord()) {
                    entities.get(index).setShouldHide(true);
                }
            }
        }

        flowLayout.setAdapter(new TagAdapter<IntensiveSelectEntity>(entities) {
            @Override
            public View getView(FlowLayout parent, int position, IntensiveSelectEntity item) {
                TextView textView;
                View itemView;
                // Entries picked as blanks use the select layout and stay invisible while trueHide
                // holds; every other entry uses the normal layout and is always shown.
                if (item.isShouldHide()) {
                    itemView = (RelativeLayout) layoutInflater.inflate(R.layout.intensive_tv_select, flowLayout, false);
                    textView = itemView.findViewById(R.id.tv_content);
                    textView.setVisibility(entities.get(position).isTrueHide() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    itemView = (RelativeLayout) layoutInflater.inflate(R.layout.intensive_tv_normal, flowLayout, false);
                    textView = itemView.findViewById(R.id.tv_content);
                    textView.setVisibility(View.VISIBLE);
                }
                // The position stored as the tag is how both click handlers find the matching
                // entry in the list.
                itemView.setTag(position);
                itemView.setOnClickListener(this::onItemClick);
                itemView.setOnLongClickListener(view -> onItemLongClick(item, view));
                textView.setText(item.getContent());
                return itemView;
            }

            private boolean onItemLongClick(IntensiveSelectEntity item, View view) {
                int position = (int) view.getTag();
                // trueHide starts true for every entry and is only cleared for blanks, so a long
                // press on a plain word never requests a translation, only one on a revealed blank
                // does.
                if (!entities.get(position).isTrueHide()) {
                    setEntityShowEnglish(item.getContent());
                }
                return true;
            }

            private void onItemClick(View view) {
                int position = (int) view.getTag();
                // Tapping a hidden blank reveals it once; taps on plain words or already revealed
                // blanks change nothing.
                if (entities.get(position).isShouldHide() && entities.get(position).isTrueHide()) {
                    entities.get(position).setTrueHide(false);
                    flowLayout.onChanged();
                }
            }
        });

        noticeView.setVisibility(View.VISIBLE);
    }

    public final void setEntityShowEnglish(String text) {
        // Empty text is dropped here, so the view model is never asked to translate it.
        if (!TextUtils.isEmpty(text)) {
            viewModel.translateWord(text);
        }
    }

    public final void revealHiddenWords() {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isShouldHide() && entities.get(i).isTrueHide()) {
                entities.get(i).setTrueHide(false);
            }
        }
        // The adapter is null until showEnglish has run once; in that case the flags are still
        // cleared but nothing is redrawn, and the Chinese line keeps its current visibility.
        if (flowLayout.getAdapter() != null) {
            flowLayout.onChanged();
            // Revealing forces the Chinese line visible whatever the preference, until the next
            // sentence or mode 5 applies the preference again.
            translateView.setVisibility(View.VISIBLE);
        }
    }

    public final void showTranslateDialog(WordsTranslateData data) {
        WordTranslateBottomFragmentDialog.Factory.newInstance(data, Boolean.FALSE)
                .show(getParentFragmentManager(), "IntensiveTranslateDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model must exist before bindObservers observes its LiveData.
        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        // Views are injected, and the inflater and context are stored, before
        // loadEntityFromActivity because showEnglish uses all of them.
        View rootView = x.view().inject(this, inflater, container);
        layoutInflater = inflater;
        context = getActivity();
        bindObservers();
        loadEntityFromActivity();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The LiveData observer is tied to the view lifecycle, but these two event streams are
        // not, so they are released here.
        SubscriptionManager.unsubscribe(translateSubscription);
        SubscriptionManager.unsubscribe(statusSubscription);
        super.onDestroy();
    }
}
