/*
 * Shows the usable course-fee amount and a paged list of detail entries from CourseFeeDetailsVM.
 * The refresh and load-more listeners set page and call loadDetails. The observer on details
 * renders the amount and, depending on page, replaces or appends rows in coupons. The adapter is
 * built the first time a result is non-empty and is reused afterwards.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.CourseFeeDetailsCouponInfo
import com.zalravia.universal.R
import com.zalravia.universal.adapter.CourseFeeDetailsCouponAdapter
import com.zalravia.universal.mvvm.viewmodel.CourseFeeDetailsVM
import kotlinx.android.synthetic.main.activity_courese_fee_details.*
import java.math.BigDecimal

class CourseFeeDetailsActivity : CommonVMActivity<CourseFeeDetailsVM>() {


    private var adapter: CourseFeeDetailsCouponAdapter? = null
    /**
     * 1-based page number: it is reset to 1 on refresh and incremented before load-more, then read
     * by the observer.
     */
    private var page = 1
    private val coupons = ArrayList<CourseFeeDetailsCouponInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_courese_fee_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 返回
        rl_back.setOnClickListener { finish() }
        refresh_course_fee_details.setOnRefreshListener {
            page = 1
            viewModel.loadDetails(page)
        }
        // 上拉加载
        refresh_course_fee_details.setOnLoadMoreListener {
            page += 1
            viewModel.loadDetails(page)
        }
    }

    override fun initData() {
        // The usable amount is divided by 100 and rounded half-up to two decimals, so 250 becomes
        // 2.50.
        viewModel.details.observe(this, { info ->
            val currentMoney = BigDecimal(info.usableFee).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
            val currentMoneyText = currentMoney.toPlainString() + "<font><small><small>元</small></small></font>"

            tv_details_current_money.text=Html.fromHtml(currentMoneyText)
            //是否有数据
            if (info.list.isEmpty()) {
                // An empty page 1 clears the existing rows. An empty later page leaves them in
                // place and ends paging with no more data.
                if (page == 1) {
                    coupons.clear()
                    adapter?.notifyDataSetChanged()
                }
                // The empty view appears only when no rows remain, so an empty later page after
                // loaded rows changes nothing on screen.
                if (coupons.isEmpty()) {
                    empty_course_fee_details.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    empty_course_fee_details.setDetailText("您还没有获得购课金哦～")
                    empty_course_fee_details.visibility=View.VISIBLE
                }
                if (page == 1) {
                    refresh_course_fee_details.finishRefresh()
                } else {
                    refresh_course_fee_details.finishLoadMoreWithNoMoreData()
                }
            } else {
                empty_course_fee_details.visibility=View.GONE
                // A null adapter means no rows have been shown yet, so the list is filled and
                // wired here.
                if (adapter == null) {
                    coupons.addAll(info.list)
                    adapter = CourseFeeDetailsCouponAdapter(this, coupons)
                    rv_course_fee_details.layoutManager = LinearLayoutManager(this)
                    rv_course_fee_details.adapter = adapter
                    refresh_course_fee_details.finishRefresh()
                } else {
                    //刷新
                    if (page == 1) {
                        coupons.clear()
                        coupons.addAll(info.list)
                        adapter?.notifyDataSetChanged()
                        refresh_course_fee_details.finishRefresh()
                    } else {
                        // The start position is the row count before appending, so only the newly
                        // added range is announced.
                        val oldPostion = coupons.size
                        coupons.addAll(info.list)
                        adapter?.notifyItemRangeInserted(oldPostion, info.list.size)
                        refresh_course_fee_details.finishLoadMore()
                    }
                }
            }
        })
        // The first request for page 1 is made after the observer is attached.
        viewModel.loadDetails(page)
    }


    override fun getPageName(): String {
        return "购课金详情页面"
    }
}
