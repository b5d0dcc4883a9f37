/*
 * Shows one subcategory's program items as a paged list, chosen by the prefix, subcategory, type
 * and UGC flag read from the fragment arguments. A header row above the list holds a sort toggle,
 * a page-group selector and a "last studied" entry. loadData asks ProgramDetailVM for a page.
 * Results come back through LiveData to onListResult, which replaces or appends rows and advances
 * pageNum, so the load-more listener asks for the next page. Download events from the EventBus
 * update the matching row's flags. The first load runs once, from whichever of onResume or
 * setUserVisibleHint finds the fragment both visible and resumed; later calls reload only when the
 * hosting activity's search text has changed.
 */
package com.zalravia.universal.mvvm.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.zalravia.common.base.adapter.GridItemDecoration
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.enums.ProgramItemType
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramItemGroupEntity
import com.zalravia.library_model.renrabex_entity.ProgramLastStudyDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.mvvm.viewmodel.ProgramDetailVM
import unnamed.DimenUtil
import unnamed.DownloadEvent
import unnamed.LessonFiles
import unnamed.MutedLog
import unnamed.NetworkChecker
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.CornerRadiusTransform
import unnamed.RoundedCornersTransform
import unnamed.EventBus
import unnamed.PrefsHelper
import unnamed.ShadowHelper
import rx.Subscription
import unnamed.SubscriptionManager
import unnamed.TimeFormatter
import unnamed.getBaseQuickAdapter
import unnamed.setupDefaultAdapter
import unnamed.showToast

/**
 * The fragment is its own click listener for the three header rows, and onClick tells them apart
 * by identity.
 */
class ProgramDetaiChildFragment : CommonVMFragment<CommonViewModel>(), View.OnClickListener {

    /**
     * These header views are assigned only in initListAdapter, from the inflated header, so until
     * then, or if inflation yields null, updateSortView and updateLastStudy skip them through safe
     * calls.
     */
    internal var tvSort :TextView?=null
    internal var tvHeadNum :TextView?=null
    internal var tvHistoryText :TextView?=null
    internal var ivHeadSort :ImageView?=null
    internal var llHeadSort:LinearLayout?=null
    internal var llHeadSelect:LinearLayout?=null
    internal var llHistory:LinearLayout?=null
    /**
     * Trimmed in initView; it is the key for the stored filter preference and the argument for
     * loadLastStudy and both page loads.
     */
    private var prefix: String = ""

    /**
     * Used only to choose the audio or video word in the header's item count.
     */
    private var contentType: Int = 0

    /**
     * Set by onLastStudyChanged; while null the history row stays hidden and a history click does
     * nothing.
     */
    private var lastStudyBean: CategoryProgramItemEntity.DatasBean? = null

    /**
     * Page to request next: reset to 0 for fresh loads, set to a group's num_page when a group is
     * tapped, and incremented after every successful result in onListResult.
     */
    var pageNum = 0 // 初始页号
    /**
     * Set when a locked item is tapped so that the next onResume proceeds even if userVisibleHint
     * is false; it is cleared only in onResume's first-load branch.
     */
    var resumeLoad = false
    /**
     * Shared by onResume and setUserVisibleHint so that the initial page-0 load and last-study
     * request happen once.
     */
    private var firstLoad = true
    private var eventSubscription: Subscription? = null
    /**
     * Copy of the activity's search text at the last load; checkSubCategoryChanged compares
     * against it to decide whether to reload.
     */
    private var currentFilter = "" // 当前筛选类型

    private val programVM: ProgramDetailVM by viewModels<ProgramDetailVM>()

    private var subCategory: String = ""
    /**
     * Read from preferences under the trimmed prefix plus "_memory_filename".
     */
    private var prefixFilter: String? = null
    /**
     * Nullable; every check is `== true`, so null behaves like false. It selects loadItemsPage
     * over loadPrograms and changes how load-more triggers.
     */
    private var isUgc: Boolean? = false

