package com.zalravia.library_model.bean

/**
 * 用户云币信息
 *
 * buyFlag 是否已购买
 * teacherNo 老师编号
 * coin 余额
 */
data class UserCoinInfo(
    var buyFlag:Int,
    var teacherNo: String,
    var coin:Int
)
