/*
 * Caches a course unit's playback resource as a LitePal row. It holds remote media and lrc URLs,
 * descriptive course and unit fields, and the local file paths recorded after download. The unique
 * annotation on unitNo limits the table to one row per unit. toString renders most fields as
 * readable multi-line text.
 */
package com.zalravia.library_model.db

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * Because unitNo is a unique column, inserting a second object with a unitNo already in the table
 * conflicts with the database constraint, so an existing unit's row has to be updated rather than
 * inserted again.
 */
class ProgramInfoTable() : LitePalSupport(),Serializable{

    /**
     * 视频大小
     */
    @Column
    var resourceSize = 0

    /**
     * 视频地址
     */
    @Column(defaultValue = "")
    var resourceUrl: String = ""

    /**
     * 单元编号
     */
    @Column(defaultValue = "", unique = true)
    var unitNo: String = ""

    /**
     * 学习者编号
     */
    @Column(defaultValue = "")
    var userNo: String = ""

    /**
     * lrc文件地址
     */
    @Column(defaultValue = "")
    var lrcUrl: String = ""

    /**
     * 资源格式
     */
    @Column(defaultValue = "")
    var resourceType = 0

    /**
     * 课程单元数
     */
    @Column
    var unitNum = 0

    /**
     * 课程资源长度
     */
    @Column
    var resourceLength = 0

    /**
     * 单元标题
     */
    @Column(defaultValue = "")
    var unitTitle: String = ""

    /**
     * 课程编号
     */
    @Column(defaultValue = "")
    var courseNo: String = ""

    /**
     * 课程标题
     */
    @Column(defaultValue = "")
    var courseTitle: String = ""

    /**
     * 课程封面
     */
    @Column(defaultValue = "")
    var courseCoverPic: String = ""

    /**
     * 滚动歌词简介
     */
    @Column(defaultValue = "")
    var lrcSketch: String = ""

    /**
     * 下载资源过后返回的路径
     */
    @Column(defaultValue = "")
    var lrcFilePath: String = ""

    /**
     * 下载资源过后返回的路径
     */
    @Column(defaultValue = "")
    var mediaFilePath: String = ""

    /**
     * Builds the text by plain concatenation: an opening brace, a blank line, one " name:value"
     * line per field, then a closing brace. userNo is not printed.
     */
    override fun toString(): String {
        // For a freshly created object the output begins "{", an empty line, " resourceSize:0",
        // then " resourceUrl:" with nothing after the colon, because the string fields start
        // empty.
        return "{"+"\n\n"+
                " resourceSize:" + resourceSize + "\n" +
                " resourceUrl:" + resourceUrl + "\n" +
                " unitNo:" + unitNo + "\n" +
                " lrcUrl:" + lrcUrl + "\n" +
                " resourceType:" + resourceType + "\n" +
                " unitNum:" + unitNum + "\n" +
                " resourceLength:" + resourceLength + "\n" +
                " unitTitle:" + unitTitle + "\n" +
                " courseNo:" + courseNo + "\n" +
                " courseTitle:" + courseTitle + "\n" +
                " courseCoverPic:" + courseCoverPic + "\n" +
                " lrcSketch:" + lrcSketch + "\n" +
                " lrcFilePath:" + lrcFilePath + "\n" +
                " mediaFilePath:" + mediaFilePath + "\n" +
                "}"
    }
}
