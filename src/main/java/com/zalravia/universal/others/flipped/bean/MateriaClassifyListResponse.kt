/*
 * Extends CommonResponse with a datas property created eagerly, so its classifyList reads as empty
 * rather than missing.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class MateriaClassifyListResponse : CommonResponse() {
    var datas: MateriaClassifyListDatas? = MateriaClassifyListDatas()
}
