/*
 * Enumerates program content kinds, each looked up by its integer type code.
 */
package com.zalravia.library_model.enums

enum class ProgramContentType (var type:Int){

    XQK(1), // 学前课
    FXK(2), // 反刍课
    ZXK(3), // 执行课
    DUB(4), // 配音
    FM(5), // 节目
    PROGRAM(6),//节目列表
    AD(7),//广告
    AI(8)//AI

    ;

    companion object{
        /**
         * Searches the constants in declaration order by type; an unmatched code such as 0 or 9
         * returns PROGRAM, never null.
         */
        fun getProgramContentType(value: Int): ProgramContentType {
            for (obj : ProgramContentType in ProgramContentType.values()){
                if(value == obj.type){
                    return obj
                }
            }
            return PROGRAM
        }
    }
}
