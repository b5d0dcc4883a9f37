/*
 * Holds eight nullable strings without defaults, so every value must be passed, even null.
 */
package com.zalravia.library_model.bean

data class OpenScreenInfo(
        var chContent: String?,
        var enContent: String?,
        var adUrl: String?,
        var color: String?,
        var routeUrl: String?,
        var adTitle: String?,
        var detailText: String?,
        var refer: String?
)
