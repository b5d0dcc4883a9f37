/*
 * Shows the identities fetched from the server as a three-column grid where at most one can be
 * checked, and keeps the chosen title in selectedTitle for getSelectedTitle. onViewCreated reads
 * the intent flag to style the buttons, builds the adapter, then loads the list once per view. The
 * response pre-checks the item whose title matches the current user's identity. A tap clears every
 * checked flag and checks only the tapped item. The close and skip actions blank selectedTitle,
 * and confirm hands off to the host's submitIdentityAndGoal.
 */
package com.zalravia.universal.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.base.adapter.RecyclerAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.others.flipped.bean.IdentityDicBean;
import com.zalravia.universal.others.flipped.bean.IdentityResponse;
import com.zalravia.universal.ui.activity.UserLabelChooseActivity;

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
import unnamed.TalkingDataTracker;

@ContentView(R.layout.fragment_identity_level)
public class UserLabeldentityFragment extends BaseFragment {

    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public AppCompatTextView tvTitle;
    @ViewInject(R.id.iv_btn_back)
    public ImageView ivBtnBack;
    @ViewInject(R.id.iv_identity_skip)
    public AppCompatImageView ivIdentitySkip;
    @ViewInject(R.id.recycler_view)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_ignore)
    public AppCompatTextView tvIgnore;
    @ViewInject(R.id.btn_complete)
    public AppCompatButton btnComplete;
    public RecyclerAdapter<IdentityDicBean> adapter;
    /**
     * The chosen identity title; "" means none, either before any choice or after close or skip.
     */
    public String selectedTitle = "";
    public int itemOffset;
    /**
     * Read from the intent in initButtons, default false; it picks which of the close or skip
     * controls is shown and the confirm label.
     */
    public Boolean fromIntentFlag;
    public UserLabelChooseActivity chooseActivity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initButtons();
        initRecyclerView();
        // Runs after initRecyclerView so the adapter exists by the time the response adds items.
        loadIdentities();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not UserLabelChooseActivity.
        chooseActivity = ((UserLabelChooseActivity)getActivity());
        itemOffset = getResources().getDimensionPixelOffset(R.dimen.dp_40);
        return x.view().inject(this, inflater, container);
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public final void initRecyclerView() {
        // Logs entry to the identity step each time the grid is built.
        TalkingDataTracker.INSTANCE.trackAppEvent(TalkingDataTracker.INSTANCE.getEnterChooseIdentity());
        recyclerView.setLayoutManager(new GridLayoutManager(chooseActivity,3));

        // Reuses the study-goal cell layout, binding the identity title and checked state the same
        // way.
        adapter = new RecyclerAdapter<IdentityDicBean>(chooseActivity, R.layout.rcv_item_study_goal) {
            @Override
            public void convert(RecyclerViewHolder holder, IdentityDicBean item, int position) {
                View itemView = holder.itemView;
                TextView tvContent = holder.getTextView(R.id.tv_content);
                tvContent.setText(item.getIdentityTitle());
                itemView.setSelected(item.getChecked());
            }
        };
        adapter.setOnItemClickListener((v, position) -> onIdentityClick(v, position));
        recyclerView.setAdapter(adapter);
    }


    public final void initButtons() {
        fromIntentFlag = mActivity.getIntent().getBooleanExtra(IntentExtrasKt.isFromUserLevel(),Boolean.FALSE);
        // From the user level: the ignore view becomes a close icon and the button reads next.
        // Otherwise the ignore view is hidden, the skip icon is shown and the button reads
        // confirm.
        if (fromIntentFlag){
            btnComplete.setText("下一步");
            tvIgnore.setText("");
            tvIgnore.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.svg_flip_title_close_gray));
        }else {
            tvIgnore.setVisibility(View.GONE);
            ivIdentitySkip.setVisibility(View.VISIBLE);
            btnComplete.setText("确认");
        }
        tvTitle.setText("");
        // 返回按钮
        ivBtnBack.setOnClickListener(this::onBackClick);
        // 关闭按钮
        tvIgnore.setOnClickListener(this::onClearClick);
        // 跳过按钮
        ivIdentitySkip.setOnClickListener(this::onSkipClick);
        // 确认按钮
        btnComplete.setOnClickListener(this::onConfirmClick);
    }

    
    public final void loadIdentities() {

        // Sends an empty body. An error shows a toast.
        ApiRequestHelper.INSTANCE.requestJson(ApiConfig.UserInfoHolder.getInstance().getIdentityListUrl(), new JSONObject(), false, this, new ResponseCallback() {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, String response) {
                IdentityResponse identityResponse = new JsonParser().fromJson(response, IdentityResponse.class);
                if (ListUtils.isEmpty(identityResponse.getDatas().getIdentity_dic_list())) {
                    showToast3("暂无数据,请稍后重试~");
                } else {
                    // Stops at the first title equal to the user's stored identity, so at most one
                    // item is pre-checked and selectedTitle mirrors it; with no user info, nothing
                    // is checked.
                    for (IdentityDicBean identityDicBean : identityResponse.getDatas().getIdentity_dic_list()) {
                        if (UserSession.CurrentUser.getUserInfo() != null){
                            if(identityDicBean.getIdentityTitle().equals(UserSession.CurrentUser.getUserInfo().getSubverterIdentityTitle())){
                                identityDicBean.setChecked(Boolean.TRUE);
                                selectedTitle = identityDicBean.getIdentityTitle();
                                break;
                            }
                        }
                    }
                    // Appended without clearing; the adapter was built in the same onViewCreated,
                    // so it starts empty for this view.
                    adapter.addAll(identityResponse.getDatas().getIdentity_dic_list());
                    updateConfirmButton();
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

    /**
     * Clearing every flag before checking the tapped item keeps the grid single-choice; tapping
     * the already-checked item leaves it checked.
     */
    private void onIdentityClick(View view, int position) {
        // 清除之前的选中状态
        clearSelection();

        // 设置当前选中状态
        IdentityDicBean item = adapter.getItem(position);
        item.setChecked(Boolean.TRUE);
        selectedTitle = item.getIdentityTitle();

        // A full refresh is needed because the previously checked cell, which may be anywhere in
        // the grid, must also redraw as unselected.
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    public final void clearSelection() {
        if (adapter != null && !adapter.isEmpty()) {
            for (int i  = 0 ; i < adapter.getItemCount();i++){
                adapter.getItem(i).setChecked(Boolean.FALSE);
            }
        }
    }

    /**
     * Enables the button only when some item is checked, which is true after any tap or a matching
     * pre-check.
     */
    public final void updateConfirmButton() {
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

    /**
     * Finishes the host and leaves selectedTitle as it was, unlike onClearClick.
     */
    private void onBackClick(View view) {
        chooseActivity.finish();
    }

    private void onClearClick(View view) {
        selectedTitle = "";
        chooseActivity.finish();
    }

    /**
     * Logs the skip and blanks the title before handing off; the checked flags on items are not
     * cleared.
     */
    private void onSkipClick(View view) {
        TalkingDataTracker.INSTANCE.trackAppEvent(TalkingDataTracker.INSTANCE.getChooseIdentitySkip());
        selectedTitle = "";
        chooseActivity.onLabelsFinished();
    }

    /**
     * Submission, including reading the chosen identity, is left to the host activity.
     */
    private void onConfirmClick(View view) {
        chooseActivity.submitIdentityAndGoal();
    }
}
