/*
 * Builds a discover screen from three network requests: a banner-style ad list, a category list
 * whose first category's sub-prefixes drive a second program request, and a course-ad list shown
 * in the header. Program and ad results are cached as raw JSON in preferences, restored on
 * creation, and merged by buildItemList into DiscoverItem rows. The first three rows go to a
 * header list and the rest to the main list, which is wrapped with a header and a footer view.
 * Swipe-to-refresh and a stale-time check in onResume both rerun the same three requests through
 * refreshAll.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zalravia.fanzhuan.ui.activity.FlipCourseActivity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentTitleEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverAdEntity;
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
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

import unnamed.CenterCropTransform;
import unnamed.CornerRadiusTransform;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.JsonParser;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.ProgramCacheHolder;
import unnamed.ProgramLauncher;
import unnamed.ProgramTitleRepositoryHolder;
import unnamed.RoundedCornersTransform;
import unnamed.AppInfo;
import unnamed.RouteNavigator;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

@ContentView(R.layout.fragment_main_ted_discover)
public class MainDiscoverTedFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Injected by the xUtils view injection in onCreateView, so it is null until that call
     * returns.
     */
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;

    @ViewInject(R.id.id_swipe_ly)
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Inflated in initHeaderViews; the header also holds updateRecycler, tedHeadRecycler,
     * moreLayout and courseTopLayout, so those stay null until it runs.
     */
    public View headerView;
    public View footerView;
    public RecyclerView updateRecycler;
    public RecyclerView tedHeadRecycler;
    public RelativeLayout moreLayout;
    public LinearLayout courseTopLayout;
    public Context context;

    /**
     * Latest ad response, from the network or the preference cache; buildItemList reads it to
     * insert one ad row.
     */
    public DiscoverAdEntity discoverAd;


    /**
     * Shared by the swipe gesture and the stale check in onResume, so both run the same three
     * requests.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshAll();
        }
    };

    /**
     * Latest program response; buildItemList builds nothing while this is null.
     */
    public CategoryProgramContentEntity programEntity;

    /**
     * Starts true so the first onResume after onCreateView is skipped, because onCreateView has
     * already started a full refresh.
     */
    public boolean skipNextResume = true;

    public final void initState() {
    }

    /**
     * Stores the ad response only when the status is 1001 and the list is non-empty, then rebuilds
     * the rows so the ad can be inserted among programs already shown.
     */
    public void loadDiscoverAd() {
        RequestParams params = new RequestParams(ApiUrl.getInstance().getAdFetchUrl());
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DiscoverAdEntity data = new JsonParser().fromJson(result, DiscoverAdEntity.class);
                if (data.getStatus() == 1001 && data.getDatas() != null && data.getDatas().size() != 0) {
                    // The raw JSON is cached, not the parsed object, so loadCachedData can parse
                    // it again on the next launch.
                    PrefsHelper.put("json_Elrivio_Discover_Ad", MainDiscoverTedFragment.this.context, result);
                    MainDiscoverTedFragment.this.discoverAd = data;
                    MainDiscoverTedFragment.this.buildItemList();
                } else {
                    MainDiscoverTedFragment.this.showToast3(data.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean fromNetwork) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Posted to the view so the spinner is stopped on the UI thread; this runs after
                // success, error or cancel alike.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // Refreshes only when both the banner cache and its time key exist and the saved
        // millisecond time is more than 3600000 ms (one hour) old; for example, a time saved
        // 3600001 ms ago triggers a refresh, one saved 3599999 ms ago does not.
        if (PrefsHelper.get("json_Elrivio_Discover_Banner", getActivity()) != null && PrefsHelper.get("json_Elrivio_Discover_Banner_Time", getActivity()) != null && System.currentTimeMillis() - Long.parseLong(PrefsHelper.get("json_Elrivio_Discover_Banner_Time", getActivity())) > 3600000L) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // The spinner is turned on before calling the listener directly, because calling
                // onRefresh does not show the indicator by itself.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                        refreshListener.onRefresh();
                    }
                });
            }
        }
    }

    /**
     * Loads the course ads for the header; non-empty results go to bindAdList, and anything else
     * leaves the header as it was.
     */
    public final void loadIpaAds() {
        RequestParams params = new RequestParams(ApiUrl.getInstance().getAdCoursesUrl());
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                HomeIpaAdEntity data = new JsonParser().fromJson(result, HomeIpaAdEntity.class);
                if (data.getStatus() == 1001 && data.getDatas() != null && data.getDatas().size() != 0) {
                    bindAdList(data.getDatas());
                }
            }

            public void onError(Throwable ex, boolean fromNetwork) {
                // Chooses between two error messages by whether a network is available; any
                // exception thrown while building the toast is caught and printed so it does not
                // escape the callback.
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

            public void onCancelled(Callback.CancelledException cex) {
            }

            // Unlike the other requests, this one does not stop the refresh spinner when it
            // finishes.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Values of 10000 and above are shown in units of ten thousand with one truncated decimal;
     * 123456 gives 12 and 3456/1000 = 3, so "12.3万". Values below 10000, including negatives, are
     * printed as they are.
     */
    public final String formatCount(int content) {
        if (content >= 10000)
            return (content / 10000) + "." + (content % 10000 / 1000) + "万";
        else
            return content + "";
    }

    /**
     * Requests the category list, then chains to loadProgramsByIds using the sub-prefixes of only
     * the first category.
     */
    public void loadPrograms() {
        RequestParams params = new RequestParams(ApiUrl.getInstance().getCategoriesUrl());
        params.addHeader("Accept", "application/json");
        String prefixstr = "";
        // The prefix is chosen by application id; an id not matched here sends an empty prefix.
        switch (AppInfo.getApplicationId(context)) {
            case "com.binfenyingyu.ted":
                prefixstr = "news_ted";
                break;
            case "com.binfenyinbiao.elrivio":
                prefixstr = "yinbiao";
                break;
            case "com.binfenyingyu.bbc":
                prefixstr = "news_bbc";
                break;
            case "com.binfenyingyu.voa":
                prefixstr = "news_voa";
                break;
        }
        params.addParameter("prefixstr", prefixstr);
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CategoryProgramContentTitleEntity data = new JsonParser().fromJson(result, CategoryProgramContentTitleEntity.class);
                if (data.getStatus() == 1001 && data.getDatas() != null && data.getDatas().size() != 0) {
                    // Program loading starts before the categories are saved, so the second
                    // request may already be in flight when the repository write happens.
                    loadProgramsByIds(data.getDatas().get(0).getSub_prefixs());
                    ProgramTitleRepositoryHolder.getInstance().getRepository().saveAll(data.getDatas());
                } else {
                    showToast3(data.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean fromNetwork) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * @param list 子前缀列表，以逗号拼接到请求地址后
     */
    public void loadProgramsByIds(List<String> list) {
        // Builds the request URL by appending the trimmed ids joined by commas directly after the
        // base URL; ["a ", " b"] gives base + "a,b", and an empty list requests the base URL
        // alone.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrl.getInstance().getFetchProgramsUrl());
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                sb.append(list.get(i).trim());
                sb.append(",");
            } else {
                sb.append(list.get(i).trim());
            }
        }
        RequestParams params = new RequestParams(sb.toString());
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CategoryProgramContentEntity data = new JsonParser().fromJson(result, CategoryProgramContentEntity.class);
                // Unlike the other handlers, only the status is checked here, so a 1001 response
                // with an empty list still replaces the cached programs and clears the rows.
                if (data.getStatus() == 1001) {
                    PrefsHelper.put("json_Elrivio_Discover_Program", MainDiscoverTedFragment.this.context, result);
                    MainDiscoverTedFragment.this.programEntity = data;
                    MainDiscoverTedFragment.this.buildItemList();
                    // Programs are saved to the shared cache after the rows are rebuilt, so the
                    // rows appear even before that save completes.
                    ProgramCacheHolder.getInstance().getCache().saveAll(data.getDatas());
                } else {
                    MainDiscoverTedFragment.this.showToast3(data.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean fromNetwork) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Shows at most the first three ads (indices 0 to 2) in the header list; an empty list hides
     * the course section.
     */
    public final void bindAdList(List<HomeIpaAdEntity.DatasBean> ads) {
        if (ads.size() > 0) {
            List<HomeIpaAdEntity.DatasBean> list = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                if (i <= 2) {
                    list.add(ads.get(i));
                }
            }
            courseTopLayout.setVisibility(View.VISIBLE);
            tedHeadRecycler.setLayoutManager(new LinearLayoutManager(context));
            MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(context, list);
            adapter.addItemViewDelegate(new HomeIpaAdDelegate());
            tedHeadRecycler.setAdapter(adapter);
        } else {
            courseTopLayout.setVisibility(View.GONE);
        }
        // The "more" entry appears only with four or more ads, meaning some were left out of the
        // header; it opens the full course screen using the inherited intent.
        if (ads.size() > 3) {
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(MainDiscoverTedFragment.this.context, FlipCourseActivity.class);
                    openActivity(intent);
                }
            });
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the last cached responses before any network result arrives; restoring ads alone
     * builds nothing, since buildItemList waits for programEntity.
     */
    public final void loadCachedData() {
        if (PrefsHelper.get("json_Elrivio_Discover_Ad", getActivity()) != null) {
            // Read a second time rather than reusing the value from the null check.
            String discoverData = PrefsHelper.get("json_Elrivio_Discover_Ad", getActivity());
            discoverAd = new JsonParser().fromJson(discoverData, DiscoverAdEntity.class);
            buildItemList();
        }
        if (PrefsHelper.get("json_Elrivio_Discover_Program", getActivity()) != null) {
            String discoverData = PrefsHelper.get("json_Elrivio_Discover_Program", getActivity());
            programEntity = new JsonParser().fromJson(discoverData, CategoryProgramContentEntity.class);
            buildItemList();
        }
    }

    /**
     * Full merged row list in display order; topItems and bottomItems are split from it and all
     * three are cleared on each rebuild.
     */
    public List<DiscoverItem> items = new ArrayList<>();
    public List<DiscoverItem> topItems = new ArrayList<>();
    public List<DiscoverItem> bottomItems = new ArrayList<>();

    /**
     * Creates new adapters on every rebuild instead of notifying existing ones, so each rebuild
     * resets the lists to their new contents.
     */
    public final void buildAdapters() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(context, bottomItems);
        adapter.addItemViewDelegate(new ProgramItemDelegate());
        adapter.addItemViewDelegate(new DiscoverAdItemDelegate());
        // The wrapper places the header (with the top list and course ads) above the rows and the
        // footer below them.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerAndFooterWrapper.addHeaderView(headerView);
        headerAndFooterWrapper.addFootView(footerView);
        recyclerView.setAdapter(headerAndFooterWrapper);

        // Because an ad row is only ever inserted after the fifth program, the first row is always
        // a program, so in practice this only checks that there is at least one row.
        if (items.size() > 0 && items.get(0).getType2() == 1) {
            updateRecycler.setLayoutManager(new LinearLayoutManager(context));
            MultiItemTypeAdapter topAdapter = new MultiItemTypeAdapter(context, topItems);
            topAdapter.addItemViewDelegate(new ProgramItemDelegate());
            updateRecycler.setAdapter(topAdapter);
        }
    }

    /**
     * Keeps programs with type 0 or higher, inserts one ad row right after the fifth kept program,
     * then puts the first three rows in topItems and the rest in bottomItems.
     */
    public final void buildItemList() {
        if (programEntity == null) return;
        items.clear();
        topItems.clear();
        bottomItems.clear();
        List<CategoryProgramContentEntity.DatasBean> datas = new ArrayList<>();
        for (CategoryProgramContentEntity.DatasBean data : programEntity.getDatas()) {
            if (data.getType() >= 0) {
                datas.add(data);
            }
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getType() >= 0) {
                DiscoverItem item = new DiscoverItem();
                item.setType(1);
                item.setProgram(datas.get(i));
                items.add(item);
                // The ad is inserted only when at least five programs were kept; with four or
                // fewer no ad row appears.
                if (i == 4 && discoverAd != null && discoverAd.getDatas() != null) {
                    if (discoverAd.getDatas().size() > 0) {
                        DiscoverItem adItem = new DiscoverItem();
                        adItem.setType(0);
                        adItem.setAd(discoverAd.getDatas().get(0));
                        items.add(adItem);
                    }
                }
            }
        }
        // Example: seven programs and an ad give P0 to P4, Ad, P5, P6; the top list gets P0 to P2
        // and the bottom list gets P3, P4, Ad, P5, P6.
        for (int i = 0; i < items.size(); i++) {
            if (i <= 2) {
                topItems.add(items.get(i));
            } else {
                bottomItems.add(items.get(i));
            }
        }
        buildAdapters();
    }

    /**
     * Must run after view injection, because it configures swipeRefresh, and before buildItemList,
     * because buildAdapters adds headerView and footerView to the wrapper.
     */
    public final void initHeaderViews() {
        headerView = View.inflate(context, R.layout.header_discover_ted, null);
        footerView = View.inflate(context, R.layout.footer_discover_common, null);
        // These lookups search the inflated header, not the fragment layout, since those views
        // live inside the header.
        moreLayout = headerView.findViewById(R.id.rl_more);
        updateRecycler = headerView.findViewById(R.id.recy_updata);
        tedHeadRecycler = headerView.findViewById(R.id.recy_head_ted);
        courseTopLayout = headerView.findViewById(R.id.ll_course_top);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, android.R.color.holo_blue_bright),
                ContextCompat.getColor(context, android.R.color.holo_orange_light),
                ContextCompat.getColor(context, android.R.color.holo_green_light));
        //SwipeRefresh 刷新监听
        swipeRefresh.setOnRefreshListener(refreshListener);
        mActivity.setupRecyclerView(updateRecycler);
        mActivity.setupRecyclerView(tedHeadRecycler);
        mActivity.setupRecyclerView(recyclerView);
    }

    /**
     * Starts three independent requests with no ordering between them; the spinner is stopped by
     * whichever of the ad, category or program callbacks finishes first.
     */
    public final void refreshAll() {
        loadDiscoverAd();
        loadPrograms();
        loadIpaAds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first so the annotated fields are set before any other step uses
        // them.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        initState();
        initHeaderViews();
        // Cached content is shown first and then replaced when refreshAll's responses arrive.
        loadCachedData();
        refreshAll();

        return view;
    }

    /**
     * One list row: type 1 carries a program and type 0 carries an ad, and only the field that
     * matches the type is set.
     */
    public class DiscoverItem {
        public int type;
        public DiscoverAdEntity.DatasBean ad;
        public CategoryProgramContentEntity.DatasBean program;

        public int getType2() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public DiscoverAdEntity.DatasBean getAd() {
            return ad;
        }

        public void setAd(DiscoverAdEntity.DatasBean ad) {
            this.ad = ad;
        }

        public CategoryProgramContentEntity.DatasBean getProgram() {
            return program;
        }

        public void setProgram(CategoryProgramContentEntity.DatasBean program) {
            this.program = program;
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Used as the only delegate of the course-ad adapter, so isForViewType accepts every item.
     */
    public class HomeIpaAdDelegate implements ItemViewDelegate<HomeIpaAdEntity.DatasBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_ted_ad;
        }

        @Override
        public boolean isForViewType(HomeIpaAdEntity.DatasBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final HomeIpaAdEntity.DatasBean item, int position) {
            ImageView imgv = holder.getView(R.id.img);
            Glide.with(MainDiscoverTedFragment.this.context)
                    .load(item.getIcon())
                    .transform(new CenterCropTransform())
                    .into(imgv);
            holder.setText(R.id.tv_ad_title, item.getTitle())
                    .setText(R.id.tv_ad_name, item.getTeacher())
                    .setText(R.id.tv_ad_subtitle, item.getDesc()).setOnClickListener(R.id.ll_ad, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad without a link shows an error toast instead of opening an empty page.
                    if (!TextUtils.isEmpty(item.getAd_url())) {
                        RouteNavigator.openWebWithTitle(item.getAd_url(), item.getTitle());
                    } else {
                        showToast3(getString(R.string.hazy_error_notice_refresh));
                    }
                }
            });
            // Only the first two comma-separated labels are shown and the rest are ignored. When
            // labels are empty, both label views are hidden.
            if (!TextUtils.isEmpty(item.getLabels())) {
                String[] arrs = item.getLabels().split(",");
                if (arrs.length > 0) {
                    holder.setText(R.id.tv_ad_lable_1, arrs[0]);
                    holder.setVisible(R.id.tv_ad_lable_1, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_1, false);
                }
                if (arrs.length > 1) {
                    holder.setText(R.id.tv_ad_lable_2, arrs[1]);
                    holder.setVisible(R.id.tv_ad_lable_2, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_2, false);
                }
            } else {
                holder.setVisible(R.id.tv_ad_lable_1, false);
                holder.setVisible(R.id.tv_ad_lable_2, false);
            }
        }
    }

    /**
     * Renders rows of type 1 in both the top list and the main list.
     */
    public class ProgramItemDelegate implements ItemViewDelegate<DiscoverItem> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ipa_discover_recy;
        }

        @Override
        public boolean isForViewType(DiscoverItem item, int position) {
            return item.getType2() == 1;
        }

        @Override
        public void convert(ViewHolder holder, final DiscoverItem item, int position) {
            CategoryProgramContentEntity.DatasBean data = item.getProgram();
            ImageView imgv = holder.getView(R.id.imgv);
            Glide.with(MainDiscoverTedFragment.this.context)
                    .load(data.getIcon_img())
                    .transform(new CornerRadiusTransform(MainDiscoverTedFragment.this.context, 168, 126, CornerRadiusTransform.CornerPosition.TOP), new RoundedCornersTransform(MainDiscoverTedFragment.this.context, 5))
                    .into(imgv);

            // Program types 1 and 101 show the video marker; every other type hides it, which also
            // resets recycled views.
            if (data.getType() == 1 || data.getType() == 101) {//视频
                holder.setVisible(R.id.tv_video, true);
            } else {
                holder.setVisible(R.id.tv_video, false);
            }

            holder.setText(com.zalravia.kidcourse.R.id.tv_title, data.getTitle())
                    .setText(R.id.tv_subtitle, formatCount(data.getDownload_count()) + "次播放").setOnClickListener(R.id.rl_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgramLauncher.openProgramDetail(MainDiscoverTedFragment.this.context, data, true);
                }
            });
            // The first row of each adapter hides its divider, and every other row shows it, so
            // recycled views are reset either way.
            if (position == 0) {
                holder.setVisible(R.id.tv_line, false);
            } else {
                holder.setVisible(R.id.tv_line, true);
            }
        }
    }

    /**
     * Reuses the program row layout for type 0 rows, so it must hide the video marker itself.
     */
    public class DiscoverAdItemDelegate implements ItemViewDelegate<DiscoverItem> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ipa_discover_recy;
        }

        @Override
        public boolean isForViewType(DiscoverItem item, int position) {
            return item.getType2() == 0;
        }

        @Override
        public void convert(ViewHolder holder, final DiscoverItem item, int position) {
            final DiscoverAdEntity.DatasBean ad = item.getAd();
            ImageView imgv = holder.getView(R.id.imgv);
            Glide.with(MainDiscoverTedFragment.this.context)
                    .load(ad.getIcon_img())
                    .transform(new CenterCropTransform(), new RoundedCornersTransform(MainDiscoverTedFragment.this.context, 5))
                    .into(imgv);

            holder.setVisible(R.id.tv_video, false);

            holder.setText(com.zalravia.kidcourse.R.id.tv_title, ad.getTitle())
                    .setText(R.id.tv_subtitle, ad.getDescription())
                    .setOnClickListener(R.id.rl_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the Android-specific link; if it is empty an error toast is
                            // shown instead.
                            if (!TextUtils.isEmpty(ad.getAd_url_android())) {
                                RouteNavigator.openWebWithTitle(ad.getAd_url_android(), ad.getTitle());
                            } else {
                                showToast3(getString(R.string.hazy_error_notice_refresh));
                            }
                        }
                    });
        }
    }
}
