/*
 * Shows the lessons stored offline for one category, passed in through the intent, as a swipeable
 * list under a resource-count header. initView builds a DelegateAdapter, adds the header adapter
 * first and the list adapter second, then loadCourseFromIntent lists lessons on an IO scheduler
 * and fills the list on the UI thread. Tapping a row marks it selected and opens the program list,
 * possibly after a network check. Swiping a row offers a delete that removes the lesson and its
 * row and refreshes the header count.
 */
package com.zalravia.universal.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import kotlinx.android.synthetic.main.act_offline_center.*

import unnamed.FileSizeFormatter
import unnamed.IntentExtras
import unnamed.Rx1IoScheduler
import unnamed.LessonFiles
import unnamed.DownloadConfirmDialog
import unnamed.ErrorLogger
import unnamed.NetworkChecker
import unnamed.ObservableFactory
import unnamed.ProgramLauncher
import unnamed.Rx1SchedulerProvider
import com.yanzhenjie.recyclerview.SwipeMenuItem
import unnamed.ViewUtils
import rx.Subscription

@Route(path = "/go/offlineCourseList")
class OfflineCourseListActivity : BaseActivity() {

    val logTag = "OfflineCourse"

    var delegateAdapter: DelegateAdapter? = null
    var listAdapter: RecyclerDelegateAdapter<CategoryProgramItemEntity.DatasBean>? = null
    var countView: AppCompatTextView? = null
    /**
     * Taken from the intent's type and passed unchanged to ProgramLauncher.openProgramList on
     * every item click.
     */
    var courseType = 0
    /**
     * Kept so onDestroy can cancel a lesson load that is still running.
     */
    private var courseLoad: Subscription? = null

    override fun getLayoutId(): Int {
        return R.layout.act_offline_center
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        val layoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(layoutManager)
        mSwipeRecyclerView.setLayoutManager(layoutManager)
        bindSwipeMenu()
        mSwipeRecyclerView.setAdapter(delegateAdapter)

        // The header's adapter is added inside createCountHeader, so it is adapter 0 and the list
        // added below follows it; the swipe menu and delete offset both rely on this order.
        countView = createCountHeader()

        val linearLayoutHelper = LinearLayoutHelper()
        listAdapter = object : RecyclerDelegateAdapter<CategoryProgramItemEntity.DatasBean>(this, linearLayoutHelper, R.layout.item_offline_course) {
            @SuppressLint("SetTextI18n")
            override fun convert(viewHolder: RecyclerViewHolder?, t: CategoryProgramItemEntity.DatasBean?, i: Int) {
                viewHolder?.getTextView(com.zalravia.kidcourse.R.id.tv_title)?.setText(t?.title.toString())
                val size =
                        FileSizeFormatter.format((t?.size?.times(1024))?.toDouble() ?: 0.0)
                viewHolder?.getTextView(R.id.tv_mpa_size)?.setText("共$size")
            }
        }.also {
            it.setOnItemClickListener { view, i ->
                if (ViewUtils.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }
                // With a null adapter the fallback of -1 makes every non-negative index return
                // here; an index equal to itemCount passes this check but is rejected by the range
                // check below.
                if (i > (listAdapter?.itemCount ?: -1)) {
                    return@setOnItemClickListener
                }
                // Resetting every bean first means only the tapped bean is left selected when the
                // launcher runs.
                clearSelection()
                if (i >= 0 && i < (listAdapter?.itemCount ?: 0)) {
                    val bean = listAdapter?.getItem(i)
                    bean?.isSelected = true
                    // The whole list is handed to the launcher, not just the tapped bean; the
                    // selected flag marks which one was chosen.
                    val nextAction = DownloadConfirmDialog.ConfirmListener { ProgramLauncher.openProgramList(this, courseType, listAdapter?.data ?: arrayListOf()) }
                    // A true result launches at once; otherwise the launch is left to nextAction,
                    // run from the confirm dialog.
                    if (NetworkChecker.checkNetworkForDownload(this, bean, nextAction)) {
                        ProgramLauncher.openProgramList(this, courseType, listAdapter?.data ?: arrayListOf())
                    }
                }
            }
        }
        delegateAdapter?.addAdapter(listAdapter!!)
        loadCourseFromIntent()
    }

    override fun onDestroy() {
        // Unsubscribing keeps the success or error callback from touching views after the activity
        // is gone.
        courseLoad?.unsubscribe()
        courseLoad = null
        super.onDestroy()
    }

    override fun getTitleText(): String {
        return "离线课程列表"
    }

