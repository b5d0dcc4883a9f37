/*
 * Pairs bar info, which defaults to empty, with record info that may be null.
 */
package com.zalravia.universal.others.flipped.bean

class SysQuestionInfoDatas(
    var barInfo: SysQuestionBarInfo = SysQuestionBarInfo(),
    var recordInfo: SysQuestionListBean? = null
)
