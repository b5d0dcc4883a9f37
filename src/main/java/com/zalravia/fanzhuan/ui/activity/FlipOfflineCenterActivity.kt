/*
 * Shows downloaded offline programs grouped into one row per course number in a swipeable list.
 * loadData reads the ProgramInfoTable rows through DataBaseFactory, and groupCourses folds them
 * into one map per course (cover, title, summed size, program list, course number) that the
 * adapter's convert binds to each row. A row click routes to that course's program list, and the
 * swipe menu's delete removes the course's programs through the lesson helper before dropping the
 * row. A non-null ProgramInfoTable event clears the adapter and reloads, and setEmptyState
 * switches between the empty view and the list.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.adapter.RecyclerAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.util.InterestLessonUtil
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.factory.DataBaseFactory
import kotlinx.android.synthetic.main.flip_act_offline_download.*
import unnamed.DimenUtil
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.ListUtils
import unnamed.RoundedShapeStyle
import unnamed.RouteNavigator
import unnamed.CacheCleaner
import org.greenrobot.eventbus.Subscribe
import com.yanzhenjie.recyclerview.SwipeMenuItem
import unnamed.ViewUtils

class FlipOfflineCenterActivity : CommonVMActivity<ApiViewModel>() {

    val logTag = "OfflineCenter"
    /** 兴趣课帮助类*/
    var lessonUtil:InterestLessonUtil?=null
    /** 适配器*/
    var adapter: RecyclerAdapter<MutableMap<String, Any>>?=null
    /** item 间距*/
    var itemSpacing:Int ?=null

    /**
     * EventBus 事件订阅
     * @param info
     */
    @Subscribe
    fun onEvent(info: ProgramInfoTable?) {

        val packageMapChildEmpty = info != null
        StringBuilder().append("接收到事件: info = ").append(packageMapChildEmpty)
        // Only a non-null event reloads. Clearing first matters because groupCourses appends with
        // addAll, so reloading without clearing would duplicate every course row.
        if (info!=null) {
            /**清空数据*/
            if (adapter?.isEmpty() == false)  adapter?.clear()
            /**加载数据*/
            loadData()
        }

    }

    override fun useEventBus():Boolean{
        return true
    }


    override fun getLayoutId(): Int {
        return R.layout.flip_act_offline_download
    }

    @SuppressLint("WrongConstant")
    override fun initViews(savedInstanceState: Bundle?) {

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mSwipeRecyclerView.layoutManager = layoutManager
        /**左滑删除菜单*/
        setupSwipeMenu()
        /**创建适配器*/
        setupAdapter()
    }

    override fun initData(bundle: Bundle?) {

        tv_topbar_title.text = "离线中心"
        /** item 间距*/
        itemSpacing = resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_10)
        /** 初始化兴趣课类*/
        lessonUtil = InterestLessonUtil.bindToActivity(this)
    }

    /**
     * 根据课程编号 删除指定的条目数据
     * @param adapterPosition
     */
    fun deleteItem(adapterPosition: Int) {
        // A missing map or key still yields the text "null" here, because toString on a nullable
        // value never returns null.
        val infoMap: Map<String, Any?>? = adapter?.getItem(adapterPosition)
        val courseNo = infoMap?.get("courseNo").toString()
        val num: Int? = lessonUtil?.deleteCourseProgram(courseNo)
        StringBuilder().append("删除指定数据：num = ").append(num)
        // Only a count of exactly 0 counts as failure. A null count, as when lessonUtil is unset,
        // falls through and the row is still removed.
        if (num == 0) {
            ViewUtils.showSystemToast("删除数据失败~")
            return
        }
        // 删除该条目
        adapter?.remove(adapterPosition)

        // adapter为空时 展示空状态
        val adapterItemEmpty = adapter?.isEmpty() == true
        // Deleting the last row swaps the list for the empty view.
        setEmptyState(adapterItemEmpty)
    }

    /**
     * 分组课程
     * @param dataList
     */
    fun groupCourses(dataList: List<ProgramInfoTable>) {

        /** 栏目编号集合*/
        val courseNoList: MutableList<String> = ArrayList()
        // First pass: collects the distinct course numbers in first-seen order. course remembers
        // the previous row's number, so a run of equal numbers skips the contains check; for
        // example A, A, B, A gives [A, B].
        var course = "-1"
        for (info in dataList) {
            if (!TextUtils.equals(course, info.courseNo) && !courseNoList.contains(info.courseNo)) {
                courseNoList.add(info.courseNo)
                course = info.courseNo
            }
        }

        val courseNoMap: MutableList<MutableMap<String, Any>> = java.util.ArrayList()
        // Second pass: rescans the whole list once per course number, so the work grows with
        // courses times rows.
        for (courseNo in courseNoList) {
            var totalSize = 0
            val infoMap: MutableMap<String, Any> = java.util.LinkedHashMap()

            /** 栏目下的课程*/
            val courseList: MutableList<ProgramInfoTable> = java.util.ArrayList()
            for (info in dataList) {
                /**一：查找对应的栏目的课程信息*/
                if (TextUtils.equals(courseNo, info.courseNo)) {

                    // Cover and title are overwritten by every matching row, so the last matching
                    // row's values are the ones shown.
                    infoMap["courseCoverPic"] = info.courseCoverPic
                    infoMap["courseTitle"] = info.courseTitle

                    // Example: two rows of course A with resourceSize 100 and 250 give totalSize
                    // 350 and a courseList of two entries.
                    totalSize += info.resourceSize

                    courseList.add(info)
                }
            }
            infoMap["totalSize"] = totalSize

            infoMap["courseList"] = courseList
            infoMap["courseNo"] = courseNo
            courseNoMap.add(infoMap)
        }

        // adapter 加载数据
        StringBuilder().append("courseNoMap = ").append(courseNoMap.size)
        // The adapter is appended to, not replaced, so callers must start from an empty adapter.
        adapter?.addAll(courseNoMap)

    }

    fun setupAdapter(){

        // convert relies on the exact keys and value types written by groupCourses. totalSize is
        // force-cast to Int and courseList to a list, so maps from any other source would fail at
        // these casts.
        adapter = object :RecyclerAdapter<MutableMap<String, Any>>(this@FlipOfflineCenterActivity, R.layout.flip_item_offline_center) {
            @SuppressLint("SetTextI18n")
            override fun convert(
                holder: RecyclerViewHolder?,
                data: MutableMap<String, Any>?,
                position: Int
            ) {


                /**加载背景*/
                val mRlBackground:View? = holder?.getView(R.id.rl_background)
                // The gradient is applied only when the background view implements
                // RoundedShapeStyle; other views keep their layout background.
                if (mRlBackground is RoundedShapeStyle){
                    mRlBackground.setGradientColors(DimenUtil.dp(5), DimenUtil.dp(6), 0.3f)
                }

                /**加载封面*/
                val mIvCover:AppCompatImageView? = holder?.getImageView(R.id.iv_cover)
                val courseCoverPic = data?.get("courseCoverPic")?.toString()
                GlideUtils.loadImage(this@FlipOfflineCenterActivity, courseCoverPic, mIvCover)

                /**加载标题*/
                val mTvTitle:TextView? = holder?.getTextView(R.id.tv_title)
                mTvTitle?.text = data?.get("courseTitle")?.toString()

                val totalSize:Int = data?.get("totalSize") as Int
                val mTvMpaSize:TextView? = holder?.getTextView(R.id.tv_mpa_size)
                // The summed size is converted to a double only to feed formatSize, which produces
                // the readable size text.
                mTvMpaSize?.text = "共" + CacheCleaner.formatSize((totalSize).toDouble())

                /**加载下载数量*/
                val courseList:List<ProgramInfoTable> = data?.get("courseList") as List<ProgramInfoTable>
                val mTvDownloadCount:TextView? = holder?.getTextView(R.id.tv_download_count)
                // The download count is the number of programs grouped under this course, not a
                // database query.
                mTvDownloadCount?.text = "已下载：" +  courseList.size

            }
        }


        // Fast repeat taps are ignored. Otherwise the click passes the course number and title in
        // a two-entry Bundle to the offline course list route.
        adapter?.setOnItemClickListener { _, position ->
            if (ViewUtils.isFastDoubleClick())  return@setOnItemClickListener
            val infoMap: MutableMap<String, Any>? = adapter?.getItem(position)
            val courseNo = infoMap?.get("courseNo")?.toString()
            val courseTitle = infoMap?.get("courseTitle")?.toString()
            val data = Bundle(2)
            data.putString(IntentExtras.getCourseNo(), courseNo)
            data.putString(IntentExtras.getCourseTitle(), courseTitle)
            RouteNavigator.navigateWithBundle("/go/offlineCourseList", data)
        }


        mSwipeRecyclerView.adapter = adapter
    }

    fun setupSwipeMenu(){
        // Each row gets a single right-side item, 70dp wide on white with the delete icon, so any
        // menu click means delete.
        mSwipeRecyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            val deleteItem = SwipeMenuItem(this)
                .setImage(com.zalravia.library_res.R.drawable.svg_flip_offline_delete)
                .setWidth(resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_70))
                .setBackgroundColor(Color.WHITE)
            rightMenu.addMenuItem(deleteItem)
        }
        // The open menu is closed first, then the adapter position is handed to deleteItem.
        mSwipeRecyclerView.setOnItemMenuClickListener {menuBridge, adapterPosition ->
            menuBridge.closeMenu()

            StringBuilder().append("点击删除数据 adapterPosition = ").append(adapterPosition)
            deleteItem(adapterPosition)
        }
    }

    /**
     * 如果为空 显示空状态
     * @param isEmpty
     */
    fun setEmptyState(isEmpty: Boolean) {
        // Exactly one of the empty view and the list is visible after each call.
        if (isEmpty) {
            mEmptyView.visibility = View.VISIBLE
            mSwipeRecyclerView.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.GONE
            mSwipeRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 加载下载完成数据; the first load runs after initViews and initData.
     */
    override fun loadData() {
        // 查找栏目库全部数据
        val dataList = DataBaseFactory.findData(ProgramInfoTable::class.java)

        // 分组课程
        val size = dataList.size
        StringBuilder().append("dataList = ").append(size)
        // An empty result only shows the empty view and leaves the adapter as it is. A non-empty
        // result is grouped and appended, so a repeat call needs the clear that onEvent performs.
        if (ListUtils.isEmpty(dataList)) {
            setEmptyState(true)
        } else {
            setEmptyState(false)
            groupCourses(dataList)
        }
    }

    override fun getPageName(): String {
        return "离线中心-翻转"
    }
}
