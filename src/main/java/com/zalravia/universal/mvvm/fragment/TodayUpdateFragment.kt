/*
 * Shows one day's list of updated programs in a pull-to-refresh list that pages by a timestamp
 * cursor. Pull-to-refresh and load-more both call loadData, which sends the cursor and the day to
 * the view model. The observer on latestDatas then decides whether a batch replaces or extends
 * dataList, and which finish call ends the running gesture. A separate empty-page LiveData clears
 * the list and shows an empty view whose action retries the request. updateTime, dataList and
 * needRefresh are shared across these callbacks, and the first refresh is started from onResume.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramLatestDatas
import com.zalravia.universal.R
import com.zalravia.universal.adapter.TodayUpdateAdapter
import com.zalravia.universal.mvvm.viewmodel.TodayUpdateViewModel

import unnamed.EventTracker

/**
 * 今日更新列表
 */
class TodayUpdateFragment : CommonVMFragment<TodayUpdateViewModel>() {
    /**
     * 下次请求使用的更新时间戳
     */
    private var updateTime: Long = 0
    /**
     * 列表适配器
     */
    private var adapter: TodayUpdateAdapter? = null
    /**
     * viewModel
     */
    private var fragmentViewModel: TodayUpdateViewModel? = null
    /**
     * 请求参数
     */
    private val queryParams = HashMap<String, String>()
    /**
     * 查询日期
     */
    private var queryDay = ""

    /**
     * 数据集
     */
    private var dataList = ArrayList<CategoryProgramItemEntity.DatasBean>()

    /**
     * 是否需要刷新数据
     */
    private var needRefresh = true

    companion object {
        /**
         * Passes the day through the arguments Bundle. A null queryDay is stored as null, and
         * initView reads it back as "" because Bundle.getString with a default returns the default
         * for a null value.
         */
        fun newInstance(queryDay: String?): TodayUpdateFragment {
            val fragment = TodayUpdateFragment()
            val args = Bundle()
            args.putString("queryDay", queryDay)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_today_update
    }

    override fun initView(view: View) {
        val params = HashMap<String, String>()
        params["timeStamp"] = updateTime.toString()
        params["queryDay"] = ""
        // An empty queryDay is still sent by loadData, as an empty "queryDay" parameter.
        queryDay = arguments?.getString("queryDay", "") ?: ""
        fragmentViewModel = ViewModelProvider(this).get(TodayUpdateViewModel::class.java)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
            .setEnableRefresh(true);//启用刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
            .setEnableLoadMore(true);//启用加载
        // Refresh sets the cursor back to 0 so the request starts from the first batch. Load more
        // keeps the cursor saved from the last non-empty batch.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
            .setOnRefreshListener { refreshLayout ->
                updateTime = 0
                loadData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
            .setOnLoadMoreListener { refreshLayout ->
                loadData()
            }
    }

    /**
     * The observers hang off fragmentViewModel, which initView assigns. If it is still null here,
     * the safe calls skip every observer without an error.
     */
    override fun initData(savedInstanceState: Bundle?) {
        fragmentViewModel?.latestDatas?.observe(this, { datas: ProgramLatestDatas? ->
            if (datas == null) {
                // A null result during a refresh means there is nothing to show, so the empty view
                // appears. During load more it marks the end of paging: the footer stays in the
                // no-more-data state until resetNoMoreData is called.
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .isRefreshing
                ) {
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishRefresh()
                }
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .isLoading == true
                ) {
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)
                        .setVisibility(View.INVISIBLE)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishLoadMoreWithNoMoreData()
                }
                return@observe
            }
            val updateList = datas.updateList
            // An empty or null updateList is handled the same way as a null result. Because
            // updateTime is not touched, the cursor stays where the last real batch left it.
            if(updateList.isNullOrEmpty()){
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .isRefreshing) {
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishRefresh()

                }
                if(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .isLoading){
                    requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)
                        .setVisibility(View.INVISIBLE)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishLoadMoreWithNoMoreData()
                }
            }else{
                requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)
                    .setVisibility(View.INVISIBLE)
                // Each non-empty batch saves the last item's update_time, and the next loadData
                // sends it as timeStamp. So the next request's cursor comes from the tail of the
                // latest batch.
                updateTime = updateList.last().update_time
                // The first batch builds the adapter around dataList itself. Later branches change
                // dataList in place and then notify the adapter. This branch always ends with
                // finishRefresh, even when the batch came from load more.
                if (adapter == null) {
                    dataList.clear()
                    dataList.addAll(updateList)
                    requireView().findViewById<RecyclerView>(R.id.rv_today_update)
                        .setLayoutManager(LinearLayoutManager(requireContext()))
                    adapter = TodayUpdateAdapter(
                        requireContext(), dataList
                    )
                    requireView().findViewById<RecyclerView>(R.id.rv_today_update)
                        .setAdapter(adapter)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishRefresh()
                } else if (requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .isRefreshing
                ) {
                    // A refresh replaces the whole list, so after a reload earlier pages do not
                    // stay in front of the new first batch.
                    dataList.clear()
                    dataList.addAll(updateList)
                    adapter?.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishRefresh()
                } else {
                    // sum is read before addAll, so it is the position of the first new item. For
                    // example, 20 items plus a batch of 10 gives notifyItemRangeInserted(20, 10),
                    // which covers positions 20 to 29.
                    var sum = dataList.size
                    dataList.addAll(updateList)
                    adapter?.notifyItemRangeInserted(sum, updateList.size)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                        .finishLoadMore()
                }
            }
        })

        fragmentViewModel?.getEmptyPageLiveData()?.observe(viewLifecycleOwner, Observer { bean: EmptyPageBean ->
            dataList.clear()
            adapter?.notifyDataSetChanged()
            //空布局时刷新重新拉去全部数据
            updateTime = 0
            // Setting needRefresh makes the next onResume start an automatic refresh, so the list
            // reloads from the start after an error or empty page.
            needRefresh = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                .finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                .finishLoadMore()
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update)
                .setVisibility(View.VISIBLE)
            // The action calls loadData with the cursor already reset to 0, so it requests the
            // first batch without showing the refresh header.
            requireView().findViewById<QMUIEmptyViewCustom>(R.id.empty_today_update).showEmptyWithActionAndText(bean.pageType, bean.errorStr) { v: View? ->
                loadData()
            }
        })

        // resetNoMoreData runs first so load more works again after an earlier no-more-data state.
        // autoRefresh then fires the refresh listener, which resets the cursor and reloads.
        EventTracker.observe<String>(this, "buy_vip_success") { it ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update).resetNoMoreData()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update).autoRefresh()
        }
    }

    private fun loadData() {
        // One map is reused for every request, and both keys are overwritten on each call, so no
        // value is left over from the previous request.
        queryParams["timeStamp"] = updateTime.toString()
        queryParams["queryDay"] = queryDay
        fragmentViewModel?.fetchLatestDatas(queryParams)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so coming back to the fragment does not reload
        // unless the empty-page observer has set the flag again. autoRefresh(500) starts the
        // refresh after a 500 ms delay and triggers the refresh listener, which sends the first
        // request.
        if (needRefresh) {
            needRefresh = false
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_today_update)
                .autoRefresh(500) //第一次进入触发自动刷新
        }
    }
}
