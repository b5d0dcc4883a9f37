/*
 * Shows one course's detail page: a header with the course name, validity date and lecturers, then
 * a list of chapters whose unit lists are fetched one request per chapter. initData reads the
 * course id, connects three view-model streams to handlers and asks for the detail.
 * bindCourseDetail fills the header, rebuilds the shared chapters list and requests units for the
 * first real chapter. Unit results and chapter errors find their row by chapterId and set its
 * loadingState: 1 once requested, 2 when units arrive, 3 on empty or failed results.
 * refreshUnitList and the VIP event handler fetch data again.
 */
package com.zalravia.kidcourse.ui.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.adapter.CourseChapterAdapter
import com.zalravia.library_model.bean.CourseChapterData
import com.zalravia.library_model.bean.CourseDetailData
import com.zalravia.library_model.bean.CourseUnitListData
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import kotlinx.android.synthetic.main.activity_course_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import unnamed.ClickUtils
import unnamed.EventBusHelper
import unnamed.ImageLoader
import org.greenrobot.eventbus.Subscribe
import unnamed.EventTracker
import unnamed.RouteNavigator
import unnamed.TimeFormatter
import unnamed.click
import unnamed.getStringParam
import unnamed.prefix

@Route(path = "/kids/kidsCourseDetail")
class CourseDetailActivity : CommonVMActivity<CourseDetailVM>() {
    private var courseId: String = ""
    /**
     * The adapter is given this same list instance, so changes here followed by a notify call are
     * what the list shows. When there is a head teacher, index 0 holds a blank placeholder row.
     */
    val chapters = ArrayList<CourseChapterData>()
    /**
     * Created on the first successful bind only; later binds reuse it and just notify.
     */
    private var adapter: CourseChapterAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun getPageName(): String {
        return "课程页面"
    }

