/*
 * Shows the course list in a RecyclerView and an empty or error view instead when there is nothing
 * to show. loadData asks the view model to load, and initObserver wires two LiveData streams. The
 * course stream copies a non-empty list into the fragment's own `courses` list and either notifies
 * the adapter or builds it. A null or empty list shows the empty view with a fixed message. The
 * empty-page stream shows a view whose action reloads, and onDestroyView drops the adapter so a
 * new view gets a fresh one.
 */
package com.zalravia.kidcourse.ui.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.BaseFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.kidcourse.adapter.CourseAdapter
import com.zalravia.kidcourse.databinding.FragmentCourseBinding
import com.zalravia.library_model.bean.CourseData
import kotlinx.android.synthetic.main.fragment_course.*

class CourseFragment : BaseFragment<FragmentCourseBinding, CourseViewModel>(){

    private var courseAdapter: CourseAdapter? = null
    // Owned by the fragment and shared by reference with the adapter; it outlives the view, so
    // after the view is recreated it still holds the last courses.
    private val courses = ArrayList<CourseData>()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCourseBinding {
        return FragmentCourseBinding.inflate(inflater, container, false)
    }
    override fun getViewModelClass(): Class<CourseViewModel> {
        return CourseViewModel::class.java
    }
    private var spanCount: Int = 3
    // Reads and writes spanCount, which starts at 3.
    override var state: Int
        get() = spanCount
        set(int) {
            this.spanCount = int
        }
    override fun loadData() {
        super.loadData()
        viewModel.loadCourses()
    }
    override fun initObserver() {
        viewModel.getCourseList().observe(this) { data ->
            data.list?.takeIf { it.isNotEmpty() }?.let { nonEmptyList ->
                // 检查 courses 是否为空或内容发生了变化
                if (courseAdapter == null || courses.isEmpty() || courses != nonEmptyList) {
                    // An equal list only gets here when courseAdapter is null, as after
                    // onDestroyView, so the adapter is rebuilt; an equal list with a live adapter
                    // skips the refresh.
                    courses.apply {
                        clear()
                        addAll(nonEmptyList)
                    }
                    // The adapter is created on the first non-empty list for each view and is handed `courses`
                    // itself, so later updates refill that same list and only notify.
                    courseAdapter?.notifyDataSetChanged() ?: run {
                        rv_course.layoutManager = LinearLayoutManager(requireContext())
                        courseAdapter = CourseAdapter(requireContext(), courses)
                        rv_course.adapter = courseAdapter
                    }
                }
                // Hidden on every non-empty emission, even one that skips the refresh, clearing an
                // earlier empty or error view.
                empty_course.visibility = View.GONE
            } ?: run {
                // 列表为空或为 null 时显示空状态
                empty_course.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                empty_course.setDetailText("当前没有课程")
                empty_course.visibility = View.VISIBLE
            }
        }
        // Each emission shows its pageType and errorStr; the action calls loadCourses again, and
        // the result arrives through getCourseList.
        viewModel.emptyPageLiveData.observe(this) {
            empty_course.showEmptyWithActionAndText(it.pageType,
                it.errorStr,
                View.OnClickListener { viewModel.loadCourses() })
            empty_course.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the adapter null, the next non-empty emission takes the creation branch and
        // attaches a new adapter to the new rv_course.
        courseAdapter = null
    }
}
