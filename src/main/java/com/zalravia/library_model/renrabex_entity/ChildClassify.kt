/*
 * Holds a child category's name, number and route URL, each defaulting to empty.
 */
package com.zalravia.library_model.renrabex_entity

class ChildClassify(
    var classifyName:String? ="",
    var classifyNo:String? = "",
    var classifyRouteUrl:String? = "",
)
