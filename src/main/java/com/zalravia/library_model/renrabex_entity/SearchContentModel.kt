package com.zalravia.library_model.renrabex_entity

import com.zalravia.library_model.db.UnitWordsTab

/**
 * 搜索返回实体
 */
class SearchContentModel(

    var word: List<UnitWordsTab>? = null,

    var dubMaterial: List<SearchDub>? = null,

    var program: List<SearchProgram>? = null,

    var programItem: List<SearchProgramItem>? = null
)
