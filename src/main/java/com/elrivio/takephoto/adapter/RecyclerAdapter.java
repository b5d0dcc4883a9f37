/*
 * Holds the rows in items and passes each bound position to convert. Rows change only through
 * appendItems and clear, and each also sends the matching change notice. Each holder gets one
 * click handler that reads the current listener when clicked.
 */
package com.elrivio.takephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.ItemClickCallback;

/**
 * Single-layout adapter over a list: each row is inflated from layoutId and filled in by convert.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    public final ArrayList<T> items = new ArrayList<>();
    public final LayoutInflater inflater;
    public final int layoutId;
    /**
     * This can be replaced at any time, and rows already created pick up the new value because
     * their handlers read this field.
     */
    public ItemClickCallback onItemClickListener;

    public RecyclerAdapter(Context context, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    public void appendItems(Collection<? extends T> newItems) {
        // Only the appended range is announced, starting at the old size. For example, 3 rows plus
        // 2 new ones gives notifyItemRangeInserted(3, 2).
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickCallback listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = new RecyclerViewHolder(inflater.inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the holder may have been rebound. It is
            // NO_POSITION while the row is being removed, and the click is then dropped.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onRecyclerItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }
}
