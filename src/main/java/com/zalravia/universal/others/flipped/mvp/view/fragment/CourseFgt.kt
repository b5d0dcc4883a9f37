/*
 * Shows a course tab: a vertical list of courses with a header holding a title bar and an ad
 * banner. The first time the fragment becomes visible, and on each pull-to-refresh, it asks the
 * presenter for both ads and courses. Results come back through showAdvs and showCourseList, and
 * failures through onError, which all update the shared header, adapter and refresh spinner.
 * Tapping a course opens the unit list for that course number, and tapping a banner image opens
 * that ad's web page.
 */
package com.zalravia.universal.others.flipped.mvp.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.FgtCourseAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpFragment
import com.zalravia.universal.others.flipped.bean.ADVData
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.zalravia.universal.others.flipped.mvp.view.activity.AIUnitListActivity
import kotlinx.android.synthetic.main.course_fragment.*
import unnamed.AdvBaseView
import unnamed.AdvModel
import unnamed.AdvPresenter
import unnamed.AdvView
import unnamed.ImageLoader
import unnamed.IntentExtras
import unnamed.RouteNavigator

/**
 * 课程
 */
class CourseFgt : BaseMvpFragment<AdvBaseView, AdvView, AdvPresenter>(), AdvView,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Empty list handed to the adapter as its starting data in initRecyclerView; nothing else here
     * writes it.
     */
    private var courseList:ArrayList<CourseInfoBean>? = null
    private var adapter:FgtCourseAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    /**
     * Makes setUserVisibleHint start the initial load only once; later loads come from
     * pull-to-refresh or the empty view's retry action.
     */
    private var isFirstLoad = true

    override fun createView(): AdvView = this
    override fun createModel(): AdvBaseView {
        return AdvModel();
    }

    override fun createPresenter(): AdvPresenter {
        return AdvPresenter();
    }

    /**
     * Stops the spinner and turns the adapter's empty view into an error state for the given code;
     * its retry action reloads only the course list, not the ads.
     */
    override fun onError(code: Int, msg: String?) {
        spl_refresh.isRefreshing = false
        emptyView?.showEmptyWithAction(code) {
            presenter?.loadCourseList()
        }
    }

    /**
     * One or more ads fill and show the banner; an empty list hides it, leaving just the title in
     * the header.
     */
    override fun showAdvs(datas: List<ADVData>) {
        if (datas != null && datas.size > 0){
            setupBanner(datas)
        }else {
            hideBanner()
        }
    }

    /**
     * The refresh spinner is stopped here when the course list arrives, and in onError on failure.
     */
    override fun showCourseList(datas: List<CourseInfoBean>) {
        spl_refresh.isRefreshing = false

        // The header is set to stay visible on an empty list, so the title bar and banner remain
        // even when zero courses arrive.
        adapter?.replaceData(datas)
    }

    override fun initData(mSavedInstanceState: Bundle?) {

    }

    /**
     * The header is inflated with cl_content only for layout params (attachToRoot false), and the
     * adapter attaches it later. It must exist before initRecyclerView runs, since setHeaderView
     * uses headView.
     */
    override fun initView(view: View) {
        courseInflater = LayoutInflater.from(hostActivity)// 导入布局
        headView = courseInflater?.inflate(R.layout.fgt_course_rcv_headview,
            cl_content, false) // 嵌入布局
        titleView = headView?.findViewById<TextView>(com.zalravia.common.R.id.tv_topbar_title)
        topbarImage = headView?.findViewById<ImageView>(R.id.iv_topbar_headview)
        banner = headView?.findViewById<BGABanner>(R.id.banner_adv)
        titleView?.text = getString(R.string.main_nav_course)
        topbarImage?.visibility = View.GONE

        initRecyclerView()
        initRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.course_fragment
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val linearLayoutManager =
            LinearLayoutManager(hostActivity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        //设置RecyclerView的方向为垂直方向

        courseList = arrayListOf()
        rcvList.layoutManager = linearLayoutManager
        // The `!!` holds because courseList was assigned on the line above; bindToRecyclerView
        // also sets the adapter on rcvList.
        adapter = FgtCourseAdapter(R.layout.fgt_course_rcv_item,courseList!!)
            .also { it.bindToRecyclerView(rcvList) }
        adapter?.disableLoadMoreIfNotFullPage()
        // Kept in a field so onError can later switch this same view into its error and retry
        // state.
        emptyView=QMUIEmptyViewCustom(hostActivity)
        adapter?.emptyView = emptyView

        adapter?.setHeaderView(headView)
        // The first flag keeps the header shown while the list is empty, so the banner sits above
        // the empty or error view.
        adapter?.setHeaderFooterEmpty(true, false)
        adapter?.setHeaderFooterEmpty(true, false)
        // Paging is off; each showCourseList call supplies the whole list.
        adapter?.setEnableLoadMore(false)

        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean    = this@CourseFgt.adapter?.data!![position] as CourseInfoBean
                hostActivity.openActivity(AIUnitListActivity::class.java,
                    bundleOf(IntentExtras.getCourseNo() to bean.coursesNo))
            }

        //设置item子view的点击事件
        adapter?.setOnItemChildClickListener { adapter, view, position ->
        }
    }

    /**
     * 刷新
     */
    private fun initRefresh() {
        // This fragment receives the pull-to-refresh callback in onRefresh, and the spinner uses
        // the theme color.
        spl_refresh.setOnRefreshListener(this)
        spl_refresh.setColorSchemeColors(ContextCompat.getColor(hostActivity, R.color.themeColor))
    }

    /**
     * Only showCourseList or onError clear the spinner, so an ads result alone leaves it spinning.
     */
    override fun onRefresh() {
        presenter?.loadAdvs()
        presenter?.loadCourseList()
    }


    private var headView: View? = null
    private var titleView: TextView? = null
    private var topbarImage: ImageView? = null
    private var courseInflater: LayoutInflater? = null
    private var banner: BGABanner? = null

    private fun hideBanner() {
        banner?.visibility = View.GONE
    }
    /**
     * Image URLs are collected in the same order as the ads, so banner position i maps to datas[i]
     * in the click delegate; a null URL becomes an empty string. choiceHint stays empty, so no
     * captions are shown.
     */
    private fun setupBanner(datas: List<ADVData>) {
        if (datas.isEmpty()) return
        banner?.visibility = View.VISIBLE

        var choice = arrayListOf<String>()
        var choiceHint = arrayListOf<String>()

            for ((index, item) in datas.withIndex()){
                choice.add(item.adImgUrl.orEmpty())
            }

        /**
         * banner内部图片的加载需要开发者自己实现
         */
        banner?.setAdapter(BGABanner.Adapter<ImageView?, String?> { banner, itemView, model, position ->
            itemView?.scaleType = ImageView.ScaleType.FIT_XY
            itemView?.adjustViewBounds = true
            // Each page's URL is loaded with Glide into the banner's ImageView and stretched to
            // fill it (FIT_XY).
            Glide.with(hostActivity).load(model).apply(RequestOptions())
                .into(itemView!!)
        })

        // Auto-play runs only with more than one image: three ads rotate, one ad stays still.
        banner?.setAutoPlayAble(choice.size > 1)
        /**
         * Banner内部图片点击事件
         */
        banner?.setDelegate(BGABanner.Delegate<ImageView?, String?> { banner, itemView, model, position ->
            RouteNavigator.openWebWithTitle(datas[position].adRedirectUrl.toString(),datas[position].adTitle.toString())
        })

        /**
         * 绑定图片url和文字提示内容，如果不想显示文字则第二个参数传空即可。
         */
        banner?.setData(choice, choiceHint)

    }


    /**
     * Loading waits until the fragment is first shown to the user, then fetches ads and courses
     * together.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isFirstLoad && isVisibleToUser){
            isFirstLoad = false
            presenter?.loadAdvs()
            presenter?.loadCourseList()
        }
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }

}
