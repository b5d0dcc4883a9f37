/*
 * One Serializable module: its number, its name and its material list, each with an empty default.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class DubMoudleModules(
     var moduleMateriaList: List<MaterialDetailBean>? = emptyList(),
     var moduleName: String?="" ,
     var moduleNo: String?=""
) : Serializable
