/*
 * Shows a paged list of program items for one module, with pull-to-refresh and load-more. The
 * module number from the intent is the keyword sent with every load, and the page field tracks
 * which page was last requested. Each load goes through the view model, and its list LiveData
 * delivers the result to onListLoaded. That method replaces the items on page 1 and appends them
 * on later pages, then closes the matching refresh or load-more state. Error pages arrive through
 * the empty-page LiveData, and retrying restarts from page 1.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.ProgramItemListDatas
import com.zalravia.library_model.renrabex_entity.SearchProgramItem
import com.zalravia.universal.R
import com.zalravia.universal.adapter.ProgramListItemAdapter
import com.zalravia.universal.mvvm.viewmodel.ProgramItemListVM
import unnamed.IntentExtras
import com.scwang.smart.refresh.layout.api.RefreshLayout

@Route(path = "/go/modelItemList")
class ProgramItemListActivity : CommonVMActivity<ProgramItemListVM>() {
    private var adapter: ProgramListItemAdapter? = null
    /**
     * The adapter is built on this list, so it is changed in place and then notified, never
     * reassigned.
     */
    private val items = ArrayList<SearchProgramItem>()
    /**
     * Incremented before the request on load-more, so while a response is pending it already holds
     * the page being fetched; onListLoaded reads it to choose between replacing and appending.
     */
    private var page = 1
    private var keyword = ""

    override fun observeViewModel() {
        viewModel.getEmptyPageLiveData().observe(this) { bean: EmptyPageBean ->
            onEmptyPageChanged(
                bean
            )
        }
        viewModel.listData.observe(this) { modelItemDatas: ProgramItemListDatas ->
            onListLoaded(
                modelItemDatas
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        keyword = IntentExtras.getString(intent, IntentExtras.moduleNo)
        this@ProgramItemListActivity.findViewById<AppCompatTextView>(R.id.tv_topbar_title).text =
            IntentExtras.getString(intent, IntentExtras.moduleName)
        this.initRefreshAndList()
        // This is the first load, page 1 of the module the keyword names.
        viewModel.loadItemList(page, keyword)
    }

    /**
     * 初始化刷新组件和列表
     */
    fun initRefreshAndList() {
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.spl_refresh)

        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout ->
            this@ProgramItemListActivity.onRefresh(
                refreshLayout
            )
        }
        smartRefreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            this@ProgramItemListActivity.onLoadMore(
                refreshLayout
            )
        }
        setupRecyclerView(findViewById<RecyclerView>(R.id.rcv_list))
    }

    fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes the response replace the list instead of appending to it.
        page = 1
        viewModel.loadItemList(page, keyword)
    }

    fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        viewModel.loadItemList(page, keyword)
    }

    protected fun onListLoaded(programItemListDatas: ProgramItemListDatas) {
        // A null or empty list on page 1 means no results, so the list is cleared and the empty
        // view shown. On a later page it means the end was reached, so load-more is closed with no
        // more data.
        if (programItemListDatas.list.isNullOrEmpty()) {
            if (page == 1) {
                items.clear()
                adapter?.notifyDataSetChanged()
                findViewById<QMUIEmptyViewCustom>(R.id.empty_view).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishRefresh()
            } else {
                findViewById<QMUIEmptyViewCustom>(R.id.empty_view).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishLoadMoreWithNoMoreData()
            }
        } else {
            findViewById<QMUIEmptyViewCustom>(R.id.empty_view).visibility = View.GONE
            if (page == 1) {
                items.clear()
                items.addAll(programItemListDatas.list!!)
                // The adapter is only created on the first non-empty page 1, so after an empty
                // first response it is still null and the ?. call above does nothing.
                if (adapter == null) {
                    adapter = ProgramListItemAdapter(this, items)
                    val recyclerView = findViewById<RecyclerView>(R.id.rcv_list)
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    recyclerView.adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }
                findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishRefresh()
            } else {
                // Example: with 20 items shown and 10 new ones, start is 20 and rows 20 to 29 are
                // notified as inserted.
                val start = items.size
                items.addAll(programItemListDatas.list!!)
                if (adapter != null) {
                    adapter!!.notifyItemRangeInserted(start, programItemListDatas.list!!.size)
                }
                findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishLoadMore()
            }
        }
    }

    protected fun onEmptyPageChanged(bean: EmptyPageBean) {
        // Shows the empty or error state for the given page type and text, with an action that
        // runs onRetryClick.
        findViewById<QMUIEmptyViewCustom>(R.id.empty_view)?.showEmptyWithActionAndText(
            bean.pageType, bean.errorStr
        ) { view -> onRetryClick(view) }
        findViewById<QMUIEmptyViewCustom>(R.id.empty_view).visibility = View.VISIBLE
    }

    private fun onRetryClick(view: View) {
        // Close any spinner still running before retrying, so the layout is not left in a
        // refreshing or loading state. A pending load-more is closed as failed.
        if (findViewById<SmartRefreshLayout>(R.id.spl_refresh).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.spl_refresh).isLoading) {
            findViewById<SmartRefreshLayout>(R.id.spl_refresh).finishLoadMore(false)
        }
        // Retry always restarts from the first page, dropping the current page count.
        page = 1
        viewModel.loadItemList(page, keyword)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_program_item_list
    }

    fun isTopBarVisible(): Boolean {
        return true
    }

    override fun getTitleText(): String? {
        return "资源列表"
    }
}
