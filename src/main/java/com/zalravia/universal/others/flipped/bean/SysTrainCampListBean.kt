package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class SysTrainCampListBean : MultiItemEntity, Serializable {
    /**
     * buttonText : 2
     * dayNum : 6
     * dayStatus : 2
     * directOpenUrl : url
     * iconUrl : 图标地址
     * isDirectOpen : 2
     * openStatus : 1
     * taskId : 2
     * taskTitle : 电子小报
     */

    var buttonText // 按钮文字
            : String? = ""
    var dayNum // 当前天数
            : String? = ""
    var dayStatus // day状态（1未开始 2进行中 3已结束）
            : Int? = 0
    var directOpenUrl // 任务详情页面跳转地址
            : String? = ""
    var iconUrl // 任务icon
            : String? = ""
    var isDirectOpen // 是否直接跳转（1是 2否）  1跳转链接   2跳转页面
            : Int? = 0
    var openStatus // 打开类型（1弹框提示暂未开放 2直接打开跳转 3直接打开跳转 并提示获得分数）
            : Int? = 0
    var taskId // 任务id
            : String? = ""
    var taskTitle // 任务标题
            : String? = ""
    var termId // 营期id
            : String? = ""
    /**
     * Defaults to -1 so that no score is shown until a real score is set.
     */
    var taskScore // 获得积分 负值不显示
            : Int? = -1
    /**
     * Rows are grouped by openStatus; a null status falls back to view type 0, outside the
     * documented values 1 to 3.
     */
    override fun getItemType(): Int =
        openStatus?:0
}
