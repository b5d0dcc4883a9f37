/*
 * Lists the offline lessons stored in the local ProgramInfoTable for the course code passed in the
 * intent, and lets the user open a lesson or swipe to delete it. initView wires a
 * VirtualLayoutManager to a DelegateAdapter, creates the count header as the first sub-adapter,
 * adds the course adapter after it and then loads data, so the header always sits at recycler
 * position 0. The swipe menu depends on that order: it skips position 0 and shifts positions by
 * one before deleting. Deletion goes through the InterestLessonUtil bound in initData, updates the
 * header count and posts an event.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.util.InterestLessonUtil
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.factory.DataBaseFactory

import kotlinx.android.synthetic.main.flip_act_offline_download.*

import unnamed.CacheCleaner
import unnamed.EventBusHelper
import unnamed.IntentExtras
import unnamed.ListUtils
import unnamed.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import unnamed.ListFilters
import unnamed.ViewUtils

class FlipOfflineCourseListActivity : CommonVMActivity<ApiViewModel>() {
    val pageTag = "OfflineCourse"

    var delegateAdapter: DelegateAdapter? = null
    var countView: AppCompatTextView? = null
    var interestLessonUtil: InterestLessonUtil? = null
    var courseAdapter: RecyclerDelegateAdapter<ProgramInfoTable>? = null

    override fun getPageTitle() = "离线课程列表-翻转"

    override fun getLayoutId() = R.layout.flip_act_offline_download

    override fun useEventBus() = true

    override fun initView() {
        val layoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(layoutManager)
        // The swipe menu is installed before the adapter is set, so every row, the header
        // included, is built with the menu creator already in place.
        mSwipeRecyclerView.layoutManager = layoutManager
        setupSwipeMenu()
        mSwipeRecyclerView.adapter = delegateAdapter
        // Creating the header here also registers it with delegateAdapter, which is what places it
        // ahead of courseAdapter.
        countView = createCountHeader()
        courseAdapter = object : RecyclerDelegateAdapter<ProgramInfoTable>(
            this,
            LinearLayoutHelper(),
            R.layout.flip_item_offline_course
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(
                holder: RecyclerViewHolder?,
                program: ProgramInfoTable?,
                position: Int
            ) {
                // A null program shows the text "null" in both places, because the string
                // templates print null values as they are.
                holder
                    ?.getTextView(R.id.tv_title)
                    ?.text = "Unit ${program?.unitNum}: ${program?.unitTitle}"

                // A missing resourceSize falls back to 0 bytes before it is formatted.
                holder
                    ?.getTextView(R.id.tv_mpa_size)
                    ?.text = "共${CacheCleaner.formatSize((program?.resourceSize?.toLong() ?: 0L).toDouble())}"
            }
        }.apply {
            setOnItemClickListener { itemView, position ->
                onItemClick(
                    itemView,
                    position
                )
            }
        }
        // This must follow createCountHeader; adding it earlier would move the header below the
        // lessons and break the position offsets used by the swipe menu.
        delegateAdapter?.addAdapter(courseAdapter!!)
        loadCourses()
    }

    override fun initData(savedInstanceState: Bundle?) {
        interestLessonUtil = InterestLessonUtil.bindToActivity(this)
    }

    fun onItemClick(itemView: View?, position: Int) {
        // Repeated taps in quick succession are dropped, so one lesson is not opened twice.
        if (ViewUtils.isFastDoubleClick()) return

        // The position is already the row's index in courseAdapter: the delegate adapter hands each
        // sub-adapter its own positions, the count header being another adapter.
        val item = courseAdapter?.getItem(position)
        // 1 opens the audio lesson, 2 the video lesson; 3 opens a web page.
        // Any other type is ignored.
        when (item?.resourceType) {
            1 -> {
                item?.let {
                    RouteNavigator.openLessonInterest(
                        isVideo = false,
                        userKey = it.unitNo
                    )
                }
            }
            2 -> {
                item?.let {
                    RouteNavigator.openLessonInterest(
                        isVideo = true,
                        userKey = it.unitNo
                    )
                }
            }
            //跳转至h5页面
            3 -> {
                item?.let {
                    RouteNavigator.openWebWithTitle(
                        url = it.resourceUrl.orEmpty(),
                        title = it.unitTitle
                    )
                }
            }
        }
    }

    fun createCountHeader(): AppCompatTextView {
        // 创建 header
        val headerPadding = resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_15)
        val headerTextView = CustomFontTextView(this)
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        headerTextView.setTextColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_text_color_black_333))
        headerTextView.paint.isFakeBoldText = true
        headerTextView.setPadding(headerPadding, headerPadding, headerPadding, headerPadding)
        headerTextView.setBackgroundColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.color_fcfc))
        val headerLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        headerTextView.layoutParams = headerLayoutParams
        // simpleAdapter wraps the single view as a one-item sub-adapter laid out as a linear row.
        val headerAdapter = DelegateAdapter.simpleAdapter(headerTextView, LinearLayoutHelper())
        delegateAdapter?.addAdapter(headerAdapter)
        return headerTextView
    }

    @SuppressLint("SetTextI18n")
    fun loadCourses() {
        // A missing courseNo matches only rows whose courseNo is also missing, because
        // TextUtils.equals treats two nulls as equal.
        val courseNo = IntentExtras.getStringExtra(intent, IntentExtras.courseNo)
        val programNo = IntentExtras.getStringExtra(intent, IntentExtras.programNo)
        tv_topbar_title.text = "离线中心-$programNo"

        val allCourseList = DataBaseFactory.findData(ProgramInfoTable::class.java)
        // Only an empty table triggers the empty state; if rows exist but none match the course
        // code, the list stays visible and the header reads 0.
        if (ListUtils.isEmpty(allCourseList)) {
            setEmptyState(true)
            return
        }
        setEmptyState(false)
        //根据课程码过滤课程
        val filterCourseList =
            ListFilters.filter(allCourseList, object : ListFilters.Predicate<ProgramInfoTable> {
                override fun test(element: ProgramInfoTable) = TextUtils.equals(element.courseNo, courseNo)
            })
        countView?.text = "共${filterCourseList.size}个资源"

        // sortedBy returns a new list in ascending unit number, and rows with equal numbers keep
        // their database order.
        val sortedList = filterCourseList.sortedBy { lf -> lf.unitNum }

        // addAll appends, so calling this twice would show each lesson twice.
        courseAdapter?.addAll(sortedList)
    }

    fun setupSwipeMenu() {
        // Position is counted across the whole recycler, so 0 is the header adapter and gets no
        // delete menu.
        mSwipeRecyclerView.setSwipeMenuCreator { _: SwipeMenu, rightMenu: SwipeMenu, position: Int ->
            //0的时候代表HeaderView
            if (position > 0) {
                val deleteItem = SwipeMenuItem(this)
                deleteItem.setBackgroundColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.color_red))
                deleteItem.setText("删除")
                deleteItem.setTextSize(16)
                deleteItem.setWidth(
                    resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_70)
                )
                deleteItem.setHeight(
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                deleteItem.setTextColor(ContextCompat.getColor(this, com.zalravia.library_res.R.color.base_text_color_white))
                rightMenu.addMenuItem(deleteItem)
            }
        }

        mSwipeRecyclerView.setOnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
            menuBridge.closeMenu()
            // Subtracting 1 converts the recycler position to a courseAdapter index: the swipe at
            // position 3 deletes item 2.
            removeItem(position - 1)
        }
    }

    @SuppressLint("SetTextI18n")
    fun removeItem(position: Int) {
        val deleteItem = courseAdapter?.getItem(position)
        var deleteResult: Int? = null
        // A null item skips both the delete and the row removal, but the count refresh and the
        // event below still run.
        deleteItem?.let {
            deleteResult = interestLessonUtil?.deleteProgram(it)
            // A result of 0 means the database delete failed; the method returns before the row is
            // removed, the count changes or the event is posted.
            if (deleteResult == 0) {
                ViewUtils.showSystemToast("删除数据失败~")
                return
            }
            courseAdapter?.remove(position)
        }

        //当前数据源剩余数据
        val totalCount = courseAdapter?.itemCount ?: 1

        //刷新统计头的数据
        if (totalCount > 0) {
            // With 3 lessons listed, one delete leaves itemCount at 2 and the header reads
            // "共2个资源".
            countView?.text = "共${totalCount}个资源"
        } else {
            // Removing the first adapter removes the count header, which is no longer needed once
            // the list is empty.
            delegateAdapter?.removeFirstAdapter()
            //展示空状态
            setEmptyState(true)
        }

        //发布事件
        EventBusHelper.getDefault().post(ProgramInfoTable())
    }


    @Subscribe
    fun onEvent(msg: String) {
    }

    /**
     * The empty view and the list are always shown one at a time, since each branch makes one
     * visible and hides the other.
     */
    fun setEmptyState(visible: Boolean) {
        if (visible) {
            mEmptyView.visibility = View.VISIBLE
            mSwipeRecyclerView.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.GONE
            mSwipeRecyclerView.visibility = View.VISIBLE
        }
    }

}
