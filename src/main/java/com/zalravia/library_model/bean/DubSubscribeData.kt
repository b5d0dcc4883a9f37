package com.zalravia.library_model.bean

/**
 * Every field is non-null with no default, so each must be supplied.
 */
data class DubSubscribeData(
    var available: Int, //是否可用
    var collected: Int, //是否收藏过
    var cover: String, //封面地址
    var createTime: Long,
    var description: String, //描述
    var dubCount: Int, //配音数
    var gid: Int,
    var materialCount: Int, //素材数
    var routeUrl: String,
    var sort: Int, //排序编号
    var title: String //文集名称
)
