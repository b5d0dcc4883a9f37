package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

/***
 * 注释：翻转课堂每个part的完成返回结果
 */
class StudyPartSuccessBean(
    var partScore: Double? = 0.0,
    var partElapsedTime: Double? = 0.0,
    var unitNo : String? = "",
    var partKey : String? = "",
    var partNo : String? = ""
): Serializable
