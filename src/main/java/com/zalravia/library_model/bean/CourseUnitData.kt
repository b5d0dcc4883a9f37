/*
 * Holds twelve mutable properties; as a data class, its equals, hashCode, toString and copy use
 * every one.
 */
package com.zalravia.library_model.bean

/**
 * Only lockAlert may be null, so every other property needs a value at construction.
 */
data class CourseUnitData(
        var buyFlag: Int,
        var chapterId: String,
        var finishFlag: Int,
        var lockFlag: Int,
        var lockAlert: String?,
        var noteFlag: Int,
        var unitId: Int,
        var unitName: String,
        var unitSort: Int,
        var unitTitle: String,
        var unitType: Int,
        var noteUrl: String,
)
