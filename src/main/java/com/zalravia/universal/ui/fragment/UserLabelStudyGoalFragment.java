/*
 * Shows the study goals fetched from the server as a three-column grid and lets the user toggle up
 * to maxSelectCount of them. onCreateView caches the host UserLabelChooseActivity and injects the
 * views. onViewCreated then reads the intent flag, wires the buttons and builds the adapter. Each
 * time setUserVisibleHint reports the page as visible, loadStudyGoals refetches the list,
 * pre-checks goals already in the signed-in user's purposes and replaces the adapter contents. The
 * selection lives only in each PurposeDicBean's checked flag; the complete button state,
 * getCheckedCount and getCheckedTitles are all derived from it.
 */
package com.zalravia.universal.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.base.adapter.RecyclerAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.others.flipped.bean.PurposeDicBean;
import com.zalravia.universal.others.flipped.bean.StudyGoalResponse;
import com.zalravia.universal.ui.activity.UserLabelChooseActivity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit2.Call;

import unnamed.ApiConfig;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.JsonParser;
import unnamed.IntentExtras;
import unnamed.IntentExtrasKt;
import unnamed.ListUtils;
import unnamed.ApiRequestHelper;
import unnamed.DefaultPrefs;
import unnamed.TalkingDataTracker;

@Deprecated
@ContentView(R.layout.fragment_study_goal)
public class UserLabelStudyGoalFragment extends BaseFragment {

