/*
 * Carries a course's display, progress, teacher and scheduling fields, all nullable with defaults,
 * so the bean can be serialized and shown in a multi-type list. Its list item type comes from
 * courseType, narrowed to the codes getItemType passes through.
 */
package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class CourseInfoBean : Serializable, MultiItemEntity {
    var showTitle: String? = ""
    var showMore: Boolean? = false
    var courseCoverPic: String? = ""
    var courseDesc: String? = ""
    var courseNo: String? = ""
    var courseProgramPrefix: String? = ""
    var courseTitle: String? = ""
    var courseType: Int? = 0
    var courseIntroduction: String? = ""
    var recentUnitDesc: String? = ""

    var courseLable: String? = ""

    var courseShowLevel: String? = ""
    var sort: Int? = 0
    var studyCount: Int? = 0
    var unitCount: Int? = 0
    var updateTime: Long? = 0

    var courseTypeDesc: String? = ""
    var courseUnlockType: Int? = 0
    var id: Int? = 0
    var learnPlanDesc: String? = ""
    var createTime: Long? = 0

    var recentUnit: Int? = 0
    var recentUnitNo: String? = ""

    var userNo: String? = ""
    var courseShowDecideLevel: String? = ""
    var courseStudyDecideLevel: String? = ""
    var putawayFlag: Int? = 0
    var dsPrefix: String? = ""
    var icon: String? = ""
    var playTime: Long? = 0
    var routeUrl: String? = ""
    var seedingTime: String? = ""
    var teacherLable: String? = ""
    var teacherName: String? = ""
    var title: String? = ""


    /**
     * Returns courseType when it is 1, 3, 9 or 5, and 1 for anything else, so 7, an unknown code
     * or null all fall back to 1. Example: courseType 9 gives 9, while courseType 7 gives 1.
     */
    override fun getItemType(): Int {
            return if (courseType == COURSETYPE_ZHUXIU || courseType == COURSETYPE_FUXIU || courseType == COURSETYPE_LIVE || courseType == COURSETYPE_XINGQU) {
                courseType ?: 1
            } else {
                1
            }
        }

    /**
     * COURSETYPE_XUEZHE is the only code here that getItemType does not pass through.
     */
    companion object{
        //课程类型 1=主修 3=辅修 5=兴趣 7=学者 9=直播
        val COURSETYPE_ZHUXIU:Int = 1
        val COURSETYPE_FUXIU = 3
        val COURSETYPE_XINGQU = 5
        val COURSETYPE_XUEZHE = 7
        val COURSETYPE_LIVE = 9
    }
}
