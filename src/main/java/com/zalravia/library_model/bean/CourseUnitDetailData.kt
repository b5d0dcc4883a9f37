package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * Only exercises, the note fields, coin, remark, speakerTeacherHead and prefix may be null; every
 * other field is non-null and has no default.
 */
data class CourseUnitDetailData(
    var viewSessionId:String,
    var unitName:String,//	单元名称
    var duration:Int,//	单元时长
    var unitTitle:String,//	标题
    var unitSort:Int,//	排序
    var cover:String,//	封面
    var unitType:Int,//	单元类型
    var videoUrl:String,//	视频链接
    var exercises:ArrayList<CourseTopicData>?,
    var unitNoteNode:String?,
    var chapterId:String,
    var unitId:Int,//	单元id
    var coin:Int?,//	金币数
    var noteFlag:Int,//	是否有笔记
    var finishFlag:Int,
    var noteUrl:String?,//	课程笔记地址
    var remark:String?,//	单元备注
    var speakerTeacherName:String,//	讲课老师名称
    var speakerTeacherHead:String?,//	讲课老师头像
    var unitNoteExample:String?,//	示例笔记
    var prefix:String?//	拼接url
)
