/*
 * Groups DayCount entries with updated program items; both lists default empty.
 */
package com.zalravia.library_model.renrabex_entity

class ProgramLatestDatas(

    var dayCountList: List<DayCount>? = emptyList(),

    var updateList: List<CategoryProgramItemEntity.DatasBean>? = emptyList()
)
