/*
 * Adds a datas payload of MyWordsVersionBean to CommonResponse, defaulting to an instance with
 * zero values.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class MyWordsVersionResponse(
    var datas: MyWordsVersionBean? = MyWordsVersionBean()
) : CommonResponse()
