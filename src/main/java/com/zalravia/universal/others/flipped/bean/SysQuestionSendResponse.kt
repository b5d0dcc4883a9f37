/*
 * A common response that carries an access token and one comment bean in datas.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysQuestionSendResponse(var accessToken: String? = "", var datas: SysQuestionListBean? = null) : CommonResponse()
