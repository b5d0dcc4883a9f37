/*
 * Maps the five tabs to the codes 0 to 4 and back.
 */
package com.zalravia.library_model.enums

/**
 * 底部导航栏的标签，mType 为五页布局中的页码
 */
enum class MainBottomNavigationType(var mType: Int) {
    HOME(0),
    COURSE(1),
    LISTENING(2),
    PLANNING(3),
    MINE(4);

    fun getmType(): Int {
        return mType
    }

    companion object {
        /**
         * Unknown codes map to HOME.
         */
        @JvmStatic
        fun TypeOf(type: Int): MainBottomNavigationType {
            // Codes are unique, so at most one constant matches; for example, 3 gives PLANNING.
            return values().firstOrNull { it.mType == type } ?: HOME
        }
    }
}
