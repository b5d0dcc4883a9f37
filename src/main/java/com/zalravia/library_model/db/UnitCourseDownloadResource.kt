/*
 * Records one downloaded unit video in LitePal. It holds the unit number, the saved resource
 * version, the file and parent-directory paths, the download time and an integer download state,
 * and every field is non-null.
 */
package com.zalravia.library_model.db

import org.litepal.crud.LitePalSupport

class UnitCourseDownloadResource :LitePalSupport() {

    /**
     * 下载视频的单元
     */
    var unitNo: String = ""

    /**
     * 保存下载后的视频资源版本
     */
    var saveDownloadResourceVersion: Int = 0

    /**
     * 保存下载后的视频路径
     */
    var saveDownloadResourcePath: String = ""

    /**
     * 保存下载后的视频文件父目录路径
     */
    var saveDownloadResourceParentPath: String = ""

    /**
     * 下载时间
     */
    var downloadTime: Long = 0

    /**
     * 下载视频状态
     */
    var downloadVideoState: Int = 0
}
