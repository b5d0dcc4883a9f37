/*
 * Adds a datas payload for a single note to CommonResponse, defaulting to an empty NotesInfoBean.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class NotesInfoResponse(
    var datas: NotesInfoBean? = NotesInfoBean()
) : CommonResponse()
