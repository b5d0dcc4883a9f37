/*
 * Hosts the phonetic-symbol home screen: three fragment pages in a ViewPager with a bottom tab bar
 * that tracks the current page. onCreate requests audio permissions, hides the bottom layout,
 * wires the tab clicks, subscribes to three event types on the EventBus, checks for a connectivity
 * service, builds the pager and runs an update check. Tab appearance is set through
 * updateTabSelection from startup, swipes and clicks. The three Subscription fields are replaced
 * on each subscribe and released in onDestroy. The bottom player fragment is shown on resume or on
 * a player update event, and hidden on pause.
 */
package com.zalravia.universal.others.ipa;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalravia.universal.R;
import com.zalravia.universal.adapter.CommonViewpageAdapter;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.fragment.BottomPlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.Rx1SchedulerProvider;
import unnamed.PermissionUtils;
import unnamed.PlayerUpdateEvent;
import unnamed.ActivityStack;
import unnamed.ProgramLauncher;
import unnamed.AnswerEvent;
import unnamed.UserDataEvent;
import unnamed.DimenUtil;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.AppUpdateChecker;

@ContentView(R.layout.activity_main_ipa)
public class IpaMainActivity extends BaseUI implements View.OnClickListener {

    /*
    *  发现  目录 我的
    *  主页面  bottom切换fragment  */

    public Subscription serviceSubscription;
    /**
     * Holds the PlayerUpdateEvent subscription made in subscribeEvents, not a network one.
     */
    public Subscription networkSubscription;
    /**
     * Holds the UserDataEvent subscription.
     */
    public Subscription eventSubscription;

    @ViewInject(R.id.vp_main)
    public ViewPager viewPager;
    @ViewInject(R.id.rl_home)
    public RelativeLayout homeLayout;//首页按钮
    @ViewInject(R.id.tv_home_icon)
    public TextView homeIcon;
    @ViewInject(R.id.tv_home)
    public TextView homeText;
    @ViewInject(R.id.activity_main_renrabex_rl_category)
    public RelativeLayout categoryLayout;//分类按钮
    @ViewInject(R.id.tv_category_icon)
    public TextView categoryIcon;
    @ViewInject(R.id.activity_main_renrabex_tv_category)
    public TextView categoryText;
    @ViewInject(R.id.rl_user)
    public RelativeLayout userLayout;//用户按钮
    @ViewInject(R.id.tv_user_icon)
    public TextView userIcon;
    @ViewInject(R.id.tv_user)
    public TextView userText;

    /**
     * Hidden at startup by hideBottomBar and not shown again in this class.
     */
    @ViewInject(R.id.activity_main_renrabex_rl_bottom)
    public RelativeLayout bottomLayout;
    /**
     * Gets 50dp of bottom padding while the player is shown, so the player does not cover the bar;
     * resetBottomPlayer sets it back to zero.
     */
    @ViewInject(com.renrabex.video.course.R.id.ll_bottom)
    public LinearLayout bottomBar;

    public BottomPlayerFragment bottomPlayerFragment;

    /**
     * List index is the page index: 0 discover, 1 category, 2 my, matching the indices in
     * updateTabSelection and onClick.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public long lastPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the user denies the permissions, the activity finishes; if they grant them, nothing
        // else happens.
        requestPermissions();

        init2();

        ActivityStack.INSTANCE.pushActivity(this);

        initExtras();

        hideBottomBar();

        setClickListeners();
        subscribeEvents();
        checkNetworkStatus();

        initViewPager();

        AppUpdateChecker.getInstance().checkUpdate(context);
    }

    /**
     * 请求权限
     */
    public final void requestPermissions() {
        PermissionUtils.requestPermissions(this,
                () -> {
                    return null;
                },
                (s) -> {
                    finish();
                    return null;
                },
                PermissionUtils.getAudioPermissions()
        );
    }

    public final void initExtras() {
    }

    @Override
    public String getPageTitle() {
        return "音标首页";
    }


    /**
     * 设置控件点击事
     *  捕捉点击事件，并且做出相应的反应 , 点击事件处理
     */
    public final void setClickListeners() {
        homeLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }


