/*
 * Shows a pull-to-refresh list of course ads fetched from the server. Creating the view injects
 * the layout, styles the refresh spinner and starts the first load, and pulling to refresh runs
 * the same load again. A response with status 1001 and at least one entry is handed to
 * showCourses, which builds a fresh adapter whose one delegate binds each row. Every request ends
 * by stopping the spinner, whatever its outcome, and the context field set in onCreateView is
 * shared by the binding code.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.CenterCropTransform;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.JsonParser;
import unnamed.NetworkUtils;
import unnamed.RoundedCornersTransform;
import unnamed.ApiUrl;
import unnamed.HttpHelper;
import unnamed.RouteNavigator;

@ContentView(R.layout.fragment_main_discover)
public class MainSpecialSpeakCourseFragment extends BaseFragment implements View.OnClickListener{
    public Context context;
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.id_swipe_ly)
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept in a field so this one listener instance is registered in initSwipeRefresh; each pull
     * calls reload, which reruns the whole fetch.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = () -> reload();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // Must be set before initSwipeRefresh and before any row is bound, because both the color
        // lookups and Glide use it.
        context = getActivity();
        initSwipeRefresh();
        loadCourses();
        return view;
    }
    //加载广告
    public final void loadCourses() {
        String url = ApiUrl.getInstance().getAdCoursesUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HomeIpaAdEntity courseAdModel = new JsonParser().parse(result, HomeIpaAdEntity.class);
                // Any other status, or a missing or empty list, leaves the list already shown
                // untouched and gives the user no message.
                if(courseAdModel.getStatus() == 1001) {
                    if(courseAdModel.getDatas() != null && courseAdModel.getDatas().size() != 0) {
                        showCourses(courseAdModel.getDatas());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getResources throws if the fragment is no longer attached when the request
                // fails, so the toast is guarded and the exception is only logged.
                try {
                    // Separates having no connection at all from a failure on a live connection,
                    // so the user sees one of two messages.
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        showToast3(getResources().getString(R.string.elrivio_internet_error));
                    } else {
                        showToast3(getResources().getString(R.string.elrivio_internet_error_1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Runs after success, error or cancel alike, so the spinner started by a pull is
            // cleared in each case; posting defers the call to the view's message queue.
            @Override
            public void onFinished() { swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false)); }
        });
    }
    //绑定广告
    public final void showCourses(List<HomeIpaAdEntity.DatasBean> courseAdList) {
        // Each call installs a new layout manager and adapter, so a refresh replaces the list
        // instead of appending to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<HomeIpaAdEntity.DatasBean>(context, courseAdList);
        adapter.addItemViewDelegate(new CourseAdItemDelegate());
        recyclerView.setAdapter(adapter);
    }
    public final void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, android.R.color.holo_blue_bright),
                ContextCompat.getColor(context, android.R.color.holo_orange_light),
                ContextCompat.getColor(context, android.R.color.holo_green_light)
        );
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }
    public final void reload() {
        loadCourses();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Binds one course ad row; since isForViewType accepts every item, all rows use this one
     * layout.
     */
    public class CourseAdItemDelegate implements ItemViewDelegate<HomeIpaAdEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_discover_course_blue;
        }

        @Override
        public boolean isForViewType(HomeIpaAdEntity.DatasBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final HomeIpaAdEntity.DatasBean bean, int position) {
            ImageView imageView = holder.getView(R.id.img);
            // The center crop runs before the rounded-corner transform, so the rounding applies to
            // the cropped image.
            Glide.with(context)
                    .load(bean.getIcon())
                    .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                    .into(imageView);
            // Shown only on the first row and hidden on every other, which also resets recycled
            // holders.
            holder.setVisible(R.id.tv_white, position == 0);
            holder.setText(R.id.tv_ad_title, bean.getTitle())
                    .setText(R.id.tv_ad_name, bean.getTeacher())
                    .setText(R.id.tv_ad_subtitle, bean.getDesc())
                    .setOnClickListener(R.id.ll_ad, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rows without a link show a refresh notice instead of opening an
                            // empty page.
                            if (!TextUtils.isEmpty(bean.getAd_url())) {
                                RouteNavigator.openWebWithTitle(bean.getAd_url(), bean.getTitle());
                            } else {
                                showToast3(getString(R.string.hazy_error_notice_refresh));
                            }
                        }
                    });
            // Labels arrive as one comma-separated string and only the first two are shown:
            // "a,b,c" shows a and b and drops c, "a" shows a and hides the second label, and ","
            // splits to an empty array so both stay hidden.
            if (!TextUtils.isEmpty(bean.getLabels())) {
                String[] tags = bean.getLabels().split(",");
                if (tags.length > 0) {
                    holder.setText(R.id.tv_ad_lable_1, tags[0]);
                    holder.setVisible(R.id.tv_ad_lable_1, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_1, false);
                }
                if (tags.length > 1) {
                    holder.setText(R.id.tv_ad_lable_2, tags[1]);
                    holder.setVisible(R.id.tv_ad_lable_2, true);
                } else {
                    holder.setVisible(R.id.tv_ad_lable_2, false);
                }
            } else {
                // Both labels are hidden explicitly so a recycled row does not keep labels from an
                // earlier item.
                holder.setVisible(R.id.tv_ad_lable_1, false);
                holder.setVisible(R.id.tv_ad_lable_2, false);
            }
        }
    }
}
