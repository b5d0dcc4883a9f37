/*
 * Shows a paged list of the user's messages fetched from the server, opens a message's link when
 * it is tapped, and marks messages read one at a time or all at once from the top-bar button.
 * Pages are requested with pageNum and pageSize. Swipe-to-refresh and reload go back to page 1,
 * while reaching the end of the list moves to the next page and appends it. Each response sets the
 * list footer (load more, no more, empty or error), shows or hides the top-bar button, and
 * recomputes allRead, which sets the button's colour. Marking read changes the item status locally
 * and redraws first, then posts to the server; any reply posts an EventMessageRead on the default
 * bus.
 */
package com.zalravia.universal.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.common.base.adapter.RecyclerAdapter;
import com.zalravia.common.base.adapter.RecyclerViewHolder;
import com.zalravia.common.bean.Result;
import com.zalravia.common.http.observable.FRxCompose;
import com.zalravia.common.http.observable.HttpObservable;
import com.zalravia.common.widget.recyclerview.SuperRecyclerView;
import com.zalravia.library_model.eventbus.EventMessageRead;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.ApiConfig;
import unnamed.EventBus;
import unnamed.GlideUtils;
import unnamed.ListFilters;
import unnamed.ListUtils;
import unnamed.MessageResponse;
import unnamed.MessageResponse.MessageItem;
import unnamed.RouteNavigator;
import unnamed.SchedulerProvider;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import unnamed.ViewUtils;

/**
 * Views are bound from the ViewInject ids below; onCreate uses them right after super.onCreate, so
 * the binding must be complete by then.
 */
@ContentView(R.layout.act_message_center)
@Route(path = "/go/messageCenter")
public class MessageCenterActivity extends BaseUI {
    public final String TAG = "MessageCenter";

    @ViewInject(com.elrivio.alipush.R.id.iv_topbar_back)
    public AppCompatImageView backButton;
    @ViewInject(com.zalravia.common.R.id.tv_topbar_title)
    public TextView titleView;
    @ViewInject(com.zalravia.common.R.id.tv_topbar_right)
    public AppCompatTextView rightButton;

    @ViewInject(R.id.recyclerView)
    public SuperRecyclerView recyclerView;
    @ViewInject(com.renrabex.video.course.R.id.mSwipeLayout)
    public SwipeRefreshLayout swipeLayout;

    /**
     * Stays null until initRecyclerView runs; every list callback dereferences it.
     */
    public RecyclerAdapter<MessageItem> adapter = null;

    /**
     * One-based page index sent by loadData: incremented by onLoadMore, reset to 1 by onRefresh
     * and onReload.
     */
    public int pageNum = 1;
    public int pageSize = 10;

    /**
     * Recomputed after each page load and set by markRead; while true, the button click only shows
     * a toast and sends no request.
     */
    public boolean allRead = false;

    @Override
    public String getPageTitle() {
        return "消息中心";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        initRecyclerView();
    }

