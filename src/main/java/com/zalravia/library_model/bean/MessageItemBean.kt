package com.zalravia.library_model.bean

/**
 * All fields are nullable; the strings default to empty, readFlag to 0, and the others to null.
 */
class MessageItemBean(
    var imgUrl: String? = "",    //图片链接地址
    var msgContent: String? = "",    //消息内容
    var msgType: Int? = null,    //消息类型
    var routeUrl: String? = "",   //点击跳转路由地址
    var createTime: Long ? = null,  //创建时间
    var msgTitle: String? = "",  //消息标题
    var readFlag: Int? = 0,   // 已读标记
    var msgId: Int? = null
)
