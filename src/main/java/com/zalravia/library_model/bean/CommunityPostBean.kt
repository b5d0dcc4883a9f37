/*
 * Declares one record type with no logic of its own, and every field is a non-null var, so any
 * code holding an instance can change it in place.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * Because this is a data class, equals, hashCode, copy and toString use all 27 constructor
 * properties, including both lists, so changing any field changes the hash.
 */
data class CommunityPostBean(
    var audioList: ArrayList<Any>,
    var audios: String,
    var commentId: String,
    var commentNum: Int,
    var createTime: Long,
    var headPortrait: String,
    var hotOrder: Double,
    var imageList: ArrayList<String>,
    var images: String,
    var islike: Int,
    var likeNum: Int,
    var nickname: String,
    var parentCommentId: String,
    var replyNickname: String,
    var replyUserNo: String,
    var text: String,
    var toHeadPortrait: String,
    var toNickname: String,
    var toUserNo: String,
    var topGlobal: String,
    var topicId: String,
    var topicTimeStr: String,
    var type: Int,
    var updateTime: Long,
    var userId: String,
    var userLabel: String,
    var userNo: String
)
