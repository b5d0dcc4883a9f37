/*
 * Adapts a list of multi-type entities to one section of a vlayout DelegateAdapter. Each item's
 * getItemType becomes its view type, layoutIds maps that type to a layout resource that
 * onCreateViewHolder inflates, and onBindViewHolder hands the item to the subclass's convert
 * before wiring the optional item click listener. The adapter owns its own copy of the list, which
 * setItems and clear replace or empty, each followed by a full refresh.
 */
package com.zalravia.common.base.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zalravia.library_model.renrabex_entity.MultiDelegateItemEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.MutedLog;
import unnamed.OnItemClickListener;

public abstract class RecyclerMultipleDelegateAdapter<T extends MultiDelegateItemEntity> extends DelegateAdapter.Adapter<RecyclerViewHolder> {
    public final ArrayList<T> items;
    public final LayoutInflater inflater;
    public final LayoutHelper layoutHelper;
    public OnItemClickListener itemClickListener;
    public SparseIntArray layoutIds;
    public boolean enabled = false;
    public String tag;

    public RecyclerMultipleDelegateAdapter(Context context, LayoutHelper layoutHelper, SparseIntArray layoutIds, List<T> items) {
        this.layoutHelper = layoutHelper;
        // Copies the caller's list, so later changes to that list are not seen until setItems is
        // called.
        this.items = new ArrayList<>(items);
        this.layoutIds = layoutIds;
        this.inflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        convert(holder, items.get(position), position);
        // The click listener is attached only if one is set when the row is bound, and the
        // position it reports is the one captured at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because the listener field may be cleared after binding.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public abstract void convert(RecyclerViewHolder holder, T data, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = null;
        try {
            // An unmapped viewType makes SparseIntArray return 0, which inflate rejects; the
            // failure is logged and rethrown with the viewType so the missing mapping is easy to
            // find.
            holder = new RecyclerViewHolder(inflater.inflate(layoutIds.get(viewType), parent, false));
        } catch (Exception e) {
            MutedLog.INSTANCE.error("viewType:" + viewType);
            throw new IllegalStateException("viewType:" + viewType, e);
        }
        return holder;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public RecyclerMultipleDelegateAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        return this;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void clear() {
        if (items.isEmpty()) return;
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must be a key in layoutIds, or onCreateViewHolder fails.
        return items.get(position).getItemType();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }
}
