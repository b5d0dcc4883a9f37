/*
 * Mutable holder for a page number, its label text and a selection flag.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 节目分页组：页码（从 0 起）、显示的范围文字和是否选中
 */
class ProgramItemGroupEntity {
    var num_page: Int = 0
    var content: String? = ""
    var isSelected: Boolean = false
}
