/*
 * Builds a discover screen: one vertical list whose header holds a banner carousel, a grid of four
 * shortcuts, a three-column grid of today's programs and up to three course cards, with program
 * and ad rows below. On creation it first shows JSON responses cached in shared preferences, then
 * fetches fresh data. Pull-to-refresh fetches banners, today's programs, ads and programs side by
 * side, while course cards load only once. Ads and programs are stored in shared fields and
 * combined by refreshDisplayLists, which rebuilds the main adapter. A login status event rebuilds
 * the list, and a banner cache older than one hour triggers a reload.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zalravia.fanzhuan.ui.activity.FlipCourseActivity;
import com.zalravia.library_model.enums.MainBottomNavigationType;
import com.zalravia.library_model.eventbus.EventChangeMainTab;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverAdEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverBannerEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverHeadEntity;
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.others.ipa.IpaMainActivity;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.CourseDetailActivity;
import com.zalravia.universal.ui.activity.ListeningMediaActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.Rx1SchedulerProvider;
import unnamed.NetworkUtils;
import unnamed.CenterCropTransform;
import unnamed.HeadAdapter;
import unnamed.EventBusUtil;
import unnamed.RoundedCornersTransform;
import unnamed.CornerRadiusTransform;
import unnamed.JsonParser;
import unnamed.ProgramCacheHolder;
import unnamed.ProgramItemRepositoryHolder;
import unnamed.GlideUtils;
import unnamed.ProgramLauncher;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.MutedLog;
import unnamed.PrefsHelper;
import unnamed.RouteNavigator;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.LoginStatusEvent;
import unnamed.VipChecker;
import unnamed.HttpHelper;
import unnamed.LoadingDialog;

/**
 * The xUtils injector inflates the layout named in ContentView inside onCreateView and fills the
 * ViewInject fields there, so recyclerView and refreshLayout are null until that call returns.
 */
