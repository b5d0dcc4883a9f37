/*
 * Adapter for one section of a vlayout DelegateAdapter. It holds its own item list, a fixed
 * LayoutHelper, one row layout and one view type. Subclasses fill rows in convert. Each mutator
 * changes the list, then sends either notifyDataSetChanged, when notifyAllChanges is set, or the
 * matching item-level notify call. Click handlers are set on every bind.
 */
package com.zalravia.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.OnItemClickListener;

public abstract class RecyclerDelegateAdapter<T> extends DelegateAdapter.Adapter<RecyclerViewHolder> {

    /**
     * Final, so the list object is never replaced. getData returns this live list, and changes
     * made through it send no notify call.
     */
    public final ArrayList<T> data;
    public final LayoutHelper layoutHelper;

    @LayoutRes
    public final int layoutId;
    public final LayoutInflater inflater;

    /**
     * Only the constructor that takes itemViewType sets this. Every row reports the same type.
     */
    public int itemViewType = 0;

    /**
     * When true, every mutation causes a full refresh instead of item-level notifications.
     */
    public boolean notifyAllChanges = false;


    public OnItemClickListener onItemClickListener;


    public RecyclerDelegateAdapter(Context context, LayoutHelper layoutHelper, @LayoutRes int layoutId) {
        this(context, layoutHelper, layoutId, new ArrayList<T>());
    }


    public RecyclerDelegateAdapter(Context context, LayoutHelper layoutHelper, @LayoutRes int layoutId, List<T> list) {
        this.layoutHelper = layoutHelper;
        this.data = new ArrayList<>(list);
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }


    public RecyclerDelegateAdapter(Context context, int itemViewType, LayoutHelper layoutHelper, @LayoutRes int layoutId, List<T> list) {
        this.layoutHelper = layoutHelper;
        this.data = new ArrayList<>(list);
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
        this.itemViewType = itemViewType;
    }


    /**
     * The varargs items are copied into a new list sized to their count.
     */
    public RecyclerDelegateAdapter(Context context, LayoutHelper layoutHelper, @LayoutRes int layoutId, T... items) {
        this.layoutHelper = layoutHelper;
        this.data = new ArrayList<>(items.length);
        Collections.addAll(this.data, items);
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }


    public void addItem(T item) {
        int len = data.size();
        data.add(item);

        if(notifyAllChanges) {
            notifyDataSetChanged();

        } else {
            notifyItemInserted(len);
        }

    }

    public void addAll(Collection<T> items) {
        int len = data.size();
        data.addAll(items);

        if(notifyAllChanges) {
            notifyDataSetChanged();

        } else {
            // Positions start at the old size. With 2 rows, adding 3 items notifies positions 2 to
            // 4.
            notifyItemRangeInserted(len, items.size());
        }
    }

    public void clear() {
        // An empty list returns early with no refresh.
        if (data.isEmpty()) return;
        data.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    abstract public void convert(RecyclerViewHolder vh, T item, int position);


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);

        // The click handler is replaced on every bind. It keeps the row's offset from its list
        // position and reports the row's position at the time of the click, so a row moved by a
        // remove or insert without a rebind reports where it is now, not the position given to
        // that bind.
        if (onItemClickListener != null) {
            // For example, a row bound at position 2 with layout position 7 stores an offset of 5.
            // After an insert above moves it to layout position 8 without a rebind, a click
            // reports 3.
            final int offset = holder.getLayoutPosition() - position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, holder.getLayoutPosition() - offset);
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(inflater.inflate(layoutId, parent, false));
    }


    public void remove(int position) {
        // ArrayList.remove throws for a position outside 0..size-1 before any notify call is sent.
        data.remove(position);

        if(notifyAllChanges) {
            notifyDataSetChanged();

        } else {
            notifyItemRemoved(position);
        }

    }

    public void setItem(int index, T item) {
        // An index of -1, as returned by indexOf when nothing matches, is ignored. Other
        // out-of-range indices throw from ArrayList.set.
        if (-1 == index) return;
        data.set(index, item);

        if(notifyAllChanges) {
            notifyDataSetChanged();

        } else {
            notifyItemChanged(index);
        }
    }


    public void setNotifyAllChanges(boolean notifyAllChanges) {
        this.notifyAllChanges = notifyAllChanges;
    }

    public RecyclerDelegateAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * Reports whether this section's own list has no items.
     */
    public boolean isEmpty2() {
        return data.isEmpty();
    }

    public void insertItem(T item,int index) {

        // The index is clamped into 0..size. With 3 rows, index 5 becomes 3, so the item lands
        // after the current last row. On an empty list both clamps give 0.
        if(index > data.size()) {
            index = data.size();
        }

        if(index < 0) {
            index = 0;
        }

        data.add(index,item);

        if(notifyAllChanges) {
            notifyDataSetChanged();

        } else {
            // The notified position is the clamped index, so it always matches where the item was
            // placed.
            notifyItemInserted(index);
        }
    }

    public void insertAll(Collection<T> items,int index) {
        // Uses the same clamping as insertItem, so items go at most right after the current last row. An
        // empty list inserts at 0.
        if(index > data.size()) {
            index = data.size();
        }

        if(index < 0) {
            index = 0;
        }

        // An empty collection changes nothing, and the range notify is sent with a count of 0.
        data.addAll(index,items);

        if(notifyAllChanges) {
            notifyDataSetChanged();

        } else {
            notifyItemRangeInserted(index, items.size());
        }
    }
}
