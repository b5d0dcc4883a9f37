/*
 * Shows a paged list of sentence notes with pull-to-refresh and load-more. A refresh resets page
 * to 1 and a load-more request increments it. Both call viewModel.loadNotes, and the notes
 * observer uses page to decide whether to replace or append the rows. The showTranslate flag is
 * stamped onto each arriving item and is flipped for all loaded items by the title's right icon.
 * Tapping a row navigates by its fileRouteUrl.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.adapter.SentenceListAdapter
import com.zalravia.universal.mvvm.viewmodel.MySpaceViewModel
import kotlinx.android.synthetic.main.activity_sentence_layout.*
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.RouteNavigator

class SentenceListActivity : CommonVMActivity<MySpaceViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    private val adapter by lazy { SentenceListAdapter() }
    /**
     * Current page number. The observer reads it after each response, so it must be set before
     * loadNotes is called.
     */
    var page = 1

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        viewModel.loadNotes(page)
    }

    override fun observeViewModel() {
        // Each emission first ends both the load-more and refresh indicators, whether the list is
        // empty or not.
        viewModel.notes.observe(this@SentenceListActivity, Observer { items ->
            adapter.loadMoreComplete()
            sentenceRefresh.finishRefresh()
            // New rows take the current toggle state, so appended pages match the rows already
            // shown.
            for (item in items) {
                item.isShowTranslate = showTranslate
            }
            // Example: a pull refresh sets page to 1, so the data is replaced. A load-more that
            // moved page to 3 appends instead.
            if (page == 1) {
                // An empty first page clears the list and installs the custom empty view.
                if (items.isEmpty()) {
                    adapter.setNewData(emptyList())
                    val emptyView = QMUIEmptyViewCustom(this)
                    adapter.emptyView = emptyView.showCustom(R.drawable.icon_empty_my_note, "暂无更多内容")
                } else {
                    adapter.setNewData(items)
                }
            } else {
                adapter.addData(items)
            }
            // A short page is treated as the last one. Twelve items call loadMoreEnd and stop
            // further requests, while exactly 15 keeps load-more active.
            if (items.size < 15) {
                adapter.loadMoreEnd()
            }
        })
    }

    /**
     * Defaults to true. It is shared by the observer and the toggle below.
     */
    var showTranslate = true
    override fun initView(savedInstanceState: Bundle?) {
        rl_title_left.setOnClickListener {
            finishAfterTransition()
        }
        tv_title.text = "句子本"
        val rightIcon = tv_title_right.apply {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_mywoeds_desc_show, 0, 0, 0)
        }
        rightIcon.setOnClickListener {
            // Flips the flag on every loaded item. Resetting the same list makes the adapter
            // rebind all rows.
            showTranslate = !showTranslate
            val adapter = adapter
            val data = adapter.data
            for (item in data) {
                item.isShowTranslate = showTranslate
            }
            adapter.setNewData(data)
        }
        setupRecyclerView()
        // The refresh starts after an 800 ms delay. By then the listener set on the next line is
        // registered, so it reaches onRefresh and loads page 1.
        sentenceRefresh.autoRefresh(800);
        sentenceRefresh.setOnRefreshListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sentence_layout
    }


    override fun getPageName(): String {
        return "句子本"
    }

    private fun setupRecyclerView() {
        adapter.disableLoadMoreIfNotFullPage(sentenceRcv)
        sentenceRcv.run {
            layoutManager = LinearLayoutManager(this@SentenceListActivity)
            setAdapter(this@SentenceListActivity.adapter)
        }
        adapter.setOnLoadMoreListener(this@SentenceListActivity, sentenceRcv)
        // Nothing happens when the item is null or has no fileRouteUrl.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = this@SentenceListActivity.adapter.getItem(position)
            item?.run {
                val fileRouteUrl = fileRouteUrl
                fileRouteUrl?.let {
                    RouteNavigator.navigateByRoute(it)
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        if (adapter.isLoading) {
            // The pre-increment means that from page 1 it requests page 2 and leaves page at 2, so
            // the observer appends.
            viewModel.loadNotes(++page)
        }
    }

}
