package com.zalravia.library_model.renrabex_entity

/**
 * 上传贡献人信息
 */
data class UploadUserEntity(
    var head: String?,
    var uploadCount: String?,
    var name: String?
)
