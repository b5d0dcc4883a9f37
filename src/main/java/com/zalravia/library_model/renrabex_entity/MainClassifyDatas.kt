/*
 * Wraps a nullable list of AlbumClassify entries that defaults to an empty list.
 */
package com.zalravia.library_model.renrabex_entity

class MainClassifyDatas (
    var albumClassifyList: List<AlbumClassify>? = emptyList()
)
