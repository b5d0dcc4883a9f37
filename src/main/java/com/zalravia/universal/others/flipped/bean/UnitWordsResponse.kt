/*
 * Extends CommonResponse with a nullable list of UnitWordsData that defaults to an empty list.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.db.UnitWordsData

class UnitWordsResponse(
    var datas: List<UnitWordsData>? = emptyList()//单元单词
) : CommonResponse()
