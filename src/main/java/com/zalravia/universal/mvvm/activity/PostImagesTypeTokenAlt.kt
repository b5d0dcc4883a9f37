package com.zalravia.universal.mvvm.activity

import com.google.gson.reflect.TypeToken

/**
 * 数组json数据转换所需
 */
class PostImagesTypeTokenAlt : TypeToken<List<String>>() {
}
