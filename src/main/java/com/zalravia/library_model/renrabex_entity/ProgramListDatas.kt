/*
 * Names a classification and lists its ChildClassify entries, both empty by default.
 */
package com.zalravia.library_model.renrabex_entity

class ProgramListDatas(

    var childClassifyList: List<ChildClassify>? = emptyList(),

    var classifyName: String? = ""
)
