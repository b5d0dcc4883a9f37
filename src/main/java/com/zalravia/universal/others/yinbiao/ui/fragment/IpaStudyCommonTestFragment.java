/*
 * Runs one multiple-choice practice step for a pronunciation entity that arrives in the fragment
 * arguments, listing its options through a ChoiceAdapter and grading them on submit. The label on
 * the next button acts as the screen's state: "submit" grades and marks rows, then relabels both
 * buttons, and later clicks branch on those new labels. Every outcome is reported by posting an
 * IndexHolder with a small integer code on the EventBus. A completed step is also recorded as a
 * boolean preference keyed by the entity's pro ID.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ChoiceAdapter;
import unnamed.IndexHolder;
import unnamed.EventBus;
import unnamed.PrefsHelper;

@ContentView(R.layout.fragment_ipa_study_common_test)
public class IpaStudyCommonTestFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.lv_study)
    public ListView lv_study;
    @ViewInject(R.id.tv_notice_wrong)
    public TextView tv_notice_wrong ;
    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)
    public TextView tv_notice; //正确率提示

    @ViewInject(R.id.tv_last)
    public TextView tv_last;
    @ViewInject(R.id.tv_next)
    public TextView tv_next;
    @ViewInject(R.id.rl_notice)
    public RelativeLayout rl_notice;
    public ChoiceAdapter adapter;
    public Context mContext;
    /**
     * Entity under practice, read from the arguments; updateNotice(-1) and the completion save
     * both read it, so they depend on it being non-null.
     */
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity nowEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils fills the @ViewInject fields here, so every view field is null until this line
        // runs.
        View view = x.view().inject(this, inflater, container);
        mContext = getActivity();
        initPlaceholder();
        // Registers click listeners before initStudyView, so both buttons are wired even when that
        // method returns early.
        onVisibleToUser();
        initStudyView();
        return view;
    }

    public final void initStudyView() {
        // The entity must be stored under "Key_Entity_Now"; when it is absent the method returns,
        // leaving the layout's default texts and a null adapter.
        nowEntity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) getArguments().getSerializable("Key_Entity_Now");
        if (nowEntity == null) {
            return;
        }
        tv_title.setText(getString(R.string.ipa_small_practice));
        // Code -1 builds the prompt from the entity's pronunciation placed between two string
        // resources.
        updateNotice(-1);
        adapter = new ChoiceAdapter(mContext, nowEntity);
        lv_study.setAdapter(adapter);
        lv_study.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selection state lives only in the adapter; grade() reads it back on submit.
                adapter.selectItem(i);
            }
        });
        tv_last.setText(getString(R.string.last));
        // The "submit" label is the state that the tv_next branch in onClick checks first.
        tv_next.setText(getString(R.string.submit));
    }

    public final void initPlaceholder() {

    }

    public final void onVisibleToUser() {
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * 更新提示信息
     * @param type
     */
    public void updateNotice(int type) {
        // Codes 0 and 1 show praise in the main notice, 2 hides it and shows the wrong-answer
        // notice, and any other value changes nothing.
        switch (type) {
            case -1:
                tv_notice.setText(getString(R.string.ipa_study_five_notice_1)+nowEntity.getPronunciation()+ getString(R.string.ipa_study_five_notice_2));
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice_wrong.setVisibility(View.GONE);
                break;
            case 0:
                tv_notice.setText(getString(R.string.prefect));
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice_wrong.setVisibility(View.GONE);
                break;
            case 1:
                tv_notice.setText(getString(R.string.great));
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice_wrong.setVisibility(View.GONE);
                break;
            case 2:
                tv_notice.setVisibility(View.GONE);
                tv_notice_wrong.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    //标记某一位置item为用户选择的正确或错误
    public final void markItemResult(int position, boolean isRight) {
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one: position 5 with row 3 first visible gives child 2; rows scrolled above give
        // a negative index and are skipped.
        int index = position - lv_study.getFirstVisiblePosition();
        if (index >= 0) {
            try {
                // A position below the visible rows makes getChildAt return null, and that
                // exception is caught and printed below.
                TextView indexTv = (TextView) lv_study.getChildAt(index).findViewById(R.id.tv_ipa_learn_4_button);
                if (isRight) {
                    indexTv.setBackgroundResource(R.drawable.ipa_seventh_right);
                } else {
                    indexTv.setBackgroundResource(R.drawable.ipa_seventh_wrong);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_last:
                // Actions are chosen by matching the button's current text against literal labels,
                // posting codes 1, 2 or 3; any other text posts nothing.
                switch (tv_last.getText().toString()) {
                    case "上一步":
                        EventBus.getDefault().post(new IndexHolder(1));
                        break;
                    case "重学一遍":
                        EventBus.getDefault().post(new IndexHolder(2));
                        break;
                    case "跳过":
                        EventBus.getDefault().post(new IndexHolder(3));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_next:
                // tv_next has three states, told apart by comparing its text with the submit,
                // select-again and complete string resources.
                if (getString(R.string.submit).equals(tv_next.getText().toString())) {
                    int result = adapter.grade();//判题结果，3 表示未作选择
                    if (3 == result){
                        showToast3(getString(R.string.ipa_study_please_select));
                    }else {
                        // Code 4 is posted once for every graded submission, before any row is
                        // marked.
                        EventBus.getDefault().post(new IndexHolder(4));
                        // Result 0 marks every correct option as right, result 1 marks every
                        // checked option as right, and result 2 marks checked options right or
                        // wrong by their answer while leaving unchecked ones unmarked.
                        for (int i = 0; i < adapter.tests.size(); i++) {
                            if (result == 0 && adapter.tests.get(i).getRightAnswer()) { //所有都选对了
                                markItemResult(i, true);
                            }
                            if (1 == result && adapter.tests.get(i).getIschecked()) {
                                markItemResult(i, true);
                            }
                            if (2 == result) {
                                if (adapter.tests.get(i).getRightAnswer() && adapter.tests.get(i).getIschecked()) {//正确
                                    markItemResult(i, true);
                                }
                                if (!adapter.tests.get(i).getRightAnswer() && adapter.tests.get(i).getIschecked()) {//错误
                                    markItemResult(i, false);
                                }
                            }
                        }
                        // Relabelling picks the next click's branch: 0 leads to the complete
                        // state, while 1 and 2 lead to select-again with a skip button, and 2 also
                        // reveals rl_notice.
                        if (result == 0) {
                            updateNotice(0);
                            tv_last.setText(getString(R.string.ipa_study_again));
                            tv_next.setText(getString(R.string.ipa_study_complete));
                        }
                        if (1 == result) {
                            updateNotice(1);
                            tv_last.setText(getString(R.string.skip));
                            tv_next.setText(getString(R.string.ipa_study_select_again));
                        }
                        if (2 == result) {
                            updateNotice(2);
                            rl_notice.setVisibility(View.VISIBLE);
                            tv_last.setText(getString(R.string.skip));
                            tv_next.setText(getString(R.string.ipa_study_select_again));
                        }
                    }
                } else if (getString(R.string.ipa_study_select_again).equals(tv_next.getText().toString())) {
                    // Retrying is not handled here; code 5 is posted for a listener to act on.
                    EventBus.getDefault().post(new IndexHolder(5));
                } else if (getString(R.string.ipa_study_complete).equals(tv_next.getText().toString())) {
                    //保存该节点的完成状态
                    PrefsHelper.putBoolean(nowEntity.getProID(),mContext, true);
                    // Code 3 is posted after the completion flag is saved, the same code the skip
                    // label posts.
                    EventBus.getDefault().post(new IndexHolder(3));
                }
                break;
        }
    }

}
