/*
 * Binds a list of dates to a horizontal tab strip and reacts to centring. Each item shows its date
 * as plain text. When AutoLocateHorizontalView reports an item located at the centre, that text is
 * hidden and a month/day layout is shown, and this is reversed when the item leaves. Taps pass a
 * fast-click guard and then reach the optional OnItemClickListener with the holder's layout
 * position.
 */
package com.zalravia.universal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.bean.TodayUpdateDate;
import com.zalravia.universal.R;
import com.zalravia.universal.view.AutoLocateHorizontalView;

import java.util.List;

import unnamed.ClickUtils;

public class TodayUpdateTabAdapter extends RecyclerView.Adapter<TodayUpdateTabAdapter.TabViewHolder> implements AutoLocateHorizontalView.OnItemLocateListener{

    public Context context;
    /**
     * Holds the most recently inflated item view, which getCenterView returns. It is overwritten
     * each time a new holder is created.
     */
    public View itemView;
    public List<TodayUpdateDate> dates;
    public OnItemClickListener onItemClickListener;


    public TodayUpdateTabAdapter(Context context, List<TodayUpdateDate> datas) {
        this.context = context;
        this.dates = datas;
    }

    // 点击Item防抖动
    private void handleItemClick(TabViewHolder holder, View v) {
        // Taps for which ClickUtils.isFastClick returns true are dropped, and so is every tap
        // while no listener is set.
        if (!ClickUtils.isFastClick()) {
            if (onItemClickListener != null) {
                // The layout position is read at click time rather than captured at bind time, so
                // it stays current after items move.
                int position = holder.getLayoutPosition();
                onItemClickListener.onItemClick(position);
            }
        }
    }


    @Override
    public void onLocateChanged(boolean hadLocated, int viewCenterX, RecyclerView.ViewHolder currentViewHolder, int position) {
        // INVISIBLE rather than GONE keeps both views' space reserved, so the item size does not
        // change while toggling.
        if (hadLocated) { // 定位的时候隐藏TextView
            TabViewHolder holder=(TabViewHolder)currentViewHolder;
            holder.dateText.setVisibility(View.INVISIBLE);
            holder.currentDateLayout.setVisibility(View.VISIBLE);
        } else { // 离开定位点的时候显示TextView
            TabViewHolder holder=(TabViewHolder)currentViewHolder;
            holder.currentDateLayout.setVisibility(View.INVISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getCenterView() {
        return itemView;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView dateText;
        public LinearLayoutCompat currentDateLayout;
        public TextView monthText;
        public TextView dayText;
        public TabViewHolder(View view) {
            super(view);
            rootLayout=view.findViewById(R.id.rl_today_update_tab);
            currentDateLayout=view.findViewById(R.id.ll_current_date);
            dateText =view.findViewById(R.id.tv_today_update_tab);
            monthText =view.findViewById(R.id.tv_today_update_month);
            dayText =view.findViewById(R.id.tv_today_update_day);
        }
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.dateText.setText(dates.get(position).getShowDate());
        // showDate must contain a dot; split takes a regex, so the dot is escaped. For example
        // "03.15" gives month "03" and day "15". Without a dot the array has one element and
        // split[1] throws ArrayIndexOutOfBoundsException.
        String[] split = dates.get(position).getShowDate().split("\\.");
        holder.monthText.setText(split[0]);
        holder.dayText.setText(split[1]);
        holder.rootLayout.setOnClickListener(v -> handleItemClick(holder, v));
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_today_update_tab,parent,false);
        return new TabViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    // Item点击事件监听
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
