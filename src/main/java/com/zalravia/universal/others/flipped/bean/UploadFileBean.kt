/*
 * Pairs a nullable path with a nullable file URL, and both default to empty.
 */
package com.zalravia.universal.others.flipped.bean

class UploadFileBean(
        var path: String? = "",
        var fileUrl: String? = ""
)
