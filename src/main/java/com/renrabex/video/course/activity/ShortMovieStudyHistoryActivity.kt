/*
 * Shows a pull-to-refresh vertical list of short-movie study records from the view model's
 * recommendList. Each emission stops the refresh indicator and fills the adapter, or shows an
 * empty-state view. Tapping a row passes that row's routeUrl to RouteNavigator.
 */
package com.renrabex.video.course.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.ShortMovieStudyHistoryListAdapter
import com.renrabex.video.course.bean.ShortMovieRecommend
import com.renrabex.video.course.viewmodel.ShortMovieHomeViewModel
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import kotlinx.android.synthetic.main.activity_short_movie_study_history_layout.*
import unnamed.RouteNavigator

class ShortMovieStudyHistoryActivity : CommonVMActivity<ShortMovieHomeViewModel>() {
    /**
     * The adapter is created lazily, so initRecyclerView attaches the same instance that the
     * observer later fills.
     */
    private val historyAdapter by lazy { ShortMovieStudyHistoryListAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_short_movie_study_history_layout
    }

    override fun observeViewModel() {
        viewModel.recommendList.observe(this) { recommendList: List<ShortMovieRecommend?> ->
            shortMovieStudyHistoryRefresh.finishRefresh()
            // For an empty list, the adapter is cleared first so rows from an earlier load do not
            // remain. A new no-data empty view is then built on every empty emission.
            if (!recommendList.isEmpty()) {
                historyAdapter.setNewData(recommendList)
            } else {
                historyAdapter.setNewData(emptyList())
                historyAdapter.emptyView = QMUIEmptyViewCustom(this).apply {
                    showCustom(R.drawable.ic_bg_emptyview_no_data, "暂无数据")
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        shortMovieStudyHistoryBack.setOnClickListener {
            finishAfterTransition()
        }

        initRecyclerView()

        // Pulls call onRefresh, and finishRefresh in the observer ends the indicator once
        // recommendList emits.
        shortMovieStudyHistoryRefresh.autoRefresh()
        shortMovieStudyHistoryRefresh.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun initRecyclerView() {
        shortMovieStudyHistoryRcv.layoutManager = LinearLayoutManager(this)
        shortMovieStudyHistoryRcv.adapter = historyAdapter
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            val item = historyAdapter.getItem(position)
            val routeUrl = item?.routeUrl
            // A null item or a row without a routeUrl is ignored.
            if (routeUrl != null) {
                RouteNavigator.navigateByRoute(routeUrl)
            }
        }
    }

    /**
     * The result comes back only through the recommendList observer.
     */
    fun onRefresh() {
        viewModel.loadRecommendList()
    }

    override fun getPageTitle(): String {
        return "短剧-学习记录"
    }

}
