/*
 * Serializable example sentence, its translation, and its audio file's path and size.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Example(
    var ex: String?, //例句
    var tran: String?, //例句翻译
    var tts_mp3: String?, //例句语音路径
    var tts_size: String? //例句语音文件大小
) : Serializable