    @ViewInject(R.id.recycler_view)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_ignore)
    public AppCompatTextView tvIgnore;
    @ViewInject(R.id.btn_complete)
    public AppCompatButton btnComplete;
    /**
     * Item list for the grid; each item's checked flag is the only record of the selection, read
     * by getCheckedCount, updateCompleteButton and getCheckedTitles.
     */
    public RecyclerAdapter<PurposeDicBean> adapter;
    /**
     * Upper bound enforced in onItemClick: with 3 goals checked, tapping a fourth unchecked goal
     * is refused, while a checked one can still be unchecked.
     */
    public int maxSelectCount = 3;
    /**
     * Read from the intent in onViewCreated, default false; true turns the ignore view into a
     * close icon that finishes the activity instead of skipping.
     */
    public Boolean fromIntentFlag;

    public UserLabelChooseActivity chooseActivity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, which branches on it.
        fromIntentFlag = mActivity.getIntent().getBooleanExtra(IntentExtrasKt.isFromUserLevel(),Boolean.FALSE);
        initViews();
        initRecyclerView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        chooseActivity = ((UserLabelChooseActivity)getActivity());
        return x.view().inject(this, inflater, container);
    }

    /**
     * Runs on every visibility change to true, so each return to this page refetches the list;
     * loadStudyGoals assumes initRecyclerView has already created the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 页面可见时加载数据
        if (isVisibleToUser) {
            loadStudyGoals();
        }
    }

    public final void initViews() {
        TalkingDataTracker.INSTANCE.trackAppEvent(TalkingDataTracker.INSTANCE.getEnterChooseInterestTags());
        if (fromIntentFlag){
            tvIgnore.setText("");
            tvIgnore.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.svg_flip_title_close_gray));
        }else {
            tvIgnore.setText("跳过");
            tvIgnore.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.btn_skip_bg));
        }
        // 完成按钮点击事件
        btnComplete.setOnClickListener(v -> onNextClick(v));
        // 跳过按钮点击事件
        tvIgnore.setOnClickListener(v -> onSkipClick(v));
    }

    public final void initRecyclerView() {
        // Three columns, with one goal per cell.
        recyclerView.setLayoutManager(new GridLayoutManager(chooseActivity, 3));
        adapter = new RecyclerAdapter<PurposeDicBean>(chooseActivity, R.layout.rcv_item_study_goal) {
            @Override
            public void convert(RecyclerViewHolder holder, PurposeDicBean item, int position) {
                View itemView = holder.itemView;
                TextView tvContent = holder.getTextView(R.id.tv_content);
                tvContent.setText(item.getPurposeTitle());
                // 设置选中状态
                itemView.setSelected(item.getChecked());
            }
        };
        // Taps go to onItemClick with the adapter position, which indexes the same list that
        // getItem reads.
        adapter.setOnItemClickListener((v, position) -> onItemClick(v, position));
        recyclerView.setAdapter(adapter);
    }

    public final void loadStudyGoals() {
        JSONObject jsonRequest = new JSONObject();
        // When no identity is stored, the key is left out and an empty JSON object is sent.
        String roleInfo = DefaultPrefs.readPref(mActivity, DefaultPrefs.IDENTITY, "");
        if (!TextUtils.isEmpty(roleInfo)) {
            jsonRequest.put("identity", roleInfo);
        }
        // Only onResponse fills the list. An error leaves it unchanged and shows a toast.
        ApiRequestHelper.INSTANCE.requestJson(ApiConfig.UserInfoHolder.getInstance().getPurposeListUrl(), jsonRequest, false, this, new ResponseCallback() {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, String response) {
                StudyGoalResponse studyGoalResponse = new JsonParser().fromJson(response, StudyGoalResponse.class);
                if (ListUtils.isEmpty(studyGoalResponse.getDatas().getPurpose_dic_list())) {
                    showToast3("暂无数据,请稍后重试~");
                } else {

                    for (PurposeDicBean purposeDicBean : studyGoalResponse.getDatas().getPurpose_dic_list()) {
                        if (UserSession.CurrentUser.getUserInfo() != null){
                            // Pre-checks goals whose title is found in the signed-in user's saved
                            // purposes; with no user info, nothing is pre-checked.
                            if (UserSession.CurrentUser.getUserInfo().getUserPurpose().contains(purposeDicBean.getPurposeTitle())){
                                purposeDicBean.setChecked(Boolean.TRUE);
                            }
                        }
                    }
                    // The list loaded on an earlier visit is replaced, not appended to.
                    adapter.clear();
                    adapter.addAll(studyGoalResponse.getDatas().getPurpose_dic_list());
                    // Enables the complete button right away if any goal came back pre-checked.
                    updateCompleteButton();
                }
            }

            @Override
            public void onError(Call<ResponseBody> call, Throwable t) {
                showToast3("加载失败,请稍后重试~");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, Boolean.FALSE);
    }

    private void onItemClick(View view, int position) {
        // Example: with 3 goals checked, tapping a checked one passes the guard and unchecks it
        // (count becomes 2), while tapping an unchecked one shows the limit toast and changes
        // nothing.
        PurposeDicBean item = adapter.getItem(position);

        // 检查是否可以选中（最多maxSelectCount个）
        if (getCheckedCount() >= maxSelectCount && !item.getChecked()) {
            showToast3("最多选择" + maxSelectCount + "个哦~");
            return;
        }

        // 切换选中状态
        item.setChecked(!item.getChecked());
        updateCompleteButton();
        // A full refresh makes convert rebind setSelected for every cell, not only the tapped one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts checked items with a linear scan and returns 0 when the adapter is null or empty.
     */
    public final int getCheckedCount() {
        if (adapter == null || adapter.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getChecked()) {
                count++;
            }
        }
        return count;
    }

    public final void updateCompleteButton() {
        // The loop keeps going after the first match; the result only records whether any goal is
        // checked.
        Boolean hasSelection = false;
        if (adapter != null && !adapter.isEmpty()) {
            for (int i  = 0 ; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getChecked()){
                    hasSelection = true;
                }
            }
        }

        if (hasSelection) {
            btnComplete.setEnabled(true);
        } else {
            btnComplete.setEnabled(false);
        }
    }

    private void onNextClick(View view) {
        chooseActivity.submitIdentityAndGoal();
    }

    public String getCheckedTitles() {
        // Joins checked titles in list order, for example goals A and C become "A,C," before the
        // trailing comma is cut; no checked goals gives "".
        String checkTitle = "";
        if (adapter != null && adapter.getData() != null) {
            ArrayList<PurposeDicBean>purposeDicBeanArrayList = adapter.getData();
            for (int i = 0 ; i < purposeDicBeanArrayList.size() ;i++){
                if (purposeDicBeanArrayList.get(i).getChecked()){
                    checkTitle = checkTitle+purposeDicBeanArrayList.get(i).getPurposeTitle()+",";
                }
            }
        }

        if (TextUtils.isEmpty(checkTitle)){
            return "";
        }else {
            // Drops the final comma; this is reached only when at least one title was appended, so
            // length is at least 1.
            return checkTitle.substring(0,checkTitle.length()-1);
        }
    }

    private void onSkipClick(View view) {
        // When opened from the user level, the view acts as a close button; otherwise it logs the
        // skip event and lets the host move past the label step.
        if (fromIntentFlag){
            chooseActivity.finish();
        }else {
            TalkingDataTracker.INSTANCE.trackAppEvent(TalkingDataTracker.INSTANCE.getChooseInterestTagsSkip());
            chooseActivity.onLabelsFinished();
        }
    }
}
