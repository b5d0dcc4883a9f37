/*
 * Profile data: user level, VIP deadline, VIP level and flag, head portrait, nickname, user
 * number, study frequency.
 */
package com.zalravia.library_model.bean

class  SubverterMap(
    var fzUserLevel: String? = "",
    var fzVipDeadline: Long? = 0,
    var fzVipLevel: Int? = 0,
    var headPortrait: String? = "",
    var nickname: String? = "",
    var userNo: String? = "",
    var userStudyFrequency: String? = "",
    var vipFlag: Int? = 0
)
