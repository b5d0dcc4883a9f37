/*
 * Turns the current sentence into a fill-in-the-blanks exercise: showWords splits its English text
 * into tokens, hides a random share of the word tokens behind input boxes and renders every token
 * in a flow layout. The sentence comes from the host ListeningIntensiveActivity when the view is
 * created, and later from ContentResponse events on the event bus. ModeChangedEvent values drive
 * hints, reveals and the translation line. Each token's state lives in selectEntities, which the
 * adapter, the input listeners and the mode handlers all read and write. A hidden token counts as
 * solved once its trueHide flag turns false.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.renrabex_entity.IntensiveSelectEntity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.databinding.FragmentIntensiveTypeInputBinding;
import com.zalravia.universal.ui.activity.ListeningIntensiveActivity;
import com.zalravia.common.widget.flowlayout.FlowLayout;
import com.zalravia.common.widget.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import unnamed.AppPrefs;
import unnamed.ContentResponse;
import unnamed.EventBus;
import unnamed.IndexPicker;
import unnamed.LessonFiles;
import unnamed.ModeChangedEvent;
import unnamed.Rx1SchedulerProvider;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.ToastUtils;

/**
 * Must be hosted by ListeningIntensiveActivity, since loadCurrentEntity casts getActivity() to it
 * without a check.
 */
