/*
 * Plain holder; filePath is non-null, while cover and title are nullable.
 */
package com.zalravia.library_model.bean

/**
 * 已下载的单元视频：本地文件路径、封面和标题
 */
class UnitVideoInfo {
    var filePath: String = ""
    var cover: String? = ""
    var title: String? = ""
}
