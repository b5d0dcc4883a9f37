/*
 * Shows a dubbing home page whose content comes from DubHomeVM as a list of modules. Each module
 * becomes two stacked sections in one DelegateAdapter: a one-row title section and a content
 * section laid out by a helper chosen from the module type. Pull-to-refresh asks for page 0.
 * Load-more asks for the sort value of the last module held, and pageIndex carries that value to
 * handleHomeData. When pageIndex is 0, handleHomeData replaces everything; otherwise it appends
 * the new modules. The header controls and item clicks either open other screens or navigate by a
 * route string carried in the data.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.content.Intent
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerMultipleDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.DubHomeData
import com.zalravia.library_model.bean.DubModuleData
import com.zalravia.library_model.bean.DubModuleItemType
import com.zalravia.library_model.bean.DubModuleMaterialData
import com.zalravia.library_model.bean.DubModuleType
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.DubHomeVM
import com.zalravia.universal.others.flipped.mvp.view.activity.DubMateriaClassifyActivity
import com.zalravia.universal.pop.ShareDubWorkDialog
import com.zalravia.universal.ui.activity.SearchHotActivity
import unnamed.DimenUtil.dp
import unnamed.ImageLoader
import unnamed.CornerImageLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.ViewClickHelper

/**
 * 配音主页
 */
@Route(path = "/go/dubHome")
class DubHomeActivity : CommonVMActivity<DubHomeVM>() {

    /**
     * 按模块组合各个子适配器的总适配器
     */
    private var delegateAdapter: DelegateAdapter? = null

    /**
     * 加载位置，0 表示首页，加载更多时为最后一个模块的排序值
     */
    private var pageIndex = 0

    /**
     * 存放数据的列表
     */
    private val moduleList = arrayListOf<DubModuleData>()

    override fun getLayoutId(): Int {
        return R.layout.activity_dub_home
    }

    override fun getPageTitle(): String {
        return "配音主页"
    }

    /**
     * initRecyclerView runs first and also attaches the refresh and load-more listeners. The three
     * header controls are then bound through ViewClickHelper, and each one forwards to its handler
     * below.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //初始化RecyclerView
        initRecyclerView()

        //返回
        ViewClickHelper.setClickListener(
            findViewById<RelativeLayout>(R.id.rl_back),
            1000,
            false
        ) { view -> onBackClick(view) }

        //搜索框
        ViewClickHelper.setClickListener(
            findViewById<LinearLayoutCompat>(R.id.ll_dub_home_search),
            500,
            false
        ) { view -> onSearchClick(view) }

        //配音分类
        ViewClickHelper.setClickListener(
            findViewById<AppCompatImageView>(R.id.iv_dub_home_category),
            500,
            false
        ) { view -> onCategoryClick(view) }
    }

    /**
     * The observer is registered before the first request. That request sends pageIndex, which is
     * 0 at this point, so the first response takes the first-page path in handleHomeData and
     * clears the list and adapter before filling them.
     */
    override fun observeViewModel() {
        viewModel.homeData.observe(this) {
            handleHomeData(it)
        }
        viewModel.loadHomeData(pageIndex)
    }

