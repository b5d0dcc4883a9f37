/*
 * Maps item type strings to item kinds, each with an integer code. getModuleAlbumBeanType scans
 * values() in declaration order and returns the first kind whose typeStr equals the input exactly,
 * case included. If none matches, it returns PROGRAM.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 首页楼层条目类型，未匹配到时为 PROGRAM
 */

enum class HomeModuleItemBeanType(var type: Int, var typeStr: String) {
    DUB(201, "DUB"),
    DUB_BIG(202, "DUB_BIG"),
    PROGRAM(203, "PROGRAM"),
    PROGRAM_AD(204, "PROGRAM_AD"),
    AD(205, "AD"),
    TODAY(206, "TODAY"),
    IPA(207, "IPA"),

    /**
     * This kind's typeStr is "ONE_VIDEO", so the string "VIDEO" finds no match and resolves to
     * PROGRAM.
     */
    VIDEO(208, "ONE_VIDEO"),
    PROGRAM_ITEM(209, "PROGRAM_ITEM_TYPE1"),
    //文字广告
    BANNER_AD(210, "BANNER_AD"),
    //长条列表流
    PROGRAM_LR(211, "PROGRAM_LR"),
    /**
     * Takes HomeModuleType.HORIZONTAL_SCROLL's code 101 and string "horizontal_scroll", so that
     * string resolves to AD_.
     */
    AD_(HomeModuleType.HORIZONTAL_SCROLL.type, HomeModuleType.HORIZONTAL_SCROLL.typeStr),

    //首页楼层标题
    TITLE(801, "TITLE"),
    BANNER(802, "BANNER"),
    //导航
    NAVIGATION(803, "NAV"),
    //换一批
    FOOT_CHANGE(804, "FOOT_CHANGE"),
    //猜你喜欢
    GUESS_LIKE(805, "GUESS_LIKE"),
    //今日更新
    TODAY_UPDATE(806, "TODAY_UPDATE"),
    //所有人都在听小视频
    SHORT_MOVIE(807, "SHORT_MOVIE"),
    TTAD(808, "TTAD"),
    ;

    companion object {
        fun getModuleAlbumBeanType(typeStr: String): HomeModuleItemBeanType {
            for (type in HomeModuleItemBeanType.values()) {
                if (typeStr == type.typeStr) {
                    return type
                }
            }
            return PROGRAM
        }
    }

}
