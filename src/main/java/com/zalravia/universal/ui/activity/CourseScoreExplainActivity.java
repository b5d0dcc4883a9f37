/*
 * Shows four fixed score ranges as a vertical list, one row per range with a title and a set of
 * star views, and closes when the back area is tapped. onCreate stores the activity in context5,
 * wires the back click, and then builds the list. The adapter's convert method chooses which star
 * views to restyle from the row position alone, so the order of the strings in scoreList is what
 * ties each range to its star styling.
 */
package com.zalravia.universal.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.universal.base.BaseUI;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(com.zalravia.universal.R.layout.activity_course_score_explain)
public class CourseScoreExplainActivity extends BaseUI implements View.OnClickListener {

    /**
     * Set to the activity in onCreate, and initScoreList reads it for both the layout manager and
     * the adapter, so it must be assigned before that call.
     */
    public Context context5;
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout rlBack;
    @ViewInject(com.zalravia.universal.R.id.recy)
    public RecyclerView recyclerView;

    public final void setBackClickListener() {
        rlBack.setOnClickListener(this);
    }

    /**
     * Rows appear in insertion order with the lowest range first; adding or reordering entries
     * shifts which range gets which star styling, because convert switches on position.
     */
    public final void initScoreList() {
        List<String> scoreList = new ArrayList<>();
        scoreList.add("0~85分");
        scoreList.add("86~90分");
        scoreList.add("91~95分");
        scoreList.add("96~100分");
        recyclerView.setLayoutManager(new LinearLayoutManager(context5));
        CommonAdapter commonAdapter = new CommonAdapter<String>(context5, com.zalravia.universal.R.layout.item_course_score_explain, scoreList) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                // After setting the range text, the switch gives the higher-numbered star views
                // the course_list_pic_medium_star_n background: position 0 changes stars 2 to 4,
                // position 1 changes stars 3 and 4, position 2 changes star 4, and position 3
                // matches no case, so its stars stay as the row layout defines them.
                holder.setText(com.zalravia.kidcourse.R.id.tv_title, s);
                // lower score ranges show fewer filled stars
                switch (position) {
                    case 0:
                        holder.setBackgroundRes(com.zalravia.universal.R.id.tv_star_2, com.zalravia.universal.R.drawable.course_list_pic_medium_star_n);
                        holder.setBackgroundRes(com.zalravia.universal.R.id.tv_star_3, com.zalravia.universal.R.drawable.course_list_pic_medium_star_n);
                        holder.setBackgroundRes(com.zalravia.universal.R.id.tv_star_4, com.zalravia.universal.R.drawable.course_list_pic_medium_star_n);
                        break;
                    case 1:
                        holder.setBackgroundRes(com.zalravia.universal.R.id.tv_star_3, com.zalravia.universal.R.drawable.course_list_pic_medium_star_n);
                        holder.setBackgroundRes(com.zalravia.universal.R.id.tv_star_4, com.zalravia.universal.R.drawable.course_list_pic_medium_star_n);
                        break;
                    case 2:
                        holder.setBackgroundRes(com.zalravia.universal.R.id.tv_star_4, com.zalravia.universal.R.drawable.course_list_pic_medium_star_n);
                        break;
                }
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it just finishes this screen.
        switch (v.getId()) {
            case com.zalravia.common.R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context5 = this;
        setBackClickListener();
        initScoreList();
    }
}
