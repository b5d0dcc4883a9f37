/*
 * Shows the user's collected dubbing works as a paged, swipeable list, with single-row swipe
 * delete and a multi-select mode driven by the host CollectNewActivity. loadPage fetches a page
 * and hands it to onPageResult and then onPageLoaded, which replace the list on page 1, append on
 * later pages, and decide from the server's total whether more can be loaded. Deletion gathers the
 * workNo of every checked row, posts them in one request, and on success removes those rows
 * locally. pageNum, isMultiSelect, the rows' checked flags and isFirst are shared across these
 * paths, and onResume starts a fresh page-1 load whenever isFirst is set.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zalravia.common.base.adapter.RecyclerAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.common.bean.Result;
import com.zalravia.common.bean.db.ProductionDatailTab;
import com.zalravia.common.http.observable.FRxCompose;
import com.zalravia.common.http.observable.HttpObservable;
import com.zalravia.library_model.eventbus.EventRefreshUserInfo;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.others.flipped.mvp.view.activity.DubProductionDetailActivity;
import com.zalravia.universal.ui.activity.CollectNewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ApiConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import io.reactivex.disposables.Disposable;
import unnamed.ErrorLogger;
import unnamed.IntentExtras;
import unnamed.GlideUtils;
import unnamed.JsonUtils;
import unnamed.ListUtils;
import unnamed.ListFilters;
import unnamed.SchedulerProvider;
import org.greenrobot.eventbus.Subscribe;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.google.gson.reflect.TypeToken;
import unnamed.UserSession;
import unnamed.ViewUtils;

@ContentView(R.layout.fragment_dub_collect)
public class CollectDubbingFragment extends BaseFragment {
    public final String logTag = "CollectDubbing";

    public CollectNewActivity collectActivity;

    @ViewInject(R.id.layout_recycler_body)
    public LinearLayout recyclerBodyLayout;
    @ViewInject(R.id.iv_load_state)
    public ImageView loadStateIcon;
    @ViewInject(R.id.tv_load_state)
    public TextView loadStateText;
    @ViewInject(com.renrabex.video.course.R.id.mSwipeRecyclerView)
    public SwipeRecyclerView recyclerView;
    @ViewInject(R.id.btn_do_next)
    public Button nextButton;

    /**
     * 1-based page index sent to the server; load-more increments it, and retry, resume and page
     * errors reset it to 1.
     */
    public int pageNum = 1;
    /**
     * Pixel size of dp_6, passed to GlideUtils.loadImageRounded for every cover image.
     */
    public int itemSpacing;
    /**
     * Handle to the running page request; it is disposed before each new load, on pause and on
     * destroy, so only the latest request delivers a page.
     */
    public Disposable pageRequest;
    /**
     * When true, rows show checkboxes and taps toggle selection instead of opening the detail
     * screen.
     */
    public boolean isMultiSelect = false;
    public RecyclerAdapter<ProductionDatailTab> adapter = null;

    /**
     * Touches the injected views, so it runs after injection; initSwipeMenu runs before
     * initAdapter so the menu creator is in place when the adapter is attached.
     */
    public final void initViews() {
        loadStateText.setText("暂无配音收藏");

        itemSpacing = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        // The list starts visible with the state panel hidden until the first response arrives.
        showEmptyState(false);
        isLogin = UserSession.CurrentUser.isLogin();
        recyclerView.setLayoutManager(new LinearLayoutManager(collectActivity));
        // Auto load-more stays off until the first page lands; updateLoadMore turns it on only
        // when rows exist.
        recyclerView.setAutoLoadMore(false);
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advancing pageNum makes onPageLoaded append instead of clearing.
                pageNum++;
                loadPage();
            }
        });

        // The retry button is shown only by showError and restarts from page 1.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setAutoLoadMore(false);
                pageNum = 1;
                loadPage();
            }
        });

        initSwipeMenu();

        initAdapter();
    }

    public final void initSwipeMenu() {
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets one right-side delete item, 70dp wide.
                SwipeMenuItem deleteItem = new SwipeMenuItem(collectActivity);
                deleteItem.setText("删除");
                deleteItem.setBackgroundColor(ContextCompat.getColor(collectActivity, R.color.white));
                deleteItem.setTextColor(ContextCompat.getColor(collectActivity, R.color.red));
                deleteItem.setTextSize(15);
                int dimensionPixelOffset = collectActivity.getResources().getDimensionPixelOffset(R.dimen.dp_70);
                deleteItem.setWidth(dimensionPixelOffset);
                // The delete button fills the row height.
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        });

        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge bridge, int position) {
                // Kept so deleteSelected can close this open menu before it sends the request.
                pendingMenu = bridge;
                // mark the swiped item so the delete request includes it
                ProductionDatailTab item = adapter.getItem(position);
                item.setChecked(true);
                if(collectActivity != null) {
                    collectActivity.onDeleteRequested();
                }
            }
        });

        mActivity.attachRecyclerView(recyclerView);
    }

    /**
     * Swipe menu of the row whose delete was tapped; null when none is open.
     */
    public SwipeMenuBridge pendingMenu = null;

    public final void initAdapter() {
        (adapter = new RecyclerAdapter<ProductionDatailTab>(collectActivity, R.layout.item_collect_dubbing) {
            @Override
            public void convert(RecyclerViewHolder holder, ProductionDatailTab task, int position) {
                final AppCompatImageView checkView = (AppCompatImageView)holder.getView(R.id.iv_checkbox);
                // Checkbox visibility follows isMultiSelect and its icon follows the row's checked
                // flag, so setMultiSelect rebinds every row after changing either.
                checkView.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
                checkView.setImageResource(task.isChecked() ? R.drawable.svg_checkbox_checked : R.drawable.svg_checkbox_unchecked);

                holder.getTextView(R.id.tv_dubbing_title).setText(task.getMaterialTitle());
                String nickName = String.format(Locale.CHINA,"配音来自：%1$s", task.getNickname());
                holder.getTextView(R.id.tv_dubbing_author).setText(nickName);
                holder.getTextView(R.id.tv_dubbing_course).setText(task.getMaterialSource());

                AppCompatImageView imageView = holder.getImageView(R.id.iv_dubbing_icon);
                GlideUtils.loadImageRounded(collectActivity, task.getMaterialCoverPic(), itemSpacing, imageView);
            }
        })
        .setOnItemClickListener((view, position) -> {
            onItemClick(view, position);
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * In multi-select a tap flips the row's checked flag, rebinds only that row and reports the
     * new total to the host. Otherwise it opens DubProductionDetailActivity with the row's workNo,
     * ignoring a tap that ViewUtils reports as a fast double click.
     */
    private void onItemClick(View view, int position) {
        ProductionDatailTab data = adapter.getItem(position);
        if(isMultiSelect) {
            boolean checked = !data.isChecked();
            data.setChecked(checked);
            adapter.notifyItemChanged(position);

            int selectedCount = getSelectedCount();
            collectActivity.updateSelectedCount(selectedCount);
        } else {
            if (ViewUtils.isFastDoubleClick()) {
                return;
            }
            ErrorLogger.tag("TAG_DEV").error(data);
            Intent detail = new Intent(collectActivity, DubProductionDetailActivity.class);
            detail.putExtra(IntentExtras.getWorkNo(), data.getWorkNo());
            openActivity(detail);
        }
    }

    public boolean isListEmpty() {
        return adapter.isEmpty();
    }

    /**
     * After a 250 ms delay, auto load-more is enabled only when rows exist, and loadMoreFinish
     * receives the empty flag together with hasMore.
     */
    public final void updateLoadMore(boolean hasMore) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAutoLoadMore(!adapter.isEmpty());
                recyclerView.loadMoreFinish(adapter.isEmpty(), hasMore);
            }
        }, 250);
    }

    /**
     * Clears flags in the data only; the caller must refresh the adapter, as setMultiSelect does.
     */
    public final void clearSelection() {
        for (ProductionDatailTab e : adapter.getData()) {
            if(e.isChecked()) {
                e.setChecked(false);
            }
        }
    }

    /**
     * With rows present, swipe menus are disabled while in multi-select; leaving it re-enables
     * them and clears every check before the rebind. The host's edit bar shows only in
     * multi-select with a non-empty list, and the host is sent the current count either way.
     */
    public void setMultiSelect(boolean multi) {
        isMultiSelect = multi;

        if(adapter != null) {
            if(!isListEmpty()) {
                recyclerView.setSwipeItemMenuEnabled(!multi);
                if(!multi) {
                    clearSelection();
                }
                adapter.notifyDataSetChanged();
            }

        }
        if(collectActivity != null) {
            collectActivity.setEditBarVisible(multi && !isListEmpty());
            collectActivity.updateSelectedCount(getSelectedCount());
        }
    }

    /**
     * Counts checked rows across all loaded pages, not only the visible ones.
     */
    public final int getSelectedCount() {
        List<ProductionDatailTab> selected = ListFilters.Companion.filter(adapter.getData(), new ListFilters.Predicate<ProductionDatailTab>() {
            @Override
            public boolean test(ProductionDatailTab e) {
                return e.isChecked();
            }
        });
        return selected.size();
    }


    /**
     * On a network or parse failure the list is wiped and pageNum reset, so the retry button
     * reloads from page 1 and load-more stops.
     */
    private void onPageError(Throwable t) throws Exception {
        ErrorLogger.error(t);
        pageNum = 1;
        adapter.clear();
        recyclerView.loadMoreFinish(adapter.isEmpty(), false);
        showError(t.getMessage());
    }

    /**
     * A status equal to result.ok means success. Otherwise rows already loaded stay on screen, and
     * only an empty list shows the error panel with the server message; either way load-more ends
     * with no further pages.
     */
    private void onPageResult(Result<JsonObject> result) throws Exception {
        if (result.ok == result.status) {
            onPageLoaded(result.datas);
        } else {
            if (!adapter.isEmpty()) {
                showEmptyState(adapter.isEmpty());
            } else {
                showError(result.message);
            }
            recyclerView.loadMoreFinish(adapter.isEmpty(), false);
        }
    }

    /**
     * Uses the throwable's message, falling back to the fixed text when it is null or empty.
     */
    private void onDeleteError(Throwable t) throws Exception {
        showToast((!TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : "取消配音收藏失败，请稍后重试~"));
    }

    /**
     * workNos is the list captured when the request was sent, so the rows removed are exactly
     * those submitted, even if checks changed in the meantime.
     */
    private void onDeleteResult(final List<String> workNos, Result<String> result) throws Exception {
        if(result.ok == result.status) {
            removeByWorkNos(workNos);
        } else {
            showToast(result.message);
        }
    }

    /**
     * Replaces the list with the state icon and text and shows the retry button; an empty message
     * falls back to a fixed text.
     */
    public final void showError(String msg) {
        recyclerBodyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        loadStateText.setText(TextUtils.isEmpty(msg) ? "网络加载失败,请稍后重试~" : msg);
        loadStateIcon.setImageResource(R.drawable.ic_bg_emptyview_data_error);
    }

    /**
     * Shows the state panel when the argument is true and the list otherwise. The retry button is
     * always hidden and the empty-state text and icon are restored, undoing what showError set.
     */
    public final void showEmptyState(boolean item) {
        recyclerBodyLayout.setVisibility(item ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(item ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        loadStateText.setText("暂无配音收藏");
        loadStateIcon.setImageResource(R.drawable.ic_bg_emptyview_no_data);
    }

    /**
     * Page 1 clears old rows first so a reload replaces them; a null or empty payload ends
     * load-more and shows the empty state if nothing is left.
     */
    public final void onPageLoaded(JsonObject object) {
        if (pageNum == 1) {
            adapter.clear();
        }
        if (object == null || object.size() == 0) {
            recyclerView.loadMoreFinish(adapter.isEmpty(), false);
            showEmptyState(adapter.isEmpty());
            return;
        }
        int total = 0;
        int pages = 0;
        ArrayList<ProductionDatailTab> entityList = null;
        // A missing total stays 0, which makes hasMore false.
        if (object.has("total")) {
            total = object.get("total").getAsInt();
        }
        if (object.has("pages")) {
            pages = object.get("pages").getAsInt();
        }
        if (object.has("list")) {
            JsonArray array = object.getAsJsonArray("list");
            if (array != null && !array.isEmpty()) {
                if (array.size() > 0) {
                    // JsonUtils.fromJson receives the array text and a List<ProductionDatailTab>
                    // type token; null entries are dropped just below.
                    entityList = (ArrayList<ProductionDatailTab>) JsonUtils.fromJson(array.toString(), (new TypeToken<List<ProductionDatailTab>>() {
                    }).getType());
                }
            }
        }
        if (!ListUtils.isEmpty(entityList)) {
            List<ProductionDatailTab> entities = ListFilters.Companion.filter(entityList, new ListFilters.Predicate<ProductionDatailTab>() {
                @Override
                public boolean test(ProductionDatailTab e) {
                    return e != null;
                }
            });
            // An empty adapter takes a new ArrayList copy of the page as its data; otherwise the
            // page is appended.
            if (adapter.isEmpty()) {
                adapter.setData(new ArrayList<>(entities));
            } else {
                adapter.addAll(entities);
            }
            if (pageNum == 1) {
                recyclerView.scrollToPosition(0);
            }
        }
        // Example: with total 25 and 10 rows per page, the checks are 10 < 25, then 20 < 25, then
        // 25 < 25, which is false, so load-more ends after the third page.
        final boolean hasMore = adapter.getItemCount() < total;
        // Page 1 goes through updateLoadMore's delayed path, which also switches auto load-more;
        // later pages finish load-more at once.
        if (pageNum == 1) {
            updateLoadMore(hasMore);
        } else {
            recyclerView.loadMoreFinish(adapter.isEmpty(), hasMore);
        }
        showEmptyState(adapter.isEmpty());
    }

    /**
     * Sends only pageNum. A previous request still running is disposed first, so a stale page
     * cannot land after a newer one.
     */
    public final void loadPage() {
        JSONObject requestBody = new JSONObject();
        requestBody.put("pageNum", pageNum);
        String url = ApiConfig.UserInfoHolder.getInstance().getDubWorkCollectListUrl();
        if (pageRequest != null && !pageRequest.isDisposed()) {
            pageRequest.dispose();
        }

        // Responses become Result<JsonObject> and are handled on the main thread, where the
        // adapter and views are changed.
        pageRequest = HttpObservable.post(url, requestBody, this)
                .compose(FRxCompose.<JsonObject>JsonObject(JsonObject.class))
                .observeOn(SchedulerProvider.main())
                .subscribe(result -> onPageResult(result), t -> onPageError(t));
    }

    /**
     * Closes any open swipe menu, then gathers the workNo of every checked row. Outside
     * multi-select the checks, set by a swipe, are cleared at once; in multi-select they stay
     * until the server answers.
     */
    public void deleteSelected() {
        if(pendingMenu != null) {
            pendingMenu.closeMenu();
            pendingMenu = null;
        }
        final List<String> workNos = new ArrayList<>();
        for (ProductionDatailTab e : adapter.getData()) {
            if(e.isChecked()) {
                workNos.add(e.getWorkNo());
            }
        }
        if(!isMultiSelect) {
            clearSelection();
        }
        JSONObject requestBody = new JSONObject();
        // If nothing was checked the list is empty and is still sent.
        requestBody.put("workNos", workNos);
        String url = ApiConfig.UserInfoHolder.getInstance().getDubWorkCancelCollectUrl();

        // Registered through addDisposables instead of pageRequest, so loadPage and onPause, which
        // dispose only pageRequest, do not cancel a delete.
        addDisposables(HttpObservable.post(url, requestBody, this)
                .compose(FRxCompose.<String>JsonString())
                .observeOn(SchedulerProvider.main())
                .subscribe(result -> onDeleteResult(workNos, result), t -> onDeleteError(t)));
    }

    /**
     * For each workNo, removes the first loaded row with an equal workNo; ids not found are
     * skipped, and an empty or null list leaves the view untouched.
     */
    public final void removeByWorkNos(final List<String> workNos) {
        if(!ListUtils.isEmpty(workNos)) {
            for (String workNo : workNos) {
                ProductionDatailTab e = ListFilters.Companion.findFirst(adapter.getData(), new ListFilters.Predicate<ProductionDatailTab>() {
                    @Override
                    public boolean test(ProductionDatailTab item) {
                        return TextUtils.equals(workNo, item.getWorkNo());
                    }
                });
                if(e != null) {
                    adapter.removeItem(e);
                }
            }
            showEmptyState(adapter.isEmpty());
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }


    /**
     * Set when the list should reload on the next onResume; onResume clears it when it starts the
     * load.
     */
    public boolean isFirst = true;
    public boolean isLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is cast to CollectNewActivity, so the fragment must be hosted by that
        // activity; xUtils then inflates the @ContentView layout and fills the @ViewInject fields.
        collectActivity = (CollectNewActivity) getContext();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the injected views, so it runs only after onCreateView has returned
        // them.
        initViews();
        initEmpty();
    }

    public final void initEmpty() {
    }

    @Override
    public void onDestroy() {
        // Drops the page request so its callbacks cannot reach a destroyed fragment.
        if (pageRequest != null && !pageRequest.isDisposed()) {
            pageRequest.dispose();
        }
        super.onDestroy();
    }

    /**
     * An event carrying a payload marks the list for reload on the next onResume and refreshes the
     * cached login flag.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onEvent(EventRefreshUserInfo event) {
        if (event != null && event.getObj() != null) {
            isFirst = true;
            isLogin = UserSession.CurrentUser.isLogin();
        }
        new StringBuilder().append("EventRefreshUserInfo: -- isFirst: ").append(isFirst)
                .append(", isLogin: ").append(isLogin);
    }

    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder().append("onPause: -- isFirst :").append(isFirst).append(", isLogin: ")
                .append(isLogin);
        // A page request still running is dropped on pause and isFirst is set again, so onResume
        // reloads the list.
        if (pageRequest != null && !pageRequest.isDisposed()) {
            pageRequest.dispose();
            isFirst = true;
        }
    }

    @Override
    public void onResume() {
        new StringBuilder().append("onResume: -- isFirst: ").append(isFirst).append(", isLogin: ")
                .append(isLogin);
        super.onResume();
        // The first resume, and any resume after such an event or an interrupted load, restarts at
        // page 1.
        if (isFirst) {
            isFirst = false;
            pageNum = 1;
            loadPage();
        }
    }
}
