/*
 * Shows dub collections from DubCollectionVM in a two-column grid, one page at a time, with
 * pull-to-refresh and load-more. initView ties refresh and load-more to setting page and calling
 * loadList. The listData observer in initData uses page to decide whether to replace the list,
 * append to it, show the empty view or report no more data. collectionList is the same list object
 * the adapter holds, so it is changed in place and the adapter is then notified.
 */
package com.zalravia.universal.mvvm.activity.dub

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.DubCollectionData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.DubCollectionAdapter
import com.zalravia.universal.mvvm.viewmodel.DubCollectionVM
import kotlinx.android.synthetic.main.activity_dub_collection_list.*
import unnamed.DimenUtil
import unnamed.ViewClickHelper

/**
 * @desc 配音合集列表页
 */
@Route(path = "/go/dubGroupList")
class DubCollectionListActivity : CommonVMActivity<DubCollectionVM>() {

    var adapter: DubCollectionAdapter? = null
    /**
     * Page passed to loadList; the observer also reads it to tell a first-page result from an
     * appended one, so it is set before each request.
     */
    var page = 1
    /**
     * Given to the adapter when it is created; it is cleared and refilled in place rather than
     * reassigned, so adapter notifications match its contents.
     */
    var collectionList = ArrayList<DubCollectionData>()

    override fun initData() {
        viewModel.listData.observe(this) {
            if (it.list.isNotEmpty()) {
                empty_dub_collection.visibility = View.INVISIBLE
                if (page==1) {
                    collectionList.clear()
                    collectionList.addAll(it.list)
                    // The layout manager, 12dp spacing and adapter are set up on the first
                    // non-empty first page only; later refreshes just notify, so decorations are
                    // not added twice.
                    if (adapter == null) {
                        rv_dub_collection.layoutManager = GridLayoutManager(this, 2)
                        rv_dub_collection.addItemDecoration(
                            RecyclerViewGridSpaceItemDecoration(
                                DimenUtil.dp2px(12)
                            )
                        )
                        adapter = DubCollectionAdapter(this, collectionList)
                        rv_dub_collection.adapter = adapter
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                    refresh_dub_collection.finishRefresh()
                } else {
                    // For example, with 20 items shown and 10 arriving, rows 20 to 29 are reported
                    // as inserted.
                    val start = collectionList.size
                    collectionList.addAll(it.list)
                    adapter?.notifyItemRangeInserted( start, it.list.size)
                    refresh_dub_collection.finishLoadMore()
                }
            } else {
                if (page == 1){
                    empty_dub_collection.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    empty_dub_collection.setDetailText("暂无数据～")
                    empty_dub_collection.visibility = View.VISIBLE
                    refresh_dub_collection.finishRefresh()
                } else {
                    refresh_dub_collection.finishLoadMoreWithNoMoreData()
                }
            }
        }

        viewModel.loadList(page)
    }

    override fun getPageTitle(): String? =
        "配音合集列表页"

    override fun getLayoutId(): Int =
        R.layout.activity_dub_collection_list

    override fun initView(savedInstanceState: Bundle?) {
        ViewClickHelper.setThrottledClick(rl_back, 1000, false) {
            finish()
        }
        refresh_dub_collection.setOnRefreshListener {
            page = 1
            viewModel.loadList(page)
        }
        refresh_dub_collection.setOnLoadMoreListener {
            // Incremented before the request, so the observer treats the result as an append.
            page++
            viewModel.loadList(page)
        }

    }

}
