/*
 * Holds one entry of a notes list: the unit's number, level and title, the note's summary and URL,
 * and its timestamps, plus two extra flags, isEdit and isCheck, that NotesInfoBean does not carry.
 */
package com.zalravia.universal.others.flipped.bean

class MyNotesListBean(
    var createTime: Long? = 0,  //创建时间
    var id: Int? = 0, //id
    var unitLevel: String? = "", //单元级别
    var unitNo: String? = "",// 单元号
    var unitNoteSummarize: String? = "",
    var unitNoteUrl: String? = "",
    var unitTitle: String? = "",// 单元标题
    var updateTime: Long? = 0, //更新时间

    var isEdit: Boolean? = false,
    var isCheck: Boolean? = false,
    var userNo: String? = ""
)
