/*
 * Shows a pull-to-refresh list of part entries for one unit, keyed by the unitNo intent extra.
 * initData reads that key and asks the view model to fetch. initView subscribes to the view
 * model's empty-page and data LiveData, then builds the list. New data replaces the adapter rows,
 * and an empty list or a reported page state switches to the empty view, whose action repeats the
 * same fetch. Tapping a row opens its url as a web page.
 */
package com.zalravia.fanzhuan.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.PartListViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.UnitPartPrepareBean
import kotlinx.android.synthetic.main.activity_flip_major_part_prepare.*
import unnamed.RouteNavigator
import unnamed.ShadowHelper
import unnamed.getBaseQuickAdapter
import unnamed.IntentExtras
import unnamed.setupDefaultAdapter

class FlipMajorPartPrepareActivity : CommonVMActivity<PartListViewModel>() {

    /**
     * Starts empty and is handed to the adapter as its initial data.
     */
    val items: ArrayList<UnitPartPrepareBean> = arrayListOf()
    private var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Empty until initData reads the extra; every fetch, retry and refresh reuses this key.
     */
    private var partKey = ""

    override fun getLayoutId(): Int = R.layout.activity_flip_major_part_prepare

    override fun initData() {
        partKey = IntentExtras.getStringExtra(intent, IntentExtras.unitNo)
        viewModel.fetchUnitPartPrepare(partKey)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_topbar_title.text = "课程讲义"
        /**
         * 页面数据加载不同状态处理
         */
        viewModel.emptyPageLiveData.observe(this) { bean ->
            // 显示空页面，点击后重新加载数据
            emptyView?.showEmptyWithActionAndText(bean.pageType, bean.errorStr) {
                // The retry action re-fetches with the same partKey.
                viewModel.fetchUnitPartPrepare(partKey)
            }
        }
        viewModel.unitPartPrepare.observe(this) {
            // A null list leaves the current rows as they are; only a non-null list replaces them.
            it.list?.let { list ->
                rcv_list.getBaseQuickAdapter<UnitPartPrepareBean>()?.replaceData(list)
            }

            // Only a non-null list of size 0 shows the no-data state.
            if (it.list != null && it.list!!.size == 0) {
                emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
            }
        }
        setupList()
    }

    fun setupList() {
        // Pull-to-refresh Listener
        spl_refresh.setColorSchemeColors(ContextCompat.getColor(this, com.zalravia.library_res.R.color.themeColor))
        // The spinner is cleared after 600 ms whether or not the fetch has finished.
        spl_refresh.setOnRefreshListener {
            viewModel.fetchUnitPartPrepare(partKey)
            //防止长时间停止旋转
            runDelayed({ spl_refresh.isRefreshing = false }, 600)
        }

        setupRecyclerView(rcv_list)
        rcv_list.layoutManager = LinearLayoutManager(this)
        val adapter = rcv_list.setupDefaultAdapter(R.layout.flip_act_partprepare_rcv_item, items) {
            setConvertCallback { helper, item ->
                val qmui_ll_bg = helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg)
                ShadowHelper.setLinearShadowPadding(
                    this@FlipMajorPartPrepareActivity,
                    qmui_ll_bg,
                    10,
                    6
                )
                helper.setText(R.id.tv_until_num, "${item.partKeyName}")
                    .setText(R.id.tv_title, "${item.partKeyNameEn}")
            }
            setOnItemClickListener { _, _, position ->
                val url = rcv_list.getBaseQuickAdapter<UnitPartPrepareBean>()!!.data[position].url
                url?.let {
                    RouteNavigator.openWeb(url)
                }
            }
        }
        //启用加载更多
        adapter.setEnableLoadMore(true)
        // The empty view is created only here, so the observers' emptyView?. calls have no effect
        // until setupList has run.
        adapter.setEmptyView(QMUIEmptyViewCustom(this, true).also { emptyView = it })
    }

    override fun getPageTitle(): String = "阶段列表-课程讲义"
}
