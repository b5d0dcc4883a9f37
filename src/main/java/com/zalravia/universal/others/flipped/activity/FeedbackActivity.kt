/*
 * Shows the feedback screen with a four-column grid of attachment slots. setupRecycler builds a
 * list of three image items followed by one add item. It binds that list through
 * FeedbackRcyAdapter to rcvList, turns off load-more and routes item clicks to onItemClick. The
 * title comes from getTitleText, set in initView.
 */
package com.zalravia.universal.others.flipped.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.FeedbackRcyAdapter
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.FeebackBean
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun getTitleText(): String = "意见反馈"

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_topbar_title.setText(getTitleText())
        setupRecycler()
    }

    private var adapter: FeedbackRcyAdapter? = null

    private var feedbackList:ArrayList<FeebackBean>? = null
    private fun setupRecycler() {
        // Four spans, so the three image slots and the add slot fill a single row.
        val gridLayoutManager = GridLayoutManager(this, 4)

        feedbackList = ArrayList()
        feedbackList?.add(FeebackBean(FeebackBean.FEEDBACK_RCV_ITEMTYPE_IAMGE))
        feedbackList?.add(FeebackBean(FeebackBean.FEEDBACK_RCV_ITEMTYPE_IAMGE))
        feedbackList?.add(FeebackBean(FeebackBean.FEEDBACK_RCV_ITEMTYPE_IAMGE))
        feedbackList?.add(FeebackBean(FeebackBean.FEEDBACK_RCV_ITEMTYPE_ADD))

        rcvList.apply {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            layoutManager = gridLayoutManager
        }
        // The non-null assertion holds because feedbackList is assigned just above.
        adapter = FeedbackRcyAdapter(feedbackList!!)
        adapter?.bindToRecyclerView(rcvList)
        // The item list is built locally and never paged, so load-more is switched off.
        adapter?.disableLoadMoreIfNotFullPage()
        adapter?.setEnableLoadMore(false)
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }

    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }
}
