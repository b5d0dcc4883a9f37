package com.zalravia.library_model.bean

/**
 * Every field is nullable yet defaulted, so no-argument construction works; readers must still
 * handle null.
 */
data class DubDetailHotData(
    var createTime:Long?=0, //创建时间（搜索创建时间）时间戳
    var headPortrait:String?="", //用户头像
    var nickname:String?="", //用户抖音昵称
    var userNo:String?="", //用户编号
    var workCollectCount:Int?=0, //收藏数量
    var workNo:String?="", //作品编号
    var collectFlag:Int?=0, //0未收藏   1已收藏
    var likeFlag:Int?= 0,//点赞标识0未点赞1已点赞
    var workLikeCount:Int?=0,//点赞数量
)
