/*
 * Plain class with reference equality; each nullable field defaults to 0 or an empty string.
 */
package com.zalravia.library_model.bean

class MenuBean(
    var mSelectIcon: Int? = 0,
    var mNormalIcon: Int? = 0,
    var mTitle: String? = "",
    var mPosition: Int? = 0
)
