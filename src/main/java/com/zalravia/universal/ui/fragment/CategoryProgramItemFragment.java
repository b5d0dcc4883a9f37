/*
 * Shows a paged list of program items for one prefix and an optional sub-category. The list comes
 * first from the local repository on an IO thread, and then from the server when the network is
 * up. Server pages replace or extend dataList, get their downloaded flag from the lesson files on
 * disk, and are saved back to the repository. Event bus subscriptions made in onCreateView update
 * download state, re-page or re-sort the list, and refresh VIP state after login; onDestroy
 * disposes them. Tapping an item checks VIP, device and payment state before ProgramLauncher gets
 * the list.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;
import com.zalravia.library_model.renrabex_entity.ProgramVIPEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseLazyFragment;
import com.zalravia.universal.base.BaseUI;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ApiUrl;
import unnamed.ConfirmDialog4;
import unnamed.DensityUtil;
import unnamed.DownloadEvent;
import unnamed.EventBus;
import unnamed.FileSizeFormatter;
import unnamed.HistoryDaoProvider;
import unnamed.HttpHelper;
import unnamed.Rx1IoScheduler;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.JsonParser;
import unnamed.LoginDialogHelper;
import unnamed.LoginStatusEvent;
import unnamed.MessageDialog;
import unnamed.NetworkChecker;
import unnamed.NetworkUtils;
import unnamed.ObservableFactory;
import unnamed.PrefsHelper;
import unnamed.ProgramItemRepository;
import unnamed.ProgramItemRepositoryHolder;
import unnamed.ProgramLauncher;
import unnamed.RouteNavigator;
import unnamed.Rx1SchedulerProvider;
import unnamed.PreferenceHelper;
import unnamed.StatusRecord;
import unnamed.LessonFiles;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.UserDaoProvider;
import unnamed.VipChecker;
import unnamed.VipDaoProvider;

/**
 * 索引界面节目列表
 */
@ContentView(R.layout.fragment_category_program_item)
public class CategoryProgramItemFragment extends BaseLazyFragment {

    /**
     * Filled by x.view().inject in onCreateView, so it is null before the view is created.
     */
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;

    @ViewInject(R.id.tv_loading)
    public TextView loadingView;

    /**
     * subCategory, prefix and type come from the fragment arguments in readArguments; prefix is
     * trimmed and used both as the URL suffix and as the repository key.
     */
    public String subCategory;
    public String prefix;
    /**
     * Last remembered file for this prefix, used to flag the last-listened row; it stays null when
     * prefix is empty, and then no row matches.
     */
    public String filename;
    public int type;

    /**
     * Adapter backing list. The local-load callback replaces the reference, while server reloads
     * clear and refill it. Its last element supplies the cursor for the next page.
     */
    public List<CategoryProgramItemEntity.DatasBean> dataList = new ArrayList<CategoryProgramItemEntity.DatasBean>();
    /**
     * True sends desc=0 and false sends desc=1; a status record with count 1 flips it.
     */
    public boolean descending = true;
    /**
     * Used only by reload requests; it is set from a status record's position or reset to 0.
     */
    public int pageNumber = 0;

    public MultiItemTypeAdapter<CategoryProgramItemEntity.DatasBean> adapter;
    public boolean fromSpecialMain = false;

    //vip
    public String userId;
    /**
     * Both flags are recomputed by refreshVipState; they are both true whenever type is not a VIP
     * type.
     */
    public boolean isVip = false;
    public boolean deviceAllowed = false;
    public String deviceId;
    public ProgramVIPEntity.DatasBean programBean;
    public Context context;

    public ProgramItemRepository downloadHelper;

    /**
     * Created in registerEvents and disposed in onDestroy.
     */
    public Subscription downloadEvent;
    public Subscription playEvent;
    public Subscription reloadEvent;

