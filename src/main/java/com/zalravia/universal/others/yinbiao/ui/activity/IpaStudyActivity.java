/*
 * Guides the user through the study steps for one phonetic symbol passed in the intent, showing
 * one fragment per step in rl_content. The entities list holds nine steps, and the first one not
 * marked finished selects the fragment. Each fragment created gets the selected symbol in its
 * arguments under Key_Entity_Now. Here showCurrentStep does not move the progress bar; goNext,
 * goPrevious, initEntities and events 4 and 5 do that themselves. onCreate reads the intent, binds
 * events and then builds the list, so the symbol is set before the first fragment is created.
 */
package com.zalravia.universal.others.yinbiao.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.IpaIntroduceEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.others.yinbiao.base.BaseUI;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyCommonIpaFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyCommonPhraseFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyCommonSentFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyCommonTestFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyCommonWordFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyDemoFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyMediaFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaStudyTryFragment;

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
 * 音标学习栏目
 */
@ContentView(R.layout.activity_ipa_introduce)
public class IpaStudyActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.rl_home)
    public RelativeLayout homeLayout;
    @ViewInject(R.id.tv_pro)
    public TextView progressText;
    @ViewInject(R.id.tv_num)
    public TextView numberText;

    public Subscription subscription;//事件订阅

    public List<IpaIntroduceEntity> entities = new ArrayList<>();
    /**
     * Starts at 1/9 to match the first step, so the updateProgress(0, 9) call in initEntities
     * leaves the bar where it is.
     */
    public float progressRatio = (float) 1 / 9;

    /**
     * 获取传递过来的选中的音标
     */
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity currentEntity;

    /**
     * 显示当前应该显示的Fragment
     */
    public final void showCurrentStep() {
        // A new Bundle is made on each call and carries the symbol read in readEntityFromIntent,
        // so that method must run first.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Key_Entity_Now", currentEntity);
        // 显示第一个未完成的步骤界面
        for (IpaIntroduceEntity entity : entities) {
            if (entity.isEnd()) continue;

            // Types 0 to 7 map to fragments. Each one gets the bundle before it is placed and none
            // is added to the back stack, so moving back between steps goes through goPrevious.
            switch (entity.getType()) {
                case 0:
                    IpaStudyDemoFragment fragment = new IpaStudyDemoFragment();
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, "IpaStudyDemoFragment", false);
                    break;
                case 1:
                    IpaStudyMediaFragment fragment_1 = new IpaStudyMediaFragment();
                    fragment_1.setArguments(bundle);
                    replaceFragment(fragment_1, "IpaStudyMediaFragment", false);
                    break;
                case 2:
                    IpaStudyTryFragment fragment_2 = new IpaStudyTryFragment();
                    fragment_2.setArguments(bundle);
                    replaceFragment(fragment_2, "IpaStudyTryFragment", false);
                    break;
                case 3:
                    IpaStudyCommonIpaFragment fragment_3 = new IpaStudyCommonIpaFragment();
                    fragment_3.setArguments(bundle);
                    replaceFragment(fragment_3, "IpaStudyCommonIpaFragment", false);
                    break;
                case 4:
                    IpaStudyCommonWordFragment fragment_4 = new IpaStudyCommonWordFragment();
                    fragment_4.setArguments(bundle);
                    replaceFragment(fragment_4, "IpaStudyCommonWordFragment", false);
                    break;
                case 5:
                    IpaStudyCommonPhraseFragment fragment_5 = new IpaStudyCommonPhraseFragment();
                    fragment_5.setArguments(bundle);
                    replaceFragment(fragment_5, "IpaStudyCommonPhraseFragment", false);
                    break;
                case 6:
                    IpaStudyCommonSentFragment fragment_6 = new IpaStudyCommonSentFragment();
                    fragment_6.setArguments(bundle);
                    replaceFragment(fragment_6, "IpaStudyCommonSentFragment", false);
                    break;
                case 7:
                    IpaStudyCommonTestFragment fragment_7 = new IpaStudyCommonTestFragment();
                    fragment_7.setArguments(bundle);
                    replaceFragment(fragment_7, "IpaStudyCommonWordFragment", false);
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

        // Removes a previous subscription so repeated binding does not make one event advance
        // several steps.
        SubscriptionManager.unsubscribe(subscription);
        // Observed on the main thread because the handlers replace fragments and animate views.
        SubscriptionManager.add(subscription = EventBus.getDefault().
                toObservable(IndexHolder.class).
                observeOn(Rx1SchedulerProvider.mainThread()).
                subscribe(new Action1<IndexHolder>() {
                    @Override
                    public void call(IndexHolder event) {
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
                            case 4://进度条显示到最后一步
                                // Event 4 fills the bar: with nine steps this is updateProgress(8,
                                // 9), giving ratio 1 and label 9/9, without changing the shown
                                // step.
                                updateProgress(entities.size() - 1, entities.size());
                                break;
                            case 5://按第一个未完成的步骤更新进度并显示
                                // Event 5 resyncs the bar with the first unfinished step and then
                                // recreates that step's fragment.
                                for (IpaIntroduceEntity entity : entities) {
                                    if (!entity.isEnd()) {
                                        // 更新进度条
                                        updateProgress(entity.getType(), entities.size());
                                        break;
                                    }
                                }
                                showCurrentStep();
                                break;
                        }
                    }
                }));
    }

    public final void readEntityFromIntent() {
        // getSerializableExtra returns null when the extra is missing, and the cast throws if the
        // extra holds another type.
        currentEntity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity)
                getIntent().getSerializableExtra("Key_Entity_Now");
    }

    /**
     * 初始化数据
     */
    public final void initEntities() {
        // A restart resets every step to unfinished; the fragment is shown first and the bar is
        // then set to the first step.
        entities.clear();
        for (int i = 0; i < 9; i++) {
            IpaIntroduceEntity entity = new IpaIntroduceEntity(i, false);
            entities.add(entity);
        }

        showCurrentStep();

        // Needed here because showCurrentStep in this class never touches the bar.
        updateProgress(0, entities.size());
    }

    /**
     * 替换显示的Fragment
     *
     * @param fragment    替换Fragment
     * @param name       Fragment Name
     * @param isAddToBack 是否加入到返回栈里面
     */
    public final void replaceFragment(Fragment fragment, String name, boolean isAddToBack) {
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, at the cost that the change may be lost if that state is restored.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAddToBack) {
            transaction.replace(R.id.rl_content, fragment).addToBackStack(name).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.rl_content, fragment).commitAllowingStateLoss();
        }
    }

    // 上一页(回退)
    public final boolean goPrevious() {
        // Reopens the last finished step by scanning from the end, and moves the bar to that
        // step's own index: with steps 0 to 2 finished, step 2 is reopened and the label becomes
        // 3/9.
        boolean isBack = false;
        for (int i = entities.size() - 1; i >= 0; i--) {
            IpaIntroduceEntity entity = entities.get(i);
            if (entity.isEnd() == true) {
                entity.setEnd(false);

                // 更新进度条
                updateProgress(entity.getType(), entities.size());

                isBack = true;
                break;
            }
        }

        // Returns false when nothing was finished, so onBackPressed can let the default back
        // handling run.
        if (isBack) showCurrentStep();
        return isBack;
    }

    // 下一页(前进)
    public final void goNext() {
        // 将第一个未完成的步骤标记为完成
        for (IpaIntroduceEntity entity : entities) {
            // Marks only the first unfinished step and moves the bar one past it, because the next
            // step becomes current: finishing step 0 gives updateProgress(1, 9), ratio 2/9 and
            // label 2/9.
            if (!entity.isEnd()) {
                entity.setEnd(true);

                // 更新进度条
                updateProgress(entity.getType() + 1, entities.size());
                break;
            }
        }

        showCurrentStep();
    }

    public final void updateProgress(int index, int size) {
        // The total bar length comes from DensityUtil.dip2px for 225 in the current context, so
        // context must be set before any update.
        int total = DensityUtil.dip2px(context, 225);
        // Index 4 of 9 gives (4 + 1) / 9, about 0.56, and the label 5/9; without the float cast,
        // integer division would truncate this to 0.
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
        // Back first steps through finished steps; only when none is left does the activity handle
        // back as usual.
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
        // 设置导航栏颜色
        getWindow().setNavigationBarColor(Color.parseColor("#F7F5F1"));

        context = this;

        // Read before initEntities, since the first showCurrentStep already puts currentEntity
        // into the fragment arguments.
        readEntityFromIntent();
        bindEvents();
        initEntities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops the event bus from calling into this activity after it is
        // destroyed.
        SubscriptionManager.unsubscribe(subscription);
    }

}
