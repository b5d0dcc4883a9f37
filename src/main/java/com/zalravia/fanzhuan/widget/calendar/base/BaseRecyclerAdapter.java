/*
 * Generic adapter base in which subclasses build holders in createItemHolder and fill them in
 * bindItem, while this class looks up each row's item in items by position. Each new row view
 * carries its holder as a tag and viewClickListener as its click handler. PositionClickListener
 * uses that tag to report the adapter position and item id of the tapped row.
 */
package com.zalravia.fanzhuan.widget.calendar.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;
    public OnItemClickListener itemClickListener;
    public PositionClickListener viewClickListener;

    @Override
    public int getItemCount() {
        // items must be assigned before the RecyclerView asks for a count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        T item = items.get(position);
        bindItem(viewHolder, item, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = createItemHolder(viewGroup, i);
        holder.itemView.setTag(holder);
        // The listener is attached once per holder at creation, so assigning viewClickListener
        // later only affects rows created after that.
        holder.itemView.setOnClickListener(viewClickListener);
        return holder;
    }

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public abstract static class PositionClickListener implements View.OnClickListener {

        public abstract void onItemClick(int position, long id);

        @Override
        public void onClick(View view) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            // Position can be RecyclerView.NO_POSITION (-1) if the row's data changed and layout
            // has not yet run; the id is NO_ID unless stable ids are enabled.
            onItemClick(holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public interface OnItemClickListener {
    }
}