    /**
     * 创建总数
     */
    fun createCountHeader(): AppCompatTextView {
        val topPadding = resources.getDimensionPixelOffset(R.dimen.dp_15)
        return CustomFontTextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(this@OfflineCourseListActivity, R.color.base_text_color_black_333))
            paint.isFakeBoldText = true
            setPadding(topPadding, topPadding, topPadding, topPadding)
            setBackgroundColor(ContextCompat.getColor(this@OfflineCourseListActivity, R.color.color_fcfc))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also { view ->
            val linearLayoutHelper = LinearLayoutHelper()
            // simpleAdapter turns the single view into a one-row adapter; it is added immediately,
            // so delegateAdapter must already exist and the list adapter must not yet be added.
            val appCompatTextViewsAdapter = DelegateAdapter.simpleAdapter(view, linearLayoutHelper)
            delegateAdapter?.addAdapter(appCompatTextViewsAdapter)
        }

    }

    @SuppressLint("SetTextI18n")
    fun loadCourseFromIntent() {
        val param = intent.getParcelableExtra<CategoryProgramContentEntity.DatasBean>(IntentExtras.params)
        // Without a param no load starts: the plain title is shown together with the empty view.
        if (param != null) {
            tv_topbar_title.text = "离线中心-${param.title}"
            courseType = param.type
            showLoading(false)
            courseLoad = ObservableFactory.create(param.prefix)
                .map {
                    // A null emission makes the !! throw inside map, which ends in the error
                    // callback below.
                    LessonFiles.listLessons(it!!)
                }.subscribeOn(Rx1IoScheduler.io())
                .observeOn(Rx1SchedulerProvider.ui())
                .subscribe({
                    dismissLoading()
                    // Existing rows are cleared first so a reload replaces the list instead of
                    // appending to it.
                    if (listAdapter?.isEmpty2() == false) {
                        listAdapter?.clear()
                    }
                    listAdapter?.addAll(it)
                    countView?.text = "共${it.size}个资源"
                    val empty = listAdapter?.isEmpty2() ?: false
                    showEmptyState(empty)
                }, {
                    dismissLoading()
                    // On failure the empty view follows whatever the adapter already held, and a
                    // null adapter counts as not empty.
                    val empty = listAdapter?.isEmpty2() ?: false
                    showEmptyState(empty)
                    ErrorLogger.log(it)
                })
        } else {
            tv_topbar_title.text = "离线中心"
            showEmptyState(true)
        }
    }

    /**
     * 清空已经选择的状态
     */
    fun clearSelection() {
        listAdapter?.data?.forEach {
            // The !! throws if any bean has a null selection flag.
            if (it.isSelected!!) {
                it.isSelected = false
            }
        }
    }

    fun bindSwipeMenu() {
        mSwipeRecyclerView.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if (position > 0) {
                val deleteItem = SwipeMenuItem(this)
                deleteItem.setBackgroundColor(ContextCompat.getColor(this, R.color.color_red))
                deleteItem.setText("删除")
                deleteItem.setTextSize(16)
                deleteItem.setWidth(resources.getDimensionPixelOffset(R.dimen.dp_70))
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                deleteItem.setTextColor(ContextCompat.getColor(this, R.color.white))
                rightMenu.addMenuItem(deleteItem)
            }
        }
        mSwipeRecyclerView.setOnItemMenuClickListener { view, i ->
            view.closeMenu()
            // 第一项是资源总数头部
            this@OfflineCourseListActivity.removeItem(i - 1)
        }
    }

    @SuppressLint("SetTextI18n")
    fun removeItem(position: Int) {
        // position is list-relative, already shifted past the header by the menu click listener.
        val deleteBean = listAdapter?.getItem(position)
        if (deleteBean != null) {
            // The stored lesson is deleted before its row is removed; with no bean at that
            // position nothing is deleted, but the count and empty state are still refreshed.
            LessonFiles.deleteLesson(deleteBean)
            listAdapter?.remove(position)
        }
        // A null adapter falls back to 1 so the header is kept; when the last lesson is removed
        // the count is 0 and the header adapter, the first one added, is dropped.
        val totalCount = listAdapter?.itemCount ?: 1
        if (totalCount > 0) {
            countView?.text = "共${totalCount}个资源"
        } else {
            delegateAdapter?.removeFirstAdapter()
        }
        val empty = listAdapter?.isEmpty2() ?: false
        showEmptyState(empty)
    }

    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    fun showEmptyState(show: Boolean) {
        if (show) {
            mEmptyView.visibility = View.VISIBLE
            mSwipeRecyclerView.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.GONE
            mSwipeRecyclerView.visibility = View.VISIBLE
        }
    }
}
