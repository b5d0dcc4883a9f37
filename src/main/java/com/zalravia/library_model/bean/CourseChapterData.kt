package com.zalravia.library_model.bean

/**
 * Equality covers every field, including loading state, so one chapter in different load states
 * compares unequal.
 */
data class CourseChapterData(
    //课程id，添加的是其子项的课程id
    var chapterId: String,
    //课程名称，添加的是其子项的课程名称
    var chapterName: String,
    //课程序号
    var chapterNum: Int,
    //课程标题
    var chapterTitle: String,
    //课程头部标识
    var prefix: String,
    //adapter 数据类型
    var type: Int,
    //加载状态
    var loadingState: Int,
    //加载失败错误信息
    var loadingError: String,
    //加载成功数据
    var unitListData: CourseUnitListData? = null) {
}
