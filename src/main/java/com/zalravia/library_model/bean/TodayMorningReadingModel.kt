/*
 * Wraps a mutable list of program models as one value.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class TodayMorningReadingModel(
        var programs:ArrayList<TodayMorningProgramModel>
)
