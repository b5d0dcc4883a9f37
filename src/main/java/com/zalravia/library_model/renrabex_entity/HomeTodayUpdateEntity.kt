/*
 * Carries eight nullable fields without defaults, so every value, even null, must be passed when
 * constructing.
 */
package com.zalravia.library_model.renrabex_entity

data class HomeTodayUpdateEntity(
    var duration: String?,
    var iconImg: String?,
    var iconUrl: String?,
    var programTitle: String?,
    var routeUrl: String?,
    var title: String?,
    var type: Int?,
    var userLevel: String?
)
