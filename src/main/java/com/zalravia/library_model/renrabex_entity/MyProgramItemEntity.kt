/*
 * Holds one program item with every field nullable, so missing values stay null; createTime and
 * updateTime accept any Number type.
 */
package com.zalravia.library_model.renrabex_entity

data class MyProgramItemEntity(
    var coverUrl: String?,
    var createTime: Number?,
    var deleteFlag: Int?,
    var desc: String?,
    var fileName: String?,
    var id: Int?,
    var status: Int?,
    var title: String?,
    var updateBy: String?,
    var updateTime: Number?,
    var fileType: Int?,
    var duration: Int?,
    var url: String?,
    var userNo: String?
)
