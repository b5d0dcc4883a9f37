/*
 * Handles a tap on one course row. Types 0 and 1 open CourseDetailActivity with the row's bean as
 * an extra, and every other type only shows an unsupported-type toast.
 */
package com.zalravia.universal.ui.activity;

import android.view.View;

import com.zalravia.library_model.renrabex_entity.CourseListEntity;

import unnamed.ToastUtil;
import unnamed.CourseHelper;

public class CourseItemClickListener implements View.OnClickListener {
    private final CourseListEntity.DatasBean bean;
    private final CourseListAdapter adapter;

    public CourseItemClickListener(CourseListAdapter adapter, CourseListEntity.DatasBean bean) {

        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        int type = bean.getType();
        if (type == 0 || type == 1) {
            // The three getters all return the same intent field of the activity, so the class and
            // extra set here must be in place before openActivity sends it.
            CourseListActivity.getLaunchIntent(adapter.activity).setClass(CourseListAdapter.getAdapterContext(adapter), CourseDetailActivity.class);
            CourseListActivity.getDetailIntent(adapter.activity).putExtra("CourseDetailActivity", bean);
            adapter.activity.openActivity(CourseListActivity.getBaseIntent(adapter.activity));

            // The trial toast appears only when CourseHelper does not report the bean as a unique
            // prefix, which is the same test the adapter uses for its label.
            if (!CourseHelper.getInstance().isUniquePrefix(bean)) {
                ToastUtil.show(CourseListAdapter.getListContext(adapter), "课程_" + bean.getTitle() + "_免费试学");
            }
        } else {
            adapter.activity.showToast5("当前版本并不支持的类型");
        }
    }
}
