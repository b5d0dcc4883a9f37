/*
 * Builds a user-center screen that shows either a signed-in user card or a sign-in prompt, a
 * horizontal row of the user's active VIP programs, and a course entry that appears only when VIP
 * courses are stored. onCreateView injects the views, wires click listeners, subscribes to
 * user-data and login-status events, and posts a first fill of the user card. onResume and the
 * event callbacks call the same update methods, so the visible state follows the stored user, the
 * stored VIP courses and VipChecker. Clicks go through onClick, which opens the shared intent.
 */
package com.zalravia.universal.others.ipa;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;
import com.zalravia.library_model.renrabex_entity.ProgramVIPEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.mvvm.activity.MineHistoryActivity;
import com.zalravia.universal.ui.activity.CourseListActivity;
import com.zalravia.universal.ui.activity.SettingActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.ToastUtil;
import unnamed.Rx1SchedulerProvider;
import unnamed.CircleCropTransform;
import unnamed.UserDao;
import unnamed.UserDaoProvider;
import unnamed.VipCourseDaoProvider;
import unnamed.ProgramVipDaoProvider;
import unnamed.UserDataEvent;
import unnamed.AppInfo;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.LoginStatusEvent;
import unnamed.VipChecker;

@ContentView(R.layout.fragment_main_mycenter_ipa)
public class IpaMainMyFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_cache)
    public LinearLayout llCache;

    @ViewInject(R.id.ll_history)
    public LinearLayout llHistory;

    @ViewInject(R.id.ll_note)
    public LinearLayout llNote;

    @ViewInject(R.id.ll_collect)
    public LinearLayout llCollect;

    @ViewInject(R.id.ll_order)
    public LinearLayout llOrder;

    @ViewInject(R.id.ll_award)
    public LinearLayout llAward;

    @ViewInject(R.id.ll_setting)
    public LinearLayout llSetting;

    @ViewInject(R.id.ll_vip_extend)
    public LinearLayout llVipExtend;

    @ViewInject(R.id.tv_regist)
    public TextView tvRegist;

    @ViewInject(R.id.tv_login)
    public TextView tvLogin;

    @ViewInject(R.id.rl_user_has)
    public RelativeLayout rlUserHas;

    @ViewInject(R.id.rl_user_empty)
    public RelativeLayout rlUserEmpty;

    @ViewInject(R.id.imgv_head)
    public ImageView imgvHead;

    @ViewInject(R.id.tv_nickname)
    public TextView tvNickname;

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.tv_id)
    public TextView tvId;

    @ViewInject(R.id.recy_vip)
    public RecyclerView recyVip;

    @ViewInject(com.renrabex.video.course.R.id.ll_vip)
    public LinearLayout llVip;

    @ViewInject(R.id.rl_course)
    public RelativeLayout rlCourse;

    @ViewInject(R.id.ll_course)
    public LinearLayout llCourse;

    /**
     * Both subscriptions are kept so they can be unsubscribed before a resubscribe and again in
     * onDestroy.
     */
    public Subscription userDataSubscription;

    public Subscription loginStatusSubscription;


    /**
     * Set from getActivity() in onCreateView and null before then. Glide, the toasts, the layout
     * manager and the application-id checks all read it.
     */
    public Context context;


    /**
     * Created on the first refreshVipList call that finds a user. Later calls only notify it,
     * because it wraps vipDatas by reference.
     */
    public CommonAdapter adapter;

    public UserDao userDao;

    public final void initUserManager() {
        this.userDao = UserDaoProvider.getInstance().getUserDao();
    }

    public final void subscribeEvents() {
        // Unsubscribing first leaves at most one live subscription per event type if
        // subscribeEvents runs more than once.
        SubscriptionManager.unsubscribe(userDataSubscription);
        userDataSubscription = EventBus.getDefault()
                .ofType(UserDataEvent.class)
                .observeOn(Rx1SchedulerProvider.getInstance())
                .subscribe(new Action1<UserDataEvent>() {
                    @Override
                    public void call(UserDataEvent userDataEvent) {

                        // The user may be null, which switches the screen to the sign-in prompt
                        // layout.
                        updateUserInfo(userDataEvent.getUser());
                    }
                });
        SubscriptionManager.add(userDataSubscription);

        SubscriptionManager.unsubscribe(loginStatusSubscription);
        loginStatusSubscription = EventBus.getDefault()
                .ofType(LoginStatusEvent.class)
                .observeOn(Rx1SchedulerProvider.getInstance())
                .subscribe(new Action1<LoginStatusEvent>() {
                    @Override
                    public void call(LoginStatusEvent loginStatusEvent) {

                        // Status 1 runs updateCourseEntry and then hideCourseForSpeaking. Because
                        // of that order, the listed application id ends with llCourse GONE even if
                        // the entry was just made visible. Status 0 refreshes the VIP list, and
                        // any other status is ignored.
                        switch (loginStatusEvent.getStatus()) {
                            case 1:
                                updateCourseEntry();
                                hideCourseForSpeaking();
                                break;
                            case 0:
                                refreshVipList();
                                break;
                        }
                    }
                });
        SubscriptionManager.add(loginStatusSubscription);
    }

    public final void setClickListeners() {
        llCache.setOnClickListener(this);
        llHistory.setOnClickListener(this);
        llNote.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llAward.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        rlUserHas.setOnClickListener(this);
        rlCourse.setOnClickListener(this);
        llVipExtend.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        String packageName = AppInfo.getApplicationId(context);
        // For the one listed application id, updateCourseEntry is skipped, so llCourse keeps the
        // GONE state set in onCreateView. Every other id recomputes the course entry on each
        // resume.
        switch (packageName) {
            case "com.binfenyingyu.speaking":
                break;
            default:

                updateCourseEntry();
                break;
        }
        // Runs on every resume whatever the application id, so VIP status changes made on other
        // screens show up on return.
        refreshVipList();
    }

    public final void hideCourseForSpeaking() {
        String packageName = AppInfo.getApplicationId(context);
        switch (packageName) {
            case "com.binfenyingyu.speaking":
                llCourse.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * A non-null user shows the user card and a null user shows the empty prompt. The nickname
     * uses the name, falling back to the username. For example, name "" and username "abc" shows
     * "abc" in both text views. If both are empty, the nickname keeps its previous text.
     */
    public final void updateUserInfo(UserEntity.DatasBean user) {

        if (user != null) {
            // user has signed.
            rlUserHas.setVisibility(View.VISIBLE);
            rlUserEmpty.setVisibility(View.GONE);

            // The placeholder shows until the portrait loads, and CircleCropTransform is applied
            // to the loaded image.
            Glide.with(context).load(user.getHeadPortrait()).placeholder(R.drawable.my_pic_favicon).transform(new CircleCropTransform()).into(imgvHead);

            String nickname = user.getName();
            if (!TextUtils.isEmpty(nickname)) {
                tvNickname.setText(nickname);
            } else {
                String username = user.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    tvNickname.setText(username);
                }
            }
            // The id line always shows the username, even when it is empty.
            tvId.setText(user.getUsername());

        } else {
            // user has not signed.
            rlUserHas.setVisibility(View.GONE);
            rlUserEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is set in two steps: GONE when no user is stored; with a user, VISIBLE only if
     * the stored VIP course list is non-empty. For example, a signed-in user with 0 stored courses
     * ends GONE.
     */
    public final void updateCourseEntry() {
        UserDao userDao = UserDaoProvider.getInstance().getUserDao();
        UserEntity.DatasBean user = userDao.getUser();
        llCourse.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user == null) return;
        List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipInfos = VipCourseDaoProvider.getInstance().getVipCourseDao().getAllVipCourses();
        llCourse.setVisibility(vipInfos.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The adapter holds this same list, so refreshVipList must mutate it in place with clear and
     * add; reassigning it would leave the adapter showing the old list.
     */
    public List<ProgramVIPEntity.DatasBean> vipDatas = new ArrayList<>();

    public final void refreshVipList() {
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        llVip.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user == null) {
            return;
        }
        // Only programs whose prefix passes VipChecker.isVip are kept. For example, 3 stored
        // programs with 1 passing gives a visible row with one icon, and 0 passing hides llVip.
        List<ProgramVIPEntity.DatasBean> datas = ProgramVipDaoProvider.getInstance().getProgramVipDao().getProgramVipsByType(2);
        vipDatas.clear();
        for (ProgramVIPEntity.DatasBean data : datas) {
            if (!VipChecker.isVip(data.getPrefix())) continue;
            vipDatas.add(data);
        }
        llVip.setVisibility(vipDatas.size() == 0 ? View.GONE : View.VISIBLE);

        // The first call builds a horizontal layout manager and the adapter, and later calls only
        // notify the existing adapter. Without the null check, every resume would replace the
        // adapter and its click listener.
        if (adapter == null) {


            LinearLayoutManager mgr = new LinearLayoutManager(context);
            mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyVip.setLayoutManager(mgr);

            adapter = new CommonAdapter<ProgramVIPEntity.DatasBean>(context, R.layout.item_vip_icon, vipDatas) {

                @Override
                public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, ProgramVIPEntity.DatasBean item, int position) {
                    ImageView imgv = holder.getView(R.id.imgv);
                    // mContext is the context CommonAdapter was built with, and each icon is
                    // loaded from the item's icon URL.
                    Glide.with(mContext).load(item.getIcon_img()).into(imgv);
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    openActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
            recyVip.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The history, setting and course cases set the intent's target class before opening it.
        // The other cases open the intent without changing it here. Where a toast is shown, it
        // follows openActivity.
        switch (v.getId()) {
            case R.id.tv_regist:
                openActivity(intent);
                break;
            case R.id.tv_login:
                openActivity(intent);
                break;
            case R.id.rl_user_has:
                openActivity(intent);
                break;

            case R.id.ll_cache:
                openActivity(intent);
                ToastUtil.show(context, "mine_local");
                break;
            case R.id.ll_history:
                intent.setClass(context, MineHistoryActivity.class);
                openActivity(intent);
                break;
            case R.id.ll_note:
                openActivity(intent);
                ToastUtil.show(context, "mine_note");
                break;
            case R.id.ll_collect:
                openActivity(intent);
                ToastUtil.show(context, "mine_fav");
                break;
            case R.id.ll_order:
                openActivity(intent);
                ToastUtil.show(context, "mine_suscribe");
                break;
            case R.id.ll_award:
                openActivity(intent);
                ToastUtil.show(context, getString(R.string.count_pay));
                break;
            case R.id.ll_setting:
                intent.setClass(context, SettingActivity.class);
                openActivity(intent);
                ToastUtil.show(context, "mine_setting");
                break;
            case R.id.ll_vip_extend:
                openActivity(intent);
                break;
            case R.id.rl_course:

                // Collects the prefix of every stored VIP course into a string list sent under
                // "Key_Intent_Prefix". With no stored courses, an empty list is sent.
                List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipInfos = VipCourseDaoProvider.getInstance().getVipCourseDao().getAllVipCourses();
                ArrayList<String> prefixs = new ArrayList<>();
                for (ExtendUpdateEntity.DatasBean.VipInfosBean vipInfo : vipInfos) {
                    prefixs.add(vipInfo.getVip_prefix());
                }

                intent.setClass(context, CourseListActivity.class);
                intent.putStringArrayListExtra("Key_Intent_Prefix", prefixs);
                openActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to come first, because every later step here reads injected views.
        View view = x.view().inject(this, inflater, container);

        // Context must be set before hideCourseForSpeaking and the posted user fill, both of which
        // read it.
        this.context = getActivity();
        initUserManager();

        setClickListeners();
        // The subscriptions start before the first user fill, so an event arriving early still
        // reaches updateUserInfo.
        subscribeEvents();

        // For the listed application id, this hides the course entry at creation;
        // updateCourseEntry never runs for that id in onResume.
        hideCourseForSpeaking();

        // Posting defers the first user fill until the head image view's message queue runs, after
        // the view is attached.
        imgvHead.post(new Runnable() {
            @Override
            public void run() {
                UserEntity.DatasBean user = userDao.getUser();
                updateUserInfo(user);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Both subscriptions are released so event callbacks stop calling the update methods on
        // this fragment.
        SubscriptionManager.unsubscribe(userDataSubscription);
        SubscriptionManager.unsubscribe(loginStatusSubscription);
        super.onDestroy();
    }
}
