package com.zalravia.library_model.bean

/**
 * Same flipped VIP fields as UserInfoData, with 0 meaning not opened.
 */
class UserVipInfoDatas(
    var flippedVipDeadline: Long? = 0,//颠覆者VIP到期时间 毫秒
    var flippedVipFlag: Int? = 0,//是否开通颠覆者VIP 0=未开通；1=已开通
    var flippedVipLevel: Int? = 0,//颠覆者VIP等级
    var userNo: String? = ""//用户编号
)
