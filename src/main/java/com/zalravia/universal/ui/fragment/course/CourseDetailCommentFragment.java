/*
 * Shows a course's comment list and a five-star row that the user taps to start writing a comment.
 * onCreateView injects the views, wires the star clicks and an event-bus subscription, reads the
 * course prefix from the arguments, paints the stars, then fetches the comments. onResume reloads
 * the user's avatar and fetches the comments again, so creation is followed by two fetches. Each
 * successful fetch refills the shared comments list, and bindAdapter then builds, reattaches or
 * refreshes the adapter. Tapping star N stores N in rating and opens the comment screen with the
 * prefix and the rating.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseCommentEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.ui.activity.CourseCommentActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.CenterCropTransform;
import unnamed.IntRangeEvent;
import unnamed.CircleCropTransform;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import com.bumptech.glide.RequestBuilder;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

/**
 * 课程评论区
 */
@ContentView(R.layout.fragment_course_detail_comment)
public class CourseDetailCommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView. It serves as the context for Glide, the layout
     * manager and the launch intent.
     */
    public Context activity;
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_star_1)
    public TextView rating1;
    @ViewInject(R.id.tv_star_2)
    public TextView rating2;
    @ViewInject(R.id.tv_star_3)
    public TextView rating3;
    @ViewInject(R.id.tv_star_4)
    public TextView rating4;
    @ViewInject(R.id.tv_star_5)
    public TextView rating5;
    /**
     * Read from the "Key_Prefix" argument. It is sent as the course_prefix query parameter and
     * passed on to the comment screen.
     */
    public String coursePrefix;
    /**
     * The adapter is built on this exact list, so a fetch refills it in place instead of replacing
     * it, and the adapter sees the new rows.
     */
    public List<CourseCommentEntity.DatasBean> comments = new ArrayList<>();
    public CommonAdapter adapter;
    /**
     * Unsubscribed before it is replaced in initEvents and again in onDestroy, so at most one bus
     * subscription from this fragment stays live.
     */
    public Subscription subscription;
    @ViewInject(R.id.img)
    public ImageView imageView;
    /**
     * 0 means no star is chosen yet. onClick sets it to 1–5, and star k is highlighted when rating
     * > k-1.
     */
    public int rating=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before initEvents and updateStarBackgrounds touch the star
        // TextViews. readArguments must run before onVisibleToUser so that coursePrefix is set.
        View view = x.view().inject(this, inflater, container);
        activity = getActivity();
        initEvents();
        // Expects the fragment to be created with an arguments bundle holding "Key_Prefix".
        readArguments();
        updateStarBackgrounds();
        onVisibleToUser();
        return view;
    }

    /**
     * 获取评论区数据
     */
    public final void onVisibleToUser() {
        String loadUrl = ApiUrl.getInstance().getObtainCommentsUrl();
        RequestParams params = new RequestParams(loadUrl);
        BaseUI.showDefaultTag(loadUrl);
        params.addHeader("Accept", "application/json");

        UserEntity.DatasBean user = UserDaoProvider.getInstance()
                .getUserDao().getUser();
        // user_id is added only when a user is stored locally. course_prefix is always sent.
        if (user != null) {
            params.addParameter("user_id", user.getId());
        }
        params.addParameter("course_prefix", coursePrefix);

        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CourseCommentEntity courseCommentEntity = new JsonParser().fromJson(s, CourseCommentEntity.class);

                // Only status 1001 with non-null data replaces the list. Any other status, and
                // every error or cancel (their callbacks are empty), leaves the rows already shown
                // unchanged.
                if (courseCommentEntity.getStatus() == 1001 && courseCommentEntity.getDatas() != null) {
                    comments.clear();
                    comments.addAll(courseCommentEntity.getDatas());
                    bindAdapter();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 添加评论区
     */
    public final void openCommentActivity() {

        // Repaints the star row to show the rating that onClick has just set, before leaving for
        // the comment screen.
        updateStarBackgrounds();

        intent.setClass(activity, CourseCommentActivity.class);
        // The comment screen receives the course under "Key_Prefix" and the chosen star count
        // under "Key_Star"; request code 1 identifies this launch in the result.
        intent.putExtra("Key_Prefix", coursePrefix);
        intent.putExtra("Key_Star", rating);
        openActivityForResult(intent, 1);
    }

    public final void bindAdapter() {
        // The adapter is built once, on the first successful load. Later loads refresh it, since it
        // already points at comments, and attach it again when the view has been recreated.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Each row shows the nickname, the indented comment text, a round avatar and the stars
            // for that comment's score.
            adapter = new CommonAdapter<CourseCommentEntity.DatasBean>(activity, R.layout.item_course_main_comment, comments) {
                @Override
                public void convert(ViewHolder holder, CourseCommentEntity.DatasBean topic, int position) {
                    holder.setText(com.zalravia.kidcourse.R.id.tv_title, topic.getNickname());

                    // These prefix characters are painted transparent, from index 0 to
                    // str.length(), so the visible comment starts as far right as the hidden text
                    // is wide, which gives a first-line indent.
                    String str = "缩进缩进缩进";
                    SpannableStringBuilder builder = new SpannableStringBuilder(str + topic.getComment());
                    // 透明的前缀文字用作首行缩进
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                    builder.setSpan(foregroundColorSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ((TextView) holder.getView(R.id.tv_comment)).setText(builder);
                    // 处理头像
                    ImageView imageView = holder.getView(R.id.imgv);
                    RequestBuilder imageRequest = Glide.with(mContext)
                            .load(topic.getHead_portrait())
                            .placeholder(R.drawable.my_pic_favicon);
                    ((RequestBuilder) imageRequest.transform(new CenterCropTransform(), new CircleCropTransform()))
                            .into(imageView);

                    // 解析星级
                    int star = topic.getScore();
                    // For example, a score of 3 lights the first three big stars and leaves stars
                    // 4 and 5 normal. A score of 0 or less lights none, and a score above 5 lights
                    // all five.
                    holder.setBackgroundRes(R.id.tv_star_1, star > 0 ? R.drawable.course_btn_big_star_h : R.drawable.course_btn_big_star_n);
                    holder.setBackgroundRes(R.id.tv_star_2, star > 1 ? R.drawable.course_btn_big_star_h : R.drawable.course_btn_big_star_n);
                    holder.setBackgroundRes(R.id.tv_star_3, star > 2 ? R.drawable.course_btn_big_star_h : R.drawable.course_btn_big_star_n);
                    holder.setBackgroundRes(R.id.tv_star_4, star > 3 ? R.drawable.course_btn_big_star_h : R.drawable.course_btn_big_star_n);
                    holder.setBackgroundRes(R.id.tv_star_5, star > 4 ? R.drawable.course_btn_big_star_h : R.drawable.course_btn_big_star_n);
                }
            };
            recyclerView.setAdapter(adapter);
        } else if (recyclerView.getAdapter() != adapter) {
            // The recreated RecyclerView has no layout manager yet, so one is set before the
            // existing adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public final void initEvents() {
        rating1.setOnClickListener(this);
        rating2.setOnClickListener(this);
        rating3.setOnClickListener(this);
        rating4.setOnClickListener(this);
        rating5.setOnClickListener(this);


        // initEvents runs on every view creation, so the previous subscription is dropped first to
        // keep subscriptions from stacking.
        SubscriptionManager.unsubscribe(subscription);
        subscription = EventBus.getDefault()
                .toObservable(IntRangeEvent.class)
                .observeOn(Rx1SchedulerProvider.getScheduler())
                .subscribe(new Action1<IntRangeEvent>() {
                    @Override
                    public void call(IntRangeEvent intRange) {
                        intRange.getStart();
                    }
                });
        SubscriptionManager.add(subscription);
    }

    // 加载当前用户的头像
    public final void loadUserAvatar() {
        // The avatar is loaded only when a user is stored. Otherwise the ImageView keeps whatever
        // it showed before.
        UserEntity.DatasBean user = UserDaoProvider.getInstance()
                .getUserDao().getUser();
        if (user != null) {
            RequestBuilder imageRequest = Glide.with(activity)
                    .load(user.getHeadPortrait())
                    .placeholder(R.drawable.my_pic_favicon);
            ((RequestBuilder) imageRequest.transform(new CenterCropTransform(), new CircleCropTransform()))
                    .into(imageView);
        }
    }

    public final void updateStarBackgrounds() {
        // This uses the medium star drawables of the input row. For example, a rating of 2
        // highlights stars 1 and 2.
        rating1.setBackgroundResource(rating > 0 ? R.drawable.course_btn_medium_star_h : R.drawable.course_btn_medium_star_n);
        rating2.setBackgroundResource(rating > 1 ? R.drawable.course_btn_medium_star_h : R.drawable.course_btn_medium_star_n);
        rating3.setBackgroundResource(rating > 2 ? R.drawable.course_btn_medium_star_h : R.drawable.course_btn_medium_star_n);
        rating4.setBackgroundResource(rating > 3 ? R.drawable.course_btn_medium_star_h : R.drawable.course_btn_medium_star_n);
        rating5.setBackgroundResource(rating > 4 ? R.drawable.course_btn_medium_star_h : R.drawable.course_btn_medium_star_n);
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        coursePrefix = bundle.getString("Key_Prefix");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the event-bus subscription together with the fragment.
        SubscriptionManager.unsubscribe(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every return to the fragment, so a comment saved on the comment screen shows up
        // in the list once the user comes back.
        loadUserAvatar();
        onVisibleToUser();
    }

    @Override
    public void onClick(View v) {
        // Each star id sets rating to its own position before opening the comment screen. Clicks
        // from any other view are ignored.
        switch (v.getId()) {
            case R.id.tv_star_1:
                rating=1;
                openCommentActivity();
                break;
            case R.id.tv_star_2:
                rating=2;
                openCommentActivity();
                break;
            case R.id.tv_star_3:
                rating=3;
                openCommentActivity();
                break;
            case R.id.tv_star_4:
                rating=4;
                openCommentActivity();
                break;
            case R.id.tv_star_5:
                rating=5;
                openCommentActivity();
                break;
        }
    }
}
