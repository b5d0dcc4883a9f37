/*
 * Shows one content module as a paged, pull-to-refresh list of album cards, opened through the
 * route path on the class. initData reads the module id and name from the intent, subscribes to
 * the view model's error and detail LiveData, then builds the list. Every request goes through
 * viewModel.loadModulePage with moduleId and a page number. The page field is shared state:
 * loadData, refresh and retry reset it to 1, load-more raises it, and a failed load lowers it
 * again. onDataLoaded uses page to choose between replacing and appending rows, and compares it
 * with the reported page count to stop load-more.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.HomeModuleDetailDatas
import com.zalravia.library_model.renrabex_entity.HomeModuleItemBeanType
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.MainHomeViewModel
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.ShadowHelper
import unnamed.TimeFormatter
import unnamed.dp
import unnamed.formatCount
import unnamed.getBaseQuickAdapter
import unnamed.getStringParam
import unnamed.RouteNavigator
import unnamed.setupMultiItemAdapter
import unnamed.showToast

/**
 * 描述: 模块详情-首页
 */
@Route(path = "/go/modelProgramList")
class HomeMoudleActivity : CommonVMActivity<MainHomeViewModel>() {
    /**
     * Created in initViews and attached to the adapter; it stays null until then, which is why the
     * error and data callbacks reach it through ?. calls.
     */
    private var emptyView: QMUIEmptyViewCustom?=null
    /**
     * Backing list handed to the adapter when it is created; rows are later replaced or appended
     * only through adapter methods.
     */
    private val albumList=ArrayList<ModuleAlbumBean>()
    var moduleId: String=""
    /**
     * One-based number of the most recently requested page, read by onDataLoaded and onLoadError
     * to interpret each response.
     */
    var page=1
    override fun getPageTitle(): String {
        return "模块详情-首页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_moudle
    }

    fun isPageLoadEnabled(): Boolean {
        return true;
    }

    /**
     * Resetting page matters because onDataLoaded treats page 1 as a full replacement rather than
     * an append.
     */
    override fun loadData() {
        page=1
        viewModel.loadModulePage(moduleId,1)
    }

