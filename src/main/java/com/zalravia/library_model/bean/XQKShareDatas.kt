package com.zalravia.library_model.bean

/**
 * 功能描述：xqk 分享的数据bean
 */

class XQKShareDatas(
    var content: String = "",
    var imgUrl: String = "",
    var shareUrl: String = "",
    var title: String = ""
)
