/*
 * Lets the user pick one English level from a list fetched from the server, then confirm through
 * the hosting UserLabelChooseActivity. onViewCreated sets the title and button, builds the adapter
 * and then posts the request, whose results are added on the main thread. A row tap clears every
 * flag, marks that row, stores its id and enables the confirm button. Confirming calls the
 * activity's submitIdentityAndGoal. Errors and empty results are shown as toasts.
 */
package com.zalravia.universal.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.zalravia.common.base.adapter.RecyclerAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.common.bean.Result;
import com.zalravia.common.http.observable.FRxCompose;
import com.zalravia.common.http.observable.HttpObservable;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.ui.activity.UserLabelChooseActivity;

import java.util.Collection;
import java.util.List;

import org.xutils.x;

import unnamed.SchedulerProvider;
import unnamed.ApiConfig;
import unnamed.LevelItem;
import unnamed.ErrorLogger;
import unnamed.ListUtils;

public class EnglishLevelSelectFragment extends BaseFragment {

    /**
     * Set by a cast in onCreateView, so the host must be a UserLabelChooseActivity or a
     * ClassCastException is thrown.
     */
    public UserLabelChooseActivity activity;
    public RecyclerView recyclerView;
    /**
     * dp_20 in pixels, used both for the divider size and for the left and right row margins.
     */
    public int itemMargin;
    public AppCompatTextView titleText;
    public AppCompatButton confirmButton;

    public RecyclerAdapter<LevelItem> adapter;
    /**
     * Id of the last tapped level; 0 until a row is tapped.
     */
    public int selectedLevelId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (UserLabelChooseActivity) getActivity();
        itemMargin = getResources().getDimensionPixelOffset(R.dimen.dp_20);
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The adapter must exist before loadLevels, because the success handler adds results to
        // it.
        initRecyclerView();
        loadLevels();
    }

    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.white), itemMargin, itemMargin));
        (adapter = new RecyclerAdapter<LevelItem>(activity, R.layout.item_job_identity) {
            @Override
            public void convert(RecyclerViewHolder holder, LevelItem level, int position) {
                View itemView = holder.itemView;
                // New params are built on every bind, giving full width, wrapped height and equal
                // side margins.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = itemMargin;
                params.rightMargin = itemMargin;
                itemView.setLayoutParams(params);
                holder.getView(com.zalravia.fanzhuan.R.id.ll_level).setVisibility(View.VISIBLE);
                // The row's selected state comes from the item flag, so clearing flags and
                // refreshing redraws the highlight.
                itemView.setSelected(level.selected);
                holder.getTextView(R.id.tv_level_main_text).setText(level.mainText);
                holder.getTextView(R.id.tv_level_sub_text).setText(level.subText);
            }
        }).setOnItemClickListener((view, position) -> onLevelClick(view, position));
        recyclerView.setAdapter(adapter);
    }

    public final void initViews() {
        titleText.setText("请选择你的水平");
        confirmButton.setText("完成");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onLevelClick(View view, int position) {
        // Clearing first keeps one selection: tapping row 2 and then row 4 leaves only row 4
        // marked.
        clearSelection();
        LevelItem level = adapter.getItem(position);
        selectedLevelId = level.id;
        level.selected = true;
        confirmButton.setEnabled(true);
        // A full refresh is used because the previously selected row is not tracked.
        adapter.notifyDataSetChanged();
    }

    private void onConfirmClick(View view) {
        activity.submitIdentityAndGoal();
    }

    public final void loadLevels() {
        // Posts an empty JSON object to the levels URL, parses the reply as a LevelItem array and
        // switches to the main thread before touching the adapter; the subscription is registered
        // through addDisposables.
        addDisposables(HttpObservable.post(ApiConfig.UserInfoHolder.getInstance().getLevelsUrl(), new JSONObject(), this)
                .compose(FRxCompose.JsonArray(LevelItem.class))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(result -> onLevelsLoaded(result), e -> onLoadError(e)));
    }

    private void onLevelsLoaded(Result result) throws Exception {
        // A non-ok status shows the server message; an ok status with no items shows the "no data"
        // toast.
        if (result.status == result.ok) {
            if (!ListUtils.isEmpty((List) result.datas)) {
                adapter.addAll((Collection) result.datas);
            } else {
                showToast3("暂无数据,请稍后重试~");
            }
        } else {
            showToast3(result.message);
        }
    }

    /**
     * Shows a generic network toast, then logs the throwable.
     */
    private void onLoadError(Throwable e) throws Exception {
        showToast3("网络请求异常, 请稍后重试~");
        ErrorLogger.error(e);
    }

    /**
     * Resets the flag on every item the adapter holds without notifying; the caller refreshes the
     * list afterwards.
     */
    public final void clearSelection() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            adapter.getItem(i).selected = false;
        }
    }

}
