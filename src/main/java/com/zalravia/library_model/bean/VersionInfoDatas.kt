package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * With the default status 0, an unfilled instance reads as already up to date.
 */
class VersionInfoDatas(
    var appDownloadUrl: String? = "",//下载地址
    var status: Int? = 0,//更新状态。 00：无更新或已是最新版本 01：有新版本需要强制更新，不更新不能进入使用 02：有新版本可以强制更新，但也可以不更新
    var versionContent: String? = "",//版本描述
    var versionDeclare: String? = "",//版本声明
    var versionNum: String? = ""//版本编号
): Serializable
