/*
 * Lets the user pick one English level from a server-supplied list and then moves on to the next
 * setup screen. Once the view exists, the buttons, the list and the level request are set up in
 * that order, and a LiveData observer waits for mark info to open the label screen. Tapping a row
 * clears every other check before checking it, and the confirm button is enabled only while some
 * row is checked. Confirming either routes to a loading screen with the chosen level or, when no
 * level is set, asks the view model for home data; skipping logs two events and lets the host
 * activity decide where to go.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.base.adapter.RecyclerAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.common.base.mvvm.CommonViewModel;
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas;
import com.zalravia.library_model.bean.UserLevelBean;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.others.flipped.bean.UserLevelResponse;
import com.zalravia.universal.ui.activity.UserLabelChooseActivity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit2.Call;

import unnamed.ApiConfig;
import unnamed.ResponseCallback;
import unnamed.JsonParser;
import unnamed.IntentExtras;
import unnamed.ListUtils;
import unnamed.ApiRequestHelper;
import unnamed.RouteNavigator;
import unnamed.TalkingDataTracker;

@ContentView(R.layout.fragment_user_label_level)
public class UserLabelLevelFragment extends BaseFragment {

    @ViewInject(R.id.recycler_view)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_ignore)
    public AppCompatTextView ignoreText;
    @ViewInject(R.id.btn_complete)
    public AppCompatButton completeButton;
    public int itemOffsetPx;
    public RecyclerAdapter<UserLevelBean> adapter;
    public UserLabelChooseActivity chooseActivity;
    public CommonViewModel viewModel;
    public int selectionLimit = 3;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast makes UserLabelChooseActivity the required host; any other activity throws
        // ClassCastException here.
        chooseActivity = (UserLabelChooseActivity) getActivity();
        itemOffsetPx = getResources().getDimensionPixelOffset(R.dimen.dp_40);
        View view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, while the observer below is tied to the view lifecycle and
        // stops when the view is destroyed; setupRecycler has to run before loadLevels because the
        // response handler adds items straight to the adapter.
        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        //初始化按钮
        setupButtons();
        // 初始化列表
        setupRecycler();
        // 初始化列表数据
        loadLevels();
        //获取标签接口返回数据
        viewModel.getRenrabexMarkInfoLiveData().observe(getViewLifecycleOwner(), this::navigateToLabel);
    }

    /**
     * Single choice: every item is unchecked, the tapped one checked, the whole list redrawn and
     * the confirm button re-evaluated.
     */
    private void onItemChecked(View view, int position) {
        clearSelection();
        adapter.getItem(position).setChecked(Boolean.TRUE);
        adapter.notifyDataSetChanged();
        updateConfirmEnabled();
    }

    private void onConfirm(View view) {
        String level = getSelectedLevel();
        // An empty level means nothing is checked or the checked item has no level, as with the
        // trailing entry appended in loadLevels, whose level is never set here.
        if (TextUtils.isEmpty(level)) {
            viewModel.loadHomeData();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(IntentExtras.levelKey(), level);
            bundle.putBoolean(IntentExtras.resouceVersion, true);

            RouteNavigator.INSTANCE.navigateWithBundle("/flip/CustomizationForLoadingActivity", bundle, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    // mActivity is finished only after the route arrives, so a failed navigation
                    // leaves this screen in place.
                    mActivity.finish();
                }
            });
        }
    }

    private void onIgnore(View view) {
        TalkingDataTracker tracker = TalkingDataTracker.INSTANCE;
        // Both the identity-skip and level-skip events are logged before the host activity picks
        // the next screen.
        tracker.trackAppEvent(tracker.getChooseIdentitySkip());
        tracker.trackAppEvent(tracker.getChooseLevelSkip());
        chooseActivity.routeByMarkInfo();
    }

    private void navigateToLabel(RenrabexMarkInfoDatas datas) {
        Bundle bundle = new Bundle();
        // The whole mark info object travels under the markInfo key, which putSerializable allows
        // only because RenrabexMarkInfoDatas is Serializable.
        bundle.putSerializable("markInfo", datas);
        RouteNavigator.INSTANCE.navigateWithBundle("/flip/CustomizationForLabel", bundle, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                mActivity.finish();
            }
        });
    }

    /**
     * Returns the level of the first checked item, or an empty string when the adapter or its data
     * is missing or nothing is checked; because onItemChecked leaves at most one check, the first
     * is normally the only one.
     */
    public String getSelectedLevel() {
        String level = "";
        if (adapter != null && adapter.getData() != null) {
            ArrayList<UserLevelBean> data = adapter.getData();
            for (int i = 0; i < data.size(); ++i) {
                if (data.get(i).isChecked()) {
                    level = data.get(i).getLevel();
                    break;
                }
            }
        }
        return level;
    }

    public final void setupRecycler() {
        // The adapter field is assigned inside the same expression that registers the click
        // listener, so both are set before the adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        (adapter = new RecyclerAdapter<UserLevelBean>(chooseActivity, R.layout.flip_rcv_item_custom_made_big) {
            @Override
            public void convert(@NonNull RecyclerViewHolder holder, UserLevelBean bean, int position) {
                final View view = holder.itemView;
                final TextView textView = holder.getTextView(R.id.tv_content);
                textView.setText(bean.getLevelDesc());
                // The selected state mirrors the checked flag, so each row's look follows the
                // model after every notifyDataSetChanged.
                view.setSelected(bean.isChecked());
            }
        }).setOnItemClickListener((view, position) -> onItemChecked(view, position));
        recyclerView.setAdapter(adapter);
    }

    public final void setupButtons() {
        TalkingDataTracker tracker = TalkingDataTracker.INSTANCE;
        // Entering this screen is logged once per onViewCreated, when the buttons are set up.
        tracker.trackAppEvent(tracker.getEnterChooseLevel());
        completeButton.setText("确认");
        //确定按钮
        completeButton.setOnClickListener(v -> onConfirm(v) );
        ignoreText.setOnClickListener(v -> onIgnore(v) );
    }
    //用户等级
    public final void loadLevels() {
        // The request carries an empty JSON object as its body.
        String url = ApiConfig.UserInfoHolder.getInstance().getUserLevelUrl();
        ApiRequestHelper.INSTANCE.requestJson(
                url, new JSONObject(), false, this, new ResponseCallback() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, String body) {
                        UserLevelResponse levelResponse = new JsonParser().parse(body, UserLevelResponse.class);
                        // The extra "don't know" entry is appended only when the server list is
                        // non-empty, so three server levels give four rows, while an empty
                        // response leaves the list empty and shows a no-data toast.
                        if (!ListUtils.isEmpty(levelResponse.getDatas().getUser_level_dic_list())) {
                            UserLevelBean userLevelBean = new UserLevelBean();
                            userLevelBean.setLevelDesc("我不知道（马上进入5分钟英语测评）");
                            levelResponse.getDatas().getUser_level_dic_list().add(userLevelBean);
                            adapter.addAll(levelResponse.getDatas().getUser_level_dic_list());
                        } else {
                            showToast3("暂无数据,请稍后重试~");
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        showToast3("加载失败,请稍后重试~");
                    }

                    @Override
                    public void onSuccess(@NonNull Call<ResponseBody> call, String body) {
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    }
                }, false);
    }

    /**
     * Does nothing when the adapter is missing or empty; otherwise sets every flag to false
     * without redrawing, leaving notifyDataSetChanged to the caller.
     */
    public final void clearSelection() {
        if (adapter != null && !adapter.isEmpty()) {
            final int size = adapter.getItemCount();
            for (int i = 0; i < size; ++i) {
                adapter.getItem(i).setChecked(Boolean.FALSE);
            }
        }
    }

    /**
     * Scans every item without stopping early and enables the button if any one is checked: with
     * rows A, B, C and only B checked it is enabled, and with none checked or no adapter it is
     * disabled.
     */
    public final void updateConfirmEnabled() {
        Boolean hasCheck = Boolean.FALSE;
        if (adapter != null && !adapter.isEmpty()) {
            final int size = adapter.getItemCount();
            for (int i = 0; i < size; ++i) {
                if (adapter.getItem(i).isChecked()) {
                    hasCheck = Boolean.TRUE;
                }
            }
        }

        if (hasCheck) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
    }
}
