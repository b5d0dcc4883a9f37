/*
 * Serializable study position within a unit part, with its score and an end flag.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class FlutterStudyProgressBean: Serializable {
 var unitNo: String = ""
 var partNo: String = ""
 var partKey: String = ""
 var position: Int = 0
 var isEnd: Int = 0 //是否是最后一条
 var positionScore: Float = 0f
}
