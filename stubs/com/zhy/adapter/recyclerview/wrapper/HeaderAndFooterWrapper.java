// Stand-in for zhy base-rvadapter (com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper), not served.
package com.zhy.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Wraps an adapter with header views before its rows and footer views after them. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final RecyclerView.Adapter innerAdapter;

    // Unlike the library's wrapper, this stub does not override onAttachedToRecyclerView or
    // onViewAttachedToWindow, so a header or footer gets no full-row span under a
    // GridLayoutManager or StaggeredGridLayoutManager.
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_FOOTER) return new RecyclerView.ViewHolder(footers.get(viewType - BASE_ITEM_TYPE_FOOTER)) { };
        if (viewType >= BASE_ITEM_TYPE_HEADER) return new RecyclerView.ViewHolder(headers.get(viewType - BASE_ITEM_TYPE_HEADER)) { };
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) return BASE_ITEM_TYPE_HEADER + position;
        if (position >= getHeadersCount() + getRealItemCount()) return BASE_ITEM_TYPE_FOOTER + position - getHeadersCount() - getRealItemCount();
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeadersCount() || position >= getHeadersCount() + getRealItemCount()) return;
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return footers.size();
    }
}
