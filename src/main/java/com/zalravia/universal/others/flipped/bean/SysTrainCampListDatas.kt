/*
 * Groups SysTrainCampListBean entries, which may themselves be null, with dayArrayIndex.
 */
package com.zalravia.universal.others.flipped.bean

class SysTrainCampListDatas(
    // 当前数组索引位置
    var dayArrayIndex: Int? = 0,
    var list: List<SysTrainCampListBean?>? = emptyList()
)
