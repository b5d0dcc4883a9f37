/*
 * Serializable unit record that also serves as a multi-type adapter item, whose view type is taken
 * from its status.
 */
package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class UnitInfoBean : Serializable, MultiItemEntity {

    /**
     * Every property is nullable with an empty-string or zero default, so readers must still
     * handle null after deserialization.
     */
    var courseTitle: String? = ""                // 课程名称
    var unitLevel: String? = ""                  // 单元等级
    var unitResourceVersion: Int? = 0            // 单元资源版本
    var courseType: Int? = 0                    // 课程类型
    var freeFlag: Int? = 0                      // 是否免费
    var wordsFlag : Int? = 0                    // 单词状态
    var courseNo: String? = ""                   // 课程编号
    var unitScore :Int? = 0                     // 该单元学习的分数
    var unitTitle: String? = ""                  // 单元名称
    var unitNo: String? = ""                     // 单元编号
    var unitNum: Int? = 0                        // 单元序号
    var unitStatus: Int? = 0                     // 单元状态


    var unitCoverPic: String? = ""               // 单元封面
    var unitDesc: String? = ""
    var unitLockReason: String? = ""



    var coursePic: String?= ""
    var courseIntroduction: String? = ""


    // Item type is the unit status when it lies in -1..4, otherwise 0
    override fun getItemType(): Int {
        val statusRange = IntRange(-1, 4)
        // A null status fails the range check, so null, 5 or -2 all give type 0, while -1 through
        // 4 pass through unchanged.
        return if (unitStatus in statusRange) {
            unitStatus ?: 0
        } else {
            0
        }
    }
}