    //#####################################页面数据处理的代码######################################
    /**
     * 处理主页数据
     */
    private fun handleHomeData(data: DubHomeData) {
        // A null or empty module list means different things depending on what asked for it. A
        // refresh that returns nothing shows the empty view. Any other empty response is treated
        // as the end of paging.
        if (data.moduleList.isNullOrEmpty()) {
            //刷新时没有数据显示空页面
            val refreshView = findViewById<SmartRefreshLayout>(R.id.refresh_dub_home)
            // Only a refresh in progress shows the empty view. The old sections are not cleared
            // here, so the empty view is made visible over whatever the list already holds.
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
                findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_home).apply {
                    this.setType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    this.setDetailText("暂无数据～")
                }.setVisibility(View.VISIBLE)
            } else {
                // This marks the footer as having no more data, so further load-more is blocked
                // until onRefresh calls resetNoMoreData.
                refreshView.finishLoadMoreWithNoMoreData()
            }
        } else {
            //有数据显示列表页
            findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_home).setVisibility(View.INVISIBLE)
            // pageIndex tells the two cases apart. It is 0 after onRefresh and at start, and
            // getLastModuleSort sets it before load-more. For example, if the last module has sort
            // 5, load-more requests 5, and the response is appended below the existing sections.
            if (pageIndex == 0) {
                moduleList.clear()
                // Clearing the DelegateAdapter drops every title and content sub-adapter added
                // earlier, so the next buildModules starts from an empty list.
                delegateAdapter?.clear()
                findViewById<SmartRefreshLayout>(R.id.refresh_dub_home).finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_dub_home).finishLoadMore()
            }
            // The field gets the whole batch so getLastModuleSort sees the newest last module.
            // buildModules only receives the new batch, so sections already shown are not added
            // twice.
            moduleList.addAll(data.moduleList)
            buildModules(data.moduleList)
        }
    }
    //#####################################页面数据处理的代码######################################

    //#####################################点击事件处理的代码######################################
    /**
     * 刷新
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        // resetNoMoreData is needed after an earlier empty load-more has set the no-more-data
        // state; without it, load-more would stay disabled after the refresh.
        findViewById<SmartRefreshLayout>(R.id.refresh_dub_home).resetNoMoreData()
        pageIndex = 0
        viewModel.loadHomeData(0)
    }

    /**
     * 加载更多
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // The request is keyed by the sort of the last module held, not by a page number.
        // getLastModuleSort also stores that value in pageIndex for handleHomeData to read.
        viewModel.loadHomeData(getLastModuleSort())
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * 搜索框
     */
    private fun onSearchClick(view: View?) {
        // Opens the search screen with the search_type extra set to "3".
        val intent = Intent(this, SearchHotActivity::class.java)
        intent.putExtra("search_type", "3")
        startActivity(intent)
    }

    /**
     * 配音分类
     */
    private fun onCategoryClick(view: View?) {
        val intent = Intent(this, DubMateriaClassifyActivity::class.java)
        startActivity(intent)
    }
    //#####################################点击事件处理的代码######################################

    //######################################页面控件点击事件监听#################################
    /**
     * 模块标题点击监听
     */
    private fun onTitleItemClick(
        delegateAdapter: RecyclerDelegateAdapter<DubModuleData>,
        view: View?,
        i: Int
    ) {
        // Each title adapter is built over a one-element list, so i is 0 and the item is that
        // section's module. Navigation happens only when routeUrl is non-empty.
        val menuItem: DubModuleData = delegateAdapter.getItem(i)
        if (menuItem.routeUrl.isNotEmpty()) {
            RouteNavigator.navigateByRoute(menuItem.routeUrl)
        }
    }

    /**
     * 模块内容条目点击监听
     */
    private fun onMaterialItemClick(
        delegateAdapter: RecyclerMultipleDelegateAdapter<DubModuleMaterialData>,
        view: View?,
        i: Int
    ) {
        // i indexes into this content adapter's own list, which is moduleMateriaList of the module
        // it was built for.
        val item: DubModuleMaterialData = delegateAdapter.getItem(i)
        if (item.routeUrl.isNotEmpty()) {
            RouteNavigator.navigateByRoute(item.routeUrl)
        }
    }


    //######################################页面控件点击事件监听#################################

    //#####################################操作RecyclerView的代码#################################
    /**
     * 获取最后一个模块排序数值
     */
    private fun getLastModuleSort(): Int {
        // pageIndex is reset first, so an empty moduleList returns 0. A load-more from an empty
        // list is therefore handled as a first page, and so is one whose last module has sort 0.
        pageIndex = 0
        if (moduleList.size > 0) {
            pageIndex = moduleList.last().sort
        }
        return pageIndex
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        //创建VirtualLayoutManager对象，这个对象用于给RecyclerView做布局
        val virtualLayoutManager = VirtualLayoutManager(this, 1)
        // The true flag tells vlayout that sub-adapters reporting the same item type share view
        // types, so holders can be reused across module sections.
        delegateAdapter = DelegateAdapter(virtualLayoutManager,true)
        //设置回收复用池大小，以达到优化效果(非必须)
        val poolRecycle = RecyclerView.RecycledViewPool().apply {
            // Pool limits are set per view type: 10 for type 0 and 20 each for the three module
            // type values. Any other view type gets the pool's default limit.
            setMaxRecycledViews(0, 10)
            setMaxRecycledViews(DubModuleType.DUB_CHOICE.type, 20)
            setMaxRecycledViews(DubModuleType.DUB_COLLECTION.type, 20)
            setMaxRecycledViews(DubModuleType.DUB_EXCELLENT_WORK.type, 20)
        }
        //获取 RecyclerView 对象
        val recyclerView: RecyclerView = findViewById(R.id.rv_dub_home)
        // The custom pool must be attached to the RecyclerView for these limits to apply to the
        // delegate adapter's holders.
        recyclerView.setRecycledViewPool(poolRecycle)
        //给 RecyclerView 设置 LayoutManager
        recyclerView.layoutManager = virtualLayoutManager
        //给 RecyclerView 设置 Adapter
        recyclerView.adapter = delegateAdapter

        //添加下拉刷新和上拉加载的功能
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_dub_home)
        // Both gestures only send a request. The refresh or load-more indicator is finished later,
        // in handleHomeData, once the data arrives.
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore(it)
        }
    }
    //#####################################操作RecyclerView的代码#################################

    /**
     * 根据模块添加数据
     */
    private fun buildModules(moduleList: ArrayList<DubModuleData>) {
        // Each module in the batch maps to at most one layout helper, chosen by matching its
        // moduleType string against the typeStr of each DubModuleType.
        moduleList.forEach {
            var layoutHelper: BaseLayoutHelper? = null
            val moduleType = it.moduleType
            if (moduleType == DubModuleType.DUB_CHOICE.typeStr || moduleType == DubModuleType.DUB_EXCELLENT_WORK.typeStr) {
                // Choice and excellent-work modules use a single column with no padding, so each
                // material fills the width.
                layoutHelper = LinearLayoutHelper(0).apply {
                    this.setPadding(0, 0, 0, 0)
                }
            } else if (moduleType == DubModuleType.DUB_COLLECTION.typeStr) {
                //创建数量为2的表格布局
                layoutHelper = GridLayoutHelper(2).apply {
                    // Collection modules use two columns with 12dp gaps both ways and 20dp above
                    // the grid. With auto-expand off, a lone last item keeps one column's width
                    // instead of stretching.
                    this.setVGap(dp(12))
                    this.setHGap(dp(12))
                    this.setPadding(0, dp(20), 0, 0)
                    this.setAutoExpand(false)
                }
            } else if (moduleType == DubModuleType.DUB_MATERIAL_INFO.typeStr) {
                //创建数量为2的表格布局
                layoutHelper = GridLayoutHelper(2).apply {
                    // Material-info modules use the same two-column grid, but with a wider 16dp
                    // horizontal gap.
                    this.setVGap(dp(12))
                    this.setHGap(dp(16))
                    this.setPadding(0, dp(20), 0, 0)
                    this.setAutoExpand(false)
                }
            }
            // A module whose type matches none of the branches leaves layoutHelper null. It adds
            // no section, but it stays in moduleList, so it can still supply the sort used for
            // load-more.
            if (layoutHelper != null) {
                addModuleSection(it, layoutHelper)
            }
        }
    }

    /**
     * 根据模块类型加入Adapter
     */
    private fun addModuleSection(moduleData: DubModuleData, layoutHelper: LayoutHelper) {
        // This local list shadows the field. It holds only this module, so the title section
        // renders exactly one row.
        val moduleList = mutableListOf<DubModuleData>()
        moduleList.add(moduleData)
        //定义单个子布局
        val singleLayout = LinearLayoutHelper(dp(0)).apply {
            // The title row sits 18dp below the previous section.
            this.setPadding(0, dp(18), 0, 0)
        }
        //定义标题布局适配器对象( 参数依次为 上下文、条目类型、布局对象、布局资源 id、条目中的数据 )
        val titleAdapter: RecyclerDelegateAdapter<DubModuleData> =
            object :
                RecyclerDelegateAdapter<DubModuleData>(
                    this@DubHomeActivity,
                    DubModuleItemType.DUB_ITEM_TITLE.type,
                    singleLayout,
                    R.layout.rcv_item_dub_home_title,
                    moduleList
                ) {
                override fun convert(holder: RecyclerViewHolder?, data: DubModuleData?, i: Int) {
                    //绑定相同项数据，可类比 ListView adapter 中的 convert 方法
                    holder?.setText(R.id.tv_dub_home_title, data?.moduleName ?: "")
                    // Here the module's itemType is compared with the int type of
                    // DUB_EXCELLENT_WORK, unlike buildModules, which compares moduleType strings.
                    // A match hides the "more" area; any other value shows it.
                    if (data?.itemType == DubModuleType.DUB_EXCELLENT_WORK.type) {
                        holder?.setVisible(R.id.ll_dub_more, false)
                    } else {
                        holder?.setVisible(R.id.ll_dub_more, true)
                    }
                }
            }
        // The listener passes the title adapter itself, so onTitleItemClick reads the item from
        // the same one-element list that was clicked.
        titleAdapter.setOnItemClickListener { view, i -> onTitleItemClick(titleAdapter, view, i) }

        // Maps each content item type to its row layout. The multiple-type adapter uses this map
        // to choose which layout to inflate for each item.
        val typeArray: SparseIntArray = SparseIntArray().apply {
            this.put(
                DubModuleItemType.DUB_ITEM_CHOICE.type,
                R.layout.rcv_item_dub_home_choice
            )
            this.put(
                DubModuleItemType.DUB_ITEM_COLLECTION.type,
                R.layout.rcv_item_dub_collection
            )
            this.put(
                DubModuleItemType.DUB_ITEM_EXCELLENT_WORK.type,
                R.layout.rcv_item_dub_home_work
            )
            this.put(
                DubModuleItemType.DUB_ITEM_MATERIAL_INFO.type,
                R.layout.rcv_item_dub_material
            )
        }

        //定义内容条目布局适配器对象（参数依次是 上下文、布局对象、类型集合、集合数据）
        val contentAdapter: RecyclerMultipleDelegateAdapter<DubModuleMaterialData> =
            object :
                RecyclerMultipleDelegateAdapter<DubModuleMaterialData>(
                    this@DubHomeActivity,
                    layoutHelper,
                    typeArray,
                    moduleData.moduleMateriaList
                ) {
                override fun convert(
                    holder: RecyclerViewHolder,
                    t: DubModuleMaterialData,
                    i: Int
                ) {
                    val itemType = t.itemType
                    // The layout comes from typeArray, but the binding is chosen by the itemType
                    // string. An item matching none of these branches is inflated without any data
                    // bound to it.
                    if (itemType == DubModuleItemType.DUB_ITEM_CHOICE.typeStr) {
                        //绑定一般布局的数据，可类比 ListView adapter 中的 convert 方法
                        ImageLoader.loadImage(
                            this@DubHomeActivity,
                            t.materialCoverPic,
                            R.mipmap.ic_place_bg_landscape,
                            holder.getView<ImageView>(R.id.iv_dub_choice_cover)
                        )
                        holder.setText(R.id.tv_dub_choice_title, t.materialTitle)
                        holder.setText(R.id.tv_dub_choice_people, "${t.dubCount}人已参与配音")
                        holder.setText(
                            R.id.tv_dub_choice_difficulty,
                            DubLevelType.getDubLevelTypeDesc(t.materialLevel)
                        )
                        // At most the first four heads are shown. With 2 heads, only avatar1 and
                        // avatar2 are loaded, and avatar3 and avatar4 stay cleared for this
                        // bind.
                        listOf(R.id.iv_dub_avatar1, R.id.iv_dub_avatar2, R.id.iv_dub_avatar3, R.id.iv_dub_avatar4).forEach {
                            // Holders are recycled between items, so all four avatar views are
                            // cleared before loading. A row with fewer heads then cannot show
                            // avatars left over from an earlier item.
                            Glide.with(this@DubHomeActivity).clear(holder.getView<ImageView>(it))
                        }
                        if (t.heads.isNotEmpty()) {
                            if (t.heads.size >= 4) {
                                Glide.with(this@DubHomeActivity).load(t.heads[3])
                                    .into(holder.getView<ImageView>(R.id.iv_dub_avatar4))
                            }
                            if (t.heads.size >= 3) {
                                Glide.with(this@DubHomeActivity).load(t.heads[2])
                                    .into(holder.getView<ImageView>(R.id.iv_dub_avatar3))
                            }
                            if (t.heads.size >= 2) {
                                Glide.with(this@DubHomeActivity).load(t.heads[1])
                                    .into(holder.getView<ImageView>(R.id.iv_dub_avatar2))
                            }
                            if (t.heads.size >= 1) {
                                Glide.with(this@DubHomeActivity).load(t.heads[0])
                                    .into(holder.getView<ImageView>(R.id.iv_dub_avatar1))
                            }
                        }
                    } else if (itemType == DubModuleItemType.DUB_ITEM_COLLECTION.typeStr) {
                        // The collection cover comes from cover, not materialCoverPic, and goes
                        // through the corner-rounding loader.
                        CornerImageLoader.loadActivityBannerImage(
                            this@DubHomeActivity,
                            t.cover,
                            R.mipmap.ic_place_bg_landscape,
                            holder.getView<ImageView>(R.id.iv_dub_collection_cover)
                        )
                        holder.setText(R.id.tv_dub_collection_title, t.title)
                        // The count is placed inside the fixed text, so a materialCount of 8 shows
                        // as 共8个.
                        holder.setText(R.id.tv_dub_collection_number,"共${t.materialCount}个")
                        holder.setText(R.id.tv_dub_collection_people,"${t.dubCount}人正在配")
                    } else if (itemType == DubModuleItemType.DUB_ITEM_EXCELLENT_WORK.typeStr) {
                        //优秀作品布局
                        ImageLoader.loadImage(
                            this@DubHomeActivity,
                            t.materialCoverPic,
                            R.mipmap.ic_place_bg_landscape,
                            holder.getView<ImageView>(R.id.iv_dub_work_cover)
                        )

                        Glide.with(this@DubHomeActivity).load(t.headPortrait)
                            .into(holder.getView<ImageView>(R.id.iv_dub_work_avatar))
                        holder.setText(R.id.tv_dub_work_nickname, t.nickname)
                        holder.setText(R.id.tv_dub_work_title, t.materialTitle)
                        // hotValue is passed to setText as it stands, while likeCount on the next
                        // line is turned into a string template.
                        holder.setText(R.id.tv_dub_work_hot, t.hotValue)
                        holder.setText(R.id.tv_dub_work_thumb_up_count, "${t.likeCount}")

                        // The share listener is attached again on every bind and captures the
                        // current t. The dialog therefore always opens for the item most recently
                        // bound to this holder.
                        val rlShareWork = holder.getView<RelativeLayout>(R.id.rl_dub_share_work)
                        //分享作品
                        ViewClickHelper.setClickListener(rlShareWork, 1000, false) {
                            ShareDubWorkDialog(t).show(supportFragmentManager)
                        }

                    } else if (itemType == DubModuleItemType.DUB_ITEM_MATERIAL_INFO.typeStr) {
                        //配音素材布局
                        CornerImageLoader.loadActivityBannerImage(
                            this@DubHomeActivity,
                            t.materialCoverPic,
                            R.mipmap.ic_place_bg_landscape,
                            holder.getView<ImageView>(R.id.iv_dub_material_cover)
                        )
                        holder.setText(com.zhujiayi.lanrenenglish.R.id.tv_dub_material_title, t.materialTitle)
                        holder.setText(R.id.tv_dub_material_difficulty, DubLevelType.getDubLevelTypeDesc(t.materialLevel))
                        holder.setText(R.id.tv_dub_material_sentence_count, "${t.sentenceCount}句")
                        // materialLength is shown through TimeFormatter.DurationFormatter rather
                        // than as a raw number.
                        holder.setText(R.id.tv_dub_material_time, TimeFormatter.DurationFormatter.format(t.materialLength))
                    }
                }
            }

        //给adapter设置条目点击监听
        contentAdapter.setOnItemClickListener { view, i: Int ->
            onMaterialItemClick(contentAdapter, view, i)
        }


        // The module's moduleNo is stored on the content adapter as its tag.
        contentAdapter.tag = moduleData.moduleNo
        // The title adapter is added before the content adapter so that, in DelegateAdapter order,
        // each module's title appears directly above its content.
        delegateAdapter?.addAdapter(titleAdapter)
        delegateAdapter?.addAdapter(contentAdapter)

    }
}
