/*
 * Groups bar info and reply page, which default to empty instances, with two question records that
 * default to null.
 */
package com.zalravia.library_model.bean

class RecordDetailDatas(
    var barInfo: QuestionBarInfo? = QuestionBarInfo(),
    var recordDetail: SysQuestionListBean? = null,
    var replysPageInfo: RecordDetail? = RecordDetail(),
    var thisReplyDetail: SysQuestionListBean? = null
)
