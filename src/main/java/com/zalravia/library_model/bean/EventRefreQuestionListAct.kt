package com.zalravia.library_model.bean

/**
 * 刷新问题列表
 */
class EventRefreQuestionListAct(
    var isDelete: Boolean? = false,
    var datas: SysQuestionListBean? = null
)
