/*
 * Wraps one StResult together with its eof value and tokenId.
 */
package com.renrabex.video.course.bean

data class StResultDataBean(

        var eof: Int?,
        var tokenId: String?,
        var result: StResult?

)
