/*
 * Shows one dubber's published works in a two-column grid, with a profile header and a top-bar
 * title that fades in on scroll when the profile is someone else's. initView reads the user number
 * and builds the list, and loadData asks the presenter for the profile and the first page of
 * works. The presenter answers through showUserInfo, showProductions, showTotal, showDeleted and
 * onError. pageNum is shared between the request builders and showProductions. selectedPosition
 * links an item's menu click to the status-change and delete callbacks that arrive later.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zalravia.common.bean.db.ProductionDatailTab
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.DubUserProductionRcvAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.ProductionDatailBean
import com.zalravia.universal.others.flipped.bean.UserProductionData
import unnamed.TitledConfirmDialog
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.LifecycleHelper
import unnamed.StatusBarUtil
import unnamed.ProductionModel
import unnamed.ProductionModelImpl
import unnamed.ProductionPresenter
import unnamed.ProductionView
import unnamed.ProgramLauncher
import unnamed.UserSession

/**
 * 配音：用户作品
 */
class DubUserProductionActivity: BaseMvpActivity<ProductionModel, ProductionView, ProductionPresenter>(), SwipeRefreshLayout.OnRefreshListener, ProductionView {
    private var mInflater: LayoutInflater? = null
    var headView: View? = null
    var adapter: DubUserProductionRcvAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null

    /**
     * Header views are found inside headView during initView and stay null before it runs, so
     * every write to them goes through a safe call.
     */
    private var tv_head_user_name: TextView? = null
    private var iv_is_vip: ImageView? = null
    private var tv_head_user_no: TextView? = null
    private var iv_head_headview: ImageView? = null
    private var tv_head_work_num: TextView? = null


    //data
    private var mRecycleViewData: ArrayList<ProductionDatailBean>? = null
    /**
     * Falls back to an empty string when the intent carries no user number. Both isOwnProfile and
     * every request builder read this value.
     */
    private var userNo: String = ""
    /**
     * Holds the page to request next. showProductions overwrites it with the returned page and
     * then adds one, so onLoadMore always asks for the following page.
     */
    private var pageNum: Int = 1
    /**
     * Set by the item-child click and read later by the status, delete and dialog callbacks. A
     * callback acts on whatever item sits at this index when it arrives.
     */
    var selectedPosition: Int = 0
    /**
     * Released in onDestroy before the superclass teardown.
     */
    private var lifecycleHelper: LifecycleHelper? = null

    override fun createModel(): ProductionModel {
        return ProductionModelImpl()
    }

    override fun createPresenter(): ProductionPresenter {
        return ProductionPresenter()
    }

    override fun createView(): ProductionView {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_user
    }

    override fun initView(savedInstanceState: Bundle?) {
        // userNo must be read first, because isOwnProfile, the title choice and the list setup all
        // compare it with the session user.
        userNo = intent.getStringExtra(IntentExtras.getUserNoKey()) ?: ""
        lifecycleHelper = LifecycleHelper.create(this)

        StatusBarUtil.initStatusBar(this)
        ProgramLauncher.sendPauseCommand(this)
        if(isOwnProfile()){
            (getView(R.id.tv_topbar_title) as CustomFontTextView).text = "我的配音"
        }else{
            (getView(R.id.tv_topbar_title) as CustomFontTextView).text = "他的作品"
        }
        mInflater = LayoutInflater.from(this)
        // Inflated against the content layout without attaching, so it gets that parent's layout
        // params but is added to the list only as the adapter header.
        headView = mInflater?.inflate(R.layout.act_other_rcv_head, getView(R.id.cl_content) as ConstraintLayout?, false)
        tv_head_user_name = headView?.findViewById(R.id.tv_head_user_name)
        iv_is_vip = headView?.findViewById(R.id.iv_is_vip)
        tv_head_user_no = headView?.findViewById(R.id.tv_head_user_no)
        iv_head_headview = headView?.findViewById(com.zhujiayi.lanrenenglish.R.id.iv_head_headview)
        tv_head_work_num = headView?.findViewById(R.id.tv_head_work_num)
        // Runs after the header views are bound, because initRecycleView passes headView to the
        // adapter.
        initRecycleView()
    }

