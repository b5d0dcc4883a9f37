/*
 * Pairs a current and a next HomeTodayUpdateEntity list, each defaulting to null.
 */
package com.zalravia.library_model.renrabex_entity

data class MySpaceCaptiveEntity(
    var next: List<HomeTodayUpdateEntity>? = null,
    var current: List<HomeTodayUpdateEntity>? = null,
)
