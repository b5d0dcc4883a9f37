package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.SectionMultiEntity

class SysQuestionListBean: SectionMultiEntity<SysQuestionListBean> {
    var audioList: List<String>? = emptyList() //提问音频
    var imagesList: List<String>? = emptyList() //提问的图片
    var text: String? = "" //内容

    var headport: String? = "" //头像
    /**
     * A separate field from headport; the two differ only by case.
     */
    var headPort: String? = "" //头像
    var nickname: String? = "" //用户昵称

    var day: Int? = 0//时间转换天
    /**
     * The getter returns "0" for null or empty, so reads never give null.
     */
    var createTime: String? = ""//时间
        get() {
            return if (field.isNullOrEmpty()) "0" else field
        }
    var id: String? = ""//id

    var isCanDelete: Int? = 0//是否可以删除
    var isCanLike: Int? = 0// 是否可以喜欢
    var isCanReply: Int? = 0//回复
    var isCanReset: Int? = 0//是否可以重做
    var isProcessed: Int? = 0// 是否启用
    var isSelfLike: Int? = 0//是否赞过
    var isTeacher: Int? = 0// 是否老师回复
    var replySize: Int? = 0//回单数量

    var parentCommentId: String? = ""//评论用户id
    var replyNickname: String? = ""//回复用户昵称
    var replyUserId: String? = ""//回复用户id
    /**
     * Reads 0 when null.
     */
    var likeSize: Int? = 0//点赞数量
        get() {
            return field ?: 0
        }
    var recordLikeList: ArrayList<SysQuestionListRecordLike>? = ArrayList()//点赞列表
    var termId: String? = ""//场次id

    var item_bg_type: Int? = 0//空间背景类型
    var level: Int? = 0//层级
    var parentcreateTime: String? = ""//上级评论时间
    var taskId: String? = ""//task  id
    var type: Int? = 0//类型
    var userHeadPortrait: String? = ""//用户头像
    var userId: String? = ""// 用户id
    var userWeixinName: String? = ""//用户昵称
    var prefix: String? = ""//前缀
    var updateTime: String? = ""//时间

    /**
     * Nested replies use this same type.
     */
    var replys: ArrayList<SysQuestionListBean>? = ArrayList()//回单列表
    override fun getItemType(): Int {
        // Every item reports type 0, whatever its level or type field.
        return 0
    }

    constructor(value: SysQuestionListBean) : super(value) {}

    /**
     * Passes the flag and title straight to SectionMultiEntity.
     */
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}
}
