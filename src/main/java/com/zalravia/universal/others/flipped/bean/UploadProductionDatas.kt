/*
 * Holds a nullable status code and work number, which default to zero and empty.
 */
package com.zalravia.universal.others.flipped.bean

class UploadProductionDatas(
        var status: Int? = 0,
        var workNo: String? = ""
)
