/*
 * Wraps FmEntity.DatasBean radio entries; the list stays empty unless assigned.
 */
package com.zalravia.library_model.renrabex_entity

class RadioListDatas {

    var list: List<FmEntity.DatasBean>? = emptyList()
}
