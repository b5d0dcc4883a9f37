/*
 * Shows a course-fee screen with a usable amount, a used amount and a paged coupon list, all fed
 * by CourseFeeVM. initView wires pull-to-refresh and load-more so that each gesture sets page and
 * calls loadFee. initData observes the fee LiveData and merges each result into coupons, replacing
 * or appending rows according to page. The listeners and the observer share page, coupons, adapter
 * and currentMoney, and the adapter is only created once the first non-empty result arrives.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.CourseFeeCouponInfo
import com.zalravia.universal.R
import com.zalravia.universal.adapter.CourseFeeCouponAdapter
import com.zalravia.universal.mvvm.viewmodel.CourseFeeVM
import kotlinx.android.synthetic.main.activity_courese_fee.*
import unnamed.CourseFeeRulesDialog
import unnamed.VipPayedCourseCoin
import unnamed.openVipPage
import java.math.BigDecimal

class CourseFeeActivity : CommonVMActivity<CourseFeeVM>() {


    private var adapter: CourseFeeCouponAdapter? = null
    /**
     * 1-based page number, set before each request and read by the observer to decide between
     * replacing and appending rows.
     */
    private var page = 1
    private val coupons = ArrayList<CourseFeeCouponInfo>()
    /**
     * Last usable amount at scale 2. It starts at zero, so the details row opens the VIP page
     * until data has arrived.
     */
    private var currentMoney=BigDecimal(0)

    override fun getLayoutId(): Int {
        return R.layout.activity_courese_fee
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 返回
        rl_back.setOnClickListener { finish() }
        tv_course_fee_rules.setOnClickListener {
            var dialog = CourseFeeRulesDialog(this)
            dialog.show()
        }
        refresh_course_fee.setOnRefreshListener {
            page = 1
            viewModel.loadFee(page)
        }
        // 上拉加载
        refresh_course_fee.setOnLoadMoreListener {
            page += 1
            viewModel.loadFee(page)
        }
        // 详情
        rl_course_fee_details.setOnClickListener {
            // compareTo is used instead of equals because equals also compares scale, so 0 and
            // 0.00 would not be equal.
            if (BigDecimal(0).compareTo(currentMoney) ==0) {
                openVipPage(
                    VipPayedCourseCoin.courseCoinPage(),
                    "renrabex_app_vip_course_coin"
                )
                return@setOnClickListener
            }
            startActivity(Intent(this, CourseFeeDetailsActivity::class.java))
        }
    }

    override fun initData() {
        // Both amounts arrive as integers, are divided by 100 and are rounded half-up to two
        // decimals: for example, 1234 becomes 12.34 and 5 becomes 0.05.
        viewModel.fee.observe(this, { info ->
            currentMoney= BigDecimal(info.usableFee).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
            if (BigDecimal(0).compareTo(currentMoney) ==0) {
                tv_course_fee_tips.text="去获得购课金"
            }
            //更新UI
            val currentMoneyText = currentMoney.toPlainString() + "<font><small><small>元</small></small></font>"
            val totalMoney = BigDecimal(info.usedFee).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
            val totalMoneyText = totalMoney.toPlainString() + "<font><small><small>元</small></small></font>"
            // fromHtml renders the trailing 元 in a smaller font than the number.
            tv_current_money.text=Html.fromHtml(currentMoneyText)
            tv_total_save_money.text=Html.fromHtml(totalMoneyText)
            //是否有数据
            if (info.list.isEmpty()) {
                // An empty first page clears the rows and shows the empty view. An empty later page
                // keeps the current rows.
                if (page == 1) {
                    coupons.clear()
                    adapter?.notifyDataSetChanged()
                }
                if (coupons.isEmpty()) {
                    empty_course_fee.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    empty_course_fee.setDetailText("您还没有获得购课金哦～")
                    empty_course_fee.visibility=View.VISIBLE
                }
                if (page == 1) {
                    refresh_course_fee.finishRefresh()
                } else {
                    refresh_course_fee.finishLoadMoreWithNoMoreData()
                }
            } else {
                empty_course_fee.visibility=View.GONE
                // The first non-empty result builds the adapter over coupons and attaches the
                // layout manager, whatever the current page is.
                if (adapter == null) {
                    coupons.addAll(info.list)
                    adapter = CourseFeeCouponAdapter(this, coupons)
                    rv_course_fee.layoutManager = LinearLayoutManager(this)
                    rv_course_fee.adapter = adapter
                    refresh_course_fee.finishRefresh()
                } else {
                    if (page == 1) {
                        coupons.clear()
                        coupons.addAll(info.list)
                        adapter?.notifyDataSetChanged()
                        refresh_course_fee.finishRefresh()
                    } else {
                        // The insert start is the row count before appending: with 10 rows and 5
                        // new ones, positions 10 to 14 are announced.
                        val oldPostion = coupons.size
                        coupons.addAll(info.list)
                        adapter?.notifyItemRangeInserted(oldPostion, info.list.size)
                        refresh_course_fee.finishLoadMore()
                    }
                }
            }
        })
        // The observer is registered first, and then page 1 is requested.
        viewModel.loadFee(page)
    }


    override fun getPageName(): String {
        return "购课金页面"
    }
}
