/*
 * Data class of nullable route fields, each required at construction.
 */
package com.zalravia.library_model.renrabex_entity

data class RouteInfoEntity(

    var coverUrl: String?,

    var outUrl: String?,

    var routeUrl: String?,

    var id: Int?,

    var routeDesc: String?

)
