/*
 * Holds a part and unit number with finish and level-change fields, all defaulting to empty
 * strings or zero.
 */
package com.zalravia.library_model.bean

class PerformPartDatas (
    // 原始水平
    var originalLevel: String? = "",
    // 完成标志
    var partFinishFlag: Int? = 0,
    // 部分编号
    var partNo: String? = "",
    // 单元编号
    var unitNo: String? = "",
    // 升级或降级状态
    var upgradeFlag: Int? = 0,
    // 升级水平
    var upgradeLevel: String? = ""
)
