/*
 * Runs a user-labelling onboarding flow as pages of a ViewPager that cannot be swiped and that the
 * back key cannot leave. `initPages` builds the page list, and a fragment then calls a submit
 * method. That method posts the chosen label to the server and, on success, writes it into
 * `UserSession.CurrentUser`. The flow then advances to the next page, or ends by opening a sales
 * web page or routing through `RouteNavigator`. The `isSingleStep` and `submitted` flags are
 * shared across the flow; `onDestroy` reads them to decide whether to broadcast a home-page
 * refresh.
 */
package com.zalravia.universal.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.bean.Result;
import com.zalravia.common.http.observable.FRxCompose;
import com.zalravia.common.http.observable.HttpObservable;
import com.zalravia.common.widget.NoScrollViewPager;
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas;
import com.zalravia.library_model.bean.UserInfoData;
import com.zalravia.library_model.eventbus.EventRefreshHomePage;
import com.zalravia.universal.R;
import com.zalravia.universal.adapter.CategoryStatePageViewPagerAdapter;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.mvvm.fragment.UserIdentityInformationFragment;
import com.zalravia.universal.pop.RoundHeadPortraitSelectDialog;
import com.zalravia.universal.ui.fragment.InviteCodeFragment;
import com.zalravia.universal.ui.fragment.UserLabelLevelFragment;
import com.zalravia.universal.ui.fragment.UserLabelStudyGoalFragment;
import com.zalravia.universal.ui.fragment.UserLabeldentityFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.ApiConfig;
import unnamed.ApiErrors;
import unnamed.ApiServiceProvider;
import unnamed.DefaultPrefs;
import unnamed.EventBusUtil;
import unnamed.IntentExtras;
import unnamed.CommonPageJsonBean;
import unnamed.ListUtils;
import unnamed.Marker;
import unnamed.RouteNavigator;
import unnamed.SchedulerProvider;
import unnamed.StatusBarUtil;
import kotlin.Unit;
import unnamed.UserSession;

@ContentView(R.layout.activity_identity_level)
public class UserLabelChooseActivity extends BaseUI {

    @ViewInject(R.id.mNoScrollViewPage)
    public NoScrollViewPager viewPager;

    /**
     * Page order matters: the submit methods cast index 0 (and the deprecated one also casts index
     * 1), and `goNextPage` uses the size to detect the last page.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>(3);
    public RenrabexMarkInfoDatas markInfo;
    /**
     * Set by `initPages` from an intent extra, defaulting to false; true means a one-page flow.
     */
    public Boolean isSingleStep = false;
    /**
     * Becomes true only after a successful server response; `saveStage` sets it only when the
     * stage was non-empty.
     */
    public Boolean submitted = false;
    public Marker viewModel;

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This stays null when the extra is absent, and `routeByMarkInfo` then falls through to
        // `goNextPage`.
        markInfo = (RenrabexMarkInfoDatas) getIntent().getSerializableExtra("markInfo");
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#f9f9f9"), true);

