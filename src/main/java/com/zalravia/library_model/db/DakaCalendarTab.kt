/*
 * Persists one daily check-in record through LitePal: the check-in date, a check-in flag, the
 * study duration and the learner number. It is Java-serializable.
 */
package com.zalravia.library_model.db

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 *
 * 描述：每天的打卡信息
 */
class DakaCalendarTab () : LitePalSupport(),Serializable{


    @Column
    var id: Long? = 0L
    /**
     * 打卡日期
     */
    var studyDate: Long? = 0L

    /**
     * 打卡标志
     */
    var dakaFlag: Int? = 0

    /**
     * 学习时长
     */
    var studyDuration:Int? = 0

    /**
     * 学习者编号
     */
    var userNo:String? = ""

}
