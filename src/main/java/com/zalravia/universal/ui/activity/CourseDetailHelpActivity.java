/*
 * Shows the course introduction in help mode inside R.id.rl_content, using the course that
 * CourseDetailActivity passes under the extra key CourseDetailActivity; its back button finishes
 * the activity.
 */
package com.zalravia.universal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.ui.fragment.course.CourseDetailIntroduceFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_course_detail_help)
public class CourseDetailHelpActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;

    /**
     * Same introduce fragment as the detail screen but with Key_Is_Help true; the course is null
     * when the extra is missing and is passed on as is.
     */
    public final void showIntroduceFragment() {
        Intent intent = getIntent();
        CourseListEntity.DatasBean courseEntity
                = (CourseListEntity.DatasBean) intent.getParcelableExtra("CourseDetailActivity");
        Fragment courseDetailIntroduceFragment = new CourseDetailIntroduceFragment();
        Bundle args = new Bundle();
        args.putParcelable("Key_Entity", courseEntity);
        args.putBoolean("Key_Is_Help", true);
        courseDetailIntroduceFragment.setArguments(args);

        // Added with no back-stack entry, so the system back button finishes the activity.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_content, courseDetailIntroduceFragment)
                .commitAllowingStateLoss();
    }

    public final void bindListeners() {
        this.backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.zalravia.common.R.id.rl_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited context field before the fragment is added.
        context = this;
        bindListeners();
        showIntroduceFragment();
    }
}
