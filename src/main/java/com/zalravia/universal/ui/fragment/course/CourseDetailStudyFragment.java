/*
 * Shows the sections of a course for one day in a list that is filled from a server request, and
 * routes a tap on a section by the state the server gave it. The course comes from the fragment
 * arguments, and its prefix goes into every request. The list is fetched again on each resume, on
 * a bus event with start 2 (which also picks the index to ask for), and on a login-status event
 * with status 1. When the whole course has state -3, a tap offers to activate the course on this
 * device, and a successful activation fetches the list again. Both bus subscriptions are kept in
 * fields so they can be replaced, and both are released in onDestroy.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.CourseSectionEntity;
import com.zalravia.library_model.renrabex_entity.CourseTodayEntity;
import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.ui.activity.CourseTestPrepareActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.ToastUtil;
import unnamed.Rx1SchedulerProvider;
import unnamed.IntRangeEvent;
import unnamed.CourseHelper;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import unnamed.VipCourseDaoProvider;
import unnamed.LoginLauncher;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.LoginStatusEvent;
import unnamed.ConfirmDialog4;
import unnamed.PreferenceHelper;
import unnamed.HttpHelper;

/**
 * 功能：课程详情栏目
 */
@ContentView(R.layout.fragment_course_detail_study)
public class CourseDetailStudyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The xUtils injection in onCreateView fills these view fields, so they are null until it has
     * run.
     */
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView titleView;
    @ViewInject(R.id.tv_date)
    public TextView dateView;
    @ViewInject(R.id.ll_list)
    public LinearLayout listLayout;
    @ViewInject(R.id.rl_default)
    public RelativeLayout defaultLayout;
    /**
     * Kept so that registerEvents can drop an earlier subscriber before adding a new one, and so
     * that onDestroy can release both.
     */
    public Subscription courseSubscription;
    public Subscription sectionSubscription;

    /**
     * Its prefix goes into both requests, and its title goes into the activation dialog and the
     * trial toast.
     */
    public CourseListEntity.DatasBean course;
    /**
     * Built on the first successful load only; later loads reuse it and just notify it of changes.
     */
    public CommonAdapter adapter;
    public Context context;
    /**
     * -1 means no index parameter is sent, so the server picks the day; otherwise it holds the end
     * value of the last bus event with start 2.
     */
    public int selectedIndex = -1;
    /**
     * The adapter is given this same list instance, so each load clears and refills it in place
     * instead of replacing it.
     */
    public List<CourseSectionEntity.DatasBean> sections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before registerEvents, which sets a click listener on the injected listLayout.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        registerEvents();

        // Only onResume and the bus events start a load, and onResume comes after onCreateView, so
        // course is already set when the first request is built.
        loadArguments();

        return view;
    }

    public final void loadArguments() {

        // Expects the argument bundle to hold the course as a Parcelable under this key.
        course = (CourseListEntity.DatasBean) getArguments().getParcelable("CourseDetailActivity");
    }

    public final void registerEvents() {

        listLayout.setOnClickListener(this);

        // Dropping the old subscriber first stops repeated calls from stacking handlers that would
        // each trigger a load.
        SubscriptionManager.unsubscribe(courseSubscription);
        courseSubscription = EventBus.getDefault().toObservable(IntRangeEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<IntRangeEvent>() {
                    @Override
                    public void call(IntRangeEvent intRange) {

                        // Only events with start 2 carry an index here; for example, start 2 and
                        // end 5 sets selectedIndex to 5 and reloads with index=5.
                        if (intRange.getStart() == 2) {

                            selectedIndex = intRange.getEnd();
                            loadCourseDetail();
                        }
                    }
                });
        SubscriptionManager.add(courseSubscription);

        SubscriptionManager.unsubscribe(sectionSubscription);
        sectionSubscription = EventBus.getDefault().toObservable(LoginStatusEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(new Action1<LoginStatusEvent>() {
                    @Override
                    public void call(LoginStatusEvent loginStatusEvent) {
                        // A status of 1 reloads the list so that the request can now carry the
                        // stored user's id.
                        if (loginStatusEvent.getStatus() == 1)
                            loadCourseDetail();
                    }
                });
        SubscriptionManager.add(sectionSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment comes back, for example after a test screen or the login
        // screen closes.
        loadCourseDetail();
    }

    /**
     * 加载课程详情信息
     */
    public final void loadCourseDetail() {

        String url = ApiUrl.getInstance().getCourseMainUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        // When no user is stored, user_id is left out of the request rather than sent empty.
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        if (user != null) {
            params.addParameter("user_id", user.getId());
        }
        if (-1 != selectedIndex) {
            params.addParameter("index", selectedIndex);
        }
        params.addParameter("course_prefix", course.getPrefix());
        // Falls back to an empty string when no device id has been saved.
        params.addParameter("device_id", PreferenceHelper.INSTANCE.getString("device_id", ""));

        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                CourseTodayEntity entity = new JsonParser().fromJson(result, CourseTodayEntity.class);
                // The views change only when the status is 1001 and data is present; other
                // statuses and the empty error, cancel and finish callbacks keep the current
                // content.
                if (entity.getStatus() == 1001) {
                    if (entity.getDatas() != null) {
                        titleView.setText(entity.getDatas().getTitle());
                        dateView.setText(entity.getDatas().getDay());
                        sections.clear();
                        if (entity.getDatas().getSections() != null) {
                            sections.addAll(entity.getDatas().getSections());
                        }

                        // A missing or empty section list shows the default layout in place of the
                        // list.
                        if (entity.getDatas().getSections() == null || entity.getDatas().getSections().size() == 0) {
                            defaultLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            defaultLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // The layout manager, the adapter and the click listener are set up once,
                        // on the first successful load.
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter = new CommonAdapter<CourseSectionEntity.DatasBean>(context, R.layout.item_course_section, sections) {
                            @Override
                            public void convert(final ViewHolder holder, final CourseSectionEntity.DatasBean section, final int position) {
                                holder.setText(com.zalravia.kidcourse.R.id.tv_title, section.getTitle());//标题
                                // The divider line is hidden only for the first row.
                                holder.setVisible(R.id.tv_line, position != 0);
                                ImageView imageView = (ImageView) holder.getView(R.id.imgv_icon);
                                Glide.with(mContext).load(section.getIcon()).into(imageView);
                                // The title colour is reset on every bind because row views are
                                // recycled.
                                holder.setTextColorRes(com.zalravia.kidcourse.R.id.tv_title, R.color.skin_course_list_title_normal);
                                if (section.getState() == 1) {
                                    float score = section.getScore();
                                    // Star n is lit when score is greater than n-1. For example, a
                                    // score of 2.5 lights stars 1 to 3 and leaves star 4 unlit.
                                    // Stars are lit only for sections in state 1.
                                    holder.setBackgroundRes(R.id.tv_star_1, score > 0 ? R.drawable.course_list_pic_star_h : R.drawable.course_list_pic_star_n);
                                    holder.setBackgroundRes(R.id.tv_star_2, score > 1 ? R.drawable.course_list_pic_star_h : R.drawable.course_list_pic_star_n);
                                    holder.setBackgroundRes(R.id.tv_star_3, score > 2 ? R.drawable.course_list_pic_star_h : R.drawable.course_list_pic_star_n);
                                    holder.setBackgroundRes(R.id.tv_star_4, score > 3 ? R.drawable.course_list_pic_star_h : R.drawable.course_list_pic_star_n);
                                } else {
                                    holder.setBackgroundRes(R.id.tv_star_1, R.drawable.course_list_pic_star_n);
                                    holder.setBackgroundRes(R.id.tv_star_2, R.drawable.course_list_pic_star_n);
                                    holder.setBackgroundRes(R.id.tv_star_3, R.drawable.course_list_pic_star_n);
                                    holder.setBackgroundRes(R.id.tv_star_4, R.drawable.course_list_pic_star_n);
                                }
                            }
                        };
                        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // A course-level state of -3 overrides the section states: a
                                // stored user gets a confirm dialog that activates the course on
                                // this device, and otherwise the login screen opens.
                                if (entity.getDatas().getState() == -3) {
                                    UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
                                    if (user != null) {
                                        ConfirmDialog4 dialog = new ConfirmDialog4(context, new ConfirmDialog4.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                activateDevice(user.getId(), course.getPrefix(), PreferenceHelper.INSTANCE.getString("device_id", ""));
                                            }
                                        }, course.getTitle());
                                        dialog.show();
                                    } else {
                                        LoginLauncher.launch(context);
                                    }

                                } else {
                                    // The position indexes the shared sections list, which is the
                                    // list the adapter shows.
                                    final CourseSectionEntity.DatasBean data = sections.get(position);
                                    // Section states: -2 opens login, -1 calls syncCourse, 1 opens
                                    // the test preparation screen with the course and the section,
                                    // and 0 shows the server message; any other state does
                                    // nothing.
                                    switch (data.getState()) {
                                        case -2:
                                            LoginLauncher.launch(context);
                                            break;
                                        case -1:
                                            syncCourse();
                                            break;
                                        case 1:
                                            intent.setClass(context, CourseTestPrepareActivity.class);
                                            intent.putExtra("Key_Course_Entity", course);
                                            intent.putExtra("Key_Section_Entity", data);
                                            openActivity(intent);

                                            // The trial toast is shown only when CourseHelper
                                            // reports the course prefix as not unique.
                                            if (!CourseHelper.getInstance().isUniquePrefix(course)) {
                                                ToastUtil.show(context, "课程_" + course.getTitle() + "_试学" + data.getTitle());
                                            }
                                            break;
                                        case 0:
                                            showToast3(data.getMessage());
                                            break;
                                    }
                                }
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // Returning false leaves long presses unconsumed.
                                return false;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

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
     * 同步课程
     */
    public final void syncCourse() {

        openActivity(intent);
    }

    /**
     * 在此设备上激活
     */
    public final void activateDevice(String userId, String prefix, String deviceId) {

        // Sends the same user, course prefix and device id that a tap in state -3 passes in.
        String url = ApiUrl.getInstance().getSubscribeVipUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("user_id", userId);
        params.addParameter("course_prefix", prefix);
        params.addParameter("device_id", deviceId);
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ExtendUpdateEntity entity = new JsonParser().fromJson(result, ExtendUpdateEntity.class);
                if (1001 == entity.getStatus()) {
                    // On status 1001, stores the VIP courses that come back, then reloads so the
                    // list reflects the new state.
                    VipCourseDaoProvider.getInstance().getVipCourseDao().saveVipCourses(entity.getDatas().getVipCourses());
                    showToast3("在此设备上激活成功！");

                    loadCourseDetail();
                } else {
                    // A reply with any other status shows the server's message; a network error
                    // shows the fixed failure text below.
                    showToast3(entity.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast3("在此设备上激活失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this fragment and starting loads after it is destroyed.
        SubscriptionManager.unsubscribe(courseSubscription);
        SubscriptionManager.unsubscribe(sectionSubscription);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_list) {

            // Posts an IntRangeEvent with 0 when the list header is tapped. This fragment itself acts
            // only on events whose start is 2.
            EventBus.getDefault().post(new IntRangeEvent(0));
        }
    }
}
