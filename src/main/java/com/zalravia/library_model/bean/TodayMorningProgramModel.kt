/*
 * Holds one program's route URL, prefix, description, title and mutable list of item models.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class TodayMorningProgramModel(
    var routeUrl: String,
    var prefix: String,
    var description: String,
    var title: String,
    var items: ArrayList<TodayMorningProgramItemModel>
)
