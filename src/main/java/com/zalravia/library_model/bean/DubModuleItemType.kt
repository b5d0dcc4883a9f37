/*
 * Maps module type strings to integer item types and resolves strings back to constants.
 */
package com.zalravia.library_model.bean

enum class DubModuleItemType(typeStr: String,type: Int) {
    DUB_ITEM_CHOICE("MATERIAL_JINGXUAN",1),//精选
    DUB_ITEM_COLLECTION("DUB_GROUP",2),//合集
    DUB_ITEM_EXCELLENT_WORK("MATERIAL_WORK_JIAZUO",3), //优秀作品
    DUB_ITEM_TITLE("DUB_ITEM_TITLE",4), //Tab名称
    DUB_ITEM_MATERIAL_INFO("MATERIAL_INFO",5); //素材
    var type: Int
    var typeStr: String
    /**
     * Constructor parameters aren't properties, so init copies them into the vars.
     */
    init {
        this.typeStr = typeStr
        this.type = type
    }

    companion object{
        fun getDubModuleItemType(typeStr: String): DubModuleItemType {
            for (dubModuleItemType in values()) {
                if (typeStr == dubModuleItemType.typeStr) {
                    return dubModuleItemType
                }
            }
            // Any unmatched string yields DUB_ITEM_CHOICE, type 1, because the comparison is exact
            // and case-sensitive; "DUB_GROUP" instead returns type 2.
            return DUB_ITEM_CHOICE
        }
    }
}
