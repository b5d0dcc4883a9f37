/*
 * Shows the user's medals in a two-column grid with pull-to-refresh only, backed by
 * MineAchievementVM. loadData registers an observer on medalList and one on the error LiveData,
 * then asks the view model to load; pull-to-refresh calls the same load. Each medal result
 * replaces the contents of the medals list in place, and the adapter, which is created once, is
 * told to redraw. Errors end any active refresh and show a toast.
 */
package com.zalravia.universal.mvvm.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.MedalInfo
import com.zalravia.universal.R
import com.zalravia.universal.adapter.MedalAdapter
import com.zalravia.universal.mvvm.viewmodel.MineAchievementVM
import unnamed.StatusBarUtil
import unnamed.ToastUtils

/**
 * 我的成就页
 */
@Route(path = "/go/achievement")
class MineAchievementActivity : CommonVMActivity<MineAchievementVM>() {

    /**
     * Same instance handed to MedalAdapter; it is cleared and refilled rather than reassigned, so
     * the adapter keeps seeing the current data.
     */
    private var medals = arrayListOf<MedalInfo>()

    private var medalAdapter: MedalAdapter? = null


    override fun getLayoutId(): Int = R.layout.activity_mine_achievement

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#f9f9f9"), true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.renrabex_mine_item_achievement)
        findViewById<RelativeLayout>(R.id.rl_achievement_back).setOnClickListener {
            finish()
        }
        initRefresh()
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.spl_refresh_achievement).setOnRefreshListener {
            viewModel.loadMedals()
        }
        // loadMedals takes no page argument, so there is nothing to load more.
        findViewById<SmartRefreshLayout>(R.id.spl_refresh_achievement).setEnableLoadMore(false)
    }

    override fun loadData() {
        viewModel.medalList.observe(this) {
            // A null or empty result shows the empty view with a no-op action; the medals list and
            // the adapter are left as they were.
            if (it == null || it.size == 0) {
                findViewById<QMUIEmptyViewCustom>(R.id.empty_achievement).visibility = View.VISIBLE
                findViewById<QMUIEmptyViewCustom>(R.id.empty_achievement).showEmptyWithActionAndText(
                    QMUIEmptyViewCustom.TYPE_EMPTY,
                    "暂无勋章"
                ) { }
            } else {
                findViewById<QMUIEmptyViewCustom>(R.id.empty_achievement).visibility =
                    View.INVISIBLE
                medals.clear()
                medals.addAll(it)
                // The adapter and grid are built on the first non-empty result only; later results
                // just notify the existing adapter.
                if (medalAdapter == null) {
                    val gridLayoutManager =
                        GridLayoutManager(this, 2)
                    medalAdapter = MedalAdapter(this, medals)
                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_medal).layoutManager =
                        gridLayoutManager
                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_medal).adapter =
                        medalAdapter
                    medalAdapter?.setOnItemClickListener(object : MedalAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {

                        }
                    })
                } else {
                    medalAdapter?.notifyDataSetChanged()
                }
            }
            // Runs for both empty and non-empty results, so a pull-to-refresh always ends once a
            // list arrives.
            findViewById<SmartRefreshLayout>(R.id.spl_refresh_achievement).finishRefresh()
        }
        viewModel.getEmptyPageLiveData().observe(this) {
            // finishRefresh is only called while a refresh gesture is active. An error from the
            // initial load just hides the loading state and shows the error text as a toast.
            if (findViewById<SmartRefreshLayout>(R.id.spl_refresh_achievement).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.spl_refresh_achievement).finishRefresh()
            }
            dismissLoading()
            ToastUtils.showToast(
                this,
                it.errorStr
            )
        }
        viewModel.loadMedals()
    }

    override fun getPageName(): String = "我的成就页面"
}
