/*
 * Shows a vertically stacked course page: banners, a "today's plan" title and course list, a
 * "completed (N)" title with a compact course list, and a separate bottom ad image. onViewCreated
 * reads pixel sizes, configures pull-to-refresh, builds the RecyclerView and its DelegateAdapter,
 * adds the five section adapters in on-screen order, then asks the presenter for data. The
 * presenter answers through the OrderListView callbacks: getOrderNum fills banners, dreamError
 * fills the plan list, getDatas fills the completed list and showMore sets the bottom ad.
 * Pull-to-refresh and EventRefreshUserInfo both clear every section and load again, and a lazily
 * inflated EmptyLayout replaces the list when nothing can be shown.
 */
package com.zalravia.universal.mvvm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import io.reactivex.disposables.Disposable;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.library_model.eventbus.EventRefreshUserInfo;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.others.flipped.mvp.view.activity.OldSysTrainCampActivity;
import com.zalravia.universal.ui.activity.CombineClassActivity;
import com.zalravia.universal.view.EmptyLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.BannerItem;
import unnamed.GlideUtils;
import unnamed.IntentExtras;
import unnamed.ListUtils;
import unnamed.OrderListPresenter;
import unnamed.OrderListView;
import unnamed.PagedListPresenter;
import unnamed.ProgressView;
import unnamed.RouteNavigator;
import unnamed.TextRecord;
import unnamed.UserSession;
import unnamed.ViewUtils;

@ContentView(R.layout.fragment_main_renrabex_systematics)
public class RenrabexSystematicsFragment extends BaseFragment implements OrderListView {

