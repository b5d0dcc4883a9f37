/*
 * Stores one dubbing clip as a LitePal row. It holds the Chinese and English subtitle text, the
 * recorded video and srt paths, the evaluation result, start and end times as doubles, user and
 * material numbers, and the clip's position in its list.
 */
package com.zalravia.library_model.db

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * Only materialCaptionText, userId and materialNo declare an empty-string column default; the
 * other fields rely on their Kotlin initial values, and dubFile, srtBody, dubResult and audioUrl
 * start as null.
 */
class DubbingTab : LitePalSupport(), Serializable  {
    /**
     * 中文
     */
    var chineseStr:String? = ""

    /**
     * 英文
     */
    var englishStr:String? = ""

    /**
     * 配音视频路径
     */
    var dubFile: String? = null

    /**
     * 配音srt 文件路径
     */
    var srtBody: String? = null

    /**
     * 配音评测结果
     */
    var dubResult: String? = null

    /**
     * 开始时间
     */
    var beginTime = 0.0

    /**
     * 结束时间
     */
    var endTime = 0.0

    /**
     * 总时长
     */
    var durationTime: Double? = 0.0

    /**
     * 字幕文本
     */
    @Column(defaultValue = "")
    var materialCaptionText:String? = ""

    /**
     * 声音 url
     */
    var audioUrl: String? = null

    /**
     * 用户id
     */
    @Column(defaultValue = "")
    var userId:String? = ""

    /**
     * 材料no
     */
    @Column(defaultValue = "")
    var materialNo:String? = ""

    /**
     * 材料封面
     */
    var materialCover:String? = ""

    /**
     * 配音在列表中的位置
     */
    var dubbingPosition:Int? = 0
}
