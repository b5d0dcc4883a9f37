/*
 * Five labelled score bands, each holding its upper score and a label.
 */
package com.zalravia.library_model.enums

enum class DubLevelType (var level:Int, var desc : String){

    LEVEL_1(2,"A1"),
    LEVEL_2(4,"A2"),
    LEVEL_3(6,"B1"),
    LEVEL_4(8,"B2"),
    LEVEL_5(10,"C1");

    companion object{
        /**
         * Rounds value up to the nearest band limit, so 5 gives LEVEL_3's desc; negatives and
         * anything above 10 fall back to LEVEL_1's desc.
         */
        fun getDubLevelTypeDesc(value: Int): String {
            return when(value){
                0 ,1 ,2 ->{LEVEL_1.desc}
                3 ,4 ->{LEVEL_2.desc}
                5 ,6 ->{LEVEL_3.desc}
                7 ,8 ->{LEVEL_4.desc}
                9 ,10 ->{LEVEL_5.desc}
                else -> {LEVEL_1.desc}
            }
        }
    }
}
