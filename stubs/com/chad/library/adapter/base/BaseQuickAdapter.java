// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.BaseQuickAdapter), not served: a RecyclerView adapter
// that inflates the item layout and calls convert for each item, with header/footer/empty views, item and
// child click listeners (positions count data items only), load-more, item animations and expandable items.
// Adapter positions run: header, data, footer, load-more view; with no data the empty view stands in.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 1, SCALEIN = 2, SLIDEIN_BOTTOM = 3, SLIDEIN_LEFT = 4, SLIDEIN_RIGHT = 5;
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout, footerLayout;
    private FrameLayout emptyLayout;
    private boolean headAndEmpty, footAndEmpty;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    /**
     * Unlike BRVAH 2.x, whose default is SimpleLoadMoreView with its own layout, the default here
     * returns layout id 0, so the load-more row stays blank until setLoadMoreView is called.
     */
    private LoadMoreView loadMoreView = new LoadMoreView() {
        @Override public int getLayoutId() { return 0; }
        @Override protected int getLoadingViewId() { return 0; }
        @Override protected int getLoadFailViewId() { return 0; }
        @Override protected int getLoadEndViewId() { return 0; }
    };
    private boolean loadMoreEnable, nextLoadEnable, loading;
    private int animationType, lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        dataSizeChanged(1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        dataSizeChanged(1);
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyItemRangeInserted(mData.size() - data.size() + getHeaderLayoutCount(), data.size());
        dataSizeChanged(data.size());
    }

    public void remove(int position) {
        mData.remove(position);
        int internal = position + getHeaderLayoutCount();
        notifyItemRemoved(internal);
        dataSizeChanged(0);
        notifyItemRangeChanged(internal, mData.size() - position);
    }

    /** The empty view comes or goes when the list turns empty or gets its first items. */
    private void dataSizeChanged(int size) {
        if (mData.size() == size) notifyDataSetChanged();
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- header, footer, empty view ----

    public void addHeaderView(View header) {
        if (headerLayout == null) headerLayout = newLinearLayout(header.getContext());
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Replaces the first header view, or adds one. */
    public void setHeaderView(View header) {
        if (headerLayout != null && headerLayout.getChildCount() > 0) {
            headerLayout.removeViewAt(0);
            headerLayout.addView(header, 0);
            notifyDataSetChanged();
        } else addHeaderView(header);
    }

    public void removeAllHeaderView() {
        if (headerLayout == null || headerLayout.getChildCount() == 0) return;
        headerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) footerLayout = newLinearLayout(footer.getContext());
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /** Replaces the first footer view, or adds one. */
    public void setFooterView(View footer) {
        if (footerLayout != null && footerLayout.getChildCount() > 0) {
            footerLayout.removeViewAt(0);
            footerLayout.addView(footer, 0);
            notifyDataSetChanged();
        } else addFooterView(footer);
    }

    private LinearLayout newLinearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    /** Whether header and footer stay on screen beside the empty view. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headAndEmpty = isHeadAndEmpty;
        footAndEmpty = isFootAndEmpty;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        setHeaderFooterEmpty(isHeadAndEmpty, false);
    }

    public boolean isHeaderAndEmpty() {
        return headAndEmpty;
    }

    private boolean showsEmpty() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
        if (this.recyclerView == null) this.recyclerView = recyclerView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        nextLoadEnable = true;
        loadMoreEnable = true;
        loading = false;
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable || mData.isEmpty()) return 0;
        return nextLoadEnable || !loadMoreView.isLoadEndMoreGone() ? 1 : 0;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) notifyItemRemoved(getLoadMorePosition());
        else if (before == 0 && after == 1) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMorePosition());
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMorePosition());
    }

    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        nextLoadEnable = false;
        if (loadMoreView.isLoadEndMoreGone()) notifyItemRemoved(getLoadMorePosition());
        else {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMorePosition());
        }
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMorePosition());
    }

    /** Turns load-more off, and on again once laid out if the items overflow the screen. */
    public void disableLoadMoreIfNotFullPage() {
        disableLoadMoreIfNotFullPage(recyclerView);
    }

    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        setEnableLoadMore(false);
        // Only a LinearLayoutManager is handled here; BRVAH 2.x also re-enables load-more for a
        // StaggeredGridLayoutManager, while this stub leaves it off for one.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.postDelayed(() -> {
            if (manager.findLastCompletelyVisibleItemPosition() + 1 != getItemCount() || manager.findFirstCompletelyVisibleItemPosition() != 0) {
                setEnableLoadMore(true);
            }
        }, 50);
    }

    private void autoLoadMore() {
        if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!loading) {
            loading = true;
            if (recyclerView != null) recyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
            else loadMoreListener.onLoadMoreRequested();
        }
    }

    // ---- RecyclerView.Adapter ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Unlike BRVAH 2.x, which throws when an adapter is bound a second time, this stub
        // silently rebinds to the new RecyclerView.
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public View getViewByPosition(int position, int viewId) {
        if (recyclerView == null) return null;
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1 + (headAndEmpty ? getHeaderLayoutCount() : 0) + (footAndEmpty ? getFooterLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            boolean header = headAndEmpty && getHeaderLayoutCount() == 1;
            if (position == 0) return header ? HEADER_VIEW : EMPTY_VIEW;
            if (position == 1) return header ? EMPTY_VIEW : FOOTER_VIEW;
            return FOOTER_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int index = position - headers;
        if (index < mData.size()) return getDefItemViewType(index);
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        switch (viewType) {
            case HEADER_VIEW: holder = createBaseViewHolder(detach(headerLayout)); break;
            case FOOTER_VIEW: holder = createBaseViewHolder(detach(footerLayout)); break;
            case EMPTY_VIEW: holder = createBaseViewHolder(detach(emptyLayout)); break;
            case LOADING_VIEW:
                // A layout id of 0 gives a bare FrameLayout here, so with the stub's default view
                // the loading, fail and end states look the same, while the library's default view
                // draws each state.
                holder = loadMoreView.getLayoutId() == 0 ? createBaseViewHolder(new FrameLayout(mContext))
                        : createBaseViewHolder(parent, loadMoreView.getLayoutId());
                holder.itemView.setOnClickListener(v -> {
                    if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMorePosition());
                    }
                });
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                if (onItemClickListener != null) {
                    K h = holder;
                    holder.itemView.setOnClickListener(v -> {
                        if (onItemClickListener != null) onItemClickListener.onItemClick(this, v, h.getLayoutPosition() - getHeaderLayoutCount());
                    });
                }
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW: case FOOTER_VIEW: case EMPTY_VIEW: break;
            case LOADING_VIEW:
                autoLoadMore();
                loadMoreView.convert(holder);
                break;
            default: convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Header, footer, empty, load-more and section title views take a whole row in grids. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? manager.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    protected static boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW
                || type == BaseSectionMultiItemQuickAdapter.SECTION_HEADER_VIEW;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) setFullSpan(holder);
        else if (animationType != 0 && holder.getLayoutPosition() > lastAnimatedPosition) {
            startAnim(holder.itemView);
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    // ---- animation ----

    /** Items animate in the first time they appear: ALPHAIN, SCALEIN, SLIDEIN_BOTTOM, SLIDEIN_LEFT or SLIDEIN_RIGHT. */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    private void startAnim(View view) {
        float width = view.getRootView().getWidth();
        Animator animator;
        switch (animationType) {
            case ALPHAIN: animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f); break;
            case SCALEIN: animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", .5f, 1f), PropertyValuesHolder.ofFloat("scaleY", .5f, 1f)); break;
            case SLIDEIN_BOTTOM: animator = ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0f); break;
            case SLIDEIN_LEFT: animator = ObjectAnimator.ofFloat(view, "translationX", -width, 0f); break;
            default: animator = ObjectAnimator.ofFloat(view, "translationX", width, 0f);
        }
        animator.setDuration(300).start();
    }

    // ---- expandable items ----

    /** Inserts the sub items of every collapsed expandable item (recursively) after it. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) expand(i);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void expand(int index) {
        if (!(mData.get(index) instanceof AbstractExpandableItem)) return;
        AbstractExpandableItem<?> item = (AbstractExpandableItem<?>) mData.get(index);
        if (item.isExpanded()) return;
        item.setExpanded(true);
        if (!item.hasSubItem()) return;
        List<?> subItems = item.getSubItems();
        mData.addAll(index + 1, (Collection<? extends T>) subItems);
        for (int i = subItems.size(); i >= 1; i--) expand(index + i);
    }

    /** Index of the nearest item above this one whose level is lower, or -1. */
    public int getParentPositionInAll(int position) {
        T item = getItem(position);
        int level = item instanceof AbstractExpandableItem ? ((AbstractExpandableItem<?>) item).getLevel() : Integer.MAX_VALUE;
        for (int i = position - 1; i >= 0; i--) {
            T above = mData.get(i);
            if (above instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) above).getLevel() < level) return i;
        }
        return -1;
    }
}
