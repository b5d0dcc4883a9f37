/*
 * Holds version-check fields, with strings defaulting to empty and status to zero, and it is
 * Serializable.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class CheckVersionBean(
    var appDownloadUrl: String? = "",// 下载链接
    var status: Int? = 0,// 状态
    var versionContent: String? = "",// 描述更新
    var versionDeclare: String? = "",
    var versionNum: String? = ""// 版本号
    ) : Serializable
