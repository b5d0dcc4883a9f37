/*
 * Shows the user's playback history as a paged list, with pull-to-refresh, load-more and a
 * clear-all action in the title bar. Data flows from viewModel.loadSecondProgramItems to the
 * secondProgramItems observer. There onListLoaded replaces or appends adapter rows depending on
 * updateDateCursor, and empty results go back through viewModel.showEmptyPage to the adapter's
 * empty view. The cursor is shared state: each reload path sets it to 0 before loading, and
 * load-more sets it from the last row's update_date. Clicking a locked item sets lockedFlag so
 * onRestart reloads from the start, and clearing empties the local store and the adapter and sends
 * a server request.
 */
package com.zalravia.universal.mvvm.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.enums.ProgramItemType
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.UserEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.MainMineViewModel
import kotlinx.android.synthetic.main.activity_history.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import rx.Subscription
import unnamed.ApiUrl
import unnamed.TitledConfirmDialog
import unnamed.HistoryDao
import unnamed.HistoryDaoProvider
import unnamed.HistoryResponse
import unnamed.HttpHelper
import unnamed.GlideUtils
import unnamed.JsonParser
import unnamed.LessonFiles
import unnamed.NetworkChecker
import unnamed.ProgramCacheHolder
import unnamed.ProgramContentDao
import unnamed.ProgramItemRepositoryHolder
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.ScreenshotHelper
import unnamed.ShadowHelper
import unnamed.SubscriptionManager
import unnamed.TimeFormatter
import unnamed.UserDaoProvider
import unnamed.checkLockState
import unnamed.getBaseQuickAdapter
import unnamed.setupMultiItemAdapter

/**
 * 播放历史记录界面
 *
 * 展示用户的播放历史记录，支持分页加载和清空历史记录
 * 使用MVVM架构，通过ViewModel管理数据
 */
class MineHistoryActivity : CommonVMActivity<MainMineViewModel>(), View.OnClickListener {

    // ==================== 常量定义 ====================

    companion object {
        /** 删除确认提示文字 */
        private const val HINT_DELETE_CONFIRM = "确认清除历史记录？"

        /** 清除按钮显示文字 */
        private const val BUTTON_CLEAR_ALL = "全部清除"

        /** 刷新延迟时间（毫秒） */
        private const val REFRESH_DELAY_MS = 600L

        /** 空页面文字 */
        private const val EMPTY_PAGE_TEXT = "暂无播放历史"

        /** 视频类型标签 */
        private const val VIDEO_TYPE_LABEL = "视频"

        /** 音频类型标签 */
        private const val AUDIO_TYPE_LABEL = "音频"
    }

    // ==================== 成员变量 ====================

    /** 更新时间游标，用于分页加载 */
    var updateDateCursor: Long = 0

    /** 在销毁时取消的句柄 */
    private var requestHandle: Subscription? = null

    /** 播放历史存储 */
    private var playHistoryStore: HistoryDao? = null

    /** 节目内容数据库访问对象 */
    private lateinit var programCache: ProgramContentDao

    /** 空状态视图 */
    private var emptyView: QMUIEmptyViewCustom? = null

    /** 当前用户实体 */
    private var currentUser: UserEntity.DatasBean? = null

    /** 点击的节目是否被锁定，返回页面时据此刷新列表 */
    private var lockedFlag = false

    /** 历史记录列表数据 */
    private val historyItems = ArrayList<CategoryProgramItemEntity.DatasBean>()

    // ==================== 生命周期方法 ====================

    override val isToolbarEnabled: Boolean
        get() = true

    override fun getLayoutId(): Int = R.layout.activity_history

    override fun getTitleText(): String = "播放历史"

    override fun loadData() {
        // 重置分页游标并重新加载
        updateDateCursor = 0
        // The 0 cursor matters beyond the request itself: onListLoaded checks it to choose between
        // replaceData and addData.
        viewModel.loadSecondProgramItems(updateDateCursor)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // 设置标题
        tv_title!!.text = "播放历史"
        tv_title_right!!.text = BUTTON_CLEAR_ALL
        // At this point setupRefreshAndList has not attached the adapter yet, so the state is
        // computed again after every load and after clearing.
        updateClearButtonState()

        // 设置标题栏点击事件
        rl_title_left!!.setOnClickListener(this)
        // Both title views share this activity's onClick, which dispatches on the view id.
        tv_title_right!!.setOnClickListener(this)

        // 初始化数据源
        initDataSources()

        // 观察ViewModel数据变化
        viewModel.emptyPageLiveData.observe(this) { emptyPageBean ->
            showEmptyPage(emptyPageBean)
        }

        // Every emission goes through onListLoaded, whether it is a first page or a later page.
        // Only updateDateCursor tells the two apart.
        viewModel.secondProgramItems.observe(this) { itemDatas ->
            onListLoaded(itemDatas)
        }

        // 初始化RecyclerView和刷新控件
        setupRefreshAndList()
    }

