package com.zalravia.universal.others.flipped.bean.eventbus

import com.zalravia.universal.others.flipped.bean.SysQuestionListBean

/**
 * @Description:通知刷新问题列表页面
 */
class EventRefreQuestionListAct(var isDelete: Boolean? = false,
                                     var datas: SysQuestionListBean? = null)
