/*
 * Shows the multiple-choice exercises for the lesson that AudioService is currently playing, one
 * question at a time, with previous and next buttons, a choice that locks once made, and an
 * explanation shown after answering. When the view is created, the fragment subscribes to bus
 * events and then calls loadQuestions. loadQuestions matches the current program against
 * NceDataLoader data to get a comma-separated list of question ids. It uses the repository copy
 * when every id is found locally; otherwise it fetches the set from the server and stores it.
 * resetProgress then fills mResults with one -1 per question, and showQuestion rebuilds the option
 * rows from mQuestions and mResults at mQuestionIndex. A PlayStateEvent with state 1 reloads the
 * set, and an AnswerEvent of type 2 refreshes the list and the navigation buttons.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.NceEntity;
import com.zalravia.library_model.renrabex_entity.NceQuestionEntity;
import com.zalravia.library_model.renrabex_entity.NceSimpleSelectExtendEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;
import com.zalravia.universal.view.ListViewWithMeasure;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.Rx1SchedulerProvider;
import unnamed.HtmlFormatter;
import unnamed.JsonParser;
import unnamed.NceQuestionRepository;
import unnamed.RepositoryProvider;
import unnamed.AnswerEvent;
import unnamed.NceQuestionAdapter;
import unnamed.NceDataLoader;
import unnamed.PlayStateEvent;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import unnamed.GuideManager;
import rx.Subscription;
import unnamed.ToastMaker;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

@ContentView(R.layout.fragment_listening_nce_question)
public class ListeningNceQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{


    @ViewInject(R.id.tv_detail_title)
    public TextView tv_detail_title;

    @ViewInject(R.id.lv_question)
    public ListViewWithMeasure lv_question;

    @ViewInject(R.id.rl_last)
    public RelativeLayout rl_last;

    @ViewInject(R.id.rl_next)
    public RelativeLayout rl_next;

    @ViewInject(R.id.rl_explain_notice)
    public RelativeLayout rl_explain_notice;

    @ViewInject(R.id.tv_explan)
    public TextView tv_explan;

    @ViewInject(R.id.scroll)
    public ScrollView scroll;

    @ViewInject(R.id.tv_num)
    public TextView tv_num;

    /**
     * Questions in display order. This stays null until the first successful load, which is why
     * the navigation buttons check it before moving.
     */
    public List<NceQuestionEntity.DatasBean> mQuestions;
    /**
     * Index of the shown question. It is -1 until resetProgress sets it to 0.
     */
    public int mQuestionIndex = -1;
    public Context mContext;
    public NceQuestionAdapter mNceQuestionAdapter;
    public AudioService mAudioService;
    /**
     * One entry per question: -1 while unanswered, otherwise the position of the picked option.
     * After resetProgress its size equals mQuestions.size().
     */
    public List<Integer> mResults = new ArrayList<>();
    /**
     * Rows for the current question only. Status 0 is plain, 1 marks the option matching the
     * answer letter, and 2 marks the option the user picked.
     */
    public List<NceSimpleSelectExtendEntity> mOptions = new ArrayList<>();
    public NceQuestionRepository mNceQuestionRepository;

    public Subscription mAnswerSubscription;
    public Subscription mLoadSubscription;

   // <editor-fold desc="初始化">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields. This must
        // happen before registerEvents, which sets listeners on those views.
        View view = x.view().inject(this,inflater,container);
        mContext = getActivity();
        // The audio service and repository must be set before loadQuestions, which reads the
        // current program and calls findByIds.
        mAudioService = AudioService.getInstance();
        registerEvents();
        initRepository();
        loadQuestions();
        return view;
    }

    @Override
    public void onDestroy() {
        // Ends the bus subscriptions so that events no longer call into a destroyed fragment.
        SubscriptionManager.unsubscribe(mLoadSubscription);
        SubscriptionManager.unsubscribe(mAnswerSubscription);
        super.onDestroy();
    }


    public final void initRepository() {
        mNceQuestionRepository = RepositoryProvider.getInstance().getNceQuestionRepository();
    }
    // </editor-fold>


    // <editor-fold desc="页面交互">
    public final void registerEvents() {
        
        // Dropping any earlier subscription first means a repeated call does not stack duplicate
        // handlers.
        SubscriptionManager.unsubscribe(mLoadSubscription);
        mLoadSubscription = EventBus.getDefault()
                .toObservable(PlayStateEvent.class) // 明确指定事件类型
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(event -> handleLoadEvent(event));
        SubscriptionManager.add(mLoadSubscription);
        SubscriptionManager.unsubscribe(mAnswerSubscription);
        mAnswerSubscription = EventBus.getDefault()
                .toObservable(AnswerEvent.class) // 明确指定事件类型
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(event -> handleAnswerEvent(event));
        SubscriptionManager.add(mAnswerSubscription);
        lv_question.setOnItemClickListener(this);
        rl_last.setOnClickListener(this);
        rl_next.setOnClickListener(this);
    }

    /**
     * Clears the answers and rows first, so a reload that finds no questions leaves nothing
     * answerable. onItemClick then returns early because mResults is empty.
     */
    public final void loadQuestions() {//重置状态
        mResults.clear();
        mOptions.clear();
        // Supplies the order number and subcategory used to find the matching lesson.
        CategoryProgramItemEntity.DatasBean currentProgram = mAudioService.getCurrentProgram();
        NceEntity load = NceDataLoader.getInstance().loadEntity(getActivity());
        if(null == load){
            ToastMaker.makeText(mContext,"初始化失败...", Toast.LENGTH_SHORT).show();
            return;
        }
        String questions = "";
        for(int i = 0 ; i< load.getDatas().size();i++){
            NceEntity.DatasBean data = (NceEntity.DatasBean) load.getDatas().get(i);
            // A lesson matches when its unit equals the program's order_no and its volume equals
            // the subcategory, both compared as ints. For example, order_no 3 with subcategory "2"
            // matches unit "3", volume "2". A non-numeric unit or volume makes parseInt throw.
            if(currentProgram!=null&&currentProgram.getOrder_no() == Integer.parseInt(data.getUnit())&&Integer.parseInt(data.getVolume()) == Integer.parseInt(currentProgram.getSubcategory())){
                questions = data.getQuestions();
                break;
            }
        }
        // With no match, questions stays empty, and split returns one empty string, so the length
        // is 1. The isEmpty check below is what catches that case.
        String[] str_questions = questions.split(",");
        StringBuilder ids = new StringBuilder();
        // For "12,15" the builder ends as "||12||15||", which is the id format the query URL
        // expects.
        ids.append("||");
        if(TextUtils.isEmpty(questions) || str_questions.length == 0){
            ToastMaker.makeText(mContext,"当前册并没有相应习题~",Toast.LENGTH_SHORT).show();
            return;
        }
        for (String question : str_questions){
            ids.append(question);
            ids.append("||");
        }
        // parseIds skips ids that are not numeric. A bad id therefore makes the size comparison
        // fail and forces a network request.
        List<NceQuestionEntity.DatasBean> localQuestions = mNceQuestionRepository.findByIds(parseIds(str_questions));
        // The local set is used only if every id was found. Otherwise the whole set is requested
        // again rather than just the missing ids.
        if(localQuestions.size() == str_questions.length){
            mQuestions = localQuestions;
            resetProgress();
        }else{
            requestQuestions(ids);
        }
    }

    /**
     * Converts id strings to ints, logging and skipping any that fail to parse. The result can be
     * shorter than the input.
     */
    public final List<Integer> parseIds(String[] strIds) {
        List<Integer> retIds = new ArrayList<>();
        for (String id : strIds){
            try {
                retIds.add(Integer.parseInt(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retIds;
    }

    public final void requestQuestions(StringBuilder ids) {

        // Encodes every '|' as %7C, so "||12||" becomes "%7C%7C12%7C%7C".
        String queryUrl = (ApiUrl.getInstance().getQuestionByIdsUrl() + ids).replace("|", "%7C");

        RequestParams param = new RequestParams(queryUrl);
        param.addHeader("Accept","application/json");// 设置请求头，接受服务器返回json
        HttpHelper.getInstance().get2(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NceQuestionEntity entity = new JsonParser().fromJson(result, NceQuestionEntity.class);
                // Only status 1001 with at least one question replaces the questions; any other
                // answer leaves the current set unchanged.
                if(1001 == entity.getStatus() && !entity.getDatas().isEmpty()){
                    mQuestions = entity.getDatas();
                    resetProgress();
                    // The set is saved after it is shown, so the next load of this lesson can be
                    // served from the repository.
                    mNceQuestionRepository.saveAll(mQuestions);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure only shows a tag. Questions already on screen stay as they are.
                BaseUI.showDefaultTag("getQuestionMessage error");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    // </editor-fold>


    public final void resetProgress(){
        // Starts again at the first question with every answer unset. mQuestions must be
        // non-empty, since showQuestion reads index 0.
        mQuestionIndex = 0;
        mResults.clear();
        for(int i =0 ;i<mQuestions.size();i++){//填满结果集
            mResults.add(-1);
        }
        showQuestion();
    }

    public final void showQuestion() {
        mOptions.clear();
        updateHeader();
        // Options are separated by "||", escaped because split takes a regex. "A||B||C" gives
        // three rows.
        String[] options = mQuestions.get(mQuestionIndex).getOptions().split("\\|\\|");
        // When hosted by ListeningActivity, the activity also receives the question text and order
        // id.
        if(null != mContext && mContext instanceof ListeningActivity){
            ((ListeningActivity)mContext).setQuestionText(mQuestions.get(mQuestionIndex).getQuestion());
            ((ListeningActivity)mContext).setOrderId(mQuestions.get(mQuestionIndex).getOrder_id());
        }
        for(String option: options){
            NceSimpleSelectExtendEntity itemEntity = new NceSimpleSelectExtendEntity();
            itemEntity.setStatus(0);
            itemEntity.setStr(option);
            mOptions.add(itemEntity);
        }
        // A new adapter is built for each question, because mOptions is rebuilt for each question.
        mNceQuestionAdapter = new NceQuestionAdapter(getActivity(), mOptions);
        lv_question.setAdapter(mNceQuestionAdapter);

        // A formatting failure is only logged, so the previous explanation text may remain in the
        // hidden view.
        try {
            HtmlFormatter formatter = new HtmlFormatter();
            tv_explan.setText(formatter.format(mQuestions.get(mQuestionIndex).getExplan()));
        }catch (Exception e){
            e.printStackTrace();
        }
        hideExplain();
        // For a question already answered, this restores the pick as status 2, marks the answer
        // letter, and shows the explanation. The size check matters because mResults can be empty
        // after loadQuestions clears it.
        if(mQuestionIndex < mResults.size() && -1 != mResults.get(mQuestionIndex)){//已经作答
            mOptions.get(mResults.get(mQuestionIndex)).setStatus(2);
            isNotAnswered();// 更新对错标志
            mNceQuestionAdapter.notifyDataSetChanged();
            showExplain();
        }
        updateNavBackground();
    }

    public final void updateNavBackground() {
        // The previous button is grey on the first question and the next button is grey on the
        // last. Otherwise each is green, with night-mode variants.
        if( 0 == mQuestionIndex){
            rl_last.setBackgroundResource(GuideManager.getInstance().isNightMode() ?R.drawable.round_coner_grey_background_3dp_night:R.drawable.round_coner_grey_background_3dp);
        }else{
            rl_last.setBackgroundResource(GuideManager.getInstance().isNightMode() ?R.drawable.round_coner_green_background_3dp_night:R.drawable.round_coner_green_background_3dp);
        }
        if(null != mQuestions && mQuestionIndex == mQuestions.size()-1){
            rl_next.setBackgroundResource(GuideManager.getInstance().isNightMode() ?R.drawable.round_coner_grey_background_3dp_night:R.drawable.round_coner_grey_background_3dp);
        }else{
            rl_next.setBackgroundResource(GuideManager.getInstance().isNightMode() ?R.drawable.round_coner_green_background_3dp_night:R.drawable.round_coner_green_background_3dp);
        }
    }

    public final void updateHeader() {
        // For example, index 0 of 5 questions gives "1/5".
        String numStr = (mQuestionIndex + 1) +"/"+ mQuestions.size();
        tv_num.setText(numStr);
        tv_detail_title.setText(mQuestions.get(mQuestionIndex).getQuestion());
    }

    /**
     * Marks the row for the answer letter with status 1, mapping A to row 0 through G to row 6,
     * then returns false if any row still has status 2. A correct pick has its 2 overwritten by 1,
     * so it returns true; a wrong pick returns false. An answer letter beyond the number of rows
     * throws, is caught with a toast, and returns true.
     */
    public final boolean isNotAnswered(){
        try{
            String answer = mQuestions.get(mQuestionIndex).getAnswer();
            if("A".equalsIgnoreCase(answer)){
                mOptions.get(0).setStatus(1);//判定A
            }else if("B".equalsIgnoreCase(answer)){
                mOptions.get(1).setStatus(1);
            }else if("C".equalsIgnoreCase(answer)){
                mOptions.get(2).setStatus(1);
            }else if("D".equalsIgnoreCase(answer)){
                mOptions.get(3).setStatus(1);
            }else if("E".equalsIgnoreCase(answer)){
                mOptions.get(4).setStatus(1);
            }else if("F".equalsIgnoreCase(answer)){
                mOptions.get(5).setStatus(1);
            }else if("G".equalsIgnoreCase(answer)){
                mOptions.get(6).setStatus(1);
            }
            for(int i =0;i<mOptions.size();i++){
                if(mOptions.get(i).getStatus() == 2){
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(),"数据有误~咱也不知道该咋办~要不咱重进一下？",Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public final void hideExplain(){
        rl_explain_notice.setVisibility(View.GONE);
        tv_explan.setVisibility(View.GONE);
    }

    public final void showExplain(){
        rl_explain_notice.setVisibility(View.VISIBLE);
        tv_explan.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Once a question has a result the choice is locked; clicks are ignored, as they are while
        // a reload has cleared the results and options and no new set is shown yet.
        if(mQuestionIndex >= mResults.size() || -1 != mResults.get(mQuestionIndex)){// 当前题目已经作答，则不再接受触摸事件
            return;
        }
        // Clears all marks before recording the new pick, so only one row carries status 2.
        for(int i = 0; i< mOptions.size(); i++){
            mOptions.get(i).setStatus(0);
        }
        mOptions.get(position).setStatus(2);
        mResults.set(mQuestionIndex,position);
        isNotAnswered();
        mNceQuestionAdapter.notifyDataSetChanged();
        showExplain();
        // Posted so the scroll runs after layout has made room for the now-visible explanation.
        scroll.post(() -> scrollToBottom());
    }
    // <editor-fold desc="事件处理">
    private void handleLoadEvent(PlayStateEvent event) {
        // State 1 reloads the questions for whichever program is current.
        if (event.getState() == 1) {
            loadQuestions();
        }
    }
    private void handleAnswerEvent(AnswerEvent event){
        if(event.getType() == 2){
            // The event can arrive while the activity is gone or finishing. In that case, nothing
            // is updated.
            if(null == getActivity() || getActivity().isFinishing()){
                return;
            }
            if(null != mNceQuestionAdapter){
                mNceQuestionAdapter.notifyDataSetChanged();
            }
            updateNavBackground();
        }

    }

    private void scrollToBottom(){
        scroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
    // </editor-fold>

    @Override
    public void onClick(View v) {
        // Navigation stays within the bounds of the question list: each button does nothing at its
        // end. The null checks cover clicks made before any set has loaded.
        switch (v.getId()){
            case R.id.rl_last:
                if(null == mQuestions){
                    return;
                }
                if(mQuestionIndex > 0){
                    mQuestionIndex -- ;
                    showQuestion();
                }
                break;
            case R.id.rl_next:
                if(null == mQuestions){
                    return;
                }
                if(mQuestionIndex < mQuestions.size() - 1){
                    mQuestionIndex ++ ;
                    showQuestion();
                }
                break;
        }
    }
}
