/*
 * Receives the course info, unit list and last-study results, while errors come through
 * ErrorListener.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.zalravia.universal.others.flipped.bean.UnitListResponse

interface CourseView : ErrorListener {
    fun onCourseInfoSuccess(courseInfo: CourseInfoBean)
    /**
     * page defaults to 0, and CoursePresenter never passes it.
     */
    fun onUnitListDatasSuccess(unitListBean: UnitListResponse, page: Int? = 0)
    fun onLastStudySuccess(unitListBean: UnitListBean?)
}