    override fun loadData() {
        // Resets paging so a reload replaces the list instead of appending to it.
        pageNum = 1
        presenter?.loadUserInfo(buildUserParams())
        presenter?.loadUserProductions(buildDubberParams())
    }

    override fun getPageTitle(): String = "配音-用户作品"

    fun buildUserParams(): JSONObject{
        val json = JSONObject()
        json.put("userNo", userNo)
        return json
    }

    fun buildDubberParams(): JSONObject{
        val json = JSONObject()
        // Carries pageNum as it is at call time, so callers set or reset pageNum before building.
        json.put("dubberNo", userNo)
        json.put("pageNum", pageNum)
        return json
    }

    fun buildWorkNoParams(workNo: String): JSONObject{
        val json = JSONObject()
        json.put("workNo", workNo)
        return json
    }

    /**
     * Status values used by the item menu are 1 for visible only to the owner and 2 for public.
     */
    fun buildStatusParams(workNo: String, status: Int): JSONObject{
        val json = JSONObject()
        json.put("workNo", workNo)
        json.put("status", status)
        return json
    }

    @SuppressLint("WrongConstant")
    fun initRecycleView(){
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setOnRefreshListener(this)
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))

        val gridLayoutManager = GridLayoutManager(this, 2)
        (getView(R.id.rcvList) as RecyclerView).setLayoutManager(gridLayoutManager)
        // The adapter is built on this list, and openProductionDetail indexes it by click
        // position.
        this.mRecycleViewData = ArrayList()
        (getView(R.id.rcvList) as RecyclerView).setLayoutManager(gridLayoutManager)

        (getView(R.id.rcvList) as RecyclerView).addItemDecoration(itemDecoration)

        adapter = DubUserProductionRcvAdapter(mRecycleViewData!!)
        adapter?.bindToRecyclerView((getView(R.id.rcvList) as RecyclerView))
        // Together with the later listener setup, this decides whether the load-more footer
        // appears when the first page does not fill the screen.
        adapter?.disableLoadMoreIfNotFullPage()

        emptyView = QMUIEmptyViewCustom(this)
        adapter?.setEmptyView(emptyView)
        // Only other users' profiles get the header. Because of it, layout position 0 is the
        // header there, which the decoration and scroll listener take into account.
        if(!isOwnProfile()){
            adapter?.setHeaderView(headView)
            // Keeps the header visible while the empty view is shown.
            adapter?.setHeaderFooterEmpty(true, false)
        }
        if(!isOwnProfile()){
            // fade the top bar title in while the header scrolls out of view
            (getView(R.id.rcvList) as RecyclerView).addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val i = gridLayoutManager.findFirstVisibleItemPosition()
                    // Once the header has scrolled fully off (first visible position above 0), the
                    // title is fully opaque.
                    if (i > 0) {
                        (getView(R.id.tv_topbar_title) as CustomFontTextView).setAlpha(1f)
                    } else {
                        val view = gridLayoutManager.findViewByPosition(i)!!
                        val top = view.top
                        val height = (getView(R.id.cl_topbar_bg) as ConstraintLayout).getHeight()
                        val headerHeight = view.getHeight()
                        // Alpha grows as the header scrolls out of the space below the top bar.
                        // For example, header 600, bar 150 and top -225 give 225 / 450 = 0.5. Top
                        // 0 gives 0, and values above 1 are clamped.
                        val alpha: Float = Math.min(1f, -top.toFloat() / (headerHeight - height))
                        (getView(R.id.tv_topbar_title) as CustomFontTextView).setAlpha(alpha)
                    }
                }
            })
        }
        adapter?.setEnableLoadMore(false)
        // Item click opens the detail screen, and child click handles the "more" button.
        adapter?.setOnItemClickListener { adapter, view, position -> openProductionDetail(adapter, view, position) }
        adapter?.setOnItemChildClickListener{ adapter, view, position -> onItemChildClick(adapter, view, position)}
        adapter?.setOnLoadMoreListener({ onLoadMore() }, ((getView(R.id.rcvList) as RecyclerView)))
    }

    fun isOwnProfile(): Boolean {
        // True when the viewed user number equals the logged-in user's.
        return userNo == UserSession.CurrentUser.getUserNo()
    }

    private val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        // The gap is added only on a cell's outer side, so the two columns get edge margins and no
        // inner gap.
        private val itemSpace: Int = DimenUtil.dp2px(10)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (!isOwnProfile()) {
                // With the header at position 0, odd positions are the left column. Position 1
                // gets a left inset and position 2 a right inset, while the header gets none.
                if (parent.getChildLayoutPosition(view) != 0) {
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect[0, 0, itemSpace] = 0
                    } else {
                        outRect[itemSpace, 0, 0] = 0
                    }
                }
            } else {
                // With no header, even positions are the left column. Position 0 gets a left inset
                // and position 1 a right inset.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect[itemSpace, 0, 0] = 0
                } else {
                    outRect[0, 0, itemSpace] = 0
                }
            }
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        this@DubUserProductionActivity.selectedPosition = position
        if (view.id == R.id.iv_more) {
            // Looks up the clicked work in adapter data using the position the adapter reported.
            val bean = this@DubUserProductionActivity.adapter?.data!![this@DubUserProductionActivity.selectedPosition]
            // A status of 2 offers "visible only to me" (sets status 1) or delete. A status of 1
            // offers "make public" (sets status 2) or delete. Any other or null status opens no
            // sheet.
            if (bean.status != null && (bean.status!!.toInt() == 2)) {
                QMUIBottomSheet.BottomListSheetBuilder(this@DubUserProductionActivity)
                    .addItem("仅自己可见")
                    .addItem("删除")
                    .setGravityCenter(true)
                    .setCancelText("取消")
                    .setAddCancelBtn(true)
                    .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                        when (position) {
                            0 -> {
                                presenter.updateStatus(buildStatusParams(bean.workNo ?: "", 1))
                            }

                            1 -> {
                                // Deletion asks for confirmation first. The delete request is sent
                                // only from the dialog's positive button.
                                showDeleteDialog()
                            }
                        }
                        dialog.dismiss()
                    }
                    .build().show()
            } else if (bean.status != null && (bean.status!!.toInt() == 1)) {
                QMUIBottomSheet.BottomListSheetBuilder(this@DubUserProductionActivity)
                    .addItem("将作品设为公开")
                    .addItem("删除")
                    .setGravityCenter(true)
                    .setCancelText("取消")
                    .setAddCancelBtn(true)
                    .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                        when (position) {
                            0 -> {
                                presenter.updateStatus(buildStatusParams(bean.workNo ?: "", 2))
                            }

                            1 -> {
                                showDeleteDialog()
                            }
                        }
                        dialog.dismiss()
                    }
                    .build().show()
            }


        }
    }

    private fun onLoadMore() {
        // Requests the page in pageNum, which the last showProductions already advanced.
        presenter?.loadUserProductions(buildDubberParams())
    }

    fun showDeleteDialog() {
        TitledConfirmDialog.Builder(this)
            .setTitle("提示")
            .setTitleColor(ContextCompat.getColor(this, R.color.base_text_color_black_111))
            .setMessage("确定删除该配音作品？")
            .setPositiveButton("确定"
            ) { dialog, which ->
                dialog.dismiss()
                // Reads the work number of the item at selectedPosition when the user confirms,
                // not when the menu opened. A missing item sends an empty work number.
                val bean = adapter?.data?.get(this@DubUserProductionActivity.selectedPosition) as ProductionDatailTab?
                presenter?.deleteWork(buildWorkNoParams(bean?.workNo ?: ""))
            }
            .setNegativeButton("  取消  "
            ) { dialog, which -> dialog.dismiss() }
            .create().show()

    }

    override fun onDestroy() {
        lifecycleHelper?.release()
        super.onDestroy()
    }

    private fun openProductionDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = this@DubUserProductionActivity.mRecycleViewData!![position]
        // Passes only the work number to the detail screen, under the shared intent key.
        this.startActivityWithParams(DubProductionDetailActivity::class.java, hashMapOf<String, Any?>(IntentExtras.getWorkNoKey() to bean.workNo))
    }

    // ////////////////////////Presenter View//////////////////////////

    override fun showUserInfo(userInfo: UserInfoData) {
        tv_head_user_name?.text = userInfo.nickname.toString()
        // Shows the user number after an "ID：" prefix.
        tv_head_user_no?.text = "ID："+userInfo.userNo
        if(!isOwnProfile()){
            (getView(R.id.tv_topbar_title) as CustomFontTextView?)?.text = userInfo.nickname.toString()
        }
        GlideUtils.loadImage(this, userInfo.headPortrait, iv_head_headview)
        // Only a vipFlag of exactly 1 shows the "on" badge. A null or any other value shows "off".
        iv_is_vip?.setImageResource(if(null != userInfo.vipFlag && 1 == userInfo.vipFlag) R.mipmap.ic_mine_vip_tip_on else R.mipmap.ic_mine_vip_tip_off)
    }

    override fun showProductions(bean: UserProductionData) {
        if (bean.pageNum != null) {
            // Trusts the returned page when present, otherwise keeps the requested one.
            pageNum = bean.pageNum!!
        }
        tv_head_work_num?.text = "已发布作品 "+bean.total
        adapter?.loadMoreComplete()
        // Page 1 (or a missing page) replaces the list, and later pages append. For example, page
        // 1 of 3 replaces the list and leaves pageNum at 2. Page 3 of 3 appends and then ends
        // loading below.
        if ((bean.pageNum?:1) <= 1) {
            adapter?.replaceData(bean.list!!)
        } else {
            adapter?.addData(bean.list!!)
        }
        // Stops further load-more once the returned page reaches the page count. A missing count
        // is treated as 1.
        if ((bean.pageNum?:1) >= (bean.pages?:1)) {
            adapter?.loadMoreEnd()
        }
        // An empty result is shown through the empty view with the retry action, not as a blank
        // grid.
        if(adapter?.data?.size?:0 == 0){
            onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
        }
        pageNum++
    }

    override fun showTotal(total: Int) {
        // Writes the value the presenter returns into the selected item's status and redraws only
        // that cell, so the next menu offers the opposite choice.
        val tab = adapter?.data?.get(selectedPosition) as ProductionDatailTab?
        tab?.status = total
        adapter?.notifyItemChanged(selectedPosition)
    }

    override fun showDeleted(deleted: Boolean) {
        // Removes the deleted work locally by index rather than reloading, and shows the empty
        // state when nothing remains.
        adapter?.remove(selectedPosition)
        if(adapter?.data?.size?:0 == 0){
            onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
        }
    }

    override fun onError(type: Int, msg: String?) {
        // Marks load-more as failed, so the footer lets the user retry paging, and shows the empty
        // view with a retry action for the given type and message.
        adapter?.loadMoreFail()
        emptyView?.showEmptyWithActionAndText(type, msg
        ) { view: View? -> onRetryClick() }
    }

    private fun onRetryClick() {
        // Retry repeats the full first-page load: profile and works from page 1.
        pageNum = 1
        presenter?.loadUserInfo(buildUserParams())
        presenter?.loadUserProductions(buildDubberParams())
    }

    override fun onRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout).setRefreshing(false)
        pageNum = 1
        presenter?.loadUserInfo(buildUserParams())
        presenter?.loadUserProductions(buildDubberParams())
    }

    /**
     * Caches views by id. It is insertion ordered and never cleared for the activity's life.
     */
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap() //View缓存，用于优化findViewById次数过多

    override fun getView(viewId: Int): View? {
        var result: View? = viewCache[viewId]
        // Only non-null lookups are stored, so an id missing from the layout is searched again on
        // every call.
        if (result == null) {
            result = findViewById<View>(viewId)
            if (result != null) {
                viewCache[viewId] = result
            }
        }
        return result
    }
}