public class IntensiveTypeInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so view code between those two points sees
     * it non-null.
     */
    public FragmentIntensiveTypeInputBinding binding;
    /**
     * Event-bus subscriptions for sentence changes and mode changes; each one is unsubscribed
     * before it is replaced.
     */
    public Subscription entitySubscription,selectSubscription;
    /**
     * Sentence currently shown; showWords reads its Chinese text for the translation line.
     */
    public LrcEntity.BaseMessageEntity currentEntity;
    public Context context;
    public LayoutInflater inflater;
    /**
     * One entry per displayed token of the current sentence. The same list object is handed to the
     * TagAdapter, so clearing and refilling it in showWords changes the adapter's data in place.
     */
    public List<IntensiveSelectEntity>selectEntities = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentIntensiveTypeInputBinding.inflate(inflater,container,false);
        View root = binding.getRoot();
        context = getActivity();
        this.inflater = inflater;
        // Subscribing comes before the initial load, so both the activity's sentence and any later
        // ContentResponse are drawn through showWords.
        subscribeData();
        loadCurrentEntity();
        return root;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * True when string begins with prefix, ignoring case. An empty prefix always matches: content
     * "Apple" gives true for typed "ap" or "", and false for "ax".
     */
    public final boolean startsWithIgnoreCase(String string,String prefix){
        return string.toLowerCase().startsWith(prefix.toLowerCase());
    }

    /**
     * Case-insensitive equality, so "Apple" and "aPPLE" give true.
     */
    public final boolean isSameIgnoreCase(String string1,String string2){
        return  string1.toLowerCase().equalsIgnoreCase(string2.toLowerCase());
    }

    /**
     * Nothing is drawn when the activity has no current sentence or its English text is empty.
     */
    public final void loadCurrentEntity(){
        currentEntity = ((ListeningIntensiveActivity) getActivity()).getCurrentSentence();
        if(currentEntity != null){
            if(!TextUtils.isEmpty(currentEntity.getEnglish())){
                showWords(currentEntity.getEnglish());
            }
        }
    }

    public final void subscribeData(){

        // Dropping any earlier subscription first keeps a repeated call from leaving two live
        // handlers for the same events.
        SubscriptionManager.unsubscribe(entitySubscription);
        // Events are delivered on the main thread because the handlers change views.
        entitySubscription = EventBus.getInstance().ofType(ContentResponse.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<ContentResponse>() {
                    @Override
                    public void call(ContentResponse contentResponse) {
                        currentEntity = contentResponse.getEntity();
                        showWords(currentEntity.getEnglish());
                    }
                });
        SubscriptionManager.add(entitySubscription);

        SubscriptionManager.unsubscribe(selectSubscription);
        selectSubscription = EventBus.getInstance().ofType(ModeChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<ModeChangedEvent>() {
                    @Override
                    public void call(ModeChangedEvent modeChangedEvent) {
                        // Mode 2 hides the notice view, 3 toasts the first unsolved hidden word, 4
                        // reveals every word, and 5 reapplies the translation preference; other
                        // values are ignored.
                        switch (modeChangedEvent.getMode()){
                            case 2:
                                binding.noticeView.setVisibility(View.GONE);

                                break;
                            case 3:
                               playFirstHiddenWord();
                                break;
                            case 4:
                                resetHiddenWords();
                                break;
                            case 5:
                                binding.translateView.setVisibility(AppPrefs.isIntensiveCn(context)?View.VISIBLE:View.GONE);
                                break;
                        }

                    }
                });
        SubscriptionManager.add(selectSubscription);


    }

    /**
     * Rebuilds selectEntities from sentence, picks the words to hide and installs a new adapter.
     * Answers typed for the previous sentence are discarded, because every new entity starts with
     * trueHide true.
     */
    public final void showWords(String sentence){
        String chinese = currentEntity.getChinese();
        // A null or empty Chinese text clears the line, so the previous sentence's translation
        // does not stay on screen.
        if(!TextUtils.isEmpty(chinese)){
            binding.translateView.setText(chinese);
        }else{
            binding.translateView.setText("");
        }
        // Visibility follows the AppPrefs setting each time a sentence is shown.
        binding.translateView.setVisibility(AppPrefs.isIntensiveCn(context)?View.VISIBLE:View.GONE);

        // Splitting on single spaces yields empty strings for repeated spaces. The trim check
        // below drops those and any whitespace-only tokens, but the tokens it keeps are stored
        // untrimmed.
        String[]words = sentence.split(" ");
        selectEntities.clear();
        for (String str : words) {
            if(!TextUtils.isEmpty(str.trim())){
                // A token accepted by isAsciiLetters becomes a single word entity, unchanged.
                if(LessonFiles.isAsciiLetters(str)){
                    IntensiveSelectEntity entity = new IntensiveSelectEntity();
                    entity.setContent(str);
                    entity.setIsWord(true);
                    entity.setTrueHide(true);
                    selectEntities.add(entity);
                }else{
                    // Otherwise the token is split by splitAsciiPrefix. Only the piece at index 0
                    // is marked as a word and can be hidden, later pieces show as plain text, and
                    // empty pieces are skipped, so an empty first piece leaves the token with no
                    // word.
                    String[]strings = LessonFiles.splitAsciiPrefix(str);
                    for (int i = 0;i<strings.length;i++){
                        if(!TextUtils.isEmpty(strings[i])){
                            IntensiveSelectEntity entity = new IntensiveSelectEntity();
                            entity.setContent(strings[i]);
                            entity.setIsWord(i==0?true:false);
                            entity.setTrueHide(true);
                            selectEntities.add(entity);
                        }
                    }
                }

            }
        }


        // The number of indices to request is the token count times the speed setting, truncated;
        // for example, 10 tokens at 0.35 gives 3.
        int randoms = (int)(selectEntities.size()*AppPrefs.getIntensiveSpeed(getActivity()));
        int[]randomInt = IndexPicker.pickIndices(0, selectEntities.size() - 1, randoms);
        if(randomInt!=null){
            for(int i : randomInt){
                // Only word entities are hidden, so a picked index that lands on a non-word piece
                // hides nothing, and fewer words than requested may end up hidden.
                if(selectEntities.get(i).isWord()){
                    selectEntities.get(i).setShouldHide(true);
                }
            }
        }


        binding.flowLayout.setAdapter(new TagAdapter<IntensiveSelectEntity>(selectEntities) {
            @Override
            public View getView(FlowLayout parent, int position, IntensiveSelectEntity entity) {
                RelativeLayout root ;
                TextView content ;
                // Hidden words get an input layout whose label stays invisible. The label's text
                // is still set below, so a click can pass the word on once it is solved.
                if(entity.isShouldHide()){
                    root = (RelativeLayout) inflater.inflate(R.layout.intensive_tv_edt,binding.flowLayout,false);
                    content = root.findViewById(R.id.tv_content);
                    content.setVisibility(View.INVISIBLE);
                    EditText editText = root.findViewById(R.id.edt_input);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Colors the input while typing: blue while the typed text is still a
                            // case-insensitive prefix of the word, orange once it is not.
                            editText.setTextColor(ContextCompat.getColor(getActivity(),startsWithIgnoreCase(entity.getContent(),s.toString())?R.color.ranran_blue:R.color.ranran_orange));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The position is stored on the field so the focus listener can find its
                    // entity in selectEntities.
                    editText.setTag(position);
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            try{
                                int index = (int)v.getTag();
                                // After showWords rebuilds selectEntities for a new sentence, the
                                // tag may point past the shorter list, so such indexes are
                                // ignored.
                                if(index >= selectEntities.size()){
                                    return;
                                }
                                // The answer is judged whenever the field gains or loses focus. A
                                // full case-insensitive match marks the word solved by clearing
                                // trueHide, anything else hides it again, and the color is set to
                                // match.
                                boolean afterTo = isSameIgnoreCase(selectEntities.get(index).getContent(),((EditText)v).getText().toString());
                                if(afterTo){
                                    selectEntities.get(index).setTrueHide(false);
                                }else{
                                    selectEntities.get(index).setTrueHide(true);
                                }
                                editText.setTextColor(ContextCompat.getColor(getActivity(),afterTo?R.color.ranran_blue:R.color.ranran_orange));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // Solved words, including every word after resetHiddenWords, are drawn with
                    // their answer filled in. Setting the text here triggers onTextChanged, which
                    // colors the field blue.
                    if(!selectEntities.get(position).isTrueHide()){
                        editText.setText(entity.getContent());
                    }
                }else{
                    root = (RelativeLayout) inflater.inflate(R.layout.intensive_tv_normal,binding.flowLayout,false);
                    content = root.findViewById(R.id.tv_content);
                    content.setVisibility(View.VISIBLE);
                }
                root.setTag(position);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (int) view.getTag();
                        // Clicks on a hidden word that is not yet solved do nothing; every other
                        // token passes its text to the activity through showMessage4.
                        if(selectEntities.get(tag).isShouldHide() && selectEntities.get(tag).isTrueHide()){
                            return;
                        }
                        String text = content.getText().toString();
                        if(getActivity() instanceof ListeningIntensiveActivity){
                            ((ListeningIntensiveActivity) getActivity()).showMessage4(text);
                        }
                    }
                });
                content.setText(entity.getContent());
                return root;
            }
        });
        // The notice view is shown for each new sentence until a mode 2 event hides it.
        binding.noticeView.setVisibility(View.VISIBLE);
    }

    //提示第一个仍隐藏的单词
    public final void playFirstHiddenWord(){
        // Stops at the first hidden word whose trueHide is still true. No toast appears when every
        // hidden word is solved or none was hidden.
        for (int i = 0;i<selectEntities.size();i++){
            if(selectEntities.get(i).isShouldHide() && selectEntities.get(i).isTrueHide()){
                ToastUtils.showToast(selectEntities.get(i).getContent());
                break;
            }
        }
    }

    /**
     * Marks every entity solved, then calls onChanged on the flow layout and forces the
     * translation line visible. With no adapter set yet, only the flags change.
     */
    public final void resetHiddenWords(){
        for (int i = 0;i<selectEntities.size();i++){
            selectEntities.get(i).setTrueHide(false);
        }
        if(binding.flowLayout.getAdapter()!=null){
            binding.flowLayout.onChanged();
            binding.translateView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released here because both handlers write to binding, which is cleared just below.
        SubscriptionManager.unsubscribe(entitySubscription);
        SubscriptionManager.unsubscribe(selectSubscription);
        binding = null;
    }

    @Override
    public void onDestroy() {
        // Both subscriptions are released again here, in onDestroy; onDestroyView already releases
        // them when it clears the binding.
        SubscriptionManager.unsubscribe(entitySubscription);
        SubscriptionManager.unsubscribe(selectSubscription);
        super.onDestroy();
    }
}
