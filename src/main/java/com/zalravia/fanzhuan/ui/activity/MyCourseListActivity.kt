/*
 * Lists one category of the user's courses, taken from a HomeFgtListDatas in the launch intent and
 * chosen by a course-type extra. initView builds the RecyclerView with an adapter around an empty
 * list. initData picks the matching course list, clears each item's showTitle and sets the title
 * from the user's level plus the type name. It then hands the list to the adapter, so it depends
 * on the adapter from initView already existing. Tapping an item opens FlipUnitListActivity with
 * that course's number. Pull-to-refresh is configured but switched off.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.base.CommonActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.HomeCourseListRCVAdapter
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.HomeFgtListDatas
import unnamed.CollectionUtils
import unnamed.IntentExtras
import unnamed.CourseTypeFormatter
import unnamed.ParamFactory
import unnamed.UserSession
import java.io.Serializable

class MyCourseListActivity : CommonActivity(), SwipeRefreshLayout.OnRefreshListener {

    var adapter: HomeCourseListRCVAdapter? = null
    var emptyView: FlipQMUIEmptyViewCustom? = null
    var courseList: MutableList<CourseInfoBean>? = null
    /**
     * Holds the launch argument so the type-specific lists can be read from it.
     */
    private var listDatas: HomeFgtListDatas? = null

    override fun getLayoutId(): Int = R.layout.flip_activity_courselist

    override fun getTitleText(): String = "我的课程列表"

        override fun initData() {
            val user = UserSession.userInfo;
            //获取启动参数
            val args: Serializable? = intent.getSerializableExtra(IntentExtras.params)
            // This is a non-null cast, so a missing extra or a value of another type throws here.
            // Callers must pass a HomeFgtListDatas.
            listDatas = args as HomeFgtListDatas
            //获取课程类型
            val courseType: Int = intent.getIntExtra(IntentExtras.courseTypeKey, 1)

            // Only the three listed types assign courseList; any other value leaves it as it was.
            // The main-course branch uses !!, so a null zxkList throws, while a null list in the
            // other two branches leaves courseList null.
            if (courseType == CourseInfoBean.COURSETYPE_ZHUXIU) {
                courseList = listDatas?.zxkList!!.toMutableList()
            }else if (courseType == CourseInfoBean.COURSETYPE_FUXIU) {
                courseList = listDatas?.fxkList?.toMutableList()
            } else if (courseType == CourseInfoBean.COURSETYPE_XINGQU) {
                courseList = listDatas?.xqkList?.toMutableList()
            }
            //回显标题
            findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = user?.flippedUserLevel + CourseTypeFormatter.getTypeName(courseType)

            //回显数据
            courseList?.forEachIndexed { _, courseInfoBean ->
                courseInfoBean.showTitle = ""
            }

            // Replaces the adapter's data with the chosen list. If the adapter is still null,
            // nothing is shown.
            courseList?.let { adapter?.replaceData(it) }
        }

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
        initRefresh()
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Starts with an empty list so the adapter can exist before the data arrives; initData
        // later replaces it.
        courseList = ArrayList<CourseInfoBean>()
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        adapter = HomeCourseListRCVAdapter(courseList!!)
        adapter?.bindToRecyclerView(findViewById(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        //空视图设置
        emptyView = FlipQMUIEmptyViewCustom(this)
        // The adapter shows this view whenever its data is empty.
        adapter?.emptyView = emptyView
        //分页设置
        adapter?.setEnableLoadMore(false)
        // Reads the item from adapter.data when the tap happens, so it sees the list given to
        // replaceData, and passes that item's courseNo under IntentExtras.courseNo.
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                openActivity(FlipUnitListActivity::class.java, CollectionUtils.toMap(
                    ParamFactory.createParam(IntentExtras.courseNo, adapter?.data!![position].courseNo)
                ))
            }
        adapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

            }
    }

    fun initRefresh() {
        // The refresh gesture is disabled, so the user cannot trigger onRefresh even though a
        // listener is registered.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setEnabled(false)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(
            ContextCompat.getColor(
                this,
                com.zalravia.library_res.R.color.themeColor
            )
        )
    }

    override fun onRefresh() {
    }

    override fun setListeners() {

    }
}
