/*
 * Wraps the caller's adapter so a footer row always follows its items, and uses that row to show
 * the paging state. One state value, set through the show methods, decides how the footer looks
 * and whether scrolling may ask for more. Every scroll, and each return to the load-more state,
 * runs checkLoadMore. When the last visible row is near the end, it moves to the loading state and
 * calls the load-more listener, so the listener fires once until showLoadMore is called again. The
 * wrapper forwards the caller's change events only while this view is attached.
 */
package com.zalravia.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a paging footer. The adapter given to setAdapter is wrapped so that one
 * footer row follows its items; the footer shows "loading more", "no more", or, when the list is
 * empty, an empty or error page (icon and text; tapping the error page calls the reload listener).
 * Scrolling to within loadMoreThreshold rows of the end calls the load-more listener once per
 * showLoadMore.
 */
public class SuperRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnReloadListener {
        void onReload(View view);
    }

    /**
     * STATE_LOADING shares the load-more footer text but blocks further load-more calls.
     */
    private static final int STATE_LOAD_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_ERROR = 4;

    private int state = STATE_LOAD_MORE;
    private int stateIcon;
    private String stateText;
    /**
     * The number of trailing item rows that count as near the end; always kept at 1 or more.
     */
    private int loadMoreThreshold = 1;
    private boolean loadMoreEnabled = true;
    private OnLoadMoreListener loadMoreListener;
    private OnReloadListener reloadListener;
    private FooterAdapter footerAdapter;

    public SuperRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SuperRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The check runs after every scroll.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old wrapper stops listening to its adapter, so it no longer forwards events to a
        // view that has dropped it.
        if (footerAdapter != null) footerAdapter.observe(false);
        // Null passes through as no adapter. Any other adapter is wrapped, and the wrapper
        // registers with it at once.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events from the inner adapter were not forwarded while detached, so after registering
        // again a full refresh brings the rows up to date.
        if (footerAdapter != null && !footerAdapter.observing) {
            footerAdapter.observe(true);
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (footerAdapter != null) footerAdapter.observe(false);
    }

    public void setLoadMoreThreshold(int threshold) {
        loadMoreThreshold = Math.max(threshold, 1);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** The footer says more is coming; the next scroll near the end asks for it. */
    public void showLoadMore() {
        setState(STATE_LOAD_MORE, 0, null);
    }

    public void showNoMore() {
        setState(STATE_NO_MORE, 0, null);
    }

    public void showEmpty(int iconRes, String text) {
        setState(STATE_EMPTY, iconRes, text);
    }

    public void showError(int iconRes, String text) {
        setState(STATE_ERROR, iconRes, text);
    }

    private void setState(int newState, int icon, String text) {
        state = newState;
        stateIcon = icon;
        stateText = text;
        if (footerAdapter != null) footerAdapter.notifyFooterChanged();
        // Posted so the check runs after the footer update. A list too short to scroll then still
        // asks for more without any scroll.
        if (newState == STATE_LOAD_MORE) post(this::checkLoadMore);
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || state != STATE_LOAD_MORE || loadMoreListener == null || footerAdapter == null) return;
        // Counts only the caller's items, not the footer.
        int count = footerAdapter.inner.getItemCount();
        // An empty list never triggers a load.
        if (count == 0) return;
        LayoutManager manager = getLayoutManager();
        // Other layout managers never trigger a load; GridLayoutManager passes because it extends
        // LinearLayoutManager.
        if (!(manager instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Example: with 20 items and a threshold of 1, a load starts once position 19 or the
        // footer at 20 is visible; a threshold of 5 starts it from position 15.
        if (last >= 0 && last >= count - loadMoreThreshold) {
            // Set before calling out, so scrolls during the load do not ask again.
            state = STATE_LOADING;
            loadMoreListener.onLoadMore();
        }
    }

    private View buildFooter(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The icon must be child 0 and the text child 1, because bindFooter finds them by index.
        layout.addView(new ImageView(parent.getContext()));
        layout.addView(new TextView(parent.getContext()));
        return layout;
    }

    private void bindFooter(View footer) {
        ImageView icon = (ImageView) ((ViewGroup) footer).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) footer).getChildAt(1);
        boolean page = state == STATE_EMPTY || state == STATE_ERROR;
        // The icon shows only on the empty and error pages, and only with a non-zero resource.
        icon.setVisibility(page && stateIcon != 0 ? View.VISIBLE : View.GONE);
        if (page && stateIcon != 0) icon.setImageResource(stateIcon);
        switch (state) {
            case STATE_NO_MORE:
                text.setText("没有更多了");
                break;
            case STATE_EMPTY:
            case STATE_ERROR:
                text.setText(stateText);
                break;
            // Covers both STATE_LOAD_MORE and STATE_LOADING.
            default:
                text.setText("加载中...");
                break;
        }
        // Setting null in other states clears a listener left on a recycled footer view from an
        // earlier error state.
        footer.setOnClickListener(state == STATE_ERROR && reloadListener != null
                ? v -> reloadListener.onReload(v) : null);
    }

    /** The caller's adapter plus one footer row of its own view type. */
    private class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * The footer row is told apart from item rows by this type in getItemViewType and
         * onCreateViewHolder.
         */
        private static final int FOOTER_TYPE = Integer.MIN_VALUE + 7;
        final Adapter inner;

        private boolean observing;
        /**
         * Inner positions equal outer positions because the footer comes last, so range events
         * pass through unchanged.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are reported as a full refresh rather than as a single move.
                    notifyDataSetChanged();
                }
            };

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            observe(true);
        }

        void observe(boolean on) {
            // The guard keeps the observer from being registered twice or unregistered when it was
            // not registered.
            if (on == observing) return;
            observing = on;
            if (on) inner.registerAdapterDataObserver(observer);
            else inner.unregisterAdapterDataObserver(observer);
        }

        void notifyFooterChanged() {
            // The footer's position is the inner count, the index just past the last item.
            notifyItemChanged(inner.getItemCount());
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? FOOTER_TYPE : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                // ViewHolder is abstract, so an empty anonymous subclass holds the footer.
                return new ViewHolder(buildFooter(parent)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (getItemViewType(position) == FOOTER_TYPE) {
                bindFooter(holder.itemView);
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