    @ViewInject(R.id.mSwipeRefreshLayout)
    public SwipeRefreshLayout refreshLayout;
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.mRecyclerView)
    public RecyclerView recyclerView;
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.mViewStub)
    public ViewStub emptyViewStub;

    /**
     * Inflated from emptyViewStub on the first showError call and reused afterwards; it stays null
     * until then, so callers check for null.
     */
    public EmptyLayout emptyLayout;
    public Activity cachedActivity;

    /**
     * All five sizes are pixel values resolved from dimension resources in onViewCreated; they are
     * zero until then, so adapters must be built after that step.
     */
    public int spacingSmall;//5dp
    public int spacingMedium;//13dp
    public int horizontalMargin;// 15 dp
    public int gridSpacing; //20dp
    public int imageHeight; //图片高度135dp

    @ViewInject(R.id.iv_bottom_ad)
    public ImageView bottomAdImage;//广告栏图片

    /**
     * Stored by setPresenter; loadData does nothing while this is still null.
     */
    public PagedListPresenter presenter;
    /**
     * Created in setupRecyclerView; the order in which setupAdapters adds sections to it is the
     * order they appear on screen.
     */
    public DelegateAdapter delegateAdapter;
    public RecyclerDelegateAdapter<BannerItem> bannerAdapter; //广告栏
    public RecyclerDelegateAdapter<TextRecord> systematicsAdapter; //系统课程列表
    public RecyclerDelegateAdapter<TextRecord> compactSystematicsAdapter; //压缩的系统课程列表
    public RecyclerDelegateAdapter<String> planTitleAdapter; //今日学习计划
    public RecyclerDelegateAdapter<String> completedTitleAdapter; //已学完标题

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void setPresenter(PagedListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 广告栏条目点击
     */
    private void onBannerItemClicked(View view, int position) {
        // getItem can return null here, so the click is ignored rather than opening an empty
        // route.
        BannerItem bannerItem = bannerAdapter.getItem(position);
        if(bannerItem != null) {
            RouteNavigator.openWebWithTitle(bannerItem.url, bannerItem.title);
        }
    }

    /**
     * 系统课程点击
     */
    private void onSystematicsItemClicked(View view, int position) {
        TextRecord modelObject = systematicsAdapter.getItem(position);
        Intent intent;
        // countTwo of 1 marks a combined class, which goes to CombineClassActivity with textOne
        // under the params key; any other value opens OldSysTrainCampActivity with textOne as the
        // term id.
        if (modelObject.countTwo == 1) {
            intent = new Intent(getActivity(), CombineClassActivity.class);
            intent.putExtra(IntentExtras.getParams(), modelObject.textOne);
        } else {
            intent = new Intent(getActivity(), OldSysTrainCampActivity.class);
            intent.putExtra(IntentExtras.getTermIdKey(), modelObject.textOne);
        }
        openActivity(intent);
    }

    /**
     * 压缩的系统课程点击
     */
    private void onCompactItemClicked(View view, int position) {
        TextRecord item = compactSystematicsAdapter.getItem(position);
        // countOne selects the action: 3 shows the expired-course toast and stops, 2 opens the
        // course the same way as the full list, and every other value leaves the click with no
        // effect.
        if (item.countOne == 3) {
            showToast3("该课程已过期，后续学习指导请联系专属班主任哦");
            return;
        }
        if (item.countOne == 2) {
            Intent intent;
            if (item.countTwo == 1) {
                intent = new Intent(getActivity(), CombineClassActivity.class);
                intent.putExtra(IntentExtras.getParams(), item.textOne);
            } else {
                intent = new Intent(getActivity(), OldSysTrainCampActivity.class);
                intent.putExtra(IntentExtras.getTermIdKey(), item.textOne);
            }
            openActivity(intent);
        }
    }

    /**
     * Static so the bottom ad listener can call it with the captured first banner; a null item is
     * ignored.
     */
    public static void openBannerItem(BannerItem modelObject, View view) {
        if (modelObject != null) {
            RouteNavigator.openWebWithTitle(modelObject.url, modelObject.title);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached here because setupRefreshLayout and the adapters read cachedActivity in onViewCreated.
        cachedActivity = this.getActivity();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDimensionPixelOffset truncates the scaled value to an int, so rounding can differ by
        // one pixel from other conversions.
        spacingSmall = this.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        spacingMedium = this.getResources().getDimensionPixelOffset(R.dimen.dp_13);
        horizontalMargin = this.getResources().getDimensionPixelOffset(R.dimen.dp_15);
        gridSpacing = this.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        imageHeight = this.getResources().getDimensionPixelOffset(R.dimen.dp_135);

        //下拉刷新列表
        this.setupRefreshLayout();

        //列表recyclerView
        this.setupRecyclerView();

        //初始化适配器
        this.setupAdapters();

        //加载数据
        this.loadData();
    }

    public final void setupRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(cachedActivity);
        delegateAdapter = new DelegateAdapter(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // View type 0 keeps up to eight recycled holders in this fragment's own pool instead of
        // the default limit.
        viewPool.setMaxRecycledViews(0, 8);
        recyclerView.setRecycledViewPool(viewPool);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);

        //presenter通过构造绑定到当前View
        new OrderListPresenter(this);
        // The same RecyclerView is handed to the host activity after it is configured here.
        getHostActivity().attachRecyclerView(recyclerView);
    }

    /**
     * 下拉刷新监听列表
     */
    public final void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(cachedActivity, android.R.color.holo_blue_bright),
                ContextCompat.getColor(cachedActivity, android.R.color.holo_orange_light),
                ContextCompat.getColor(cachedActivity, android.R.color.holo_green_light));
        // Pulling down runs reloadContent, which empties every section before fetching again.
        refreshLayout.setOnRefreshListener(() -> reloadContent());
        refreshLayout.setEnabled(true);
    }

    /**
     * 初始化适配器
     */
    public final void setupAdapters() {
        //广告栏
        bannerAdapter = new RecyclerDelegateAdapter<BannerItem>(cachedActivity, new LinearLayoutHelper(gridSpacing / 2), R.layout.simple_image_item) {
            @Override
            public void convert(RecyclerViewHolder holder, BannerItem modelObject, int position) {
                View itemView = holder.itemView;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = horizontalMargin;
                lp.rightMargin = horizontalMargin;
                // Top margin is half the side margin by integer division, so a 45px margin gives
                // 22px on top.
                lp.topMargin = horizontalMargin/2;
                itemView.setLayoutParams(lp);

                AppCompatImageView imageView = holder.getImageView(R.id.simple_image_view);
                FrameLayout.LayoutParams layoutParams;
                // Type "1" banners get rounded corners of spacingMedium when the item root is a
                // CardView and the fixed height from ViewUtils.dpToPxCeil(446.0F); every other
                // type uses imageHeight.
                if(TextUtils.equals(modelObject.type, "1")) {
                    if (itemView instanceof CardView) {
                        ((CardView) itemView).setRadius(spacingMedium);
                    }
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxCeil(446.0F));
                }else {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
                }

                imageView.setLayoutParams(layoutParams);
                // Loaded through the cached activity with a white placeholder while the image
                // downloads.
                GlideUtils.loadImage(getHostActivity(RenrabexSystematicsFragment.this), modelObject.imageUrl, R.drawable.place_holder_white_color, imageView);
            }
        };
        bannerAdapter.setOnItemClickListener((view, position) -> onBannerItemClicked(view, position));
        delegateAdapter.addAdapter(bannerAdapter);

        //今日学习计划
        planTitleAdapter = createTitleAdapter();
        // Title sections start empty and only receive their text when the matching data callback
        // delivers a non-empty list.
        delegateAdapter.addAdapter(planTitleAdapter);

        //系统课程列表
        systematicsAdapter = createSystematicsAdapter(false);
        systematicsAdapter.setOnItemClickListener((view, position)->onSystematicsItemClicked(view, position));
        delegateAdapter.addAdapter(systematicsAdapter);

        //已完成标题
        completedTitleAdapter = createTitleAdapter();
        delegateAdapter.addAdapter(completedTitleAdapter);

        //压缩的系统课程
        compactSystematicsAdapter = createSystematicsAdapter(true);
        compactSystematicsAdapter.setOnItemClickListener((view, position) -> onCompactItemClicked(view, position));
        delegateAdapter.addAdapter(compactSystematicsAdapter);
    }

    /**
     * Logged-in users trigger presenter.loadMoreData and guests trigger presenter.refreshData;
     * which callbacks then arrive is up to the presenter.
     */
    public final void loadData() {
        if (presenter == null) return;
        if(isLoggedIn()) {
            presenter.loadMoreData();
        }else {
            presenter.refreshData();
        }
    }

    /**
     * A null adapter counts as empty, and the two title adapters are not checked, so a page
     * showing only titles still counts as empty.
     */
    public final boolean isDataEmpty() {
        boolean result = (bannerAdapter == null || bannerAdapter.isEmpty2())
                && (systematicsAdapter == null || systematicsAdapter.isEmpty2())
                && (compactSystematicsAdapter == null || compactSystematicsAdapter.isEmpty2());
        return result;
    }

    public final boolean isLoggedIn() {
        return UserSession.CurrentUser.isLoggedIn();
    }

    //系统课程列表适配器
    public final RecyclerDelegateAdapter<TextRecord> createSystematicsAdapter(boolean setDaysInvisible) {
        RecyclerDelegateAdapter<TextRecord> adapter = new RecyclerDelegateAdapter<TextRecord>(cachedActivity, new LinearLayoutHelper(), R.layout.item_systematics) {
            @Override
            public void convert(RecyclerViewHolder holder, TextRecord modelObject, int position) {
                AppCompatImageView imageView = holder.getImageView(R.id.iv_systematics_bg);
                holder.getTextView(R.id.item_title).setText(modelObject.textTwo);
                holder.getTextView(R.id.tv_item_dec).setText(modelObject.textThree);

                boolean stateOk = false;
                int bgResource = R.drawable.place_holder_yellow_color;
                // countOne values -1, 0, 1 and 5 mark the state label as selected with the yellow
                // placeholder; 3 keeps it unselected with the gray placeholder; any other value
                // stays unselected with yellow.
                switch (modelObject.countOne) {
                    case -1:
                    case 0:
                    case 1:
                    case 5:
                        stateOk = true;
                        break;
                    case 3:
                        bgResource = R.drawable.place_holder_gray_color;
                        break;
                    default:
                        break;
                }
                GlideUtils.loadImageRounded(getHostActivity(RenrabexSystematicsFragment.this), modelObject.textFour, getSpacingSmall(RenrabexSystematicsFragment.this), bgResource, imageView);
                holder.getTextView(R.id.tv_state).setText(modelObject.textFive);
                holder.getTextView(R.id.tv_state).setSelected(stateOk);

                // INVISIBLE rather than GONE keeps the days row's space, so rows keep the same
                // height whether or not the count shows.
                View llDays = holder.getView(R.id.ll_days);
                if(setDaysInvisible) {
                    llDays.setVisibility(View.INVISIBLE);
                }else {
                    holder.getTextView(R.id.tv_days).setText(modelObject.textSix);
                    if (modelObject.countTwo == 1){ //是不是组合课程
                        llDays.setVisibility(View.INVISIBLE);
                    }else {
                        // Outside the compact list the days row shows only for non-combined
                        // courses whose textSix is non-empty.
                        llDays.setVisibility(TextUtils.isEmpty(modelObject.textSix) ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }
        };
        return adapter;
    }

    public final RecyclerDelegateAdapter<String> createTitleAdapter() {
        RecyclerDelegateAdapter<String> adapter = new RecyclerDelegateAdapter<String>(cachedActivity, new LinearLayoutHelper(), R.layout.layout_simple_textview) {
            @Override
            public void convert(RecyclerViewHolder holder, String modelObject, int position) {
                holder.getTextView(R.id.tv_simple_text).setText(modelObject);
            }
        };
        return adapter;
    }

    /**
     * POSTING delivers on the thread that posted the event, so reloadContent's view changes run on
     * that thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onEvent(EventRefreshUserInfo eventRefreshUserInfo) {
        if (eventRefreshUserInfo != null) {
            this.reloadContent();
        }
    }

    /**
     * Every section, including both titles, is cleared before loading again. The bottom ad stays
     * hidden until showMore gets a non-empty list.
     */
    public final void reloadContent() {
        // Content sections are cleared only when they hold items, while both titles are cleared
        // whenever their adapter exists.
        if(bannerAdapter != null && !bannerAdapter.isEmpty2()) {
            bannerAdapter.clear();
        }
        // bottomAdImage is used without a null check, so this needs the injected views to be in
        // place.
        bottomAdImage.setVisibility(View.INVISIBLE);
        if(planTitleAdapter != null) planTitleAdapter.clear();
        if(systematicsAdapter != null && !systematicsAdapter.isEmpty2()) systematicsAdapter.clear();
        if(completedTitleAdapter != null) completedTitleAdapter.clear();
        if(compactSystematicsAdapter != null && !compactSystematicsAdapter.isEmpty2()) compactSystematicsAdapter.clear();
        this.loadData();
    }
    @Override
    public void getDatas(List<TextRecord> items) {
        // An empty list shows the error page only when no section has content; otherwise the
        // existing rows are left as they are.
        if(ListUtils.isEmpty(items)) {
            if(this.isDataEmpty()) {
                showError(null);
            }
            return;
        }
        showContent();
        if(!completedTitleAdapter.isEmpty2()) {
            completedTitleAdapter.clear();
        }
        int count = items.isEmpty() ? 0 : items.size();
        // The title counts the delivered items, so four records produce "已学完（4）"; the old title is
        // removed first so only one remains.
        completedTitleAdapter.addItem(String.format("已学完（%1$s）", count));
        if(!compactSystematicsAdapter.isEmpty2()) {
            compactSystematicsAdapter.clear();
        }
        compactSystematicsAdapter.addAll(items);
    }

    @Override
    public void dreamError(List<TextRecord> items) {
        // An empty plan list is ignored entirely, leaving both the plan title and any earlier plan
        // rows untouched.
        if(ListUtils.isEmpty(items)) return;
        showContent();
        if(!planTitleAdapter.isEmpty2()) {
            planTitleAdapter.clear();
        }
        planTitleAdapter.addItem("今日学习计划");

        if(!systematicsAdapter.isEmpty2()) {
            systematicsAdapter.clear();
        }
        systematicsAdapter.addAll(items);
    }

    @Override
    public void getOrderNum(List<BannerItem> items) {
        // Empty banner results are ignored, so earlier banners stay until reloadContent clears
        // them.
        if(ListUtils.isEmpty(items)) return;
        showContent();
        if(!bannerAdapter.isEmpty2()) {
            bannerAdapter.clear();
        }
        bannerAdapter.addAll(items);
    }

    @Override
    public void showMore(List<BannerItem> items) {
        // Only the first banner of the list is shown and linked; the rest are not used here.
        if(ListUtils.isEmpty(items)) {
            bottomAdImage.setVisibility(View.INVISIBLE);
        }else {
            bottomAdImage.setVisibility(View.VISIBLE);
            BannerItem bannerItem = items.get(0);
            GlideUtils.loadImage(getActivity(), bannerItem.imageUrl, bottomAdImage);
            // The listener captures that first banner, so a later showMore replaces both the image
            // and its target.
            bottomAdImage.setOnClickListener(v -> openBannerItem(bannerItem, v));
        }
    }

    /**
     * Undoes showError: hides the empty page, re-enables pull-to-refresh and shows the list again.
     */
    public final void showContent() {
        if(emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        refreshLayout.setEnabled(true);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the list view and asks the presenter again, so a failed load can be retried without
     * pulling down.
     */
    private void onReloadClick(View view) {
        refreshLayout.setEnabled(true);
        this.showContent();
        this.loadData();
    }

    /**
     * The login button only shows a short toast in this fragment.
     */
    private void onLoginClick(View view) {
        Toast.makeText(cachedActivity, "--去登录--", Toast.LENGTH_SHORT).show();
    }

    public final void showError(String errorDetail) {
        // Pull-to-refresh is disabled while the error page is up, so the reload button is the way
        // back.
        refreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.GONE);
        if(emptyLayout == null) {
            // A ViewStub can be inflated only once, so the result is kept in emptyLayout and later
            // calls just update and show it.
            emptyLayout = (EmptyLayout) emptyViewStub.inflate();
            emptyLayout.setReloadButton("点击重新加载", v -> onReloadClick(v));
            if(errorDetail != null) {
                emptyLayout.setErrorDetail(errorDetail);
            }else {
                emptyLayout.setErrorDetail("暂无数据");
            }
            // The login button is set only on the first inflation; later calls change only the
            // detail text and visibility.
            emptyLayout.setLoginButton("去登录", v -> onLoginClick(v));
        }else {
            if(errorDetail != null) {
                emptyLayout.setErrorDetail(errorDetail);
            }else {
                emptyLayout.setErrorDetail("暂无数据");
            }
            // Needed because showContent sets the layout to GONE between errors.
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ProgressView getConfig() {
        return this;
    }

    @Override
    public void onError(String error) {
        // Errors are shown only when nothing is displayed; with content on screen a failure leaves
        // the old rows in place.
        if(this.isDataEmpty()) {
            this.showError(error);
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Hands the subscription to the base fragment's disposable collection.
        this.addDisposables(disposable);
    }

    /**
     * Static accessors expose the fragment's pixel sizes and cached activity; the adapters'
     * convert methods use getSpacingSmall and getHostActivity.
     */
    public static int getSpacingMedium(RenrabexSystematicsFragment fragment) {
        return fragment.spacingMedium;
    }

    public static int getImageHeight(RenrabexSystematicsFragment fragment) {
        return fragment.imageHeight;
    }

    public static int getHorizontalMargin(RenrabexSystematicsFragment fragment) {
        return fragment.horizontalMargin;
    }

    public static int getSpacingSmall(RenrabexSystematicsFragment fragment) {
        return fragment.spacingSmall;
    }

    public static Activity getHostActivity(RenrabexSystematicsFragment fragment) {
        return fragment.cachedActivity;
    }

    @Override
    public void showLoading() {
        // Loading state is shown only through the pull-to-refresh spinner, with no separate
        // progress view.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }
}
