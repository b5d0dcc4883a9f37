/*
 * Generic RecyclerView adapter that shows an ArrayList of items with one row layout. Subclasses
 * put the data into each row in convert. Each mutator changes the list and then sends the matching
 * notify call, so rows stay in step with the data. Click handling is wired when view holders are
 * created.
 */
package com.zalravia.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.OnItemClickListener;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public ArrayList<T> data;

    public final int layoutId;
    public LayoutInflater inflater;
    public OnItemClickListener onItemClickListener;


    public RecyclerAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<>());
    }


    public RecyclerAdapter(Context context, int layoutId, List<T> data) {
        // The list is copied, so later changes to the caller's list are not shown. setData, by
        // contrast, keeps the passed list itself.
        this.data = new ArrayList<T>(data);
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }


    public void addAll(Collection<T> items) {
        final int len = data.size();
        data.addAll(items);
        // The new range starts at the old size. For example, 4 rows plus 3 items gives inserted
        // positions 4 to 6.
        notifyItemRangeInserted(len, items.size());
    }

    public void clear() {
        // An empty list returns early, so no full refresh is sent.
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


    public boolean isEmpty() {
        return data.isEmpty();
    }

    abstract public void convert(RecyclerViewHolder vh, T item, int position);


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder vh = new RecyclerViewHolder(inflater.inflate(layoutId, parent, false));


        // The listener is read only when a holder is created, so holders created before
        // setOnItemClickListener have no click handler.
        if (onItemClickListener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = vh.getAdapterPosition();
                    // getAdapterPosition returns a negative value while the row is being removed
                    // or its position is pending, and such clicks are ignored.
                    if (position < 0) return;
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
        return vh;
    }


    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(T item) {
        // indexOf and remove(Object) both use equals and act on the first match, so the notified
        // position is the row that was removed.
        final int position = data.indexOf(item);
        if (-1 == position) return;
        data.remove(item);
        notifyItemRemoved(position);
    }


    public void setData(ArrayList<T> data) {
        // The list is stored by reference, so later outside changes to it alter what is shown
        // without any notify call.
        this.data = data;
        notifyDataSetChanged();
    }

    public RecyclerAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }
}
