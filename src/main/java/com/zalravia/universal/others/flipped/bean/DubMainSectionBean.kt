/*
 * Wraps either a section header that holds a module or one material item for a sectioned
 * multi-type list. The constructor that is used decides which of the two fields gets set.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.SectionMultiEntity

class DubMainSectionBean : SectionMultiEntity<MaterialDetailBean> {

    companion object {
        val DUB = 1 //配音
        val ADV = 2 //广告
        val DUBPRIVATE = 3 //私有
    }


    var materialDetailDatas: MaterialDetailBean? = null
    var dubMoudleModuleBean: DubMoudleModules? = null
    var isMore = false


    /**
     * Header rows pass an empty header title, and materialDetailDatas stays null.
     */
    constructor(isHeader: Boolean,dubMoudleModuleBean: DubMoudleModules) : super(isHeader, ""){
        this.isMore = isMore
        this.dubMoudleModuleBean = dubMoudleModuleBean
    }

    constructor(datas: MaterialDetailBean) : super(datas) {
        materialDetailDatas = datas
    }

    /**
     * Headers report DUB, and items report their material's own itemType.
     */
    override fun getItemType(): Int =
        materialDetailDatas?.itemType ?: DUB
}
