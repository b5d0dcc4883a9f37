/*
 * Published program item fields, all nullable and without defaults, so each is passed.
 */
package com.zalravia.library_model.renrabex_entity

data class PublishedProgramItemEntity(

    var cover: String?,

    var filesCount: String?,

    var name: String?,

    var id: String?,

    var desc: String?,

    var routeUrl: String?
)
