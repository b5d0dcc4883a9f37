/*
 * Shows the result page after a lesson's tests. It reads the course entries and the lesson and
 * section prefixes from the arguments. It averages the scores of the type-1 entries into a star
 * level from 1 to 4, paints four stars and a message from that level, fades the card in, and posts
 * the level to the server. onCreateView fixes the call order, because the star view and the upload
 * both read the shared level field. A failed or rejected upload offers a retry dialog, and the
 * confirm button finishes the hosting activity. On destroy the recording directory is deleted, and
 * on detach shared clip playback stops.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.ElrivioSimpleEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.LessonFiles;
import unnamed.SharedClipPlayer;
import unnamed.HttpHelper;
import unnamed.JsonConverter;
import unnamed.MessageDialog;
import unnamed.RecordAnalyzer;
import unnamed.ApiUrl;
import unnamed.ViewAnimator;
import unnamed.UserDaoProvider;

/**
 * 新概念课程成绩 Fragment。
 */
@ContentView(R.layout.fragment_course_nce_result)
public class CourseNceResultFragment extends BaseFragment implements View.OnClickListener {

    /* 上下文 */
    public Context context;

    /* 课程实体类 */
    public List<CourseTypeEntity> courseEntities;

    /* 课程前缀 */
    public String lessonPrefix;

    /* 小节前缀 */
    public String sectionPrefix;

    /* 确认 */
    @ViewInject(R.id.tv_confirm)
    public TextView confirmText;

    /* 卡片区域 */
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    /* 评级提醒 */
    @ViewInject(R.id.fragment_intensive_type_input_tv_notice)
    public TextView noticeText;

    /* 星级标志 */
    @ViewInject(R.id.tv_star_1)
    public TextView star1;

    @ViewInject(R.id.tv_star_2)
    public TextView star2;

    @ViewInject(R.id.tv_star_3)
    public TextView star3;

    @ViewInject(R.id.tv_star_4)
    public TextView star4;

    /* 评级 */
    public int level = 0;

    /* 初始化 UI */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every @ViewInject field to the inflated layout; all later steps touch those views,
        // so this has to run first.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        // Arguments are read before scoring because computeStarLevel iterates courseEntities and
        // submitScore sends both prefixes.
        readArguments(); // 读取参数
        bindClickListeners(); // 绑定点击
        computeStarLevel(); // 计算星级
        updateStars(); // 更新星级
        playEntryAnimation(); // 播放入场动画
        // Runs after computeStarLevel so the request carries the computed level rather than the
        // initial 0.
        submitScore(); // 上传成绩

