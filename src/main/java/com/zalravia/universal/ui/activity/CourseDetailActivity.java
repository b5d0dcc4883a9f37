/*
 * Shows one course's detail screen, choosing which course fragment to place in R.id.rl_content
 * from the course's order state. The course comes from the launching intent or, failing that, from
 * a network lookup by prefix. onCreate reads it, subscribes to event-bus events, then calls
 * refreshCourseView. Later bus events swap in the list or study fragment, pop the back stack, or
 * reload the course after login, with refreshCourseView deciding what to show each time. Both
 * subscriptions are held in fields and released in onDestroy.
 */
package com.zalravia.universal.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.ui.fragment.course.CourseDetailIntroduceFragment;
import com.zalravia.universal.ui.fragment.course.CourseDetailListFragment;
import com.zalravia.universal.ui.fragment.course.CourseDetailStudyFragment;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.IntRangeEvent;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import unnamed.LoginLauncher;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.LoginStatusEvent;
import unnamed.LoggingCallback;
import unnamed.HttpHelper;

/**
 * 功能描述：课程详情
 */
@ContentView(R.layout.activity_course_detail_new)
public class CourseDetailActivity extends BaseUI implements View.OnClickListener{

    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView titleView;

    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;

    @ViewInject(R.id.rl_help)
    public RelativeLayout helpLayout;

    /**
     * Course prefix, read from the intent only when no course entity was passed; the login handler
     * reuses it to reload the same course.
     */
    public String dataPrefix;
    /**
     * Set true when the introduce fragment is shown (order state 0 or 1) and false when the study
     * fragment is shown; refreshCourseView checks it after a login reload.
     */
    public boolean isEnrolled = false;
    /**
     * Holds this activity, set in onCreate, as the context for launching login and the help
     * screen.
     */
    public Context context3;
    /**
     * IntRangeEvent subscription, kept so it can be released before re-subscribing and in
     * onDestroy.
     */
    public Subscription orderSubscription;
    /**
     * LoginStatusEvent subscription, released the same way as orderSubscription.
     */
    public Subscription studySubscription;
    /**
     * Course currently shown; null until read from the intent or loaded, and handed to every
     * fragment created here.
     */
    public CourseListEntity.DatasBean courseEntity;

