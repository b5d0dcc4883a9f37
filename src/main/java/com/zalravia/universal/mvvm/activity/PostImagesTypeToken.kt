package com.zalravia.universal.mvvm.activity

import unnamed.TypeToken

/**
 * Subclassed so the List<String> type argument is kept at runtime for parsing.
 */
class PostImagesTypeToken : TypeToken<List<String>>() {
}
