/*
 * Wraps a course-list page with token, message, sign, status and timestamp fields.
 */
package com.zalravia.universal.others.flipped.bean

class SysCourseListReponse(
    var accessToken: String = "",
    var datas: SysCourseListDatas = SysCourseListDatas(),
    var message: String = "",
    var sign: String = "",
    var status: Int? = 0,
    var timestamp: Long? = 0L
)
