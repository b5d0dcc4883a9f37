package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * 口语单元实体
 */
data class SpokenUnitInfo(var create_time: Long, var delflag: Int, var description: String,
                          var hard: String, var id: Int, var status: Int, var title: String,
                          var unit: Int, var update_time: Long,
                          var voVideoParts: ArrayList<SpokenPartInfo>?) {
}
