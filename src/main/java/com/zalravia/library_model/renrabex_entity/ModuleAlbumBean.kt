package com.zalravia.library_model.renrabex_entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * MultiItemEntity lets a mixed list pick each item's layout from getItemType.
 */
class ModuleAlbumBean : MultiDelegateItemEntity, MultiItemEntity {
    var albumStudyCount: Int? = 0//总学习量
    var updateTime: Long? = 0//更新时间
    var resourceCount: Int? = 0 //作品数/更新数
    var albumType: String? = "" // 专辑类型
    var albumTitle: String? = ""//专辑标题
    var albumDesc: String? = "" //专辑介绍
    var albumCoverPic: String? = "" //专辑封面图
    var coverPic: String? = "" //专辑封面图
    var albumNo: String? = ""//专辑编号
    var albumLevel: String? = ""// 专辑级别
    var albumRouteUrl: String? = ""//专辑跳转链接
    var dubMaterialLength: Long? = 0 //时长
    var dubMaterialPlayVideoUrl: String? = ""//配音播放路由
    var videoUrl: String? = ""//视频链接
    var mp3: String? = ""//mp3
    var routeUrl: String? = ""//点击路由后跳转地址
    var filename: String? = ""
    var type: Int? = 0//类型 1：音频 其他 视频
    var lrcType: Int? = 0//lrcType -->3代表歌词 1.代表题库模板  2.代表 拓展视频
    var lockedFlag: Int? = 0//是否加锁
    var duration: Long? = 0 //时长
    var programTitle: String? = "" //项目标题
    var hardStr: String? = "" //hardLevel 题库难度，tag节目标签
    var heads: ArrayList<String>? = arrayListOf() //推荐头像
    /**
     * Children are the same type, so they can nest further.
     */
    var childModuleAlbumList: List<ModuleAlbumBean>? = arrayListOf() //返回的子对象


    /**
     * The view type depends only on albumType. A null albumType is looked up as an empty string,
     * never passed as null.
     */
    override fun getItemType(): Int {
        return HomeModuleItemBeanType.getModuleAlbumBeanType(albumType?:"").type
    }
}
