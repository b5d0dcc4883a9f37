/*
 * Holds the list of dubbing modules, empty by default, and is Serializable.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class DubMoudleDatas(
    var moduleList: List<DubMoudleModules>? = emptyList(),
) : Serializable
