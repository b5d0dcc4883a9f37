/*
 * Shows the user's notes in a paged list with pull-to-refresh and load-more, backed by
 * AllNoteViewModel. The current page lives in pageIndex. Pull-to-refresh and an OK result from
 * another screen reset it to 1, and each load-more request raises it before asking the view model
 * for that page. Every result arrives through the notes observer, which replaces the list for page
 * 1 and appends for later pages. Taps inside a row open its file route, open the note editor or
 * expand the note's content.
 */
package com.zalravia.universal.mvvm.activity.readmode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.adapter.AllNoteListAdapter
import com.zalravia.universal.mvvm.viewmodel.AllNoteViewModel
import unnamed.CollectionUtils
import unnamed.RouteNavigator

class AllNoteActivity : CommonVMActivity<AllNoteViewModel>(), BaseQuickAdapter.RequestLoadMoreListener {

    private val adapter by lazy { AllNoteListAdapter() }
    private var pageIndex = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_all_note_layout
    }

    override fun getTitleText(): String {
        return "全部笔记"
    }

    override val isToolbarEnabled: Boolean
        get() = true

    override fun observeViewModel() {
        // The first page is requested before the observer is attached.
        viewModel.loadNotes(pageIndex)
        viewModel.notes.observe(this) { list ->
            (findViewById<SmartRefreshLayout>(R.id.allNoteRefresh)).finishRefresh()
            adapter.loadMoreComplete()
            // On page 1, an empty result puts in the no-note empty view before the list is
            // replaced.
            if (pageIndex == 1) {
                if (list == null || list.isEmpty()) {
                    adapter.setNewData(CollectionUtils.emptyList())
                    val custom = QMUIEmptyViewCustom(this)
                    custom.showEmptyType(QMUIEmptyViewCustom.TYPE_NO_NOTE)
                    adapter.emptyView = custom
                }
                adapter.setNewData(list)
            } else {
                // Later pages are appended. For example, page 2 with 4 items after a full page 1
                // of 10 gives 14 rows, and the short page then ends loading more.
                adapter.addData(list)
            }
            // a page shorter than 10 items ends loading more
            if (list.size < 10) {
                adapter.loadMoreEnd()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.allNoteRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@AllNoteActivity)
            adapter = this@AllNoteActivity.adapter
            // Keeps the load-more footer from firing when the first page does not fill the screen.
            this@AllNoteActivity.adapter.disableLoadMoreIfNotFullPage(this)
        }
        findViewById<SmartRefreshLayout>(R.id.allNoteRefresh).setOnRefreshListener {
            pageIndex = 1
            viewModel.loadNotes(pageIndex)
        }
        findViewById<RelativeLayout>(R.id.rl_title_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title).text = "笔记"
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            val fileRouteUrl = item?.fileRouteUrl
            when(view.id) {
                R.id.item_all_note_prefix_view -> {
                    if (fileRouteUrl != null) {
                        RouteNavigator.navigateByRoute(fileRouteUrl)
                    }
                }
                R.id.item_all_note_view -> {
                    AddOrEditNoteActivity.start(this, adapter.getItem(position), true)
                }
                R.id.item_all_note_title-> {
                    adapter.getItem(position)?.apply {
                        // Expansion only goes one way: a collapsed item that has content is marked
                        // to show all of it and redrawn, and later taps do nothing.
                        if (isShowAllContent == false && !content.isNullOrEmpty()) {
                            isShowAllContent = true
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
        adapter.setOnLoadMoreListener(this, findViewById(R.id.allNoteRecyclerView))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            findViewById<RecyclerView>(R.id.allNoteRecyclerView).scrollToPosition(0)
            // The list jumps to the top and refreshes, which runs the refresh listener and reloads
            // page 1.
            findViewById<SmartRefreshLayout>(R.id.allNoteRefresh).autoRefresh()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onLoadMoreRequested() {
        // The page advances only while the adapter reports a load in progress, so a call outside a
        // load-more does not skip a page.
        if (adapter.isLoading) {
            pageIndex++
            viewModel.loadNotes(pageIndex)
        }
    }
}
