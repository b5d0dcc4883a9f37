/*
 * Serializable holder of three nullable course lists, each empty unless given.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * Plain parameters seed the vars below, so an explicit null is stored as null.
 */
class HomeFgtListDatas(fxkList: List<CourseInfoBean>? = emptyList(),
                       xqkList: List<CourseInfoBean>? = emptyList(),
                       zxkList :List<CourseInfoBean>? = emptyList()): Serializable{
    var fxkList: List<CourseInfoBean>? = fxkList
    var xqkList: List<CourseInfoBean>? = xqkList
    var zxkList: List<CourseInfoBean>? = zxkList

}
