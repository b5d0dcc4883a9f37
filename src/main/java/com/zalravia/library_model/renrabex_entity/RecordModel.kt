/*
 * Both flags start false; every property is mutable, so holders update a record in place.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 一条提问录音：本地文件路径和时长（秒，文本）；isClicked 标记正在播放或暂停的那一条，isPause 标记它已暂停
 */
class RecordModel(var path_own: String?, var time_total: String) {
    var isClicked: Boolean = false
    var isPause: Boolean = false
}
