/*
 * Gathers page data: a nested CustomSolutionsData with its show flag, counts, user fields and a
 * push flag.
 */
package com.zalravia.library_model.renrabex_entity

class MainMinePageDatas (
    var customSolutionsData: CustomSolutionsData? = CustomSolutionsData(),
    var customSolutionsDataShowFlag: Int? = 0,
    var dubWorkCount: Int? = 0,
    var flippedUserLevel: String? = "",
    var subscribeProgramCount: Int? = 0,
    var userNo: String? = "",
    var openPushFlag: String? = "",
    var wordCount: String? = "",
    var courseCount: String? = "",
    var noteCount: String? = "",
    var sentenceCount: String? = ""
)