    public final void initTopBar() {
        titleView.setText("消息中心");
        rightButton.setText("全部已读");
        rightButton.setVisibility(View.VISIBLE);
        // Hidden until a page arrives with at least one item; onMessagesLoaded shows it.
        setRightVisible(false);

        // Read once here; the click listener captures this value, so a login made while the screen
        // is open is not seen until the activity is recreated.
        boolean isLogin = UserSession.INSTANCE.isLogin();
        if (!isLogin) {
            rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_dcdc));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin) {
                    return;
                }
                if (ViewUtils.isFastDoubleClick()) return;
                if (allRead) {
                    showToast("消息已全读");
                    return;
                }
                // An empty id selects the mark-all branch of markRead, and the same empty id is
                // sent to the server.
                markRead("");
            }
        });
    }

    public final void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setEnabled(true);
        recyclerView.setLoadMoreThreshold(3);
        recyclerView.setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setOnReloadListener(this::onReload);

        initSwipeRefresh();

        // The first load is not started by a swipe, so the spinner is turned on by hand;
        // onMessagesLoaded or onLoadError turns it off.
        swipeLayout.setRefreshing(true);
        loadData();
    }

    public final RecyclerAdapter<MessageItem> createAdapter() {
        RecyclerAdapter<MessageItem> adapter = new RecyclerAdapter<MessageItem>(this, R.layout.item_message_center) {
            @Override
            public void convert(RecyclerViewHolder holder, MessageItem item, int i) {
                holder.getTextView(R.id.tv_message_name).setText(item.title);
                holder.getTextView(R.id.tv_message_dec).setText(item.content);
                holder.getTextView(R.id.tv_message_date).setText(TimeFormatter.formatDate(item.time));
                QMUIRadiusImageView coverView = holder.getView(R.id.iv_message_cover_img);
                // The cover is hidden when it is null or empty; null is replaced with an empty
                // string so the loader never receives null.
                coverView.setVisibility(TextUtils.isEmpty(item.cover) ? View.GONE : View.VISIBLE);
                GlideUtils.loadImage(MessageCenterActivity.this.context,
                        item.cover == null ? "" : item.cover, coverView);
                AppCompatImageView logoView = holder.getImageView(R.id.iv_message_logo);
                GlideUtils.loadImage(MessageCenterActivity.this, item.logo, logoView);
                View viewById = holder.getTextView(R.id.red_circle);
                // Status 0 means unread, the same test isUnread uses, and shows the red dot.
                if (item.status == 0) {
                    viewById.setVisibility(View.VISIBLE);
                } else {
                    viewById.setVisibility(View.GONE);
                }
            }
        };
        adapter.setOnItemClickListener(this::onItemClick);
        return adapter;
    }

    public final void initSwipeRefresh() {
        swipeLayout.setColorSchemeColors(
                ContextCompat.getColor(this, android.R.color.holo_blue_bright),
                ContextCompat.getColor(this, android.R.color.holo_orange_light),
                ContextCompat.getColor(this, android.R.color.holo_green_light));
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setEnabled(true);
    }

    private void onLoadMore() {
        // For example, after page 1 of 10 items, reaching the end requests page 2, whose items are
        // appended.
        pageNum++;
        loadData();
    }

    private void onReload(View item) {
        pageNum = 1;
        if (adapter.isEmpty()) {
            adapter.clear();
        }
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.showLoadMore();
        swipeLayout.setRefreshing(true);
        loadData();
    }

    private void onItemClick(View view, int position) {
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        MessageItem item = adapter.getItem(position);
        // Navigation happens first; a read request follows only for unread items, so tapping a
        // read message sends nothing.
        RouteNavigator.navigateByRoute(item.link, null);
        if (item.status == 0) {
            // The numeric id becomes a string here, and isSameId compares it back in the same
            // string form.
            markRead(item.id + "");
        }
    }

    private void onRefresh() {
        pageNum = 1;
        // Old items are cleared so that page 1 is not appended after them, and the load-more
        // footer is re-enabled.
        if (!adapter.isEmpty()) {
            adapter.clear();
        }
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.showLoadMore();
        loadData();
    }

    public final void loadData() {
        JSONObject params = new JSONObject();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // Results are observed on the main thread because both callbacks touch views.
        setResources(HttpObservable.post(ApiConfig.getInstance().getMessageListUrl(), params, this)
                .compose(FRxCompose.JsonObject(MessageResponse.class))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onMessagesLoaded, this::onLoadError));
    }

    private void onMessagesLoaded(Result<MessageResponse> res) throws Exception {
        swipeLayout.setRefreshing(false);
        if (res.status == res.ok) {
            List<MessageItem> items = res.datas.items;
            // An empty page shows the empty state only when nothing is loaded yet; otherwise it
            // marks the end of the list.
            if (ListUtils.isEmpty(items)) {
                if (adapter.isEmpty()) {
                    recyclerView.showEmpty(R.mipmap.ic_message_no_data, "暂无消息");
                } else {
                    recyclerView.showNoMore();
                }
            } else {
                adapter.addAll(items);
                // For example, with total 25 and pageSize 10, page 3 brings the count to 25, which
                // is not below 25, so the end of the list is shown.
                if (adapter.getItemCount() < res.datas.total) {
                    recyclerView.showLoadMore();
                } else {
                    recyclerView.showNoMore();
                }
            }
        } else {
            // A server-side failure keeps any items already shown and only ends paging, rather
            // than replacing the list with the error view.
            if (adapter.isEmpty()) {
                recyclerView.showError(R.drawable.ic_bg_emptyview_data_error,
                        TextUtils.isEmpty(res.message) ? "数据加载失败，请稍后重试~" : res.message);
            } else {
                recyclerView.showNoMore();
            }
        }
        // The button appears only when there are items; it is grey when every item is read and
        // blue otherwise.
        setRightVisible(!adapter.isEmpty());
        allRead = isAllRead();
        rightButton.setTextColor(ContextCompat.getColor(this, allRead ?
                R.color.color_dcdc : R.color.themeColorBlue));
    }

    private void onLoadError(Throwable throwable) throws Exception {
        swipeLayout.setRefreshing(false);
        // A request failure drops every loaded item, including those from earlier pages, and hides
        // the button.
        adapter.clear();
        setRightVisible(false);
        recyclerView.showError(R.drawable.ic_bg_emptyview_data_error,
                TextUtils.isEmpty(throwable.getMessage()) ? "数据加载失败，请稍后重试~" : throwable.getMessage());
    }

    public final void markRead(String msgId) {
        // An empty list stops both branches before any local change or request.
        if (adapter.isEmpty()) {
            showToast("暂无消息");
            return;
        }
        List<MessageItem> data = adapter.getData();
        if (ListUtils.isEmpty(data)) {
            return;
        }
        if (TextUtils.isEmpty(msgId)) {
            // Mark-all flips every unread item locally, then redraws the whole list because any
            // row may have changed.
            for (MessageItem messageItem : data) {
                if (messageItem.status == 0) {
                    // 更新为已读
                    messageItem.status = 1;
                }
            }
            allRead = true;
            adapter.notifyDataSetChanged();
            rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_dcdc));
        } else {
            // Looks the item up by its string id; if no item matches, the method returns and no
            // request is sent.
            MessageItem messageItem = ListFilters.find(data, o -> isSameId(msgId, o));
            if (messageItem == null) {
                return;
            }
            if (messageItem.status == 0) {
                // 更新为已读
                messageItem.status = 1;
            }

            // indexOf finds the same object that was just changed, so only that row is redrawn.
            int indexOf = data.indexOf(messageItem);
            adapter.notifyItemChanged(indexOf);

            // Marking the last unread item also greys the button and sets allRead, so a later
            // mark-all click only shows the toast.
            if (isAllRead()) {
                allRead = true;
                rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_dcdc));
            }
        }

        // Sent after the local change in both branches; the local status is not restored if the
        // request fails.
        JSONObject params = new JSONObject();
        params.put("msgId", msgId);
        setResources(HttpObservable.post(ApiConfig.getInstance().getMessageReadUrl(), params, this)
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        res -> onMessageReadResult(msgId, res),
                        this::onMessageReadError));
    }

    private void onMessageReadResult(String msgId, Result<String> res) throws Exception {
        // Posted whatever the reply status is, because the status is never checked before posting.
        EventBus.getDefault().post(new EventMessageRead());
        new StringBuilder().append(" queryMessageRead , success = ").append(res.status == res.ok)
                .append(", msgId = ").append(msgId);
    }

    private void onMessageReadError(Throwable e) throws Exception {
        new StringBuilder().append("queryMessageRead , error = ").append(e.getMessage());
    }

    public final boolean isAllRead() {
        List<MessageItem> data = adapter.getData();
        // True for an empty list; otherwise true only when no item has status 0.
        return ListUtils.isEmpty(data) || ListFilters.find(data, MessageCenterActivity::isUnread) == null;
    }

    public static boolean isUnread(MessageItem o) {
        return o.status == 0;
    }

    public static boolean isSameId(String msgId, MessageItem messageItem) {
        // The id is turned into a string, so a numeric id of 42 matches "42"; TextUtils.equals
        // also accepts a null msgId.
        return TextUtils.equals(messageItem.id + "", msgId);
    }

    public final void setRightVisible(Boolean visible) {
        // The parameter is a boxed Boolean, so a null argument throws when it is unboxed here.
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