    // ==================== 初始化方法 ====================

    /**
     * 更新清除按钮的启用状态
     * 根据历史记录数量决定按钮是否可用
     */
    fun updateClearButtonState() {
        val baseQuickAdapter = rcv_list.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
        // The count comes from the adapter's data, not from historyItems. With no adapter or no
        // data it falls back to 0, which disables the button.
        val count = baseQuickAdapter?.data?.size ?: 0
        tv_title_right.isEnabled = count > 0
    }

    /**
     * 初始化数据源
     * 获取播放历史存储、节目缓存和当前用户信息
     */
    fun initDataSources() {
        playHistoryStore = HistoryDaoProvider.instance.historyDao
        programCache = ProgramCacheHolder.getInstance().getCache()
        // currentUser stays nullable, and fetchUserHistory adds the usersid parameter only when it
        // is set.
        currentUser = UserDaoProvider.getInstance().getUserDao().user
    }

    /**
     * 设置刷新控件和RecyclerView
     * 配置下拉刷新、上拉加载更多和列表项适配器
     */
    fun setupRefreshAndList() {
        // 设置刷新控件颜色
        spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))

        // 设置下拉刷新监听
        spl_refresh.setOnRefreshListener {
            // Pull-to-refresh uses the same reload-from-zero path as retryLoad, loadData and
            // onRestart.
            refreshFromStart()
        }

        // 配置RecyclerView
        setupRecyclerView(rcv_list)
        rcv_list.layoutManager = LinearLayoutManager(this)

        // 设置多类型适配器
        val adapter = rcv_list.setupMultiItemAdapter(historyItems, null, {
            val programLayout = R.layout.activity_program_item_rcv_item_program
            // PROGRAMITEM and AD rows share one layout, while BROADCAST uses the radio layout.
            // bindItem fills each kind by itemType.
            this[ProgramItemType.PROGRAMITEM.type] = programLayout
            this[ProgramItemType.AD.type] = programLayout
            this[ProgramItemType.BROADCAST.type] = R.layout.activity_program_item_rcv_item_radio
        }) {
            // 设置列表项数据绑定
            setConvertCallback { baseViewHolder, item ->
                bindItem(baseViewHolder, item)
            }

            // 设置列表项点击事件
            setOnItemClickListener { _, _, viewPosition ->
                val currentItem = rcv_list.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()!!.data[viewPosition] as CategoryProgramItemEntity.DatasBean
                // This is recorded before the type check, so it is set for any clicked row. Only
                // locked_flag equal to 1 makes it true, and onRestart then reloads once.
                lockedFlag = (currentItem.locked_flag==1)
                when (currentItem.itemType) {
                    ProgramItemType.PROGRAMITEM.type -> {
                        // Only program items go through checkLockState, with this lambda as the
                        // action to run. The item is marked selected and passed alone, as a
                        // one-element list, to handleItemClick.
                        currentItem.checkLockState({
                            currentItem.isSelected = true
                            val itemsList = ArrayList<CategoryProgramItemEntity.DatasBean>()
                            itemsList.add(currentItem)
                            handleItemClick(currentItem, itemsList)
                        })
                    }
                    else -> {
                        // Any other itemType navigates by route_url, and nothing happens when
                        // route_url is null.
                        currentItem.route_url?.let {
                            RouteNavigator.navigateByRoute(it)
                        }
                    }
                }
            }

            // 设置加载更多监听
            setOnLoadMoreListener {
                // The load-more cursor is taken from the last item currently in the adapter. With
                // no items it becomes -1, which is nonzero, so the response is appended rather
                // than replacing the list.
                val item = rcv_list.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()?.data?.lastOrNull() as CategoryProgramItemEntity.DatasBean?
                updateDateCursor = item?.update_date ?: -1
                // The cursor set here also marks the next response as a page to append, because
                // onListLoaded replaces data only when the cursor is 0.
                viewModel.loadSecondProgramItems(updateDateCursor)
            }
        }

        // 启用加载更多
        adapter.setEnableLoadMore(true)
        // 设置空状态视图
        emptyView = QMUIEmptyViewCustom(this, true)
        // The empty view is kept in emptyView so that showEmptyPage can later switch its text and
        // retry action.
        adapter.emptyView = emptyView
    }

    // ==================== 数据绑定方法 ====================

    /**
     * 绑定列表项数据
     *
     * @param helper BaseViewHolder实例
     * @param item 当前列表项数据
     */
    private fun bindItem(helper: BaseViewHolder, item: CategoryProgramItemEntity.DatasBean) {
        // 设置阴影
        val clBg = helper.getView<QMUIConstraintLayout>(R.id.qmui_cl_bg)
        ShadowHelper.setConstraintShadowPadding(
            this, clBg,
            10, 4
        )

        // 设置标题
        helper.setText(R.id.tv_item_content, item.title)

        // 设置锁定状态图标
        helper.setGone(
            R.id.a_program_latest_rcv_item_iv_lock,
            item.locked_flag == null || item.locked_flag != 0
        )

        // 根据节目类型设置内容
        when (item.itemType) {
            ProgramItemType.PROGRAMITEM.type -> {
                // A null icon_url is turned into an empty string before this GlideUtils overload
                // is called, and the placeholder resource is passed alongside.
                val iconSrc = item.icon_url ?: ""
                val sdvItem = helper.getView<ImageView>(R.id.iv_item)
                GlideUtils.loadImage(this@MineHistoryActivity, iconSrc, R.mipmap.ic_place_bg_landscape, sdvItem)
                helper.setVisible(R.id.tv_bottom_tip, false)

                val tvDesc = helper.getView<TextView>(R.id.tv_item_desc)
                val programType = getMediaTypeLabel(item.program_type)
                // A type of 0 or 1 picks a dedicated string. Any other value, including negative
                // ones, falls to the single-file string.
                val sizeTip = when (item.type) {
                    0 -> tvDesc.resources.getString(R.string.elrivio_programe_item_none)
                    1 -> tvDesc.resources.getString(R.string.elrivio_programe_item_double)
                    else -> tvDesc.resources.getString(R.string.elrivio_programe_item_single)
                }
                // duration is scaled by 1000 before formatting, so a duration of 90 is passed as
                // 90000. The line joins that result, the media label, the size tip and update_time
                // formatted as yyyy-MM-dd.
                tvDesc.text = "${TimeFormatter.formatDuration(item.duration * 1000)} $programType·$sizeTip   ${TimeFormatter.formatDate(item.update_time, "yyyy-MM-dd")}"
                tvDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_program_item_play_num, 0, 0, 0)
                helper.setText(R.id.tv_bottom_tip, "已下载")
                helper.setTextColor(R.id.tv_bottom_tip, ContextCompat.getColor(this, R.color.themeColorDark))
            }
            // Broadcast rows only load the icon here. The title and lock icon were already set
            // above for every type.
            ProgramItemType.BROADCAST.type -> {
                GlideUtils.loadImage(
                    this,
                    item.icon_url,
                    helper.getView<ImageView>(R.id.iv_item),
                    R.mipmap.ic_place_bg_landscape
                )
            }
            ProgramItemType.AD.type -> {
                // The ad image is loaded as a bitmap and cropped by ScreenshotHelper.cropToRatio
                // with 0.74 before it is set on iv_item. Only the accept callback is implemented.
                GlideUtils.loadBitmapWithPlaceholder(this,
                    item.icon_url,
                    object : GlideUtils.Callback<Bitmap> {
                        override fun accept(t: Bitmap) {
                            // 成功
                            val tvAd = helper.getView<ImageView>(R.id.iv_item)
                            tvAd.setImageBitmap(ScreenshotHelper.cropToRatio(t, 0.74))
                        }
                    },
                    R.mipmap.ic_place_bg_landscape
                )
                // AD rows reuse the program layout, so they set the bottom tip, description and
                // tip color explicitly rather than keep values from a recycled program row.
                helper.setVisible(R.id.tv_bottom_tip, true)
                helper.setText(R.id.tv_bottom_tip, "推广")
                helper.setText(R.id.tv_item_desc, item.description)

                val tvAdDesc = helper.getView<TextView>(R.id.tv_item_desc)
                // This clears the play-count drawable that program rows put on the same
                // tv_item_desc view.
                tvAdDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                helper.setTextColor(R.id.tv_bottom_tip, ContextCompat.getColor(this, R.color.base_text_color_green_cad))
            }
        }
    }

    // ==================== 刷新和分页方法 ====================

    /**
     * 从头开始刷新列表
     * 重置更新时间游标并重新加载数据
     */
    private fun refreshFromStart() {
        updateDateCursor = 0
        // The spinner is stopped after REFRESH_DELAY_MS, 600 ms, rather than when data arrives.
        // onListLoaded never touches spl_refresh.
        viewModel.loadSecondProgramItems(updateDateCursor)

        // 延迟关闭刷新状态
        runDelayed({ spl_refresh.isRefreshing = false }, REFRESH_DELAY_MS)
    }

    // ==================== 数据加载回调 ====================

    /**
     * 显示空页面或错误页面
     * 根据不同状态显示相应的空页面
     *
     * @param pageBean 空页面信息实体
     */
    private fun showEmptyPage(pageBean: EmptyPageBean) {
        // pageType and errorStr come from whichever EmptyPageBean the ViewModel emitted. The
        // action reloads from the first page through retryLoad.
        emptyView?.showEmptyWithActionAndText(
            pageBean.pageType,
            pageBean.errorStr
        ) { retryLoad(it) }
    }

    /**
     * 重试加载数据
     *
     * @param it 按钮视图
     */
    private fun retryLoad(it: View) {
        updateDateCursor = 0
        // Resetting to 0 makes the retried result replace the list instead of appending to it.
        viewModel.loadSecondProgramItems(updateDateCursor)
    }

    /**
     * 列表加载完成回调
     * 更新RecyclerView数据并处理下载状态
     *
     * @param itemDatas 历史记录数据列表
     */
    private fun onListLoaded(itemDatas: List<CategoryProgramItemEntity.DatasBean>) {
        val baseAdapter = rcv_list.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
        // loadMoreComplete runs first for every response so the footer leaves its loading state.
        // After that, the result decides between adding rows and loadMoreEnd.
        baseAdapter?.loadMoreComplete()

        if (!itemDatas.isNullOrEmpty()) {
            // Cursor 0 means a first-page load: initial, refresh, retry or onRestart. Any other
            // value appends, including the -1 from an empty adapter.
            if (updateDateCursor == 0L) {
                baseAdapter?.replaceData(itemDatas)
            } else {
                baseAdapter?.addData(itemDatas)
            }

            // 处理下载状态
            val datasList = ArrayList<CategoryProgramItemEntity.DatasBean>()
            // Only items whose content_type matches PROGRAMITEM.typeStr get isDownloaded from
            // LessonFiles and are saved through the repository. For example, a page of three
            // programs and one ad saves three items, while all four are shown.
            for (item in itemDatas) {
                if (ProgramItemType.PROGRAMITEM.typeStr == item.content_type) {
                    item.isDownloaded = LessonFiles.hasLessonFiles(item)
                    datasList.add(item)
                }
            }
            ProgramItemRepositoryHolder.getInstance().getRepository().saveAll(datasList)
        } else {
            // An empty or null response, on any page, marks load-more as ended. The adapter data
            // is left as it was.
            baseAdapter?.loadMoreEnd()
        }

        // 更新清除按钮状态
        updateClearButtonState()

        // 检查是否为空并显示相应页面
        val dataList = baseAdapter?.data
        // After a first-page load that returned nothing, the adapter holds 0 rows. The no-data
        // page is then requested through the ViewModel and reaches the empty view via
        // emptyPageLiveData.
        if (baseAdapter != null && dataList != null && dataList.size == 0) {
            viewModel.showEmptyPage(EmptyPageBean(EMPTY_PAGE_TEXT, EmptyPageBean.EMPTY_TYPE_NO_DATA))
        }
    }

    // ==================== 事件处理方法 ====================

    /**
     * 处理列表项点击事件
     *
     * @param item 点击的列表项数据
     * @param datas 当前列表数据
     */
    fun handleItemClick(item: CategoryProgramItemEntity.DatasBean, datas: ArrayList<CategoryProgramItemEntity.DatasBean>) {
        val mediaType = item.program_type
        // Both branches open the same list. When checkNetworkForDownload returns true it is opened
        // directly below, and the lambda handed to the checker calls openProgramItem with the same
        // item and list.
        val hasNetwork = NetworkChecker.checkNetworkForDownload(this, item) {
            openProgramItem(item, datas)
        }
        if (hasNetwork) {
            ProgramLauncher.openProgramList(this, mediaType, datas)
        }
    }

    /**
     * 打开节目列表
     *
     * @param datasBean 节目数据
     * @param datas 节目列表
     */
    private fun openProgramItem(
        datasBean: CategoryProgramItemEntity.DatasBean,
        datas: ArrayList<CategoryProgramItemEntity.DatasBean>
    ) {
        val programType = datasBean.program_type
        // This makes the same launcher call as the direct path in handleItemClick, with
        // program_type read from datasBean.
        ProgramLauncher.openProgramList(this, programType, datas)
    }

    /**
     * 点击事件处理
     *
     * @param v 被点击的视图
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.zhujiayi.lanrenenglish.R.id.rl_title_left -> finish()
            com.zhujiayi.lanrenenglish.R.id.tv_title_right -> {
                // 显示清除确认对话框
                showClearDialog()
            }
        }
    }

    // ==================== 对话框方法 ====================

    /**
     * 显示清除历史记录对话框
     */
    fun showClearDialog() {
        val builder = TitledConfirmDialog.Builder(this)
        builder.setTitle("清除历史")
        builder.setTitleColor(ContextCompat.getColor(this, R.color.base_text_color_black_111)) //设置标题颜色
        builder.setMessage(HINT_DELETE_CONFIRM)
        // The order is: dismiss, send the server request, clear the local store, then empty
        // historyItems and the adapter and show the empty page. The local steps run right after
        // fetchUserHistory is called and do not look at its result.
        builder.setPositiveButton("确认") { dialog, _ ->
            dialog.dismiss()
            fetchUserHistory()
            playHistoryStore!!.clearAll()
            historyItems.clear()

            val baseAdapter = rcv_list.getBaseQuickAdapter<CategoryProgramItemEntity.DatasBean>()
            // The emptied list is handed to the adapter, which leaves no rows on screen.
            baseAdapter?.replaceData(historyItems)
            viewModel.showEmptyPage(EmptyPageBean(EMPTY_PAGE_TEXT, EmptyPageBean.EMPTY_TYPE_NO_DATA))
            // Re-evaluating with the now empty adapter disables the clear button.
            updateClearButtonState()
        }
        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    // ==================== 网络请求方法 ====================

    /**
     * 请求服务器清空当前用户的历史记录
     */
    fun fetchUserHistory() {
        val url = ApiUrl.getInstance().getEmptyHistoryUrl()
        val newHttpParams = RequestParams(url)
        newHttpParams.addHeader("Accept", "application/json")
        // usersid is added only when initDataSources found a user.
        currentUser?.let { newHttpParams.addParameter("usersid", it.id) }
        // Cancellation, errors and completion are ignored. Only a successful response is parsed
        // into HistoryResponse, and process() is then called on it.
        HttpHelper.getInstance().get2(newHttpParams, object : Callback.CommonCallback<String?> {
            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
            }

            override fun onFinished() {}

            override fun onSuccess(result: String?) {
                JsonParser().parse(result, HistoryResponse::class.java).process()
            }
        })
    }

    // ==================== 生命周期回调 ====================

    /**
     * 生命周期方法 - Activity被销毁时调用
     *
     * 调用父类onDestroy方法后取消暂存的句柄
     */
    override fun onDestroy() {
        super.onDestroy()
        SubscriptionManager.cancel(requestHandle)
    }

    /**
     * 生命周期回调 - Activity重新回到前台时调用
     *
     * <p>若之前点击的节目处于锁定状态，则重置分页游标并重新加载列表，
     * 然后延迟停止下拉刷新动画。</p>
     */
    override fun onRestart() {
        super.onRestart()

        // Clearing the flag first means one reload per locked click, even if the activity restarts
        // again. Because the cursor is 0, the result replaces the list.
        if (lockedFlag) {
            lockedFlag = false    //重置标志
            updateDateCursor = 0   //重置分页游标
            viewModel.loadSecondProgramItems(updateDateCursor)   //ViewModel重新加载数据

            runDelayed({
                spl_refresh.isRefreshing = false    //停止刷新
            }, REFRESH_DELAY_MS)
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 获取媒体类型标签文本
     * 根据媒体类型代码返回对应的文本描述
     *
     * @param mediaType 媒体类型代码
     * @return 媒体类型文本描述
     */
    fun getMediaTypeLabel(mediaType: Int): String {
        // Program types 1 and 101 are labelled video. Any other code, including 0 and unknown
        // values, is labelled audio.
        return when (mediaType) {
            1, 101 -> VIDEO_TYPE_LABEL
            else -> AUDIO_TYPE_LABEL
        }
    }
}
