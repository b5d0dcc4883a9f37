/*
 * Fetches the lesson list for one course from the server and shows it in a RecyclerView with two
 * row kinds: category header rows and lesson rows styled by their lock state. The course comes
 * from the fragment arguments when the view is created. Lessons reload on every resume and
 * whenever a login event with status 1 arrives. Tapping a lesson acts on its state code, and one
 * of those actions activates the course on this device through a second request that saves the
 * returned VIP courses and reloads the list.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseLessonEntity;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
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
import unnamed.Rx1SchedulerProvider;
import unnamed.IntRangeEvent;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import unnamed.VipCourseDaoProvider;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.LoginDialogHelper;
import unnamed.CircleCropTransform;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.LoginStatusEvent;
import unnamed.ConfirmDialog4;
import unnamed.PreferenceHelper;
import unnamed.HttpHelper;

@ContentView(R.layout.fragment_course_detail_lesson)
public class CourseDetailListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set from getActivity() in onCreateView and used by the layout manager, the adapter, the
     * dialogs and Glide.
     */
    public Context context;
    @ViewInject(R.id.recy) public RecyclerView recyclerView;

    /**
     * Stays null until the first successful load, and setupAdapter uses that to decide between
     * building the adapter and only notifying it.
     */
    public MultiItemTypeAdapter<CourseLessonEntity.DatasBean> adapter;
    /**
     * This same list instance is handed to the adapter, so the clear/addAll in loadLessons
     * followed by notifyDataSetChanged is enough to refresh the rows.
     */
    public List<CourseLessonEntity.DatasBean> lessons = new ArrayList<>();

    /**
     * loadLessons and activation both dereference this, so readArguments must run before any load.
     */
    public CourseListEntity.DatasBean course;
    public Subscription subscription;

    @Override
    public void onClick(View view) {

    }

    // lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and binds recyclerView here, so this
        // must come before anything touches the view fields.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        // Runs before subscribeEvents and before onResume triggers the first load, so course is
        // set by the time loadLessons reads its prefix.
        readArguments();
        subscribeEvents();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes lock states after the user comes back from another
        // screen.
        loadLessons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Released in onDestroy, not onDestroyView, which is why subscribeEvents drops any earlier
        // subscription before making a new one.
        SubscriptionManager.remove(subscription);
    }

    // logic implementations

    public final void loadLessons() {
        String url = ApiUrl.getInstance().getLessonUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("course_prefix", course.getPrefix());
        params.addParameter("device_id", PreferenceHelper.INSTANCE.getString("device_id", ""));

        UserEntity.DatasBean userData = UserDaoProvider.getInstance().getUserDao().getUser();
        // Requests made without a stored user leave out user_id entirely.
        if (null != userData) params.addParameter("user_id", userData.getId());

        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JsonParser parser = new JsonParser();
                CourseLessonEntity entity = parser.fromJson(s, CourseLessonEntity.class);
                // The list is replaced only when the status is 1001 and the data is non-empty. An
                // empty list or any other status shows the server message and keeps the rows
                // already on screen.
                if (1001 == entity.getStatus() && null != entity.getDatas()
                        && entity.getDatas().size() > 0) {
                    lessons.clear();
                    lessons.addAll(entity.getDatas());
                    setupAdapter();
                }
                else showToast3(entity.getMessage());
            }

            // Network errors and cancellations are ignored, so the previous rows stay as they are.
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

    public final void subscribeEvents() {
        // drop any earlier subscription before subscribing again
        SubscriptionManager.remove(subscription);
        subscription = EventBus.getInstance()
                .toObservable(LoginStatusEvent.class)
                .observeOn(Rx1SchedulerProvider.getInstance())
                .subscribe(new Action1<LoginStatusEvent>() {
                    @Override public void call(LoginStatusEvent status) {
                        // Only status 1 reloads the lessons, and every other login status is
                        // ignored.
                        if (1 == status.getStatus()) {
                            loadLessons();
                        }
                    }
                });

        SubscriptionManager.add(subscription);
    }

    public final void readArguments() {
        // Expects a Parcelable course stored under this key in the fragment arguments.
        course = getArguments().getParcelable("CourseDetailActivity");
    }

    public final void setupAdapter() {
        // The first successful load wires up the layout manager, delegates and click handling, and
        // later loads only notify the existing adapter.
        if (null == adapter) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            adapter = new MultiItemTypeAdapter(context, lessons);
            adapter.addItemViewDelegate(new CourseUnitDelegate());
            adapter.addItemViewDelegate(new CourseTitleDelegate());
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The click position is used directly as an index into lessons, the list the
                    // adapter renders.
                    CourseLessonEntity.DatasBean lesson = lessons.get(position);
                    String prefix = lesson.getPrefix();
                    // Rows with a null or empty prefix ignore taps.
                    if (TextUtils.isEmpty(prefix)) return;

                    final int status = lesson.getState();
                    // The state codes map to actions: -3 offers activation (or login when no user
                    // is stored), 0 shows the lesson message, -2 asks for login, -1 reloads, and 1
                    // posts an event carrying position + 1. For example, tapping row 0 posts
                    // IntRangeEvent(2, 1). Any other state does nothing.
                    switch (status) {
                        case -3: // offer activation on this device to a logged-in user
                            UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
                            if (null != user) {
                                // The confirm dialog receives the course title, and confirming
                                // runs activate with the user captured at tap time.
                                new ConfirmDialog4(context, () -> activate(user), course.getTitle()).show();
                            }
                            else LoginDialogHelper.showLoginDialog(context);

                            break;

                        case 0:
                            showToast3(lesson.getMessage());
                            break;

                        case -2:
                            LoginDialogHelper.showLoginDialog(context);
                            break;

                        case -1:
                            reloadLessons();

                            break;

                        case 1:
                            EventBus.getInstance().post(new IntRangeEvent(2,
                                    position + 1));
                            break;

                        default:
                    }
                }

                private void activate(UserEntity.DatasBean user) {
                    // Sends the stored device_id together with the user id and the course prefix
                    // to the activation request.
                    activateDevice(user.getId(), course.getPrefix(),
                            PreferenceHelper.INSTANCE.getString("device_id", ""));
                }

                @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            recyclerView.setAdapter(adapter);
        }
        else adapter.notifyDataSetChanged();
    }

    public final void reloadLessons() {
        loadLessons();
    }

    public final void activateDevice(String userId, String prefix, String deviceId) {
        String url = ApiUrl.getInstance().getSubscribeVipUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("user_id", userId);
        params.addParameter("course_prefix", prefix);
        params.addParameter("device_id", deviceId);

        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JsonParser parser = new JsonParser();
                ExtendUpdateEntity entity = parser.fromJson(s, ExtendUpdateEntity.class);
                // On success the returned VIP courses are saved locally before the list reloads,
                // so the new lesson states come back from the server.
                if (1001 == entity.getStatus()) {
                    // store the returned vip courses
                    VipCourseDaoProvider.getInstance().getVipCourseDao()
                            .saveVipCourses(entity.getDatas().getVipCourses());

                    showToast3("在此设备上激活成功！");
                    // Reloading makes the rows show their new unlocked look after activation.
                    loadLessons();
                }
                else showToast3(entity.getMessage());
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

    // delegate for course_units

    public class CourseUnitDelegate implements ItemViewDelegate<CourseLessonEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_unit;
        }

        @Override
        public boolean isForViewType(CourseLessonEntity.DatasBean item, int position) {
            // This is the exact complement of CourseTitleDelegate's check, so each item matches
            // exactly one of the two delegates.
            return !item.isHead();
        }

        @Override
        public void convert(ViewHolder holder, CourseLessonEntity.DatasBean data, int position) {
            String name = data.getTitle();

            String starCount = data.getScore();
            // The score is parsed as a float and truncated toward zero, so "4.7" shows as "4" and
            // a null or empty score shows as "0". A non-numeric score throws
            // NumberFormatException.
            int countInt = (int)Float.parseFloat(TextUtils.isEmpty(starCount) ? "0" : starCount);
            starCount = "" + countInt;

            String totalCount = data.getTotal_score();

            // The title view id comes from the com.zalravia.kidcourse R class, while the other ids
            // use this module's R.
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, name)
                    .setText(R.id.tv_num_star, starCount)
                    .setText(R.id.tv_num_total, totalCount);

            ImageView imageView = holder.getView(R.id.imgv);
            boolean locked;
            int state = data.getState();
            // Only states -2 and 1 count as unlocked here. States -3, 0, -1 and any other value
            // render with the lock icon even though taps on them still act.
            if (state != -2 && state != 1) {
                // for locked course unit
                holder.setImageResource(R.id.imgv, R.drawable.course_list_btn_lock_android);
                // Loading through Glide into the same ImageView as the unlocked branch means a
                // recycled row's earlier icon request is replaced rather than finishing later over
                // the lock.
                Glide.with(context).load(R.drawable.course_list_btn_lock_android).into(imageView);
                locked = true;
            } else {
                // for unlocked course unit
                locked = false;
                // Unlocked rows show the lesson icon from its URL, cropped to a circle.
                Glide.with(context).load(data.getIcon())
                        .transform(new CircleCropTransform())
                        .into(imageView);
            }

            // color of title
            holder.setTextColorRes(com.zalravia.kidcourse.R.id.tv_title, locked ?
                            R.color.skin_course_list_title_grey_light :
                            R.color.skin_course_list_title_normal)
                  // color of star number
                  .setTextColorRes(R.id.tv_num_star, !locked ?
                          R.color.skin_course_list_title_yellow :
                          R.color.skin_course_list_title_grey_light)
                  // looks of star icon
                  .setBackgroundRes(R.id.tv_star,
                          locked ? R.drawable.course_list_pic_star_n : R.drawable.course_list_pic_star_h)
                  // visible of next button
                  .setVisible(R.id.tv_next, !locked);
        }
    }

    // delegate for course_unit_titles
    public class CourseTitleDelegate implements ItemViewDelegate<CourseLessonEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_unit_title;
        }

        @Override
        public boolean isForViewType(CourseLessonEntity.DatasBean item, int position) {
            // Header rows carry a category name instead of lesson data.
            return item.isHead();
        }

        @Override
        public void convert(ViewHolder holder, CourseLessonEntity.DatasBean data, int position) {
            // Header rows show only the category, reusing the same tv_title id as lesson rows.
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, data.getCategory());
        }
    }
}
