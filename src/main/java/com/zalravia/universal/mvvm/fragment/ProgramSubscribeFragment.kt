/*
 * Shows the user's program subscriptions in a paged list whose "load more" requests are keyed by
 * the last loaded item's updateTime. lastUpdateDate is the shared cursor: setPage, onResume and
 * the retry action reset it to 0L and request again, and the load-more listener sends the current
 * value. The subscribeList observer decides from that cursor whether a result replaces the list or
 * is appended. It then moves the cursor to the newest batch's last updateTime. A separate
 * empty-page stream swaps the list for an error view with a retry action.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.universal.R
import com.zalravia.universal.adapter.PlanningSubscriptionAdapter
import com.zalravia.universal.mvvm.viewmodel.ProgramSubscribeViewModel

class ProgramSubscribeFragment : CommonVMFragment<ProgramSubscribeViewModel>() {

    private var page = 1
    /**
     * Handed to the adapter once, then only mutated in place followed by notify calls.
     */
    private val items: ArrayList<CategoryProgramContentEntity.DatasBean> = ArrayList()
    private var adapter: PlanningSubscriptionAdapter? = null
    /**
     * Cursor for the next request: 0L means load from the start and replace the list, otherwise
     * append after the item with this updateTime.
     */
    private var lastUpdateDate: Long = 0L
    override fun getLayoutId(): Int {
        return R.layout.fragment_program_subscribe
    }

    /**
     * Changing the page restarts from the first batch, so the next result replaces the list.
     */
    fun setPage(page: Int) {
        this.page = page
        lastUpdateDate = 0L
        viewModel.loadSubscribeItems(lastUpdateDate,page)
    }

    private val fragments: MutableList<CommonFragment> = ArrayList()
    override fun initData(savedInstanceState: Bundle?) {
        //观资讯订阅数据变化
        viewModel.subscribeList.observe(this) { datasBeans ->
            if (datasBeans.isNullOrEmpty()) {
                // An empty first batch means nothing is subscribed; an empty later batch only ends
                // paging.
                if (lastUpdateDate == 0L){
                    items.clear()
                    adapter?.notifyDataSetChanged()
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_subscribe).showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_subscribe).setDetailText("您还没有订阅过节目哦～")
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_subscribe).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).finishRefresh()
                }else{
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).finishLoadMoreWithNoMoreData()
                }
            } else {
                requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_subscribe).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).visibility = View.VISIBLE
                if (lastUpdateDate == 0L){
                    items.clear()
                    items.addAll(datasBeans)
                    // The adapter is created lazily on the first non-empty first batch and is null
                    // again after onDestroyView, so a recreated view gets a new adapter bound to
                    // its new RecyclerView.
                    if (adapter == null) {
                        val vvPlanningSubscription = requireView().findViewById<RecyclerView>(R.id.rv_program_subscription)
                        vvPlanningSubscription.layoutManager = LinearLayoutManager(requireContext())
                        adapter = PlanningSubscriptionAdapter(requireContext(), items)
                        vvPlanningSubscription.adapter = adapter
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).finishRefresh()
                }else{
                    // Example: with 10 items shown and a batch of 5, rows 10 to 14 are announced
                    // as inserted.
                    val lastPostion = items.size
                    items.addAll(datasBeans)
                    adapter?.notifyItemRangeInserted(lastPostion,datasBeans.size)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).finishLoadMore()
                }

            }
            // Null or empty results put the cursor back to 0L, so any later request starts from
            // the beginning again.
            lastUpdateDate = datasBeans?.lastOrNull()?.updateTime ?: 0L
        }
        //相关业务异常的空页面处理
        viewModel.getEmptyPageLiveData().observe(this) { emptyPageBean ->
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_subscribe).showEmptyWithActionAndText(emptyPageBean.pageType,emptyPageBean.errorStr){
                onRetryClick(it)
            }
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_program_subscribe).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).visibility = View.GONE
        }
    }

    /**
     * Every resume reloads from the start and clears the no-more-data state left by the previous
     * paging.
     */
    override fun onResume() {
        super.onResume()
        lastUpdateDate = 0L
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).resetNoMoreData()
        requestData()
    }

    fun requestData() {
        viewModel.loadSubscribeItems(lastUpdateDate,page)
    }

    override fun initView(view: View) {
        // Pull-to-refresh and automatic load-more are off, so the user pulls up explicitly to load
        // more.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).setOnLoadMoreListener {
            requestData()
        }

    }

    /**
     * Retrying starts paging over from the first batch.
     */
    private fun onRetryClick(view: View?) {
        lastUpdateDate = 0L
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_program_subscribe).resetNoMoreData()
        requestData()
    }



    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

}