    override fun initData(bundle: Bundle?) {
        // The module id is read from the moduleNo extra, and every page request uses it; an
        // absent extra leaves whatever getExtraString returns.
        moduleId=intent.getStringParam(IntentExtras.moduleNo)
        var moduleName=intent.getStringParam(IntentExtras.moduleName)
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text=moduleName
        //订阅数据
        viewModel.getEmptyPageLiveData().observe(this) { error ->
            onLoadError(this,error)
        }
        // Each detail goes to onDataLoaded, which assumes page still equals the page of the
        // request that produced it.
        viewModel.moduleDetail.observe(this) { detail ->
            onDataLoaded(this,detail)
        }
        initViews()
    }
    fun initViews() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener {
            refreshList(this)
        }
        setupRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcvList).addItemDecoration(LineaItemDecoration(7.dp, includeEdges = false))
        // Item types resolve to layouts through HomeItemLayoutMap, and the convert callback fills
        // fields only for PROGRAM, PROGRAM_AD and DUB rows.
        val adapter = findViewById<RecyclerView>(R.id.rcvList).setupMultiItemAdapter(albumList,false,HomeItemLayoutMap) {
            //可配置属性
            setConvertCallback { helper, item ->
                when (item.itemType) {
                    HomeModuleItemBeanType.PROGRAM.type -> {
                        GlideUtils.loadImageWithPlaceholder(this@HomeMoudleActivity,item.albumCoverPic,helper.getView<ImageView>(R.id.iv_cover),R.mipmap.ic_place_bg_vertical)
                        helper.setText(R.id.tv_title, item.albumTitle.toString())
                        helper.setText(R.id.tv_desc, "共"+item.resourceCount+"篇")
                        helper.setText(R.id.tv_label, item.albumLevel.toString())
                        helper.setText(R.id.tv_learning_num, item.albumStudyCount?.formatCount()+"人已学")
                    }
                    HomeModuleItemBeanType.PROGRAM_AD.type -> {
                        GlideUtils.loadImageWithPlaceholder(this@HomeMoudleActivity,item.albumCoverPic,helper.getView<ImageView>(R.id.iv_cover),R.mipmap.ic_place_bg_vertical)
                        helper.setText(R.id.tv_title, item.albumTitle.toString())
                        helper.setText(R.id.tv_desc, item.albumDesc.toString())

                    }
                    HomeModuleItemBeanType.DUB.type -> {
                        ShadowHelper.setConstraintShadow(this@HomeMoudleActivity,helper.getView<QMUIConstraintLayout>(R.id.qmui_ll_bg),7)
                        GlideUtils.loadImageWithPlaceholder(this@HomeMoudleActivity,item.albumCoverPic,helper.getView<ImageView>(R.id.iv_cover),R.mipmap.ic_place_bg_vertical)
                        // A null material length is formatted as 0.
                        helper.setText(R.id.tv_duration,TimeFormatter.format(item.dubMaterialLength?:0L).toString())
                        helper.setText(R.id.tv_desc, item.albumTitle.toString())
                        helper.setText(R.id.tv_label, item.albumLevel.toString())
                        helper.setText(R.id.tv_learning_num, item.albumStudyCount?.formatCount()+"人已参与")
                    }
                }
            }
            // This handler opens the album route when one is present and does nothing otherwise.
            setOnItemClickListener { adapter, view, position ->
                val itemData = findViewById<RecyclerView>(R.id.rcvList).getBaseQuickAdapter<ModuleAlbumBean>()?.data?.get(position) as ModuleAlbumBean?
                itemData?.albumRouteUrl?.let { RouteNavigator.navigateByRoute(it) }
            }
            setOnLoadMoreListener({
                val loadMoreModule = findViewById<RecyclerView>(R.id.rcvList).getBaseQuickAdapter<ModuleAlbumBean>()
                // page advances only while the adapter reports a load in progress; for example,
                // after page 2 has loaded, the next trigger requests page 3.
                if (loadMoreModule?.isLoading == true) {
                    page++
                    viewModel.loadModulePage(moduleId,page)
                }
            }, findViewById<RecyclerView>(R.id.rcvList))
        }
        emptyView = QMUIEmptyViewCustom(this, true)
        adapter.emptyView = this@HomeMoudleActivity.emptyView
        // Load-more stays enabled until onDataLoaded calls loadMoreEnd on the last page.
        adapter.setEnableLoadMore(true)
        // Clicks go to onAlbumClick, which shows a toast instead of navigating when the route is
        // null or empty.
        adapter.setOnItemClickListener { adapter, view, position -> onAlbumClick(this,adapter, view, position) }
        setupRecyclerView(findViewById<RecyclerView>(R.id.rcvList))
    }

    /**
     * Reloads from page 1. The spinner is cleared right after the request is issued, so it does
     * not wait for the response.
     */
    private fun refreshList(activity: HomeMoudleActivity) {
        activity.page=1
        activity.viewModel.loadModulePage(activity.moduleId,1)
        activity.findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }

    /**
     * position indexes the adapter's data list, and the row is cast as nullable before its route
     * is checked.
     */
    private fun onAlbumClick(activity: HomeMoudleActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = activity.findViewById<RecyclerView>(R.id.rcvList).getBaseQuickAdapter<ModuleAlbumBean>()?.data?.get(position) as ModuleAlbumBean?
        if (item?.albumRouteUrl.isNullOrEmpty()) {
            activity.showToast("路由为空")
        } else {
            RouteNavigator.navigateByRoute(item?.albumRouteUrl ?: "")
        }
    }

    /**
     * 错误处理
     */
    private fun onLoadError(activity: HomeMoudleActivity, bean: EmptyPageBean){
        // Stepping the counter back and marking load-more as failed lets the footer be tapped to request the failed page again.
        if (activity.page>1) activity.page--
        activity.findViewById<RecyclerView>(R.id.rcvList).getBaseQuickAdapter<ModuleAlbumBean>()?.loadMoreFail()
        // The empty view offers a retry action, and onRetry reloads from page 1.
        activity.emptyView?.showEmptyWithActionAndText(bean.pageType,bean.errorStr){ view: View -> onRetry(activity,view) }
    }

    /**
     * 重试
     */
    private fun onRetry(activity: HomeMoudleActivity, view: View) {
        activity.page=1
        activity.viewModel.loadModulePage(activity.moduleId,1)
    }

    /**
     * 数据加载成功
     */
    private fun onDataLoaded(activity: HomeMoudleActivity, detail: HomeModuleDetailDatas) {
        // If the RecyclerView has no adapter of this type, the whole update is skipped.
        activity.findViewById<RecyclerView>(R.id.rcvList).getBaseQuickAdapter<ModuleAlbumBean>()?.apply {
            // Called before branching, so the footer leaves its loading state whether rows are
            // replaced or appended.
            loadMoreComplete()
            if (activity.page==1){
                // On the first page, a null or empty list shows the no-data view. setNewData still
                // runs, so earlier rows are cleared.
                if (detail.list.isNullOrEmpty()){
                    activity.emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
                }
                setNewData(detail.list)
            }else{
                // Later pages need a non-null list; a null one raises NullPointerException here.
                addData(detail.list!!)
            }
            // A null page count counts as 1. With pages=3, page 2 keeps load-more active and page
            // 3 ends it; with pages null, it ends after page 1.
            if (activity.page>=(detail.pages?:1)){
                loadMoreEnd()
            }
        }
    }

    /**
     * 配置metaData的item属性
     */
    private object HomeItemLayoutMap : (HashMap<Int, Int>) -> Unit{
        /**
         * Fills the adapter's type-to-layout map with five entries. DUB_BIG and AD rows get a
         * layout, but the convert callback binds nothing for them.
         */
        override fun invoke(itemLayoutMap: HashMap<Int, Int>) {
            itemLayoutMap[HomeModuleItemBeanType.PROGRAM.type] = R.layout.rcv_item_renrabex_main_home_program
            itemLayoutMap[HomeModuleItemBeanType.PROGRAM_AD.type] = R.layout.rcv_item_renrabex_main_home_program_ad
            itemLayoutMap[HomeModuleItemBeanType.DUB.type]=R.layout.rcv_item_renrabex_home_dub_small
            itemLayoutMap[HomeModuleItemBeanType.DUB_BIG.type] = R.layout.rcv_item_renrabex_home_dub_big
            itemLayoutMap[HomeModuleItemBeanType.AD.type] = R.layout.rcv_item_renrabex_main_home_image
        }

    }

}
