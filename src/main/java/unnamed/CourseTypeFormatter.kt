/*
 * Maps a course type constant to its display label; any other value gives an empty string.
 */
package unnamed

import com.zalravia.library_model.bean.CourseInfoBean

/** The name shown for a flipped course type. */
object CourseTypeFormatter {
    /**
     * Lets Java call getTypeName on the class without going through INSTANCE.
     */
    @JvmStatic
    fun getTypeName(courseType: Int): String = when (courseType) {
        CourseInfoBean.COURSETYPE_ZHUXIU -> "主修课"
        CourseInfoBean.COURSETYPE_FUXIU -> "辅修课"
        CourseInfoBean.COURSETYPE_XINGQU -> "兴趣课"
        CourseInfoBean.COURSETYPE_XUEZHE -> "学者课"
        CourseInfoBean.COURSETYPE_LIVE -> "直播课"
        else -> ""
    }
}
