/*
 * Shows the English dubbing home screen: a clickable header card above a two-column grid of
 * material and advert sections. The grid is filled by DubMainActPresenter.loadDubModules, which
 * runs from loadData, from pull-to-refresh and from the empty view's retry action. Results come
 * back through showSectionList, and failures through onError. initView must inflate headView
 * before initRecyclerView, because the adapter attaches that header during setup.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.DubMainRcvAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import unnamed.DimenUtil
import unnamed.DubMainActPresenter
import unnamed.ViewScope
import unnamed.StatusBarUtil
import unnamed.DubMainModelImpl
import unnamed.DubbingView
import unnamed.IntentExtras
import unnamed.ProgramLauncher
import unnamed.RouteNavigator

class DubMainActivity : BaseMvpActivity<ViewScope, DubbingView, DubMainActPresenter>(),
    DubbingView, SwipeRefreshLayout.OnRefreshListener {

    private var sectionList: ArrayList<DubMainSectionBean>? = null
    private var adapter: DubMainRcvAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    var headView: View? = null
    protected var inflater: LayoutInflater? = null

    override fun initView(savedInstanceState: Bundle?) {
        (getView(R.id.tv_topbar_title) as CustomFontTextView).text = "英语配音"
        inflater = LayoutInflater.from(this)
        // The header is inflated against cl_content only to get layout params. With attachToRoot
        // false, the adapter adds it to the list as its header instead.
        headView = inflater?.inflate(R.layout.act_dub_main_rcv_headview, (getView(R.id.cl_content) as ConstraintLayout), false)
        val ll_bg = headView?.findViewById<QMUILinearLayout>(R.id.qmui_ll_bg)
        // Rounds the header background's corners by 7 dp, converted to pixels for the current
        // screen density.
        ll_bg?.radius = DimenUtil.dp2px(7)
        headView?.setOnClickListener(View.OnClickListener {
            mStartActivity(DubMateriaClassifyActivity::class.java)
        })

        StatusBarUtil.initStatusBar(this)
        ProgramLauncher.sendPauseCommand(this)
        // Must run after headView is set, because initRecyclerView passes it to setHeaderView.
        initRecyclerView()
        initRefresh()
    }


    override fun createModel(): ViewScope {
        return DubMainModelImpl()
    }

    override fun createPresenter(): DubMainActPresenter {
        return DubMainActPresenter()
    }


    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        // An empty backing list, so the grid starts with only the header and the empty view until
        // showSectionList replaces the data.
        sectionList = java.util.ArrayList<DubMainSectionBean>()
        // Two spans per row, so section items sit two across the screen.
        val linearLayoutManager = GridLayoutManager(this@DubMainActivity, 2)
        (getView(R.id.rcvList) as RecyclerView).layoutManager = linearLayoutManager
        adapter = DubMainRcvAdapter(
            R.layout.act_dub_main_rcv_item_head,
            sectionList!!
        ).apply {
            bindToRecyclerView((getView(R.id.rcvList) as RecyclerView))
        }
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(this)
        adapter?.emptyView = emptyView
        adapter?.setHeaderView(headView)
        // Keeps the header visible while the empty view is showing, but hides any footer, so the
        // classification card can still be tapped while the list is empty or has failed to load.
        adapter?.setHeaderFooterEmpty(true,false)
        adapter?.setEnableLoadMore(false)
        // The clicked entry's itemType decides the target. DUB opens DubMaterialDetailActivity
        // with the materialNo under IntentExtras.keyName_dubMainAct, ADV opens a web page with the
        // advert's URL and title, and any other type does nothing.
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val dubMainSectionBean = this@DubMainActivity.adapter?.data!![position] as DubMainSectionBean
                if (dubMainSectionBean.materialDetailDatas?.itemType == DubMainSectionBean.DUB) {
                    openActivity(DubMaterialDetailActivity::class.java,
                        bundleOf(
                            IntentExtras.keyName_dubMainAct to dubMainSectionBean.materialDetailDatas
                                ?.materialNo
                        )
                    )
                } else if (dubMainSectionBean.materialDetailDatas?.itemType == DubMainSectionBean.ADV) {
                    RouteNavigator.openWebWithTitle(dubMainSectionBean.materialDetailDatas?.adRedirectUrl,
                        dubMainSectionBean.materialDetailDatas?.adTitle
                    )
                }
            }

        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            val data = this@DubMainActivity.adapter?.data
            if (data != null) {
                val bean = data[position] as DubMainSectionBean
            }
        })

    }

    /**
     * Sets this activity as the refresh listener and tints the spinner with themeColor.
     */
    fun initRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout)!!.setOnRefreshListener(this)
        (getView(R.id.spl_refresh) as SwipeRefreshLayout)!!.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.themeColor
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The spinner is turned off at once rather than when data arrives, so a pull shows no progress
     * while loadDubModules is running.
     */
    override fun onRefresh() {
        (getView(R.id.spl_refresh) as SwipeRefreshLayout)!!.isRefreshing = false
        presenter?.loadDubModules()
    }

    /**
     * replaceData swaps the whole list for the new sections. An empty list leaves only the header
     * and the empty view.
     */
    override fun showSectionList(dubMainDatas: java.util.ArrayList<DubMainSectionBean>) {
        adapter?.replaceData(dubMainDatas)
    }

    /**
     * Shows the error code and message in the empty view. Its action reruns the same
     * loadDubModules request as loadData and pull-to-refresh.
     */
    override fun onError(errorCode: Int, errorMsg: String?) {
        emptyView?.showEmptyWithActionAndText(
            errorCode, errorMsg
        ) {
            presenter?.loadDubModules()
        }
    }

    override fun loadData() {
        presenter?.loadDubModules()
    }

    override fun createView(): DubbingView {
        return this
    }


    // Caches looked-up views by id
    val viewMap: MutableMap<Int, View?> = mutableMapOf()
    /**
     * Each id is looked up with findViewById once and kept. Ids that are not found are not stored,
     * so a later call searches again.
     */
    override fun getView(id: Int): View? {
        var view = viewMap[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewMap.put(id, view)
            }
        }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dub_main
    }

    override fun getPageTitle(): String {
        return "配音-首页"
    }
}
