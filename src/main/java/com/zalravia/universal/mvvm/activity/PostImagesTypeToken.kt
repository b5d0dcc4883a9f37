/*
 * A Gson type token that captures List<String> for parsing JSON arrays of strings.
 */
package com.zalravia.universal.mvvm.activity

import com.google.gson.reflect.TypeToken

class PostImagesTypeToken : TypeToken<List<String>>() {
}
