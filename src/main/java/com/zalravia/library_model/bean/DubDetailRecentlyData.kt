package com.zalravia.library_model.bean

/**
 * Like DubDetailHotData, all fields default, but materialDubUserCount holds its count as a String,
 * not Int.
 */
data class DubDetailRecentlyData(
    var createTime: Long? = 0, //创建时间（搜索创建时间）时间戳
    var collectFlag: Int? = 0, //收藏标识 0未收藏1已收藏
    var likeFlag: Int? = 0,// 点赞标识0未点赞1已点赞
    var workCollectCount: Int? = 0,//	收藏数量
    var workLikeCount: Int? = 0,//	点赞数量
    var headPortrait: String? = "",//	用户头像
    var materialDubUserCount: String? = "",//	该音频配音数量
    var nickname: String? = "",//	用户昵称
    var userNo: String? = "",//	用户编号
    var workNo:String?="",//作品标识信息
)
