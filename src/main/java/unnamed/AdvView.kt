/*
 * Screen callbacks for AdvPresenter: the ad list, the course list, and error reporting through
 * ErrorListener.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.ADVData
import com.zalravia.universal.others.flipped.bean.CourseInfoBean

interface AdvView : ErrorListener {
    fun showAdvs(advList: List<ADVData>)
    fun showCourseList(courseList: List<CourseInfoBean>)
}
