/*
 * Plain holders; the tab list starts empty, and each tab's lableId starts at 0.
 */
package com.zalravia.library_model.bean

/**
 * 视频学习的标签页列表
 */
class VideoTabModel {
    var list: ArrayList<VideoTabInfo> = ArrayList()

    /**
     * 一个标签：id 和名称
     */
    class VideoTabInfo {
        var lableId: Int = 0
        var lableName: String? = ""
    }
}
