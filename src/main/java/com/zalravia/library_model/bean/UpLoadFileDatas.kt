/*
 * Plain holder; path is non-null, while fileUrl may be null.
 */
package com.zalravia.library_model.bean

/**
 * 文件上传结果：文件在服务器上的路径和访问地址
 */
class UpLoadFileDatas {
    var path: String = ""
    var fileUrl: String? = ""
}
