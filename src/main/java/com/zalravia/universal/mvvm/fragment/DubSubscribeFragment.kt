/*
 * Shows a paged list of subscribed dubbing items inside a load-more layout, with an empty or error
 * view shown in its place when there is nothing to list. The fragment keeps the page number itself
 * and passes it to viewModel.loadSubscribeList. The two LiveData observers read that number to
 * decide whether a result replaces the list (page 1) or is appended to it. onResume and the error
 * view's retry both restart at page 1, load-more asks for the next page, and views come from a
 * cache that onDestroyView empties along with the adapter.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.DubSubscribeData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.DubSubscriptionAdapter
import com.zalravia.universal.mvvm.viewmodel.DubSubscribeViewModel

/**
 * 订阅配音
 */
class DubSubscribeFragment : CommonVMFragment<DubSubscribeViewModel>() {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val fragments: ArrayList<CommonFragment> = ArrayList()
    private var adapter: DubSubscriptionAdapter? = null
    private val dubSubscribeList = arrayListOf<DubSubscribeData>()
    /**
     * Last page requested, starting at 1. The observers compare it with 1 to choose between
     * replacing and appending, so it must be set before each load starts.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_dub_subscribe
    }

    override fun initView(view: View) {
        (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).setEnableRefresh(false)
        (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).setEnableLoadMore(true)
        (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).setOnLoadMoreListener {
            // Pull-to-refresh is off, so paging only moves forward. The counter is raised before
            // the request, for example from 1 to 2, so the result is treated as an append.
            viewModel.loadSubscribeList(++page)
        }
    }

    override fun initData(bundle: Bundle?) {
        viewModel.getDubSubscribeList().observe(this, Observer { data ->
            val list = data.list
            // Null and empty lists are handled alike. On page 1 this means there are no
            // subscriptions at all; on a later page it means the end was reached and further
            // load-more is turned off.
            if (list.isNullOrEmpty()) {
                if (page == 1) {
                    dubSubscribeList.clear()
                    adapter?.notifyDataSetChanged()
                    (findCachedViewById(R.id.empty_dub_subscribe) as QMUIEmptyViewCustom)
                        .showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    (findCachedViewById(R.id.empty_dub_subscribe) as QMUIEmptyViewCustom).setDetailText("您还没有订阅过配音哦～")
                    (findCachedViewById(R.id.empty_dub_subscribe) as QMUIEmptyViewCustom).setVisibility(View.VISIBLE)
                    (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).finishRefresh()
                } else {
                    (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
            } else {
                (findCachedViewById(R.id.empty_dub_subscribe) as QMUIEmptyViewCustom).setVisibility(View.GONE)
                (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).setVisibility(View.VISIBLE)
                if (page == 1) {
                    dubSubscribeList.clear()
                    dubSubscribeList.addAll(list)
                    // The adapter is built on the first non-empty page-1 result and holds this
                    // same list instance. Later clear and addAll calls on dubSubscribeList are
                    // therefore what it shows after notifyDataSetChanged.
                    if (adapter == null) {
                        (findCachedViewById(R.id.rv_dub_subscription) as RecyclerView)
                            .setLayoutManager(LinearLayoutManager(requireContext()))
                        adapter = DubSubscriptionAdapter(requireContext(), dubSubscribeList)
                        (findCachedViewById(R.id.rv_dub_subscription) as RecyclerView).setAdapter(adapter)
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                    (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).finishRefresh()
                } else {
                    // Appended rows are reported as an insert range. With 20 rows shown and 10
                    // arriving, positions 20 to 29 are announced.
                    val positionStart = dubSubscribeList.size
                    dubSubscribeList.addAll(list)
                    adapter?.notifyItemRangeInserted(positionStart, list.size)
                    (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).finishLoadMore()
                }
            }
        })
        // Error and empty-page states from the view model hide the list and show a retry action
        // that restarts paging at page 1.
        viewModel.getEmptyPageLiveData().observe(this, Observer { data ->
            (findCachedViewById(R.id.empty_dub_subscribe) as QMUIEmptyViewCustom).showEmptyWithActionAndText(data.pageType, data.errorStr) {
                page = 1
                viewModel.loadSubscribeList(page)
            }
            (findCachedViewById(R.id.empty_dub_subscribe) as QMUIEmptyViewCustom).setVisibility(View.VISIBLE)
            (findCachedViewById(R.id.refresh_dub_subscribe) as SmartRefreshLayout).setVisibility(View.GONE)
        })
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from the first page, so the list is replaced rather
        // than extended.
        page = 1
        viewModel.loadSubscribeList(page)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up once and keeps it until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // Returns null, and caches nothing, while the fragment has no view.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // Dropping the adapter makes the next page-1 result build a new one and attach it to the
        // newly inflated RecyclerView.
        adapter = null
    }
}