    /**
     * Guards scroll-triggered paging. The scroll listener sets it, and onFinished clears it after
     * success, error or cancel alike.
     */
    public boolean isLoading = false;
    /**
     * Set once a server page with items arrives; after that a late repository result is ignored so
     * it cannot overwrite newer server data.
     */
    public boolean isRefreshing = false;
    /**
     * Set in onDestroy so the repository callback no longer builds views after the fragment is
     * gone.
     */
    public boolean isDestroyed = false;

    /**
     * Set on each view creation and cleared by the first lazyLoad that really loads, so each view
     * loads at most once.
     */
    public boolean pendingLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first because setupRecyclerView uses recyclerView and loadingView.
        View view = x.view().inject(this, inflater, container);
        pendingLoad = true;
        // context must be set before readArguments, which passes it to PrefsHelper, and
        // downloadHelper must exist before lazyLoad, whose background map calls it.
        context = getActivity();
        readArguments();
        initDownloadHelper();
        registerEvents();
        lazyLoad();
        return view;
    }

    /**
     * Requires non-null arguments. With an empty prefix it returns before trimming and before
     * reading the remembered filename.
     */
    public final void readArguments() {
        subCategory = getArguments().getString("key_Intent_SubCategory");
        prefix = getArguments().getString("key_Intent_Prefix");
        type = getArguments().getInt("key_Intent_Type", 0);
        fromSpecialMain = getArguments().getBoolean("Key_IsFromSpecialMain", false);
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        prefix = prefix.trim();
        filename = PrefsHelper.getString(prefix + "_memory_filename", context);
    }

    public final void initDownloadHelper() {
        downloadHelper = ProgramItemRepositoryHolder.getInstance().getRepository();
    }

    @Override
    public void lazyLoad() {
        // Skips until a load is pending and visibleToUser is true; pendingLoad stays set so a
        // later call can still load.
        if (!pendingLoad || !visibleToUser) return;
        // A non-empty list means data is already present, so no reload happens and pendingLoad
        // stays true.
        if (dataList.size() != 0) return;
        pendingLoad = false;
        subscribeAndLoad();
    }

    public final void subscribeAndLoad() {
        // The repository read runs on the IO scheduler and delivers on the main thread while the
        // network request starts right away, so the two race; isRefreshing decides which one wins.
        ObservableFactory.just("").map(s -> {
            return downloadHelper.findByPrefix(prefix, TextUtils.isEmpty(subCategory) ? "" : subCategory);
        }).subscribeOn(Rx1IoScheduler.io()).observeOn(Rx1SchedulerProvider.main()).subscribe(downloadPrograms -> {
            if (!isDestroyed && !isRefreshing) {
                try{
                    dataList = downloadPrograms;
                    setupRecyclerView();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //加载网络内容
        if (NetworkUtils.isNetworkAvailable(getActivity())){
            loadPrograms(true, true);
        }else{
            onDataChanged();
        }
    }

    /**
     * Empty hook, called after an offline start and after an async reload.
     */
    public final void onDataChanged() {
    }

    public final void registerEvents() {
        // 先取消之前的订阅
        SubscriptionManager.dispose(downloadEvent);

        // 重新订阅并存储返回的Disposable
        downloadEvent = EventBus.getDefault()
                .ofType(DownloadEvent.class)
                .subscribe(this::onDownloadEvent);
        SubscriptionManager.track(downloadEvent);

        SubscriptionManager.dispose(playEvent);
        playEvent = EventBus.getDefault()
                .ofType(StatusRecord.class)
                .subscribe(this::onPlayEvent);
        SubscriptionManager.track(playEvent);

        SubscriptionManager.dispose(reloadEvent);
        reloadEvent = EventBus.getDefault()
                .ofType(LoginStatusEvent.class)
                .observeOn(Rx1SchedulerProvider.main())
                .subscribe(this::onReloadEvent);
        SubscriptionManager.track(reloadEvent);
    }

    /**
     * Events for items not in the list are ignored. State 1 marks the row downloaded and redraws
     * it only when code is 0; 2 stores progress and redraws when code is 0; 3 marks downloaded
     * only if lesson files exist; 4 clears the flag and shows the failure reason when code is 0; 5
     * warns about a repeat download. Any exception is printed and the event dropped.
     */
    private void onDownloadEvent(DownloadEvent t) {
        try {
            int position = findItemIndex(t.getBean());
            if (-1 == position){
                return;
            }
            CategoryProgramItemEntity.DatasBean itemBean = dataList.get(position);
            switch (t.getState()) {
                case 1:
                    itemBean.setDownloaded(true);
                    if (t.getCode() == 0) {
                        refreshItem(position);
                    }
                    break;
                case 2:
                    if (t.getCode() == 0) {
                        itemBean.setProgress(t.getProgress());
                        itemBean.setDownloaded(false);
                        refreshItem(position);
                    }
                    break;
                case 3:
                    if (LessonFiles.hasLessonFiles(t.getBean())) {
                        itemBean.setDownloaded(true);
                        // A full redraw here, unlike the single-row refresh in states 1 and 2.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    itemBean.setDownloaded(false);
                    if (t.getCode() == 0) {
                        showToast3("下载失败 原因: "+ DownloadEvent.failReason);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    if (t.getCode() == 0) {
                        showToast3("请勿重复下载");
                    }
                    break;
                default:
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only records whose text equals subCategory act. Count 0 jumps to the page in position; count
     * 1 flips the order and restarts at page 0; both replace the list. Example: descending true
     * and count 1 gives descending false, and the request carries pageNumber=0 and desc=1.
     */
    private void onPlayEvent(StatusRecord record) {
        if (record != null && subCategory != null) {
            if (record.getText() != null && record.getText().equals(subCategory)) {
                if (record.getCount() == 0) {
                    pageNumber = record.getPosition();
                    loadPrograms(true, false);
                } else if (record.getCount() == 1) {
                    descending = !descending;
                    pageNumber = 0;
                    loadPrograms(true, false);
                }
            }
        }
    }

    private void onReloadEvent(LoginStatusEvent event) {
        // Status 0 recomputes VIP state without a login dialog, then redraws the rows so the lock
        // and trial badges follow the new state.
        if (event.getStatus() == 0) {
            refreshVipState(false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * reLoad must not be null, since it is unboxed. A reload asks for pageNumber; otherwise the
     * last item is the cursor. Example: the last item has filename a.mp3 and order_no 57 in
     * descending order, giving &fileName=a.mp3&pageSize=20&orderNo=57&desc=0. An empty list sends
     * empty fileName and orderNo.
     */
    public final void loadPrograms(Boolean reLoad, boolean async) {
        String filename = "";
        String orderNo = "";
        if (dataList != null && dataList.size() > 0) {
            filename = dataList.get(dataList.size() - 1).getFilename();
            orderNo = dataList.get(dataList.size() - 1).getOrder_no() + "";
        }
        // The sub-category parameter is added only when subCategory is non-empty.
        final String subStr = TextUtils.isEmpty(subCategory) ? "" : "&subCategory=" + subCategory;

        String url = "";
        if (reLoad) {
            url =
                    ApiUrl.getInstance().getProgramItemUrl() + prefix + subStr + "&pageNumber=" + pageNumber
                            + "&pageSize=20&desc=" + (descending ? 0 : 1);
        } else {
            url =
                    ApiUrl.getInstance().getProgramItemUrl() + prefix + subStr + "&fileName=" + filename
                            + "&pageSize=20&orderNo=" + orderNo + "&desc=" + (descending ? 0 : 1);
        }
        BaseUI.showDefaultTag("programeItem " + url);

        RequestParams mParams = new RequestParams(url);
        mParams.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser gson = new JsonParser();
                final CategoryProgramItemEntity programBeanOb = gson.fromJson(result, CategoryProgramItemEntity.class);
                // Only status 1001 with a non-empty page changes the list; other statuses, empty
                // pages and request errors leave it unchanged.
                if (programBeanOb.getStatus() == 1001) {
                    final List<CategoryProgramItemEntity.DatasBean> datas = programBeanOb.getDatas();
                    if (datas != null && datas.size() > 0) {
                        // Set before the list changes so a still pending repository result is
                        // dropped.
                        isRefreshing = true;
                        for (CategoryProgramItemEntity.DatasBean bean : programBeanOb.getDatas()) {
                            // 已经下载
                            if (LessonFiles.hasLessonFiles(bean)){
                                bean.setDownloaded(true);
                            } else {
                                bean.setDownloaded(false);
                            }
                        }
                        // A reload rebuilds the adapter. An append only notifies the existing one;
                        // that is safe because appends come only from the scroll listener that
                        // setupRecyclerView installs with the adapter.
                        if (reLoad) {
                            dataList.clear();
                            dataList.addAll(programBeanOb.getDatas());
                            setupRecyclerView();
                            if (async) {
                                onDataChanged();
                            }
                        } else {
                            dataList.addAll(programBeanOb.getDatas());
                            adapter.notifyDataSetChanged();
                        }
                        // Saved so a later offline start can show these items from the repository.
                        downloadHelper.saveAll(programBeanOb.getDatas());
                    }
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
                // Cleared on every outcome, so the next scroll near the end can request again.
                isLoading = false;
            }
        });
    }

    /**
     * Recomputes VIP state without a login dialog, then builds a new adapter over the current
     * dataList and installs the click and paging listeners.
     */
    public final void setupRecyclerView() {
        refreshVipState(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MultiItemTypeAdapter<CategoryProgramItemEntity.DatasBean>(context, dataList);
        adapter.addItemViewDelegate(new ProgramItemDelegate());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads from the adapter's own list, the dataList reference given at construction.
                CategoryProgramItemEntity.DatasBean bean = adapter.getDatas().get(position);
                // For type -30 the item's mp3 field opens as a web page with its title instead of
                // going to selectItem.
                if (type == -30) {
                    RouteNavigator.openWebWithTitle(bean.getMp3(), bean.getTitle());
                } else {
                    selectItem(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Prefetches when the last visible row is within four of the end and the user
                    // scrolls down. Example: with 20 items, last visible index 16 passes because
                    // 16 >= 20 - 4.
                    if (lastVisibleItemPosition >= totalItemCount - 4 && dy > 0) {
                        if (!isLoading) {
                            isLoading = true;
                            loadPrograms(false, false);
                        }
                    }
                }
            }

        });

        recyclerView.setAdapter(adapter);
        // The loading text is hidden once the list is installed.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Marks exactly the tapped item selected. taskList holds the whole list and lastSelectedList
     * only the tapped item. refreshVipState(true) may show a login dialog. need_pay 0 plays the
     * whole list, 1 shows a purchase prompt, and 2 plays only the tapped item; other values do
     * nothing.
     */
    public final void selectItem(int position) {
        if (dataList == null || dataList.size() == 0 || position < 0 || position >= dataList.size()) {
            return;
        }
        List<CategoryProgramItemEntity.DatasBean> taskList = new ArrayList<>();
        List<CategoryProgramItemEntity.DatasBean> lastSelectedList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            CategoryProgramItemEntity.DatasBean bean = dataList.get(i);
            bean.setSelected(i == position ? true : false);
            taskList.add(bean);
            if (bean.isSelected()) {
                lastSelectedList.add(bean);
            }
        }
        refreshVipState(true);
        CategoryProgramItemEntity.DatasBean item = dataList.get(position);
        if (isVip) {
            // A VIP without a registered device gets a confirm dialog; programBean is non-null
            // here because isVip becomes true only after programBean was found.
            if (!deviceAllowed) {
                new ConfirmDialog4(context, () -> confirmDeviceLimit(), programBean.getTitle()).show();
            } else {
                playOrPurchase(item,taskList);
            }
        } else {
            // Without a userId nothing happens beyond any login dialog refreshVipState already
            // showed.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            switch (item.getNeed_pay()) {
                //免费节目
                case 0:
                    playOrPurchase(item,taskList);
                    break;
                //普通付费节目,VIP用户无需再次支付
                case 1:
                    // for vip
                    if (programBean.getType() != 2) {
                        new MessageDialog(context).setContent("提示").setTitle("该节目属于“示例课堂VIP”系列付费节目" + "\n" + "升级至VIP用户即可解锁").setLeftText("取消").setLeftListener(
                                d -> d.dismiss()).setRightText("了解详情").setRightListener(d -> dismissDialogCopy(d)).show();
                    } else {
                        new MessageDialog(context).setContent("提示").setTitle("该节目属于“" + programBean.getTitle() + "”系列付费节目" + "\n" + "购买此节目即可解锁").setLeftText("取消").setLeftListener(
                                d -> d.dismiss()).setRightText("了解详情").setRightListener(d -> dismissDialog(d)).show();
                    }
                    break;
                case 2:
                    playOrPurchase(item,lastSelectedList);
                    break;
            }
        }
    }

    public static void dismissDialog(MessageDialog d) {
        d.dismiss();
    }

    public static void dismissDialogCopy(MessageDialog d) {
        d.dismiss();
    }

    /**
     * Reports the userId and deviceId stored by the last refreshVipState for programBean's prefix.
     */
    private void confirmDeviceLimit() {
        VipChecker.reportDevice(context, userId, programBean.getPrefix(), deviceId);
    }

    /**
     * Starts with both flags false. A non-VIP type allows everything. Otherwise it needs a program
     * VIP entry, a logged-in user and VIP info for the prefix; isVip then turns true, and
     * deviceAllowed turns true only if the stored device_id is in the device list. checked alone
     * decides whether a missing user gets the login dialog.
     */
    public final void refreshVipState(boolean checked) {
        isVip = false;
        deviceAllowed = false;
        if (!VipChecker.isVipType(type)) {
            isVip = true;
            deviceAllowed = true;
            return;
        }
        programBean = VipChecker.getProgramVip(prefix);
        if (programBean == null) {
            return;
        }
        UserEntity.DatasBean vpUser = UserDaoProvider.getInstance().getUserDao().getUser();
        if (vpUser == null) {
            if (checked) {
                LoginDialogHelper.showLoginDialog(context);
            }
            return;
        }
        userId = vpUser.getId();
        // This local prefix hides the field and comes from programBean, not from the arguments.
        String prefix = programBean.getPrefix();
        ExtendUpdateEntity.DatasBean.VipInfosBean vipInfo = VipDaoProvider.getInstance().getVipDao().getVipByPrefix(prefix);
        if (vipInfo == null) {
            return;
        }
        isVip = true;
        deviceId = PreferenceHelper.INSTANCE.getString("device_id", "");
        for (String device : vipInfo.getDevices()) {
            if (device.equals(deviceId)) {
                deviceAllowed = true;
                break;
            }
        }
    }

    /**
     * Single view type for every row; it binds the title, the labels, the download progress, the
     * pay badges, history and the last-listened marker.
     */
    public class ProgramItemDelegate implements ItemViewDelegate<CategoryProgramItemEntity.DatasBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_programe_item;
        }

        @Override
        public boolean isForViewType(CategoryProgramItemEntity.DatasBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, CategoryProgramItemEntity.DatasBean bean, int position) {
            String title = bean.getTitle();
            String content;
            String img;

            // Item type 0 and 1 pick their own strings; any other value uses the single string.
            switch(bean.getType()) {
                case 0:
                    content = getActivity().getResources().getString(R.string.elrivio_programe_item_none);
                    break;
                case 1:
                    content = getActivity().getResources().getString(R.string.elrivio_programe_item_double);
                    break;
                default:
                    content = getActivity().getResources().getString(R.string.elrivio_programe_item_single);
                    break;
            }
            // Fragment types 0, 10, 100 and 110 get the audio label; every other type gets the
            // video label.
            switch(type) {
                case 0:
                case 10:
                case 100:
                case 110:
                    img ="音频";
                    holder.setBackgroundRes(R.id.tv_type_mp3_img,R.drawable.program_pic_video);
                    break;
                default:
                    img ="视频";
                    holder.setBackgroundRes(R.id.tv_type_mp3_img,R.drawable.program_pic_audio);
            }

            holder.setText(R.id.tv_type_lrc, content);
            holder.setText(R.id.tv_type_mp3, img);
            holder.setText(R.id.tv_content, title);

            FileSizeFormatter.format(bean.getSize() * 1000);
            // UI - 时间
            holder.setText(com.renrabex.video.course.R.id.tv_time,new SimpleDateFormat("yyyy-MM-dd").format(new Date(bean.getUpdate_time())));

            // UI - 进度
            RelativeLayout rl_progress = holder.getView(R.id.rl_progress);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_progress.getLayoutParams();
            // Downloaded rows collapse the progress bar to zero width and show the downloaded
            // badge.
            if (bean.isDownloaded()) {
                params.width = 0;
                holder.setVisible(R.id.tv_has_download, true);
            } else {
                // Progress is a percent scaled to a 360 dp bar. Example: progress 50 gives 50 *
                // 360 / 100 = 180 dp, then converted to pixels.
                int width = DensityUtil.dp2px(getActivity(), (bean.getProgress() * 360 / 100));
                params.width = width;
                holder.setVisible(R.id.tv_has_download, false);
            }
            rl_progress.setLayoutParams(params);
            // 是否需要付费
            if (isVip) {
                holder.setVisible(R.id.tv_lock, false);
                holder.setVisible(R.id.tv_try, false);
            } else {
                switch (bean.getNeed_pay()) {
                    case 0:
                        holder.setVisible(R.id.tv_lock, false);
                        holder.setVisible(R.id.tv_try, false);
                        break;

                    case 1:
                        holder.setVisible(R.id.tv_lock, true);
                        holder.setVisible(R.id.tv_try, false);
                        break;

                    case 2:
                        holder.setVisible(R.id.tv_lock, false);
                        holder.setVisible(R.id.tv_try, true);
                        break;
                }
            }
            // 是否在历史观看中
            boolean history = HistoryDaoProvider.getInstance().getHistoryDao().isInHistory(bean);
            holder.setVisible(R.id.rl_history, history);
            if (history) {
                holder.setBackgroundRes(R.id.rl_download, R.drawable.null_background_transparent);
            } else {
                holder.setBackgroundRes(R.id.rl_download, R.drawable.selector_list_selected);
            }
            // 最后播放

            bean.setLastListen(bean.getFilename().equals(filename));
            holder.setVisible(R.id.tv_last, bean.isLastListen());
        }
    }

    /**
     * Redraws one row with a payload; it does nothing before the adapter exists.
     */
    public final void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position, new ArrayList());
        }
    }

    @Override
    public void onDestroy() {
        // 取消所有订阅
        SubscriptionManager.dispose(downloadEvent);
        SubscriptionManager.dispose(playEvent);
        SubscriptionManager.dispose(reloadEvent);
        isDestroyed = true;

        // 调用父类的onDestroy
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return so the history, download and last-listened markers are read
        // again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passed to NetworkChecker as a callback; it opens the same list the direct path opens.
     */
    private void cacheList(List<CategoryProgramItemEntity.DatasBean> taskList) {
        ProgramLauncher.openProgramList(context, type, taskList, false);
    }

    /**
     * When the checker returns true the list opens at once; otherwise it opens only if the checker
     * runs the callback.
     */
    public final void playOrPurchase(CategoryProgramItemEntity.DatasBean bean,List<CategoryProgramItemEntity.DatasBean> taskList) {
        if (NetworkChecker.checkNetworkForDownload(context, bean, () -> cacheList(taskList))) {
            ProgramLauncher.openProgramList(context, type, taskList, false);
        }

    }

    // 在查找时使用索引
    public final int findItemIndex(CategoryProgramItemEntity.DatasBean bean) {
        // Linear search for the first item whose prefix and filename both match; returns -1 when
        // there is no match or no list, and the stored items' prefixes must be non-null.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getPrefix().equals(bean.getPrefix()) &&
                        dataList.get(i).getFilename().equals(bean.getFilename())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