    override fun initData() {
        courseId = intent.getStringParam(prefix)

        viewModel.courseDetailLiveData.observe(this, ::bindCourseDetail)
        viewModel.courseUnitListLiveData.observe(this, ::onUnitListLoaded)
        viewModel.emptyPageLiveData.observe(this, ::onChapterError)
        // A string event with this key fetches every chapter again whose units were already
        // loaded.
        EventTracker.observe(this, "refresh_course_detail") { _: String ->
            refreshUnitList()
        }
        viewModel.loadCourseDetail(courseId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBusHelper.getDefault().register(this)
        iv_back.click(1000, false) {
            finish()
        }
    }

    fun refreshUnitList() {
        showLoading()
        // 逐个重新请求已加载过的章节，每次间隔 500ms
        lifecycleScope.launch(Dispatchers.Main) {
           // Iterates a snapshot so a rebind clearing chapters during the delays cannot disturb
           // the loop. Only rows in state 2 are requested, 500 ms apart, e.g. two loaded chapters
           // give two requests and about one second before loading is dismissed. Each response
           // also calls dismissLoading, so the indicator may close earlier.
           chapters.toList().forEachIndexed { index, item ->
               if (item.loadingState==2){
                   requestUnitList(index,item.chapterId)
                   delay(500)
               }
            }
            dismissLoading()
        }
    }

    private fun bindCourseDetail(detail: CourseDetailData) {
        tv_course_detail_title.setText(detail.course.courseName)
        // A missing end time is shown as not purchased rather than formatted.
        if (detail.course.classEndTime == null) {
            tv_course_date.setText("课程有效期：未购买")
        } else tv_course_date.setText(
            ("课程有效期：至"
                    + TimeFormatter.formatDate(detail.course.classEndTime!!))
        )
        ImageLoader
            .loadImage(
                this,
                detail.course.speakerTeacherHead,
                com.zalravia.library_res.R.mipmap.ic_place_bg_landscape,
                iv_course_detail_main_lecturer
            )
        tv_course_main_lecturer.setText(detail.course.speakerTeacherName)
        rl_course_detail_head_teacher.click(1000, false) {
            RouteNavigator.navigateByRoute(detail.course.routeUrl)
        }
        // Decides both whether a placeholder row is inserted at index 0 and, through the adapter
        // constructor, how the adapter treats that first row.
        var hasHeadTeacher = true
        if (detail.course.classTeacherName.isNullOrEmpty()) {
            iv_course_detail_head_teacher.visibility = View.INVISIBLE
            tv_course_detail_head_teacher.visibility = View.INVISIBLE
            tv_course_detail_head_teacher_tag.visibility = View.INVISIBLE
            hasHeadTeacher = false
        } else {
            val classTeacherHead = detail.course.classTeacherHead
            if (classTeacherHead != null) ImageLoader.loadImage(
                this,
                classTeacherHead,
                com.zalravia.library_res.R.mipmap.ic_place_bg_landscape,
                iv_course_detail_head_teacher
            )
            tv_course_detail_head_teacher.setText(detail.course.classTeacherName)
            hasHeadTeacher = true
        }

        // Returns early, so the previous chapters and adapter contents stay as they were.
        if (detail.chapters.isNullOrEmpty()) {
            empty_course_detail.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
            empty_course_detail.setDetailText("当前课程资源为空，请联系班主任")
            empty_course_detail.visibility = View.VISIBLE
            return
        } else empty_course_detail.visibility = View.GONE

        chapters.clear()
        // Example: chapters A and B with a head teacher give [placeholder, A, B] and A is
        // requested at position 1; without one, [A, B] and A at position 0. Only the first real
        // chapter loads automatically.
        if (hasHeadTeacher) {
            // 有班主任时在列表首位插入一个占位项
            chapters.add(
                0, CourseChapterData(
                    "",
                    "",
                    0,
                    "",
                    "",
                    0,
                    0,
                    "",
                    null
                )
            )
            chapters.addAll(1, detail.chapters)
            chapters[1].loadingState =1
            requestUnitList(1,chapters[1].chapterId)
        } else {
            chapters.addAll(detail.chapters)
            chapters[0].loadingState = 1
            requestUnitList(0,chapters[0].chapterId)
        }
        if (adapter == null) {
            rv_course_detail.layoutManager = LinearLayoutManager(this)
            adapter = CourseChapterAdapter(
                this,
                chapters,
                detail.course.routeUrl,
                hasHeadTeacher,
                detail.course.prefix
            )
            rv_course_detail.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun onUnitListLoaded(data: CourseUnitListData?) {
        // Null or empty results mark the chapter as failed with a no-courses message. With null
        // data the id compared is null, so only a chapter whose id is null could match. The break
        // stops at the first matching row.
        if (data == null || data.list.isEmpty()) {
           var index=0
            for (item in chapters) {
                if (data?.chapterId.equals(item.chapterId)) {
                    chapters[index].loadingState = 3
                    chapters[index].loadingError = "当前暂无课程"
                    adapter?.notifyItemChanged(index)
                    break
                }
                index++
            }
        } else {
            var index=0
            for (item in chapters) {
                if (data.chapterId.equals(item.chapterId)) {
                    chapters[index].unitListData=data
                    chapters[index].loadingState = 2
                    adapter?.notifyItemChanged(index)
                    break
                }
                index++
            }

        }
        // Runs after every unit response, not only those started by refreshUnitList.
        dismissLoading()
    }

    fun requestUnitList(position: Int, chapterId: String) {
        // The application's package name picks which view-model request is used.
        if (packageName =="com.zalravia.kids") {
            viewModel.loadChapterUnitsWithComment(chapterId)
        } else viewModel.loadChapterUnits(chapterId)
    }

    /**
     * An empty tag means the whole page failed: the empty view is shown with a retry action.
     * Otherwise the tag is a chapter id, and every row with that id, since there is no break, is
     * marked failed with the error text.
     */
    private fun onChapterError(error: EmptyPageBean) {
        if (error.tag.isNullOrEmpty()) {
            empty_course_detail.visibility = View.VISIBLE
            empty_course_detail.showEmptyWithActionAndText(error.pageType, error.errorStr) { v ->
                retryLoadCourse(v)
            }
        } else {
           var index=0
            chapters.forEach {
                if (error.tag.equals(it.chapterId)) {
                    it.loadingState = 3
                    it.loadingError = error.errorStr
                    adapter?.notifyItemChanged(index)
                }
                index++
            }
        }
    }

    private fun retryLoadCourse(v: View) {
        // The view is ignored; retrying reloads the whole detail, which rebuilds the chapters
        // through bindCourseDetail.
        viewModel.loadCourseDetail(courseId)
    }

    /**
     * POSTING delivers on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onEvent(info: EventRefreshUserInfo?) {
        // isFastClick drops events that arrive in quick succession.
        if (info == null || ClickUtils.isFastClick()) {
            return
        }
        // 用户为 VIP 时重新加载课程详情
        if (info.obj?.xxyyVipFlag == 1)
        {
            viewModel.loadCourseDetail(courseId)
        }
    }

    override fun onDestroy() {
        // Matches the register call in initView so the destroyed activity stops receiving events.
        EventBusHelper.getDefault().unregister(this)
        super.onDestroy()
    }
}