    /**
     * Pops one back-stack entry or finishes when there is none; in this class only the list
     * fragment is added with a back-stack entry.
     */
    public final void navigateBack() {
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Requests the course matching prefix, adding user_id when someone is logged in; afterLogin is
     * passed through to refreshCourseView so a login-triggered reload is handled differently.
     */
    public final void loadCourseFor(String prefix, final boolean afterLogin) {
        String courseUrl = ApiUrl.getInstance().getCourseUrl();
        RequestParams params = new RequestParams(courseUrl);
        params.addHeader("Accept", "application/json");
        UserEntity.DatasBean currentUser = UserDaoProvider.getInstance().getUserDao().getUser();
        if (currentUser != null) {
            params.addParameter("user_id", currentUser.getId());
        }
        //前缀
        params.addParameter("prefixstr", prefix);
        HttpHelper.getInstance().get3(params, new LoggingCallback<String>() {

            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                CourseListEntity entity = jsonParser.fromJson(result, CourseListEntity.class);
                // Only status 1001 with a non-empty list updates the course, taking the first
                // entry and ignoring the rest; other statuses, errors and cancellations leave the
                // screen unchanged.
                if (entity.getStatus() == 1001) {
                    List<CourseListEntity.DatasBean> data = entity.getDatas();
                    if (data != null && data.size() > 0) {
                        courseEntity = data.get(0);
                        refreshCourseView(afterLogin);
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    /**
     * Renders courseEntity, or starts a load when there is none; the load calls back here only on
     * success, so a failed or empty load leaves the title unset.
     */
    public final void refreshCourseView(boolean afterLogin) {
        if (courseEntity == null) {
            dataPrefix = getIntent().getStringExtra("key_Data_Prefix");
            loadCourseFor(dataPrefix, false);
            return;
        }
        titleView.setText(courseEntity.getTitle());
        // After a login reload, go on only if the introduce fragment was shown before and the
        // order state is now 2. For example, isEnrolled true with state 2 falls through and shows
        // the study fragment, while state 0 or 1 returns here, so a second introduce fragment is
        // not added.
        if (afterLogin && (!isEnrolled || courseEntity.getOrderState() != 2)) {
            return;
        }
        // Order states other than 0, 1 and 2 add no fragment but still update help visibility
        // below.
        switch (courseEntity.getOrderState()) {
            default: {
                break;
            }
            case 2: {
                showStudyFragment();
                isEnrolled = false;
                break;
            }
            case 0:
            case 1: {
                showIntroduceFragment();
                isEnrolled = true;
                break;
            }
        }
        // The help button is hidden for order state 0 and shown for any other state.
        helpLayout.setVisibility((courseEntity.getOrderState() == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Each existing subscription is cleared before a new one is made, so calling this again does
     * not register duplicate handlers.
     */
    public final void bindListeners() {
        backLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        unnamed.SubscriptionManager.unsubscribe(orderSubscription);
        unnamed.SubscriptionManager.add(orderSubscription =
                unnamed.EventBus.getInstance()
                        .ofType(unnamed.IntRangeEvent.class)
                        .observeOn(unnamed.Rx1SchedulerProvider.uiScheduler())
                        .subscribe(new Action1<unnamed.IntRangeEvent>() {
                            @Override
                            public void call(unnamed.IntRangeEvent introduceEvent) {
                                // The event's start value picks the action: 0 opens the list
                                // fragment on the back stack, 1 opens the study fragment (or login
                                // first), 2 pops the back stack; other values do nothing.
                                switch (introduceEvent.getStart()) {
                                    case 0:
                                        showListFragment();
                                        break;
                                    case 1:
                                        showStudyFragmentIfLoggedIn();
                                        break;
                                    case 2:
                                        getSupportFragmentManager().popBackStack();
                                        break;
                                }
                            }
                        }));
        unnamed.SubscriptionManager.unsubscribe(studySubscription);
        unnamed.SubscriptionManager.add(studySubscription =
                unnamed.EventBus.getInstance()
                        .ofType(unnamed.LoginStatusEvent.class)
                        .observeOn(unnamed.Rx1SchedulerProvider.uiScheduler())
                        .subscribe(new Action1<unnamed.LoginStatusEvent>() {
                            @Override
                            public void call(unnamed.LoginStatusEvent loginStatusEvent) {
                                // Status 1 reloads the course with afterLogin true, using the
                                // prefix saved in dataPrefix.
                                if (loginStatusEvent.getStatus() == 1) {
                                    loadCourseFor(dataPrefix, true);
                                }
                            }
                        }));
    }

    /**
     * Reads a course passed under the key CourseDetailActivity; it stays null when the extra is
     * absent, which makes refreshCourseView load by prefix instead.
     */
    public final void readCourseFromIntent() {
        courseEntity = (CourseListEntity.DatasBean) getIntent().getParcelableExtra("CourseDetailActivity");
    }

    /**
     * Adds the introduce fragment with Key_Is_Help false and no back-stack entry, so back finishes
     * the activity rather than removing it.
     */
    public final void showIntroduceFragment() {
        Fragment fragment = new CourseDetailIntroduceFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("Key_Entity", courseEntity);
        arguments.putBoolean("Key_Is_Help", false);
        fragment.setArguments(arguments);
        addFragment(fragment, "CourseDetailIntroduceFragment", false);
    }

    /**
     * Added with a back-stack entry, so back or event value 2 removes it and reveals the fragment
     * beneath.
     */
    public final void showListFragment() {
        Fragment fragment = new CourseDetailListFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("CourseDetailActivity", courseEntity);
        fragment.setArguments(arguments);
        addFragment(fragment, "CourseDetailListFragment", true);
    }

    public final void showStudyFragment() {
        Fragment fragment = new CourseDetailStudyFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("CourseDetailActivity", courseEntity);
        fragment.setArguments(arguments);
        addFragment(fragment, "CourseDetailStudyFragment", false);
    }

    /**
     * With no logged-in user, opens login and adds nothing; the LoginStatusEvent handler then
     * reloads the course. Otherwise the study fragment is added over the current content with
     * right-slide animations and no back-stack entry.
     */
    public final void showStudyFragmentIfLoggedIn() {
        if (UserDaoProvider.getInstance().getUserDao().getUser() == null) {
            LoginLauncher.launch(context3);
            return;
        }

        Fragment fragment = new CourseDetailStudyFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("CourseDetailActivity", courseEntity);
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.renrabex_slide_in_from_right,
                R.anim.renrabex_slide_in_from_right,
                R.anim.renrabex_slide_in_from_right,
                R.anim.slide_out_from_right);
        transaction.add(R.id.rl_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Adds fragment to rl_content; only back-stack additions get the bottom-slide animations, and
     * tag is used only as the back-stack name.
     */
    public final void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.setCustomAnimations(
                    R.anim.renrabex_slide_in_from_bottom,
                    R.anim.renrabex_slide_in_from_bottom,
                    R.anim.renrabex_slide_in_from_bottom,
                    R.anim.renrabex_slide_out_from_bottom);
            transaction.add(R.id.rl_content, fragment).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.rl_content, fragment).commitAllowingStateLoss();
        }
    }


    /**
     * Sends the system back button through navigateBack, matching the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalravia.common.R.id.rl_back) {
            navigateBack();
        } else if (id == R.id.rl_help) {
            // Passes the course under the same key that CourseDetailHelpActivity reads it from.
            intent.setClass(context3, CourseDetailHelpActivity.class);
            intent.putExtra("CourseDetailActivity", courseEntity);
            openActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything below can use context3.
        context3 = this;
        // The intent course must be read before refreshCourseView, otherwise it would always load
        // by prefix; listeners are bound first so fragment and login events are caught from the
        // start.
        readCourseFromIntent();
        bindListeners();
        refreshCourseView(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both subscriptions so bus events no longer reach this finished activity.
        unnamed.SubscriptionManager.unsubscribe(orderSubscription);
        unnamed.SubscriptionManager.unsubscribe(studySubscription);
    }
}
