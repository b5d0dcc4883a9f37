package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.library_model.renrabex_entity.MultiDelegateItemEntity

import java.util.ArrayList

public class CommunityProfilePostBean : MultiDelegateItemEntity, MultiItemEntity {
    //头像url
    var headPortrait = ""
    // 昵称
    var nickname = ""
    // 是否有用户标识
    var userLabel = ""
    //用户编码
    var userNo = ""
    //用户id
    var userId = ""
    //课程id
    var topicId = ""
    //时间
    var topicTimeStr = ""
    //文章id
    var commentId = ""
    //文本
    var text = ""
    //回复人id
    var parentCommentId = ""
    //回复人编码
    var replyUserNo = ""
    //回复人昵称
    var replyNickname = ""
    //type
    var type = 0
    //喜欢数量
    var likeNum = 0
    //评论数量数量
    var commentNum = 0

    // 是否喜欢
    var islike = 0

    //图片
    var images = ""

    //音频
    var audios = ""
    /**
     * Both lists start empty but are nullable, so readers must still handle null.
     */
    var audioList: ArrayList<Any>? = arrayListOf()
    var imageList: ArrayList<String>? = arrayListOf()

    //创建时间
    var createTime: Long = 0

    //更新时间
    var updateTime: Long = 0

    //热门指数
    var hotOrder = 0.0

    //置顶
    var topGlobal = ""

    //@谁的 编码
    var toUserNo = ""

    //@谁的 用户名
    var toNickname = ""

    //@谁的 头像
    var toHeadPortrait = ""

    /**
     * The adapter view type is just `type`, so changing `type` after binding changes which layout
     * the item maps to. It defaults to 0.
     */
    override fun getItemType(): Int = type
}
