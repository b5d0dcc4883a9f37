/*
 * Pairs an image resource id with a title string, both nullable.
 */
package com.zalravia.library_model.bean

class MineFgtItemBean(
    var imageRes :Int? = 0,
    var tileDesc :String? = ""
)
