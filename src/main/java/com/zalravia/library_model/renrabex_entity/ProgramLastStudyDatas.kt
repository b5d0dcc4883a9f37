package com.zalravia.library_model.renrabex_entity

/**
 * A fresh instance has an empty studyDay and a null programItemInfo; check both before use.
 */
class ProgramLastStudyDatas {

    var studyDay: String? = ""

    var programItemInfo: CategoryProgramItemEntity.DatasBean? = null
}
