/*
 * Maps three kinds to the integers 1, 2 and 3, which type returns through mType.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 分类选择
 */
enum class MainClassifyItemType (var mType: Int) {
    CLASS(1), AI(2), AD(3);

    val type: Int
        get() = mType
}
