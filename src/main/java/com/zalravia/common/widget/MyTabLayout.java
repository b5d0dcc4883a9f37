/*
 * A TabLayout whose tabs are custom views built from label beans, each holding one TextView that
 * can be found by the fixed id tabViewId. Every constructor registers a selection listener. It
 * looks that TextView up in a tab's custom view and gives selected tabs dark bold text and
 * unselected tabs gray regular text. setTitle builds and appends one tab per bean. It sets each
 * custom view before adding the tab, so the listener can style the tab on its first selection.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.zalravia.common.R;
import com.zalravia.library_model.bean.CourseFgtLabelBean;

import java.util.ArrayList;

import unnamed.DimenUtil;

public class MyTabLayout extends TabLayout {
    /**
     * Kept for creating tab views and resolving colors and drawables.
     */
    public Context context;
    /**
     * Starts as an empty list and is replaced by the caller's list in setTitle.
     */
    public ArrayList<CourseFgtLabelBean> labels;

    /**
     * The id that setTitle gives each tab's TextView and that the selection listener searches for,
     * so both sides must use this same field.
     */
    public int tabViewId = 123;

    public MyTabLayout(Context context) {
        super(context);
        this.context = context;
        initTabs();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTabs();
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTabs();
    }

    /**
     * 初始化Tab
     */
    public final void initTabs() {
        labels = new ArrayList<>();
        // Registered before any tab exists, so it also sees the automatic selection of the first
        // tab added.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tabs without a custom view are skipped, so tabs added by other code are left
                // unstyled.
                if (tab != null) {
                    if (tab.getCustomView() != null) {
                        TextView text = (TextView) tab.getCustomView().findViewById(tabViewId);
                        text.setTextColor(ContextCompat.getColor(context, R.color.base_text_color_black_333));
                        // Marks the text view selected so its background drawable receives the
                        // selected state.
                        text.setSelected(true);
                        text.getPaint().setFakeBoldText(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab != null) {
                    if (tab.getCustomView() != null) {
                        TextView text = (TextView) tab.getCustomView().findViewById(tabViewId);
                        // Reverses the selected styling with gray text, no selected state and
                        // regular weight.
                        text.setTextColor(ContextCompat.getColor(context, R.color.base_text_color_gray_666));
                        text.setSelected(false);
                        text.getPaint().setFakeBoldText(false);
                    }
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }


    /**
     * 设置Tab
     *
     * @param arrayList ArrayList<CourseFgtLabelBean>
     */
    public void setTitle(ArrayList<CourseFgtLabelBean> arrayList) {
        // Keeps the caller's list itself, and existing tabs are not removed, so a second call
        // appends a second set of tabs; a null list throws on iteration.
        this.labels = arrayList;
        for (CourseFgtLabelBean entity : arrayList) {
            Tab tab = newTab();
            // A full-size wrapper becomes the tab's custom view, with the label text view as its
            // only child.
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(linearParams);
            TextView labelTitleTv = new TextView(context);
            LinearLayout.LayoutParams labelTitleTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelTitleTv.setLayoutParams(labelTitleTvLp);
            // This id is how the selection listener finds the label again.
            labelTitleTv.setId(tabViewId);
            labelTitleTv.setGravity(Gravity.CENTER);
            labelTitleTv.setBackground(ContextCompat.getDrawable(context, com.zalravia.library_res.R.drawable.sel_bg_main_course_tab));
            labelTitleTv.setText(entity.getTitle());
            // The label is at least 75 units wide after DimenUtil.dpToPx, with 8 of the same units
            // of padding above and below.
            labelTitleTv.setMinWidth(DimenUtil.dpToPx(75));
            labelTitleTv.setPadding(DimenUtil.dpToPx(0), DimenUtil.dpToPx(8), DimenUtil.dpToPx(0), DimenUtil.dpToPx(8));
            // setTextSize with a bare number is in scaled pixels; text is limited to a single
            // line.
            labelTitleTv.setTextSize(14);
            labelTitleTv.setMaxLines(1);

            linearLayout.addView(labelTitleTv);
            tab.setCustomView(linearLayout);
            // The custom view is set before addTab because TabLayout selects the first tab added
            // to an empty layout, and that triggers the listener, which needs the label to style
            // it.
            addTab(tab);
        }
    }
}
