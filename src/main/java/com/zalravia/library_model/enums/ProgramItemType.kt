/*
 * Enumerates program item kinds, each with a string key and an integer code.
 */
package com.zalravia.library_model.enums

enum class ProgramItemType(var typeStr:String, var type:Int){

    AD("AD", 1),//广告
    PROGRAMITEM("PROGRAMITEM",2),//节目列表
    BROADCAST("BROADCAST",3)//实景广播

    ;

    companion object{
        /**
         * Compares only typeStr, case-sensitively, so "ad" or any unknown string returns
         * PROGRAMITEM.
         */
        fun getProgramItemType(value: String):ProgramItemType{
            for (obj : ProgramItemType in ProgramItemType.values()){
                if(value == obj.typeStr){
                    return obj
                }
            }
            return PROGRAMITEM
        }
    }
}
