/*
 * Shows a lesson summary: it grades the lesson's entries into a 0–4 star score, lists feedback
 * rows and sends the score to the server. onCreate runs the steps in a fixed order: read the
 * intent extras, compute the score and flags, build the list, wire the buttons, then submit.
 * computeScore fills the shared fields (score, fullStar, the three majority and bad-record flags,
 * badRecords). The list delegates and submitScore then only read these fields. Leaving through
 * either button deletes the recording directory before the activity finishes.
 */
package com.zalravia.universal.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.renrabex_entity.ElrivioSimpleEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.BadRecordAdapter;
import unnamed.LessonFiles;
import unnamed.JsonParser;
import unnamed.MessageDialog;
import unnamed.UserDaoProvider;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.RecordAnalyzer;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

/**
 * 描述：课程小结界面
 */
@ContentView(R.layout.activity_course_score)
public class CourseScoreActivity extends BaseUI implements View.OnClickListener {

    /**
     * Audio recording and external storage permissions, requested together when the screen is
     * created.
     */
    private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.recy)
    private RecyclerView recyclerView;
    @ViewInject(com.zalravia.common.R.id.rl_back)
    private RelativeLayout rlBack;
    @ViewInject(R.id.tv_continue)
    private TextView tvContinue;

    /**
     * Stays null until the first showScoreList call, which creates it and attaches every row
     * delegate.
     */
    private MultiItemTypeAdapter<ScoreItem> scoreAdapter;
    /**
     * Lesson entries from the intent; computeScore treats type 1 entries as pronunciation tests
     * and every other type as a learning activity.
     */
    private List<CourseTypeEntity> entities;
    private String title;
    private String lessonPrefix;
    private String sectionPrefix;
    private Context context;
    private boolean activePlayMajority = false;//超过半数为积极摹仿
    private boolean activeRecordMajority = false;//超过半数为积极录音
    private boolean noBadRecords = false;//没有难音
    /**
     * Set only when the average test score maps to four stars; it adds the full-star row after the
     * star row.
     */
    private boolean fullStar = false;
    /**
     * Tests of type 400 or 401 scoring under 80; computeScore clears and refills this list, and
     * the bad-record row displays it.
     */
    private List<TestBean> badRecords = new ArrayList<>();
    private int score = 0;//0  1  2  3  4

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Request code 2654 asks for the recording and storage permissions as soon as the screen
        // opens.
        requestPermissions(permissions, 2654);
        // Must come first, because computeScore iterates the entities it reads and submitScore
        // sends its prefixes.
        readIntentExtras();
        // Must come before showScoreList and submitScore, which read the score and flags it sets.
        computeScore();
        showScoreList();
        setClickListeners();
        submitScore();
    }

    private void showScoreList() {
        tvTitle.setText(title);
        // Row order is fixed: the star row always comes first, then full star if earned, then one
        // row for each check that failed (play, record, bad records).
        final List<ScoreItem> items = new ArrayList<>();

        ScoreItem activityScoreItem = new ScoreItem();
        activityScoreItem.setType(0);
        items.add(activityScoreItem);

        if (fullStar) {
            ScoreItem item = new ScoreItem();
            item.setType(4);
            items.add(item);
        }

        if (activePlayMajority == false) {
            ScoreItem item = new ScoreItem();
            item.setType(1);
            items.add(item);
        }

        if (activeRecordMajority == false) {
            ScoreItem item = new ScoreItem();
            item.setType(2);
            items.add(item);
        }

        if (noBadRecords == false) {
            ScoreItem item = new ScoreItem();
            item.setType(3);
            items.add(item);
        }

        // On the first call, sets up the layout manager and registers one delegate per row type;
        // later calls only refresh the adapter.
        if (scoreAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            scoreAdapter = new MultiItemTypeAdapter<>(context, items);
            scoreAdapter.addItemViewDelegate(new StarItemDelegate());
            scoreAdapter.addItemViewDelegate(new FullStarItemDelegate());
            scoreAdapter.addItemViewDelegate(new ActivePlayNoItemDelegate());
            scoreAdapter.addItemViewDelegate(new ActiveRecordNoItemDelegate());
            scoreAdapter.addItemViewDelegate(new BadRecordItemDelegate());
            recyclerView.setAdapter(scoreAdapter);

            // After 20 ms, scrolls back to the first row so the summary opens on the star row once
            // the list has laid out.
            recyclerView.postDelayed(new Runnable() {
                                         public void run() {
                                             recyclerView.scrollToPosition(0);
                                         }
                                     },
                    20);
        } else {
            scoreAdapter.notifyDataSetChanged();
        }
    }

    private void deleteRecordDir() {
        // Removes the recording directory tracked by the shared RecordAnalyzer; both exit buttons
        // call this before finishing.
        LessonFiles.deleteDir(RecordAnalyzer.getInstance().getRecordDir());
    }

    /**
     * Draws the star row; each of the four stars is lit when score exceeds its index, so a score
     * of 3 lights stars 1–3 and leaves star 4 unlit.
     */
    private class StarItemDelegate implements ItemViewDelegate<ScoreItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_score_star;
        }

        @Override
        public boolean isForViewType(ScoreItem item, int position) {
            return item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, ScoreItem item, int position) {
            //设置图片
            holder.setBackgroundRes(R.id.tv_star_1,
                    score > 0?R.drawable.course_list_pic_big_star_h:R.drawable.course_list_pic_big_star_n);
            holder.setBackgroundRes(R.id.tv_star_2,
                    score > 1?R.drawable.course_list_pic_big_star_h:R.drawable.course_list_pic_big_star_n);
            holder.setBackgroundRes(R.id.tv_star_3,
                    score > 2?R.drawable.course_list_pic_big_star_h:R.drawable.course_list_pic_big_star_n);
            holder.setBackgroundRes(R.id.tv_star_4,
                    score > 3?R.drawable.course_list_pic_big_star_h:R.drawable.course_list_pic_big_star_n);
            //点击展开说明
            holder.setOnClickListener(R.id.ll_explain, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the screen that explains how the stars are given.
                    intent.setClass(context, CourseScoreExplainActivity.class);
                    openActivity(intent);
                }
            });
        }
    }

    /**
     * Static row for a four-star result; it has nothing to bind.
     */
    private class FullStarItemDelegate implements ItemViewDelegate<ScoreItem> {

        @Override
        public boolean isForViewType(ScoreItem item, int position) {
            return item.getType() == 4;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_score_fullstar;
        }

        @Override
        public void convert(ViewHolder holder, ScoreItem item, int position) {

        }
    }

    /**
     * Static row shown when no more than half of the learning activities were active play.
     */
    private class ActivePlayNoItemDelegate implements ItemViewDelegate<ScoreItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_score_star_active_play_no;
        }

        @Override
        public boolean isForViewType(ScoreItem item, int position) {
            return item.getType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, ScoreItem item, int position) {

        }
    }

    /**
     * Static row shown when no more than half of the learning activities were active recording.
     */
    private class ActiveRecordNoItemDelegate implements ItemViewDelegate<ScoreItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_score_star_active_record_no;
        }

        @Override
        public boolean isForViewType(ScoreItem item, int position) {
            return item.getType() == 2;
        }

        @Override
        public void convert(ViewHolder holder, ScoreItem item, int position) {

        }
    }

    private class BadRecordItemDelegate implements ItemViewDelegate<ScoreItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_score_star_badrecord;
        }

        @Override
        public boolean isForViewType(ScoreItem item, int position) {
            return item.getType() == 3;
        }

        @Override
        public void convert(ViewHolder holder, ScoreItem item, int position) {
            // Builds a fresh BadRecordAdapter over the shared badRecords list on every bind, so
            // the inner list shows whatever computeScore collected.
            ListView listView = holder.getView(R.id.lv);
            BadRecordAdapter adapter = new BadRecordAdapter(context, badRecords);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Row model holding only a type code: 0 stars, 1 play, 2 record, 3 bad records, 4 full star;
     * each delegate claims exactly one code.
     */
    private class ScoreItem {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 计算星级：
     * <p>
     * 1.发音准确度：按所有跟读评分的平均分给出1到4颗星，4颗星为满星
     * <p>
     * 2.难音：题型为400、401且评分低于80的记录
     * <p>
     * 3.积极性：超过半数的学习活动为积极模仿|积极录音时记下
     */
    private void computeScore() {
        // Clearing first keeps repeated calls from adding the same bad records again.
        badRecords.clear();

        int numLearn = 0;
        int numTest = 0;
        int activePlayNo = 0;
        int activeRecordNo = 0;
        int totalScore = 0;
        for (CourseTypeEntity typeEntity : entities) {
            int type = typeEntity.getType();
            if (type == 1) {//跟读
                TestBean test = typeEntity.getTest();
                //总分
                totalScore += test.getScore();
                numTest ++;
                // Only the 400 and 401 test types can become bad records; other types only add to
                // the average.
                String testType = typeEntity.getTest().getType();
                switch (testType) {
                    case "400":
                    case "401":
                        //难音
                        if (typeEntity.getTest().getScore() < 80) {
                            badRecords.add(test);
                            // A highlighted span is attached only when the test has a non-empty
                            // recognition result to compare with its text.
                            if (!TextUtils.isEmpty(test.getResult())) {
                                RecordAnalyzer analyzer = RecordAnalyzer.getInstance();
                                test.setSpan(analyzer.evaluate(test.getText(), test.getResult()).spannable);
                            }
                        }
                        break;
                }
            } else {//学习活动:积极性
                numLearn++;
                if (typeEntity.isActivePlay()) {
                    activePlayNo ++;
                }
                if (typeEntity.isActiveRecord()) {
                    activeRecordNo ++;
                }
            }
        }

        //1.发音准确度
        int averageScore = totalScore / (numTest == 0?1:numTest);
        if (averageScore >= 0 && averageScore <= 85) {
            score = 1;
        } else if (85 < averageScore && averageScore <= 90) {
            score = 2;
        } else if (90 < averageScore && averageScore <= 95) {
            score = 3;
        } else {
            score = 4;
            fullStar = true;
        }
        //4.无难音
        noBadRecords = badRecords.size() == 0?true:false;
        //3.超过半数积极参与度
        if (activePlayNo > numLearn/2) {
            activePlayMajority = true;
        }
        if (activeRecordNo > numLearn/2) {
            activeRecordMajority = true;
        }
    }

    /**
     * 设置监听
     */
    private void setClickListeners() {
        // The activity handles both clicks itself in onClick.
        rlBack.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    /**
     * 获取传入的参数
     */
    private void readIntentExtras() {
        // The entity list extra must be present, since size() is called on it right below.
        entities = getIntent().getParcelableArrayListExtra("Key_Entity");
        title = getIntent().getStringExtra("Key_Title");
        lessonPrefix = getIntent().getStringExtra("Key_Prefix_Lesson");
        sectionPrefix = getIntent().getStringExtra("Key_Prefix_Section");

        if (entities.size() > 0) {
            //如果存在save.txt文件，删除
            String dPath = entities.get(0).getBaseUrl();
            dPath = dPath.substring(0, dPath.length());
            dPath += "save.txt";
            File saveFile = new File(dPath);
            if (saveFile.exists()) {
                saveFile.delete();
            }
        }
    }

    /**
     * Offers cancel or retry; retry dismisses the dialog and runs submitScore again with the same
     * computed score.
     */
    private void showSubmitFailDialog() {
        new MessageDialog(context)
                .setContent("提交成绩失败")
                .setTitle("请检查你的网络环境后再试")
                .setLeftText("取消")
                .setLeftListener(new MessageDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightText("重试")
                .setRightListener(new MessageDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                        //提交结果
                        submitScore();
                    }
                })
                .show();
    }

    private void submitScore() {
        //提交服务器，记录分数
        UserEntity.DatasBean userEntity = UserDaoProvider.getInstance().getUserDao().getUser();
        if (userEntity == null) return;
        String url = ApiUrl.getInstance().getSubmitSectionProgressUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("user_id", userEntity.getId());
        params.addParameter("lessonPrefix", lessonPrefix);
        params.addParameter("sectionPrefix", sectionPrefix);
        // Sends the 0–4 star value computed by computeScore together with the lesson and section
        // prefixes from the intent.
        params.addParameter("score", score);
        HttpHelper.getInstance().post2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                ElrivioSimpleEntity bean = parser.fromJson(result, ElrivioSimpleEntity.class);
                // Only status 1001 counts as success; any other status shows the retry dialog.
                if (bean.getStatus() != 1001) {
                    showSubmitFailDialog();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Network or request failures also show the retry dialog; cancellation shows
                // nothing.
                showSubmitFailDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and continue act the same way: delete the recording directory and close the screen.
        if (id == com.zalravia.common.R.id.rl_back) {
            deleteRecordDir();
            finish();
        } else if (id == R.id.tv_continue) {
            deleteRecordDir();
            finish();
        }
    }
}
