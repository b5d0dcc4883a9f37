/*
 * Shows spoken units in a vertical list, loading them four per page through the view model, and
 * grows the list in both directions: load-more appends later pages and pull-to-refresh prepends
 * earlier ones. The searchResults observer merges each page into spokenUnits, which the adapter
 * shares, while pageNum tracks the earliest page loaded and loadedPageNum the latest. The first
 * request carries isCurrent and scrolls to the position returned with it. A second observer, held
 * until onDestroy, replaces rows by id when units are re-requested, and the title bar colour
 * follows the first visible row.
 */
package com.zalravia.longvideo.ui.spoken.list

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.BaseActivity
import com.zalravia.library_model.bean.CommonListInfo
import com.zalravia.library_model.bean.SpokenUnitInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.adapter.SpokenUnitAdapter
import com.zalravia.longvideo.databinding.ActivitySpokenListBinding
import unnamed.EventTracker
import unnamed.JsonConverter
import unnamed.setOnClick
import unnamed.setPaddingTop
import unnamed.StatusBarUtil
import unnamed.setTransparent

@Route(path = "/longVideo/spokenList")
class SpokenListActivity : BaseActivity<ActivitySpokenListBinding, SpokenListViewModel>() {


    /**
     * Stores the latest page response; it is only assigned, never read.
     */
    private var listInfo: CommonListInfo<SpokenUnitInfo>? = null
    /**
     * Index of the first visible row; the title colour is set only when this value changes.
     */
    private var currentVisiblePosition = 0
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SpokenUnitAdapter? = null
    /**
     * Stays true until the first non-empty page arrives, which then sets both page counters.
     */
    private var firstLoad: Boolean? = true
    private var isRefreshing = false
    /**
     * Highest page merged so far; load-more requests the page after it.
     */
    private var loadedPageNum = 1
    /**
     * Earliest page loaded so far; pull-to-refresh steps it back toward 1.
     */
    private var pageNum = 1
    /**
     * The adapter holds this same list, so every change here must be followed by an adapter notify
     * call.
     */
    private val spokenUnits: MutableList<SpokenUnitInfo> = ArrayList()
    private lateinit var specifiedListInfoObserver: Observer<CommonListInfo<SpokenUnitInfo>>

