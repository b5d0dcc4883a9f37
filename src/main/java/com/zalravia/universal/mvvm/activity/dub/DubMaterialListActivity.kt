/*
 * Shows a two-column, paged grid of dub materials for one category, whose id and name come from
 * the launching intent. initData subscribes to the view model's list result before asking for page
 * 1, and the pull-to-refresh and load-more listeners set up in initView request later pages.
 * pageNum is shared state: each result is read against its current value, so a page-1 result
 * replaces the rows and any other page is appended. The grid is built lazily on the first
 * non-empty page 1, over the same materials list that later results change.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.DubMaterialData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.DubMaterialAdapter
import com.zalravia.universal.mvvm.viewmodel.DubMaterialVM
import unnamed.DimenUtil
import unnamed.clickWithDelay
import unnamed.getStringParam

@Route(path = "/go/modelDubMaterialList")
class DubMaterialListActivity : CommonVMActivity<DubMaterialVM>() {

    /**
     * Page last requested. Refresh resets it to 1 and each load-more raises it by one. The
     * observer reads it when a result arrives to decide whether to replace or append.
     */
    var pageNum: Int = 1
    var classifyNo: String = ""
    /**
     * Rows given to the adapter when it is created. Later results change this list in place and
     * then notify the adapter rather than building a new one.
     */
    val materials: ArrayList<DubMaterialData> = ArrayList()
    var adapter: DubMaterialAdapter? = null

    override fun getLayoutId(): Int =
        R.layout.activity_dub_material_list
    override fun getTitleText(): String =
        "配音素材列表页"

    override fun initData() {
        val classifyName = intent.getStringParam("classifyName")
        classifyNo = intent.getStringParam("classifyNo")
        findViewById<AppCompatTextView>(R.id.tv_dub_material_title).text = classifyName
        viewModel.materialListData.observe(this@DubMaterialListActivity) {
            // An empty page means two things. On page 1 (first load or pull-to-refresh) it is an
            // empty category, so old rows are cleared and the empty view is shown. Otherwise
            // paging has reached the end, so load-more is closed with no more data.
            if (it.list.isNullOrEmpty()) {
                if (pageNum == 1 || findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).isRefreshing) {
                    materials.clear()
                    adapter?.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).finishRefresh()
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_material).showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_material).setDetailText("暂无数据～")
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_material).visibility = View.VISIBLE
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).finishLoadMoreWithNoMoreData()
                }
            } else {
                findViewById<QMUIEmptyViewCustom>(R.id.empty_dub_material).visibility = View.INVISIBLE
                if (pageNum == 1) {
                    materials.clear()
                    materials.addAll(it.list)
                    // The layout manager and spacing decoration are set only once, because a
                    // second addItemDecoration call would add a second spacing on top of the
                    // first.
                    if (adapter == null) {
                        findViewById<RecyclerView>(R.id.rv_dub_material).let { rv ->
                            rv.layoutManager = GridLayoutManager(this@DubMaterialListActivity, 2)
                            rv.addItemDecoration(
                                RecyclerViewGridSpaceItemDecoration(
                                    DimenUtil.dp(12)
                                )
                            )
                            adapter = DubMaterialAdapter(this@DubMaterialListActivity, materials)
                            rv.adapter = adapter
                        }
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).finishRefresh()
                } else {
                    // The insert position is the old size: with 20 rows and a 10-row page, rows 20
                    // to 29 are announced as inserted.
                    val index = materials.size
                    materials.addAll(it.list)
                    adapter?.notifyItemRangeInserted(index, it.list.size)
                    findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).finishLoadMore()
                }
            }
        }
        // The first load uses page 1, so an empty first result shows the empty view.
        viewModel.loadMaterialList(classifyNo, pageNum)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The back arrow only closes this screen.
        findViewById<RelativeLayout>(R.id.rl_back).clickWithDelay(500, false) {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).setOnRefreshListener {
            pageNum = 1
            viewModel.loadMaterialList(classifyNo, pageNum)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_dub_material).setOnLoadMoreListener {
            // The page number is raised before the request, so the observer sees a value above 1
            // and appends.
            pageNum++
            viewModel.loadMaterialList(classifyNo, pageNum)
        }
    }
}
