/*
 * A tab strip whose tabs are built from title strings, each a centered LinearLayout holding one
 * TextView tagged with textViewId. Each constructor registers a selection listener that restyles
 * that TextView. The selected tab gets black 22sp fake-bold text. An unselected tab returns to
 * gray 16sp plain text on a white background.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.zalravia.common.R;

import java.util.ArrayList;

import unnamed.DimenUtil;

public class MoreLiveTabLayout extends TabLayout {
    public ArrayList<String> titles;
    public Context context;
    /**
     * Every tab's TextView gets this same id. Lookups still find the right view because each
     * search runs inside a single tab's custom view.
     */
    public int textViewId = 123;

    public MoreLiveTabLayout(Context context) {
        super(context);
        this.context = context;
        setupTabListener();
    }

    public final void setupTabListener() {
        // Starts with an empty list so titles is non-null before setTitle replaces it with the
        // caller's list.
        titles = new ArrayList<>();

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tabs without a custom view, such as ones not added through setTitle, are left
                // unstyled.
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(textViewId);
                    textView.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    R.color.base_text_color_black_333));
                    textView.setSelected(true);
                    // setTextSize with a bare number uses sp units, so this is 22sp.
                    textView.setTextSize(22);
                    textView.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(textViewId);
                    textView.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    R.color.base_text_color_gray_666));
                    textView.setSelected(false);
                    textView.setTextSize(16);
                    textView.getPaint().setFakeBoldText(false);
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.base_window_bg_white));
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Tabs are appended to any already present, and their TextViews start in the unselected style.
     * TabLayout selects the first tab added to an empty layout, which fires onTabSelected and
     * gives that tab the selected style.
     */
    public void setTitle(ArrayList<String> titles) {
        this.titles = titles;

        for (String title : this.titles) {
            Tab tab = this.newTab();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            linearLayout.setGravity(Gravity.CENTER);

            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            textView.setId(textViewId);
            textView.setGravity(Gravity.BOTTOM);
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.base_window_bg_white));
            textView.setText(title);
            // Takes its minimum width from DimenUtil.dp2px(50), and the one-line limit keeps long
            // titles from wrapping.
            textView.setMinWidth(DimenUtil.dp2px(50));
            textView.setTextSize(16);
            textView.setMaxLines(1);

            linearLayout.addView(textView);

            tab.setCustomView(linearLayout);
            addTab(tab);
        }

    }


    public MoreLiveTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupTabListener();
    }

    public MoreLiveTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupTabListener();
    }
}