    /**
     * Sent with both kinds of page request; the sort header flips it and restarts from page 0.
     */
    private var ascending :Boolean = true

    /**
     * 视图初始化
     */
    override fun initView(view: View) {
        // With no arguments bundle every value falls back to its default, and isUgc becomes null.
        subCategory = arguments?.getString("key_Intent_SubCategory") ?: ""
        // KTX空安全调用
        prefix = arguments?.getString("key_Intent_Prefix") ?: ""
        // KTX空安全调用
        contentType = arguments?.getInt("key_Intent_Type", 0) ?: 0
        isUgc = arguments?.getBoolean("key_intent_ugc", false)

        // Without a prefix the empty view shows a data-error state and initView returns early, so
        // no observers, adapters or download subscription are set up and the header fields stay
        // null.
        if (TextUtils.isEmpty(prefix)) {
            // The action callback is ignoreClick, which does nothing, so this error state has no
            // retry.
            requireView().findViewById<QMUIEmptyViewCustom?>(R.id.empty_program_list)?.showEmptyWithActionAndText(EmptyPageBean.EMPTY_TYPE_DATA_ERROR,"prefix为空"){
                ignoreClick(it)
            }
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_list).visibility = View.VISIBLE
            return
        }

        // 使用 trim() 去除两端空格 (KTX字符串操作)
        prefix = prefix.trim()
        prefixFilter = PrefsHelper.getString(prefix + "_memory_filename", mActivity)
        // Observers are registered before the adapters exist; results only arrive after a load,
        // which starts from onResume or setUserVisibleHint once the view is ready.
        observeViewModel()
        // 订阅下载事件
        observeDownloadEvents()
        // 初始化视图组件
        initListAdapter()
        // 初始化分组选择器
        initGroupSelector()
    }


    /**
     * 下载事件监听
     */
    private fun observeDownloadEvents() {
        // Drops any earlier subscription first, so running initView again does not leave two
        // handlers mutating the same rows.
        SubscriptionManager.unsubscribe(eventSubscription)
        // Each event is matched to a row by prefix and filename and dropped if no row matches.
        // Start, progress and failure only change flags on the bean, which appear when that row is
        // next bound; only a success notifies the adapter.
        eventSubscription = EventBus.getDefault().ofType(DownloadEvent::class.java)
            .subscribe { event ->
                try {
                    MutedLog.debug("downloadEvent:" + JSON.toJSON(event))
                    val dataBean = event.bean
                    val index = indexOfItem(dataBean)
                    if (-1 == index) {
                        return@subscribe
                    }
                    val rvItem = requireView().findViewById<RecyclerView>(R.id.rcv_item)
                    // If the adapter is missing or the row has another type, the !! or the cast
                    // throws, and the catch below prints the trace and drops the event.
                    val recyclerView = rvItem.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()!!
                    val item = recyclerView.data[index]
                    val itemEntity = item as CategoryProgramItemEntity.DatasBean
                    when (event.state) {
                        1 -> {// 开始下载
                            itemEntity.isDownloading = true
                        }

                        2 -> {// 下载进度.
                            // Progress and failure details are applied only when the event's code
                            // is 0.
                            if (event.code == 0) {
                                itemEntity.progress = event.progress
                                itemEntity.isDownloading = true
                            }
                        }

                        3 -> {// 下载成功
                            // Applied only when lesson files really exist for the item and the row
                            // is not already marked downloaded, so repeated success events do not
                            // notify again.
                            if (LessonFiles.hasLessonFiles(event.bean) && !itemEntity.isDownloaded) {
                                MutedLog.debug("downloadEvent:" + "Event_Download_Success")
                                itemEntity.isDownloaded = true
                                itemEntity.isDownloading = false

                                val rvItem = requireView().findViewById<RecyclerView>(R.id.rcv_item)
                                val baseQuickAdapter = rvItem.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
                                if (baseQuickAdapter != null) {
                                    // Every row with the event's filename is refreshed, not only
                                    // the matched index. Positions are shifted by
                                    // headerLayoutCount because header views come first; with one
                                    // header, data index 3 is notified as position 4.
                                    baseQuickAdapter.data.let { datas ->
                                        datas.forEachIndexed { index, data ->
                                            if ((data as CategoryProgramItemEntity.DatasBean).filename == event.bean.filename) {
                                                MutedLog.debug("downloadEvent:" + "Event_Download_Success" + ":" + (baseQuickAdapter.headerLayoutCount + index))
                                                baseQuickAdapter.notifyItemChanged(index + baseQuickAdapter.headerLayoutCount)
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        4 -> {// 下载失败
                            itemEntity.isDownloading = false
                            if (event.code == 0) {
                                MutedLog.debug("下载失败 原因: " + DownloadEvent.failReason)
                            }
                        }

                        5 -> {// 重复下载
                            if (event.code == 0) {
                                mActivity.showToast("请勿重复下载")
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        SubscriptionManager.add(eventSubscription)
    }
    /**
     * Linear scan of the adapter data that returns the first index whose prefix and filename both
     * match case-sensitively. It returns -1 when there is no adapter or no match. The index
     * excludes header positions.
     */
    private fun indexOfItem(dataBean: CategoryProgramItemEntity.DatasBean): Int {
        val rvItem = requireView().findViewById<RecyclerView>(R.id.rcv_item)
        val recyclerView = rvItem.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
        if (recyclerView != null) {
            val datas = recyclerView.data
            datas.forEachIndexed { n, data ->
                if (dataBean.prefix.equals((data as CategoryProgramItemEntity.DatasBean).prefix, false)
                    && dataBean.filename.equals(data.filename, false)) {
                    return n
                }
            }
        }
        return -1
    }

    private fun ignoreClick(it: View?) {

    }

    /**
     * Splits the subcategory's item count into selector groups of 20, rounding up. For example,
     * num 45 gives page 3 with labels "1-20", "21-40" and "41-45"; num 40 gives two groups ending
     * "21-40"; num 0 gives no groups.
     */
    private fun initGroupSelector() {
        // When the host is not a ProgramDetailActivity, the count is 0 and the selector stays
        // empty.
        val subcategoryById = if (mActivity is ProgramDetailActivity){
            (mActivity as ProgramDetailActivity).findSubcategory(subCategory)
        }else{
            null
        }
        // Cleared first, so re-running rebuilds the groups instead of appending to them.
        groups.clear()
        val num =  subcategoryById?.num?:0
        val page = if(num%20==0) num/20 else num/20+1
        for (i in 0 until page) {
            val start = i * 20 + 1
            val entity = ProgramItemGroupEntity()
            // Tapping this group loads page i directly through pageNum.
            entity.num_page = i
            // Only the last group's label ends at num itself; the others end at a multiple of 20.
            if (i == page -1) {
                entity.content = "$start-$num"
            } else {
                entity.content = "$start-${(i+1)*20}"
            }
            groups.add(entity)
        }
        // The first group starts selected.
        resetGroupSelection()
        requireView().findViewById<RecyclerView>(R.id.rcv_select)
            .layoutManager = GridLayoutManager(mActivity, 3)
        requireView().findViewById<RecyclerView>(R.id.rcv_select).addItemDecoration(GridItemDecoration(DimenUtil.dp(15)))
        requireView().findViewById<RecyclerView>(R.id.rcv_select).setupDefaultAdapter(com.zalravia.universal.R.layout.fragment_program_item_flow_group, groups){
            setConvertCallback{ helper:BaseViewHolder,
                                 item:ProgramItemGroupEntity ->
                val rlContent = helper.getView<RelativeLayout>(R.id.rl_content)
                val tvContent = helper.getView<TextView>(R.id.tv_content)
                if (item.isSelected) {
                    rlContent.setBackgroundResource(com.zalravia.universal.R.drawable.corner_program_item_group_green_5dp)
                    tvContent.setTextColor(ContextCompat.getColor(mActivity,com.zalravia.universal.R.color.white))
                } else {
                    rlContent.setBackgroundResource(com.zalravia.universal.R.drawable.corner_program_item_group_stoke_5dp)
                    tvContent.setTextColor(ContextCompat.getColor(mActivity,com.zalravia.universal.R.color.base_text_color_black_333))
                }
                tvContent.text = item.content
            }
            // A tap hides the selector, leaves only the tapped group selected, and requests that
            // group's page with loading shown; onListResult then replaces or appends according to
            // the result's needReplace flag and moves pageNum past it.
            setOnItemClickListener{adapter,
                                    view,
                                    i ->
                requireView().findViewById<RecyclerView>(R.id.rcv_select).visibility = View.GONE
                groups.forEach {
                    it.isSelected = false
                }
                groups[i].isSelected = true
                adapter.notifyDataSetChanged()
                pageNum = groups[i].num_page
                loadData(true)
            }
        }
    }

    /**
     * 初始化ViewModel观察者
     */
    private fun observeViewModel() {
        // All three observers use the fragment itself as lifecycle owner and route results to the
        // handlers further down.
        programVM.getEmptyPageLiveData().observe(this) { bean ->
            showEmptyState(bean)
        }
        programVM.itemData.observe(this) { categoryProgramItem ->
            onListResult(categoryProgramItem)
        }
        programVM.lastStudyData.observe(this){
            onLastStudyChanged(it)
        }
    }

    /**
     * 列表适配器初始化
     */
    @SuppressLint("SetTextI18n")
    fun initListAdapter() {
        // The adapter is backed by the items list, which loadData also passes to loadPrograms.
        val rvItem = requireView().findViewById<RecyclerView>(R.id.rcv_item)
        // 初始化列表适配器_绑定adapter
        rvItem.layoutManager = LinearLayoutManager(mActivity)
        val baseQuickAdapter =
            rvItem.setupDefaultAdapter(com.zalravia.universal.R.layout.activity_program_item_rcv_item_program,
                items) {
                setConvertCallback { helper, item ->
                    ShadowHelper.setConstraintShadow(mActivity, helper.getView<QMUIConstraintLayout>(R.id.qmui_cl_bg), 10)
                    // Rows are recycled, so the bottom tip is hidden first and shown again only by
                    // the branches below that need it.
                    helper.setVisible(R.id.tv_bottom_tip, false)
                    helper.setText(R.id.tv_item_content, item.title)
                    Glide.with(this@ProgramDetaiChildFragment).load(item.icon_url)
                        .placeholder(com.zalravia.universal.R.mipmap.ic_place_bg_landscape)
                        .error(com.zalravia.universal.R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(mActivity, 214, 140, CornerRadiusTransform.CornerPosition.TOP),
                            RoundedCornersTransform(mActivity, 5)
                        )
                        .into(helper.getView<ImageView>(R.id.iv_item))
                    // Advertisement rows show a "推广" tag and their description with no leading
                    // drawable; all other rows show duration, type and level.
                    if (ProgramItemType.AD.typeStr == item.content_type) {
                        helper.setVisible(R.id.tv_bottom_tip, true)
                        helper.setText(R.id.tv_bottom_tip, "推广")
                        helper.setText(R.id.tv_item_desc, item.description)
                        helper.getView<TextView>(R.id.tv_item_desc)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        helper.setTextColor(
                            R.id.tv_bottom_tip,
                            ContextCompat.getColor(mActivity,com.zalravia.universal.R.color.base_text_color_green_cad)
                        )
                    } else {
                        val tvDesc = helper.getView<TextView>(R.id.tv_item_desc)
                        val typeLabel: String = getTypeLabel(item.program_type)
                        // type 0 and 1 map to their own strings; any other value uses the third
                        // string.
                        var level: String = when (item.type) {
                            0 ->
                                mActivity.getResources()
                                    .getString(com.zalravia.universal.R.string.elrivio_programe_item_none)

                            1 ->
                                mActivity.getResources()
                                    .getString(com.zalravia.universal.R.string.elrivio_programe_item_double)

                            else ->
                                mActivity.getResources()
                                    .getString(com.zalravia.universal.R.string.elrivio_programe_item_single)
                        }
                        // duration is multiplied by 1000 before formatting, so 90 is passed as
                        // 90000. A zero or negative duration omits the time.
                        if (item.duration > 0) {
                            tvDesc.text =
                                (TimeFormatter.format(item.duration * 1000)
                                        + " " + typeLabel
                                        + "·" + level)
                        } else {
                            tvDesc.text = (typeLabel
                                    + "·" + level)
                        }
                        tvDesc.setCompoundDrawablesWithIntrinsicBounds(
                            com.zalravia.universal.R.drawable.svg_program_item_play_num,
                            0,
                            0,
                            0
                        )
                        val lockView = helper.getView<ImageView?>(R.id.a_program_latest_rcv_item_iv_lock)
                        val downloadView = helper.getView<TextView?>(R.id.tv_bottom_tip)
                        // Locked rows show the lock and hide the tip. Unlocked rows show "已下载"
                        // only when lesson files exist, checked on disk at bind time rather than
                        // from isDownloaded.
                        if (item.locked_flag == 1) {
                            if (lockView != null) {
                                lockView.visibility = View.VISIBLE
                            }
                            if (downloadView != null) {
                                downloadView.visibility = View.INVISIBLE
                            }
                        } else {
                            if (lockView != null) {
                                lockView.visibility = View.INVISIBLE
                            }
                            if (LessonFiles.hasLessonFiles(item)) {
                                if (downloadView != null) {
                                    downloadView.visibility = View.VISIBLE
                                }
                                if (downloadView != null) {
                                    downloadView.text = "已下载"
                                }
                                if (downloadView != null) {
                                    downloadView.setTextColor(
                                        ContextCompat.getColor(mActivity,com.zalravia.universal.R.color.themeColorDark)
                                    )
                                }
                            } else {
                                if (downloadView != null) {
                                    downloadView.visibility = View.INVISIBLE
                                }
                                if (downloadView != null) {
                                    downloadView.text = ""
                                }
                            }
                        }
                    }
                }
                // Locked items set resumeLoad. Unlocked program items mark only the tapped row as
                // selected and collect every program-type row, leaving out ads and other types, as
                // the list handed to startNormalGo. Other items follow their route, with a null
                // route passed as an empty string.
                setOnItemClickListener { adapter, view, i ->
                    val data = requireView().findViewById<RecyclerView>(R.id.rcv_item).getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()!!.data
                    val bean = data[i] as CategoryProgramItemEntity.DatasBean
                    // 付费锁定的节目返回后需要重新加载
                    resumeLoad = bean.locked_flag == 1
                    if (bean.content_type == ProgramItemType.PROGRAMITEM.typeStr) {
                        if (bean.locked_flag != 1) {
                            val itemList: MutableList<CategoryProgramItemEntity.DatasBean> = ArrayList()
                            data.forEachIndexed { index, any ->
                                val datasBean = any as CategoryProgramItemEntity.DatasBean
                                datasBean.isSelected = index == i
                                if (ProgramItemType.PROGRAMITEM.typeStr.equals(datasBean.content_type)) {
                                    itemList.add(datasBean)
                                }
                            }
                            startNormalGo(bean, itemList)
                        } else {
                            RouteNavigator.navigateByRoute(bean.route_url ?: "")
                        }
                    } else {
                        RouteNavigator.navigateByRoute(bean.route_url ?: "")
                    }
                }
                // For UGC lists the next page is requested only while the adapter reports a load
                // in progress. All lists load with the pageNum left by onListResult.
                setOnLoadMoreListener {
                    if (isUgc == true) {
                        val adapter = requireView().findViewById<RecyclerView>(R.id.rcv_item).getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
                        if (adapter != null && adapter.isLoading) {
                            loadData(false)
                        }
                    } else {
                        loadData(false)
                    }
                }
            }
        // 添加header
        val headView = inflater?.inflate(
            com.zalravia.universal.R.layout.fragment_program_detail_rcv_head,
            requireView().findViewById<RelativeLayout>(R.id.ll_content),
            false
        )
        // If inflater is null, headView is null and every header field below stays null.
        tvSort = headView?.findViewById<TextView>(R.id.tv_sort)
        ivHeadSort = headView?.findViewById<ImageView>(R.id.iv_head_sort)
        tvHeadNum = headView?.findViewById<TextView>(R.id.tv_head_num)
        llHistory = headView?.findViewById<LinearLayout>(R.id.ll_history)
        tvHistoryText = headView?.findViewById<TextView>(R.id.tv_history_text)
        if (mActivity is ProgramDetailActivity){
            val detailActivity = mActivity as ProgramDetailActivity
            // The count comes from the activity's subcategory entry and the label from the
            // fragment's contentType.
            tvHeadNum?.text = "共 ${detailActivity.findSubcategory(subCategory)?.num} 个 ${getTypeLabel(contentType)}"
        }
        llHeadSort = headView?.findViewById<LinearLayout>(R.id.ll_head_sort)
        llHeadSelect = headView?.findViewById<LinearLayout>(R.id.ll_head_select)
        llHeadSort?.setOnClickListener (this@ProgramDetaiChildFragment)
        llHeadSelect?.setOnClickListener(this@ProgramDetaiChildFragment)
        llHistory?.setOnClickListener(this@ProgramDetaiChildFragment)

        // The initial sort label and last-study row are filled before the header is attached.
        updateSortView()
        updateLastStudy(lastStudyBean)

        baseQuickAdapter.setHeaderView(headView)
        // Load-more is enabled after the header is set; onListResult later ends or fails it.
        baseQuickAdapter.setEnableLoadMore(true)
        mActivity.attachRecyclerView(rvItem)
    }

    /**
     * Also resets the group selection to the first group, since changing the sort direction
     * restarts from page 0.
     */
    private fun updateSortView(){
        if (ascending){
            tvSort?.text = "正序"
            ivHeadSort?.setImageResource(R.drawable.svg_programdetail_desc)
        }else {
            tvSort?.text = "倒序"
            ivHeadSort?.setImageResource(R.drawable.svg_programdetail_asc)
        }
        resetGroupSelection()
    }

    /**
     * Selects only the first group. The safe call covers the period in initListAdapter when the
     * selector has no adapter yet.
     */
    private fun resetGroupSelection() {
        groups.forEachIndexed { index, group ->
            group.isSelected = index == 0
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_select).adapter?.notifyDataSetChanged()
    }

    /**
     * The row is hidden first, so a null bean leaves it hidden, and a non-null bean shows it with
     * the title.
     */
    private fun updateLastStudy(bean: CategoryProgramItemEntity.DatasBean?) {
        llHistory?.visibility = View.GONE
        if (null != bean) {
            llHistory?.visibility = View.VISIBLE
            tvHistoryText?.text = "上次学到：" + bean.title
        }
    }


    /**
     * Only locked_flag 0 opens the program list; any other value follows the route URL. The click
     * handler calls this for every value except 1, so a value such as 2 is routed.
     */
    private fun startNormalGo(
        item: CategoryProgramItemEntity.DatasBean,
        itemList: MutableList<CategoryProgramItemEntity.DatasBean>
    ) {
        MutedLog.info("startNormalGo" + "==Size:" + itemList.size)
        if (item.locked_flag == 0) {
            // The lambda opening the same list is handed to the network checker, which decides
            // when to run it; a true return opens the list right away.
            if (NetworkChecker.checkNetworkForDownload(
                    mActivity,
                    item
                ) {
                    navigateToProgramList(item, itemList)
                }
            ) {
                ProgramLauncher.openProgramList(
                    mActivity,
                    item.program_type,
                    itemList
                )
            }
        } else {
            RouteNavigator.navigateByRoute(
                item.route_url ?: ""
            )
        }
    }

    private fun navigateToProgramList(
        item: CategoryProgramItemEntity.DatasBean,
        itemList: MutableList<CategoryProgramItemEntity.DatasBean>
    ) {
        ProgramLauncher.openProgramList(
            mActivity,
            item.program_type,
            itemList
        )
    }

    //================
    //区域:事件监听
    //================


    override fun onClick(v: View?) {
        // Toggles the page-group selector between visible and gone.
        if (v === llHeadSelect) {
            val rcvSelect = requireView().findViewById<RecyclerView>(R.id.rcv_select)
            if (rcvSelect.visibility == View.VISIBLE) {
                rcvSelect.visibility = View.GONE
            } else {
                rcvSelect.visibility = View.VISIBLE
            }
        } else if (v === llHeadSort) {
            // Flips the direction and reloads from page 0; updateSortView then also moves the
            // group selection back to the first group.
            ascending = !ascending
            pageNum = 0
            loadData(true)
            updateSortView()
        } else if (v === llHistory) {
            // The history entry opens as a one-item list through the same locked-flag rules as a
            // list tap.
            if (null != lastStudyBean) {
                val itemList: MutableList<CategoryProgramItemEntity.DatasBean> = ArrayList<CategoryProgramItemEntity.DatasBean>()
                itemList.add(lastStudyBean!!)
                startNormalGo(lastStudyBean!!, itemList)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The download subscription is released with the view, because its handler calls
        // requireView.
        SubscriptionManager.unsubscribe(eventSubscription)
    }

    override fun onResume() {
        super.onResume()
        // Runs only when the fragment is marked user-visible or a locked item was tapped.
        // resumeLoad is not reset outside the first-load branch, so once set it keeps letting
        // later resumes reach checkSubCategoryChanged.
        if (userVisibleHint || resumeLoad) {
            if (firstLoad) {
                firstLoad = false
                resumeLoad = false
                try {
                    pageNum = 0
                    // 加载数据
                    loadData(true)
                    // 获取最后学习进度
                    programVM.loadLastStudy(prefix)
                } catch (e: Exception) {
                    // A failure while starting the first load shows the default empty page instead
                    // of an empty list.
                    programVM.showEmptyPage(EmptyPageBean())
                    e.printStackTrace()
                }
            } else {
                checkSubCategoryChanged()
            }
        }
    }

    /**
     * 数据加载
     */
    private fun loadData(showLoading: Boolean) {
        if (mActivity is ProgramDetailActivity){
            val searchText = (mActivity as ProgramDetailActivity).searchText
            if(searchText.isNullOrEmpty()){
                if(currentFilter.isNotEmpty()){
                    currentFilter = ""
                }
            }else{
                // Both branches amount to currentFilter = searchText; the conditions only skip a
                // no-op assignment.
                if(currentFilter.isEmpty()|| currentFilter != searchText){
                    currentFilter = searchText
                }
            }
        }
        if(isUgc==true){
            programVM.loadItemsPage(
                prefix,
                pageNum,
                ascending,
                currentFilter
            )
        }else{
            programVM.loadPrograms(
                true,
                showLoading,
                pageNum,
                subCategory,
                prefix,
                ascending,
                items,
                currentFilter
            )
        }

    }

    /**
     * Mirrors onResume's first-load logic. It acts only while resumed, so the view and adapters
     * exist before loadData runs; if it is not resumed, onResume performs the load later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            if (firstLoad) {
                firstLoad = false
                try {
                    pageNum = 0
                    // 加载数据
                    loadData(true)
                    // 获取最后学习进度
                    programVM.loadLastStudy(prefix)
                } catch (e: Exception) {
                    programVM.showEmptyPage(EmptyPageBean())
                    e.printStackTrace()
                }
            } else {
                checkSubCategoryChanged()
            }
        }
    }

    /**
     * Reloads from page 0 only when the activity's search text differs from currentFilter. For
     * example, filter "a" with search null reloads and clears the filter, while identical text
     * does nothing; a host other than ProgramDetailActivity never reloads.
     */
    fun checkSubCategoryChanged() {
        if (mActivity is ProgramDetailActivity){
            val searchText = (mActivity as ProgramDetailActivity).searchText
            if (searchText.isNullOrEmpty()) {
                if(currentFilter.isNotEmpty()){
                    pageNum  = 0
                    loadData(true)
                }
            } else if (currentFilter != searchText) {
                pageNum = 0
                loadData(true)
            }
        }
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState(bean: EmptyPageBean) {
        requireView().findViewById<QMUIEmptyViewCustom?>(R.id.empty_program_list)
            ?.showEmptyWithActionAndText(
                bean.pageType,
                bean.errorStr
            ) { retryLoad(it) }
        requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_list).visibility = View.VISIBLE
    }

    // 空页面点击重试
    private fun retryLoad(view: View?) {
        // Retry always restarts from page 0 with loading shown.
        pageNum = 0
        loadData(true)
    }

    /**
     * Returns "视频" for 1 and 101 and "音频" for every other value. It is used with both the
     * fragment's contentType and each item's program_type.
     */
    private fun getTypeLabel(contentType: Int): String {
        return if (contentType != 1 && contentType != 101) "音频" else "视频"
    }

    /**
     * 列表结果处理
     */
    private fun onListResult(categoryProgramItem: CategoryProgramItemEntity) {
        val rvItem = requireView().findViewById<RecyclerView>(R.id.rcv_item)
        val recyclerView = rvItem.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
        if (recyclerView != null) {
            if (categoryProgramItem.status == 1001) {
                requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_list).visibility = View.GONE

                recyclerView.loadMoreComplete()
                // 更新适配器数据
                val datas = categoryProgramItem.datas
                if (datas != null && datas.isNotEmpty()) {
                    datas.forEach { dataBean ->
                        // 更新下载状态
                        if (ProgramItemType.PROGRAMITEM.typeStr == dataBean.content_type) {
                            dataBean.isDownloaded =
                                LessonFiles.hasLessonFiles(dataBean)
                        }
                    }
                    // 替换或追加数据
                    if (categoryProgramItem.needReplace) {
                        recyclerView.replaceData(datas)
                    } else {
                        recyclerView.addData(datas)
                    }
                    //标识加载结束
                    if (categoryProgramItem.end) {
                        recyclerView.loadMoreEnd()
                    }
                } else {
                    // An empty page shows the no-data state only when pageNum is 0, meaning the
                    // first page of a fresh load; a later empty page just ends load-more.
                    if (pageNum == 0) {
                        programVM.showEmptyPage(
                            EmptyPageBean(
                                pageType = EmptyPageBean.EMPTY_TYPE_NO_DATA
                            )
                        )
                    }
                    // 加载结束
                    recyclerView.loadMoreEnd()
                }
                // Incremented after every successful result, empty ones included: loading page 0
                // leaves pageNum at 1, which the next load-more requests.
                pageNum++
            } else {
                recyclerView.loadMoreFail() // 终止本次加载
                programVM.showEmptyPage()
            }
        }
    }

    /**
     * 更新最后学习记录
     */
    private fun onLastStudyChanged(programLastStudyDatas: ProgramLastStudyDatas?) {
        // A null result or a null programItemInfo keeps the previous lastStudyBean and leaves the
        // row as it was.
        programLastStudyDatas?.programItemInfo?.let {
            lastStudyBean = programLastStudyDatas.programItemInfo
            updateLastStudy(lastStudyBean)
        }
    }

    /**
     * All setup happens in initView instead.
     */
    override fun initData(savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int = com.zalravia.universal.R.layout.fragment_program_detai_item

    // 分组类
    private val groups: MutableList<ProgramItemGroupEntity> = mutableListOf()

    // 列表数据
    private val items = ArrayList<CategoryProgramItemEntity.DatasBean>()

    companion object

}
