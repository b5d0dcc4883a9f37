/*
 * Extends CommonResponse with a MateriaListDatas payload created by default, giving an empty list
 * and zero pages and total.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class MateriaListResponse(
        var datas: MateriaListDatas? = MateriaListDatas()) : CommonResponse()
