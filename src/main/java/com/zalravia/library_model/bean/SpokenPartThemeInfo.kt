package com.zalravia.library_model.bean

/**
 * @description: 主题色
 *
 */
data class SpokenPartThemeInfo(
    var normalBg: Int,
    var reviewBg: Int,
)