        return view;
    }

    /* 销毁 */
    @Override
    public void onDestroy() {
        super.onDestroy();

        onVisibleToUser();
    }

    /* 销毁时清理文件 */
    public final void onVisibleToUser() {
        LessonFiles.deleteDir(RecordAnalyzer.getInstance().getRecordDir());
    }

    /* 脱离 */
    @Override
    public void onDetach() {
        super.onDetach();

        SharedClipPlayer.getInstance().stop();
    }

    /* 计算成绩 */
    public final void computeStarLevel() {

        // 计算总分
        int totalScore = 0;
        int count = 0;
        // Only entries whose type is 1 are scored; their test scores are summed and counted, and
        // every other entry is ignored.
        for (CourseTypeEntity entity : courseEntities) {
            if (entity.getType() != 1) {
                continue;
            }
            TestBean test = entity.getTest();
            count++;
            totalScore += test.getScore();
        }

        // 计算星级
        int score = totalScore / ((count == 0) ? 1 : count);
        if (0 <= score && score <= 85) {
            level = 1;
        } else if (85 < score && score <= 90) {
            level = 2;
        } else if (90 < score && score <= 95) {
            level = 3;
        } else {
            // Averages above 95, such as 96 or 100, end up here.
            level = 4;
        }
    }

    /* 读取传入的参数 */
    public final void readArguments() {

        // 读取实体类
        courseEntities = getArguments().getParcelableArrayList("Key_Entity");

        // 读取课程前缀
        lessonPrefix = getArguments().getString("Key_Prefix_Lesson");

        // 读取小结前缀
        sectionPrefix = getArguments().getString("Key_Prefix_Section");

        // With at least one entry, the first entry's base URL is joined to save.txt with no
        // separator added, so it has to end with one for the file to sit inside that folder; the
        // file is removed if it exists, and an empty list skips this.
        if (courseEntities.size() > 0) {
            String baseUrl = courseEntities.get(0).getBaseUrl();
            String path = baseUrl.substring(0, baseUrl.length()) + "save.txt";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /* 绑定点击 */
    public final void bindClickListeners() {
        confirmText.setOnClickListener(this); // 绑定确认
    }

    /* 绑定点击 */
    @Override
    public void onClick(View v) {

        // 确定
        if (v.getId() == R.id.tv_confirm) {
            // Only the confirm view is handled, and it closes the hosting activity.
            getActivity().finish();
        }
    }

    /* 更新星级 */
    public final void updateStars() {
        // Star n is lit when level is at least n, so level 3 lights the first three stars and
        // leaves the fourth unlit.
        star1.setBackgroundResource(level > 0 ? R.drawable.course_pic_star2_s : R.drawable.course_pic_star2_n);
        star2.setBackgroundResource(level > 1 ? R.drawable.course_pic_star2_s : R.drawable.course_pic_star2_n);
        star3.setBackgroundResource(level > 2 ? R.drawable.course_pic_star2_s : R.drawable.course_pic_star2_n);
        star4.setBackgroundResource(level > 3 ? R.drawable.course_pic_star2_s : R.drawable.course_pic_star2_n);

        // Levels 1 and 2 share one message; a level outside 0 to 4 leaves the notice text as it
        // was.
        switch (level) {
            case 0:
                noticeText.setText("真遗憾..");
                break;
            case 1:
            case 2:
                noticeText.setText("请继续加油~");
                break;
            case 3:
                noticeText.setText("差点就满星了呢！");
                break;
            case 4:
                noticeText.setText("你真是个天才！");
                break;
        }
    }

    /* 重试机制 */
    public final void showRetryDialog() {
        // Confirm may have finished the page before the request failed; no dialog is shown then.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        new MessageDialog(context).setContent("提交成绩失败")
                .setTitle("请检查你的网络环境后再试")
                .setLeftText("取消").setLeftListener(new MessageDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightText("重试").setRightListener(new MessageDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                        // Retrying sends the whole request again with the same level; if it fails
                        // again, another dialog appears.
                        submitScore();
                    }
                }).show();
    }

    /* 播放入场动画 */
    public final void playEntryAnimation() {
        ViewAnimator.animate(totalLayout).alpha(0.7f, 1).decelerate().duration(300).start();
    }

    /* 上传进度 */
    public final void submitScore() {

        // 加载用户数据
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        // With no stored user nothing is uploaded and no dialog is shown.
        if (user == null) {
            return;
        }

        String url = ApiUrl.getInstance().getSubmitSectionProgressUrl(); // 创建地址
        RequestParams params = new RequestParams(url); // 创建请求

        // 装载键值对
        params.addHeader("Accept", "application/json");
        params.addParameter("user_id", user.getId());
        params.addParameter("lessonPrefix", lessonPrefix);
        params.addParameter("sectionPrefix", sectionPrefix);
        // The score parameter carries the star level (1 to 4), not the averaged test score.
        params.addParameter("score", level);

        HttpHelper.getInstance().post2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonConverter jsonParser = new JsonConverter();
                ElrivioSimpleEntity response = jsonParser.fromJson(result, ElrivioSimpleEntity.class);
                // Any status other than 1001 counts as a failure and offers a retry, the same as a
                // network error.
                if (response.getStatus() != 1001) {
                    showRetryDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showRetryDialog();
            }

            // Cancelled and finished callbacks do nothing, so a cancelled request shows no dialog.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
