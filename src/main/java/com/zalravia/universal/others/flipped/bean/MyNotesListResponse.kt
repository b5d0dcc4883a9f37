/*
 * Adds a datas payload for a notes list page to CommonResponse, defaulting to an empty
 * MyNotesListData.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class MyNotesListResponse(
    var datas: MyNotesListData? = MyNotesListData()
) : CommonResponse()
