/*
 * Pairs a date string for display with a date string for parameters.
 */
package com.zalravia.library_model.bean

data class TodayUpdateDate(
    var showDate: String,
    var paramDate :String
)
