/*
 * Walks the user through six introduction steps, showing one fragment per step inside rl_content.
 * The entities list is the shared state: each entry is a step whose type equals its position, and
 * the first entry not marked finished decides both the fragment shown and where the progress bar
 * stands. goNext and goPrevious move between steps. They are reached from the event bus
 * subscription set up in bindEvents, and goPrevious is also reached from the back key. onCreate
 * assigns context and binds events before initEntities builds the list and shows the first step,
 * and onDestroy cancels the subscription.
 */
package com.zalravia.universal.others.yinbiao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.library_model.iap_entitiy.IpaIntroduceEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.others.yinbiao.base.BaseUI;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaIntroduceFiveFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaIntroduceFourFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaIntroduceOneFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaIntroduceSixFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaIntroduceThreeFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaIntroduceTwoFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.DensityUtil;
import unnamed.IndexHolder;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import unnamed.StatusBarUtil;
import rx.Subscription;
import unnamed.ViewAnimator;

/**
 * 音标介绍界面
 */
@ContentView(R.layout.activity_ipa_introduce)
public class IpaIntroduceActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.rl_home)
    public RelativeLayout homeLayout;
    @ViewInject(R.id.tv_pro)
    public TextView progressText;
    @ViewInject(R.id.tv_num)
    public TextView numberText;

    public Subscription subscription;//事件订阅

    /**
     * One entry per step, created in order with types 0 to 5; isEnd marks a step as finished, and
     * the first unfinished entry is the current step.
     */
    public List<IpaIntroduceEntity> entities = new ArrayList<>();
    /**
     * Fraction of the bar shown last; it starts at 1/6, so the first updateProgress(0, 6) animates
     * from 1/6 to 1/6 and the bar does not jump.
     */
    public float progressRatio = (float) 1 / 6;


    /**
     * 显示当前应该显示的Fragment
     */
    public final void showCurrentStep() {
        // 显示第一个未完成的步骤界面
        for (IpaIntroduceEntity entity : entities) {
            // Finished steps are skipped; if every step is finished, the loop ends without
            // replacing the fragment or moving the bar.
            if (entity.isEnd()) continue;

            // 更新进度条
            updateProgress(entity.getType(), entities.size());
            // The type picks the fragment. Each call creates a new instance and none is added to
            // the back stack, so the back key is handled by goPrevious instead.
            switch (entity.getType()) {
                case 0:
                    replaceFragment(new IpaIntroduceOneFragment(), "IpaIntroduceOneFragment", false);
                    break;
                case 1:
                    replaceFragment(new IpaIntroduceTwoFragment(), "IpaIntroduceTwoFragment", false);
                    break;
                case 2:
                    replaceFragment(new IpaIntroduceThreeFragment(), "IpaIntroduceTwoFragment", false);
                    break;
                case 3:
                    replaceFragment(new IpaIntroduceFourFragment(), "IpaIntroduceFourFragment", false);
                    break;
                case 4:
                    replaceFragment(new IpaIntroduceFiveFragment(), "IpaIntroduceFiveFragment", false);
                    break;
                case 5:
                    replaceFragment(new IpaIntroduceSixFragment(), "IpaIntroduceSixFragment", false);
                    break;
            }
            break;
        }
    }

    /**
     * 事件绑定
     */
    public final void bindEvents() {
        homeLayout.setOnClickListener(this);

        // Drops any earlier subscription first, so a second bindEvents call does not leave two
        // handlers that would each advance a step per event.
        SubscriptionManager.unsubscribe(subscription);
        // Delivery moves to the main thread because every handler changes views or commits
        // fragment transactions.
        SubscriptionManager.add(subscription = EventBus.getDefault().
                toObservable(IndexHolder.class).
                observeOn(Rx1SchedulerProvider.mainThread()).
                subscribe(new Action1<IndexHolder>() {
                    @Override
                    public void call(IndexHolder event) {
                        // Indexes 0 and 1 move a step, 2 restarts from the first step and 3 closes
                        // the screen; other values are ignored.
                        switch (event.getIndex()) {
                            case 0://下一步
                                goNext();
                                break;
                            case 1://上一步
                                goPrevious();
                                break;
                            case 2://数据初始化
                                initEntities();
                                break;
                            case 3://关闭
                                finish();
                                break;
                        }
                    }
                }));
    }

    /**
     * 初始化数据
     */
    public final void initEntities() {
        // Clearing before rebuilding makes a restart drop all finished marks, so the first step is
        // shown again.
        entities.clear();
        for (int i = 0; i < 6; i++) {
            IpaIntroduceEntity entity = new IpaIntroduceEntity(i, false);
            entities.add(entity);
        }

        showCurrentStep();
    }

    /**
     * 替换显示的Fragment
     *
     * @param fragment    替换Fragment
     * @param name       Fragment Name
     * @param isAddToBack 是否加入到返回栈里面
     */
    public final void replaceFragment(Fragment fragment, String name, boolean isAddToBack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAddToBack) {
            transaction.replace(R.id.rl_content, fragment).addToBackStack(name).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.rl_content, fragment).commitAllowingStateLoss();
        }
    }

    // 回退
    public final boolean goPrevious() {
        // Reopens the most recently finished step by scanning from the end; with steps 0 and 1
        // finished, step 1 becomes unfinished and is shown again with the bar at 2/6.
        boolean isBack = false;
        for (int i = entities.size() - 1; i >= 0; i--) {
            IpaIntroduceEntity entity = entities.get(i);
            if (entity.isEnd() == true) {
                entity.setEnd(false);

                isBack = true;
                break;
            }
        }

        // Returns false when no step was finished, which onBackPressed uses to fall back to the
        // default back behaviour.
        if (isBack) showCurrentStep();
        return isBack;
    }

    // 前进一步
    public final void goNext() {
        // 将第一个未完成的步骤标记为完成
        for (IpaIntroduceEntity entity : entities) {
            // Only the first unfinished step is marked, so steps finish in order; when all six are
            // finished, nothing changes.
            if (!entity.isEnd()) {
                entity.setEnd(true);
                break;
            }
        }

        showCurrentStep();
    }

    public final void updateProgress(int index, int size) {
        // The full bar width is the pixel value DensityUtil.dip2px gives for 225 in the current
        // context, so context must already be set.
        int total = DensityUtil.dip2px(context, 225);
        // Step index 2 of 6 gives (2 + 1) / 6 = 0.5 and the label 3/6; the float cast keeps the
        // division from truncating to 0.
        float ratio = (float) (index + 1) / size;

        ViewAnimator
                .animate(progressText)
                .floatValues(progressRatio * total, ratio * total)
                .duration(300)
                .ease()
                .start();
        progressRatio = ratio;
        numberText.setText((index + 1) + "/" + size);
    }

    @Override
    public void onBackPressed() {
        if (!goPrevious()) {
            super.onBackPressed();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setLightMode(this, 0, true);

        // Assigned before initEntities because updateProgress reads context to size the bar.
        context = this;
        bindEvents();
        initEntities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SubscriptionManager.unsubscribe(subscription);
    }

}
