/*
 * Plain data class that holds three non-null strings: qrcode, sign and groupNo.
 */
package com.zalravia.library_model.bean

data class QQGroupInfo(
    var qrcode: String,
    var sign: String,
    var groupNo: String
)
