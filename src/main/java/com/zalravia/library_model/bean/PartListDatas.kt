/*
 * Wraps a nullable, serializable list of PartInfoBean, initialised by
 * CollectionUtils.newArrayList.
 */
package com.zalravia.library_model.bean

import java.io.Serializable
import unnamed.CollectionUtils

class PartListDatas : Serializable{
    var list: List<PartInfoBean>? = CollectionUtils.newArrayList<PartInfoBean>()
}