        viewModel = ApiServiceProvider.INSTANCE.createService(Marker.class);
        // `initPages` reads the intent and configures `viewPager`, so it runs last in `onCreate`.
        initPages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh event fires only when a single-step flow actually saved a stage; closing
        // without submitting posts nothing.
        if (isSingleStep && submitted) {
            EventBusUtil.INSTANCE.post(new EventRefreshHomePage());
        }
    }

    @Override
    public String getPageTitle() {
        return "绑定用户标签";
    }

    /**
     * These stubs return a null `Unit` so they can serve as completion callbacks for
     * `updateUserInfo`; nothing reads their result.
     */
    public static Unit getThirdStub() {
        return null;
    }

    public static Unit getFirstStub() {
        return null;
    }

    public static Unit getSecondStub() {
        return null;
    }

    /**
     * This is the success path of `submitIdentityStage`. It updates the cached user's stage in the
     * session and then advances.
     */
    private void saveStage(String stage, Result result) throws Exception {
        if (!TextUtils.isEmpty(stage)) {
            submitted = true;
            UserSession session = UserSession.CurrentUser;
            UserInfoData userInfoData = session.getUserInfo();
            if (userInfoData != null) {
                userInfoData.setStage(stage);
                session.updateUserInfo(userInfoData, () -> getThirdStub());
            }
        }
        // This runs even when the stage was empty, so the flow advances without marking anything
        // submitted.
        goNextPage();
    }

    private void onStageError(Throwable it) throws Exception {
        showToast(ApiErrors.Companion.convert(it).getErrorMsg());
    }

    /**
     * Each non-empty value is written in its own `updateUserInfo` call, and the user info is
     * fetched fresh each time, so an empty identity does not block saving the purpose.
     */
    private void saveIdentityAndPurpose(String identity, String purpose, Result result) throws Exception {
        if (!TextUtils.isEmpty(identity)) {
            UserSession session = UserSession.CurrentUser;
            UserInfoData userInfoData = session.getUserInfo();
            if (userInfoData != null) {
                userInfoData.setSubverterIdentityTitle(identity);
                session.updateUserInfo(userInfoData, () -> getFirstStub());
            }
        }
        if (!TextUtils.isEmpty(purpose)) {
            UserSession session = UserSession.CurrentUser;
            UserInfoData userInfoData = session.getUserInfo();
            if (userInfoData != null) {
                userInfoData.setUserPurpose(purpose);
                session.updateUserInfo(userInfoData, () -> getSecondStub());
            }
        }
        // This is set whether or not either value was non-empty, because the server call itself
        // succeeded.
        submitted = true;
        onLabelsFinished();
    }

    private void onSaveError(Throwable it) throws Exception {
        showToast(ApiErrors.Companion.convert(it).getErrorMsg());
    }

    /**
     * Opens the sales page by appending a fixed `sourceAd` query to the configured sales URL, then
     * closes this screen so it does not remain underneath.
     */
    public final void openWebPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_tag", CommonPageJsonBean.BandUserLevel_SalesPage);
        bundle.putString("title", null);
        bundle.putString("url", ApiConfig.UserInfoHolder.getInstance().getFlippedSalesUrl() + "?sourceAd=renrabex_app_flipped_guide");
        RouteNavigator.openWeb(bundle);
        finishAfterTransition();
    }

    public final void navigateHome() {
        // The activity finishes only when the route reports arrival, so a route that never arrives
        // leaves this screen open.
        RouteNavigator.INSTANCE.loadRenrabexMarkInfo(0, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finishAfterTransition();
            }
        });
    }

    public void onLabelsFinished() {
        routeByMarkInfo();
    }

    /**
     * Here is how the cases resolve for a new user. `jumpAll`=1 goes home. With `jumpAll` null or
     * not 1, `jump3`=0 opens the web page and any other non-null `jump3` goes home. If `jump3` is
     * null, nothing happens. A missing `markInfo`, or a user who is not new, advances the pager
     * instead.
     */
    public void routeByMarkInfo() {
        if (markInfo != null && Boolean.TRUE.equals(markInfo.isNewUser())) {
            if (markInfo.getJumpAll() != null && markInfo.getJumpAll() == 1) {
                navigateHome();
                return;
            } else if (markInfo.getJump3() != null) {
                if (markInfo.getJump3() == 0) {
                    openWebPage();
                } else {
                    navigateHome();
                }
            }
        } else {
            goNextPage();
        }
    }

    /**
     * With two pages, a call on page 0 moves to page 1, and a call on page 1 opens the web page.
     * With one page, 0 < 0 fails, so the first call opens the web page.
     */
    public final void goNextPage() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < fragments.size() - 1) {
            viewPager.setCurrentItem(currentItem + 1);
        } else {
            openWebPage();
        }
    }

    public final void initPages() {
        isSingleStep = getIntent().getBooleanExtra(IntentExtras.keyPartNo(), false);
        if (isSingleStep) {
            // Both modes start with the identity fragment, which keeps the index-0 cast in
            // `submitIdentityStage` valid.
            fragments.add(new UserIdentityInformationFragment());
        } else {
            fragments.add(new UserIdentityInformationFragment());
            fragments.add(new UserLabelLevelFragment());
        }
        viewPager.setAdapter(new CategoryStatePageViewPagerAdapter(getSupportFragmentManager(), fragments));
        // This keeps one neighbouring page alive on each side, so the level page is built while
        // identity is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    public void submitIdentityStage() {
        String selectedType;
        // The loading indicator is shown before the request.
        showLoading(false, "加载中...");
        JSONObject jSONObject = new JSONObject();
        // An empty selection sends an empty JSON body rather than a blank `stage` key.
        selectedType = ((UserIdentityInformationFragment) fragments.get(0)).getSelectedType();
        if (!TextUtils.isEmpty(selectedType)) {
            jSONObject.put("stage", selectedType);
        }
        // The selection is stored locally before the request, so it is kept even if the post
        // fails.
        DefaultPrefs.putString(this, DefaultPrefs.IDENTITY, selectedType);
        // The response is observed on the main thread because the handlers change the pager and
        // show toasts; errors are converted to a message and toasted.
        setResources(HttpObservable.post(ApiConfig.UserInfoHolder.getInstance().getBindLabelUrl(), jSONObject, this).compose(FRxCompose.JsonString()).observeOn(SchedulerProvider.mainThread()).subscribe(it -> {
            saveStage(selectedType, it);
        }, it -> {
            onStageError(it);
        }));
    }

    /**
     * This posts identity and study goal to the update-label URL and then routes by `markInfo`
     * instead of simply advancing. It expects the identity and goal fragments at indices 0 and 1.
     */
    @Deprecated
    public void submitIdentityAndGoal() {
        showLoading(false, "加载中...");
        JSONObject jSONObject = new JSONObject();
        UserLabeldentityFragment userLabeldentityFragment = (UserLabeldentityFragment) fragments.get(0);
        UserLabelStudyGoalFragment userLabelStudyGoalFragment = (UserLabelStudyGoalFragment) fragments.get(1);
        String selectedTitle = userLabeldentityFragment.getSelectedTitle();
        String checkedTitles = userLabelStudyGoalFragment.getCheckedTitles();
        if (!TextUtils.isEmpty(selectedTitle)) {
            jSONObject.put("identity", selectedTitle);
        }
        if (!TextUtils.isEmpty(checkedTitles)) {
            jSONObject.put("purpose", checkedTitles);
        }
        // Both values are stored locally before the request, even when empty.
        DefaultPrefs.putString(this, DefaultPrefs.IDENTITY, selectedTitle);
        DefaultPrefs.putString(this, DefaultPrefs.PURPOSE, checkedTitles);
        setResources(HttpObservable.post(ApiConfig.UserInfoHolder.getInstance().getUpdateLabelUrl(), jSONObject, this).compose(FRxCompose.JsonString()).observeOn(SchedulerProvider.mainThread()).subscribe(it -> {
            saveIdentityAndPurpose(selectedTitle, checkedTitles, it);
        }, it -> {
            onSaveError(it);
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The empty check guards `get(0)`. The result is forwarded only when the first page is an
        // invite-code fragment whose portrait dialog exists, so the dialog can receive its picked
        // image.
        if (!ListUtils.isEmpty(fragments) && fragments.get(0) instanceof InviteCodeFragment) {
            RoundHeadPortraitSelectDialog portraitDialog = ((InviteCodeFragment) fragments.get(0)).getPortraitDialog();
            if (portraitDialog != null) {
                portraitDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
