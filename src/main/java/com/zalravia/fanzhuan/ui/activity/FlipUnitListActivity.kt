/*
 * Shows one course's units: a collapsing header with the course details, a paged unit list, and a
 * bottom bar that reopens the last studied unit. Every onResume reloads course info. The
 * course-info observer asks for page 1 only while pageNum is still 1, and later pages come from
 * load-more. The unitPages observer inserts an intro row on page 1, binds the page and advances
 * pageNum. On later resumes the clicked unit (currentPosition) and the one after it are fetched
 * again, and the unitsByNo observer swaps those rows in place. observeViewModel must have set
 * viewModel first, because every load goes through viewModel?.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.service.LoungerStudyReportService
import com.zalravia.common.http.repository.HttpRoutePushFactory
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.util.WechatUtil
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.FlipUnitListtRcyAdapter
import com.zalravia.fanzhuan.viewmodel.UnitListActViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.CourseTeacherBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.UnitInfoBean
import com.zalravia.library_model.bean.UnitListDatas
import kotlinx.android.synthetic.main.flip_activity_unit_list.*
import unnamed.ApiConfig
import unnamed.ApiObservable
import unnamed.ColorUtils
import unnamed.TitledConfirmDialog
import unnamed.CourseTypeFormatter
import unnamed.DisposableManager
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.MarketChannels
import unnamed.PageRouter
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.formatCount
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.setStatusBar
import unnamed.setTransparent
import unnamed.showToast
import java.util.ArrayList
import kotlin.math.abs

@Route(path = "/flip/unitList")
class FlipUnitListActivity : CommonActivity() {

    /**
     * Created in initRecyclerView. Its data list is what click handling, the unitsByNo replacement
     * and the onResume refresh index into.
     */
    private var adapter: FlipUnitListtRcyAdapter? = null
    private var unitList: ArrayList<UnitInfoBean>? = null
    private var courseNo: String? = ""
    private var courseInfo: CourseInfoBean? = null
    private var courseTeacher: CourseTeacherBean? = null
    /**
     * Index into adapter data of the last clicked unit. When an intro row was inserted on page 1,
     * it counts as index 0. onResume uses it to choose which units to refresh.
     */
    private var currentPosition: Int = 0
    /**
     * Page number sent with load-more. bindUnitPages sets it to the page just bound, and the
     * unitPages observer then adds one, so it names the next page to fetch.
     */
    private var pageNum = 1
    /**
     * Lets the first onResume load the last studied unit and the teacher info once, while later
     * resumes refresh only the clicked units.
     */
    private var firstResume = true
    private var emptyView: FlipQMUIEmptyViewCustom? = null

    /**
     * Top bar background once the header is fully collapsed. The cover's palette colour replaces
     * it, and the new value shows at the next full collapse.
     */
    private var themeColor = Color.parseColor("#D7B15E")

    var headView: View? = null
    private var layoutInflater: LayoutInflater? = null

    private var viewModel: UnitListActViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.flip_activity_unit_list
    }

    override fun initView(savedInstanceState: Bundle?) {

        setStatusBar()
        setTransparent()
        courseNo = IntentExtras.getStringExtra(intent, IntentExtras.intentKeyCourseNo())
        layoutInflater = LayoutInflater.from(this)
        // Inflated against col_content only for layout params and not attached. It becomes the
        // adapter header in initRecyclerView, and the course-info observer looks up the
        // add-teacher row inside it.
        headView = layoutInflater?.inflate(
            R.layout.flip_act_unitlist_rcv_headview,
            col_content,
            false
        )

        // Copies whatever teacher WeChat number the teacherInfo observer stored, or an empty
        // string before it arrives, and then shows the prompt dialog.
        tv_add_teacher?.setOnClickListener {
            ViewUtils.copyText(this, courseTeacher?.classTeacherWechatNum ?: "", false)
            showTeacherWechatCopiedDialog()
        }

        // alphaVal is the collapsed fraction. For example, offset -150 with a scroll range of 300
        // gives 0.5, so the title is half visible. The visibility checks mean the background is
        // set only when crossing fully expanded or fully collapsed, not on every offset change.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alphaVal: Float =
                abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            if (topbar != null) {
                if (alphaVal == 0f) {
                    if (tv_topbar_title.visibility != View.GONE) {
                        tv_topbar_title.visibility = View.GONE
                        topbar.setBackgroundColor(
                            ContextCompat.getColor(this, com.zalravia.common.R.color.base_transparent)
                        )
                    }
                } else if (alphaVal == 1f) {
                    if (tv_topbar_title.visibility != View.VISIBLE) {
                        tv_topbar_title.visibility = View.VISIBLE
                        topbar.setBackgroundColor(themeColor)
                    }
                } else {
                    tv_topbar_title.alpha = alphaVal
                }
            }
        })
        // Runs after headView is inflated, because initRecyclerView installs it as the adapter
        // header.
        initRecyclerView()
    }


    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        // 单元列表渲染
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        unitList = ArrayList()
        rcvList.layoutManager = layoutManager
        val rcyAdapter = FlipUnitListtRcyAdapter(unitList!!)
        adapter = rcyAdapter
        rcyAdapter.bindToRecyclerView(rcvList)
        // Load-more starts off and is switched on in onResume, so the first page comes only from
        // the course-info observer.
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(this)
        adapter?.setEmptyView(emptyView)
        adapter?.setHeaderView(headView)
        // Keeps the course header visible above the empty view when there are no units.
        adapter?.setHeaderFooterEmpty(true, false)
        adapter?.setEnableLoadMore(false)
        // Checks run in a fixed order: an intro link opens its page, then status 0 leads to the
        // sales page or login, then -1 shows the lock reason, and any other status routes by
        // course type. ViewUtils.isFastDoubleClick filters out rapid repeat clicks.
        adapter?.setOnItemClickListener { _, _, position ->
            if (!ViewUtils.isFastDoubleClick()) {
                // Stored before navigating so the next onResume can refresh this unit and the
                // following one.
                currentPosition = position
                val unitInfo = adapter?.data?.get(position)
                //关于精读
                if (!unitInfo?.courseIntroduction.isNullOrEmpty()) {
                    PageRouter.launchPage(
                        this,
                        unitInfo?.courseIntroduction ?: "",
                        unitInfo?.unitTitle
                    )
                }
                //未登录时先去登录
                else if (unitInfo?.unitStatus == 0) {
                    if (UserSession.isLoggedIn()) {
                        PageRouter.launchPageWithExtras(
                            this,
                            ApiConfig.instance.flippedSalesUrl + "?sourceAd=sample_app_flipped_course_unit",
                            source = MarketChannels.vipPayedFlipUnitList
                        )
                    } else {
                        RouteNavigator.navigate("/flip/LoginForPhoneActivity")
                    }
                }
                //已上锁
                else if (unitInfo?.unitStatus == -1) {
                    showToast(unitInfo.unitLockReason ?: "别急，你还有课程未完成，要循序渐进地学习喔")
                } else {
                    // Course types other than the three checked here do nothing.
                    val intent = Intent()
                    if (unitInfo != null) {
                        if (unitInfo.courseType == CourseInfoBean.COURSETYPE_ZHUXIU) {
                            intent.setClass(this, FlipMajorPartListActivity::class.java)
                            intent.putExtra(IntentExtras.intentKeyUnitNo(), unitInfo.unitNo)
                            startActivity(intent)
                        } else if (unitInfo.courseType == CourseInfoBean.COURSETYPE_FUXIU) {
                            intent.setClass(this, FlipPartListActivity::class.java)
                            intent.putExtra(IntentExtras.intentKeyUnitNo(), unitInfo.unitNo)
                            startActivity(intent)
                        } else if (unitInfo.courseType == CourseInfoBean.COURSETYPE_XINGQU) {
                            //兴趣课走单元路由
                            var httpRoutePushUtil: HttpRoutePushFactory = HttpRoutePushFactory.attachToActivity(this)
                            httpRoutePushUtil.requestUnit(unitInfo.unitNo ?: "")
                        }
                    }
                }
            }
        }


        adapter?.setOnItemChildClickListener { _, _, _ ->
        }

        // Requests the page held in pageNum, which the unitPages observer has already moved past
        // the last page bound.
        adapter?.setOnLoadMoreListener({
            viewModel?.loadUnitPages(buildRequestParams(true))
        }, rcvList)
        openRecyclerViewDivider(rcvList)
    }

    /**
     * 是否带上当前页码
     */
    fun buildRequestParams(isPageState: Boolean? = false): JSONObject {
        // Example: courseNo "C1" with isPageState true and pageNum 2 gives
        // {"courseNo":"C1","pageNum":2}. Without the flag only courseNo is sent. A null argument
        // fails at the !! below.
        val jsonObject = JSONObject()
        jsonObject.put("courseNo", courseNo)
        if (isPageState!!) {
            jsonObject["pageNum"] = pageNum
        }
        return jsonObject
    }

    override fun setListeners() {
    }

    /**
     * Called only from the unitPages observer, which increments pageNum right after this returns.
     */
    fun bindUnitPages(datas: UnitListDatas) {
        adapter?.loadMoreComplete()
        // A missing or zero page number leaves pageNum as it was.
        if (datas.pageNum != null && datas.pageNum != 0) {
            pageNum = datas.pageNum!!
        }
        // Page 1 replaces the whole list, so a reload after a retry does not duplicate rows. Any
        // other page appends.
        if (datas.pageNum == 1) {
            datas.list?.let { list ->
                adapter?.replaceData(list)
            }
        } else {
            datas.list?.let { list ->
                adapter?.addData(list)
            }
        }

        // Uses the page just bound, before the observer's increment. For example, with 3 pages,
        // binding page 3 gives 3 >= 3 and load-more ends. A null page count counts as 0, so it
        // ends after any page.
        if (pageNum >= (datas.pages ?: 0)) {
            adapter?.loadMoreEnd()
        }

        // The empty view is switched to no-data only when the adapter holds no rows at all after
        // binding.
        if (adapter?.data == null || adapter?.data!!.size == 0) {
            emptyView?.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
        }
    }

    fun showTeacherWechatCopiedDialog() {
        val builder = TitledConfirmDialog.Builder(this)
        builder.setTitle("已复制老师微信号").setTitleGravity(17)
        builder.setMessage("前往微信添加老师获取必备配套材料")
        builder.setPositiveButton("去添加") { dialog, _ ->
            WechatUtil.getOrInitWxApi().openWXApp()
            dialog.dismiss()
        }
        builder.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }


    override val isToolbarEnabled: Boolean
        get() = true


    override fun getPageTitle(): String? {
        return "主辅修-单元列表"
    }

    override fun observeViewModel() {
        // Sets the field every onResume load goes through, so loads before this point are skipped
        // by viewModel?.
        viewModel =
            ViewModelProvider(this)[UnitListActViewModel::class.java]
        // On a load error, load-more is marked failed and the empty view offers a retry. The retry
        // reloads last-study and course info without a page number, and the course-info observer
        // then fetches page 1 only if pageNum is still 1.
        viewModel?.emptyPageLiveData?.observe(this, Observer { emptyPageBean: EmptyPageBean ->
            adapter?.loadMoreFail()
            emptyView?.showEmptyTypeWithTextAndListener(emptyPageBean.pageType, emptyPageBean.errorStr) {
                viewModel?.loadUnitInfo(buildRequestParams())
                viewModel?.loadCourseInfo(buildRequestParams())
            }
        })
        //单元列表分页
        viewModel?.unitPages?.observe(this, Observer { datas: UnitListDatas ->
            // 有课程导论时，在第一页最前面插入导论条目
            if (!courseInfo?.courseIntroduction.isNullOrEmpty()) {
                // Only page 1 gets the intro row, so it appears once at the top. Status 1 keeps it
                // out of the locked branches, and its courseIntroduction makes item clicks open
                // the intro page. Because courseInfo is stored before the page request, the intro
                // is known here.
                if (datas.pageNum == 1) {
                    val introUnit = UnitInfoBean()
                    introUnit.courseIntroduction = courseInfo?.courseIntroduction
                    introUnit.unitStatus = 1
                    introUnit.unitNum = 0
                    introUnit.unitTitle = "课程导论"
                    datas.list?.add(0, introUnit)
                }
            }
            bindUnitPages(datas)
            pageNum++
        })
        //用返回的单元替换列表中同编号的单元
        viewModel?.unitsByNo?.observe(this, Observer { datas: UnitListDatas ->
            datas.list?.forEachIndexed { _, unitInfo ->
                if ((adapter?.data?.size ?: 0) > 0) {
                    val size = adapter?.data?.size ?: 0
                    for (i in 0 until size) {
                        val item = adapter?.data?.get(i)
                        if (unitInfo.unitNo.equals(item?.unitNo)) {
                            adapter?.data?.set(i, unitInfo)
                            val layoutManager = rcvList.layoutManager as LinearLayoutManager
                            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                            // Adapter positions include header rows. For example, with 1 header, i
                            // = 4 and last visible 6, position 5 <= 6 is notified. Rows past the
                            // last visible one are replaced in data only and bind when scrolled
                            // into view.
                            if ((adapter?.headerLayoutCount ?: 0) + i <= lastVisiblePosition) {
                                adapter?.notifyItemChanged(i + (adapter?.headerLayoutCount ?: 0))
                            }
                            break
                        }
                    }
                }
            }
        })

        //上次学习
        viewModel?.unitInfo?.observe(this, Observer { unitInfo: UnitInfoBean? ->
            if (unitInfo != null) {
                ll_bottom.visibility = View.VISIBLE
                tv_last_desc.text = "上次学习: Unit" + unitInfo.unitNum
                tv_last_gostudy.setOnClickListener {
                    // The bar requires login first and then follows the same order as the item
                    // click. The intro branch also starts LoungerStudyReportService with true.
                    if (UserSession.isLoggedIn()) {
                        if (!unitInfo.courseIntroduction.isNullOrEmpty()) {
                            LoungerStudyReportService.start(this, true)
                            PageRouter.launchPage(
                                this,
                                unitInfo.courseIntroduction ?: "",
                                unitInfo.unitTitle
                            )
                        } else if (unitInfo.unitStatus == 0) {
                            if (UserSession.isLoggedIn()) {
                                PageRouter.launchPageWithExtras(
                                    this,
                                    ApiConfig.instance.flippedSalesUrl + "?sourceAd=sample_app_flipped_course_unit",
                                    source = MarketChannels.vipPayedFlipUnitList
                                )
                            } else {
                                RouteNavigator.navigate("/flip/LoginForPhoneActivity")
                            }
                        } else if (unitInfo.unitStatus == -1) {
                            showToast(unitInfo.unitLockReason ?: "别急，你还有课程未完成，要循序渐进地学习喔")
                        } else {
                            val intent = Intent()
                            if (unitInfo.courseType == CourseInfoBean.COURSETYPE_ZHUXIU) {
                                intent.setClass(this, FlipMajorPartListActivity::class.java)
                                intent.putExtra(IntentExtras.intentKeyUnitNo(), unitInfo.unitNo)
                                startActivity(intent)
                            } else if (unitInfo.courseType == CourseInfoBean.COURSETYPE_FUXIU) {
                                intent.putExtra(IntentExtras.intentKeyUnitNo(), unitInfo.unitNo)
                                intent.setClass(this, FlipPartListActivity::class.java)
                                startActivity(intent)
                            } else if (unitInfo.courseType == CourseInfoBean.COURSETYPE_XINGQU) {
                                HttpRoutePushFactory.attachToActivity(this).requestUnit(unitInfo.unitNo ?: "")
                            }
                        }
                    } else {
                        RouteNavigator.navigate("/flip/LoginForPhoneActivity")
                    }
                }
            } else {
                ll_bottom.visibility = View.GONE
            }
        })

        // Only stored. It is read when tv_add_teacher is clicked.
        viewModel?.teacherInfo?.observe(this, Observer { teacher: CourseTeacherBean? -> courseTeacher = teacher })
        //课程信息
        viewModel?.courseInfo?.observe(this, Observer { courseInfo: CourseInfoBean ->
            this.courseInfo = courseInfo
            // Course info requests pages only until page 1 has been bound; later pages come from
            // load-more.
            if (pageNum == 1) {
                // Every onResume calls loadCourseInfo, but pages are requested here only while
                // pageNum is 1. This means until a page-1 result is bound and advances it, after
                // which load-more takes over.
                viewModel?.loadUnitPages(buildRequestParams(true))
            }
            tv_topbar_title.text = courseInfo.courseTitle
            tv_title.text = courseInfo.courseTitle
            tv_desc.text = courseInfo.courseDesc
            tv_label.text = courseInfo.courseShowLevel
            // A null course type is formatted as type 1.
            tv_labe2.text = CourseTypeFormatter.getTypeName(courseInfo.courseType ?: 1)
            tv_learning_num.text =
                (courseInfo.studyCount?.formatCount() ?: "") + " 人学习"
            val vipLevel = UserSession.getUserInfo()?.flippedVipLevel ?: 0
            // The add-teacher row in the header is shown only for users with a positive flipped
            // VIP level on major or minor courses. It is not hidden again if these conditions
            // later fail.
            if (vipLevel > 0 &&
                (courseInfo.courseType == CourseInfoBean.COURSETYPE_ZHUXIU ||
                        courseInfo.courseType == CourseInfoBean.COURSETYPE_FUXIU)
            ) {
                val addTeacherView = headView?.findViewById<LinearLayout>(R.id.ll_head_add_teacher)
                addTeacherView?.visibility = View.VISIBLE
                addTeacherView?.setOnClickListener {
                    PageRouter.launchPageWithExtras(
                        this,
                        ApiConfig.instance.teacherWechatUrl,
                        "",
                        source = MarketChannels.addTeacherFlipUnitList
                    )
                }
            }
            // Shows the cover right away. The block below fetches the same image as a Bitmap for
            // colour extraction.
            GlideUtils.loadImage(this, courseInfo.courseCoverPic, iv_cover)
            // The try covers only building and subscribing the stream. Failures while fetching the
            // image reach the error callback, which logs them as well.
            try {
                if (!courseInfo.courseCoverPic.isNullOrEmpty()) {
                    // 后台取封面位图，再用其主色生成顶部渐变背景
                    DisposableManager.add(
                        ApiObservable.create<Bitmap> { emitter ->
                            emitter.onNext(
                                Glide.with(this).asBitmap()
                                    .load(courseInfo.courseCoverPic ?: "")
                                    .submit()
                                    .get()
                            )
                        }
                            .subscribeOn(IoScheduler.io())
                            .observeOn(SchedulerProvider.mainThread())
                            .subscribe({ bitmap ->
                                Glide.with(this).load(bitmap).into(iv_cover)
                                // Palette generates asynchronously. A missing dominant swatch
                                // falls back to a fixed colour, which is passed through ColorUtils
                                // as well.
                                Palette.from(bitmap).generate { palette ->
                                    val color = ColorUtils.toThemeColor(
                                        palette?.dominantSwatch?.rgb ?: Color.parseColor("#279E86")
                                    )
                                    val endColor = ColorUtils.toGradientEndColor(color)
                                    // Updates the collapsed top bar colour used by the offset
                                    // listener, besides the gradient behind the header.
                                    themeColor = color
                                    val drawable = GradientDrawable(
                                        GradientDrawable.Orientation.LEFT_RIGHT,
                                        intArrayOf(color, endColor)
                                    )
                                    iv_bg_top.setImageDrawable(drawable)
                                }
                            }, { e ->
                                MutedLog.debug(e.message ?: "ExecutionException")
                            })
                    )
                }
            } catch (e: Exception) {
                MutedLog.debug(e.message ?: "ExecutionException")
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Re-enables load-more, which initRecyclerView left off until the screen is shown.
        adapter?.setEnableLoadMore(true)
        // Runs on every resume, refreshing the header. It requests pages only while pageNum is 1.
        viewModel?.loadCourseInfo(buildRequestParams())
        if (firstResume) {
            firstResume = false
            viewModel?.loadUnitInfo(buildRequestParams())
            viewModel?.loadTeacherInfo(buildRequestParams())
        } else if (courseInfo?.courseType != CourseInfoBean.COURSETYPE_XINGQU) {//兴趣课不单独请求单元信息
            // 刷新刚点击的单元及其下一个单元
            val array = JSONArray()
            // Adds the clicked unit if its index is still in range. For example, with 5 rows and
            // currentPosition 4, index 4 is added, and the next check (4 > 4) skips index 5.
            if ((adapter?.data?.size ?: 0) - 1 >= currentPosition) {
                array.add(
                    java.lang.String.valueOf(
                        adapter?.data!![currentPosition].unitNo
                    )
                )
            }
            if ((adapter?.data?.size ?: 0) - 1 > currentPosition) {
                array.add(
                    java.lang.String.valueOf(
                        adapter?.data!![currentPosition + 1].unitNo
                    )
                )
            }
            // Sent even when the array is empty, for example before any unit is listed.
            viewModel?.loadUnitsByNo(array)
        }
    }
}
