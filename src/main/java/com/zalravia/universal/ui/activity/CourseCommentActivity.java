/*
 * Trims the typed comment, refuses an empty one, then posts it with the stored user's id, the
 * course prefix and the score from the intent. The response decides what happens: status 1001 ends
 * the screen, an unparsed body or any other status shows a retry toast, and a network error shows
 * a toast of its own. The click listeners are set in onCreate on the xUtils-injected views.
 */
package com.zalravia.universal.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.ElrivioSimpleEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.ApiUrl;
import unnamed.HttpHelper;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;

/**
 * Writing a comment on a course (Key_Prefix) with the star rating picked before (Key_Star). A
 * comment the server accepts closes the screen with RESULT_OK.
 */
@ContentView(R.layout.activity_course_comment)
public class CourseCommentActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;
    @ViewInject(R.id.et_comment)
    public EditText commentEdit;
    @ViewInject(R.id.tv_submit)
    public TextView submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is not declared here, so it comes from BaseUI; it is pointed at this activity.
        context = this;
        backLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both clicks come through this one listener and are told apart by view id; other ids do
        // nothing.
        if (view.getId() == com.zalravia.common.R.id.rl_back) {
            finish();
        } else if (view.getId() == R.id.tv_submit) {
            submit();
        }
    }

    public final void submit() {
        String content = commentEdit.getText().toString().trim();
        // Content is trimmed first, so whitespace-only input counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        RequestParams params = new RequestParams(ApiUrl.getInstance().getSubmitCommentsUrl());
        params.addHeader("Accept", "application/json");
        // Without a stored user the request goes out with no user_id parameter at all.
        if (user != null) {
            params.addParameter("user_id", user.getId());
        }
        params.addParameter("course_prefix", getIntent().getStringExtra("Key_Prefix"));
        // A missing Key_Star extra sends a score of 0, and getStringExtra gives null for a missing
        // Key_Prefix.
        params.addParameter("score", getIntent().getIntExtra("Key_Star", 0));
        params.addParameter("content", content);
        HttpHelper.getInstance().post2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ElrivioSimpleEntity entity = new JsonParser().fromJson(result, ElrivioSimpleEntity.class);
                // A null parse result and any status other than 1001 both reach the failure toast,
                // leaving the screen open with the typed text for another try.
                if (entity != null && entity.getStatus() == 1001) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("评论失败，请稍后重试~");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The typed comment stays in the field after a network error.
                showToast("网络异常,请稍后重试~");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
