/*
 * Builds the IPA chart screen as a scrolling list: a comparison entry, then eight rows of
 * pronunciation symbols taken by fixed index from the application's IPA data, with ads from a
 * remote endpoint placed between rows. onCreateView makes sure the IPA data is loaded, wires the
 * back and intro buttons, builds the list once with no ads, then requests ads. A successful ad
 * response replaces adList and calls buildItems again, which refills extendList from scratch. Each
 * list entry carries a type number (1 compare, 2 symbol row, 0 ad) that the three inner delegates
 * match to choose a layout and bind clicks. Tapping a real symbol plays it and opens a study
 * screen, while placeholder cells do nothing.
 */
package com.zalravia.universal.others.ipa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.renrabex_entity.HomeIpaAdEntity;
import com.zalravia.library_model.renrabex_entity.IpaExtendEntity;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.others.yinbiao.ui.activity.IpaComparePreActivity;
import com.zalravia.universal.others.yinbiao.ui.activity.IpaIntroduceActivity;
import com.zalravia.universal.others.yinbiao.ui.activity.IpaStudyActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ToastUtil;
import unnamed.NetworkState;
import unnamed.CenterCropTransform;
import unnamed.FirstRunDialog;
import unnamed.JsonParser;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import unnamed.PrefsHelper;
import unnamed.RouteNavigator;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

/**
 * @desc IPA主页面
 */

