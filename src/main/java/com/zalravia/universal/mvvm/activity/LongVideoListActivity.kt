/*
 * Shows a paged two-column grid of long videos with pull-to-refresh and load-more, driven by
 * LongVideoListVM. The refresh and load-more listeners set mPageNum and call viewModel.loadPage.
 * The homeList observer then either replaces mLongVideos (page 1) or appends to it (later pages),
 * and ends the matching gesture. mLongVideos is the one list shared by the adapter and the span
 * lookup, so it is only changed in place. The error observer rolls mPageNum back when a later page
 * fails, and shows the empty view with a retry that restarts at page 1.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.HomeListItemInfo
import com.zalravia.universal.R
import com.zalravia.universal.adapter.HomeAdapter
import com.zalravia.universal.mvvm.viewmodel.LongVideoListVM

/**
 * 长视频列表页
 */
@Route(path = "/go/longVideoList")
class LongVideoListActivity : CommonVMActivity<LongVideoListVM>() {

    /**
     * Created on the first non-empty page-1 result; later page-1 results reuse it and only notify
     * it.
     */
    private var mHomeAdapter: HomeAdapter? = null

    /**
     * 1-based page counter: page 1 means a fresh load that replaces the list, and any higher value
     * means an append.
     */
    private var mPageNum = 1
    private var mEmptyText: String = ""

    val mLongVideos = arrayListOf<HomeListItemInfo>()

    override fun getLayoutId(): Int = R.layout.activity_long_video_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = "长视频"
        findViewById<SmartRefreshLayout>(R.id.refresh_long_video).setOnRefreshListener {
            // Pull-to-refresh always restarts from page 1, so the observer clears the list instead
            // of appending.
            mPageNum = 1
            viewModel.loadPage(mPageNum)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_long_video).setOnLoadMoreListener {
            // Incremented before the request, so the observer, which reads mPageNum when the
            // result arrives, treats the result as an append.
            mPageNum++
            viewModel.loadPage(mPageNum)
        }
    }

    override fun loadData() {
        viewModel.loadPage(mPageNum)
    }

    override fun onLoadingHidden() {
        super.onLoadingHidden()
        viewModel.homeList.observe(this) {
            val list = it.list
            if (!list.isNullOrEmpty()) {
                findViewById<QMUIEmptyViewCustom>(R.id.empty_long_video).visibility = View.GONE
                if (mPageNum == 1) {
                    mLongVideos.clear()
                    mLongVideos.addAll(list)
                    if (mHomeAdapter == null) {
                        val gridLayoutManager =
                            GridLayoutManager(this, 2).apply {
                                orientation = GridLayoutManager.VERTICAL
                                // Ad items span the full row
                                this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                    override fun getSpanSize(position: Int): Int {
                                        // Indexes the same list instance given to HomeAdapter, so
                                        // it relies on position i showing mLongVideos[i]; an item
                                        // with adVo takes both of the 2 spans and any other item
                                        // takes one.
                                        return if (mLongVideos[position].adVo != null) {
                                            2
                                        } else {
                                            1
                                        }
                                    }
                                }
                            }
                        findViewById<RecyclerView>(R.id.rcv_long_video).layoutManager =
                            gridLayoutManager
                        mHomeAdapter = HomeAdapter(this, mLongVideos)
                        findViewById<RecyclerView>(R.id.rcv_long_video).adapter = mHomeAdapter
                    } else {
                        mHomeAdapter?.notifyDataSetChanged()
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh_long_video).finishRefresh()
                } else {
                    // Example: with 10 items already shown, a page 2 of 10 more gives oldSize 10,
                    // so rows 10 to 19 are announced as inserted.
                    val oldSize = mLongVideos.size
                    mLongVideos.addAll(list)
                    mHomeAdapter?.notifyItemRangeInserted(oldSize, list.size)
                    findViewById<SmartRefreshLayout>(R.id.refresh_long_video).finishLoadMore()
                }
            } else {
                // An empty first page shows the empty view. An empty later page leaves mPageNum
                // advanced and tells the layout there is no more data.
                if (mPageNum == 1) {
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_long_video).showEmptyType(
                        QMUIEmptyViewCustom.TYPE_EMPTY
                    )
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_long_video).setDetailText("暂无长视频内容～")
                    findViewById<QMUIEmptyViewCustom>(R.id.empty_long_video).visibility =
                        View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.refresh_long_video).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_long_video).finishLoadMoreWithNoMoreData()
                }
            }
        }
        viewModel.getEmptyPageLiveData().observe(this) {
            // Example: if page 3 fails, mPageNum drops to 2, and the next load-more raises it back
            // to 3.
            if (mPageNum > 1) {
                // The failed page was not loaded, so the next load-more asks for it again.
                mPageNum--
                findViewById<SmartRefreshLayout>(R.id.refresh_long_video).finishLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_long_video).finishRefresh(false)
            }
            findViewById<QMUIEmptyViewCustom>(R.id.empty_long_video).showEmptyWithActionAndText(
                it.pageType,
                it.errorStr
            ) {
                // Retry from the empty view always restarts at page 1, whatever page failed.
                mPageNum = 1
                viewModel.loadPage(mPageNum)
            }
            findViewById<QMUIEmptyViewCustom>(R.id.empty_long_video).visibility = View.VISIBLE
        }
    }

    override fun getPageName(): String = "长视频列表页"
}
