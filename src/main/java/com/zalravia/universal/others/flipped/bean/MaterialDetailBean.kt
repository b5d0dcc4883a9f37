/*
 * Model for one material, deserialized from responses and shown in a multi-item adapter through
 * MultiItemEntity. Besides the material's metadata, links and counts, it carries ad fields and
 * three nested lists of works and classifications. getItemType turns materialType into the
 * adapter's view type.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 素材模型
 */
class MaterialDetailBean : Serializable, MultiItemEntity {
    /**
     * Ad image URL string; like the other ad fields, it defaults to an empty string.
     */
    var adImgUrl: String? = ""

    /**
     * 广告跳转地址
     */
    var adRedirectUrl: String? = ""

    /**
     * 广告来源
     */
    var adSource: String? = ""

    /**
     * 广告副标题
     */
    var adSubTitle: String? = ""

    /**
     * 广告名称
     */
    var adTitle: String? = ""

    /**
     * 素材最新的人气作品信息
     */
    var materiaWorkUserHotList: List<MateriaWorkUserHot>? = emptyList()

    /**
     * 素材最新的作品信息
     */
    var materiaWorkUserNewList: List<MateriaWorkUserNew>? = emptyList()

    /**
     * 素材分类列表
     */
    var materialClassifyList: List<MaterialClassify>? = emptyList()

    /**
     * 素材封面
     */
    var materialCoverPic: String? = ""

    /**
     * 配音数
     */
    var materialDubUserCount: String? = ""

    /**
     * 时长
     */
    var materialLength: Int? = 0

    /**
     * 素材难度
     */
    var materialLevel: Int? = 0

    /**
     * 素材编号
     */
    var materialNo: String? = ""

    /**
     * 素材来源
     */
    var materialSource: String? = ""

    /**
     * 素材名称
     */
    var materialTitle: String? = ""

    /**
     * 素材类型
     */
    var materialType: Int? = 0

    /**
     * 原视频字幕地址
     */
    var materialCaptionUrl: String? = ""

    /**
     * 原视频字幕内容
     */
    var materialCaptionText: String? = ""

    /**
     * 原视频地址
     */
    var materialOverdubVideoUrl: String? = ""
    /**
     * Playback video URL, kept separately from materialOverdubVideoUrl above.
     */
    var materialPlayVideoUrl: String? = ""

    /**
     * 句子数
     */
    var sentenceCount: Int? = 0
    /**
     * Maps materialType to a view type: 3 gives 2, while 1, 2, null and any other value give 1.
     * For example, materialType 5 matches no branch of the when and reaches the final return 1.
     */
    override fun getItemType(): Int {
        if (materialType == null) {
            return 1
        }
        when (materialType) {
            1, 2 -> return 1
            3 -> return 2
        }
        return 1
    }
}
