package com.zalravia.library_model.bean

/**
 * Holds a word count and newest word timestamp, both defaulting to zero.
 */
class MyWordsVersionDatas {
    var wordNum :Int?= 0
    var newestWordTime :Long?= 0
}
