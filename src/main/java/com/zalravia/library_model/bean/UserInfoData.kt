package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * Serializable, so instances can be passed whole between screens. Every field is nullable despite
 * its default, so callers must still handle null.
 */
class UserInfoData: Serializable {
    var appRemind: Int? = 0//是否开启提醒
    var wxRemind: Int? = 0//微信是否开启推送
    var flippedUserLevel: String? = ""//颠覆者等级
    var bindAppleFlag: Int? = 0//是否绑定APPLE账号
    /**
     * Deadlines are epoch milliseconds and can be compared directly with
     * System.currentTimeMillis().
     */
    var flippedVipDeadline: Long? = 0//颠覆者到期时间 毫秒
    var flippedVipFlag: Int? = 0//是否开通 颠覆者VIP
    var flippedVipLevel: Int? = 0//颠覆者VIP等级
    var bindWxFlag: Int? = 0//是否绑定微信
    var birthday: String? = ""
    var headPortrait: String? = ""//头像
    var mobile: String? = ""//"手机号",
    var newUserFlag: Int? = 0//"是否是新用户",
    var nickname: String? = ""//"用户昵称"
    var userIdentityType: Int? = 0//"用户身份",
    var subverterIdentityTitle: String? = ""//"颠覆者等级"
    var stage: String? = ""//"学段"
    var userLevel: Int? = 0//"成员等级",
    var subverterLevelTitle: String? = ""//"成员等级"
    var userPurpose: String? = ""//"用户使用目的"
    var userNo: String? = ""//"用户编号"
    var userId: String? = ""//"系统用户id"
    var vipDeadline: Long? = 0//"会员到期时间"
    var vipFlag: Int? = 0//是否开通会员
    var vipLevel: Int? = 0//"会员等级"
    var xxyyVipDeadline: Long? = 0//时光VIP到期时间 毫秒
    var xxyyVipFlag: Int? = 0//是否开通时光VIP
    var xxyyVipLevel: Int? = 0//时光VIP等级
    /**
     * Flags here use 1 for yes and 0 for no, matching the default of 0.
     */
    var hasInterest: Int? = 0//是否设置过兴趣 0：没有 1：有
    var hasPurpose: Int? = 0//是否有目的 1：有 0：没有
}