@ContentView(R.layout.fragment_main_discover)
public class MainDiscoverElrivioFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set from getActivity() in onCreateView and used for every inflate, Glide load, preference
     * read and intent; onBannerItemClick casts it to FragmentActivity.
     */
    public Context context;

    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;

    /**
     * Login status subscription; bindHeadEntities replaces it and onDestroy removes it from
     * SubscriptionManager.
     */
    public Subscription loginSubscription;

    /**
     * Carousel inside headerView, filled by setupBanner from cached or fetched banner JSON.
     */
    public Banner banner;

    /**
     * Latest ad response that had data, taken from the cache or from loadAds; refreshDisplayLists
     * reads it only after its programContent check passes.
     */
    public DiscoverAdEntity adEntity;
    /**
     * Latest program response; while it is null, refreshDisplayLists returns early and the main
     * list gets no adapter.
     */
    public CategoryProgramContentEntity programContent;
    /**
     * Rows of the main list, rebuilt from programContent on every refreshDisplayLists call,
     * without the ad rows when hideSpecialItems is set.
     */
    public List<CategoryProgramContentEntity.DatasBean> todayList;
    public RecyclerView headRecycler;
    /**
     * Copied from VipChecker.isVip() by loadHideSetting; when true, items of type -1 or -2 are
     * left out of todayList.
     */
    public boolean hideSpecialItems = false;
    public RecyclerView todayRecycler;

    /**
     * Inflated once in initHeaderViews and attached as the header of each new wrapper that
     * setupMainRecycler builds, so the banner and grids scroll with the list.
     */
    public View headerView;

    @ViewInject(R.id.id_swipe_ly)
    public SwipeRefreshLayout refreshLayout;

    /**
     * Shared by the swipe gesture, restoreCache, triggerRefresh and refreshFromNetwork; each of
     * these paths starts all four loads through reloadAllData.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        reloadAllData();
    };

    /**
     * Starts true so the first onResume after creation does nothing, because restoreCache has just
     * run the same cache age check and may already have started a refresh.
     */
    public boolean skipNextResume = true; // 标记是否跳过 onResume 刷新

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first: it inflates the layout and fills recyclerView and
        // refreshLayout, which every following step uses.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        bindHeadEntities();
        // Header views must exist before restoreCache fills todayRecycler and may build the main
        // list with headerView, and before loadIpaAds fills headRecycler and moreLayout.
        initHeaderViews();
        setupRefresh();
        restoreCache();
        // Course cards are fetched only here, never on pull-to-refresh, and they are not cached.
        loadIpaAds();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops login events from reaching this fragment after it is destroyed.
        SubscriptionManager.remove(loginSubscription);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false; // 第一次 resume 跳过刷新
            return;
        }
        // Later resumes reload only when a banner cache exists, its timestamp is more than one
        // hour old and the network is up; with no cached banner nothing happens here.
        if (PrefsHelper.getString("json_Elrivio_Discover_Banner" , context) != null && PrefsHelper.getString("json_Elrivio_Discover_Banner_Time",context) != null) {
            // The time key holds System.currentTimeMillis() as text, written by loadBanners; a
            // value saved 90 minutes ago gives 5,400,000 ms, which passes the 3,600,000 ms limit
            // below.
            long reminder = System.currentTimeMillis() - Long.parseLong(PrefsHelper.getString("json_Elrivio_Discover_Banner_Time",context));
            if (reminder > 60 * 60 * 1000 && NetworkUtils.isNetworkAvailable(context)) {
                // Posting moves the spinner and reload onto the UI thread's message queue instead
                // of running them inside onResume.
                refreshLayout.post(() -> refreshFromNetwork());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The old subscription is removed first, so a second call replaces the listener instead of
     * adding another; the new one is registered with SubscriptionManager so onDestroy can drop it.
     */
    public final void bindHeadEntities() {
        SubscriptionManager.remove(loginSubscription);
        // Events are observed with subscribeOn the io scheduler; onStatusChanged then rereads VIP
        // state and rebuilds the list adapter.
        loginSubscription = EventBus.getDefault().toObservable(LoginStatusEvent.class)
                .subscribeOn(Rx1SchedulerProvider.io())
                .subscribe(event -> onStatusChanged(event));
        SubscriptionManager.add(loginSubscription);
    }

    private void onStatusChanged(LoginStatusEvent event) {
        // Only status 0 acts and other statuses are ignored; rereading the VIP flag lets rows of
        // type -1 and -2 appear or disappear without a network call.
        if (event.getStatus() == 0) {
            loadHideSetting();
            refreshDisplayLists();
        }
    }

    public final void initHeaderViews() {
        headerView = View.inflate(context, R.layout.header_discover, null);
        banner = headerView.findViewById(R.id.banner);
        GridView gvHead = headerView.findViewById(R.id.grid_head);
        todayRecycler = headerView.findViewById(R.id.recy_today);
        headRecycler = headerView.findViewById(R.id.recy_head_discover);
        moreLayout = headerView.findViewById(R.id.rl_more);

        // Each number here must match a case in onHeadItemClick, or tapping the tile does nothing;
        // the list order is the grid order.
        List<DiscoverHeadEntity> listHeadEntity = new ArrayList<>();
        listHeadEntity.add(new DiscoverHeadEntity(0));
        listHeadEntity.add(new DiscoverHeadEntity(2));
        listHeadEntity.add(new DiscoverHeadEntity(9));
        listHeadEntity.add(new DiscoverHeadEntity(7));

        gvHead.setAdapter(new HeadAdapter(context, listHeadEntity, entity -> onHeadItemClick(entity)));
        // The three recyclers are prepared through the activity before any adapter is set on them.
        mActivity.setupRecyclerView(todayRecycler);
        mActivity.setupRecyclerView(headRecycler);
        mActivity.setupRecyclerView(recyclerView);
    }

    private void onHeadItemClick(DiscoverHeadEntity entity) {
        // A type without a case matches no branch, so the tap is ignored.
        switch (entity.getType()) {
            case 0:
                // Switches the main bottom tab through the event bus instead of opening a screen.
                EventBusUtil.INSTANCE.post(new EventChangeMainTab(MainBottomNavigationType.PLANNING));
                break;
            case 7:
                String url = "renrabex:///go/programList?classifyNo=TAC100010";
                RouteNavigator.navigateByRoute(url, null);
                break;
            case 2:
                // Reuses the inherited intent field and only sets its target class before opening.
                intent.setClass(context, IpaMainActivity.class);
                openActivity(intent);
                break;
            case 9:
                RouteNavigator.navigateByRoute("renrabex:///go/dubHome", null);
                break;
        }
    }

    public RelativeLayout moreLayout;

    /**
     * Shows at most three course cards. With more than three events, indices 0 to 2 are kept and
     * the more row is shown and opens the flip course screen; with three or fewer, all are shown
     * and the row is hidden. For example, five events give cards 0, 1 and 2 plus a visible more
     * row.
     */
    public final void setupHeadList(List<HomeIpaAdEntity.DatasBean> events) {
        List<HomeIpaAdEntity.DatasBean> ipaItemList = new ArrayList<>();
        if (events.size() > 3) {
            for (int i = 0; i < events.size(); i++) {
                if (i <= 2) {
                    ipaItemList.add(events.get(i));
                }
            }
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(v -> openFlipCourse(v));
        } else {
            moreLayout.setVisibility(View.GONE);
            ipaItemList.addAll(events);
        }

        // Each call creates a new layout manager and adapter, so a later response replaces the
        // cards completely.
        headRecycler.setLayoutManager(new LinearLayoutManager(context));
        final MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(context, ipaItemList);
        adapter.addItemViewDelegate(new AdItemDelegate());
        headRecycler.setAdapter(adapter);
    }

    private void openFlipCourse(View view) {
        intent.setClass(context, FlipCourseActivity.class);
        openActivity(intent);
    }

    /**
     * Draws one course card per item; isForViewType accepts every item, so this is the only
     * delegate of the head list.
     */
    public class AdItemDelegate implements ItemViewDelegate<HomeIpaAdEntity.DatasBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discover_course;
        }

        @Override
        public boolean isForViewType(HomeIpaAdEntity.DatasBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, HomeIpaAdEntity.DatasBean entity, final int position) {
            ImageView view = holder.getView(R.id.img);
            Glide.with(context).load(entity.getIcon()).transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5)).into(view);

            holder.setText(R.id.tv_ad_title, entity.getTitle())
                    .setText(R.id.tv_ad_name, entity.getTeacher())
                    .setText(R.id.tv_ad_subtitle, entity.getDesc())
                    .setOnClickListener(R.id.ll_ad, view1 -> openAdItem(entity, view1));

            // Up to two labels come from the comma-separated labels field and any further ones are
            // ignored: "a,b,c" shows a and b. A string of only commas, such as ",", splits to an
            // empty array, so both labels are hidden.
            if (!TextUtils.isEmpty(entity.getLabels())) {
                String labels[] = entity.getLabels().split(",");
                if (labels.length > 0) {
                    holder.setText(R.id.tv_ad_lable_1, labels[0]);
                    holder.setVisible(R.id.tv_ad_lable_1, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_1, false);
                }

                if (labels.length > 1) {
                    holder.setText(R.id.tv_ad_lable_2, labels[1]);
                    holder.setVisible(R.id.tv_ad_lable_2, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_2, false);
                }
            } else {
                holder.setVisible(R.id.tv_ad_lable_1, false);
                holder.setVisible(R.id.tv_ad_lable_2, false);
            }
        }

        private void openAdItem(HomeIpaAdEntity.DatasBean entity, View view) {
            // A card with an empty ad_url does nothing when tapped.
            if (!TextUtils.isEmpty(entity.getAd_url())) {
                RouteNavigator.openWebWithTitle(entity.getAd_url(), entity.getTitle());
            }
        }
    }

    /**
     * Reads VIP state at the moment of the call; refreshDisplayLists and onStatusChanged call it,
     * so the flag is current each time the list is rebuilt.
     */
    public final void loadHideSetting() {
        hideSpecialItems = VipChecker.isVip();
    }

    /**
     * Paints the screen from shared preference JSON before the network answers. A cached banner is
     * shown at once and refreshed only if it is older than one hour and the network is up. With no
     * banner cache, a full reload starts when online; otherwise a network error toast is shown.
     * The today, ad and program caches are applied independently of one another.
     */
    public final void restoreCache() {
        if (PrefsHelper.getString("json_Elrivio_Discover_Banner" ,context) != null && PrefsHelper.getString("json_Elrivio_Discover_Banner_Time" ,context) != null) {
            String result = PrefsHelper.getString("json_Elrivio_Discover_Banner" ,context);
            handleBannerJson(result);
            // Same age test as onResume: a timestamp written 30 minutes ago gives 1,800,000 ms,
            // below the 3,600,000 ms limit, so only the cached banner is used.
            long reminder = System.currentTimeMillis() - Long.parseLong(PrefsHelper.getString("json_Elrivio_Discover_Banner_Time",context));
            if (reminder > 60 * 60 * 1000 && NetworkUtils.isNetworkAvailable(context)) {
                refreshLayout.post(() -> triggerRefresh());
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The spinner is posted, but onRefresh runs immediately, so the four requests
                // start before the spinner shows.
                refreshLayout.post(() -> showRefreshing());
                refreshListener.onRefresh();
            } else {
                showToast3(context.getResources().getString(R.string.elrivio_internet_error));
            }
        }

        if (PrefsHelper.getString("json_Elrivio_Discover_Today" ,context) != null) {
            String result = PrefsHelper.getString("json_Elrivio_Discover_Today" ,context);
            JsonParser parser = new JsonParser();
            // This local programContent shadows the field, so the today grid never touches the
            // data used by the main list.
            CategoryProgramContentEntity programContent = parser.fromJson(result, CategoryProgramContentEntity.class);
            // Same three-column grid setup as the success path of loadToday, so cached and fresh
            // today data look alike.
            todayRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            final MultiItemTypeAdapter<CategoryProgramContentEntity.DatasBean> adapter = new MultiItemTypeAdapter<>(context, programContent.getDatas());
            adapter.addItemViewDelegate(new TodayItemDelegate());
            todayRecycler.setAdapter(adapter);
        }

        if (PrefsHelper.getString("json_Elrivio_Discover_Ad" ,context) != null) {
            String result = PrefsHelper.getString("json_Elrivio_Discover_Ad" , context);
            JsonParser parser = new JsonParser();
            adEntity = parser.fromJson(result, DiscoverAdEntity.class);

            // refreshDisplayLists returns early while programContent is null, so an ad cache alone
            // shows nothing until program data is present.
            this.refreshDisplayLists();
        }

        if (PrefsHelper.getString("json_Elrivio_Discover_Program" ,context) != null) {
            String result = PrefsHelper.getString("json_Elrivio_Discover_Program", context);
            JsonParser parser = new JsonParser();
            programContent = parser.fromJson(result, CategoryProgramContentEntity.class);

            refreshDisplayLists();
        }
    }

    /**
     * Sets three spinner colors and attaches refreshListener so that a pull starts reloadAllData.
     */
    public final void setupRefresh() {
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, android.R.color.holo_blue_bright),
                ContextCompat.getColor(context, android.R.color.holo_orange_light),
                ContextCompat.getColor(context, android.R.color.holo_green_light)
        );
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * triggerRefresh and refreshFromNetwork do the same thing, showing the spinner and starting
     * all four loads; they differ only in their callers, restoreCache and onResume.
     */
    private void triggerRefresh() {
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void refreshFromNetwork() {
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    private void reloadAllData() {
        loadAllData();
    }

    /**
     * Starts four independent requests without waiting, so responses may arrive in any order. Each
     * onFinished clears the spinner, so it goes off at the earliest of these stops; the banner
     * request's stop comes one second after that request ends.
     */
    public final void loadAllData() {
        loadBanners();
        loadToday();
        loadAds();
        loadPrograms();
    }

    public final void loadAds() {
        String adFetchUrl = ApiUrl.getInstance().getAdFetchUrl();
        RequestParams params = new RequestParams(adFetchUrl);
        params.addHeader("Accept", "application/json");
        // A response is kept only with status 1001 and at least one data item, and only then
        // cached and merged; otherwise the server message is toasted and the previous adEntity
        // stays.
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String jsonString) {
                JsonParser parser = new JsonParser();
                DiscoverAdEntity adEntity = parser.fromJson(jsonString, DiscoverAdEntity.class);
                if (adEntity.getStatus() == 1001 && adEntity.getDatas() != null && adEntity.getDatas().size() != 0) {
                    PrefsHelper.putString("json_Elrivio_Discover_Ad", context, jsonString);

                    MainDiscoverElrivioFragment.this.adEntity = adEntity;
                    refreshDisplayLists();
                } else {
                    showToast3(adEntity.getMessage());
                }
            }

            // Failures are silent here; onFinished still stops the spinner.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                refreshLayout.post(() -> stopRefreshing());
            }

            private void stopRefreshing() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the main list from programContent. For program types 1, -1, 3 the rows are 1, -1, 3
     * when isVip() is false and 1, 3 when it is true. Does nothing until program data exists.
     */
    public final void refreshDisplayLists() {
        if (programContent == null) {
            return;
        }

        loadHideSetting();
        todayList = new ArrayList<>();

        List adList = new ArrayList<>();
        if (adEntity != null && adEntity.getDatas().size() > 0) {
            adList.addAll(adEntity.getDatas());
        }

        List<CategoryProgramContentEntity.DatasBean> program = programContent.getDatas();
        for (CategoryProgramContentEntity.DatasBean ast: program) {
            boolean isSpecial =  ast.getType() == -2 || ast.getType() == -1;
            if (hideSpecialItems && isSpecial) {
                continue;
            }
            todayList.add(ast);
        }

        // Every call builds a new adapter and wrapper instead of notifying the old one.
        setupMainRecycler();
    }

    /**
     * Draws normal program rows: every type other than -1 and -2, the exact complement of
     * AdV2ItemDelegate, so each row matches exactly one delegate.
     */
    public class ProgramItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean movie, final int location) {
            ImageView imageView = (ImageView) holder.getView(R.id.imgv);
            Glide.with(context)
                    .load(movie.getIcon_img())
                    .transform(new CornerRadiusTransform(context, 168, 126,
                                    CornerRadiusTransform.CornerPosition.TOP),
                            new RoundedCornersTransform(context, 2))
                    .into(imageView);

            // The video marker shows only for types 1 and 101.
            holder.setVisible(R.id.tv_video, movie.getType() == 1 || movie.getType() == 101);

            // Sums the third field of each count_category entry that splits on '|' into exactly
            // three parts; entries of any other shape add nothing. For example, "a|b|12" and
            // "c|d|5" give 17, and a non-numeric third field makes Integer.parseInt throw.
            int COUNT = 0;
            for (String category : movie.getCount_category()) {
                String[] categoryCount = category.split("\\|");
                if (categoryCount.length == 3) {
                    COUNT += Integer.parseInt(categoryCount[2]);
                }
            }

            // The subtitle is the download count passed through formatCount, with a plus sign
            // appended.
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, movie.getTitle())
                    .setText(R.id.tv_count, "共" + COUNT + "篇")
                    .setText(R.id.tv_subtitle, formatCount(movie.getDownload_count()) + "+")
                    .setOnClickListener(R.id.rl_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgramLauncher.openProgramDetail(context, movie, true);
                        }
                    });
            // The divider is hidden only for the item at position 1.
            holder.setVisible(R.id.tv_line, location != 1);
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean item, int position) {
            return item.getType() != -1 && item.getType() != -2;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ipa_discover_recy_program;
        }
    }

    /**
     * Draws ad rows of type -1 or -2 with a description instead of an article count and no video
     * marker; a tap passes ad_url and the title to RouteNavigator.openWebWithTitle, or shows a
     * refresh notice when ad_url is empty.
     */
    public class AdV2ItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {
        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean movie, final int location) {
            ImageView imageView =  holder.getView(R.id.imgv);
            Glide.with(context)
                    .load(movie.getIcon_img())
                    .transform(new CornerRadiusTransform(context, 168, 126,
                                    CornerRadiusTransform.CornerPosition.TOP),
                            new RoundedCornersTransform(context, 2))
                    .into(imageView);
            holder.setVisible(R.id.tv_video, false);
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, movie.getTitle())
                    .setText(R.id.tv_subtitle, movie.getDescription())
                    .setOnClickListener(R.id.rl_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(movie.getAd_url())) {
                                RouteNavigator.openWebWithTitle(movie.getAd_url(), movie.getTitle());
                            } else {
                                showToast3(getString(R.string.hazy_error_notice_refresh));
                            }
                        }
                    });
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean item, int position) {
            return item.getType() == -1 || item.getType() == -2;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ipa_discover_recy_ad_v2;
        }
    }

    /**
     * Counts of 10000 and above are shown in units of ten thousand with one truncated decimal and
     * the 万 suffix: 123456 gives 12 and 3456 / 1000 = 3, so "12.3万"; 19999 gives "1.9万", not
     * rounded up. Smaller counts print unchanged.
     */
    public final String formatCount(int count) {
        if (count >= 10000) {
            return (count / 10000) + "." + (count % 10000) / 1000 + "万";
        } else {
            return "" + count;
        }
    }

    /**
     * Wraps the multi-type adapter so headerView sits above the rows and a footer block below
     * them.
     */
    public final void setupMainRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        final MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(context, todayList);
        adapter.addItemViewDelegate(new ProgramItemDelegate());
        adapter.addItemViewDelegate(new AdV2ItemDelegate());

        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View footerView = View.inflate(context, R.layout.footer_block, null);
        headerAndFooterWrapper.addHeaderView(headerView);
        headerAndFooterWrapper.addFootView(footerView);
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    /**
     * When the banner carries a program item, it is stored, marked selected, as the only entry in
     * the shared program repository; otherwise repository stays empty and is still passed on in
     * cases 1 and 5.
     */
    public final void onBannerItemClick(DiscoverBannerEntity.DatasBean data) {
        ArrayList<CategoryProgramItemEntity.DatasBean> repository = new ArrayList<>();
        if (data.getProgramItem() != null) {
            repository.add(data.getProgramItem());
            repository.get(0).setSelected(true);
            ProgramItemRepositoryHolder.getInstance().getRepository().saveAll(repository);
        }

        // Type 1 opens the program list, 2 opens program detail built from prefix, title and
        // description, 3 opens ad_url in-app, 4 sends ad_url to any app that can view it, 5 opens
        // the listening screen with the repository, and 6 opens course detail by prefix; any other
        // type shows a LoadingDialog.
        switch (data.getType()) {
            case 1:
                // A null AudioService instance is taken to mean the service is not running, so it
                // is started only in that case.
                if (AudioService.getInstance() == null) {
                    Intent intent = new Intent(context, AudioService.class);
                    ProgramLauncher.startAudioService(context, intent);
                }

                List<String> sortids = new ArrayList<>();
                sortids.add(data.getPrefix());
                ProgramLauncher.openProgramList(context, 0, repository, false);
                break;

            case 2:
                CategoryProgramContentEntity.DatasBean program = new CategoryProgramContentEntity.DatasBean();
                program.setPrefix(data.getPrefix());
                program.setTitle(data.getTitle());
                program.setDescription(data.getDescription());
                ProgramLauncher.openProgramDetail(context, program, true);
                break;

            case 3:
                if (!TextUtils.isEmpty(data.getAd_url())) {
                    RouteNavigator.openWebWithTitle(data.getAd_url(), data.getTitle());
                }
                break;

            case 4:
                if (!TextUtils.isEmpty(data.getAd_url())) {
                    Uri uri = Uri.parse(data.getAd_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The transition call needs an activity, which is why context, set from
                    // getActivity(), is cast to FragmentActivity.
                    context.startActivity(intent);
                    ((FragmentActivity) context).overridePendingTransition(R.anim.renrabex_slide_in_from_right, R.anim.donot_move);
                }
                break;

            case 5:
                intent.setClass(context, ListeningMediaActivity.class);
                intent.putParcelableArrayListExtra("Key_Need_Entity", repository);
                openActivity(intent);
                break;

            case 6:
                intent.setClass(context, CourseDetailActivity.class);
                intent.putExtra("key_Data_Prefix", data.getPrefix());
                openActivity(intent);
                break;

            default:
                new LoadingDialog(getActivity()).show();
                break;
        }
    }

    /**
     * The click listener indexes the same list that the adapter received, so each position lines
     * up with the image shown.
     */
    public final void setupBanner(List<DiscoverBannerEntity.DatasBean> data) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            urls.add(data.get(i).getImg_url());
        }

        // addBannerLifecycleObserver ties the carousel to this fragment's lifecycle.
        banner.setAdapter(new BannerImageAdapter<DiscoverBannerEntity.DatasBean>(data) {
            @Override
            public void onBindView(BannerImageHolder holder, DiscoverBannerEntity.DatasBean data, int position, int size) {
                GlideUtils.loadImageWithPlaceholder(getActivity(), data.getImg_url(), holder.imageView, R.mipmap.ic_place_bg_landscape_big);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(mActivity));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object o, int position) {
                DiscoverBannerEntity.DatasBean bean = data.get(position);
                onBannerItemClick(bean);
            }
        });
    }

    /**
     * Serves both cached and fetched banner JSON; any status other than 1001 leaves the current
     * banner unchanged.
     */
    public final void handleBannerJson(String bannerJson) {
        JsonParser parser = new JsonParser();
        DiscoverBannerEntity entity = parser.fromJson(bannerJson, DiscoverBannerEntity.class);
        if (entity.getStatus() == 1001) {
            setupBanner(entity.getDatas());
        }
    }

    public final void loadBanners() {
        // 顶部Banner
        String bannerUrl = ApiUrl.getInstance().getBannerUrl();
        RequestParams params = new RequestParams(bannerUrl);
        params.addHeader("Accept", "application/json");
        // The JSON and a fetch timestamp are cached only for status 1001 with data, so an empty
        // answer neither clears the banner nor resets its one-hour age.
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JsonParser parser = new JsonParser();
                DiscoverBannerEntity bannerEntity = parser.fromJson(s, DiscoverBannerEntity.class);
                if (bannerEntity.getStatus() == 1001) {
                    if (bannerEntity.getDatas() != null && bannerEntity.getDatas().size() != 0) {
                        PrefsHelper.putString("json_Elrivio_Discover_Banner" , context, s);
                        PrefsHelper.putString("json_Elrivio_Discover_Banner_Time", context, System.currentTimeMillis() + "");
                        handleBannerJson(s);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast tells apart an available network from none; the try block guards
                // getResources, which can throw once the fragment is no longer attached.
                try {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast3(getResources().getString(R.string.elrivio_internet_error_1));
                    } else {
                        showToast3(getResources().getString(R.string.elrivio_internet_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The spinner is cleared one second after the banner request ends, unlike in the
                // other loads.
                refreshLayout.postDelayed(() -> stopRefreshing(), 1000);
            }

            private void stopRefreshing() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Draws the three-column today grid; it accepts every item, so each cell uses this layout.
     */
    public class TodayItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.renrabex_item_discover_today;
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean entity, final int position) {
            ImageView view = holder.getView(R.id.imgv);
            // When retect_img is empty, the placeholder drawable is shown, rounded, in place of a
            // network image.
            if (!TextUtils.isEmpty(entity.getRetect_img())) {
                Glide.with(context)
                        .asBitmap()
                        .load(entity.getRetect_img())
                        .placeholder(R.drawable.backdrop_new)
                        .error(R.drawable.backdrop_new)
                        .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 3))
                        .centerCrop()
                        .into(view);
            } else {
                Glide.with(context)
                        .load(R.drawable.backdrop_new)
                        .transform(new RoundedCornersTransform(context, 3))
                        .into(view);
            }

            if (!TextUtils.isEmpty(entity.getTitle())) {
                holder.setText(com.zalravia.kidcourse.R.id.tv_title, entity.getTitle());
            }

            // Same video marker rule as program rows: types 1 and 101.
            holder.setVisible(R.id.tv_video, entity.getType() == 1 || entity.getType() == 101);

            holder.setOnClickListener(R.id.ll_today, view1 -> openTodayItem(entity, view1));
        }

        private void openTodayItem(CategoryProgramContentEntity.DatasBean item, View view1) {
            ProgramLauncher.openProgramDetail(context, item, true);
        }
    }

    /**
     * On status 1001 with data, caches the raw JSON and replaces the today grid adapter; an empty
     * or non-1001 response keeps what restoreCache showed.
     */
    public final void loadToday() {
        String url = ApiUrl.getInstance().getTodayProgramUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String jsonString) {
                JsonParser parser = new JsonParser();
                MutedLog.INSTANCE.debug("MainDiscoverFragment", jsonString);
                CategoryProgramContentEntity programContent = parser.fromJson(jsonString, CategoryProgramContentEntity.class);
                if (programContent.getStatus() == 1001) {
                    if (programContent.getDatas() != null && programContent.getDatas().size() != 0) {
                        PrefsHelper.putString("json_Elrivio_Discover_Today" , context, jsonString);
                        todayRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                        final MultiItemTypeAdapter<CategoryProgramContentEntity.DatasBean> adapter = new MultiItemTypeAdapter<>(context, programContent.getDatas());
                        adapter.addItemViewDelegate(new TodayItemDelegate());
                        todayRecycler.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure only shows a default tag through BaseUI.
                BaseUI.showDefaultTag("discover today_error");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                refreshLayout.post(() -> stopRefreshing());
            }

            private void stopRefreshing() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Successful program data is cached twice, as raw JSON for restoreCache and as entries in
     * ProgramCacheHolder's cache, then stored in the field and merged into the main list.
     */
    public final void loadPrograms() {
        String url = ApiUrl.getInstance().getSelectedProgramUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String jsonString) {
                JsonParser parser = new JsonParser();
                MutedLog.INSTANCE.debug("MainDiscoverFragment", jsonString);
                CategoryProgramContentEntity programContent = parser.fromJson(jsonString, CategoryProgramContentEntity.class);
                if (programContent.getStatus() == 1001 && programContent.getDatas() != null && programContent.getDatas().size() != 0) {
                    PrefsHelper.putString("json_Elrivio_Discover_Program" , context, jsonString);
                    List<CategoryProgramContentEntity.DatasBean> programs = programContent.getDatas();

                    // 更新缓存
                    ProgramCacheHolder.getInstance().getCache().saveAll(programs);
                    MainDiscoverElrivioFragment.this.programContent = programContent;
                    refreshDisplayLists();
                } else {
                    // Any other status, or an empty or missing data list, toasts the server
                    // message and keeps the previous list.
                    showToast3(programContent.getMessage());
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
                refreshLayout.post(() -> stopRefreshing());
            }

            private void stopRefreshing() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches course cards for headRecycler; unlike the other loads, it never touches the spinner.
     */
    public final void loadIpaAds() {
        String url = ApiUrl.getInstance().getAdCoursesUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String jsonString) {
                JsonParser parser = new JsonParser();
                MutedLog.INSTANCE.debug("MainDiscoverFragment", jsonString);
                HomeIpaAdEntity homeIpaAdEntity = parser.fromJson(jsonString, HomeIpaAdEntity.class);
                if (homeIpaAdEntity.getStatus() == 1001) {
                    if (homeIpaAdEntity.getDatas() != null && homeIpaAdEntity.getDatas().size() != 0) {
                        // Only status 1001 with at least one item replaces the cards; otherwise
                        // the head list keeps what it had.
                        setupHeadList(homeIpaAdEntity.getDatas());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast3(getResources().getString(R.string.elrivio_internet_error_1));
                    } else {
                        showToast3(getResources().getString(R.string.elrivio_internet_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
