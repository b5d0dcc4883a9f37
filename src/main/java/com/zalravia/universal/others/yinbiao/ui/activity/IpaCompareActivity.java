/*
 * Runs a step-by-step comparison lesson for one set of choice pairs read from the launching
 * intent. A list of step entries, each with an end flag and a right flag, is the shared state: the
 * first entry not ended is the current step, and showCurrentStep picks a fragment for it from its
 * type. IndexHolder events arriving through EventBus drive the flow by moving forward or back,
 * rebuilding, finishing or recording an answer. updateProgress animates a bar and a counter after
 * each move.
 */
package com.zalravia.universal.others.yinbiao.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.library_model.iap_entitiy.CompareTestEntity;
import com.zalravia.library_model.iap_entitiy.IpaIntroduceEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.others.yinbiao.base.BaseUI;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaCompareFalseFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaCompareOneFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaCompareTestFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaCompareTrueFragment;
import com.zalravia.universal.others.yinbiao.ui.fragment.IpaCompareTwoFragment;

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

@ContentView(R.layout.activity_ipa_introduce)
public class IpaCompareActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.rl_home)
    public RelativeLayout rlHome;

    @ViewInject(R.id.tv_pro)
    public TextView tvPro;

    @ViewInject(R.id.tv_num)
    public TextView tvNum;

    /**
     * Read from the launching intent under "Key_Entity_Now"; buildEntities and buildTestEntities
     * dereference it, so it must be set before either runs.
     */
    public CompareIpaEntity.ComparesEntity compareEntity;

    /**
     * Current EventBus subscription; replaced in bindListeners and released in onDestroy.
     */
    public Subscription disposable;
    /**
     * Steps of the lesson; the code treats each entry's type as its list position, since it
     * indexes this list with getType() plus or minus one.
     */
    public List<IpaIntroduceEntity> entities = new ArrayList<>();

    public String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Choice pairs handed to the test and result fragments; rebuilt each time step 2 becomes
     * current.
     */
    public List<CompareTestEntity> testEntities = new ArrayList<>();

    /**
     * Bar fill fraction from the last updateProgress call, used as the start of the next
     * animation.
     */
    public float progress = 0.11111111f;

    /**
     * Shows a fragment only for the first entry not ended, then stops; when every entry is ended
     * nothing is replaced. Types 0 and 1 get the intro fragments with the compare entity, even
     * types from 2 get the test fragment, and odd types from 3 get the true or false fragment
     * chosen by that entry's right flag.
     */
    public final void showCurrentStep() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Key_Entity_Now", compareEntity);
        for (IpaIntroduceEntity ipaIntroduceEntity : entities) {
            if (!ipaIntroduceEntity.isEnd()) {
                switch (ipaIntroduceEntity.getType()) {
                    case 0:
                        Fragment oneFragment = new IpaCompareOneFragment();
                        oneFragment.setArguments(bundle);
                        showFragment(oneFragment, "IpaCompareOneFragment", false);
                        break;
                    case 1:
                        Fragment twoFragment = new IpaCompareTwoFragment();
                        twoFragment.setArguments(bundle);
                        showFragment(twoFragment, "IpaCompareTwoFragment", false);
                        break;
                    default:
                        // Only step 2 rebuilds the pairs, so later test and result steps reuse the
                        // same list.
                        if (ipaIntroduceEntity.getType() == 2) {
                            buildTestEntities();
                        }

                        if (ipaIntroduceEntity.getType() % 2 == 0) {
                            Fragment fragment = new IpaCompareTestFragment();
                            Bundle test = new Bundle();
                            test.putParcelableArrayList("Key_Entity_Now", (ArrayList<? extends Parcelable>) testEntities);
                            fragment.setArguments(test);
                            showFragment(fragment, "IpaCompareTestFragment", false);
                        } else {
                            if (ipaIntroduceEntity.isRight()) {
                                Fragment fragment = new IpaCompareTrueFragment();
                                Bundle test = new Bundle();
                                test.putParcelableArrayList("Key_Entity_Now", (ArrayList<? extends Parcelable>) testEntities);
                                fragment.setArguments(test);
                                showFragment(fragment, "IpaCompareTrueFragment", false);
                            } else {
                                Fragment fragment = new IpaCompareFalseFragment();
                                Bundle test = new Bundle();
                                test.putParcelableArrayList("Key_Entity_Now", (ArrayList<? extends Parcelable>) testEntities);
                                fragment.setArguments(test);
                                showFragment(fragment, "IpaCompareTrueFragment", false);
                            }
                        }
                        break;
                }
                break;
            }
        }
    }

    public final void buildTestEntities() {
        testEntities.clear();
        // Each choice item supplies its top string at index 0 and its bottom string at index 1, so
        // every item needs at least two elements.
        for (List<String> item : compareEntity.getValue().getProCompareChoice()) {
            CompareTestEntity entity = new CompareTestEntity();
            entity.setStr_top(item.get(0));
            entity.setStr_bottom(item.get(1));
            entity.setShow(false);
            String str = "" + item.get(0) + " " + item.get(1);
            testEntities.add(entity);
        }
    }

    public final void bindListeners() {
        rlHome.setOnClickListener(this);

        // Dropping the old subscription first keeps a single listener, so a repeated call does not
        // handle each event twice.
        SubscriptionManager.unsubscribe(disposable);
        disposable = EventBus.getDefault().toObservable(IndexHolder.class).observeOn(Rx1SchedulerProvider.mainThread()).subscribe(new Action1<IndexHolder>() {
            @Override
            public void call(IndexHolder indexHolder) {
                switch (indexHolder.getIndex()) {
                    case 0:
                        stepForward();
                        break;
                    case 1:
                        stepBack();
                        break;
                    case 2:
                        buildEntities();
                        break;
                    case 3:
                        finish();
                        break;
                    case 4:
                        // now = size - 1 gives rate 1, so the bar fills and the counter reads, for
                        // example, "8/8".
                        updateProgress(entities.size() - 1, entities.size());
                        break;
                    case 5:
                        // Re-syncs the bar to the current step's position without changing any
                        // flags.
                        for (IpaIntroduceEntity entity : entities) {
                            if (!entity.isEnd()) {
                                updateProgress(entity.getType(), entities.size());
                                break;
                            }
                        }
                        showCurrentStep();
                        break;
                    case 6:
                        for (IpaIntroduceEntity entity : entities) {
                            if (!entity.isEnd()) {
                                // Marks the step after the current one right, then stepForward
                                // makes it current; from test step 2 this sets entry 3, which then
                                // shows IpaCompareTrueFragment.
                                entities.get(entity.getType() + 1).setRight(true);
                                break;
                            }
                        }
                        stepForward();
                        break;
                    case 7:
                        for (IpaIntroduceEntity entity : entities) {
                            if (!entity.isEnd()) {
                                // Same as index 6 but records a wrong answer, so the next step
                                // shows IpaCompareFalseFragment.
                                entities.get(entity.getType() + 1).setRight(false);
                                break;
                            }
                        }
                        stepForward();
                        break;
                    case 8:

                        //从末尾向前查找最后一个已完成的步骤
                        boolean result = false;
                        // Reopens the last ended entry and the one before it, going back two
                        // steps; with entries 0 to 3 ended, entries 3 and 2 reopen, step 2 becomes
                        // current and the counter reads "3/N".
                        for (int i = entities.size() - 1; i >= 0; i--) {
                            IpaIntroduceEntity entity = entities.get(i);
                            if (entity.isEnd()) {
                                result = true;
                                entity.setEnd(false);
                                entities.get(entity.getType() - 1).setEnd(false);
                                updateProgress(entity.getType() - 1, entities.size());
                                break;
                            }
                        }
                        if (result) {
                            showCurrentStep();
                        }
                        break;
                }
            }
        });
        SubscriptionManager.add(disposable);
    }

    public final void readIntentEntity() {
        compareEntity = (CompareIpaEntity.ComparesEntity) getIntent().getSerializableExtra("Key_Entity_Now");
    }

    public final void buildEntities() {
        entities.clear();
        // Two steps per choice pair plus two intro steps; 3 pairs give 8 entries numbered 0 to 7.
        for (int i = 0; i < compareEntity.getValue().getProCompareChoice().size() * 2 + 2; i++) {
            IpaIntroduceEntity entity = new IpaIntroduceEntity(i, false);
            entities.add(entity);
        }
        // After a rebuild the counter starts at "1/total".
        showCurrentStep();
        updateProgress(0, entities.size());
    }

    /**
     * Replaces whatever is in rl_content; every call here passes stack false, so no back-stack
     * entry is added and back presses go through stepBack. commitAllowingStateLoss lets the commit
     * proceed even after state has been saved.
     */
    public final void showFragment(Fragment fragment, String tag, boolean stack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (stack) {
            transaction.replace(R.id.rl_content, fragment).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.rl_content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Reopens the last ended entry, making it current again, and reports whether one was found;
     * false means the lesson is at its first step.
     */
    public final boolean stepBack() {
        boolean result = false;
        for (int i = entities.size() - 1; i >= 0; i--) {
            IpaIntroduceEntity entity = entities.get(i);
            if (entity.isEnd()) {
                result = true;
                entity.setEnd(false);
                updateProgress(entity.getType(), entities.size());
                break;
            }
        }
        if (result) {
            showCurrentStep();
        }
        return result;
    }

    /**
     * Ends the first unfinished entry so the next one becomes current, moving the counter to that
     * next position.
     */
    public final void stepForward() {

        for (IpaIntroduceEntity entity : entities) {
            if (!entity.isEnd()) {
                entity.setEnd(true);
                updateProgress(entity.getType() + 1, entities.size());
                break;
            }
        }

        showCurrentStep();
    }

    public final void updateProgress(final int now, int total) {
        // Full bar width is 225 dp in pixels; this needs context, which onCreate sets before the
        // first call.
        final int width = DensityUtil.dip2px(context, 255 - 30);

        // Fraction of steps reached: now = 0 of 8 gives 0.125 and the label "1/8".
        float rate = (float) (now + 1) / total;

        // Animates from the previous fraction to the new one over 300 ms, then stores the new one
        // as the next start.
        ViewAnimator.animate(tvPro).width(new float[]{progress * width, width * rate}).duration(300).decelerate().start();
        progress = rate;

        tvNum.setText("" + (now + 1) + "/" + total);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the lesson, and only at the first step does it leave the
        // activity.
        if (!stepBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_home) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before buildEntities, whose updateProgress converts dp through this context.
        context = this;
        StatusBarUtil.setStatusBar(this, 0, Boolean.TRUE);
        // Math.random() is below 1, so the cast always yields request code 0.
        requestPermissions(permissions, (int) Math.random());
        // The entity must be read first, since buildEntities runs right after and uses it, as do
        // the event handlers.
        readIntentEntity();
        bindListeners();
        buildEntities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery so events no longer reach this destroyed activity.
        SubscriptionManager.unsubscribe(disposable);
    }

}
