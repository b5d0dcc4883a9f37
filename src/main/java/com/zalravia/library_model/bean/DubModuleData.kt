/*
 * Holds one dub module's materials, route, type code, number, name and sort order for a multi-type
 * list adapter.
 */
package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.library_model.renrabex_entity.MultiDelegateItemEntity

data class DubModuleData(
    var moduleMateriaList: ArrayList<DubModuleMaterialData>,
    var routeUrl: String,
    var moduleType: String,
    var moduleNo: String,
    var moduleName: String,
    var sort: Int,
) : MultiDelegateItemEntity,MultiItemEntity {

    /**
     * The view type comes from moduleType through the DubModuleType lookup.
     */
    override fun getItemType(): Int {
        return DubModuleType.getDubModuleType(moduleType).type
    }
}
