/*
 * Holds a nullable userName and path pair, each defaulting to an empty string.
 */
package com.zalravia.common.bean

class MiniProgramBean(
    var userName: String? = "",
    var path: String? = ""
)
