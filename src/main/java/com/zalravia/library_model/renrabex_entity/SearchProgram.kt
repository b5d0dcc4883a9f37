/*
 * Program search hit; strings default to empty, while type and contentType default to zero.
 */
package com.zalravia.library_model.renrabex_entity

class SearchProgram(

    var coverPic: String? = "",

    var description: String? = "",

    var prefix: String? = "",

    var title: String? = "",

    var adUrl: String? = "",

    var routeUrl: String? = "",

    var type: Int? = 0,

    var contentType: Int? = 0,

    var creator: String? = ""
)
