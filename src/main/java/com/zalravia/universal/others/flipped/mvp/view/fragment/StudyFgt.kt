/*
 * Runs a study screen that shows an ad banner, a horizontal strip of free units and a vertical
 * list of the user's courses whose rows can be deleted by swiping, under a collapsing header whose
 * toolbar title appears as it collapses. initView builds the header, both lists and their
 * adapters. initData then asks the presenter for ads and free units, and for the course list only
 * when a session token exists. The FlippedHomeView callbacks fill the adapters, and EventBus
 * events reload the courses and the avatar. A swipe delete stores the row index, sends the course
 * number to the presenter and removes the row in showHttpStatus.
 */
package com.zalravia.universal.others.flipped.mvp.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.FgtStudyAdapter
import com.zalravia.universal.others.flipped.adapter.FgtStudyHeadAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpFragment
import com.zalravia.universal.others.flipped.bean.ADVData
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreshFgtStudyRcv
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreshMainBottomBar
import com.zalravia.universal.others.flipped.mvp.view.activity.AIPartListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.AIUnitListActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity
import com.zalravia.universal.others.flipped.mvp.view.activity.UserInfoActivity

import org.greenrobot.eventbus.Subscribe
import com.bumptech.glide.request.RequestOptions
import org.greenrobot.eventbus.ThreadMode

import unnamed.EventBusHelper
import unnamed.FlippedHomeModel
import unnamed.FlippedHomeModelImpl
import unnamed.FlippedHomePresenter
import unnamed.FlippedHomeView
import unnamed.ImageLoader
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.RouteNavigator
import unnamed.UserSession

/**
 * Acts as its own MVP view, because createView returns this, and also as the click and
 * pull-to-refresh listener for its own widgets.
 */
