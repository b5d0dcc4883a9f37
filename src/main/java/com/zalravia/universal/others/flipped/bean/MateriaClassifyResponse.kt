/*
 * Extends CommonResponse with a MateriaClassifyDatas payload, so by default datas.pageNum reads 1
 * and its list is empty.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class MateriaClassifyResponse(
        var datas: MateriaClassifyDatas? = MateriaClassifyDatas()) : CommonResponse()
