/*
 * Holds one page of training-camp list entries with paging counts.
 */
package com.zalravia.universal.others.flipped.bean

class SysCourseListDatas(
    var list: List<SysTrainCampListBean> = emptyList(),
    var pages: Int? = 0,
    var pageNum: Int? = 0,
    var total: Int? = 0
)
