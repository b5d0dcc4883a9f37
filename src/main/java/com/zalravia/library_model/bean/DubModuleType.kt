/*
 * Ties each dub module's string key to a numeric code, with a reverse lookup from the string.
 */
package com.zalravia.library_model.bean

/**
 * 配音模块类型
 */
enum class DubModuleType(var type: Int, var typeStr: String){
    //精选、精品
    DUB_CHOICE(1, "MODULE_JINGXUAN"),
    //合辑
    DUB_COLLECTION(2, "MODULE_GROUP"),
    //佳作
    DUB_EXCELLENT_WORK(3, "MODULE_JIAZUO"),
    //材料信息
    DUB_MATERIAL_INFO(4, "MODULE_MATERIAL_INFO");

    companion object{
        fun getDubModuleType(typeStr: String): DubModuleType{
            // Linear, case-sensitive scan over the four constants, e.g. "MODULE_GROUP" gives
            // DUB_COLLECTION with type 2.
            for (type in values()){
                if (typeStr == type.typeStr){
                    return type
                }
            }
            // An unmatched string falls back to DUB_CHOICE instead of null or an exception.
            return DUB_CHOICE
        }
    }

}