    public final void hideBottomBar(){
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing first means a second call rebuilds the pages instead of adding a second set.
     */
    public final void initViewPager() {
        fragments.clear();
        fragments.add(new IpaMainDiscoverFragment());
        fragments.add(new IpaMainCategoryFragment());
        fragments.add(new IpaMainMyFragment());

        CommonViewpageAdapter mAdapter = new CommonViewpageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);

        // The page listener is only added below, and page 0 is already current, so the first tab
        // has to be highlighted here directly.
        updateTabSelection(0);

        //setOffscreenPageLimit 设置ViewPager预加载Fragment的个数，例如设置缓存相邻的2个页面，则需要设置setOffscreenPageLimit(2)，懒加载默认为1
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // onPageSelected calls updateTabSelection, so a swipe also updates the tabs, as do
        // onClick and initViewPager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * 改变点击模块时的外观.
     */
    public final void updateTabSelection(int index) {
        // Each tab is highlighted only when index equals its position. For index 1, the category
        // text gets ipa_bar_s and the other two get ipa_bar_n. Any value outside 0 to 2 leaves all
        // three tabs unselected.
        homeText.setTextColor(index == 0 ? ContextCompat.getColor(context, R.color.ipa_bar_s) : ContextCompat.getColor(context, R.color.ipa_bar_n));
        categoryText.setTextColor(index == 1 ? ContextCompat.getColor(context, R.color.ipa_bar_s) : ContextCompat.getColor(context, R.color.ipa_bar_n));
        userText.setTextColor(index == 2 ? ContextCompat.getColor(context, R.color.ipa_bar_s) : ContextCompat.getColor(context, R.color.ipa_bar_n));

        homeIcon.setBackgroundResource(index == 0 ? R.drawable.ipa_home_btn_home_s : R.drawable.ipa_home_btn_home_n);
        categoryIcon.setBackgroundResource(index == 1 ? R.drawable.ipa_home_btn_classify_s : R.drawable.ipa_home_btn_classify_n);
        userIcon.setBackgroundResource(index == 2 ? R.drawable.ipa_home_btn_my_s : R.drawable.ipa_home_btn_my_n);

    }


    /**
     * 检查网络状态
     */
    public final void checkNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only reports when the connectivity service can't be obtained; the actual connection
        // state is never queried.
        if (cm == null) {
            showToast5("未成功获取网络状态 仅wifi下下载功能可能会失效 =。=");
        }
    }

    /**
     * 订阅事件 全局控制
     */
    public final void subscribeEvents() {
        // Each subscription is released before it is replaced, so calling this again leaves one
        // subscriber per event type. Handlers run on the main thread.
        SubscriptionManager.unsubscribe(eventSubscription);
        SubscriptionManager.add(eventSubscription =
                EventBus.getInstance()
                        .toObservable(UserDataEvent.class)
                        .observeOn(Rx1SchedulerProvider.mainThread())
                        .subscribe(IpaMainActivity::onEventReceived));

        //开启服务
        SubscriptionManager.unsubscribe(serviceSubscription);

        // AnswerEvents go to handleAudioEvent, which may start the audio service.
        SubscriptionManager.add(serviceSubscription = EventBus.getInstance()
                .toObservable(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(this::handleAudioEvent));

        // 底部播放栏的更新
        SubscriptionManager.unsubscribe(networkSubscription);
        // PlayerUpdateEvents refresh the bottom player through updateBottomPlayer.
        SubscriptionManager.add(networkSubscription =
                EventBus.getInstance()
                        .toObservable(PlayerUpdateEvent.class)
                        .observeOn(Rx1SchedulerProvider.mainThread())
                        .subscribe(IpaMainActivity.this::onUpdateEvent));
    }

    /**
     * UserDataEvents are received but cause no action.
     */
    public static void onEventReceived(final UserDataEvent event) {
    }

    private void onUpdateEvent(PlayerUpdateEvent updateEvent) {
        updateBottomPlayer();
    }

    private void handleAudioEvent(final AnswerEvent event) {
        // Only this event code starts AudioService; every other code is ignored.
        if (event.getCode() == -10086) {
            Intent serviceIntent = new Intent(this, AudioService.class);
            ProgramLauncher.startAudioService(context, serviceIntent);
        }
    }

    /**
     * 更新Fragment底部的显示
     */
    public final void updateBottomPlayer() {
        // Does nothing until bottomPlayerFragment is set. The padding is added only when an
        // AudioService instance exists, so the fragment can be shown without it.
        if (bottomPlayerFragment != null) {
            bottomPlayerFragment.showFragment();
            if (AudioService.getInstance() != null) {
                bottomBar.setPadding(0, 0, 0, DimenUtil.dp2px(50));
            }
        }
    }

    /**
     * 重制底部Fragment
     */
    public final void resetBottomPlayer() {
        if (bottomPlayerFragment != null) {
            bottomPlayerFragment.hideFragment();
        }
        // Padding is cleared even when there is no fragment to hide.
        bottomBar.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing all three subscriptions stops the event bus from calling into a destroyed
        // activity.
        SubscriptionManager.unsubscribe(serviceSubscription);
        SubscriptionManager.unsubscribe(networkSubscription);
        SubscriptionManager.unsubscribe(eventSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause and showing again on resume keeps the player and padding in step with
        // AudioService each time the screen returns.
        resetBottomPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBottomPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each tab id maps to a page index; clicks on any other view are ignored.
        switch (view.getId()){
            case R.id.activity_main_renrabex_rl_category :
                // Passing false skips the scroll animation. The tab look is also set here
                // directly.
                viewPager.setCurrentItem(1, false);
                updateTabSelection(1);
                break;
            case R.id.rl_user :
                viewPager.setCurrentItem(2, false);
                updateTabSelection(2);
                break;
            case R.id.rl_home :
                viewPager.setCurrentItem(0, false);
                updateTabSelection(0);
                break;
        }
    }
}
