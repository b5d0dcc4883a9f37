/*
 * Mutable holder for an update time and a tag, both starting at zero but nullable.
 */
package com.zalravia.library_model.bean

class CollectWordDatas{
    var updateTime: Long? = 0
    var tag: Int? = 0
}
