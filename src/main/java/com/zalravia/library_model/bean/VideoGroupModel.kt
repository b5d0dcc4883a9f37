/*
 * Plain holders: pageNum starts at 0, list starts empty, and routeUrl is each item's only non-null
 * string.
 */
package com.zalravia.library_model.bean

/**
 * 视频分组，分页列表
 */
class VideoGroupModel {
    var pageNum: Int = 0
    var list: ArrayList<VideoGroupInfo> = ArrayList()

    /**
     * 一个视频分组：标题、封面和点击后打开的路由
     */
    class VideoGroupInfo {
        var title: String? = ""
        var cover: String? = ""
        var routeUrl: String = ""
    }
}
