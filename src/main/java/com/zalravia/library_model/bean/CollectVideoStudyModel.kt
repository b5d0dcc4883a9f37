/*
 * Plain data holders: the outer class carries page counters and the item list, which starts as an
 * empty ArrayList, and isChecked starts false.
 */
package com.zalravia.library_model.bean

/**
 * 收藏的视频学习，分页列表
 */
class CollectVideoStudyModel {
    var total: Int = 0
    var pages: Int = 0
    var list: ArrayList<CollectVideoInfo> = ArrayList()

    /**
     * 一条收藏的视频：封面、视频地址、中英文字幕和两种答案；isChecked 为管理模式下的选中状态
     */
    class CollectVideoInfo {
        var vid: String = ""
        var cover: String? = ""
        var videoUrl: String? = ""
        var entext: String = ""
        var cntext: String? = ""
        var enAnswer: String = ""
        var enAnswerBlur: String = ""
        var isChecked: Boolean = false
    }
}
