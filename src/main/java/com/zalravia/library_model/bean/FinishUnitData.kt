/*
 * Unit completion result: coins earned and the correct rate, kept as text.
 */
package com.zalravia.library_model.bean

data class FinishUnitData(
    var coin: Int, //单元完成之后获得的金币
    var rightRate: String, //正确率
)
