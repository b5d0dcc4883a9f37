/*
 * Shows the course list fetched from the server, optionally filtered by a prefix list passed in
 * the launching Intent. onCreate wires the back button, reads the prefixes and sets the title, and
 * onResume reloads the list each time the page is shown. A successful response refills courseList
 * in place, and updateRecycler either builds CourseListAdapter over it or notifies the existing
 * adapter. Static getters expose this activity and its intent to the adapter and click listener.
 */
package com.zalravia.universal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import unnamed.MutedLog;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

//课程列表页面
@ContentView(R.layout.activity_course_list)
public class CourseListActivity extends BaseUI implements View.OnClickListener {
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tv_title;

    public CourseListActivity activity;

    //上个界面传递过来的prefix列表
    public List<String> prefixList;

    //课程列表数据
    public List<CourseListEntity.DatasBean> courseList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        // This self reference is what the adapter reads through getActivity.
        activity = this;
        intForClick();
        // readIntent must run before initTitle, because initTitle only changes the title when
        // prefixList is non-null.
        readIntent();
        initTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the rows whenever the user comes back,
        // such as from the detail page.
        loadCourseList();
    }

    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout rl_back;

    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;

    public final void initTitle() {
        if (prefixList != null) {
            tv_title.setText("我的课程");
        }
    }

    public final void loadCourseList() {
        String url = ApiUrl.getInstance().getCourseUrl();
        RequestParams params = new RequestParams(url);

        params.addHeader("Accept", "application/json");

        UserEntity.DatasBean userInfo = UserDaoProvider.getInstance().getUserDao().getUser();
        // user_id is sent only when a stored user exists.
        if (userInfo != null) {
            params.addParameter("user_id", userInfo.getId());
        }

        if (prefixList != null) {
            // prefixstr is added only when prefixes were passed in, so without them the request is
            // unfiltered.
            params.addParameter("prefixstr", joinPrefixes(prefixList));
        }

        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MutedLog.INSTANCE.debug("getCourseList:" + url + "\n" + params + "\n" + result);
                final JsonParser jsonParser = new JsonParser();
                CourseListEntity responseEntity = jsonParser.fromJson(result, CourseListEntity.class);

                // Rows are replaced only when the status is 1001 and at least one item came back.
                // Any other response, and any error, leaves the current rows on screen.
                if (responseEntity.getStatus() == 1001 && responseEntity.getDatas() != null && responseEntity.getDatas().size() > 0) {
                    // Clearing and refilling the same list object keeps the adapter's reference to
                    // it valid for notifyDataSetChanged.
                    courseList.clear();

                    courseList.addAll(responseEntity.getDatas());

                    updateRecycler();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Joins with commas and no trailing separator: ["a","b","c"] gives "a,b,c", one item gives
     * just that item, and an empty list gives "".
     */
    public final String joinPrefixes(List<String> prefixList) {
        String result = "";
        for (int i = 0; i < prefixList.size(); i++) {
            if (i == 0) {
                result = prefixList.get(i);
            } else {
                result += "," + prefixList.get(i);
            }
        }
        return result;
    }

    public final void intForClick() {
        rl_back.setOnClickListener(this);
    }

    public final void readIntent() {
        prefixList = getIntent().getStringArrayListExtra("Key_Intent_Prefix");
    }

    public CommonAdapter adapter;

    public final void updateRecycler() {
        // adapter stays null until the first successful load, so the layout manager and adapter
        // are set only once.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            recyclerView.setAdapter(adapter = new CourseListAdapter(activity, this, R.layout.item_course_list, courseList));

        } else {
            adapter.notifyDataSetChanged();
        }
    }
    //点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled, and it closes this page.
            case com.zalravia.common.R.id.rl_back:
                finish();
                break;
        }
    }


    public Context ctx;

    //供适配器和点击监听访问
    public static Intent getLaunchIntent(CourseListActivity activity) {
        return activity.intent;
    }

    public static Intent getDetailIntent(CourseListActivity activity) {
        return activity.intent;
    }

    public static Intent getBaseIntent(CourseListActivity activity) {
        return activity.intent;
    }

    public static CourseListActivity getActivity(CourseListActivity activity) {
        return activity.activity;
    }
}
