/*
 * Callbacks that CourseListPresenter uses: delivery of the course list and error reporting through
 * ErrorListener.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.CourseInfoBean

interface CourseListView : ErrorListener {
    fun showCourseList(courseList: List<CourseInfoBean>)
}
