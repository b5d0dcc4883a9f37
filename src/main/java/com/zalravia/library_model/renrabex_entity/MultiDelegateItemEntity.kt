package com.zalravia.library_model.renrabex_entity

/**
 * An item of a multi-layout vlayout section: its view type picks the row's layout.
 */
interface MultiDelegateItemEntity {
    fun getItemType(): Int
}
