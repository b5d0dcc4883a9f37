package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * 短语对象
 *
 */
data class Phrase(var pCn: String?, var pContent: String?, var isShowForeground: Boolean? = false): Serializable
