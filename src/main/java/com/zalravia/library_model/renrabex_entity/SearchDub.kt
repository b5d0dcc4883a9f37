/*
 * Dub search hit whose string fields default to empty yet accept null.
 */
package com.zalravia.library_model.renrabex_entity

class SearchDub(

    var materialTitle: String? = "",

    var routeUrl: String? = "",

    var materialNo: String? = "",

    var materialCoverPic: String? = "",

    var materialSource: String? = ""
)
