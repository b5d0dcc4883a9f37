package com.zalravia.library_model.bean

/**
 * @Description:消息列表实体类
 */
class MessageBean(
    var total: Int? = null,
    var pages: Int? = null,
    var pageNum: Int? = null,
    var list: MutableList<MessageItemBean>? = null
)
