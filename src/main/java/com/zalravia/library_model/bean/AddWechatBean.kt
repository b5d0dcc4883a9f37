/*
 * Holds four nullable values with no defaults, so each one must be passed.
 */
package com.zalravia.library_model.bean

class AddWechatBean(
    var path: String?,
    var userName: String?,
    var method: String?,
    var hasCourse: Boolean?
)