@ContentView(R.layout.fragment_ipa_main)
public class IpaMainDiscoverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreateView and null before it runs; the inner delegates use it
     * for intents, sound playback and the layout manager.
     */
    public Context context;
    /**
     * Reference to this fragment so the inner delegates can pass it to Glide, which ties image
     * loads to the fragment's lifecycle.
     */
    public IpaMainDiscoverFragment fragment;

    //返回键
    @ViewInject(R.id.rl_ipa_back)
    public RelativeLayout backLayout;

    /**
     * Opens the introduction screen when tapped; see onClick.
     */
    @ViewInject(R.id.rl_ipa_first_learn)
    public RelativeLayout firstLearnLayout;

    //recyler
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;

    /**
     * Created by the first buildItems call and kept afterwards; onResume and later rebuilds only
     * notify it.
     */
    public MultiItemTypeAdapter<IpaExtendEntity> adapter;

    /**
     * Symbol groups from the application object, read by fixed position in buildItems. It needs at
     * least 14 groups: groups 2, 3 and 7 need five symbols, 0 and 8 need four, 12 and 13 need two,
     * and 1, 4, 5, 6, 9, 10 and 11 need three; fewer throws IndexOutOfBoundsException.
     */
    public List<BaseIpaEntity.AEntity.BEntity.CEntity> ipaList;
    /**
     * Ads currently placed in the list; starts empty so the first build has none, and is only
     * replaced by a non-empty server list.
     */
    public List<HomeIpaAdEntity.DatasBean> adList = new ArrayList<>();
    /**
     * Flat list the adapter displays: one compare entry, eight symbol rows and any interleaved
     * ads, refilled by buildItems.
     */
    public List<IpaExtendEntity> extendList = new ArrayList<>();



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by @ContentView and fills the @ViewInject fields, so
        // the views are set before showBackButton and bindClicks use them.
        View view = x.view().inject(this,inflater,container);
        context = getActivity();
        fragment = this;

        // Loads the IPA data on first use so getIpaList has groups to return before buildItems
        // indexes into them.
        if (RenrabexApplication.getInstance().getBaseIpaEntity() == null) {
            RenrabexApplication.getInstance().initIpa();
        }
        // Read once per view creation; buildItems reuses this list on every rebuild, including the
        // one triggered by loadAds.
        ipaList = RenrabexApplication.getInstance().getIpaList();

        //是否展示返回键
        showBackButton();
        //绑定点击事件
        bindClicks();
        //构建列表
        buildItems();
        //加载广告
        loadAds();

        // Shows the first-run dialog while the stored flag is false; nothing in this class sets
        // the flag.
        if (!PrefsHelper.getBoolean("isFirstDialogShow", context)) {
            FirstRunDialog firstRunDialog = new FirstRunDialog(context);
            firstRunDialog.show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is set by the time onResume runs after onCreateView, so this redraws the
        // current entries on return without rebuilding extendList.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    //加载广告列表
    public final void loadAds(){
        // Fetches ads with a GET request that asks for JSON. On status 1001 with a non-empty list,
        // adList is replaced and the whole list rebuilt; other statuses or an empty list leave the
        // shown entries as they are. A failed request only shows a toast.
        String url = ApiUrl.getInstance().getAdIpaUrl();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                // Passes the raw response to BaseUI.showDefaultTag before parsing.
                BaseUI.showDefaultTag(result);
                HomeIpaAdEntity adIpaEntity = parser.parse(result, HomeIpaAdEntity.class);
                // Only status 1001 counts as success; any other code is dropped without a message.
                if(adIpaEntity.getStatus() == 1001){
                    List<HomeIpaAdEntity.DatasBean> list = adIpaEntity.getDatas();
                    // A null or empty ad list returns early, so ads already shown from an earlier
                    // response stay in place.
                    if(list == null || list.size() == 0){
                        return;
                    }
                    adList = list;
                    // Rebuilds every entry, not just the ads, because ad positions depend on the
                    // base rows being in place first.
                    buildItems();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getResources throws IllegalStateException when the fragment is no longer
                // attached at the time the request fails; the catch keeps that from leaving the
                // callback.
                try {
                    // One message when a connection exists but the request still failed, another
                    // when the device is offline.
                    if(NetworkState.isNetworkAvailable(getActivity())){
                        showToast3(getResources().getString(R.string.elrivio_internet_error_1));
                    }else {
                        showToast3(getResources().getString(R.string.elrivio_internet_error));
                    }
                }catch (Exception e){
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

    //构造主页面IPA
    public final void buildItems(){
        // Clearing first lets this run again after ads arrive without duplicating entries. Order
        // matters: the compare entry goes at index 0, then rows 0 to 7, and only then the ads,
        // whose positions are counted on this list.
        extendList.clear();

        IpaExtendEntity entity_compare = new IpaExtendEntity();
        // Type 1 selects CompareItemDelegate.
        entity_compare.setType(1);
        extendList.add(entity_compare);

        //占位音标，点击时不响应
        BaseIpaEntity.AEntity.BEntity.CEntity.DEntity placeholder = new BaseIpaEntity.AEntity.BEntity.CEntity.DEntity();
        // Filler cell shown as "- -"; the single instance fills every padded slot, and both click
        // handlers recognise it by this exact text.
        placeholder.setPronunciation("- -");
        // Eight passes, one per chart row. Cases 0 to 6 build a left and a right group; the
        // default branch, reached only when i is 7, builds a left group alone, which makes
        // IpaRowItemDelegate hide the right half.
        for (int i = 0; i <= 7; i++) {
            switch (i) {
                case 0:
                    IpaExtendEntity row0 = new IpaExtendEntity();
                    // Type 2 selects IpaRowItemDelegate.
                    row0.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list0 = new ArrayList<>();
                    row0.setExtendEntities(list0);

                    // Every group holds exactly four symbols because IpaRowItemDelegate binds
                    // slots 0 to 3 without checking the size.
                    IpaExtendEntity.ExtendEntity leftEntiy0 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy0.setTitle("单元音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList0 = new ArrayList<>();
                    leftList0.add(ipaList.get(0).getD().get(0));
                    leftList0.add(ipaList.get(0).getD().get(1));
                    leftList0.add(ipaList.get(0).getD().get(2));
                    leftList0.add(ipaList.get(0).getD().get(3));
                    leftEntiy0.setEntityList(leftList0);
                    list0.add(leftEntiy0);

                    IpaExtendEntity.ExtendEntity rightEntity0 = new IpaExtendEntity.ExtendEntity();
                    rightEntity0.setTitle("单元音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList0 = new ArrayList<>();
                    rightList0.add(ipaList.get(1).getD().get(0));
                    rightList0.add(ipaList.get(1).getD().get(1));
                    rightList0.add(ipaList.get(1).getD().get(2));
                    // A group may draw from two source groups: the last slot here is group 2's
                    // first symbol, and case 1 continues from group 2's second symbol.
                    rightList0.add(ipaList.get(2).getD().get(0));
                    rightEntity0.setEntityList(rightList0);
                    list0.add(rightEntity0);

                    extendList.add(row0);
                    break;

                case 1:
                    IpaExtendEntity row1 = new IpaExtendEntity();
                    row1.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list1 = new ArrayList<>();
                    row1.setExtendEntities(list1);

                    IpaExtendEntity.ExtendEntity leftEntiy1 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy1.setTitle("单元音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList1 = new ArrayList<>();
                    leftList1.add(ipaList.get(2).getD().get(1));
                    leftList1.add(ipaList.get(2).getD().get(2));
                    leftList1.add(ipaList.get(2).getD().get(3));
                    leftList1.add(ipaList.get(2).getD().get(4));
                    leftEntiy1.setEntityList(leftList1);
                    list1.add(leftEntiy1);

                    IpaExtendEntity.ExtendEntity rightEntity1 = new IpaExtendEntity.ExtendEntity();
                    rightEntity1.setTitle("双元音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList1 = new ArrayList<>();
                    rightList1.add(ipaList.get(3).getD().get(0));
                    rightList1.add(ipaList.get(3).getD().get(1));
                    rightList1.add(ipaList.get(3).getD().get(2));
                    rightList1.add(ipaList.get(3).getD().get(3));
                    rightEntity1.setEntityList(rightList1);
                    list1.add(rightEntity1);

                    extendList.add(row1);
                    break;

                case 2:
                    IpaExtendEntity row2 = new IpaExtendEntity();
                    row2.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list2 = new ArrayList<>();
                    row2.setExtendEntities(list2);

                    IpaExtendEntity.ExtendEntity leftEntiy2 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy2.setTitle("双元音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList2 = new ArrayList<>();
                    // Group 3's fifth symbol opens this group, following the four taken in case 1.
                    leftList2.add(ipaList.get(3).getD().get(4));
                    leftList2.add(ipaList.get(4).getD().get(0));
                    leftList2.add(ipaList.get(4).getD().get(1));
                    leftList2.add(ipaList.get(4).getD().get(2));
                    leftEntiy2.setEntityList(leftList2);
                    list2.add(leftEntiy2);

                    IpaExtendEntity.ExtendEntity rightEntity2 = new IpaExtendEntity.ExtendEntity();
                    rightEntity2.setTitle("爆破音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList2 = new ArrayList<>();
                    rightList2.add(ipaList.get(5).getD().get(0));
                    rightList2.add(ipaList.get(5).getD().get(1));
                    rightList2.add(ipaList.get(5).getD().get(2));
                    rightList2.add(ipaList.get(6).getD().get(0));
                    rightEntity2.setEntityList(rightList2);
                    list2.add(rightEntity2);

                    extendList.add(row2);
                    break;

                case 3:
                    IpaExtendEntity row3 = new IpaExtendEntity();
                    row3.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list3 = new ArrayList<>();
                    row3.setExtendEntities(list3);

                    IpaExtendEntity.ExtendEntity leftEntiy3 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy3.setTitle("爆破音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList3 = new ArrayList<>();
                    leftList3.add(ipaList.get(6).getD().get(1));
                    leftList3.add(ipaList.get(6).getD().get(2));
                    // Placeholders pad the group to four where the source group has no symbols
                    // left.
                    leftList3.add(placeholder);
                    leftList3.add(placeholder);
                    leftEntiy3.setEntityList(leftList3);
                    list3.add(leftEntiy3);


                    IpaExtendEntity.ExtendEntity rightEntity3 = new IpaExtendEntity.ExtendEntity();
                    rightEntity3.setTitle("摩擦音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList3 = new ArrayList<>();
                    rightList3.add(ipaList.get(7).getD().get(0));
                    rightList3.add(ipaList.get(7).getD().get(1));
                    rightList3.add(ipaList.get(7).getD().get(2));
                    rightList3.add(ipaList.get(7).getD().get(3));
                    rightEntity3.setEntityList(rightList3);
                    list3.add(rightEntity3);

                    extendList.add(row3);
                    break;

                case 4:
                    IpaExtendEntity row4 = new IpaExtendEntity();
                    row4.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list4 = new ArrayList<>();
                    row4.setExtendEntities(list4);

                    IpaExtendEntity.ExtendEntity leftEntiy4 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy4.setTitle("摩擦音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList4 = new ArrayList<>();
                    leftList4.add(ipaList.get(7).getD().get(4));
                    leftList4.add(ipaList.get(8).getD().get(0));
                    leftList4.add(ipaList.get(8).getD().get(1));
                    leftList4.add(ipaList.get(8).getD().get(2));
                    leftEntiy4.setEntityList(leftList4);
                    list4.add(leftEntiy4);

                    IpaExtendEntity.ExtendEntity rightEntity4 = new IpaExtendEntity.ExtendEntity();
                    rightEntity4.setTitle("摩擦音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList4 = new ArrayList<>();
                    rightList4.add(ipaList.get(8).getD().get(3));
                    // Draws from group 8, group 12 and placeholders; group 12's first symbol is
                    // used later in case 6.
                    rightList4.add(ipaList.get(12).getD().get(1));
                    rightList4.add(placeholder);
                    rightList4.add(placeholder);
                    rightEntity4.setEntityList(rightList4);
                    list4.add(rightEntity4);

                    extendList.add(row4);
                    break;

                case 5:
                    IpaExtendEntity row5 = new IpaExtendEntity();
                    row5.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list5 = new ArrayList<>();
                    row5.setExtendEntities(list5);

                    IpaExtendEntity.ExtendEntity leftEntiy5 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy5.setTitle("破擦音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList5 = new ArrayList<>();
                    leftList5.add(ipaList.get(9).getD().get(0));
                    leftList5.add(ipaList.get(9).getD().get(1));
                    leftList5.add(ipaList.get(9).getD().get(2));
                    leftList5.add(ipaList.get(10).getD().get(0));
                    leftEntiy5.setEntityList(leftList5);
                    list5.add(leftEntiy5);


                    IpaExtendEntity.ExtendEntity rightEntity5 = new IpaExtendEntity.ExtendEntity();
                    rightEntity5.setTitle("破擦音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList5 = new ArrayList<>();
                    rightList5.add(ipaList.get(10).getD().get(1));
                    rightList5.add(ipaList.get(10).getD().get(2));
                    rightList5.add(placeholder);
                    rightList5.add(placeholder);
                    rightEntity5.setEntityList(rightList5);
                    list5.add(rightEntity5);

                    extendList.add(row5);


                    break;
                case 6:
                    IpaExtendEntity row6 = new IpaExtendEntity();
                    row6.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list6 = new ArrayList<>();
                    row6.setExtendEntities(list6);

                    IpaExtendEntity.ExtendEntity leftEntiy6 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy6.setTitle("鼻音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList6 = new ArrayList<>();
                    leftList6.add(ipaList.get(11).getD().get(0));
                    leftList6.add(ipaList.get(11).getD().get(1));
                    leftList6.add(ipaList.get(11).getD().get(2));
                    leftList6.add(placeholder);
                    leftEntiy6.setEntityList(leftList6);
                    list6.add(leftEntiy6);

                    IpaExtendEntity.ExtendEntity rightEntity6 = new IpaExtendEntity.ExtendEntity();
                    rightEntity6.setTitle("舌侧音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> rightList6 = new ArrayList<>();
                    rightList6.add(ipaList.get(12).getD().get(0));
                    rightList6.add(placeholder);
                    rightList6.add(placeholder);
                    rightList6.add(placeholder);
                    rightEntity6.setEntityList(rightList6);
                    list6.add(rightEntity6);

                    extendList.add(row6);
                    break;
                default:
                    // Single-group row; list7 gets only a left entry, so the right half is hidden
                    // when bound.
                    IpaExtendEntity row7 = new IpaExtendEntity();
                    row7.setType(2);
                    List<IpaExtendEntity.ExtendEntity> list7 = new ArrayList<>();
                    row7.setExtendEntities(list7);

                    IpaExtendEntity.ExtendEntity leftEntiy7 = new IpaExtendEntity.ExtendEntity();
                    leftEntiy7.setTitle("半元音");
                    List<BaseIpaEntity.AEntity.BEntity.CEntity.DEntity> leftList7 = new ArrayList<>();
                    leftList7.add(ipaList.get(13).getD().get(0));
                    leftList7.add(ipaList.get(13).getD().get(1));
                    leftList7.add(placeholder);
                    leftList7.add(placeholder);
                    leftEntiy7.setEntityList(leftList7);
                    list7.add(leftEntiy7);

                    extendList.add(row7);

                    break;
            }
        }

        //每两行之后插入一条广告
        for (int i = 0; i < adList.size(); i++) {
            HomeIpaAdEntity.DatasBean datasBean = adList.get(i);
            // Ad i goes to index (i+1)*2 only while the list is longer than that. With the 9 base
            // entries: ad 0 at 2 (size 10), ad 1 at 4 (size 11), up to ad 6 at 14 (size 16); ad 7
            // fails 16 > 16, so at most seven ads appear and later ones are skipped. Since each
            // insert shifts the rows after it, the order becomes compare, row 0, ad, row 1, ad,
            // row 2 and so on.
            if(extendList.size()>(i+1)*2){
                IpaExtendEntity adEntity = new IpaExtendEntity();
                // Type 0 selects AdItemDelegate.
                adEntity.setType(0);
                adEntity.setAdEntity(datasBean);
                extendList.add((i+1)*2,adEntity);
            }
        }


        // The first call sets the layout manager, creates the adapter on extendList and registers
        // the three delegates; later calls only notify, which covers the rebuild after loadAds
        // succeeds.
        if(adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new MultiItemTypeAdapter<>(context, extendList);
            // Each delegate claims entries by type number, so every type that buildItems produces
            // needs a registered delegate here.
            adapter.addItemViewDelegate(new CompareItemDelegate());
            adapter.addItemViewDelegate(new AdItemDelegate());
            adapter.addItemViewDelegate(new IpaRowItemDelegate());
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * @desc 绑定点击事件
     */
    public final void bindClicks() {

        // Both views are routed to onClick, which tells them apart by id.
        backLayout.setOnClickListener(this);
        firstLearnLayout.setOnClickListener(this);

    }

    /**
     * @desc 设置是否展示返回键
     */
    public final void showBackButton() {
        // Set visible on every view creation, with no condition.
        backLayout.setVisibility(View.VISIBLE);
    }


    /**
     * @desc 处理点击事件回调
     */
    @Override
    public void onClick(View view) {

        // Back closes the hosting activity; the intro area opens the introduction screen. Other
        // ids fall through to default and are ignored.
        switch (view.getId()) {

            //返回键
            case R.id.rl_ipa_back:
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, so the finish call is
                // skipped then.
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.rl_ipa_first_learn:
                // intent and openActivity come from BaseFragment; the same intent object is also
                // used by the delegates below.
                intent.setClass(context, IpaIntroduceActivity.class);
                openActivity(intent);
                break;

            default:
                break;

        }


    }

    /**
     * Binds the single type-1 entry at the top of the list and opens the comparison screen when
     * its ll_compare area is tapped.
     */
    public class CompareItemDelegate implements ItemViewDelegate<IpaExtendEntity>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_ipa_compare;
        }

        @Override
        public boolean isForViewType(IpaExtendEntity item, int position) {
            // Only the entry built first in buildItems has type 1.
            return item.getType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, IpaExtendEntity entity, int position) {

            holder.setOnClickListener(R.id.ll_compare, this::onCompareClick);
        }

        private void onCompareClick(View view){
            intent.setClass(context, IpaComparePreActivity.class);
            openActivity(intent);
        }
    }

    /**
     * Binds a type-2 row: the left group into tv_ipa_1 to tv_ipa_4 and, when a second group
     * exists, the right group into tv_ipa_5 to tv_ipa_8. Each slot stores its symbol object as the
     * view tag so the click handlers can recover it.
     */
    public class IpaRowItemDelegate implements ItemViewDelegate<IpaExtendEntity>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_ipa;
        }

        @Override
        public boolean isForViewType(IpaExtendEntity item, int position) {
            return item.getType() == 2;
        }

        @Override
        public void convert(ViewHolder holder, IpaExtendEntity entity, int position) {
            List<IpaExtendEntity.ExtendEntity> extendEntities = entity.getExtendEntities();
            holder.setText(R.id.tv_ipa_title_left,extendEntities.get(0).getTitle());
            // Maps the loop index to a slot id and reads exactly four symbols, so a shorter group
            // throws IndexOutOfBoundsException.
            for (int i = 0; i < 4; i++) {
                int id=0;
                switch (i){
                    case 0:
                        id = R.id.tv_ipa_1;
                        break;
                    case 1:
                        id = R.id.tv_ipa_2;
                        break;
                    case 2:
                        id = R.id.tv_ipa_3;
                        break;
                    case 3:
                        id = R.id.tv_ipa_4;
                        break;
                }
                holder.setText(id,extendEntities.get(0).getEntityList().get(i).getPronunciation());
                // The tag carries the symbol object itself, placeholders included, to onLeftClick.
                holder.setTag(id,extendEntities.get(0).getEntityList().get(i));
                holder.setOnClickListener(id, this::onLeftClick);
            }

            LinearLayout ll_ipa_right = (LinearLayout) holder.getView(R.id.ll_ipa_right);
            // INVISIBLE rather than GONE keeps the space of the right half, so the one-group row
            // stays aligned with the two-group rows above it.
            ll_ipa_right.setVisibility(extendEntities.size() == 2?View.VISIBLE:View.INVISIBLE);
            if(extendEntities.size() == 2){
                holder.setText(R.id.tv_ipa_title_right,extendEntities.get(1).getTitle());
                for (int i = 0; i < 4; i++) {
                    int id=0;
                    switch (i){
                        case 0:
                            id = R.id.tv_ipa_5;
                            break;
                        case 1:
                            id = R.id.tv_ipa_6;
                            break;
                        case 2:
                            id = R.id.tv_ipa_7;
                            break;
                        case 3:
                            id = R.id.tv_ipa_8;
                            break;
                    }
                    // Same binding as the left loop, using the second group and the right-hand
                    // slot ids.
                    holder.setText(id,extendEntities.get(1).getEntityList().get(i).getPronunciation());
                    holder.setTag(id,extendEntities.get(1).getEntityList().get(i));
                    holder.setOnClickListener(id, this::onRightClick);
                }
            }


        }

        /**
         * Reads the symbol back from the view tag; a placeholder, matched by its "- -" text, is
         * ignored. Otherwise the symbol is played through ToastUtil.playPronunciation and passed
         * to IpaStudyActivity under Key_Entity_Now, which putExtra accepts only because the symbol
         * type is Serializable or Parcelable.
         */
        private void onLeftClick(View view){
            BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity= (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) view.getTag();
            if(entity.getPronunciation().equals("- -")){
                return;
            }
            ToastUtil.playPronunciation(context,entity.getPronunciation());
            intent.setClass(context,IpaStudyActivity.class);
            intent.putExtra("Key_Entity_Now", entity);
            openActivity(intent);
        }
        /**
         * Same steps as onLeftClick, for the right-hand slots.
         */
        private void onRightClick(View view){
            BaseIpaEntity.AEntity.BEntity.CEntity.DEntity entity= (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) view.getTag();
            if(entity.getPronunciation().equals("- -")){
                return;
            }
            ToastUtil.playPronunciation(context,entity.getPronunciation());
            intent.setClass(context,IpaStudyActivity.class);
            intent.putExtra("Key_Entity_Now", entity);
            openActivity(intent);
        }
    }

    /**
     * Binds type-0 entries: shows the ad icon and opens the ad's link when the image is tapped.
     */
    public class AdItemDelegate implements ItemViewDelegate<IpaExtendEntity>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_ipa_ad;
        }

        @Override
        public boolean isForViewType(IpaExtendEntity item, int position) {
            return item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, IpaExtendEntity entity, int position) {
            HomeIpaAdEntity.DatasBean adEntity = entity.getAdEntity();
            ImageView imgv_ad = (ImageView) holder.getView(R.id.imgv_ad);
            // Glide.with(fragment) stops the load with this fragment's lifecycle;
            // CenterCropTransform is applied before the image is shown.
            Glide.with(fragment).load(adEntity.getIcon()).transform(new CenterCropTransform()).into(imgv_ad);
            // The lambda captures this entry's ad, so a recycled holder gets a listener for the ad
            // it currently shows.
            holder.setOnClickListener(R.id.imgv_ad, view -> onAdClick(adEntity,view));

        }

        private void onAdClick(HomeIpaAdEntity.DatasBean entity,View view){
            // An ad with a null or empty link shows an error toast instead of opening a page;
            // otherwise the link opens with the ad's title.
            if(!TextUtils.isEmpty(entity.getAd_url())){
                RouteNavigator.openWebWithTitle(entity.getAd_url(),entity.getTitle());
            }else {
                showToast3(getString(R.string.hazy_error_notice_refresh));
            }
        }
    }

}
