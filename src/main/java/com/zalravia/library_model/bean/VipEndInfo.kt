package com.zalravia.library_model.bean

/**
 * Both alerts default to empty strings rather than null.
 */
class VipEndInfo {
    var giveVipAlert: String? = ""//提示语句 赠送会员到期
    var vipEndAlert: String? = ""//提示语句 会员到期
}
