/*
 * Serializable record of one popular work under a material, holding user and work strings plus
 * workCollectCount, all nullable and empty by default.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class MateriaWorkUserHot : Serializable {

    var createTime: String? = ""

    var headPortrait: String? = ""

    var nickname: String? = ""

    var userNo: String? = ""

    var workCollectCount: String? = ""

    var workNo: String? = ""
}
