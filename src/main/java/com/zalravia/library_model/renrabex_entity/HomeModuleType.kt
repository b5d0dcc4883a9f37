/*
 * Maps layout strings to layout kinds with codes 100 to 102. getModuleAlbumBeanType returns the
 * first exact, case-sensitive typeStr match, or VERTICAL otherwise; for example, "Gridding" gives
 * VERTICAL.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 首页楼层布局类型：竖向、横向滑动、网格，未匹配到时为 VERTICAL
 */

enum class HomeModuleType(var type: Int, var typeStr: String) {
    VERTICAL(100, "vertical"),
    HORIZONTAL_SCROLL(101, "horizontal_scroll"),
    GRIDDING(102, "gridding"),
    ;

    companion object {
        fun getModuleAlbumBeanType(typeStr: String): HomeModuleType {
            for (type in HomeModuleType.values()) {
                if (typeStr == type.typeStr) {
                    return type
                }
            }
            return VERTICAL
        }
    }

}