class StudyFgt : BaseMvpFragment<FlippedHomeModel, FlippedHomeView, FlippedHomePresenter>(),
        FlippedHomeView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Course list adapter created in initCourseList. It stays null until initView has run, which
     * is why the callbacks reach it through safe calls.
     */
    private var contentAdapter: FgtStudyAdapter? = null
    /**
     * Created in initCourseList and installed as the course adapter's empty view. initData and
     * onError use it for the login prompt and for error states.
     */
    private var emptyView: QMUIEmptyViewCustom? = null
    private var headAdapter: FgtStudyHeadAdapter? = null
    private var studyInflater: LayoutInflater? = null
    /**
     * Backing lists given to the adapters when they are built; later data comes in through
     * replaceData instead of being assigned here.
     */
    private var courses: ArrayList<CourseInfoBean> = ArrayList()
    private var units: ArrayList<UnitListBean> = ArrayList()
    /**
     * Row whose delete request is in flight. Set by the swipe menu click and read by
     * showHttpStatus when the result arrives.
     */
    private var selectedPosition = 0

    /**
     * A null or empty list hides the banner; any other list builds it.
     */
    override fun showAds(list: List<ADVData>?) {
        if (list == null || list.size == 0) {
            hideBanner()
        } else {
            initBanner(list)
        }
    }

    override fun initView(view: View) {
        studyInflater = LayoutInflater.from(hostActivity)
        initTopbar()
        requireView().findViewById<TextView>(R.id.tv_add_course)?.setOnClickListener(this)

        // The collapsed toolbar and its title show only once the header has scrolled fully away
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                val totalScrollRange = appBarLayout.totalScrollRange
                // The offset runs from 0 when expanded to -totalScrollRange when collapsed, so the
                // ratio runs from 0 to 1. With a range of 300 and an offset of -150 the ratio is
                // 0.5.
                val collapseRatio = Math.abs(i).toFloat() / totalScrollRange.toFloat()
                val toolbar = requireView().findViewById<Toolbar>(R.id.topbar)
                if (toolbar != null) {
                    // The visibility checks make these branches act only on the change into a
                    // fully expanded or fully collapsed state, not on every offset event.
                    if (collapseRatio == 0.0f) {
                        val titleView = requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title)
                        if (titleView.visibility != View.GONE) {
                            titleView.visibility = View.GONE
                            toolbar.visibility = View.INVISIBLE
                            toolbar.setBackgroundColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    (R.color.base_transparent)
                                )
                            )
                        }
                    } else if (collapseRatio == 1.0f) {
                        val titleView = requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title)
                        if (titleView.visibility != View.VISIBLE) {
                            titleView.visibility = View.VISIBLE
                            toolbar.visibility = View.VISIBLE
                            toolbar.setBackgroundColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    (R.color.base_window_bg_white)
                                )
                            )
                        }
                    } else {
                        // Between the two ends only the title's alpha follows the ratio and
                        // visibility stays as the last end state left it. A title hidden at 0
                        // therefore stays hidden until the ratio reaches exactly 1, then fades out
                        // as the header expands again.
                        requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title).setAlpha(
                            collapseRatio
                        )
                    }
                }
            })
        // initCourseList creates emptyView, and initData checks emptyView for null before showing
        // the login prompt.
        initUnitList()
        initCourseList()
        initRefresh()
    }

    override fun initData(bundle: Bundle?) {
        // Ads and free units load whether or not the user is logged in; the avatar and the courses
        // below need a token.
        presenter.loadAds()
        presenter.loadFreeUnits()
        val currentUser = UserSession.CurrentUser
        val token = currentUser.token
        // With no token the empty view offers a login action, and the method returns before
        // loading the avatar or the courses.
        if (token == null || token.length == 0) {
            if (emptyView != null) {
                emptyView!!.showEmptyWithAction(QMUIEmptyViewCustom.TYPE_NO_DUBBING) { view ->
                    hostActivity.mStartActivity(
                        RenrabexLoginActivity::class.java
                    )
                }
                return
            }
            return
        }
        // Loads the avatar from the current user's head portrait with the shared avatar options
        // into the header image.
        Glide.with(this).load(currentUser.userInfo?.headPortrait)
            .apply(ImageLoader.avatarOptions).into(
                requireView().findViewById<QMUIRadiusImageView>(
                    R.id.iv_head_headview
                )
            )
        presenter?.loadCourses()
    }

    override fun createModel(): FlippedHomeModel {
        return FlippedHomeModelImpl()
    }

    override fun createPresenter(): FlippedHomePresenter {
        return FlippedHomePresenter()
    }

    override fun createView(): FlippedHomeView {
        return this
    }

    /**
     * Read by the swipe menu creator and the menu click listener to reach the current course data.
     */
    fun getContentAdapter(): FgtStudyAdapter? {
        return contentAdapter
    }

    fun hideBanner() {
        view?.findViewById<BGABanner>(R.id.head_baBanner)?.visibility = View.GONE
    }

    /**
     * The error code is passed straight through as the empty view's type, with an action that does
     * nothing.
     */
    override fun onError(code: Int, message: String?) {
        if (emptyView != null) {
            emptyView!!.showEmptyWithAction(code) { }
        }
    }

    fun initUnitList() {
        val linearLayoutManager = LinearLayoutManager(hostActivity)
        // Horizontal layout, so free units scroll sideways in the header.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        this.units = ArrayList<UnitListBean>()
        requireView().findViewById<RecyclerView>(R.id.rcv_head)?.setLayoutManager(linearLayoutManager)
        headAdapter = FgtStudyHeadAdapter(R.layout.fgt_study_rcv_head_item, units)
        headAdapter?.bindToRecyclerView(requireView().findViewById(R.id.rcv_head))
        headAdapter?.disableLoadMoreIfNotFullPage()
        headAdapter?.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT)
        headAdapter?.setEnableLoadMore(false)
        // A logged-in tap opens the part list for the tapped unit; without a token the tap opens
        // the login screen instead.
        headAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // A missing token is treated as empty, so the logged-out branch handles both null
                // and "".
                val token: String = UserSession.CurrentUser.token ?: ""
                if (token.isNotEmpty()) {
                    var unitListBean: UnitListBean? = null
                    headAdapter?.getData()?.let {
                        unitListBean = it[i]
                    }
                    val intent = Intent(hostActivity, AIPartListActivity::class.java)
                    intent.putExtra(IntentExtras.getParams(), unitListBean)
                    startActivity(intent)
                    return
                }
                hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
            }
        })
    }

    /**
     * On success the stored row is removed. The title count is refreshed either way, so with three
     * courses a successful delete shows a count of 2 and a failed one still shows 3.
     */
    override fun showHttpStatus(isSucceed: Boolean) {
        if (isSucceed) {
            contentAdapter?.remove(selectedPosition)
        }
        requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title).text =
            "我的课程(" + contentAdapter?.data?.size + ")"
        // After the last course is removed, the empty view switches to its plain empty type.
        if (contentAdapter?.data != null && contentAdapter!!.data.size == 0) {
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
        }
    }

    /**
     * The toolbar starts invisible to match the expanded header, and the offset listener in
     * initView reveals it on collapse.
     */
    fun initTopbar() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_topbar_back).visibility = View.INVISIBLE
        val toolbar: Toolbar = requireView().findViewById<Toolbar>(R.id.topbar)
        toolbar.visibility = View.INVISIBLE
        requireView().findViewById<QMUIRadiusImageView>(R.id.iv_head_headview)?.setOnClickListener(this)
        requireView().findViewById<CustomFontTextView>(R.id.tv_head_title).text = getString(
            R.string.main_nav_study)
        // Title without a count until showCourses or showHttpStatus adds one.
        requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = "我的课程"
    }

    fun initCourseList() {
        val linearLayoutManager = LinearLayoutManager(hostActivity)
        // Vertical layout for the course rows inside the swipe-enabled list.
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        this.courses = ArrayList<CourseInfoBean>()
        requireView().findViewById<SwipeRecyclerView>(R.id.rcvList).setLayoutManager(linearLayoutManager)
        contentAdapter = FgtStudyAdapter(R.layout.fgt_study_rcv_content_item, courses)
        // Each existing course row gets a delete item in its right swipe menu
        val menuCreator: SwipeMenuCreator = object : SwipeMenuCreator {
            override fun onCreateMenu(swipeMenu: SwipeMenu, swipeRightMenu: SwipeMenu, i: Int) {
                try {
                    // The item is added only when i indexes an existing, non-null course. With
                    // three courses, positions 0 to 2 get a menu and position 3 gets none.
                    if (getContentAdapter()?.data != null && getContentAdapter()?.data!!.size - 1 >= i && (getContentAdapter()?.data?.size ?: 0) > 0 && getContentAdapter()?.data!![i] != null) {
                        val swipeMenuItem = SwipeMenuItem(hostActivity)
                        swipeMenuItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        swipeMenuItem.setBackground(R.color.base_transparent)
                        swipeMenuItem.setImage(R.drawable.svg_common_rcv_delete)
                        // Width set to 70 * 4 = 280.
                        swipeMenuItem.setWidth(70 * 4)
                        swipeRightMenu.addMenuItem(swipeMenuItem)
                    }
                } catch (e: Exception) {
                    // A failure while building the menu is logged and swallowed, so that row
                    // simply has no delete item.
                    MutedLog.error(e.message ?: "")
                }
            }
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.rcvList).setSwipeMenuCreator(menuCreator)
        requireView().findViewById<SwipeRecyclerView>(R.id.rcvList).setOnItemMenuClickListener(
            object : OnItemMenuClickListener {
                override fun onItemClick(swipeMenuBridge: SwipeMenuBridge, i: Int) {
                    // The menu is closed before the request, so the row is back in place when
                    // showHttpStatus removes it.
                    swipeMenuBridge.closeMenu()
                    swipeMenuBridge.direction
                    swipeMenuBridge.position
                    MutedLog.debug("position:$i")
                    // Stored before the request so showHttpStatus removes the same row later.
                    selectedPosition = i
                    // The tapped row's course number becomes the request body under the key
                    // coursesNo. With no data the value is null.
                    val courseInfoBean: CourseInfoBean? = if (getContentAdapter()?.data != null) {
                        getContentAdapter()!!.data[i] as CourseInfoBean
                    } else {
                        null
                    }
                    val jSONObject: JSONObject = JSONObject()
                    jSONObject["coursesNo"] = courseInfoBean?.coursesNo
                    presenter?.loadWithParams(jSONObject)
                }
            }
        )
        contentAdapter?.bindToRecyclerView(requireView().findViewById<SwipeRecyclerView>(R.id.rcvList))
        contentAdapter?.disableLoadMoreIfNotFullPage()
        // emptyView is built here, before setEmptyView, and the !! below relies on that order.
        emptyView = QMUIEmptyViewCustom(hostActivity, java.lang.Boolean.FALSE)

        contentAdapter?.setEmptyView(emptyView!!)
        contentAdapter?.setEnableLoadMore(false)
        contentAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Opens the unit list for the tapped course, passing its course number under the
                // course number extra key.
                val courseInfoBean: CourseInfoBean = contentAdapter?.data!![i]
                hostActivity.startActivityWithParams(AIUnitListActivity::class.java,
                    arrayListOf<Pair<String, Any?>>(IntentExtras.getCourseNo() to courseInfoBean.coursesNo))
            }
        })
        contentAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {}
        })
        contentAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {}
        }, requireView().findViewById<SwipeRecyclerView>(R.id.rcvList))
    }

    /**
     * Replaces the free unit strip with the new list.
     */
    override fun showFreeUnits(unitsList: List<UnitListBean>) {
        headAdapter?.replaceData(unitsList)
    }

    fun initRefresh() {
        // Pull-to-refresh is turned off here, and onRefresh only stops the spinner, so no data is
        // reloaded through this path.
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(
            ContextCompat.getColor(
                hostActivity,
                (R.color.themeColor)
            )
        )
    }

    /**
     * Sets the title count from the new list and then replaces the rows, for example "(4)" for
     * four courses.
     */
    override fun showCourses(list: List<CourseInfoBean>) {
        requireView().findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = "我的课程(" + list.size + ")"
        contentAdapter?.replaceData(list)
        // Marks the list as fully loaded, in line with loading more being disabled in
        // initCourseList.
        contentAdapter?.loadMoreEnd()
    }

    /**
     * Lets other code choose which row showHttpStatus removes on the next successful result.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun initBanner(list: List<ADVData>) {
        // An empty list leaves the banner untouched. showAds already hides it in that case.
        if (list.size == 0) {
            return
        }
        // A null image URL becomes "", which keeps imageUrls the same length as list, so banner
        // index i still matches list[i] in the click delegate. The tips list stays empty.
        val imageUrls: ArrayList<String> = ArrayList()
        val tips: ArrayList<String> = ArrayList()
        list.forEachIndexed { _, aDVData ->
            imageUrls.add(aDVData.adImgUrl ?: "")
        }
        view?.findViewById<BGABanner>(R.id.head_baBanner)?.setAdapter(object : BGABanner.Adapter<ImageView?, String?> {
            override fun fillBannerItem(banner: BGABanner, imageView: ImageView?, str: String?, i: Int) {
                // Each image is stretched to fill its banner item.
                imageView?.scaleType = ImageView.ScaleType.FIT_XY
                imageView?.adjustViewBounds = true
                Glide.with(this@StudyFgt).load(str)
                    .apply(RequestOptions()).into(imageView!!)
            }
        })
        // Autoplay only with more than one image, so a single ad stays still.
        view?.findViewById<BGABanner>(R.id.head_baBanner)?.setAutoPlayAble(imageUrls.size > 1)
        // A tap on banner item i opens a web page built from the redirect URL and title of the ad
        // at the same index.
        view?.findViewById<BGABanner>(R.id.head_baBanner)?.setDelegate(BGABanner.Delegate<View, Any?> { bGABanner, itemView, any, i ->
            RouteNavigator.openWebWithTitle(
                java.lang.String.valueOf(list[i].adRedirectUrl),
                java.lang.String.valueOf(list[i].adTitle)
            )
        })
        view?.findViewById<BGABanner>(R.id.head_baBanner)?.setData(imageUrls, tips)
    }

    /**
     * Clicks are told apart by comparing the clicked view with the looked-up views by identity.
     */
    override fun onClick(view: View) {
        if (view === requireView().findViewById<View>(R.id.iv_head_headview)) {
            // The avatar opens user info when logged in and the login screen otherwise.
            if (UserSession.CurrentUser.isLogin) {
                hostActivity.mStartActivity(UserInfoActivity::class.java)
            } else {
                hostActivity.mStartActivity(RenrabexLoginActivity::class.java)
            }
        } else if (view === requireView().findViewById<View>(R.id.tv_add_course)) {
            // The add-course label posts an event carrying 1 for subscribers of the main bottom
            // bar.
            EventBusHelper.getInstance().post(EventRefreshMainBottomBar(1))
        }
    }

    /**
     * Priority 1 and POSTING mode: the handler runs on the posting thread and reloads both the
     * avatar and the course list after user info changes.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onEventMessage(eventRefreshUserInfo: EventRefreshUserInfo) {
        Glide.with(this).load(UserSession.CurrentUser.userInfo?.headPortrait)
            .apply(ImageLoader.avatarOptions).into(
                requireView().findViewById<View>(
                    R.id.iv_head_headview
                ) as QMUIRadiusImageView
            )
        presenter?.loadCourses()
    }

    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }

    /**
     * Delivered on the main thread; it only reloads the course list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventRefreshFgtStudyRcv: EventRefreshFgtStudyRcv) {
        presenter?.loadCourses()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Layout inflated for this fragment; every view looked up above comes from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.study_fragment
    }
}
