/*
 * Shows a pull-to-refresh list of categories: an optional header row, then one row per category
 * with an icon, a title and a grid of sub-category buttons three to a row, then a footer row. When
 * preferences hold a cached response whose status is 1001, onCreateView shows it at once and then
 * fetches fresh data; with nothing cached it only fetches. loadCategories saves each successful
 * response under the same preference key and refills the shared categories list in place.
 * addHeaderAndFooter inserts marker items of type 1 and 3 and then calls setupAdapter, which
 * builds the adapter once and afterwards only notifies it. Three item delegates choose rows by
 * type, and sub-category taps go to handleSubCategoryClick.
 */
package com.zalravia.universal.others.ipa;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalravia.library_model.renrabex_entity.CategoryEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.AppInfo;
import unnamed.PrefsHelper;
import unnamed.NoticeDialog;
import unnamed.AppPrefs;
import unnamed.ApiUrl;
import unnamed.LoggingCallback;
import unnamed.HttpHelper;
import unnamed.JsonParser;
import unnamed.ProgramLauncher;
import unnamed.ToastUtil;

/**
 * The layout is inflated and the annotated fields are filled by the xUtils injection in
 * onCreateView, so recyclerView and swipeRefresh are null before that call.
 */
@ContentView(R.layout.fragment_main_category_ipa)
public class IpaMainCategoryFragment extends BaseFragment {

    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.id_swipe_ly)
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Set from getActivity() in onCreateView and used by every delegate, the adapter and the swipe
     * colours.
     */
    public Context context;
    /**
     * Stays null until the first setupAdapter call; it keeps a reference to the list that
     * categories pointed to at that moment.
     */
    public MultiItemTypeAdapter<CategoryEntity.DatasBean> adapter;

    /**
     * Must only receive a list that holds no header or footer yet, because both are added again on
     * every call; the refresh path clears the list first for this reason. With hasHeader true and
     * 4 categories, the list becomes header, 4 categories, footer, which is 6 items.
     */
    public final void addHeaderAndFooter(List<CategoryEntity.DatasBean> categories) {
        // The header marker goes at index 0 so that it renders above every category.
        if (hasHeader) {
            CategoryEntity.DatasBean head = new CategoryEntity.DatasBean();
            head.setType(1);
            categories.add(0, head);
        }

        // The footer is added whatever hasHeader is, so the list always ends with a type 3 item.
        CategoryEntity.DatasBean bottom = new CategoryEntity.DatasBean();
        bottom.setType(3);
        categories.add(bottom);
        setupAdapter();
    }

    /**
     * Set in onCreateView from the tablet-mode check, before addHeaderAndFooter can run.
     */
    public boolean hasHeader = false;

    /**
     * Fetches the category JSON with the request built here; on status 1001 it caches the raw text
     * and replaces the list contents. No other status changes the list.
     */
    public void loadCategories() {
        String url = ApiUrl.getInstance().getCategoryUrl();
        RequestParams requestParams = new RequestParams(url);
        BaseUI.showDefaultTag(url);
        requestParams.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get3(requestParams, new LoggingCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                CategoryEntity categoryEntity = jsonParser.fromJson(result, CategoryEntity.class);
                // Any other status leaves the current list and cache untouched, so the cached or
                // earlier data stays on screen.
                if (categoryEntity.getStatus() == 1001) {
                    // The raw response is stored so the next onCreateView can show it before the
                    // network answers.
                    PrefsHelper.save("json_Elrivio_Category", getActivity(), result);
                    // clear and addAll change the list in place instead of assigning a new one,
                    // because the adapter holds this same list object; a new list would not be
                    // seen by notifyDataSetChanged.
                    categories.clear();
                    categories.addAll(categoryEntity.getDatas());
                    addHeaderAndFooter(categories);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BaseUI.showDefaultTag("category_error");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Stops the refresh spinner once the request ends, whether it succeeded or failed.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The shared backing list for the adapter; onCreateView may replace it with the cached data
     * before the adapter exists, and after that it is only changed in place.
     */
    public List<CategoryEntity.DatasBean> categories = new ArrayList<>();

    /**
     * The first call sets the layout manager and registers the three delegates; each later call
     * only redraws, since the adapter already points at categories.
     */
    public final void setupAdapter() {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new MultiItemTypeAdapter<>(context, categories);
            adapter.addItemViewDelegate(new CategoryItemDelegate());
            adapter.addItemViewDelegate(new CategoryBottomDelegate());
            adapter.addItemViewDelegate(new CategoryHeadDelegate());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A pull gesture reloads the categories, and onFinished in loadCategories hides the spinner
     * again.
     */
    public final void setupSwipeRefresh() {
        // Set the colors for the swipe refresh layout
        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(context, android.R.color.holo_blue_bright),
                ContextCompat.getColor(context, android.R.color.holo_orange_light),
                ContextCompat.getColor(context, android.R.color.holo_green_light)
        );

        // Set the refresh listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }

    /**
     * Draws one category row: its icon, its title and the sub-category buttons laid out three per
     * line.
     */
    public class CategoryItemDelegate implements ItemViewDelegate<CategoryEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_category_listview;
        }

        @Override
        public boolean isForViewType(CategoryEntity.DatasBean item, int position) {
            // Only type 0 items with a non-empty prefix use this row; the header and footer
            // markers have types 1 and 3.
            return !TextUtils.isEmpty(item.getPrefix()) && item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, final CategoryEntity.DatasBean som, int position) {
            // Recycled holders keep the rows from their last item, so the container is emptied
            // before rows are added again.
            ViewGroup viewGroup = (LinearLayout) holder.getView(R.id.ll);
            viewGroup.removeAllViews();

            // On tablets while under review, the first five positions have rl_total hidden; other
            // cases leave its visibility as the layout set it.
            if (AppInfo.isTabletMode(context) && AppPrefs.isUnderReview(context)) {
                holder.setVisible(R.id.rl_total, position >= 5);
            }

            // One row per three sub-categories
            for (int i = 0; i < (categories.get(position).getSub_categories().size() + 2) / 3; i++) {
                // (size + 2) / 3 rounds up: 7 sub-categories give 3 rows, and the last row holds
                // index 6 only.
                View view = View.inflate(context, R.layout.item_category_listview_item, null);
                TextView textView1 = (TextView) view.findViewById(R.id.tv_text_1);

                // The first slot is always filled because 3 * i is below the size for every row
                // the loop makes.
                textView1.setText(categories.get(position).getSub_categories().get(3 * i).getTitle());
                RelativeLayout relativeLayout1 = (RelativeLayout) view.findViewById(R.id.rl_text_1);
                relativeLayout1.setTag(categories.get(position).getSub_categories().get(3 * i));
                relativeLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryEntity.DatasBean.SubCategoriesBean tag = (CategoryEntity.DatasBean.SubCategoriesBean) v.getTag();
                        handleSubCategoryClick(tag);
                    }
                });

                RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.rl_text_2);
                TextView textView2 = (TextView) view.findViewById(R.id.tv_text_2);
                // The second and third slots are filled only when the list reaches that index;
                // with 7 items, row 2 hides slots 2 and 3.
                if (categories.get(position).getSub_categories().size() > 3 * i + 1) {
                    textView2.setText(categories.get(position).getSub_categories().get(3 * i + 1).getTitle());
                    relativeLayout2.setTag(categories.get(position).getSub_categories().get(3 * i + 1));
                    relativeLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CategoryEntity.DatasBean.SubCategoriesBean tag = (CategoryEntity.DatasBean.SubCategoriesBean) v.getTag();
                            handleSubCategoryClick(tag);
                        }
                    });
                } else {
                    // INVISIBLE keeps the empty slot's space, so the buttons line up in columns
                    // across rows.
                    relativeLayout2.setVisibility(View.INVISIBLE);
                }
                TextView textView3 = (TextView) view.findViewById(R.id.tv_text_3);
                RelativeLayout relativeLayout3 = (RelativeLayout) view.findViewById(R.id.rl_text_3);
                if (categories.get(position).getSub_categories().size() > 3 * i + 2) {
                    textView3.setText(categories.get(position).getSub_categories().get(3 * i + 2).getTitle());
                    relativeLayout3.setTag(categories.get(position).getSub_categories().get(3 * i + 2));
                    relativeLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CategoryEntity.DatasBean.SubCategoriesBean tag = (CategoryEntity.DatasBean.SubCategoriesBean) v.getTag();
                            handleSubCategoryClick(tag);
                        }
                    });
                } else {
                    relativeLayout3.setVisibility(View.INVISIBLE);
                }
                viewGroup.addView(view);
            }

            // The prefix is trimmed before matching, so surrounding spaces still select the right
            // icon.
            switch (som.getPrefix().trim()) {
                case "news":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_broadcast);
                    break;
                case "pinpai":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_speak);
                    break;
                case "tingli":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_quality_hearing);
                    break;
                case "exam":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_test);
                    break;
                case "word":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_hearing);
                    break;
                case "kouyu":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_notebook);
                    break;
                case "movie":
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_movie_music);
                    break;
                // An unknown prefix shows the same icon as "news".
                default:
                    holder.setBackgroundRes(R.id.tv_img, R.drawable.home_list_pic_broadcast);
                    break;
            }
            holder.setText(com.zalravia.kidcourse.R.id.tv_title, som.getTitle());
        }

        /**
         * Logs the tap under "category_" plus the sub-category prefix, then acts on its type.
         */
        public final void handleSubCategoryClick(CategoryEntity.DatasBean.SubCategoriesBean tag) {
            ToastUtil.logEvent(context, "category_" + tag.getPrefix());
            switch (tag.getType()) {
                // Type 1 builds a program item from the prefix and title alone and opens its
                // detail screen.
                case 1:
                    CategoryProgramContentEntity.DatasBean program = new CategoryProgramContentEntity.DatasBean();
                    program.setPrefix(tag.getPrefix());
                    program.setTitle(tag.getTitle());
                    ProgramLauncher.openProgramDetail(IpaMainCategoryFragment.this.context, program, true);
                    break;
                case 2:
                case 3:
                    // For types 2 and 3, a null or empty prefixs list shows a toast and returns at
                    // once.
                    if (tag.getPrefixs() == null || tag.getPrefixs().size() == 0) {
                        IpaMainCategoryFragment.this.showToast3("prefixs 为空 ");
                        return;
                    }
                    break;
                // Every type other than 1, 2 or 3 opens a NoticeDialog.
                default:
                    NoticeDialog noticeDialog = new NoticeDialog(context);
                    noticeDialog.show();
                    break;
            }
        }
    }

    /**
     * Header row, present only when hasHeader was true for addHeaderAndFooter.
     */
    public class CategoryHeadDelegate implements ItemViewDelegate<CategoryEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_category_listview_head;
        }

        @Override
        public boolean isForViewType(CategoryEntity.DatasBean item, int position) {
            return item.getType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, final CategoryEntity.DatasBean som, int position) {
            // rl_total is shown only when the review flag is off, and the download button opens
            // the download page.
            holder.setVisible(R.id.rl_total, !AppPrefs.isUnderReview(context));
            holder.setOnClickListener(R.id.tv_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppInfo.openDownloadPage(context);
                }
            });
        }
    }

    /**
     * Footer row that every addHeaderAndFooter call appends.
     */
    public class CategoryBottomDelegate implements ItemViewDelegate<CategoryEntity.DatasBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_category_listview_bottom;
        }

        @Override
        public boolean isForViewType(CategoryEntity.DatasBean item, int position) {
            return item.getType() == 3;
        }

        @Override
        public void convert(ViewHolder holder, final CategoryEntity.DatasBean som, int position) {
            // The footer always hides its title block.
            holder.setVisible(R.id.rl_title, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        View v = x.view().inject(this, inflater, container);
        context = getActivity();
        // hasHeader must be set before the cached list passes through addHeaderAndFooter below.
        hasHeader = AppInfo.isTabletMode(context);

        setupSwipeRefresh();

        // Reads the response that loadCategories cached under this key.
        String mAppVersion = PrefsHelper.getString("json_Elrivio_Category",
                getActivity());
        if (!TextUtils.isEmpty(mAppVersion)) {
            JsonParser jsonParser = new JsonParser();
            CategoryEntity appInfoEntity = jsonParser.fromJson(mAppVersion,
                    CategoryEntity.class);
            // If the cached text does not have status 1001, no fetch is started from here.
            if (appInfoEntity.getStatus() == 1001) {
                // The field now points at the parsed list, which setupAdapter then hands to the
                // new adapter.
                categories = appInfoEntity.getDatas();
                addHeaderAndFooter(categories);
                // The cached list is already shown; this fetch replaces it in place when a
                // response with status 1001 arrives.
                loadCategories();
            }
        } else {
            loadCategories();
        }
        return v;
    }

}
