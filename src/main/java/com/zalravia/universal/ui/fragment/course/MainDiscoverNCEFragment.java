/*
 * Builds a discovery screen: a header holding a fixed shortcut grid, a three-column "today" grid
 * and up to three course ads, above a list that mixes program entries with ad entries. Five GET
 * requests feed it, and four of them save their raw JSON in preferences under fixed keys. On
 * creation the cached JSON is drawn first, and a full refresh runs when the banner cache is
 * missing or more than an hour old. The ad and program responses are kept in fields, and
 * rebuildItems turns the program list into the main list. It drops type -1/-2 entries when
 * VipChecker reports VIP, and it runs again on login status events. Pull-to-refresh and the
 * staleness checks all go through refreshListener to loadAll.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zalravia.fanzhuan.ui.activity.FlipCourseActivity;
import com.zalravia.library_model.enums.MainBottomNavigationType;
import com.zalravia.library_model.eventbus.EventChangeMainTab;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverAdEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverBannerEntity;
import com.zalravia.library_model.renrabex_entity.DiscoverHeadEntity;
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.others.ipa.IpaMainActivity;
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

import unnamed.ApiUrl;
import unnamed.CenterCropTransform;
import unnamed.CornerRadiusTransform;
import unnamed.HeadAdapter;
import unnamed.EventBus;
import unnamed.EventBusUtil;
import unnamed.HttpHelper;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.JsonParser;
import unnamed.MutedLog;
import unnamed.LoginStatusEvent;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.ProgramCacheHolder;
import unnamed.ProgramLauncher;
import unnamed.RoundedCornersTransform;
import unnamed.RouteNavigator;
import unnamed.Rx1SchedulerProvider;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.VipChecker;

@ContentView(R.layout.fragment_main_discover)
public class MainDiscoverNCEFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound by x.view().inject in onCreateView, so it is null until then; the fetch callbacks and
     * cache loading use it to show and stop the spinner.
     */
    @ViewInject(R.id.id_swipe_ly)
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Latest ad response, from the cache in loadCache or from a successful fetchDiscoverAd.
     */
    public DiscoverAdEntity adEntity;
    /**
     * Latest program response. rebuildItems does nothing while this is null, so the main list
     * first appears once program data arrives from the cache or the network.
     */
    public CategoryProgramContentEntity programEntity;
    /**
     * Set to getActivity() in onCreateView before any other setup step, because Glide, the
     * adapters and PrefsHelper all take it.
     */
    public Context context;

    /**
     * Rebuilt as a new list on every rebuildItems call and handed to a new main adapter, so no
     * adapter keeps a stale reference to it.
     */
    public List<CategoryProgramContentEntity.DatasBean> items;
    /**
     * Inflated once in setupHeaderView and attached as the single header of the main list each
     * time setupMainList runs.
     */
    public View headerView;
    public RecyclerView todayRecycler, headRecycler;
    /**
     * The "more" row under the course ads; setupIpaAds shows it only when more than three ads
     * arrive.
     */
    public RelativeLayout moreLayout;
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;

    /**
     * Copied from VipChecker.isVip() by readHideSetting; when true, rebuildItems leaves out type
     * -1 and -2 entries.
     */
    public boolean hideSpecialItems = false;

    /**
     * The login status subscription, replaced in bindEvents and released in onDestroy.
     */
    public Subscription subscription;

    public MainDiscoverNCEFragment() {
    }

    /**
     * Single refresh entry point: the swipe gesture, loadCache and the two delayed refresh helpers
     * all call onRefresh on this, which leads to loadAll.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = () -> onRefreshRequested();

    /**
     * Starts true so that the first onResume after creation skips the staleness check, since
     * loadCache has just made the same check.
     */
    public boolean skipNextResume = true;

    /**
     * Parses banner JSON, either a cached copy or a fresh response, and passes the data on only
     * when the status is 1001.
     */
    public final void parseBanner(String json) {
        JsonParser jsonParser = new JsonParser();
        DiscoverBannerEntity discoverEntity = jsonParser.fromJson(json, DiscoverBannerEntity.class);
        int status = discoverEntity.getStatus();
        switch (status) {
            case 1001:
                collectBannerImages(discoverEntity.getDatas());
                break;
        }
    }

    /**
     * Requests the list ads. On status 1001 with at least one entry it caches the raw JSON, stores
     * the parsed entity and rebuilds the list. An empty list or any other status shows the server
     * message as a toast.
     */
    public final void fetchDiscoverAd() {
        String url = ApiUrl.getInstance().getAdFetchUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                DiscoverAdEntity discoverAd = jsonParser.fromJson(result, DiscoverAdEntity.class);
                int status = discoverAd.getStatus();
                switch (status) {
                    case 1001:
                        List<DiscoverAdEntity.DatasBean> datas = discoverAd.getDatas();
                        if (datas == null || datas.size() == 0) {
                            showToast3(discoverAd.getMessage());
                        } else {
                            // The raw response is cached rather than the parsed entity, so
                            // loadCache can parse it again on the next start.
                            PrefsHelper.put("json_Elrivio_Discover_Ad", context, result);
                            adEntity = discoverAd;
                            // If program data has not arrived yet, this rebuild returns at once;
                            // the later fetchProgram success rebuilds with this ad entity in
                            // place.
                            rebuildItems();
                        }
                        break;
                    default:
                        showToast3(discoverAd.getMessage());
                        break;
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
                // Stops the spinner on success and on failure alike. loadAll runs four requests,
                // so whichever of them finishes first stops it.
                swipeRefresh.post(this::hideRefresh);
            }

            private void hideRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Requests the banner data. A non-empty status 1001 response is cached together with the
     * current time in milliseconds, stored as a string, and that timestamp drives the one-hour
     * staleness check in loadCache and onResume.
     */
    public final void fetchBanner() {
        String url = ApiUrl.getInstance().getBannerUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                DiscoverBannerEntity discoverEntity = jsonParser.fromJson(result, DiscoverBannerEntity.class);
                int status = discoverEntity.getStatus();
                switch (status) {
                    case 1001:
                        List<DiscoverBannerEntity.DatasBean> datas = discoverEntity.getDatas();
                        if (datas == null || datas.size() == 0) {

                        } else {
                            PrefsHelper.put("json_Elrivio_Discover_Banner", context, result);
                            // Stored as text, e.g. "1700000000000"; loadCache and onResume read it
                            // back with Long.parseLong.
                            PrefsHelper.put("json_Elrivio_Discover_Banner_Time", context, System.currentTimeMillis() + "");
                            parseBanner(result);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getResources throws IllegalStateException when the fragment is no longer
                // attached, which can happen once a slow request fails; the catch keeps that from
                // escaping the callback.
                try {
                    // Picks between two messages: one when a network is available but the request
                    // still failed, and one when there is no network.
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
                // Waits one second before stopping the spinner, unlike the other fetches, which
                // stop it at once.
                swipeRefresh.postDelayed(this::hideRefresh, 1000);
            }

            private void hideRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Requests the course ads shown in the header. It runs only from onCreateView, not from
     * loadAll, and its response is not cached, so these ads are not redrawn by pull-to-refresh.
     */
    public final void fetchIpaAd() {
        String url = ApiUrl.getInstance().getAdCoursesUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                MutedLog.INSTANCE.debug("MainDiscoverFragment", result);
                // This local adEntity shadows the field of the same name, which this request
                // leaves untouched.
                HomeIpaAdEntity adEntity = jsonParser.fromJson(result, HomeIpaAdEntity.class);
                int status = adEntity.getStatus();
                switch (status) {
                    case 1001:
                        List<HomeIpaAdEntity.DatasBean> datas = adEntity.getDatas();
                        if (datas == null || datas.size() == 0) {

                        } else {
                            setupIpaAds(adEntity.getDatas());
                        }
                        break;
                    default:
                        break;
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

    /**
     * Requests the main program list. On a non-empty status 1001 response it caches the JSON,
     * saves the entries into ProgramCacheHolder's cache, stores the entity and rebuilds the main
     * list. Otherwise it toasts the server message.
     */
    public final void fetchProgram() {
        String url = ApiUrl.getInstance().getSelectedProgramUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                MutedLog.INSTANCE.debug("MainDiscoverFragment", result);
                CategoryProgramContentEntity programEntity = jsonParser.fromJson(result, CategoryProgramContentEntity.class);
                int status = programEntity.getStatus();
                switch (status) {
                    case 1001:
                        List<CategoryProgramContentEntity.DatasBean> datas = programEntity.getDatas();
                        if (datas == null || datas.size() == 0) {
                            showToast3(programEntity.getMessage());
                        } else {
                            PrefsHelper.put("json_Elrivio_Discover_Program", context, result);
                            ProgramCacheHolder.getInstance().getCache().saveAll(datas);
                            // The qualified this is needed because the local programEntity shadows
                            // the field.
                            MainDiscoverNCEFragment.this.programEntity = programEntity;
                            rebuildItems();
                        }
                        break;
                    default:
                        showToast3(programEntity.getMessage());
                        break;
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
                swipeRefresh.post(this::hideRefresh);
            }

            private void hideRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Requests the "today" programs. On a non-empty status 1001 response it caches the JSON and
     * gives todayRecycler a new three-column grid adapter. Errors only show a default tag through
     * BaseUI.
     */
    public final void fetchToday() {
        String url = ApiUrl.getInstance().getTodayProgramUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                MutedLog.INSTANCE.debug("MainDiscoverFragment", result);
                CategoryProgramContentEntity todayEntity = jsonParser.fromJson(result, CategoryProgramContentEntity.class);
                int status = todayEntity.getStatus();
                switch (status) {
                    case 1001:
                        List<CategoryProgramContentEntity.DatasBean> datas = todayEntity.getDatas();
                        if (datas == null || datas.size() == 0) {
                        } else {
                            PrefsHelper.put("json_Elrivio_Discover_Today", context, result);
                            // Needs todayRecycler, which setupHeaderView finds, so the header must
                            // be set up before this response can arrive.
                            todayRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                            MultiItemTypeAdapter todayAdapter = new MultiItemTypeAdapter(context, datas);
                            todayAdapter.addItemViewDelegate(new TodayItemDelegate());
                            todayRecycler.setAdapter(todayAdapter);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BaseUI.showDefaultTag("discover today_error");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                swipeRefresh.post(this::hideRefresh);
            }

            private void hideRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The only delegate of the today grid; isForViewType always returns true, so every entry uses
     * this cell layout.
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
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean bean, int position) {
            ImageView imgv = holder.getView(R.id.imgv);
            // Without a vertical cover the cell shows only the backdrop placeholder.
            if (!TextUtils.isEmpty(bean.getRetect_img())) {
                Glide.with(context).load(bean.getRetect_img())
                        .centerCrop()
                        .error(R.drawable.backdrop_new)
                        .placeholder(R.drawable.backdrop_new)
                        .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 3))
                        .dontAnimate()
                        .into(imgv);
            } else {
                // Fallback: loads the placeholder drawable with the same rounded corners, so cells
                // without a cover still match the others.
                Glide.with(context).load(R.drawable.backdrop_new)
                        .transform(new RoundedCornersTransform(context, 3))
                        .into(imgv);
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                holder.setText(com.zalravia.kidcourse.R.id.tv_title, bean.getTitle());
            }
            // The video badge shows only for type 1 or 101; loaded, recycled cells are hidden
            // again for any other type.
            holder.setVisible(R.id.tv_video, bean.getType() == 1 || bean.getType() == 101);
            holder.setOnClickListener(R.id.ll_today, v -> onTodayClick(bean, v));
        }

        /**
         * Opens the program detail for this entry, passing true as ProgramLauncher's third
         * argument.
         */
        private void onTodayClick(CategoryProgramContentEntity.DatasBean datas, View v) {
            ProgramLauncher.openProgramDetail(context, datas, true);
        }
    }

    /**
     * Gathers the image URL of each banner entry, in list order.
     */
    public final void collectBannerImages(List<DiscoverBannerEntity.DatasBean> datas) {
        List<String> images = new ArrayList();
        for (int i = 0; i < datas.size(); i++) {
            images.add(datas.get(i).getImg_url());
        }
    }

    /**
     * Fills the header course list with at most three ads. With more than three, for example five,
     * it keeps indices 0 to 2 and shows the "more" row, which opens FlipCourseActivity. With three
     * or fewer it keeps all of them and hides that row.
     */
    public final void setupIpaAds(List<HomeIpaAdEntity.DatasBean> adDatas) {
        List<HomeIpaAdEntity.DatasBean> list = new ArrayList<>();
        if (adDatas.size() > 3) {
            for (int i = 0; i < adDatas.size(); i++) {
                if (i <= 2) {
                    list.add(adDatas.get(i));
                }
            }
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(v -> startFlipCourse(v));
        } else {
            moreLayout.setVisibility(View.GONE);
            list.addAll(adDatas);
        }
        // A new layout manager and adapter are set on every call, so any earlier ad list is
        // replaced, not appended to.
        headRecycler.setLayoutManager(new LinearLayoutManager(context));
        MultiItemTypeAdapter headAdapter = new MultiItemTypeAdapter(context, list);
        headAdapter.addItemViewDelegate(new AdItemDelegate());
        headRecycler.setAdapter(headAdapter);
    }

    /**
     * The only delegate of the header course list; each ad row shows icon, title, teacher and
     * description, and opens its ad URL on click.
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
        public void convert(ViewHolder holder, HomeIpaAdEntity.DatasBean datasBean, int position) {
            ImageView img = holder.getView(R.id.img);
            Glide.with(context)
                    .load(datasBean.getIcon())
                    .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                    .into(img);
            holder.setText(R.id.tv_ad_title, datasBean.getTitle())
                    .setText(R.id.tv_ad_name, datasBean.getTeacher())
                    .setText(R.id.tv_ad_subtitle, datasBean.getDesc())
                    .setOnClickListener(R.id.ll_ad, v -> openAdUrl(datasBean, v));
            // Labels come as one comma-separated string, and at most the first two are shown.
            // "A,B,C" shows A and B, "A" shows A and hides the second label, and an empty string
            // hides both.
            if (!TextUtils.isEmpty(datasBean.getLabels())) {
                String[] lables = datasBean.getLabels().split(",");
                if (lables.length > 0) {
                    holder.setText(R.id.tv_ad_lable_1, lables[0]);
                    holder.setVisible(R.id.tv_ad_lable_1, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_1, false);
                }
                if (lables.length > 1) {
                    holder.setText(R.id.tv_ad_lable_2, lables[1]);
                    holder.setVisible(R.id.tv_ad_lable_2, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_2, false);
                }
            } else {
                holder.setVisible(R.id.tv_ad_lable_1, false);
                holder.setVisible(R.id.tv_ad_lable_2, false);
            }
        }

        /**
         * Does nothing when the ad has no URL; otherwise it opens it in a web page titled with the
         * ad title.
         */
        public void openAdUrl(HomeIpaAdEntity.DatasBean datasBean, View v) {
            if (!TextUtils.isEmpty(datasBean.getAd_url())) {
                RouteNavigator.openWebWithTitle(datasBean.getAd_url(), datasBean.getTitle());
            }
        }

    }

    /**
     * Main-list cell for real programs: every entry whose type is neither -1 nor -2.
     * AdV2ItemDelegate takes exactly those two types, so each entry matches exactly one of the two
     * delegates.
     */
    public class ProgramItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ipa_discover_recy_program;
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean datasBean, int position) {
            return !(datasBean.getType() == -1 || datasBean.getType() == -2);
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean bean, int position) {
            ImageView imageView = holder.getView(R.id.imgv);
            Glide.with(context)
                    .load(bean.getIcon_img())
                    .transform(new CornerRadiusTransform(context, 168, 126, CornerRadiusTransform.CornerPosition.TOP), new RoundedCornersTransform(context, 2))
                    .into(imageView);
            holder.setVisible(R.id.tv_video, bean.getType() == 1 || bean.getType() == 101);
            // Adds up the third "|"-separated part of each count_category entry. For ["x|y|12",
            // "x|y|8", "bad"] it gets 20, because entries without exactly three parts are skipped.
            // The third part must parse as an int.
            int totalCount = 0;
            List<String> counts = bean.getCount_category();
            for (String count : counts) {
                String[] splitCount = count.split("\\|");
                if (splitCount.length == 3) {
                    totalCount += Integer.parseInt(splitCount[2]);
                }
            }
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_count, "共" + totalCount + "篇")
                    .setText(R.id.tv_subtitle, formatCount(bean.getDownload_count()) + "+")
                    .setOnClickListener(R.id.rl_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgramLauncher.openProgramDetail(context, bean, true);
                        }
                    });
            // Hides the divider only for the item at position 1.
            holder.setVisible(R.id.tv_line, position != 1);
        }

    }

    /**
     * Formats a download count in units of ten thousand (万) with one truncated decimal. 12345
     * gives 1 for w and 2345/1000 = 2 for t, so "1.2万". 9999 stays "9999". The tenths digit is cut
     * off, not rounded: 19999 gives "1.9万".
     */
    public final String formatCount(int downloadCount) {
        if (downloadCount >= 10000) {
            int w = downloadCount / 10000;
            int t = downloadCount % 10000 / 1000;
            return w + "." + t + "万";
        } else {
            return downloadCount + "";
        }
    }

    /**
     * Main-list cell for type -1 and -2 entries. These are the entries rebuildItems leaves out
     * when hideSpecialItems is true, so this delegate only renders when it is false.
     */
    public class AdV2ItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ipa_discover_recy_ad_v2;
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean datasBean, int position) {
            return datasBean.getType() == -1 || datasBean.getType() == -2;
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean bean, int position) {
            ImageView imageView = holder.getView(R.id.imgv);
            Glide.with(context)
                    .load(bean.getIcon_img())
                    .transform(new CornerRadiusTransform(context, 168, 126, CornerRadiusTransform.CornerPosition.TOP), new RoundedCornersTransform(context, 2))
                    .into(imageView);
            // Always hides the video badge, since these entries are not checked against the video
            // types.
            holder.setVisible(R.id.tv_video, false);
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_subtitle, bean.getDescription())
                    .setOnClickListener(R.id.rl_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no ad URL, the click shows a notice toast instead of opening a
                            // page.
                            if (!TextUtils.isEmpty(bean.getAd_url())) {
                                RouteNavigator.openWebWithTitle(bean.getAd_url(), bean.getTitle());
                            } else {
                                showToast3(getString(R.string.hazy_error_notice_refresh));
                            }
                        }
                    });
        }
    }

    /**
     * Reuses the intent inherited from BaseFragment, setting only its target class before opening
     * it.
     */
    private void startFlipCourse(View v) {
        intent.setClass(context, FlipCourseActivity.class);
        openActivity(intent);
    }

    /**
     * Inflates the header and binds todayRecycler, headRecycler and moreLayout. It must run before
     * setupMainList, loadCache, fetchToday and setupIpaAds, which all use these views.
     */
    public final void setupHeaderView() {
        headerView = View.inflate(context, R.layout.header_nce_discover, null);
        GridView grid_head = headerView.findViewById(R.id.grid_head);
        todayRecycler = headerView.findViewById(R.id.recy_today);
        headRecycler = headerView.findViewById(R.id.recy_head_nce);
        moreLayout = headerView.findViewById(R.id.rl_more);

        List<DiscoverHeadEntity> headEntityList = new ArrayList<>();
        // Grid order follows insertion order: types 0, 2, 9 and 7. onHeadItemClick dispatches on
        // these same four values.
        headEntityList.add(new DiscoverHeadEntity(0));
        headEntityList.add(new DiscoverHeadEntity(2));
        headEntityList.add(new DiscoverHeadEntity(9));
        headEntityList.add(new DiscoverHeadEntity(7));

        HeadAdapter headAdapter = new HeadAdapter(context, headEntityList, this::onHeadItemClick);

        grid_head.setAdapter(headAdapter);
        // Applies the host activity's setup to both header lists and to the main list that
        // recyclerView holds.
        mActivity.setupRecyclerView(todayRecycler);
        mActivity.setupRecyclerView(headRecycler);
        mActivity.setupRecyclerView(recyclerView);
    }

    /**
     * Dispatches a shortcut tap by its type. Type 0 posts a tab change to PLANNING, type 2 opens
     * IpaMainActivity, and types 9 and 7 go through route URIs. Any other type does nothing.
     */
    private void onHeadItemClick(DiscoverHeadEntity entity) {
        int headType = entity.getType();
        switch (headType) {
            case 0:
                EventBusUtil.INSTANCE.post(new EventChangeMainTab(MainBottomNavigationType.PLANNING));
                break;
            case 2:
                intent.setClass(context, IpaMainActivity.class);
                openActivity(intent);
                break;
            case 9:
                RouteNavigator.INSTANCE.navigateWithBundle("renrabex:///go/dubHome", null);
                break;
            case 7:
                RouteNavigator.INSTANCE.navigateWithBundle("renrabex:///go/programList?classifyNo=TAC100010", null);
                break;
        }
    }

    /**
     * Drops any earlier subscription before making a new one, so repeated calls never leave two
     * handlers listening. The handler runs on the UI scheduler because it rebuilds views.
     */
    public final void bindEvents() {
        SubscriptionManager.unsubscribe(subscription);
        subscription = EventBus.getDefault()
                .toObservable(LoginStatusEvent.class)
                .observeOn(Rx1SchedulerProvider.ui())
                .subscribe(this::handleEvent);
        SubscriptionManager.add(subscription);

    }

    /**
     * Only status 0 triggers work. It reads the VIP flag again and rebuilds the list, so the type
     * -1/-2 entries appear or disappear to match the new login state.
     */
    private void handleEvent(LoginStatusEvent event) {
        int code = event.getStatus();
        if (code == 0) {
            readHideSetting();
            rebuildItems();
        }
    }

    /**
     * Gives the spinner three colours and connects the swipe gesture to refreshListener.
     */
    public final void setupRefreshStyle() {
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, android.R.color.holo_blue_bright),
                ContextCompat.getColor(context, android.R.color.holo_orange_light),
                ContextCompat.getColor(context, android.R.color.holo_green_light));
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    private void onRefreshRequested() {
        loadAll();
    }


    /**
     * Creates a new adapter over the current items, with the two complementary delegates, wraps it
     * with the header and a new footer each time, and replaces the main list's adapter.
     */
    public final void setupMainList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MultiItemTypeAdapter mainProgramAdapter = new MultiItemTypeAdapter(context, items);
        mainProgramAdapter.addItemViewDelegate(new ProgramItemDelegate());
        mainProgramAdapter.addItemViewDelegate(new AdV2ItemDelegate());
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(mainProgramAdapter);
        View footer = View.inflate(context, R.layout.footer_block, null);
        headerAndFooterWrapper.addHeaderView(headerView);
        headerAndFooterWrapper.addFootView(footer);
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    /**
     * Rebuilds the main list from programEntity. It returns early while that is null, so a cached
     * or fetched ad alone never builds the list. It reads the VIP flag first, so hideSpecialItems
     * is current for the filter below.
     */
    public final void rebuildItems() {
        if (programEntity == null) {
            return;
        }
        readHideSetting();
        items = new ArrayList<>();
        // Fills a list from adEntity when its data is non-empty. The main items below are taken
        // from programEntity only.
        List<DiscoverAdEntity.DatasBean> datas = new ArrayList<>();
        if (adEntity != null) {
            if (adEntity.getDatas().size() > 0) {
                datas.addAll(adEntity.getDatas());
            }
        }
        List<CategoryProgramContentEntity.DatasBean> programDatas = programEntity.getDatas();
        boolean isSpecialItem;
        // Keeps entries in server order. With hideSpecialItems true, an input of types [1, -1, 3,
        // -2] keeps only the types 1 and 3 entries.
        for (CategoryProgramContentEntity.DatasBean bean : programDatas) {
            isSpecialItem = bean.getType() == -2 || bean.getType() == -1;
            if (hideSpecialItems && isSpecialItem) {
                // 跳过
            } else {
                items.add(bean);
            }
        }
        setupMainList();
    }

    public final void readHideSetting() {
        this.hideSpecialItems = VipChecker.isVip();
    }

    /**
     * Setup order matters. Injection binds the annotated views, context is set before anything
     * uses it, the header exists before loadCache touches todayRecycler, and fetchIpaAd then
     * fetches the header ads, which are never cached.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        bindEvents();
        setupHeaderView();
        setupRefreshStyle();
        loadCache();
        fetchIpaAd();
        return view;
    }

    /**
     * Draws cached JSON before any network data. With no banner cache or no banner timestamp it
     * shows the spinner and runs a full refresh, or shows a no-network toast when offline. With
     * both present it parses the cached banner and, when the timestamp is more than 3,600,000 ms
     * (one hour) old and a network is available, posts a full refresh.
     */
    public final void loadCache() {
        if (PrefsHelper.get("json_Elrivio_Discover_Banner", context) == null || PrefsHelper.get("json_Elrivio_Discover_Banner_Time", context) == null) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Posted so the spinner is set after the SwipeRefreshLayout has been laid out;
                // refreshListener then starts loadAll at once.
                swipeRefresh.post(this::showRefreshing);
                refreshListener.onRefresh();
            } else {
                showToast3(context.getResources().getString(R.string.elrivio_internet_error));
            }
        } else {
            parseBanner(PrefsHelper.get("json_Elrivio_Discover_Banner", context));
            if (System.currentTimeMillis() - Long.parseLong(PrefsHelper.get("json_Elrivio_Discover_Banner_Time", context)) > 60 * 60 * 1000) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    swipeRefresh.post(this::refreshNow);
                }
            }
        }
        if (PrefsHelper.get("json_Elrivio_Discover_Today", context) != null) {
            String todayJson = PrefsHelper.get("json_Elrivio_Discover_Today", context);
            JsonParser jsonParser = new JsonParser();
            CategoryProgramContentEntity rxEntity = jsonParser.fromJson(todayJson, CategoryProgramContentEntity.class);
            todayRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            MultiItemTypeAdapter todayAdapter = new MultiItemTypeAdapter(context, rxEntity.getDatas());
            todayAdapter.addItemViewDelegate(new TodayItemDelegate());
            todayRecycler.setAdapter(todayAdapter);
        }
        // The ad cache comes before the program cache, so on a fresh start this rebuild returns
        // early and the program branch below builds the list with both fields set.
        if (PrefsHelper.get("json_Elrivio_Discover_Ad", context) != null) {
            String adJson = PrefsHelper.get("json_Elrivio_Discover_Ad", context);
            JsonParser jsonParser = new JsonParser();
            adEntity = jsonParser.fromJson(adJson, DiscoverAdEntity.class);
            rebuildItems();
        }
        if (PrefsHelper.get("json_Elrivio_Discover_Program", context) != null) {
            String programJson = PrefsHelper.get("json_Elrivio_Discover_Program", context);
            JsonParser jsonParser = new JsonParser();
            programEntity = jsonParser.fromJson(programJson, CategoryProgramContentEntity.class);
            rebuildItems();
        }
    }

    /**
     * Shows the spinner and runs the full refresh; loadCache posts it when the banner cache is
     * stale.
     */
    private void refreshNow() {
        swipeRefresh.setRefreshing(true);
        refreshListener.onRefresh();
    }

    /**
     * Same steps as refreshNow, posted from onResume when the banner cache is stale.
     */
    private void refreshIfStale() {
        swipeRefresh.setRefreshing(true);
        refreshListener.onRefresh();
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Releases the login status subscription so events no longer reach this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscriptionManager.unsubscribe(subscription);
    }

    /**
     * Starts four independent requests with no ordering between them. fetchIpaAd is not among
     * them, so pull-to-refresh leaves the header course ads as they were.
     */
    public final void loadAll() {
        fetchBanner();
        fetchToday();
        fetchDiscoverAd();
        fetchProgram();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Skips the first resume after creation. Later resumes refresh only when a banner timestamp
     * exists, is more than one hour old and a network is available; a missing cache is left to
     * pull-to-refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        if (PrefsHelper.get("json_Elrivio_Discover_Banner", context) != null) {
            if (PrefsHelper.get("json_Elrivio_Discover_Banner_Time", context) != null) {
                if (System.currentTimeMillis() - Long.parseLong(PrefsHelper.get("json_Elrivio_Discover_Banner_Time", context)) > 60 * 60 * 1000) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        swipeRefresh.post(this::refreshIfStale);
                    }
                }
            }
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
