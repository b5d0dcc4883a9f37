/*
 * Shows a vertical list of tabs built from the titles of MenuBean items, held in a LinearLayout
 * inside this ScrollView. setDatas only stores the list; refreshTabs rebuilds the tabs from it and
 * quietly selects the first. A tap calls setTabSelected, which checks that tab, unchecks the rest
 * and scrolls it to the middle. It then tells every listener whether this was a new selection or a
 * repeat.
 */
package com.zalravia.common.widget.verticaltablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravia.common.widget.verticaltablayout.widget.NotificationBuilder;
import com.zalravia.common.widget.verticaltablayout.widget.TabIcon;
import com.zalravia.common.widget.verticaltablayout.widget.TabTitle;
import com.zalravia.common.widget.verticaltablayout.widget.TabView;
import com.zalravia.library_model.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/** A scrollable column of tabs, one per menu title; one tab is selected at a time. */
public class VerticalTabLayout extends ScrollView {
    /**
     * This is the scroll view's only child. Each tab sits in it at the index of its position in
     * datas.
     */
    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private List<MenuBean> datas;
    /**
     * The index of the checked tab, or -1 when there are no tabs.
     */
    private int selected = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public List<MenuBean> getDatas() {
        return datas;
    }

    /**
     * Keeps the list by reference and does not rebuild the tabs; call refreshTabs afterwards.
     */
    public void setDatas(List<MenuBean> datas) {
        this.datas = datas;
    }

    /** Builds one tab per item of the data and selects the first, without telling the listeners. */
    public void refreshTabs() {
        tabStrip.removeAllViews();
        selected = -1;
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            TitleTab tab = new TitleTab(getContext(), datas.get(i).getMTitle());
            final int position = i;
            tab.setOnClickListener(v -> setTabSelected(position));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Uses select rather than setTabSelected, so listeners hear nothing of this first
        // selection.
        if (!datas.isEmpty()) select(0);
    }

    public void setTabSelected(int position) {
        // Out-of-range positions are ignored, including any given before the tabs are built.
        if (position < 0 || position >= tabStrip.getChildCount()) return;
        TabView tab = (TabView) tabStrip.getChildAt(position);
        // Decided before select updates selected, so tapping the checked tab reports
        // onTabReselected.
        boolean reselected = position == selected;
        select(position);
        // Iterating a copy lets a listener add listeners during the callback.
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (reselected) listener.onTabReselected(tab, position);
            else listener.onTabSelected(tab, position);
        }
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TabView) tabStrip.getChildAt(i)).setChecked(i == position);
        }
        selected = position;
        TabView tab = (TabView) tabStrip.getChildAt(position);
        // Posted so the tab has been laid out first. Example: a tab at top 500 and 40 tall, in a
        // 400 px view, scrolls to 500 - 180 = 320, which centres it.
        post(() -> smoothScrollTo(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** A tab showing one line of title; the checked one is drawn in the theme colour. */
    private static class TitleTab extends TabView {
        private final TextView title;
        private boolean checked;

        TitleTab(Context context, String text) {
            super(context);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(text);
            int padding = (int) (getResources().getDisplayMetrics().density * 4);
            title.setPadding(0, padding, 0, padding);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Applies the unchecked colour from the start.
            setChecked(false);
        }

        @Override
        public TabTitle getTitle() {
            // Only the title view is provided; the title, icon, icon view and badge getters all
            // return null.
            return null;
        }

        @Override
        public TextView getTitleView() {
            return title;
        }

        @Override
        public ImageView getIconView() {
            return null;
        }

        @Override
        public TabIcon getIcon() {
            return null;
        }

        @Override
        public NotificationBuilder getBadge() {
            return null;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            // Only the text colour marks the state: orange when checked, grey otherwise.
            title.setTextColor(checked ? Color.rgb(255, 126, 53) : Color.rgb(102, 102, 102));
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
