/*
 * Serializable pair of classifyName and classifyNo strings, used as the elements of
 * MaterialDetailBean.materialClassifyList.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class MaterialClassify : Serializable {
    var classifyName: String? = ""

    /**
     * 素材分类编号
     */
    var classifyNo: String? = ""
}
