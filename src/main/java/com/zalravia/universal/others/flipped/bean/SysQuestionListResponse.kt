/*
 * A common response that carries a comment page in datas, which is null by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysQuestionListResponse(var datas: SysQuestionListDatas? = null) : CommonResponse()
