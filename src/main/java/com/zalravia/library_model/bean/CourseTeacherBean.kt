/*
 * Mutable holder for a dedicated class teacher's contact details and a VIP flag; every field is
 * nullable but starts non-null.
 */
package com.zalravia.library_model.bean

class CourseTeacherBean {
    var classTeacherQrcode//二维码
            : String? = ""
    var classTeacherNo//专属班主任编号
            : String? = ""
    var classTeacherWechatNum//专属班主任微信号
            : String? = ""
    var classTeacherHeadPortrait//班主任头像
            : String? = ""
    var userFlippedVipFlag//成为VIP标识
            : Int? = 0
}
