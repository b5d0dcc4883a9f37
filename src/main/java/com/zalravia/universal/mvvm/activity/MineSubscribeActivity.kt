/*
 * Shows the user's subscribed programs in a paged, pull-to-refresh list, with an edit mode for
 * picking rows and unsubscribing them. Every load goes through viewModel.loadProgramContents with
 * the cursor kept in updateDate: zero asks for a first page, which replaces the list, and any
 * other value appends a page. The programContents observer fills the adapter, the statusText
 * observer drops checked rows after an unsubscribe, and the empty-page observer shows error or
 * empty states with a retry. Each row's selection lives on its DatasBean.isChecked, and the
 * comma-joined prefixes of checked rows are what updateSubscribes receives.
 */
package com.zalravia.universal.mvvm.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.enums.ProgramContentType
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity.DatasBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.MainMineViewModel

import unnamed.TitledConfirmDialog
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.ProgramLauncher
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.formatCount
import unnamed.getBaseQuickAdapter
import unnamed.setupMultiItemAdapter

/***********
 *
 * 我的订阅
 *
 */
class MineSubscribeActivity : CommonVMActivity<MainMineViewModel>(),
    View.OnClickListener {

    // 空页面
    private var emptyView: QMUIEmptyViewCustom? = null

    //分页加载的更新时间
    var updateDate: Long = 0

    /**
     * Passed as the initial backing list to setupMultiItemAdapter; after that the code reads rows
     * only through the adapter's data.
     */
    private val items: ArrayList<DatasBean> = ArrayList()

    /**
     * Resets the cursor before asking for page one, so the programContents observer takes the
     * replace branch instead of appending.
     */
    override fun loadData() {
        updateDate = 0
        viewModel.loadProgramContents(0L)
    }

    /**
     * Observers are registered before initRefreshAndList creates the adapter and empty view; each
     * observer looks both up when it fires and uses safe calls, so with either missing it leaves
     * that part alone.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的订阅"
        findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_success).setOnClickListener(this)
        // 观察页面状态
        viewModel.getEmptyPageLiveData().observe(this, Observer { bean: EmptyPageBean ->

            emptyView?.showEmptyWithActionAndText(bean.pageType, bean.errorStr) {
                // The retry action repeats a first-page load, the same as a pull-to-refresh.
                updateDate = 0
                viewModel.loadProgramContents(0L)
            }
        })
        // The delivered string is never read: any emission is taken as a finished unsubscribe, and
        // every row whose isChecked is true is removed from the adapter's list in place.
        viewModel.statusText.observe(this) { str: String ->
            //删除操作
            val adapter = findViewById<RecyclerView>(R.id.rcv_list).getBaseQuickAdapter<DatasBean>()
            if (adapter != null) {
                // Removing through the iterator lets rows be dropped during the walk; removing
                // from the list inside a for-each loop would throw
                // ConcurrentModificationException.
                val iterator = adapter.data.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next() as DatasBean
                    if (item.isChecked == true) {
                        iterator.remove()
                    }
                }
                adapter.notifyDataSetChanged()
                //退出编辑模式
                isEditMode = false
                // With every checked row gone, getCheckedPrefixes returns an empty string here, so
                // the delete button ends up disabled.
                findViewById<TextView>(R.id.tv_delete).isEnabled = getCheckedPrefixes().isNotEmpty()
                if (adapter.data.size == 0) {
                    emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
                }
            }
        }
        viewModel.programContents.observe(this, Observer { list ->
            val adapter = findViewById<RecyclerView>(R.id.rcv_list).getBaseQuickAdapter<DatasBean>()
            // Called for every response, empty or not, so the load-more footer always leaves its
            // loading state.
            adapter?.loadMoreComplete()
            // Example: after a refresh updateDate is 0, so a page of rows replaces the list; after
            // a load-more it holds the last row's update_date, so the page is appended. A null or
            // empty list leaves the current rows untouched and marks paging as ended.
            if (!list.isNullOrEmpty()) {
                if (0L == updateDate) {
                    adapter?.replaceData(list)
                } else {
                    adapter?.addData(list)
                }
            } else {
                adapter?.loadMoreEnd()
            }
            // With no adapter the comparison is null == 0, which is false, so the empty view is
            // only shown for a real empty list.
            if (adapter?.data?.size == 0) {
                emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
            }
        })
        initRefreshAndList()
    }


    fun isTopBarEnabled(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_subscribe
    }

    override fun getTitleText(): String {
       return "我的订阅"
    }

    /**
     * The setter runs on every assignment, even with an unchanged value. Both branches redraw all
     * rows because the convert callback reads isEditMode for each check box; INVISIBLE keeps the
     * action bar's space in the layout.
     */
    var isEditMode: Boolean = false
        set(value) {
            field = value
            if (field) {
                findViewById<LinearLayout>(R.id.ll_edit_do).visibility = View.VISIBLE
                val recyclerView = findViewById<RecyclerView>(R.id.rcv_list)
                recyclerView.adapter?.notifyDataSetChanged()
            } else {
                findViewById<LinearLayout>(R.id.ll_edit_do).visibility = View.INVISIBLE
                val recyclerView = findViewById<RecyclerView>(R.id.rcv_list)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }

    /**
     * Each branch matches the clicked view against a fresh findViewById lookup of that id.
     */
    override fun onClick(v: View?) {
        when (v) {
            //点击编辑
            findViewById<TextView>(R.id.tv_edit) -> {
                isEditMode = true
            }
            //点击删除
            findViewById<TextView>(R.id.tv_delete) -> {
                // Read when delete is tapped and captured by the positive-button lambda, so the
                // confirmed request carries the rows checked at that moment.
                val prefixes = getCheckedPrefixes()
                if (prefixes.isNotEmpty()) {
                    val dialog = TitledConfirmDialog.Builder(this@MineSubscribeActivity)
                        .setTitle("提示")
                        .setMessageGravity(Gravity.CENTER).setMessage("确定取消订阅吗？")
                        .setPositiveButton("确定") { dialog, which ->
                            dialog.dismiss()
                            // Rows are not removed here; the statusText observer removes them once
                            // the view model reports back.
                            viewModel.updateSubscribes(prefixes)
                        }
                        .setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }.create()
                    dialog.show()
                } else {
                    ToastUtils.showToast(this, "请选择要取消订阅的节目")
                }
            }
            //点击完成
            findViewById<TextView>(R.id.tv_success) -> {
                isEditMode = false
            }
        }
    }

    /**
     * Joins the prefix of every checked row in list order, each followed by a comma: checked rows
     * with prefixes a and c give "a,c,". An empty result means nothing is checked, which is how
     * the callers enable or disable the delete button.
     */
    fun getCheckedPrefixes():String {
        var result = ""
        val data = findViewById<RecyclerView>(R.id.rcv_list).getBaseQuickAdapter<DatasBean>()?.data
        if (data != null) {
            for (datasBean in data as List<DatasBean>) {
                if (datasBean.isChecked == true) {
                    result += datasBean.prefix + ","
                }
            }
        }
        return result
    }
    private fun initRefreshAndList() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener {
            updateDate = 0
            viewModel.loadProgramContents(0L)
            // The refresh spinner is cleared by a 600 ms delayed call, independent of when the
            // load actually finishes.
            postDelayed({ findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false }, 600)
        }
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_list).addItemDecoration(LineaItemDecoration(DimenUtil.dp(22), null, null, false))
        // Every listed type uses the same row layout except AD and FM, which have their own; the
        // convert callback fills whatever views the chosen layout holds.
        val adapter = findViewById<RecyclerView>(R.id.rcv_list).setupMultiItemAdapter(
            items,
            itemTypeMap = {
                this[ProgramContentType.XQK.type] = R.layout.fragment_renrabex_program_rcv_item
                this[ProgramContentType.ZXK.type] = R.layout.fragment_renrabex_program_rcv_item
                this[ProgramContentType.FXK.type] = R.layout.fragment_renrabex_program_rcv_item
                this[ProgramContentType.DUB.type] = R.layout.fragment_renrabex_program_rcv_item
                this[ProgramContentType.PROGRAM.type] = R.layout.fragment_renrabex_program_rcv_item
                this[ProgramContentType.AI.type] = R.layout.fragment_renrabex_program_rcv_item
                this[ProgramContentType.AD.type] = R.layout.fragment_renrabex_program_rcv_item_ad
                this[ProgramContentType.FM.type] = R.layout.fragment_renrabex_program_rcv_item_fm

            }
        ) {
            // Fields common to all layouts are bound first; the when block below then adds or
            // overrides type-specific text.
            setConvertCallback { helper, item ->


                GlideUtils.loadImageWithPlaceholder(
                    this@MineSubscribeActivity,
                    item.icon_img,
                    helper.getView<ImageView>(R.id.iv_cover),
                    R.mipmap.ic_place_bg_vertical
                )
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_desc, item.description)
                // The check box's visibility follows isEditMode, its state comes from isChecked
                // with null treated as unchecked, and registering it routes its taps to
                // setOnItemChildClickListener.
                helper.setGone(R.id.cb_choose, isEditMode)
                val checkBox = helper.getView<CheckBox>(R.id.cb_choose)
                checkBox.isChecked = item.isChecked ?: false
                helper.addOnClickListener(R.id.cb_choose)

                when (item.itemType) {

                    // AD rows get only the common binding above.
                    ProgramContentType.AD.type -> {
                    }
                    ProgramContentType.FM.type -> {
                        helper.setText(R.id.tv_learning_num, "${item.count.formatCount()} 人已学")
                        helper.setGone(R.id.tv_learning_num, false)
                    }
                    ProgramContentType.PROGRAM.type,
                    ProgramContentType.DUB.type,
                        ProgramContentType.AI.type,
                        ProgramContentType.ZXK.type,
                        ProgramContentType.FXK.type,
                        ProgramContentType.XQK.type -> {
                        // 统计篇数：优先取最后一项的“全部”，否则累加各分类
                        var count = 0
                        // Example: ["a|x|3","b|y|4"] sums to 7; ["a|x|3","b|y|4","全部|z|9"] sums 7,
                        // then the last entry overwrites count with 9 and stops. Entries that do
                        // not split into exactly three parts are skipped, and a third field that
                        // is not an integer makes toInt throw.
                        if (item.count_category != null && item.count_category!!.size > 0) {
                            for (s in (item.count_category)!!) {
                                val parts = s.split("\\|".toRegex()).toTypedArray()
                                if (parts.size == 3) {
                                    if (s == item.count_category!!.lastOrNull() && "全部" == parts[0]) {
                                        count = parts[2].toInt()
                                        break
                                    }
                                    count += parts[2].toInt()
                                }
                            }
                        }
                        // A null program_level shows as "--". tv_desc is overwritten here,
                        // replacing the description bound above.
                        val programLabel = item.program_level ?: "--"
                        helper.setText(R.id.tv_desc, "共${count}篇")
                            .setText(R.id.tv_label, programLabel)
                            .setText(R.id.tv_learning_num, "${item.count.formatCount()} 人已学")
                            .setText(
                                R.id.tv_date,
                                TimeFormatter.format(
                                    item.update_date,
                                    "yyyy-MM-dd"
                                )
                            )
                        // ZXK and FXK pass true to setGone for the learner count; every other type
                        // in this branch passes false.
                        if (item.itemType == ProgramContentType.ZXK.type || item.itemType == ProgramContentType.FXK.type
                        ) {
                            helper.setGone(R.id.tv_learning_num, true)
                        } else {
                            helper.setGone(R.id.tv_learning_num, false)
                        }
                    }
                    else -> {
                    }
                }
            }
            // By the time this runs the CheckBox has already toggled itself, so its new state is
            // copied into the bean and the row needs no redraw.
            setOnItemChildClickListener { adapter, view, pos ->
                val bean = getItem(pos)
                when (view.id) {
                    R.id.cb_choose -> {
                        if (view is CheckBox) {
                            bean?.isChecked = view.isChecked
                            findViewById<TextView>(R.id.tv_delete).isEnabled = getCheckedPrefixes().isNotEmpty()
                        }
                    }
                }
            }

            // In edit mode a tap anywhere on the row flips its selection and redraws just that
            // row; otherwise the tap opens the item.
            setOnItemClickListener { adapter, view, pos ->
                val bean = getItem(pos)
                if (isEditMode) {
                    bean?.isChecked = !(bean?.isChecked ?: false)
                    adapter?.notifyItemChanged(pos)
                    findViewById<TextView>(R.id.tv_delete).isEnabled = getCheckedPrefixes().isNotEmpty()
                } else {
                    var path = bean?.route_url
                    if (path.isNullOrEmpty()) {
                        // Without a route, only beans whose content_type is PROGRAM can be opened,
                        // through the program detail screen; any other type gets a toast.
                        if (bean != null && ProgramContentType.PROGRAM.type == bean!!.content_type
                        ) {
                            ProgramLauncher.openProgramDetail(
                                this@MineSubscribeActivity,
                                bean,
                                true
                            )
                        } else {
                            ToastUtils.showToast(this@MineSubscribeActivity, "路由为空")
                        }
                    } else {
                        // route_url is non-empty in this branch, so the empty fallback is not
                        // reached.
                        path = bean?.route_url ?: ""
                        RouteNavigator.navigateByRoute(path)
                    }
                }
            }

            // Runs when the list scrolls to its end, with load-more enabled below.
            setOnLoadMoreListener {
                val listAdapter = findViewById<RecyclerView>(R.id.rcv_list).getBaseQuickAdapter<DatasBean>()
                // The next-page cursor is the update_date of the last row. With no
                // rows it falls back to 0, which the programContents observer treats as a
                // first-page load and answers with a replace.
                updateDate = (listAdapter?.data?.lastOrNull() as DatasBean?)?.update_date ?: 0L
                viewModel.loadProgramContents(updateDate)
            }
        }

        // Kept in the field so the observers can switch its state; the adapter displays it
        // whenever its list is empty.
        val customEmptyView = QMUIEmptyViewCustom(this, true)
        emptyView = customEmptyView
        adapter.setEmptyView(customEmptyView)
        adapter.setEnableLoadMore(true)
        setupRecyclerView(findViewById<RecyclerView>(R.id.rcv_list))
    }
}