    override fun initData() {
        loadPage(pageNum, true)
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this)
        setTransparent()
        viewBinding.llSpokenListTitle.setPaddingTop()
        initRecyclerView()
        viewBinding.ivSpokenBack.setOnClick(2000, false) {
            finish()
        }
        viewBinding.rvSpoken.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // If there are no rows, this returns -1, and setItemBackground then falls to its
                // else branch.
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()
                if (firstVisibleItem != null) {
                    if (currentVisiblePosition != firstVisibleItem) {
                        currentVisiblePosition = firstVisibleItem
                        setItemBackground(currentVisiblePosition)
                    }
                }
            }
        })

        viewBinding.refreshSpoken.setEnableLoadMore(true)
        // Pull-to-refresh loads the page before the earliest loaded one and prepends it
        viewBinding.refreshSpoken.setOnRefreshListener {
            // This is the same as pageNum > 2. From page 3 it requests page 2 and prepends it.
            // From page 2 it requests page 1 and also prepends it. From page 1 isRefreshing is
            // false, so page 1 is reloaded and the observer clears the list.
            isRefreshing = pageNum != 1
            pageNum = if (pageNum > 1 && pageNum - 1 > 1) pageNum - 1 else 1
            loadPage(pageNum)
        }
        viewBinding.refreshSpoken.setOnLoadMoreListener {
            isRefreshing = false
            // Asks for the page after the latest one. The counter advances only once that page
            // arrives.
            loadPage(loadedPageNum + 1)
        }
    }


    override fun initObserver() {
        super.initObserver()
        viewModel.searchResults.observe(this) {
            listInfo = it
            val list = it.list
            viewBinding.refreshSpoken.finishRefresh()
            viewBinding.refreshSpoken.finishLoadMore()
            if (!list.isNullOrEmpty()) {
                viewBinding.emptySpokenList.visibility = View.GONE
                if (isRefreshing) {
                    // The new page goes first, followed by the existing rows, so earlier pages
                    // stay in order. loadedPageNum does not change in this branch.
                    list.addAll(spokenUnits)
                    spokenUnits.clear()
                    spokenUnits.addAll(list)
                } else {
                    // A page-1 result outside refresh mode is a full reload, so the old rows are
                    // dropped before appending.
                    if (it.pageNum != null && it.pageNum == 1) {
                        loadedPageNum = 1
                        spokenUnits.clear()
                    }
                    spokenUnits.addAll(it.list?: emptyList())
                    // The counter only moves forward, so a repeated or older page cannot lower it.
                    it.pageNum?.let { page -> if (page > loadedPageNum) loadedPageNum = page }
                }
                adapter?.notifyDataSetChanged()
                if (firstLoad == true) {
                    firstLoad = false
                    loadedPageNum = it.pageNum ?: 1
                    pageNum = it.pageNum ?: 1
                    // Posting defers the scroll until after the current message, after the adapter
                    // has been told about the new rows.
                    viewBinding.rvSpoken.post { viewBinding.rvSpoken.scrollToPosition(it.current ?: 0) }
                }
                // Turns load-more off once the page just received is the last one.
                if (it.pageNum == it.pages) {
                    viewBinding.refreshSpoken.finishLoadMoreWithNoMoreData()
                }
            }
        }
        // For each returned unit, scans for the row with the same id, replaces it and refreshes
        // only that row. Ids not in the list are ignored.
        specifiedListInfoObserver = Observer {
            val list = it.list
            if (!list.isNullOrEmpty()) {
                for (info in list) {
                    var index = 0
                    for (i in spokenUnits) {
                        if (info.id == i.id) {
                            spokenUnits[index] = info
                            adapter?.notifyItemChanged(index)
                            break
                        }
                        index++
                    }
                }
            }
        }
        // This observer is not bound to the activity lifecycle, so it is kept in a field and
        // removed in onDestroy.
        viewModel.listResults.observeForever(
            specifiedListInfoObserver
        )
        viewModel.emptyPageLiveData.observe(this) {
            viewBinding.emptySpokenList.showEmptyWithActionAndText(it.pageType, it.errorStr) { baseView: View? ->
                pageNum = 1
                loadPage(1)
            }
            viewBinding.emptySpokenList.setVisibility(View.VISIBLE)
        }

        EventTracker.register<String>("refresh_spoken_list", false) { _ ->
            val ids = if (currentVisiblePosition == spokenUnits.size - 1) intArrayOf(spokenUnits[currentVisiblePosition].id) else intArrayOf(spokenUnits[currentVisiblePosition].id,spokenUnits[currentVisiblePosition + 1].id)
            requestUnitsByIds(ids)
        }
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        viewBinding.rvSpoken.layoutManager = layoutManager
        adapter = SpokenUnitAdapter(this, spokenUnits as ArrayList<SpokenUnitInfo>)
        viewBinding.rvSpoken.adapter = adapter
    }

    private fun requestUnitsByIds(ids: IntArray) {
        val params = HashMap<String, Any>()
        // The ids are sent as a JSON array under unitIds.
        params["unitIds"] = ids
        viewModel.loadList(JsonConverter.toJson(params))
    }

    private fun loadPage(pageNum: Int?, isCurrent: Boolean? = false) {
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        // Every page request asks for four units. isCurrent is added only for the first load.
        params["pageSize"] = "4"
        if (isCurrent == true) {
            params["isCurrent"] = "1"
        }
        viewModel.loadSearch(JsonConverter.toJson(params))
    }

    private fun setItemBackground(i: Int) {
        // Colours repeat every seven rows. For example, row 9 gives 9 % 7 = 2, which is orange,
        // while rows 0, 7 and 14 use the else branch, which is blue.
        when (i % 7) {
            1 -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(this, R.color.spoken_cyan)
            )

            2 -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(this, R.color.spoken_orange)
            )

            3 -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(this, R.color.spoken_purple)
            )

            4 -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(this, R.color.spoken_red)
            )

            5 -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(this, R.color.spoken_yellow)
            )

            6 -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.spoken_green
                )
            )

            else -> viewBinding.llSpokenListTitle.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.spoken_blue
                )
            )
        }
    }

    override fun initListener() {

    }

    override fun createViewBinding(): ActivitySpokenListBinding {
        return ActivitySpokenListBinding.inflate(layoutInflater)
    }


    override fun setViewModelClass(): Class<SpokenListViewModel> {
        return SpokenListViewModel::class.java
    }

    override fun onDestroy() {
        super.onDestroy()
        // The forever observer and the event registration would otherwise outlive the activity.
        viewModel.listResults.removeObserver(specifiedListInfoObserver)
        EventTracker.unregister("refresh_spoken_list")
    }

}
