/*
 * Shows a list of programs and, on the first page only, a header holding the first few programs
 * and up to three ads, all loaded over HTTP. onCreateView injects the views, reads isFirst from
 * the arguments, sets up pull-to-refresh and starts both requests; pull-to-refresh starts them
 * again. Each success handler stores its result in a field (courseList or adList) and calls
 * setupRecyclerView, which rebuilds every adapter from those two fields. The responses may arrive
 * in either order: ads that arrive first wait in adList, and ads that arrive after the programs
 * trigger a second rebuild. Inner delegate classes pick a row layout by the item's type code.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.mvvm.activity.RadioPalyActivity;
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

import unnamed.CenterCropTransform;
import unnamed.CornerRadiusTransform;
import unnamed.ApiUrl;
import unnamed.EventBus;
import unnamed.HttpHelper;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.JsonParser;
import unnamed.MoreEvent;
import unnamed.NetworkUtils;
import unnamed.ProgramCacheHolder;
import unnamed.ProgramLauncher;
import unnamed.RoundedCornersTransform;
import unnamed.RouteNavigator;

@ContentView(R.layout.fragment_main_discover)
public class MainSpecialSpeakFragment extends BaseFragment implements View.OnClickListener {


    public Context context;
    public boolean isFirst;

    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.id_swipe_ly)
    public SwipeRefreshLayout swipeRefreshLayout;
    public List<CategoryProgramContentEntity.DatasBean> courseList;
    public List<HomeIpaAdEntity.DatasBean> adList;


    // Counts of 10000 and more are shown in units of 万 with one decimal place
    public final String formatCount(int count) {
        // Integer division truncates rather than rounds: 123456 gives 12 + "." + 3456 / 1000 =
        // "12.3万", and 19999 gives "1.9万".
        if (count >= 10000) {
            return (count / 10000) + "." + (count % 10000) / 1000 + "万";
        } else {
            return count + "";
        }
    }

    public final void loadAdCourses() {

        // Ads are requested only on the first page, so adList stays null elsewhere and no ad
        // section is built.
        if (!isFirst) return;
        String url = ApiUrl.getInstance().getAdCoursesUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String resultJson) {

                HomeIpaAdEntity homeIpaAdEntity = new JsonParser().fromJson(resultJson, HomeIpaAdEntity.class);
                // A status other than 1001, or an empty data list, returns without touching
                // adList, so ads from an earlier load survive a failed refresh.
                if (homeIpaAdEntity.getStatus() != 1001) {
                    return;
                }
                if (homeIpaAdEntity.getDatas() == null || homeIpaAdEntity.getDatas().size() == 0) {
                    return;
                }
                // adList is read only when setupRecyclerView runs. Ads that arrive after the
                // program list trigger a rebuild.
                adList = homeIpaAdEntity.getDatas();
                // A null courseList means the program list has not arrived yet; setupRecyclerView
                // reads courseList unguarded, so it runs only once that list exists, and that
                // later call picks up adList.
                if (courseList != null) {
                    setupRecyclerView();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any exception from the network check or the string lookup is caught and only
                // printed, so it does not leave the callback.
                try {
                    if (NetworkUtils.isConnected(getActivity())) {
                        showToast(getResources().getString(R.string.elrivio_internet_error_1));
                    } else {
                        showToast(getResources().getString(R.string.elrivio_internet_error));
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


    public void loadPrefixPrograms() {

        // The value stored under "Key_Prefixs" is appended as text, so a missing key yields a URL
        // ending in "null"; getArguments must not be null here.
        String url = ApiUrl.getInstance().getPrefixProgramsUrl() + getArguments().get("Key_Prefixs");

        BaseUI.showDefaultTag(url);
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String resultJson) {

                CategoryProgramContentEntity programEntity = new JsonParser().fromJson(resultJson, CategoryProgramContentEntity.class);
                // On any failure the server's message is shown and courseList is left as it was,
                // so the list on screen does not change.
                if (programEntity.getStatus() != 1001 || programEntity.getDatas() == null || programEntity.getDatas().isEmpty()) {
                    showToast(programEntity.getMessage());
                } else {

                    // drop items of type -3
                    for (int i = programEntity.getDatas().size() - 1; i >= 0; i--) {
                        CategoryProgramContentEntity.DatasBean item = programEntity.getDatas().get(i);
                        if (item.getType() == -3) {
                            programEntity.getDatas().remove(item);
                        }
                    }

                    // courseList shares the parsed list, which the loop above has already
                    // filtered.
                    courseList = programEntity.getDatas();

                    // Called on every success, so each refresh rebuilds the adapters from scratch.
                    setupRecyclerView();



                    // The cache receives the same filtered list that the screen shows.
                    ProgramCacheHolder.getInstance().getCache().saveAll(programEntity.getDatas());

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    if (NetworkUtils.isConnected(getActivity())) {
                        showToast(getResources().getString(R.string.elrivio_internet_error_1));
                    } else {
                        showToast(getResources().getString(R.string.elrivio_internet_error));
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
                // onFinished follows both success and error, so the refresh spinner stops either
                // way; the change is posted to the view's message queue.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });


            }
        });
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        // A missing flag counts as not first, so no ads are loaded and no header is built.
        isFirst = arguments.getBoolean("Key_IsFirst", false);
    }

    /**
     * Rebuilds the header, ad list, main list and footer from courseList, which must be non-null,
     * and from adList. On the first page with types [1, 10086, 2, 3, 4], the header gets the items
     * at indexes 0 and 2 and the main list gets indexes 3 and 4; index 1 appears in neither.
     */
    public final void setupRecyclerView() {

        // on the first page the first three items go to the header list
        List<CategoryProgramContentEntity.DatasBean> hotCourses = new ArrayList<>();
        List<CategoryProgramContentEntity.DatasBean> lastCourses = new ArrayList<>();
        if (isFirst) {
            for (int i = 0; i < courseList.size(); i++) {
                // Indexes 0 to 2 are candidates for the header; every later item goes to the main
                // list.
                if (i <= 2) {
                    // No delegate shows type 10086, so such an item is left out of the header.
                    if (courseList.get(i).getType() != 10086) {
                        hotCourses.add(courseList.get(i));
                    }
                } else {
                    lastCourses.add(courseList.get(i));
                }

            }
        } else {
            // On other pages every item goes to the main list and no type is filtered out.
            lastCourses.addAll(courseList);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        // For each item the adapter uses the delegate whose isForViewType accepts it: 200 goes to
        // IpaItemDelegate, 201 to NewsItemDelegate, and other types except 10086 to
        // SpeakItemDelegate.
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(context, lastCourses);
        adapter.addItemViewDelegate(new SpeakItemDelegate());
        adapter.addItemViewDelegate(new IpaItemDelegate());
        adapter.addItemViewDelegate(new NewsItemDelegate());

        // The wrapper places header and footer views around the rows of the inner adapter.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);


        if (isFirst) {
            View headerView = View.inflate(context, R.layout.head_discover_speak, null);


            //头部小节
            RecyclerView chivesRecyclerView = (RecyclerView) headerView.findViewById(R.id.recy);

            chivesRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The header list uses the same delegates as the main list; items of type 10086 were
            // left out of it above.
            MultiItemTypeAdapter chivesAdapter = new MultiItemTypeAdapter<>(context, hotCourses);
            chivesAdapter.addItemViewDelegate(new SpeakItemDelegate());
            chivesAdapter.addItemViewDelegate(new IpaItemDelegate());
            chivesAdapter.addItemViewDelegate(new NewsItemDelegate());


            chivesRecyclerView.setAdapter(chivesAdapter);

            LinearLayout llCourse = headerView.findViewById(R.id.ll_course);
            LinearLayout llMore = headerView.findViewById(R.id.ll_more);
            // Without ads the whole course section of the header is hidden.
            if (adList != null) {
                llCourse.setVisibility(View.VISIBLE);


                // at most three ads are shown in the header
                List<HomeIpaAdEntity.DatasBean> adListTemp = new ArrayList<>();

                // Copies only the first three ads; later ones are skipped, although the loop still
                // visits them.
                for (HomeIpaAdEntity.DatasBean item : adList) {
                    if (adListTemp.size() < 3) {
                        adListTemp.add(item);
                    }
                }

                // The "more" link appears once there are more than two ads; with exactly three,
                // all three are shown and the link is still visible.
                llMore.setVisibility(adList.size() > 2 ? View.VISIBLE : View.GONE);

                llMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only posts a MoreEvent; whatever subscribes to the bus decides
                        // what happens next.
                        EventBus.getDefault().post(new MoreEvent());
                    }
                });


                RecyclerView recyclerViewAd = (RecyclerView) headerView.findViewById(R.id.recy_course);

                recyclerViewAd.setLayoutManager(new LinearLayoutManager(context));

                MultiItemTypeAdapter adapterAd = new MultiItemTypeAdapter<>(context, adListTemp);
                adapterAd.addItemViewDelegate(new AdItemDelegate());

                recyclerViewAd.setAdapter(adapterAd);


            } else {
                llCourse.setVisibility(View.GONE);
            }


            headerAndFooterWrapper.addHeaderView(headerView);


        }

        // Every page gets a footer, whether or not a header was added.
        View footView = View.inflate(context, R.layout.footer_block, null);
        headerAndFooterWrapper.addFootView(footView);


        // Setting the wrapper replaces whatever adapter an earlier rebuild installed.
        recyclerView.setAdapter(headerAndFooterWrapper);


    }


    public final void initEvents() {

    }

    @Override
    public void onClick(View v) {

    }

    public final void setupSwipeRefresh() {
        // The refresh spinner cycles through these three colours.
        int colorAccent = ContextCompat.getColor(context, android.R.color.holo_blue_bright);
        int sanliu = ContextCompat.getColor(context, android.R.color.holo_orange_light);
        int blue = ContextCompat.getColor(context, android.R.color.holo_green_light);
        swipeRefreshLayout.setColorSchemeColors(colorAccent, sanliu, blue);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Assigned when the fragment is constructed, so it is already set when setupSwipeRefresh
     * registers it in onCreateView.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    /**
     * Fires both requests at once; the order in which they finish is handled by the null check in
     * loadAdCourses.
     */
    public final void refreshData() {
        loadPrefixPrograms();
        loadAdCourses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, so
        // this call must come before anything touches recyclerView or swipeRefreshLayout.
        View onCreateView = x.view().inject(this, inflater, container);
        // context is used by setupSwipeRefresh, the adapters and every delegate, so it has to be
        // set before any of them run.
        context = getActivity();
        initEvents();
        // isFirst has to be read before loadAdCourses, which returns early when it is false.
        readArguments();

        setupSwipeRefresh();
        loadAdCourses();
        loadPrefixPrograms();

        return onCreateView;
    }


    /**
     * Catch-all row for programs: it accepts every type except 10086, 200 and 201, and tapping the
     * row opens the program's detail screen.
     */
    public class SpeakItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {

        private void openDetail(CategoryProgramContentEntity.DatasBean datasBean, View view) {
            // The row's own item is passed along with the flag true; the view parameter is not
            // used.
            ProgramLauncher.openProgramDetail(context, datasBean, true);
        }


        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discover_special_speak;
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean item, int position) {
            if (item.getType() == 10086 || item.getType() == 200 || item.getType() == 201)
                return false;
            return true;
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean item, final int position) {

            ImageView imgv = (ImageView) holder.getView(R.id.imgv);
            String img = item.getSquare_img();
            // An empty square image falls back to the icon image.
            if (TextUtils.isEmpty(img)) {
                img = item.getIcon_img();
            }
            // The tv_white view is shown only on the first row of a page that is not the first
            // page.
            holder.setVisible(R.id.tv_white, (position == 0) && !isFirst);

            Glide.with(context).load(img)
                    .placeholder(R.drawable.backdrop_unit)
                    .error(R.drawable.backdrop_unit)
                    .transform(new CornerRadiusTransform(context, 168, 126, CornerRadiusTransform.CornerPosition.TOP), new RoundedCornersTransform(context, 3))
                    .into(imgv);

            holder.setText(com.zalravia.kidcourse.R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_subtitle, item.getDescription());


            // Types 1 and 101 show the video label and video icon; every other type gets the audio
            // icon with the label hidden.
            boolean isVedio = item.getType() == 1 || item.getType() == 101;

            holder.setVisible(R.id.tv_vedio, isVedio);

            holder.setImageResource(com.zalravia.fanzhuan.R.id.tv_icon, isVedio ? R.drawable.nce_home_pro_pic_vedio : R.drawable.nce_home_pro_pic_audio);

            // A download count of 25000 is shown as "2.5万".
            holder.setText(R.id.tv_num, formatCount(item.getDownload_count()));

            holder.setOnClickListener(com.zalravia.common.R.id.ll_content, v -> openDetail(item, v));

        }
    }


    /**
     * Row for type 201 only: it shows the large banner image, the title and the count framed as
     * "已播放…次", and tapping it opens RadioPalyActivity.
     */
    public class NewsItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {


        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discover_special_news;
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean item, int position) {
            if (item.getType() == 201)
                return true;
            return false;
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean item, final int position) {


            ImageView imgv = (ImageView) holder.getView(R.id.imgv);
            String img = item.getBanner_large_img();


            Glide.with(context).load(img)
                    .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 3))
                    .into(imgv);

            holder.setText(com.zalravia.kidcourse.R.id.tv_title, item.getTitle());

            holder.setText(R.id.tv_num, "已播放" + formatCount(item.getDownload_count()) + "次");


            holder.setOnClickListener(com.zalravia.common.R.id.ll_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the target class is set on the intent field; no data about the tapped
                    // item is added.
                    intent.setClass(context, RadioPalyActivity.class);
                    openActivity(intent);
                }
            });

        }
    }


    /**
     * Row for type 200 only: it reuses the speak layout but shows a fixed drawable instead of an
     * image from the item, and tapping it opens IpaMainActivity.
     */
    public class IpaItemDelegate implements ItemViewDelegate<CategoryProgramContentEntity.DatasBean> {

        private void openIpa(View view) {
            // As with the news row, only the target class is set on the intent, so every type 200
            // row opens the same screen.
            intent.setClass(context, IpaMainActivity.class);
            openActivity(intent);
        }


        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discover_special_speak;
        }

        @Override
        public boolean isForViewType(CategoryProgramContentEntity.DatasBean item, int position) {
            if (item.getType() == 200)
                return true;
            return false;
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramContentEntity.DatasBean item, final int position) {

            ImageView imgv = (ImageView) holder.getView(R.id.imgv);

            Glide.with(context).load(R.drawable.yinbiao_pic_yinbiao)
                    .placeholder(R.drawable.backdrop_unit)
                    .error(R.drawable.backdrop_unit)
                    .transform(new CornerRadiusTransform(context, 168, 126, CornerRadiusTransform.CornerPosition.TOP), new RoundedCornersTransform(context, 3))
                    .into(imgv);

            holder.setText(com.zalravia.kidcourse.R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_subtitle, item.getDescription());


            // Only type 200 items reach this method, so isVedio is always false here: the video
            // label is hidden and the audio icon is shown.
            boolean isVedio = item.getType() == 1 || item.getType() == 101;

            holder.setVisible(R.id.tv_vedio, isVedio);

            holder.setImageResource(com.zalravia.fanzhuan.R.id.tv_icon, isVedio ? R.drawable.nce_home_pro_pic_vedio : R.drawable.nce_home_pro_pic_audio);

            holder.setText(R.id.tv_num, formatCount(item.getDownload_count()));

            holder.setOnClickListener(com.zalravia.common.R.id.ll_content, v -> openIpa(v));

        }
    }

    /**
     * The only delegate in the ad adapter, so it accepts every ad.
     */
    public class AdItemDelegate implements ItemViewDelegate<HomeIpaAdEntity.DatasBean> {


        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discover_course_blue;
        }

        @Override
        public boolean isForViewType(HomeIpaAdEntity.DatasBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, HomeIpaAdEntity.DatasBean item, final int position) {

            ImageView imgv = (ImageView) holder.getView(R.id.img);
            String img = item.getIcon();


            Glide.with(context).load(img)
                    .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                    .into(imgv);

            // The ad layout's tv_white view is always hidden.
            holder.setVisible(R.id.tv_white, false);

            holder.setText(R.id.tv_ad_title, item.getTitle())
                    .setText(R.id.tv_ad_name, item.getTeacher())
                    .setText(R.id.tv_ad_subtitle, item.getDesc())
                    .setOnClickListener(R.id.ll_ad, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An ad with no URL shows a notice instead of opening a web page.
                            if (!TextUtils.isEmpty(item.getAd_url())) {
                                RouteNavigator.openWebWithTitle(item.getAd_url(), item.getTitle());
                            } else {
                                showToast(getString(R.string.hazy_error_notice_refresh));
                            }
                        }
                    });

            if (!TextUtils.isEmpty(item.getLabels())) {
                // Labels are comma-separated and only the first two are shown: "a,b,c" shows a and
                // b, "a" hides the second label, and "," splits into an empty array, so both
                // branches below hide their label.
                String[] split = item.getLabels().split(",");
                if (split.length > 0) {
                    holder.setText(R.id.tv_ad_lable_1, split[0]);
                    holder.setVisible(R.id.tv_ad_lable_1, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_1, false);
                }
                if (split.length > 1) {
                    holder.setText(R.id.tv_ad_lable_2, split[1]);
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
}
